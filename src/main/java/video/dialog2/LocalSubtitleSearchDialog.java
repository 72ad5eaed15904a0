/*
 * Lets the user browse folders on device storage and pick a file, which LyricHelper.renameItem
 * then attaches to a media item. Browsing starts in the folder that holds the item's file.
 * onFileSelected descends into directories. The header row calls navigateUp, which climbs one
 * folder at a time until it reaches a storage root and then shows a prebuilt list of all storage
 * roots. createDefaultData builds the listing from currentPath, onDataLoaded hands it to
 * FileAdapter, and every change of currentPath here is followed by refreshContent. In every
 * FileData built here, name holds the full path and path holds the label shown.
 */
package video.dialog2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.lyric2.LyricHelper;
import app.media.util2.FileScanner;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;

import com.prisario.mediaplayer.entity.FileData;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseDialog;
import com.lb.library.storage.StorageHelper;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import util.DrawableUtils;
import util.FileUtil;
import util.ListUtil;
import util.ScreenUtil;
import util.ViewUtil;

public class LocalSubtitleSearchDialog extends BaseDialog {
    private RecyclerView recyclerView;
    private FileAdapter adapter;
    private FileData currentFile;
    private FileData rootFile;

    /**
     * Absolute paths of the storage volumes; onCreateView replaces this list before any root check
     * runs.
     */
    private List storageRoots = new ArrayList();
    private String currentPath;
    private MediaItem mediaItem;
    private TextView pathView;

    /**
     * Going up is allowed everywhere except at a path that exactly equals a storage root, compared
     * as strings by TextUtils.equals.
     */
    private boolean canGoUp() {
        return !isStorageRoot(currentPath);
    }

    private boolean isStorageRoot(String path) {
        for (int i = 0; i < storageRoots.size(); i++) {
            String root = (String) storageRoots.get(i);
            if (TextUtils.equals(root, path)) return true;
        }
        return false;
    }

    public static LocalSubtitleSearchDialog newInstance(MediaItem mediaItem) {
        LocalSubtitleSearchDialog dialog = new LocalSubtitleSearchDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", mediaItem);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The item comes back from the Bundle key "data" set by newInstance; the parent folder of
        // its path is both the first path shown and the first folder listed.
        mediaItem = getArguments().getParcelable("data");
        View view = inflater.inflate(R.layout.layout_dialog_local_subtitle_search, null);
        pathView = view.findViewById(R.id.path);
        pathView.setText(FileUtil.parentPath(mediaItem.getPath2()));
        recyclerView = view.findViewById(R.id.recyclerview);
        initRecyclerView();
        currentPath = FileUtil.parentPath(mediaItem.getPath2());
        // Storage roots must be loaded before loadRootFiles, which builds its entries from this
        // list.
        storageRoots = StorageHelper.getStoragePaths(activity);
        loadRootFiles();
        refreshContent();
        return view;
    }

    private void onFileSelected(FileData file) {
        if (file.isDirectory()) {
            // A folder keeps its full path in name, so that path becomes the new currentPath
            // directly.
            currentPath = file.getName();
            pathView.setText(currentPath);
            refreshContent();
        } else {
            // For a file, its full path goes to LyricHelper.renameItem together with the media
            // item, and then the dialog closes.
            LyricHelper.renameItem(mediaItem, file.getName());
            dismiss();
        }
    }

    // At a storage root, going up shows the list of storage roots
    private void navigateUp() {
        // At a root, the prebuilt rootFile is shown without reloading and currentPath is left
        // unchanged; tapping a root then sets currentPath afresh. rootFile is not visible, so no
        // header row appears and navigateUp cannot be reached from the root list.
        if (!canGoUp()) {
            pathView.setText(R.string.video_left_menu_directory);
            adapter.setData(rootFile);
            return;
        }
        // Otherwise the dialog moves one level up, shows the new path and reloads.
        currentPath = FileUtil.parentPath(currentPath);
        pathView.setText(currentPath);
        refreshContent();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FileAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void loadRootFiles() {
        rootFile = new FileData();
        List fileList = new ArrayList();
        for (int i = 0; i < storageRoots.size(); i++) {
            FileData fileData = new FileData();
            String path = (String) storageRoots.get(i);
            fileData.setName(path);
            // The label is the internal-storage string when FileScanner flags the path as the root
            // folder, otherwise the last segment of the path; the full path stays in name for
            // navigation.
            fileData.setPath(FileScanner.isRootFolder(path) ? activity.getResources().getString(R.string.internal_storage) : FileUtil.fileName(path));
            fileData.setDirectory(true);
            fileList.add(fileData);
        }
        rootFile.setDirectory(true);
        rootFile.setItems(fileList);
        // Not visible means FileAdapter shows no header row, so the list of roots has no up entry
        // above it.
        rootFile.setVisible(false);
    }

    @Override
    protected Object createDefaultData(Object data) {
        // Builds the listing for currentPath: name keeps the raw path for navigation, path gets
        // its display form, and the items come from FileScanner.listFolderFiles. The data argument
        // is not used.
        FileData root = new FileData();
        root.setName(currentPath);
        root.setPath(FileUtil.displayPath(currentPath, true));
        root.setItems(FileScanner.listFolderFiles(currentPath));
        root.setDirectory(true);
        return root;
    }

    @Override
    protected void onDataLoaded(Object loadData, Object data) {
        // Keeps the loaded folder and rebinds the adapter, which shows a header row only when this
        // FileData is visible.
        currentFile = (FileData) data;
        adapter.setData(currentFile);
    }

    @Override
    public boolean interpretTag(ThemeStyle theme, Object tag, View view) {
        // Each handled tag returns true to stop default handling, and unknown tags fall through to
        // the base interpreter; the colours depend on dark mode and on whether the theme is light.
        if ("dialogView".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(isDarkMode() ? -1 : theme.getTabColor());
            }
            return true;
        } else if ("dialogMessage".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor((isDarkMode() || !theme.isLightTheme()) ? -2130706433 : Integer.MIN_VALUE);
            }
            return true;
        } else if ("itemBackground".equals(tag)) {
            ViewUtil.setBackground(view, DrawableUtils.createRoundRectDrawable(0, isDarkMode() ? 872415231 : theme.getPrimaryColor()));
            return true;
        } else if ("itemTextExtraColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor((isDarkMode() || !theme.isLightTheme()) ? -855638017 : -872415232);
            } else if (view instanceof ImageView) {
                ViewUtil.setImageTint((ImageView) view, (isDarkMode() || !theme.isLightTheme()) ? -855638017 : -872415232);
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    protected int getDialogWidth(Configuration newConfig) {
        // The dialog is 90% of the screen width; e.g. a 1080 px screen gives 972 px.
        return (int) (((float) ScreenUtil.getScreenWidth(activity)) * 0.9f);
    }


    class FileAdapter extends RecyclerView.Adapter {

        private FileData data;
        private List items;
        private boolean showHeader;
        private int headerType = 0;
        private int itemType = 1;

        @Override
        public int getItemCount() {
            // The header adds one row when shown; e.g. 5 files with a header give 6 rows.
            return ListUtil.size(items) + (showHeader ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0 && showHeader) {
                return headerType;
            }
            return itemType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // With a header, adapter position p binds items[p-1], so position 1 shows the first
            // file.
            if (position == 0 && showHeader) {
                ((HeaderViewHolder) holder).bindHeader();
            } else {
                ((FileViewHolder) holder).bind(showHeader ? (FileData) items.get(position - 1) : (FileData) items.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == headerType) {
                View itemView = activity.getLayoutInflater().inflate(R.layout.item_search_local_subtitle_header_layout, parent, false);
                return new HeaderViewHolder(itemView);
            } else {
                View itemView = activity.getLayoutInflater().inflate(R.layout.item_search_local_subtitle_layout, parent, false);
                return new FileViewHolder(itemView);
            }
        }

        private void setData(FileData data) {
            this.data = data;
            // Replaces the whole data set and redraws every row; the header flag is read from the
            // FileData each time.
            this.items = data.getItems();
            this.showHeader = data.isVisible();
            notifyDataSetChanged();
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView nameView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            itemView.setOnClickListener(this);
            ThemeManager.getInstance().applyInterpreter(itemView, LocalSubtitleSearchDialog.this);
        }

        public void bindHeader() {

        }

        @Override
        public void onClick(View v) {
            // The header row acts as the up control.
            navigateUp();
        }
    }

    class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private FileData data;
        private TextView nameView;
        private ImageView iconView;

        public FileViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            iconView = itemView.findViewById(com.google.android.flexbox.R.id.icon);
            itemView.setOnClickListener(this);
            ThemeManager.getInstance().applyInterpreter(itemView, LocalSubtitleSearchDialog.this);
        }

        public void bind(FileData data) {
            this.data = data;
            // Shows the label kept in path and picks a folder icon or a subtitle icon from
            // isDirectory.
            nameView.setText(data.getPath());
            iconView.setImageResource(data.isDirectory() ? R.drawable.vector_item_folder : R.drawable.vector_subtile_file);
        }

        @Override
        public void onClick(View v) {
            onFileSelected(data);
        }
    }
}
