/*
 * Shows one row per FolderNode with the node's title, and passes each row tap to an
 * ItemClickListener along with the tapped node. setItems replaces the whole list and redraws every
 * row, and a null list counts as empty through ListUtil.size.
 */
package app.media.scan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import media.player.hd.video.player.R;

import app.playlist.FolderNode;
import app.theme.ThemeManager;
import util.ListUtil;

public class DirectoryIndexAdapter extends RecyclerView.Adapter {

    /**
     * Raw list whose elements are cast to FolderNode in onBindViewHolder, so each entry must be a
     * FolderNode.
     */
    private List items;
    private ItemClickListener listener;
    private LayoutInflater inflater;

    public DirectoryIndexAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public void setItems(List nodes) {
        this.items = nodes;
        this.notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return ListUtil.size(this.items);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((IndexHolder) holder).bind((FolderNode) this.items.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated without attaching to the parent; RecyclerView attaches it itself.
        return new IndexHolder(this.inflater.inflate(R.layout.layout_video_index_item, parent, false));
    }

    private class IndexHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private FolderNode node;
        private TextView titleView;

        public IndexHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.file_item_title);
            view.setOnClickListener(this);
        }

        void bind(FolderNode folderNode) {
            this.node = folderNode;
            this.titleView.setText(folderNode.getTitle());
            // The current ThemeManager style is applied on every bind, so a rebound row picks up
            // the style in force at that moment.
            ThemeManager.getInstance().applyTags(this.itemView);
        }

        @Override
        public void onClick(View view) {
            // Taps made before a listener is set are ignored; the node passed is the one most
            // recently bound to this holder.
            if (DirectoryIndexAdapter.this.listener != null) {
                DirectoryIndexAdapter.this.listener.onItemClick(this.node, view);
            }

        }
    }
}
