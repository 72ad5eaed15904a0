/*
 * Lists recently played videos grouped into dated sections, shown as one flat list in which each
 * group's header row is followed by its item rows. loadData fetches the history groups and also
 * flattens every group's items into the fragment-wide items list, which later serves as both the
 * play queue and the list passed to the item menu. onLoadFinished passes the groups to the adapter
 * and switches between the list and an empty view. The adapter maps each flat position to a group
 * and item by walking the groups in order and counting one header plus getCount items per group.
 * The list reloads only on events that report a video-list change.
 */
package app.video.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.mediaplayer.view.recycle.fastscroll.PositionResolver;
import com.prisario.music.activity.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.database.MediaDatabase;
import app.effect.EmptyViewHolder;
import app.media.util.MediaSetUtil;
import app.media.util2.DayLabelHelper;
import app.media.util2.MediaHelper;
import app.media.util2.MediaPlayHelper;
import app.media.util2.TimeFormatter;
import app.media.util2.VideoPlayerPrefs;
import app.player.PlayerManager;
import app.theme.ThemeManager;
import image.glide.GlideImageLoader;
import image.glide.ImageRequest;
import eventbus.Subscribe;
import event.MusicListChangedEvent;
import media.player.hd.video.player.R;
import util.DateUtil;
import util.ListUtil;
import math.MathUtil;
import video.dialog2.VideoMenuDialog;
import app.model.MediaGroup;

/**
 * 最近播放
 */
public class RecentVideoFragment extends BaseFragment {
    private EmptyViewHolder emptyView;
    private MusicRecyclerView recyclerView;
    /**
     * Flat copy of every history item in group order, rebuilt by each loadData.
     */
    private List items = new ArrayList();
    private VideoListAdapter adapter;

    public static RecentVideoFragment newInstance() {
        RecentVideoFragment fragment = new RecentVideoFragment();
        return fragment;
    }

    @Subscribe
    public void EventMediaQueue(MusicListChangedEvent musicListChangedEvent) {
        // Ignores music-list events that do not report a video-list change.
        if (musicListChangedEvent.isVideoListChanged())
            reload();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    protected Object loadData(Object arg) {
        List<MediaGroup> groups = MediaDatabase.queryVideoHistory();
        // Cleared first so that repeated loads do not pile up duplicate items.
        items.clear();
        for (int i = 0; i < ListUtil.size(groups); i++) {
            MediaGroup group = groups.get(i);
            items.addAll(group.getItems());
        }
        return groups;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new VideoListAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setFastScrollEnabled(true);
        // The empty view wraps the recycler and the stub; onLoadFinished chooses which of them is
        // visible.
        emptyView = new EmptyViewHolder(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyView.setImageResId(R.drawable.vector_no_video);
        emptyView.setEmptyText(activity.getString(R.string.no_recent_history_tips));
        // Starts the first load once the adapter and empty view exist.
        reload();
    }

    @Override
    protected void onLoadFinished(Object arg, Object result) {
        List<MediaGroup> mediaGroupList = (List<MediaGroup>) result;
        adapter.setGroups(mediaGroupList);
        if (!ListUtil.isEmpty(mediaGroupList)) {
            emptyView.showList();
        } else {
            emptyView.showEmptyView();
        }
    }


    /**
     * Flat layout example: groups A with 2 items and B with 1 item give header A at 0, A's items
     * at 1 and 2, header B at 3 and B's item at 4, five rows in all.
     */
    class VideoListAdapter extends RecyclerView.Adapter implements PositionResolver {
        private List groups;

        /**
         * Row height for fast scrolling, measured from a freshly inflated, unattached view with no
         * size limits. Header rows are measured with the header layout, and every other
         * position is measured as an item.
         */
        @Override
        public int resolvePosition(RecyclerView parent, int position) {

            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            View convertView;
            if (getItemViewType(position) == 0) {
                // With a null parent the root's layout_ attributes are not applied, so the height
                // comes from the content's own measurement.
                convertView = activity.getLayoutInflater().inflate(R.layout.item_recent_video_header, null);
            } else {
                convertView = activity.getLayoutInflater().inflate(R.layout.layout_video_list_item_list, null);
            }
            convertView.measure(widthMeasureSpec, heightMeasureSpec);
            return convertView.getMeasuredHeight();
        }

        /**
         * Sums getCount over all groups; the header rows are not included.
         */
        public int getVideoCount() {
            int count = 0;
            for (int i = 0; i < ListUtil.size(groups); i++) {
                MediaGroup group = (MediaGroup) groups.get(i);
                count += group.getCount();
            }
            return count;
        }

        public void setGroups(List groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            // One header per group plus all items, e.g. 2 groups with 3 items give 5.
            return ListUtil.size(groups) + getVideoCount();
        }

        @Override
        public int getItemViewType(int position) {

            int count = 0;
            // For position 3 in the example, group A gives count 3 and 3 < 3 fails, then group B
            // matches 3 == count and returns header type 0; position 4 reaches count 5 and returns
            // item type 1. Positions past the end fall through to 1.
            for (MediaGroup group : (List<MediaGroup>) groups) {
                // 标题
                if (position == count) {
                    return 0;
                }
                count += 1;
                count += group.getCount();
                if (position < count) {
                    return 1;
                }
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            HeaderHolder headerHolder;
            VideoItemHolder videoItemHolder;
            int count = 0;
            MediaGroup currentGroup = null;
            MediaItem mediaItem = null;
            // Uses the same walk as getItemViewType. The index within a group is position - (count
            // - getCount), e.g. position 4: count 5, B has 1 item, so index 0; position 2: count
            // 3, A has 2 items, so index 1.
            for (int i = 0; i < groups.size(); i++) {
                MediaGroup group = (MediaGroup) groups.get(i);
                if (position == count) {
                    currentGroup = group;
                    break;
                }
                count += 1;
                count += group.getCount();
                if (position < count) {
                    currentGroup = group;
                    mediaItem = group.getItem(position - (count - group.getCount()));
                    break;
                }
            }
            // At header positions mediaItem stays null, so a holder whose type does not match the
            // position is left unbound.
            if (holder instanceof HeaderHolder) {
                if (currentGroup != null) {
                    headerHolder = (HeaderHolder) holder;
                    headerHolder.bind(currentGroup);
                }
            } else if (holder instanceof VideoItemHolder) {
                if (mediaItem != null) {
                    videoItemHolder = (VideoItemHolder) holder;
                    videoItemHolder.bind(currentGroup, mediaItem, position);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 0) {
                itemView = inflater.inflate(R.layout.item_recent_video_header, parent, false);
                return new HeaderHolder(itemView);
            } else {
                itemView = inflater.inflate(R.layout.layout_video_list_item_list, parent, false);
                return new VideoItemHolder(itemView);
            }
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public HeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(com.google.android.flexbox.R.id.title);
            ThemeManager.getInstance().applyTags(itemView);
        }

        public void bind(MediaGroup group) {
            // Today and yesterday win first; otherwise the name is formatted when DayLabelHelper
            // can format it, or shown as is.
            if (DayLabelHelper.isToday(group.getName())) {
                titleView.setText(R.string.today);
            } else if (DayLabelHelper.isYesterday(group.getName())) {
                titleView.setText(R.string.yesterday);
            } else {
                if (DayLabelHelper.canFormat(activity, group.getName())) {
                    titleView.setText(DayLabelHelper.format(activity, group.getName()));
                } else {
                    titleView.setText(group.getName());
                }
            }
        }
    }


    class VideoItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ProgressBar progressBar;
        private ImageView frameView;
        private TextView nameView, dateView, timeView, sizeView;
        private ImageView moreButton;

        private MediaItem item;
        private int position;
        LinearLayout percentLayout;


        public VideoItemHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_video_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_video_date);
            timeView = (TextView) itemView.findViewById(R.id.tv_video_time);
            sizeView = (TextView) itemView.findViewById(R.id.tv_video_size);
            frameView = (ImageView) itemView.findViewById(R.id.image_video_frame);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar);
            percentLayout = (LinearLayout) itemView.findViewById(R.id.ll_percent);
            moreButton = (ImageView) itemView.findViewById(R.id.image_more);
            itemView.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            ThemeManager.getInstance().applyTags(itemView);
        }

        public void bind(MediaGroup group, MediaItem item, int position) {
            this.item = item;
            this.position = position;

            // The emptiness check is on getTitle2, but the text shown otherwise comes from
            // MediaHelper.getDisplayName.
            nameView.setText(TextUtils.isEmpty(item.getTitle2()) ? getString(R.string.text_unknown) : MediaHelper.getDisplayName(item));
            // The duration is shown here, and a value of zero or below shows the
            // unknown label.
            if (item.getDuration() <= 0) {
                timeView.setText(getString(R.string.text_unknown));
            } else {
                timeView.setText(TimeFormatter.formatDuration(item.getDuration()));
            }
            // INVISIBLE hides the size but keeps its space in the row.
            sizeView.setVisibility(View.INVISIBLE);
            if (item.getDateModified() <= 0) {
                dateView.setText(getString(R.string.text_unknown));
            } else {
                // Dates are formatted as yyyy-MM-dd, and a value of zero or below shows the
                // unknown label.
                dateView.setText(DateUtil.format(item.getDateModified(), "yyyy-MM-dd"));
            }

            // Progress is shown only with a positive getDuration, a positive position and the
            // preference enabled, so the division below never divides by zero.
            if (item.getDuration() > 0 && item.getPosition() > 0 && VideoPlayerPrefs.getInstance().isResumeStatusOpen()) {
                int watchedPosition = item.getPosition();
                // Percent watched is position * 100 / getDuration. For example, 30000 of 120000
                // gives 25. Clamping keeps a position past the end at 100.
                int percent = watchedPosition * 100 / item.getDuration();
                percentLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                int clampedPercent = MathUtil.clamp(percent, 0, 100);
                progressBar.setProgress(clampedPercent);
            } else {
                // Hides the whole percent block when no progress is shown.
                percentLayout.setVisibility(View.GONE);
            }
            GlideImageLoader.loadImage(frameView, new ImageRequest(item).setPlaceholder(MediaSetUtil.defaultIconRes(false, false)));

        }

        @Override
        public void onClick(View v) {
            // Rebuilds the recent-play set on each tap; it serves as the menu's context and as the
            // source of the title tag.
            MediaSet mediaSet = MediaSetUtil.recentPlaySet(activity, 1);
            if (v == moreButton) {
                // Shows the dialog under the activity class name, the tag PrivacyFragment.onResume
                // looks up for dismissal.
                VideoMenuDialog.newInstance(mediaSet, item, items).show(activity.getSupportFragmentManager(), activity.getClass().getName());
            } else {
                PlayerManager.getInstance().setTag(MediaHelper.getTitle(mediaSet, item));
                // Hands over the whole flattened history, starting at the tapped item, through
                // MediaPlayHelper.playWithConfirm.
                MediaPlayHelper.playWithConfirm(activity, items, item);
            }
        }
    }
}
