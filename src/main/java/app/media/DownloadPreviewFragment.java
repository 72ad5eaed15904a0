/*
 * Shows finished video downloads as a horizontal strip of thumbnails, with a header row that opens
 * the download screen. createViewModel loads the list from DownloadDao, and onDataUpdated stores
 * it and hands it to PreviewAdapter, which binds one PreviewViewHolder per item. The list is
 * reloaded when views are set up, on StatusMapper custom events, and on MusicListChangedEvent when
 * the video list changed. Tapping a thumbnail plays that item within the whole fragment-level
 * list.
 */
package app.media;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.video.activity.ActivityDownload;

import app.theme.TagInterpreter;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import eventbus.Subscribe;

import java.util.List;

import app.media.util.MediaSetUtil;

import media.player.hd.video.player.R;

import util.DensityUtil;
import util.DrawableUtils;
import util.ListUtil;
import util.ViewUtil;

import app.media.util2.MediaHelper;
import app.media.util2.MediaPlayHelper;
import app.media.util2.TimeFormatter;

import events.StatusMapper;

import event.MusicListChangedEvent;

import app.player.PlayerManager;

import image.glide.GlideImageLoader;
import image.glide.ImageRequest;

import app.download.data.DownloadDao;

public class DownloadPreviewFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private PreviewAdapter adapter;
    /**
     * Latest list from onDataUpdated, kept at fragment level so a holder's click can pass the
     * whole list to the player along with the tapped item.
     */
    private List items;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download_pre_layout;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // The header container's click goes to this fragment's onClick, which matches it by id.
        view.findViewById(R.id.ll_download_pre).setOnClickListener(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // Horizontal and not reversed, so items scroll sideways in list order.
        LinearLayoutManager manager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new PreviewAdapter();
        recyclerView.setAdapter(adapter);
        // Initial load once the adapter is attached, so onDataUpdated has an adapter to fill.
        refreshData();
    }

    @Override
    protected Object createViewModel(Object arg) {
        return DownloadDao.getVideoList();
    }

    @Override
    protected void onDataUpdated(Object lastData, Object newData) {
        // The cast relies on newData being the List that createViewModel returned.
        items = (List) newData;
        adapter.setItems(items);
    }

    @Override
    public void onCustomEvent(Object event) {
        // Any StatusMapper event triggers a reload; other custom events are ignored.
        if (event instanceof StatusMapper) {
            refreshData();
        }
    }

    @Subscribe
    public void onMediaQueueChanged(MusicListChangedEvent event) {
        // Only events that report a change to the video list cause a reload.
        if (event.isVideoListChanged()) {
            refreshData();
        }
    }

    public class PreviewViewHolder extends RecyclerView.ViewHolder implements TagInterpreter, View.OnClickListener {
        private TextView nameView;
        private TextView sizeView;
        private ImageView thumbView;
        private MediaItem item;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.album);
            nameView = (TextView) itemView.findViewById(com.google.android.flexbox.R.id.title);
            sizeView = (TextView) itemView.findViewById(R.id.size);
            itemView.setOnClickListener(this);
            // Lets the theme call interpretTag for tagged views in this row, such as the "ripple"
            // background.
            ThemeManager.getInstance().applyInterpreter(itemView, this);
        }

        public void bind(MediaItem item) {
            this.item = item;
            // The placeholder icon from MediaSetUtil shows while the thumbnail loads.
            GlideImageLoader.loadImage(thumbView, new ImageRequest(item).setPlaceholder(MediaSetUtil.defaultIconRes(false, false)));
            // An empty getTitle2 shows the "unknown" text; otherwise the name comes from
            // MediaHelper.getDisplayName.
            nameView.setText(TextUtils.isEmpty(item.getTitle2()) ? getString(R.string.text_unknown) : MediaHelper.getDisplayName(item));
            // A size of zero or less shows the "unknown" text instead of a formatted value.
            if (item.getFileSize() > 0) {
                sizeView.setText(TimeFormatter.formatDate(item.getFileSize()));
            } else {
                sizeView.setText(getString(R.string.text_unknown));
            }
        }


        @Override
        public boolean interpretTag(ThemeStyle theme, Object tag, View view) {
            if ("ripple".equals(tag)) {
                // Ripple in the theme's selected colour with an 8dp corner radius converted to
                // pixels for this context.
                ViewUtil.setBackground(view, DrawableUtils.createRippleDrawable(0, theme.getSelectedColor(), DensityUtil.dpToPx(context, 8f)));
                return true;
            }
            // Returning false leaves any other tag unhandled by this holder.
            return false;
        }

        @Override
        public void onClick(View v) {
            // Labels the playback source with the "download" string before playback starts.
            PlayerManager.getInstance().setTag(getResources().getString(R.string.download));
            // Plays the tapped item, passing the fragment's full list as the queue context.
            MediaPlayHelper.playWithConfirm(context, items, item);
        }
    }

    public class PreviewAdapter extends RecyclerView.Adapter<PreviewViewHolder> {
        /**
         * The adapter keeps its own reference, set only through setItems.
         */
        private List items;

        public void setItems(List items) {
            this.items = items;
            // Rebinds every row, since no per-item diff is done.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(items);
        }

        @Override
        public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_download_finish_preview_layout, parent, false);
            return new PreviewViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PreviewViewHolder holder, int position) {
            holder.bind((MediaItem) items.get(position));
        }

    }

    @Override
    public boolean interpretTag(ThemeStyle theme, Object tag, View view) {
        if ("listImageIcon".equals(tag)) {
            if (view instanceof ImageView) {
                // Tint is one of two fixed colours chosen by whether the theme's toolbar is
                // visible.
                ViewUtil.tintImage((ImageView) view, theme.isToolbarVisible() ? 0xFF879FB9 : 0x80FFFFFF);
                // Only icons that already have a click listener get the pressed-state selector
                // background.
                if (view.hasOnClickListeners()) {
                    ViewUtil.setBackground(view, DrawableUtils.createSelectorDrawable(0, theme.getSelectedColor()));
                }
            }
            // Returns true for this tag even when the view is not an ImageView, so the base class
            // never handles it.
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_download_pre) {
            // Opens the download activity with the two flags false and true.
            ActivityDownload.open((BaseActivity) context, false, true);
        }
    }
}
