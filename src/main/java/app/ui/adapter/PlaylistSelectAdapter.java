/*
 * Lets the user pick one or more playlists, with a fixed header row at the top that opens the
 * new-playlist dialog. Position 0 always has view type 1 and a header holder with nothing to bind.
 * Every later position has type 2 and binds the playlist at that position minus one. Tapping a
 * playlist row toggles it in the selection set and reports the new count to the
 * PlaylistSelectionListener. addSelected does the same for a set chosen from outside and refreshes
 * all rows.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import media.player.hd.video.player.R;

import app.dialog.NewPlaylistDialog;
import image.glide.GlideImageLoader;
import app.media.util.MediaSetUtil;
import app.theme.ThemeManager;
import util.ListUtil;

public class PlaylistSelectAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private PlaylistSelectionListener selectionListener;

    /**
     * A HashSet, so membership relies on MediaSet equality and the order returned by
     * getSelectedSets is not defined.
     */
    private final Set selectedSets;
    private List playlists;

    public PlaylistSelectAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        this.selectedSets = new HashSet();
    }

    public void addSelected(MediaSet mediaSet) {
        selectedSets.add(mediaSet);
        notifyDataSetChanged();
        if (this.selectionListener != null) {
            this.selectionListener.onSelectionChanged(this.selectedSets.size());
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the "new playlist" header.
        return ListUtil.size(playlists) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        return 2;
    }

    public Set getSelectedSets() {
        return selectedSets;
    }

    public void setPlaylists(List playlists) {
        this.playlists = playlists;
        notifyDataSetChanged();
    }

    public void setSelectionListener(PlaylistSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows have nothing to bind. For playlist rows the index is shifted past the
        // header: with 3 playlists there are 4 rows, and position 2 binds playlists.get(1).
        if (holder.getItemViewType() == 1) {
            return;
        }
        ((PlaylistViewHolder) holder).bind((MediaSet) playlists.get(position - 1));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new HeaderViewHolder(inflater.inflate(R.layout.activity_playlist_select_header, parent, false));
        }
        View root = inflater.inflate(R.layout.activity_playlist_select_item, parent, false);
        return new PlaylistViewHolder(root);
    }

    /**
     * Callback for the selected count; it has the same shape as SelectionListener but is a
     * separate type.
     */
    public interface PlaylistSelectionListener {
        void onSelectionChanged(int selectedCount);
    }

    private class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageView;
        ImageView checkBox;
        TextView titleView;
        TextView extraView;

        MediaSet playlist;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.music_item_image);
            checkBox = itemView.findViewById(R.id.music_item_checkbox);
            titleView = itemView.findViewById(R.id.music_item_title);
            extraView = itemView.findViewById(R.id.music_item_extra);
            itemView.setOnClickListener(this);
            ThemeManager.getInstance().applyTags(itemView);
        }

        public void bind(MediaSet playlist) {
            this.playlist = playlist;
            // The playlist with id 1 gets its icon from MediaSetUtil. Others get a night or day
            // playlist icon depending on whether the theme is flat.
            if (playlist.getId() == 1) {
                GlideImageLoader.setPlaceholderResource(imageView, MediaSetUtil.setIconRes(1));
            } else {
                GlideImageLoader.setPlaceholderResource(imageView,
                        ThemeManager.getInstance().getCurrentStyle().isFlat() ? R.drawable.ic_playlist_night : R.drawable.ic_playlist_day);
            }
            titleView.setText(playlist.getName());
            extraView.setText(MediaSetUtil.songCountLabel(playlist.getMusicCount()));
            // Set from the selection set on every bind so that a recycled row never keeps another
            // playlist's check mark.
            checkBox.setSelected(selectedSets.contains(playlist));
        }

        @Override
        public void onClick(View v) {
            // remove returns whether the playlist was selected, so one call both tests and clears
            // it. Only this row's check box is updated.
            if (selectedSets.remove(playlist)) {
                checkBox.setSelected(false);
            } else {
                selectedSets.add(playlist);
                checkBox.setSelected(true);
            }
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selectedSets.size());
            }
        }

    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public HeaderViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            ImageView imageView = itemView.findViewById(R.id.music_item_album);
            ThemeManager.getInstance().applyTags(itemView);
        }

        @Override
        public void onClick(View v) {
            // Requires the list to live inside a BaseActivity; the dialog is shown on its support
            // fragment manager with no tag.
            BaseActivity activity = (BaseActivity) v.getContext();
            NewPlaylistDialog playlistDialog = NewPlaylistDialog.newInstance(0, 0);
            FragmentManager fm = activity.getSupportFragmentManager();
            playlistDialog.show(fm, null);
        }

    }

}
