/*
 * Lists the contents of one folder. Folders use one row layout (view type 0) showing a summary of
 * their contents, and media files use another (view type 1) showing size and a thumbnail. When a
 * folder row's node has not been refreshed, it is scanned with MediaScanner on BackgroundExecutor
 * and the summary is posted back through MainHandler; later binds of a refreshed node use its
 * stored counts. Taps on a row, and on a file's more button, go to the ItemClickListener with the
 * node and the view that was tapped.
 */
package app.media.scan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.media.util.MediaSetUtil;
import app.media.util2.TimeFormatter;
import app.playlist.FolderNode;
import app.playlist.MediaItemNode;
import app.playlist.PlayNode;
import app.theme.ThemeManager;
import util.ListUtil;
import util.MainHandler;
import image.glide.GlideImageLoader;
import image.glide.ImageRequest;
import media.player.hd.video.player.R;
import executor.BackgroundExecutor;

public class FileListAdapter extends RecyclerView.Adapter {

    private List items;
    private ItemClickListener listener;
    private LayoutInflater inflater;
    private Context context;

    public FileListAdapter(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
    }

    public void setItems(List nodes) {
        this.items = nodes;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return ListUtil.size(this.items);
    }

    @Override
    public int getItemViewType(int position) {
        // Folders map to type 0 and everything else to 1; onCreateViewHolder uses the same numbers
        // to choose the layout.
        return !((PlayNode) this.items.get(position)).isFolder() ? 1 : 0;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PlayNode node = (PlayNode) this.items.get(position);
        // The same isFolder test as getItemViewType decides the cast, so each node reaches the
        // holder type created for it.
        if (node.isFolder()) {
            ((DirectoryHolder) holder).bind((FolderNode) node);
        } else {
            ((FileHolder) holder).bind((MediaItemNode) node);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == 0 ? new DirectoryHolder(this.inflater.inflate(R.layout.layout_video_directory_item, parent, false)) : new FileHolder(this.inflater.inflate(R.layout.layout_video_file_item, parent, false));
    }

    /**
     * Fills a folder row's description. When the folder has not been scanned, this holder scans
     * it on BackgroundExecutor.
     */
    private class DirectoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener, Runnable {

        private FolderNode node;
        private ImageView icon;
        private TextView titleView;
        private TextView descView;

        public DirectoryHolder(View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.file_item_icon);
            this.titleView = (TextView) view.findViewById(R.id.file_item_title);
            this.descView = (TextView) view.findViewById(R.id.file_item_desc);
            view.setOnClickListener(this);
        }

        void bind(FolderNode folderNode) {
            this.node = folderNode;
            this.titleView.setText(folderNode.getTitle());
            // A node that is already refreshed shows its summary at once, without another scan.
            if (this.node.isRefreshed()) {
                this.descView.setVisibility(View.VISIBLE);
                this.descView.setText(MediaSetUtil.describeFolderContents(FileListAdapter.this.context, this.node.getStart(), this.node.getLength(), this.node.getEnd() == 0));
            } else {
                // INVISIBLE keeps the description's space in the layout while the scan runs,
                // unlike GONE.
                this.descView.setVisibility(View.INVISIBLE);
                this.loadInfoAsync();
            }

            ThemeManager.getInstance().applyTags(this.itemView);
        }

        protected void loadInfoAsync() {
            // The node is captured up front because the holder may be rebound to another folder
            // before the scan finishes.
            final FolderNode target = this.node;
            BackgroundExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    final Object result = DirectoryHolder.this.loadInfo(target);
                    MainHandler.getInstance().execute(new Runnable() {

                        @Override
                        public void run() {
                            // The result is applied only if the holder still shows the same node,
                            // so a reused row never shows another folder's summary.
                            if (DirectoryHolder.this.node == target) {
                                DirectoryHolder.this.applyInfo(result);
                            }
                        }
                    });
                }
            });
        }

        /**
         * Runs on the background thread. The node's items are loaded into it first, then it is
         * marked refreshed.
         */
        protected Object loadInfo() {
            return this.loadInfo(this.node);
        }

        /**
         * Non-folder nodes pass through unscanned; the node itself is always the result.
         */
        private Object loadInfo(FolderNode target) {
            if (target.isFolder()) {
                MediaScanner.loadItems(FileListAdapter.this.context, target);
                // The node is marked refreshed only after loadItems returns, so bind and applyInfo
                // show a summary only once the items are loaded.
                target.setRefreshed(true);
            }

            return target;
        }

        protected void applyInfo(Object result) {
            // Reads the holder's current node rather than the result object to decide what to
            // show.
            if (this.node.isRefreshed()) {
                this.descView.setVisibility(View.VISIBLE);
                this.descView.setText(MediaSetUtil.describeFolderContents(FileListAdapter.this.context, this.node.getStart(), this.node.getLength(), this.node.getEnd() == 0));
            } else {
                this.descView.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void onClick(View view) {
            if (FileListAdapter.this.listener != null) {
                FileListAdapter.this.listener.onItemClick(this.node, view);
            }

        }

        @Override
        public void run() {
            // When run as a Runnable, this scans the node bound at that moment and applies the
            // outcome on the main thread.
            Object result = this.loadInfo();
            MainHandler.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    DirectoryHolder.this.applyInfo(result);
                }
            });
        }
    }

    private class FileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private MediaItemNode item;
        private ImageView thumbnailView;
        private ImageView moreButton;
        private TextView titleView;
        private TextView descView;

        public FileHolder(View view) {
            super(view);
            this.thumbnailView = (ImageView) view.findViewById(R.id.file_item_video_frame);
            this.moreButton = (ImageView) view.findViewById(R.id.file_item_more);
            this.titleView = (TextView) view.findViewById(R.id.file_item_title);
            this.descView = (TextView) view.findViewById(R.id.file_item_desc);
            view.setOnClickListener(this);
            // The row and its more button share this listener; the view passed on lets the
            // receiver tell them apart by id.
            this.moreButton.setOnClickListener(this);
        }

        void bind(MediaItemNode itemNode) {
            this.item = itemNode;
            this.titleView.setText(itemNode.getTitle());
            this.descView.setText(TimeFormatter.formatSize(itemNode.getSourceInfo().getFileSize()));
            int iconRes;
            // Media type 1 gets the default icon as a placeholder; every other type uses
            // setIconRes(-1).
            if (itemNode.getSourceInfo().getMediaType() == 1) {
                iconRes = MediaSetUtil.defaultIconRes(false, false);
            } else {
                iconRes = MediaSetUtil.setIconRes(-1);
            }

            // The thumbnail is loaded from the item's source info, and the placeholder icon shows
            // until it arrives.
            GlideImageLoader.loadImage(this.thumbnailView, new ImageRequest(itemNode.getSourceInfo()).setPlaceholder(iconRes));
            ThemeManager.getInstance().applyTags(this.itemView);
        }

        @Override
        public void onClick(View view) {
            if (FileListAdapter.this.listener != null) {
                FileListAdapter.this.listener.onItemClick(this.item, view);
            }

        }
    }
}
