/*
 * Builds a bottom list menu of actions for one media item and runs the chosen one. readArguments
 * takes the item from the "music" argument, getMenuItems and getTitle read from it, and
 * onItemClick dispatches on the chosen entry's text resource. Some actions open further dialogs,
 * the delete confirmation and MusicDetailDialog, on the activity's fragment manager, while onClick
 * gives views with ids icon1 and icon2 direct share and detail shortcuts.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.music.ActivityAddToPlayList;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import app.action.ActionSelection;
import app.media.util.AppUtils;
import app.media.util2.RingtoneHelper;
import app.player.PlayerManager;

import dialog.BottomRecyclerDialog.MenuItem2;
import dialog.ThemedBottomListDialog;

import util.ClickUtils;

public class MusicItemMenuDialog extends ThemedBottomListDialog implements View.OnClickListener {
    private MediaItem mediaItem;

    public static MusicItemMenuDialog newInstance(MediaItem item) {
        MusicItemMenuDialog dialog = new MusicItemMenuDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", item);
        dialog.setArguments(bundle);
        return dialog;
    }


    /**
     * Selected items get three entries: remove from queue, delete and edit track info. Unselected
     * ones also get add to list, share and ringtone, six in all, in the order added here.
     */
    @Override protected List getMenuItems() {
        List<MenuItem2> list = new ArrayList<>();
        if(!mediaItem.isSelected()) list.add(MenuItem2.create(R.string.add_to_list, R.drawable.ic_bottom_menu_add_to_list));
        list.add(MenuItem2.create(R.string.remove_from_queue, R.drawable.ic_bottom_menu_remove));
        if(!mediaItem.isSelected()) {
            list.add(MenuItem2.create(R.string.share, R.drawable.ic_bottom_menu_share));
            list.add(MenuItem2.create(R.string.dlg_ringtone, R.drawable.ic_bottom_menu_ringtone));
        }
        list.add(MenuItem2.create(R.string.video_delete, R.drawable.ic_bottom_menu_delete));
        list.add(MenuItem2.create(R.string.edit_track_info, R.drawable.ic_bottom_menu_details));
        return list;
    }

    @Override protected void addTopView(LayoutInflater inflater, LinearLayout layout) {
        super.addTopView(inflater, layout);
    }


    @Override protected void onItemClick(MenuItem2 item) {
        // The menu closes first; add to list is then skipped when ClickUtils.canClick refuses,
        // while every other case runs.
        dismiss();
        BaseDialog dialog;
        switch(item.getTextRes()) {
            case R.string.add_to_list: if(ClickUtils.canClick()) ActivityAddToPlayList.start(activity, mediaItem); break;
            case R.string.remove_from_queue:
                PlayerManager.getInstance().removeItem(mediaItem);
                break;
            case R.string.share:
                AppUtils.shareItem(activity, mediaItem);
                break;
            case R.string.dlg_ringtone:
                // The ringtone request uses the item's MediaStore id rather than its path.
                RingtoneHelper.requestRingtone(activity, mediaItem.getMediaStoreId());
                break;
            case R.string.video_delete:
                // Nothing is deleted here: CommonDialog receives 1 and an ActionSelection holding
                // only this item.
                dialog = CommonDialog.newInstanceWithData(1, new ActionSelection().withItem(mediaItem));
                dialog.show(activity.getSupportFragmentManager(), null);
                break;
            case R.string.edit_track_info:
                dialog = MusicDetailDialog.newInstance(mediaItem);
                dialog.show(activity.getSupportFragmentManager(), null);
                break;
            default:
                break;
        }
    }

    @Override public void readArguments(Bundle arguments) {
        // getMenuItems and getTitle both dereference the item set here.
        mediaItem = arguments.getParcelable("music");
    }

    @Override protected String getTitle() {
        return mediaItem.getTitle2();
    }

    @Override public void onClick(View v) {
        // Other ids fall through without dismissing.
        switch(v.getId()) {
            case R.id.icon1:
                dismiss();
                AppUtils.shareItem(activity, mediaItem);
                break;
            case R.id.icon2:
                dismiss();
                MusicDetailDialog dialog = MusicDetailDialog.newInstance(mediaItem);
                dialog.show(activity.getSupportFragmentManager(), null);
                break;
        }
    }
}
