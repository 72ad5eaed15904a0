/*
 * Settings screen assembled from preference controller sections, which loops over sections forward
 * theme changes, custom events, resume, restart and destroy to. bindView builds the toolbar and
 * the section list and restores the scroll position. onSaveInstanceState stores that position as a
 * fraction of the content height. interpretTag supplies the colors for tagged backgrounds, rounded
 * section blocks and select boxes.
 */
package com.prisario.music.activity.music;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import app.preference.AboutPreferenceController;
import app.preference.BasePreferenceController;
import app.preference.RennoVioPreferenceController;
import app.preference.DisplayPreferenceController;
import app.preference.EqualizerPreferenceController;
import app.preference.HiddenFolderPreferenceController;
import app.preference.LockScreenPreferenceController;
import app.preference.NotificationPreferenceController;
import app.preference.PlayerPreferenceController;
import app.preference.PlaylistPreferenceController;
import app.theme.ThemeStyle;
import util.ColorUtil;
import util.DensityUtil;
import util.StatusBarUtil;
import util.ViewUtil;

import com.prisario.music.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

public class SettingActivity extends BaseActivity {
    private ScrollView scrollView;
    /**
     * Controllers in the order added in bindView; each forwarding loop visits them in this order.
     */
    private final List sections = new ArrayList();

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        int lumpColor = Color.WHITE;
        int backgroundColor = 436207616;
        if ("background".equals(tag)) {
            if (!themeStyle.isLightTheme()) {
                backgroundColor = Color.TRANSPARENT;
            }
            view.setBackgroundColor(backgroundColor);
            return true;
        } else if ("settingLumpBackgroundColor".equals(tag)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            if (!themeStyle.isLightTheme()) {
                lumpColor = 436207616;
            }
            gradientDrawable.setColor(lumpColor);
            gradientDrawable.setCornerRadius(DensityUtil.dp2px(view.getContext(), 8.0f));
            ViewUtil.setBackground(view, gradientDrawable);
            return true;
        } else if ("selectBox".equals(tag)) {
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                int normalColor = themeStyle.isLightTheme() ? -4342339 : Color.WHITE;
                // The disabled color is the normal color at half its alpha, truncated: white has
                // alpha 255, giving 127.
                int disabledColor = ColorUtils.setAlphaComponent(normalColor, (int) (((float) Color.alpha(normalColor)) * 0.5f));
                ImageViewCompat.setImageTintList(imageView, ColorUtil.selectedColorListWithDisabled(normalColor, themeStyle.getLinkColor(), disabledColor));
            }
            return true;
        } else {
            return super.interpretTag(themeStyle, tag, view);
        }
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        // Controllers are themed after the activity itself.
        for (BasePreferenceController section : (List<BasePreferenceController>) this.sections) {
            section.onThemeChanged(themeStyle);
        }
    }

    @Override
    protected void bindView(View view, Bundle bundle) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.slidingmenu_setting);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingActivity.this.onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_setting);
        // Cleared first so a repeated bind does not register each controller twice.
        this.sections.clear();
        this.sections.add(new PlayerPreferenceController(this));
        this.sections.add(new RennoVioPreferenceController(this));
        this.sections.add(new EqualizerPreferenceController(this));
        this.sections.add(new HiddenFolderPreferenceController(this));
        this.sections.add(new LockScreenPreferenceController(this));
        this.sections.add(new NotificationPreferenceController(this));
        this.sections.add(new AboutPreferenceController(this));
        this.sections.add(new PlaylistPreferenceController(this));
        this.sections.add(new DisplayPreferenceController(this));
        this.scrollView = (ScrollView) findViewById(R.id.setting_scroll_view);
        if (bundle != null) {
            // Restore the scroll position once the layout has been measured
            final float scrollPercent = bundle.getFloat("scrollPercent", 0.0f);
            this.scrollView.post(new Runnable() {
                @Override
                public void run() {
                    int height = SettingActivity.this.scrollView.getHeight();
                    // Inverse of onSaveInstanceState: the saved fraction marks the bottom edge of
                    // the viewport, so subtracting the viewport height gives the top. With 3000 px
                    // of content, a 1000 px viewport and a fraction of 0.5, the view scrolls to
                    // 500.
                    SettingActivity.this.scrollView.scrollTo(0, (int) ((((float) SettingActivity.this.scrollView.getChildAt(0).getHeight()) * scrollPercent) - ((float) height)));
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing before inflating keeps items from appearing twice when the menu is rebuilt.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_activity_setting, menu);
        return true;
    }

    @Override
    public void onCustomEvent(Object event) {
        super.onCustomEvent(event);
        for (BasePreferenceController section : (List<BasePreferenceController>) this.sections) {
            section.onEvent(event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (BasePreferenceController section : (List<BasePreferenceController>) this.sections) {
            section.onDestroy();
        }
    }

    @Override
    protected void onRestart() {
        // Controllers get onStart only from here, on return from the stopped state; this class
        // does not forward the first start.
        super.onRestart();
        for (BasePreferenceController section : (List<BasePreferenceController>) this.sections) {
            section.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (BasePreferenceController section : (List<BasePreferenceController>) this.sections) {
            section.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (this.scrollView != null) {
            int scrollY = this.scrollView.getScrollY();
            int height = this.scrollView.getHeight();
            int childHeight = this.scrollView.getChildAt(0).getHeight();
            if (childHeight > 0) {
                bundle.putFloat("scrollPercent", ((float) (height + scrollY)) / ((float) childHeight));
            }
        }
    }
}
