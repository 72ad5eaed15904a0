/*
 * Drives the lock-screen section: an on/off row for the music lock screen and a row picking a 12-
 * or 24-hour clock. Turning the lock screen on first checks permission state type 4; depending on
 * the result it asks for the overlay permission with request code 25 and stops, shows a dialog
 * that opens system settings, or goes straight on. A LockScreenEvent refreshes the row when the
 * setting changes elsewhere. All choices are stored in MusicPreferences.
 */
package app.preference;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import app.audio.ScreenReceiverHelper;
import app.event.LockScreenEvent;
import app.media.util2.DialogFactory;
import app.media.util2.MusicPreferences;
import app.permission.PermissionCallback;
import app.permission.PermissionChecker;
import permission.PermissionState;
import permission.PermissionUtils;
import dialog.AlertDialogHelper;
import refresh.AppRefresher;
import app.ui.dialog.DialogHelper;
import util.AppSettings;
import app.util.FlagUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

public class LockScreenPreferenceController extends BasePreferenceController implements View.OnClickListener {
    /**
     * Shared checker, used both to read permission state and to open the matching settings page.
     */
    private final PermissionChecker permissionChecker = PermissionChecker.getInstance();
    private PreferenceItemView lockScreenItem;
    private PreferenceItemView timeFormatItem;

    public LockScreenPreferenceController(BaseActivity baseActivity) {
        super(baseActivity);
        lockScreenItem = baseActivity.findViewById(R.id.preference_lock_screen);
        // The row starts on unless AppSettings reports the lock screen unsupported.
        lockScreenItem.setDefaultValue(!AppSettings.isLockScreenUnsupported());
        lockScreenItem.setOnClickListener(this);
        timeFormatItem = baseActivity.findViewById(R.id.preference_lock_time_format);
        timeFormatItem.setOnClickListener(this);
        refreshTimeFormat();
    }

    private void refreshTimeFormat() {
        // The stored format is an index into time_format_array, so it must stay within that
        // array's length or the lookup throws; index 1 picks the second entry.
        int index = MusicPreferences.getInstance().getLockTimeFormat();
        String[] timeFormat = activity.getResources().getStringArray(R.array.time_format_array);
        timeFormatItem.setSummeryOn(timeFormat[index]);
    }

    private void showLockScreenPermissionDialog(final PermissionState state) {
        AlertDialogHelper.AlertDialogBuilder builder = DialogFactory.createAlertBuilder(activity);
        builder.title = activity.getString(R.string.permission_title);
        builder.message = activity.getString(R.string.permission_lock_screen, state.getLabel());
        builder.positiveText = activity.getString(R.string.permission_open);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionChecker.openSettings(activity, state);
                // Clearing the lock-permission flag means later enable taps in onClick skip this
                // dialog, since it is only shown while the flag is set.
                MusicPreferences.getInstance().setLockPermission(false);
                AppRefresher.refresh();
            }
        };
        AlertDialogHelper.show(activity, builder);
    }

    @Override
    public void onEvent(Object e) {
        super.onEvent(e);
        if (e instanceof LockScreenEvent) {
            lockScreenItem.refresh(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses request code 25, the same code passed to requestOverlayPermission, so a grant arriving
        // here turns the lock screen on and starts the receiver.
        PermissionUtils.requestPermission(activity, 25, new PermissionCallback() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    MusicPreferences.getInstance().setLockScreen(true);
                    ScreenReceiverHelper.getInstance().start();
                    lockScreenItem.refresh(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preference_lock_time_format) {
            List<String> items = new ArrayList<>(2);
            items.add(activity.getString(R.string.time_format_12));
            items.add(activity.getString(R.string.time_format_24));
            DialogHelper.DialogConfig dialogConfig = DialogFactory.createListConfig(activity);
            dialogConfig.items = items;
            dialogConfig.checkedIndex = MusicPreferences.getInstance().getLockTimeFormat();
            dialogConfig.itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    AppRefresher.refresh();
                    // The list position is stored directly, so position 0 is the 12-hour entry and
                    // 1 the 24-hour entry, in the order added above; refreshTimeFormat then
                    // rereads it.
                    MusicPreferences.getInstance().setLockTimeFormat(position);
                    refreshTimeFormat();
                }
            };
            DialogHelper.showList(activity, dialogConfig);
        } else if (v.getId() == R.id.preference_lock_screen) {
            // The new value is the opposite of the stored one; permission checks apply only when
            // turning the lock screen on.
            boolean isLockScreen = !MusicPreferences.getInstance().isLockScreen();
            if (isLockScreen) {
                PermissionState permissionState = permissionChecker.checkState(activity, 4);
                // A missing permission only blocks enabling when it can be shown to the user
                if (permissionState.getStatus() != 0 && permissionState.getLabel() != null) {
                    // Status 1 with flag 2 in the type requests the overlay permission and returns
                    // before anything is saved, so the setting stays off until the onStart
                    // callback receives a grant.
                    if (permissionState.getStatus() == 1 && FlagUtil.hasFlag(permissionState.getType(), 2)) {
                        PermissionUtils.requestOverlayPermission(activity, activity.getString(R.string.permission_lock_screen, permissionState.getLabel()), 25);
                        return;
                    }
                    if (MusicPreferences.getInstance().isLockPermission()) {
                        // The dialog does not stop the flow: the setting is still saved as on
                        // below, and the dialog only offers to open settings.
                        showLockScreenPermissionDialog(permissionState);
                    }
                }
            }
            MusicPreferences.getInstance().setLockScreen(isLockScreen);
            ScreenReceiverHelper.getInstance().start();
            lockScreenItem.refresh(true);
        }
    }
}
