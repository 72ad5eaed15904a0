/*
 * Keeps the RennoVio row in sync: each onResume refreshes it, and onStart registers a callback for
 * permission request code 20 that sets it shown through RennoVioManager once granted.
 */
package app.preference;

import app.lrc.RennoVioManager;
import app.permission.PermissionCallback;
import permission.PermissionUtils;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceRennoVioItemView;

import media.player.hd.video.player.R;

public class RennoVioPreferenceController extends BasePreferenceController {
    public RennoVioPreferenceController(BaseActivity baseActivity) {
        super(baseActivity);
        rennoVioItem = activity.findViewById(R.id.preference_show_desk_lrc);
    }

    /**
     * Declared after the constructor but has no initializer, so the assignment made in the
     * constructor stays in place.
     */
    private PreferenceRennoVioItemView rennoVioItem;

    @Override
    public void onStart() {
        super.onStart();
        PermissionUtils.requestPermission(activity, 20, new PermissionCallback() {
            @Override
            public void onResult(boolean isGranted) {
                if (isGranted) {
                    RennoVioManager.getInstance().setShown(true);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        rennoVioItem.refresh();
    }
}
