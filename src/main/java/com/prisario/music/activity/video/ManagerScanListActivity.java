/*
 * Lists media folder sets from MediaDatabase.querySortedMediaSets(1, 4, true) in a one-column
 * grid, with an empty-state view when the query yields nothing. bindView builds the adapter before
 * any data exists and then calls loadData. loadDataInBackgroundThread stores its result in
 * scanList, and onDataLoaded hands that same list to the adapter and picks the list or the empty
 * view. Each row shows the set's name, struck through when isPinned is true, plus a toggle; a
 * click updates the database, flips the in-memory flag and refreshes every row.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.AudioController;
import app.database.MediaDatabase;
import app.effect.EmptyViewHolder;
import app.theme.ThemeManager;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

import media.player.hd.video.player.R;

public class ManagerScanListActivity extends BaseActivity {

    private CustomToolbarLayout toolbar;
    private MusicRecyclerView recyclerView;
    private EmptyViewHolder emptyHelper;
    private ScanListAdapter adapter;
    /**
     * One StrikethroughSpan shared by every struck-through row; it is created in bindView and set
     * to null in onDestroy.
     */
    private StrikethroughSpan strikeSpan;
    private List scanList;

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        strikeSpan = new StrikethroughSpan();

        toolbar = (CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout);
        toolbar.setTitleRes(this, R.string.manager_scan_list);

        recyclerView = (MusicRecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // scanList has not been assigned yet, so the adapter starts with a null list, counted as
        // empty, until onDataLoaded supplies one.
        adapter = new ScanListAdapter(scanList, this);
        recyclerView.setAdapter(adapter);
        emptyHelper = new EmptyViewHolder(recyclerView,
                (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyHelper.setEmptyText(getString(R.string.no_video_file_tips_main));
        emptyHelper.setImageResId(R.drawable.vector_no_video);
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_manager_scanlist_activity;
    }

    @Override
    protected Object loadDataInBackgroundThread(Object message) {
        // The result is kept in scanList as well as returned, because onDataLoaded reads the field
        // rather than its loadData argument.
        this.scanList = MediaDatabase.querySortedMediaSets(1, 4, true);
        return this.scanList;
    }

    @Override
    protected void onDataLoaded(Object message, Object loadData) {
        adapter.setItems(this.scanList);
        // The choice rests on the adapter's count, which is 0 for an empty list and for a null
        // one.
        if (adapter.getItemCount() > 0) {
            emptyHelper.showList();
        } else {
            emptyHelper.showEmptyView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        strikeSpan = null;
    }

    public class ScanListAdapter extends RecyclerView.Adapter {
        private List items;
        private Context context;

        public ScanListAdapter(List scanList, Context activity) {
            items = scanList;
            context = activity;
        }

        public void bindItem(ScanListViewHolder viewHolder, int position) {
            viewHolder.bind((MediaSet) items.get(position));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public ScanListViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            return new ScanListViewHolder(LayoutInflater.from(context).
                    inflate(R.layout.layout_manager_scan_list_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((ScanListViewHolder) viewHolder, position);
        }

        public void setItems(List list) {
            this.items = list;
            notifyDataSetChanged();
        }
    }

    public class ScanListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        TextView hideView;
        private MediaSet mediaSet;

        public ScanListViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.name);
            this.hideView = (TextView) view.findViewById(R.id.hide);
            this.hideView.setOnClickListener(this);
        }

        public void bind(MediaSet mediaSet) {
            this.mediaSet = mediaSet;
            // The strike-through applies only to pinned sets with a non-empty name; flag 33 is
            // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and the span covers the full name.
            if (mediaSet.isPinned() && !TextUtils.isEmpty(mediaSet.getName())) {
                SpannableString spannableString = new SpannableString(mediaSet.getName());
                spannableString.setSpan(ManagerScanListActivity.this.strikeSpan, 0, spannableString.length(),
                        33);
                this.nameView.setText(spannableString);
            } else {
                this.nameView.setText(mediaSet.getName());
            }
            // Pinned rows offer list_show in the link colour, and others offer list_hide in the
            // accent colour; the colour is set after applyTags, so it is the last value written to
            // the view.
            this.hideView.setText(mediaSet.isPinned() ? R.string.list_show : R.string.list_hide);
            ThemeManager.getInstance().applyTags(this.itemView);
            this.hideView.setTextColor(mediaSet.isPinned()
                    ? ThemeManager.getInstance().getCurrentStyle().getLinkColor()
                    : ThemeManager.getInstance().getCurrentStyle().getAccentColor());
        }

        @Override
        public void onClick(View v) {
            // setFolderShown receives the current pinned flag and the set's name; the local flag
            // flips only when it returns true, so a failed update leaves the row unchanged.
            if (MediaDatabase.setFolderShown(mediaSet.isPinned(), mediaSet.getName())) {
                mediaSet.setPinned(!mediaSet.isPinned());
                // Rebinds every row so the text, strike-through and colour reflect the new flag,
                // and then AudioController is told the music list changed.
                ManagerScanListActivity.this.adapter.notifyDataSetChanged();
                AudioController.getInstance().notifyMusicListChanged();
            }
        }
    }
}
