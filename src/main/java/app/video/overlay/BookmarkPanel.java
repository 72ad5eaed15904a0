/*
 * Shows an overlay over the video player where the user moves a seek bar, toggles play and pause,
 * and adds, lists, jumps to and manages bookmarks for the current media item. Tapping add stores a
 * bookmark at the seek bar's current progress. It then reloads the item's bookmarks and hands the
 * new list to the adapter, to the seek bar's tag marks and to the activity. Player events arrive
 * over the main-thread bus between onStart and onStop, and they are ignored while the panel is
 * hidden, so show replays the current media and play state itself. A bookmark change event either
 * removes one row in place or starts a full reload.
 */
package app.video.overlay;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.VideoController;
import app.database.MediaDatabase;
import app.media.util2.ScreenUtils;
import app.media.util2.TimeFormatter;
import app.media.util2.VideoViewHelper;
import app.player.PlayerManager;
import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.VideoBookmark;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.mediaplayer.view.recycle.SmoothGridLayoutManager;
import com.prisario.music.activity.video.VideoPlayActivity;
import musicevent.MusicChangedEvent;
import divider.DividerDecoration;
import event.BookmarkChangedEvent;
import playerevent.MusicProgressEvent;
import playerevent.MusicStateEvent;
import eventbus.Subscribe;
import mainthread.MainThreadBus;
import media.player.hd.video.player.R;
import util.DensityUtil;
import util.ListUtil;
import task.DelayedTasks;
import video.dialog2.VideoBookmarkMenu;

import java.util.List;

public class BookmarkPanel extends BaseOverlay implements SeekBar2.OnSeekListener, View.OnClickListener, TagInterpreter {
    private MediaItem currentItem;
    /**
     * Latest seek-bar value, kept current by onProgressChanged. addBookmark stores this value, so
     * a bookmark follows the bar even while the user is dragging it.
     */
    private int progress;
    /**
     * Bookmarks of the current item as loaded by processInBackground. The adapter, the seek bar
     * tags and the activity all read this list, and removals edit it in place.
     */
    private List bookmarks;
    private BookmarkAdapter adapter;
    private LinearLayout rootLayout;
    private SeekBar2 seekBar;
    private TextView currentTimeText;
    private TextView maxTimeText;
    private ImageView playButton;
    private RecyclerView bookmarkList;
    /**
     * Position of the last bookmark added here. The start value of -1000 lets a first bookmark at
     * position 0 pass isBookmarkDue, since |0 - (-1000)| = 1000.
     */
    private int lastBookmarkPosition = -1000;

    public BookmarkPanel(VideoPlayActivity videoActivity) {
        super(videoActivity);
    }

    /**
     * True when the position is at least 1000 away from the last added bookmark, in either
     * direction. For example, with the last bookmark at 5000, 5600 is refused while 6000 or 4000
     * is accepted. This keeps repeated taps from stacking bookmarks on one spot.
     */
    private boolean isBookmarkDue(long playbackPosition) {
        return Math.abs(playbackPosition - lastBookmarkPosition) >= 1000l;
    }

    private void addBookmark() {
        if (isBookmarkDue(progress)) {
            // This is recorded before the database write, so a failed insert still blocks another
            // try within 1000 of this position.
            lastBookmarkPosition = progress;
            final VideoBookmark bookmark = new VideoBookmark();
            bookmark.setMediaId(currentItem.getId());
            // An empty name makes the row show the formatted bookmark title instead.
            bookmark.setName("");
            bookmark.setPosition(progress);
            bookmark.setTime(System.currentTimeMillis());
            // Only a successful insert starts the reload. The new bookmark is handed to runAsync
            // so that the refreshed list can scroll to it after the short delay.
            if (MediaDatabase.addBookmark(bookmark)) {
                DelayedTasks.schedule("insetbook", new Runnable() {
                    @Override
                    public void run() {
                        BookmarkPanel.this.runAsync(bookmark);
                    }
                }, 100L);
            }
        }
    }

    @Override
    protected void onResult(Object input, Object output) {
        VideoBookmark bookmark = (VideoBookmark) input;
        this.bookmarks = (List) output;
        adapter.notifyDataSetChanged();
        if (bookmark != null) {
            int index = this.bookmarks.indexOf(bookmark);
            if (index != -1) {
                bookmarkList.smoothScrollToPosition(index);
            }
        }

        // The seek bar's tag marks and the activity are given the same list object that the
        // adapter reads.
        seekBar.setTagPoints(bookmarks);
        activity.setBookmarks(bookmarks);

    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {

    }

    /**
     * On release, a seek outside an active A-B repeat range is redirected to the range start. For
     * example, releasing at 90000 with a range of 10000 to 20000 seeks to 10000. Otherwise the
     * player seeks to the released position.
     */
    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {
        if (VideoController.getInstance().isAbRepeatOn() && !VideoController.getInstance().isInRepeatRange(seekBar.getProgress())) {
            PlayerManager.getInstance().seekTo(VideoController.getInstance().getRepeatStart(), true);
        } else {
            PlayerManager.getInstance().seekTo(seekBar.getProgress(), true);
        }
    }


    /**
     * Acts only on views tagged "bmk_button" that are ViewGroups, giving each a rounded background
     * filled with the current style's link colour. Returns whether the tag was handled.
     */
    private boolean interpretTheme(ThemeStyle themeStyle, Object tag, View view) {
        boolean inflated = false;
        if ("bmk_button".equals(tag)) {
            if (view instanceof ViewGroup) {
                inflated = true;
                ViewGroup vg = (ViewGroup) view;
                boolean selected = vg.isSelected();
                ShapeDrawable selectedDraw;
                // The eight radii are x/y pairs for the four corners, so every corner gets the
                // same 10-pixel rounding.
                float[] outerRadii = {10, 10, 10, 10, 10, 10, 10, 10};
                RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
                selectedDraw = new ShapeDrawable();
                selectedDraw.setShape(roundRectShape);
                selectedDraw.getPaint().setColor(ThemeManager.getInstance().getCurrentStyle().getLinkColor());
                view.setBackground(selectedDraw);

            }
        }
        return inflated;
    }

    /**
     * Pads the root layout away from the system bars. The top always clears the status bar. In
     * portrait, the sides get 10dp and the bottom gets 8dp plus the navigation bar height. In
     * landscape, the sides take the navigation bar height and the bottom gets only 8dp. Does
     * nothing while the panel is hidden.
     */
    public void updatePadding() {
        if (isShowing()) {
            boolean isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            int topPadding = ScreenUtils.getStatusBarHeight(activity);
            int leftPadding = isPortrait ? DensityUtil.dpToPx(activity, 10) : ScreenUtils.getNavigationBarHeight(activity);
            int rightPadding = isPortrait ? DensityUtil.dpToPx(activity, 10) : ScreenUtils.getNavigationBarHeight(activity);
            int bottomPadding = isPortrait ? DensityUtil.dpToPx(activity, 8) + ScreenUtils.getNavigationBarHeight(activity) : DensityUtil.dpToPx(activity, 8);

            rootLayout.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        }
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        return interpretTheme(themeStyle, tag, view);
    }

    @Override
    public void show() {
        super.show();
        updatePadding();
        // These calls come after super.show because each handler does nothing unless isShowing.
        // Together they reset the seek bar range and position, start the bookmark reload and set
        // the play button state.
        onMediaChanged(MusicChangedEvent.create(PlayerManager.getInstance().getCurrentItem()));
        onMusicStateChanged(MusicStateEvent.create(PlayerManager.getInstance().isPlaying(), true));
    }

    @Override
    protected Drawable createBackground() {
        return null;
    }

    @Override
    protected View createView() {
        currentItem = PlayerManager.getInstance().getCurrentItem();
        View layout = this.activity.getLayoutInflater().inflate(R.layout.layout_video_bookmark, null);
        ThemeManager.getInstance().applyInterpreter(layout, this);
        layout.findViewById(R.id.back).setOnClickListener(this);
        rootLayout = layout.findViewById(R.id.bmk_root);
        // Consume touches so they don't reach the player below
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        layout.findViewById(R.id.ll_add).setOnClickListener(this);
        this.seekBar = layout.findViewById(R.id.bmk_seek);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.currentTimeText = layout.findViewById(R.id.bookmark_current_time);
        this.maxTimeText = layout.findViewById(R.id.bookmark_max_time);
        this.playButton = layout.findViewById(R.id.bmk_play);
        this.playButton.setOnClickListener(this);
        this.bookmarkList = layout.findViewById(R.id.recyclerview);
        // A span count of 1 makes the grid a single-column list.
        SmoothGridLayoutManager gridLayoutManager = new SmoothGridLayoutManager(this.activity, 1);
        this.bookmarkList.setLayoutManager(gridLayoutManager);
        this.bookmarkList.addItemDecoration(new DividerDecoration.Builder(this.activity).setColor(452984831).setSize(DensityUtil.dpToPx(this.activity, 1)).build());
        this.adapter = new BookmarkAdapter();
        this.bookmarkList.setAdapter(this.adapter);
        return layout;
    }

    @Override
    public void hide() {
        super.hide();
        VideoViewHelper.setFullscreenFlags(activity,true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            hide();
        } else if (id == R.id.ll_add) {
            addBookmark();
        } else if (id == R.id.bmk_play) {
            PlayerManager.getInstance().togglePlayPause();
        }
    }

    @Subscribe
    public void onMediaChanged(MusicChangedEvent event) {
        if (isShowing()) {
            currentItem = event.getItem();
            seekBar.setMax(currentItem.getDuration());
            seekBar.setProgress(PlayerManager.getInstance().getPosition());
            maxTimeText.setText(TimeFormatter.formatTime(currentItem.getDuration()));
            startTask();
        }
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        // Skipped while the seek bar is pressed, so that playback updates don't pull the thumb
        // away from the user's finger.
        if (isShowing() && !seekBar.isPressed()) {
            seekBar.setProgress(event.getProgress());
        }
    }

    @Override
    protected Object processInBackground(Object input) {
        return MediaDatabase.queryBookmarks(this.currentItem.getId());
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent musicStateEvent) {
        if (isShowing()) {
            playButton.setSelected(musicStateEvent.isPlaying());
        }
    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar, int progress, boolean byUser) {
        this.progress = progress;
        currentTimeText.setText(TimeFormatter.formatTime(progress));
    }

    @Subscribe
    public void onVideoBookChanged(BookmarkChangedEvent videoBookmarkChangedEvent) {
        int type = videoBookmarkChangedEvent.getType();
        VideoBookmark bookmark = videoBookmarkChangedEvent.getBookmark();
        if (type == 0) {
            int index = bookmarks.indexOf(bookmark);
            if (index != -1) {
                // The row is announced as removed, then dropped from the shared list, and the
                // activity receives the shortened list.
                adapter.notifyItemRemoved(index);
                bookmarks.remove(bookmark);
                activity.setBookmarks(bookmarks);
                // Clearing the guard lets the user add a bookmark at the same spot again right
                // away.
                if (lastBookmarkPosition == bookmark.getPosition())
                    lastBookmarkPosition = -1000;
            }
            // The tag mark is removed even when the bookmark wasn't found in the list.
            seekBar.removeTagPoint(bookmark);
        } else if (type == 1) {
            startTask();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are delivered only between this registration and the unregister call in onStop.
        MainThreadBus.getInstance().register(this);
    }

    @Override
    public void onStop() {
        MainThreadBus.getInstance().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePadding();
    }

    /**
     * Reads the outer bookmarks field on every count and every bind, so it always uses whichever
     * list onResult stored last.
     */
    public class BookmarkAdapter extends RecyclerView.Adapter {

        @Override
        public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = activity.getLayoutInflater().inflate(R.layout.item_bookmark_layout, parent, false);
            return new BookmarkAdapter.BookmarkViewHolder(itemView);
        }

        public class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            /**
             * Bookmark from this row's last bind, used by both click paths.
             */
            private VideoBookmark bookmark;
            TextView nameText;
            TextView positionText;
            ImageView moreButton;


            public BookmarkViewHolder(View itemView) {
                super(itemView);
                this.nameText = itemView.findViewById(R.id.tv_book_name);
                this.positionText = itemView.findViewById(R.id.tv_book_position);
                this.moreButton = itemView.findViewById(R.id.image_more);
                this.moreButton.setOnClickListener(this);
                itemView.setOnClickListener(this);
            }

            /**
             * Formats the position once and uses it for the position text and, when the bookmark
             * has no name, for the title.
             */
            public void bind(VideoBookmark videoBookmark) {
                this.bookmark = videoBookmark;
                String formatDuration = TimeFormatter.formatDuration(videoBookmark.getPosition());
                this.nameText.setText(TextUtils.isEmpty(videoBookmark.getName()) ? activity.getString(R.string.bookmark_title, formatDuration) : videoBookmark.getName());
                this.positionText.setText(formatDuration);

            }

            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.image_more) {
                    new VideoBookmarkMenu(activity, this.bookmark).show(view);
                } else {
                    PlayerManager.getInstance().seekTo(bookmark.getPosition(), true);
                }
            }
        }

        public void bindItem(BookmarkViewHolder bookmarkViewHolder, int position) {
            bookmarkViewHolder.bind((VideoBookmark) bookmarks.get(position));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((BookmarkViewHolder) viewHolder, position);
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(bookmarks);
        }
    }
}
