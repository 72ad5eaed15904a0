/*
 * Lists lyric entries as rows with an icon, title and artist, and reports a tapped row's
 * LyricInfo, view and position to the click listener. setLyrics swaps in a new list and refreshes
 * all rows. Each bind reapplies the theme tags to the row before filling it. The holder keeps the
 * bound entry so its click handler can pass it on.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import media.player.hd.video.player.R;

import app.ui.callback.ItemClickListener;
import media.icon.MediaIcons;
import image.glide.GlideImageLoader;
import lyric.LyricInfo;
import app.theme.ThemeManager;
import util.ListUtil;

public class LyricListAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private ItemClickListener lyricClickListener;
    /**
     * Held as given, not copied, so changes the caller makes later show up on the next bind.
     */
    private List lyrics;

    public LyricListAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setLyrics(List lyrics) {
        this.lyrics = lyrics;
        notifyDataSetChanged();
    }

    public void setLyricClickListener(ItemClickListener lyricClickListener) {
        this.lyricClickListener = lyricClickListener;
    }

    @Override
    public int getItemCount() {
        return ListUtil.size(lyrics);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Called on every bind, not only when the holder is created, so recycled rows get the tags
        // applied again each time.
        ThemeManager.getInstance().applyTags(holder.itemView);
        ((LyricViewHolder) holder).bind((LyricInfo) lyrics.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LyricViewHolder(inflater.inflate(R.layout.activity_lyric_list_item, parent, false));
    }

    public class LyricViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView albumView;
        private final TextView titleView;
        private final TextView artistView;
        private LyricInfo lyric;

        public LyricViewHolder(View itemView) {
            super(itemView);
            this.albumView = itemView.findViewById(R.id.music_item_album);
            this.titleView = itemView.findViewById(R.id.music_item_title);
            this.artistView = itemView.findViewById(R.id.music_item_artist);
            itemView.setOnClickListener(this);
        }

        public void bind(LyricInfo lyric) {
            this.lyric = lyric;
            // The icon does not depend on the entry; every row gets the same icon from MediaIcons.
            GlideImageLoader.loadBlank(this.albumView, MediaIcons.getFolderOrLrcIcon(false));
            this.titleView.setText(lyric.getTitle());
            this.artistView.setText(lyric.getArtist());
        }

        @Override
        public void onClick(View v) {
            if (lyricClickListener != null) {
                lyricClickListener.onItemClick(lyric, v, getAdapterPosition());
            }
        }
    }

}
