/*
 * Shows a bottom sheet of three actions for a batch of media sets: hide from the list, add to a
 * playlist, and share. newInstance stores the list in ArgumentCache under the key "mediaSets" and
 * attaches an empty Bundle. readArguments reads it back from that same key, so both sides must use
 * the same key. getMenuItems builds the rows, and onItemClick picks the action by the clicked
 * row's text resource. The add and share actions gather the items of every set on the IO executor
 * before handing them on.
 */
package video.dialog2;

import android.os.Bundle;

import app.database.MediaDatabase;
import app.media.util.AppUtils;
import app.media.util.ClickThrottle;
import app.video.overlay.PlaylistManager;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.music.ActivityAddToPlayList;

import dialog.BottomRecyclerDialog;
import dialog.ThemedBottomListDialog;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import executor.BackgroundExecutor;

import util.ArgumentCache;
import util.ListUtil;
import common.MainThreadHandler;

public class FolderActionDialog extends ThemedBottomListDialog {

    /**
     * The sets acted on; only readArguments fills this field.
     */
    private List<MediaSet> mediaSets;

    public static FolderActionDialog newInstance(ArrayList<MediaSet> sets) {
        FolderActionDialog dialog = new FolderActionDialog();
        dialog.setArguments(new Bundle());
        // The list goes to the shared ArgumentCache instead of the Bundle, so only a lookup of the
        // same key in readArguments gets it back.
        ArgumentCache.put("mediaSets", sets);
        return dialog;
    }

    @Override
    public void readArguments(Bundle args) {
        mediaSets = (List<MediaSet>) ArgumentCache.get("mediaSets", false);
    }

    @Override
    protected List<BottomRecyclerDialog.MenuItem2> getMenuItems() {
        List<BottomRecyclerDialog.MenuItem2> items = new ArrayList<>();
        // Each row's text resource also identifies it in onItemClick, so two rows must never share
        // one.
        items.add(BottomRecyclerDialog.MenuItem2.create(R.string.hide_from_list, R.drawable.vector_manager_list));
        items.add(BottomRecyclerDialog.MenuItem2.create(R.string.add_to_list, R.drawable.ic_bottom_menu_add_to_list));
        items.add(BottomRecyclerDialog.MenuItem2.create(R.string.share, R.drawable.ic_bottom_menu_share));
        return items;
    }
    @Override
    protected String getTitle() {
        // The count picks singular or plural wording; e.g. 3 sets give the multiple-count string
        // filled with 3.
        if (ListUtil.size(mediaSets) == 1) {
            return ((BaseActivity)activity).getString(R.string.video_folder_count_single, 1);
        } else {
            return ((BaseActivity)activity).getString(R.string.video_folder_count_multiple, ListUtil.size(mediaSets));
        }
    }
    @Override
    protected void onItemClick(BottomRecyclerDialog.MenuItem2 item) {
        // The sheet closes first; the runnables below still read mediaSets and activity from this
        // instance afterwards.
        dismiss();
        switch (item.getTextRes()) {
            case R.string.hide_from_list:
                PlaylistManager.getInstance().setEnabled(false);
                VideoDialogs.showFolderHideListDialog(activity, mediaSets);
                break;
            case R.string.add_to_list:
                BackgroundExecutor.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The database queries run here on the IO thread; items of all sets are
                        // joined in set order, and duplicates across sets are kept.
                        List medias = new ArrayList();
                        for (int i = 0; i < mediaSets.size(); i++) {
                            medias.addAll(MediaDatabase.queryItemsInSet(1, (MediaSet) mediaSets.get(i), true));
                        }
                        // ClickThrottle gates the launch, so a recent click can stop the playlist
                        // screen from opening even after the query has run.
                        if (ClickThrottle.allowClick()) {
                            ActivityAddToPlayList.startWithItems(activity, medias);
                        }
                    }
                });
                break;
            case R.string.share:
                BackgroundExecutor.getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        final List medias = new ArrayList();
                        for (int i = 0; i < mediaSets.size(); i++) {
                            medias.addAll(MediaDatabase.queryItemsInSet(1, (MediaSet) mediaSets.get(i), true));
                        }
                        // Sharing is posted back to the main thread once the list is complete;
                        // medias is final so the inner runnable can capture it.
                        MainThreadHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                AppUtils.shareItems(activity, medias);
                            }
                        });
                    }
                });
                break;
        }
    }


}
