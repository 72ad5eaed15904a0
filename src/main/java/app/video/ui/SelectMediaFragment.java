/*
 * Lets the user tick media items in a list, using a select-all toggle and a sort button, and
 * reports the current selection to the hosting ActivitySelectMedia. The host supplies each list
 * through updateList, which also switches between list and empty view, shows or hides the
 * selection bar, and refreshes the select-all state. selectedItems is the single selection that
 * row taps and select-all both change. Each of those changes ends in updateSelectState, which
 * recomputes the select-all icon and hands selectedItems to the activity. interpretTag styles the
 * check boxes, the sort icon and the select-all text for the current theme.
 */
package app.video.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import util.DrawableUtils;
import util.ListUtil;
import util.ViewUtil;
import app.effect.EmptyViewHolder;
import app.headeradapter.HeaderFooterAdapter;
import app.media.util.AppUtils;
import app.media.util2.MediaHelper;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.ActivitySelectMedia;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import video.dialog2.SortDialog;

public class SelectMediaFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout selectLayout;
    private ImageView selectAllImage;
    private ImageView sortImage;
    private MusicRecyclerView recyclerView;
    private MediaListAdapter adapter;

    private EmptyViewHolder selectorController;
    /**
     * updateList never clears this list. Items selected before a new or filtered list arrives stay
     * selected and keep being reported to the activity, even when they are not shown.
     */
    private List<MediaItem> selectedItems = new ArrayList<>();

    public static SelectMediaFragment newInstance() {
        return new SelectMediaFragment();
    }

    private boolean isAllSelected() {
        List<MediaItem> mediaItems = adapter.getItems();
        // True when every item of the list is in the selection. An empty list never counts as all
        // selected.
        return !ListUtil.isEmpty(mediaItems) && selectedItems.containsAll(mediaItems);
    }

    /**
     * The cast requires this fragment to be hosted by ActivitySelectMedia. The select-all icon is
     * recomputed before the activity receives the selection.
     */
    private void updateSelectState() {
        selectAllImage.setSelected(isAllSelected());
        ((ActivitySelectMedia) activity).setSelectedVideos(selectedItems);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_media;
    }

    /**
     * Theme hook, reached through applyInterpreter in MediaItemViewHolder.bind. Returns true only
     * for the three tags it styles, and false for everything else.
     */
    @Override
    public boolean interpretTag(ThemeStyle theme, Object tag, View view) {
        if ("videoCheckBox".equals(tag)) {
            AppUtils.applyVideoCheckBoxGrayTheme(theme, tag, view);
            return true;
        } else if ("sortIcon".equals(tag)) {
            // The icon is white when the theme hides the toolbar, and opaque grey otherwise.
            ViewUtil.setImageTint(((ImageView) view), !theme.isToolbarVisible() ? Color.WHITE : 0xFF666666);
            // A selected-color background is added only when the view is clickable, as the sort
            // icon is after initViews.
            if (view.hasOnClickListeners()) {
                ViewUtil.setBackground(view, DrawableUtils.createDrawable(0, theme.getSelectedColor()));
            }
            return true;
        } else if ("selectAll".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(!theme.isToolbarVisible() ? Color.WHITE : 0xFF666666);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {

        selectLayout = view.findViewById(R.id.layout_select);

        selectAllImage = view.findViewById(R.id.selected_all_image);
        selectAllImage.setOnClickListener(this);

        sortImage = view.findViewById(R.id.sort_image);
        sortImage.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setFastScrollEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        adapter = new MediaListAdapter(inflater);
        recyclerView.setAdapter(adapter);

        // EmptyViewHolder switches between the recycler view and the empty layout inflated from
        // the stub. updateList decides which one is shown.
        selectorController = new EmptyViewHolder(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        selectorController.setEmptyText(activity.getString(R.string.no_video_file_tips_main));
        selectorController.setImageResId(R.drawable.vector_no_video);

    }

    @Override
    public void onClick(View v) {
        List<MediaItem> mediaItems = adapter.getItems();
        // With no items, neither select-all nor sort does anything.
        if (ListUtil.size(mediaItems) == 0) {
            return;
        }
        if (v.getId() == R.id.selected_all_image) {
            // The icon's current state decides the action. Example: with 3 items and 1 ticked, the
            // icon is unselected, so the selection becomes all 3 and the icon turns selected. A
            // second tap clears the selection.
            if (selectAllImage.isSelected()) {
                selectedItems.clear();
            } else {
                selectedItems.clear();
                selectedItems.addAll(adapter.items);
            }
            updateSelectState();
            // Rebinds every row so each check box reads its state again from selectedItems.
            adapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.sort_image) {
            // The sort dialog is anchored to the tapped icon, and the cast requires a BaseActivity
            // host.
            new SortDialog(((BaseActivity) activity)).show(v);
        }
    }

    public void updateList(List<MediaItem> items, String keyword) {
        // Calls made before initViews has created the adapter are dropped, not queued.
        if (adapter != null) {
            adapter.setItems(items, keyword);
            // Counts only data rows, so the empty view appears for both a null list and an empty
            // one.
            if (adapter.getItemCount() > 0) selectorController.showList();
            else selectorController.showEmptyView();
            if (selectLayout != null) {
                selectLayout.setVisibility(ListUtil.isEmpty(items) ? View.GONE : View.VISIBLE);
            }
            // Recomputes select-all for the new list. For example, a list that contains only
            // already-selected items shows select-all as on.
            updateSelectState();
        }
    }

    /**
     * Data source for the rows. It also keeps the search keyword so that rows can highlight the
     * matching text.
     */
    private class MediaListAdapter extends HeaderFooterAdapter {

        private LayoutInflater inflater;
        private String unknownText;
        private List<MediaItem> items;

        private String keyword;

        public MediaListAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.unknownText = getString(R.string.text_unknown);
        }

        @Override
        public int getDataCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void bindDataViewHolder(HeaderViewHolder viewHolder, int position) {
            ((MediaItemViewHolder) viewHolder).bind(items.get(position), unknownText);
        }

        /**
         * The id is the row position, so ids change whenever the list is replaced or reordered.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public HeaderViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
            return new MediaItemViewHolder(inflater.inflate(R.layout.layout_select_media_video_list, parent, false));
        }

        public List<MediaItem> getItems() {
            return items;
        }

        public void setItems(List<MediaItem> items, String keyword) {
            this.items = items;
            this.keyword = keyword;
            notifyDataSetChanged();
        }

        public String getKeyword() {
            return keyword;
        }
    }

    private class MediaItemViewHolder extends HeaderFooterAdapter.HeaderViewHolder implements View.OnClickListener {

        TextView nameView;
        ImageView selectorView;
        ImageView menuView;

        private MediaItem mediaItem;

        public MediaItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.video_item_name);
            menuView = itemView.findViewById(R.id.video_item_menu);
            selectorView = itemView.findViewById(R.id.video_item_selector);
            itemView.setOnClickListener(this);
        }

        public void bind(MediaItem item, String unknownText) {
            this.mediaItem = item;
            nameView.setText(TextUtils.isEmpty(item.getTitle2()) ? unknownText : MediaHelper.getDisplayName(item));
            // Items without title2 show the unknown-title text. Other items show their display
            // name, with the keyword matches colored in the theme's link color.
            if (TextUtils.isEmpty(item.getTitle2()))
                nameView.setText(unknownText);
            else
                nameView.setText(AppUtils.highlightMatch(MediaHelper.getDisplayName(item), adapter.getKeyword(), ThemeManager.getInstance().getCurrentStyle().getLinkColor()));
            // The check box reflects membership in selectedItems, tested by equals, so recycled
            // rows never keep a stale tick.
            selectorView.setSelected(selectedItems.contains(item));
            // Runs the fragment's interpretTag over this row's tagged views on every bind.
            ThemeManager.getInstance().applyInterpreter(itemView, SelectMediaFragment.this);
        }

        @Override
        public void onClick(View v) {
            // The toggle follows the check box's current state, and the selection list is changed
            // to match it. Ticking the last unticked row makes select-all turn on through
            // updateSelectState.
            if (selectorView.isSelected()) {
                selectorView.setSelected(false);
                selectedItems.remove(mediaItem);
            } else {
                selectorView.setSelected(true);
                selectedItems.add(mediaItem);
            }
            updateSelectState();
        }
    }
}
