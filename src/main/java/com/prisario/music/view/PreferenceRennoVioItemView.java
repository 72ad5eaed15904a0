package com.prisario.music.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.lrc.RennoVioManager;
import app.media.util2.MusicPreferences;
import media.player.hd.video.player.R;
import permission.PermissionUtils;

/**
 * The desktop lyrics switch of the settings. Turning it on needs the overlay permission; the tip
 * asks for it under request code 20, which the settings screen answers when the user is back.
 */
public class PreferenceRennoVioItemView extends PreferenceItemView {

    public PreferenceRennoVioItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelected()) {
                    RennoVioManager.getInstance().setShown(false);
                } else if (PermissionUtils.hasOverlayPermission(getContext())) {
                    RennoVioManager.getInstance().setShown(true);
                } else if (getContext() instanceof Activity) {
                    PermissionUtils.requestOverlayPermission((Activity) getContext(),
                            getContext().getString(R.string.float_window_permission_tip), 20);
                }
                refresh();
            }
        });
        refresh();
    }

    /**
     * Shows whether the desktop lyrics are on.
     */
    public void refresh() {
        setSelected(MusicPreferences.getInstance().isShowDesktopLyrics());
    }
}
