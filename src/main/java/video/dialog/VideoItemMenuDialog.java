/*
 * Bottom sheet of actions for a single watched video: rename, download, copy link and delete. The
 * WatchItem travels as a Parcelable in the fragment arguments and is restored in readArguments.
 * That must run before getTitle and onItemClick, since both dereference watchItem. Rename and
 * delete open follow-up dialogs, while download and copy act at once.
 */
package video.dialog;

import android.os.Bundle;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.video.entity.WatchItem;

import java.util.ArrayList;
import java.util.List;

import app.download.DownloadUtils;
import app.media.util2.ClipboardHelper;
import app.watchhistory2.RenameVideoDialog;
import dialog.BottomRecyclerDialog;
import dialog.ThemedBottomListDialog;
import media.player.hd.video.player.R;
import util.ListUtil;

public class VideoItemMenuDialog extends ThemedBottomListDialog {
    private WatchItem watchItem;

    public static VideoItemMenuDialog newInstance(WatchItem videoItem) {
        VideoItemMenuDialog dialog = new VideoItemMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("watchItem", videoItem);
        dialog.setArguments(bundle);
        return dialog;
    }


    @Override
    protected List getMenuItems() {
        List<BottomRecyclerDialog.MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.rename, R.drawable.ic_bottom_menu_rename));
        menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.download, R.drawable.vector_dialog_menu_download));
        menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.video_download_copy_link, R.drawable.vector_copy_link));
        menuItems.add(BottomRecyclerDialog.MenuItem2.create(R.string.video_delete,  R.drawable.ic_bottom_menu_delete));
        return menuItems;

    }

    @Override
    protected void onItemClick(BottomRecyclerDialog.MenuItem2 menuItem2) {
        //重命名 ,下载 ,复制链接 ,删除
        BaseDialog dialog = null;
        // The sheet closes before any action, and a follow-up dialog is shown only after the
        // switch, on the activity's fragment manager with a null tag.
        dismiss();
        // Items are matched by their text resource, the first argument given to create in
        // getMenuItems.
        switch (menuItem2.getTextRes()) {
            case R.string.rename:
                dialog = RenameVideoDialog.newInstance(watchItem);
                break;
            case R.string.download:
                DownloadUtils.startDownload((BaseActivity) activity, watchItem.getUrl());
                break;
            case R.string.video_download_copy_link:
                ClipboardHelper.getInstance().copyLink(activity, watchItem.getUrl());
                break;
            case R.string.video_delete:
                // Delete reuses the list-based history confirmation by wrapping the single item in
                // a list.
                dialog = ConfirmDeleteHistoryDialog.newInstance(ListUtil.asList(watchItem));
                break;
        }
        if (dialog != null) {
            dialog.show(activity.getSupportFragmentManager(), null);
        }
    }


    @Override
    public void readArguments(Bundle args) {
        watchItem = args.getParcelable("watchItem");
    }

    @Override
    protected String getTitle() {
        // The video's name becomes the sheet title, so watchItem must already be restored.
        return watchItem.getName();
    }
}
