/*
 * Renders a WatchGroup as a vertical RecyclerView of watched entries, each row showing a name and
 * a URL, for the case where the list set through setItems has exactly one element. isForViewType
 * checks only that list's size and ignores the item and position it is given. convert builds a new
 * layout manager and adapter over the group's items on each bind. Tapping a row plays the URL
 * through DownloadUtils, while the more button opens a VideoItemMenuDialog for that item. The
 * activity from attach is needed for inflation, dialogs and playback, so attach must come first.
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

public class WatchHistorySingleDelegate implements ItemDelegate {

    private BaseActivity activity;

    private WatchGroup data;

    /**
     * This list only selects the delegate and is not what the rows display. The rows come from the
     * WatchGroup passed to convert.
     */
    private List items;

    private LinearLayoutManager layoutManager;

    private WatchHistorySingleAdapter adapter;

    @Override
    public void attach(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // A list of one element makes this delegate handle the item. Two or more elements pass to
        // the list delegate, and an empty list matches neither.
        int size = ListUtil.size(items);
        return size == 1;
    }

    @Override
    public void convert(DelegateViewHolder holder, Object data, int position) {
        View view = holder.getItemView();
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        // The cast assumes the bound data is always a WatchGroup.
        this.data = (WatchGroup) data;

        // The layout manager and adapter are rebuilt on every convert, so state from a previous
        // bind of this holder is discarded.
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new WatchHistorySingleAdapter();
        recyclerView.setAdapter(adapter);
        // The group's list is shared, not copied. setItems refreshes the whole adapter.
        adapter.setItems(this.data.getItems());
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public class WatchHistorySingleAdapter extends RecyclerView.Adapter {

        private List items;

        public void bindItem(WatchHistorySingleHolder holder, int position) {
            // The cast assumes WatchItem elements. An index beyond the list end throws from get.
            WatchItem item = (WatchItem) items.get(position);
            holder.bind(item);
        }

        @Override
        public WatchHistorySingleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row layout differs from the list delegate's row, but the holder reads the same
            // three view ids from it.
            return new WatchHistorySingleHolder(LayoutInflater.from(activity).inflate(R.layout.item_watch_history_layout, parent, false));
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
            bindItem((WatchHistorySingleHolder) holder, position);
        }
    }

    /**
     * One holder serves each row. It stores the bound WatchItem so that its single click listener,
     * shared by the row and the more button, knows which entry was tapped.
     */
    public class WatchHistorySingleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView moreButton;
        private TextView nameView;
        private TextView urlView;

        private WatchItem item;

        public WatchHistorySingleHolder(View view) {
            super(view);
            moreButton = view.findViewById(R.id.image_more);
            nameView = view.findViewById(R.id.name);
            urlView = view.findViewById(R.id.url);

            moreButton.setOnClickListener(this);
            view.setOnClickListener(this);

            // Theme tags are applied only at creation, and binding does not reapply them.
            ThemeManager.getInstance().applyTags(view);
        }

        public void bind(WatchItem item) {
            this.item = item;
            nameView.setText(item.getName());
            urlView.setText(item.getUrl());
        }

        @Override
        public void onClick(View view) {
            // A click on the more button shows the item menu and returns. Any other click plays
            // the stored item's URL.
            if (view.getId() == R.id.image_more) {
                VideoItemMenuDialog menuDialog = VideoItemMenuDialog.newInstance(item);
                menuDialog.show(activity.getSupportFragmentManager(), null);
                return;
            }
            DownloadUtils.playUrl(activity, item.getUrl(), false);
        }
    }
}
