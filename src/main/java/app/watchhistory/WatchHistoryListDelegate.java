/*
 * Renders a WatchGroup as a nested vertical RecyclerView of watched URLs, with each row showing a
 * name, a URL and a more button. isForViewType accepts only when the list given through setItems
 * holds more than one element, and it ignores the item passed in. convert then builds a new layout
 * manager and inner adapter for the group's own items. Tapping a row plays its URL through
 * DownloadUtils, and the more button opens a VideoItemMenuDialog. attach has to run before any row
 * is created, because the activity is used to inflate rows and show dialogs.
 */
package app.watchhistory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.entity.WatchItem;

import app.download.DownloadUtils;
import app.duplicate.DelegateViewHolder;
import app.duplicate.ItemDelegate;
import app.theme.ThemeManager;
import app.watchhistory.model.WatchGroup;
import video.dialog.VideoItemMenuDialog;

import java.util.List;

import media.player.hd.video.player.R;

import util.ListUtil;

public class WatchHistoryListDelegate implements ItemDelegate {

    private BaseActivity activity;

    private WatchGroup data;

    /**
     * This list is separate from the group's items and only decides whether this delegate is
     * chosen. The single delegate covers the case of exactly one element.
     */
    private List items;

    private LinearLayoutManager layoutManager;

    private WatchHistoryListAdapter adapter;

    @Override
    public void attach(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // With three entries, the size is 3 and this delegate is used. With one entry, it returns
        // false and the single-row layout is used instead.
        int size = ListUtil.size(items);
        return size > 1;
    }

    @Override
    public void convert(DelegateViewHolder holder, Object data, int position) {
        View view = holder.getItemView();
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        // The cast assumes this delegate only ever receives WatchGroup objects.
        this.data = (WatchGroup) data;

        // A new layout manager and adapter are made on each bind, so a reused outer holder does
        // not keep the inner list's earlier scroll position.
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new WatchHistoryListAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter keeps the group's list by reference, and setItems triggers a full refresh of
        // the inner rows.
        adapter.setItems(this.data.getItems());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_delegate_history_layout;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public class WatchHistoryListAdapter extends RecyclerView.Adapter {

        private List items;

        /**
         * Every element is assumed to be a WatchItem. A position past the end of the list throws
         * from get.
         */
        public void bindItem(WatchHistoryListHolder holder, int position) {
            WatchItem item = (WatchItem) items.get(position);
            holder.bind(item);
        }

        @Override
        public WatchHistoryListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated with the activity's inflater and not attached to the parent, which
            // RecyclerView requires.
            return new WatchHistoryListHolder(LayoutInflater.from(activity).inflate(R.layout.item_scale_watch_history_layout, parent, false));
        }


        public void setItems(List items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((WatchHistoryListHolder) holder, position);
        }
    }

    /**
     * One holder backs each inner row. It listens on both the row and its more button, and keeps
     * the bound item so that clicks act on whatever row it currently shows after recycling.
     */
    public class WatchHistoryListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView moreButton;
        private TextView nameView;
        private TextView urlView;
        private WatchItem item;

        public WatchHistoryListHolder(View view) {
            super(view);
            moreButton = view.findViewById(R.id.image_more);
            nameView = view.findViewById(R.id.name);
            urlView = view.findViewById(R.id.url);

            moreButton.setOnClickListener(this);
            view.setOnClickListener(this);

            // Theme tags are applied once when the holder is created, not again on each bind.
            ThemeManager.getInstance().applyTags(view);
        }

        public void bind(WatchItem item) {
            this.item = item;
            nameView.setText(item.getName());
            urlView.setText(item.getUrl());
        }

        @Override
        public void onClick(View view) {
            // Only the more button's id leads to the menu. A click anywhere else on the row starts
            // playback of the item's URL.
            if (view.getId() == R.id.image_more) {
                VideoItemMenuDialog menuDialog = VideoItemMenuDialog.newInstance(item);
                menuDialog.show(activity.getSupportFragmentManager(), null);
                return;
            }
            DownloadUtils.playUrl(activity, item.getUrl(), false);
        }
    }
}
