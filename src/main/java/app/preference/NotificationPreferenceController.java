/*
 * Manages the notification section: a row showing whether permission state type 32 is granted, a
 * switch for the old notification style and a switch for coloured notifications. The permission
 * row is re-read on every onResume, and clicking it shows a dialog that opens system settings.
 * Style switches send ACTION_NOTIFICATION_STYLE to MusicPlayService, but only while that service
 * is running, and the colour switch is enabled only when notifications are unsupported or the old
 * style is on.
 */
package app.preference;

import android.content.DialogInterface;
import android.view.View;

import app.media.util2.DialogFactory;
import app.media.util2.MusicPreferences;
import app.permission.PermissionChecker;
import permission.PermissionState;
import dialog.AlertDialogHelper;
import refresh.AppRefresher;
import util.AppSettings;
import util.ViewUtil;

import com.prisario.mediaplayer.service.MusicPlayService;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import media.player.hd.video.player.R;

public class NotificationPreferenceController extends BasePreferenceController implements PreferenceItemView.OnPreferenceChangedListener, View.OnClickListener {
    private final PermissionChecker permissionChecker = PermissionChecker.getInstance();
    private final PreferenceItemView notificationItem;
    private final PreferenceItemView oldNotificationItem;
    private final PreferenceItemView colorNotificationItem;

    public NotificationPreferenceController(BaseActivity baseActivity) {
        super(baseActivity);
        notificationItem = baseActivity.findViewById(R.id.preference_use_notification);
        oldNotificationItem = baseActivity.findViewById(R.id.preference_use_old_notification);
        colorNotificationItem = baseActivity.findViewById(R.id.preference_use_color_notification);
        // When AppSettings reports support the old-style switch is live; otherwise it is hidden
        // and never reports changes.
        if (AppSettings.isNotificationSupported()) {
            oldNotificationItem.setOnPreferenceChangedListener(this);
        } else {
            oldNotificationItem.setVisibility(View.GONE);
        }
        notificationItem.setOnClickListener(this);
        colorNotificationItem.setOnPreferenceChangedListener(this);
        // Runs once at construction with the old-style row's current selection, so the colour row
        // starts in the matching enabled state.
        updateColorNotificationState(oldNotificationItem.isSelected());
    }

    private void refreshNotificationState() {
        View container = activity.findViewById(R.id.preference_use_notification);
        // The previous checked state is read before it is overwritten, so the code can tell that
        // the permission has just become granted.
        boolean isChecked = ViewUtil.isChecked(container);
        PermissionState permissionState = permissionChecker.checkState(activity, 32);
        boolean isGranted = permissionState.getStatus() == 0;
        ViewUtil.setChecked(container, isGranted);
        // Only a change from unchecked to granted while the service runs asks it to rebuild its
        // notification; a grant already shown, or a stopped service, sends nothing.
        if (!isChecked && isGranted && MusicPlayService.isRunning()) {
            MusicPlayService.sendAction(activity, "ACTION_UPDATE_NOTIFICATION");
        }
    }

    private void updateColorNotificationState(boolean isOldNotification) {
        ViewUtil.setEnabledState(colorNotificationItem, !AppSettings.isNotificationSupported() || isOldNotification);
    }

    private void showNotificationPermissionDialog(final PermissionState state) {
        AlertDialogHelper.AlertDialogBuilder builder = DialogFactory.createAlertBuilder(activity);
        builder.title = activity.getString(R.string.float_window_permission_title);
        builder.message = activity.getString(R.string.notification_permission_tip, state.getLabel());
        builder.positiveText = activity.getString(R.string.permission_open);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionChecker.openSettings(activity, state);
                MusicPreferences.getInstance().setLockPermission(false);
                AppRefresher.refresh();
            }
        };
        AlertDialogHelper.show(activity, builder);
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView itemView, boolean isOn) {
        // Old-style changes first update the colour row; both rows then share the same send, and
        // any other row or a stopped service returns without sending.
        if (itemView.getId() == R.id.preference_use_old_notification) {
            updateColorNotificationState(isOn);
            if (!MusicPlayService.isRunning()) return;
        } else if (itemView.getId() != R.id.preference_use_color_notification || !MusicPlayService.isRunning())
            return;
        MusicPlayService.sendAction(activity, "ACTION_NOTIFICATION_STYLE");
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNotificationState();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preference_use_notification) {
            PermissionState state = PermissionState.create(32);
            showNotificationPermissionDialog(state);
        }
    }
}
