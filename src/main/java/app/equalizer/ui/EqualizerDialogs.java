/*
 * Static helpers that open the equalizer's dialogs, each acting on the EqualizerManager singleton
 * and its current preset. The reverb picker shows the current reverb as checked, applies the
 * tapped one and then tells an optional listener. The two effect menus always offer rename, and
 * offer delete only for effects that are not presets. The reset confirmation resets the manager
 * and then asks the equalizer activity to redraw its controls. The rename and save dialogs are
 * fragments shown through the activity's support fragment manager, so those paths need a
 * BActivity.
 */
package app.equalizer.ui;

import equalizer.EqualizerManager;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import app.playlist.menu.RenameEffectDialog;
import app.playlist.menu.SaveEffectDialog;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.video.VideoPlayActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.player.hd.video.player.R;

import util.ToastUtil;

import dialog.AlertDialogHelper;
import refresh.AppRefresher;
import app.ui.dialog.DialogHelper;

import app.media.util2.DialogFactory;
import app.media.util2.VideoViewHelper;

public abstract class EqualizerDialogs {

    public static void showPresetChooser(final BActivity activity) {
        // The save dialog gets the result of copy() on the current preset's current effect, not
        // the live effect object, and is shown with a null tag.
        SaveEffectDialog.newInstance(EqualizerManager.getInstance().getCurrentPreset().getCurrentEffect().copy()).show(activity.getSupportFragmentManager(), null);
    }

    public static void showReverbPicker(final Activity activity, final ReverbListener listener) {
        // The tapped list position is passed straight to setReverb, so the order of the
        // equalizer_free_verb array must match the manager's reverb indices.
        List<String> items = Arrays.asList(activity.getResources().getStringArray(R.array.equalizer_free_verb));
        DialogHelper.DialogConfig config = DialogFactory.createDialogConfig(activity);
        config.title = activity.getString(R.string.equalizer_reverb_msg);
        config.items = items;
        // The manager's current reverb index decides which row is drawn as checked, so the dialog
        // opens on the active choice.
        config.checkedIndex = EqualizerManager.getInstance().getReverbIndex();
        config.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // The dialog is dismissed before the reverb is applied, and the listener is called
                // last with the same position.
                AppRefresher.dismissDialog(activity, config);
                EqualizerManager.getInstance().setReverb(position, true);
                // The listener is optional, and a null listener only skips the notification.
                if (listener != null) {
                    listener.onSelected(position);
                }
            }
        };
        DialogHelper.show(activity, config);
    }

    public static void showEffectMenu(final Activity activity, final Effect effect) {
        // Rename is always at position 0, and delete is added at position 1 only for non-preset
        // effects, so a preset's menu can never report position 1.
        List<String> items = new ArrayList<>(2);
        items.add(activity.getString(R.string.rename));
        if (!effect.isPreset()) {
            items.add(activity.getString(R.string.delete));
        }

        DialogHelper.DialogConfig config = DialogFactory.createDialogConfig(activity);
        config.title = activity.getString(R.string.equalizer_edit);
        config.items = items;

        config.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                AppRefresher.dismissDialog(activity, config);
                if (position == 0) {
                    // The cast is needed because showRenameEffect uses the support fragment
                    // manager, which only BActivity provides.
                    showRenameEffect((BActivity) activity, effect);
                } else if (position == 1) {
                    // Delete removes the effect from the current preset's list and then shows the
                    // success toast.
                    EqualizerManager.getInstance().getCurrentPreset().remove(effect);
                    showToast(activity, R.string.delete_success);
                }
            }
        };
        DialogHelper.show(activity, config);
    }

    private static void showToast(Activity activity, int resId) {
        ToastUtil.show(activity,resId);
    }

    private static void showRenameEffect(BActivity activity, Effect effect) {
        RenameEffectDialog.newInstance(effect).show(activity.getSupportFragmentManager(), null);
    }

    /**
     * 重置确认
     *
     */
    public static void showResetConfirm(final ActivityEqualizer activity) {
        // Only the positive button gets a listener, so Cancel just closes the dialog and changes
        // nothing.
        AlertDialogHelper.AlertDialogBuilder builder = DialogFactory.createAlertBuilder(activity);
        builder.title = activity.getString(R.string.equalizer_reset);
        builder.message = activity.getString(R.string.equalizer_reset_message);
        builder.positiveText = activity.getString(R.string.ok);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // AppRefresher.refresh runs first, then the manager resets, and refreshControls
                // runs last so the screen shows the values after the reset.
                AppRefresher.refresh();
                EqualizerManager.getInstance().reset();
                activity.refreshControls();
            }
        };
        AlertDialogHelper.show(activity, builder);
    }

    /**
     * Called after setReverb has been applied, with the tapped list position as the reverb index.
     */
    public interface ReverbListener {
        void onSelected(int index);
    }

    /**
     * This works like showEffectMenu but uses the video_delete label and adds a dismiss hook for
     * the video player.
     */
    public static void showVideoEffectMenu(final Activity activity, final Effect effect) {
        List<String> items = new ArrayList<>(2);
        items.add(activity.getString(R.string.rename));
        if (!effect.isPreset()) {
            items.add(activity.getString(R.string.video_delete));
        }

        DialogHelper.DialogConfig config = DialogFactory.createDialogConfig(activity);
        config.title = activity.getString(R.string.equalizer_edit);
        config.items = items;

        config.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                AppRefresher.dismissDialog(activity, config);
                if (position == 0) {
                    showRenameEffect((BActivity) activity, effect);
                } else if (position == 1) {
                    // delete effect
                    EqualizerManager.getInstance().getCurrentPreset().remove(effect);
                    showToast(activity, R.string.delete_success);
                }
            }
        };
        // The hook runs on every dismissal, whether from an item tap or a cancel, and touches the
        // screen flags only when the host is a VideoPlayActivity.
        config.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (activity instanceof VideoPlayActivity) {
                    VideoViewHelper.setFullscreenFlags(activity, true);
                }
            }
        };
        DialogHelper.show(activity, config);
    }
}
