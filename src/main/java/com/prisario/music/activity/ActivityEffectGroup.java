/*
 * Shows the audio effect groups in a grid whose first cell is a full-width header from
 * EffectGroupHeader. bindView builds the grid, attaches the adapter with the header view, binds
 * the current equalizer effect and registers for volume changes, which onDestroy removes again.
 * onCustomEvent rebinds the header and refreshes the adapter's in-use marks whenever an
 * EffectHolder arrives. Scrolling fades in the toolbar background, and rotating the screen
 * switches between 3 and 5 columns.
 */
package com.prisario.music.activity;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.EffectGroupAdapter;
import decoration.GridSpacingDecoration;
import equalizer.effect.EffectHolder;
import equalizer.EqualizerManager;
import app.effect.EffectGroupHeader;
import app.audio.AudioFocusHelper;
import app.theme.ThemeStyle;
import util.DensityUtil;
import util.DrawableUtils;
import util.ScreenUtil;
import util.SelectorUtil;
import util.StatusBarUtil;
import util.ViewUtil;

import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.SelectBox;
import com.prisario.music.view.recycle.OffsetGridLayoutManager;

import media.player.hd.video.player.R;

public class ActivityEffectGroup extends BaseActivity implements AudioFocusHelper.VolumeListener {
    private View toolbarParent;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    /**
     * Replaced by rebuildGrid; updateToolbarAlpha reads the scroll offset from it.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Kept so that the current decoration can be removed before another is added.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    private EffectGroupAdapter effectAdapter;
    private EffectGroupHeader effectPresenter;

    // Fades in the toolbar background over the first third of its height of scrolling
    private void updateToolbarAlpha() {
        // For example, a 300 px toolbar gives a maxOffset of 100, so a scroll of 40 gives an alpha
        // of 0.4 and a scroll of 250 gives 1; a height of 0, before layout, leaves the background
        // transparent.
        int maxOffset = toolbarParent.getHeight() / 3;
        float alpha = 0.0F;
        if (maxOffset > 0) {
            int scrollOffset = this.layoutManager.computeVerticalScrollOffset(null);
            if (scrollOffset > 0) {
                if (scrollOffset > maxOffset) {
                    alpha = 1.0f;
                } else {
                    alpha = ((float) scrollOffset) / maxOffset;
                }
            }
        }
        // Only the alpha of the dark base colour changes; 0.4 becomes 102 out of 255.
        toolbarParent.setBackgroundColor(ColorUtils.setAlphaComponent(0xFF1F1F1F, (int) (alpha * 255.0F)));
    }

    @Override
    public void onVolumeChanged() {
        // Keeps the header's volume slider in step with volume changes reported by
        // AudioFocusHelper.
        this.effectPresenter.refreshVolumeProgress();
    }

    public void rebuildGrid() {
        if (recyclerView == null) return;
        // Removing the old decoration first keeps the spacing from being applied twice when the
        // grid is rebuilt.
        if (this.itemDecoration != null) {
            recyclerView.removeItemDecoration(this.itemDecoration);
        }
        GridLayoutManager layoutManager = new OffsetGridLayoutManager(this, ScreenUtil.isLandscape(this) ? 5 : 3);
        // The header at position 0 spans the whole row
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? layoutManager.getSpanCount() : 1;
            }
        });
        // Spacing values are converted from dp so they scale with screen density.
        this.itemDecoration = new GridSpacingDecoration(layoutManager, DensityUtil.dp2px(this, 10.0f), DensityUtil.dp2px(this, 16.0f), DensityUtil.dp2px(this, 16.0f));
        this.recyclerView.addItemDecoration(this.itemDecoration);
        // Stored so that updateToolbarAlpha measures scrolling on the manager currently in use.
        this.layoutManager = layoutManager;
        this.recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public boolean interpretTag(ThemeStyle theme, Object tag, View view) {
        if ("groupBoost".equals(tag)) {
            int radius = DensityUtil.dp2px(this, 50.0F);
            int strokeWidth = DensityUtil.dp2px(this, 1.5F);
            // A pill-shaped outline with the same translucent fill in both states; the stroke and
            // the text switch to the link colour when selected.
            ViewUtil.setBackground(view, SelectorUtil.createSelectedDrawable(
                    DrawableUtils.createStrokeDrawable(radius, strokeWidth, 0xB3FFFFFF, 0x1affffff),
                    DrawableUtils.createStrokeDrawable(radius, strokeWidth, theme.getLinkColor(), 0x1affffff),
                    null));
            ((TextView) view).setTextColor(SelectorUtil.createSelectedColorList(0xB3FFFFFF, theme.getLinkColor()));
            return true;
        } else if ("groupEffectText".equals(tag)) {
            ((TextView) view).setTextColor(SelectorUtil.createSelectedColorList(0xB3FFFFFF, theme.getLinkColor()));
            return true;
        } else if ("groupSeek".equals(tag)) {
            SeekBar2 seekBar = (SeekBar2) view;
            seekBar.setThumbOverlayColor(ColorStateList.valueOf(theme.getLinkColor()));
            seekBar.setProgressDrawable(DrawableUtils.createProgressDrawable(0x80ffffff, theme.getLinkColor(), 10));
            return true;
        } else if ("groupSelectBox".equals(tag)) {
            ImageViewCompat.setImageTintList((SelectBox) view, SelectorUtil.createSelectedColorList(0xB3FFFFFF, theme.getLinkColor()));
            return true;
        } else if ("effectStroke".equals(tag)) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(DensityUtil.dp2px(this, 1.5f), theme.getLinkColor());
            drawable.setCornerRadius(DensityUtil.dp2px(this, 10.0f));
            ViewUtil.setBackground(view, drawable);
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    protected boolean isUseBlackStatusTextBar(ThemeStyle theme) {
        // Status bar text stays light for every theme, matching onThemeChanged below.
        return false;
    }

    @Override
    public void onThemeChanged(ThemeStyle theme) {
        StatusBarUtil.setStatusBarTextDark(this, false);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));

        this.toolbarParent = rootView.findViewById(R.id.toolbar_parent);
        this.toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.effect_group_recycle_view);
        // The grid is built before the adapter is attached, so the first layout already uses the
        // full-width header span.
        rebuildGrid();
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                ActivityEffectGroup.this.updateToolbarAlpha();
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The header is created before the adapter because the adapter takes the header's view as
        // its first cell.
        this.effectPresenter = new EffectGroupHeader(this, this.recyclerView);
        this.effectAdapter = new EffectGroupAdapter(getLayoutInflater(), this.effectPresenter.getView());
        this.recyclerView.setAdapter(this.effectAdapter);

        // Runs after effectAdapter is set, so the null check in onCustomEvent passes and the
        // header shows the current effect at once.
        onCustomEvent(new EffectHolder(EqualizerManager.getInstance().getCurrentEffect()));

        AudioFocusHelper.getInstance().addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_effect_group;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Keeps the existing layout manager and only changes its span count, using the same 5 or 3
        // column rule as rebuildGrid.
        super.onConfigurationChanged(newConfig);
        if (this.recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                if (this.itemDecoration != null) {
                    this.recyclerView.removeItemDecoration(this.itemDecoration);
                    // Removing and re-adding the same decoration makes the grid apply its spacing
                    // again.
                    this.recyclerView.addItemDecoration(this.itemDecoration);
                }
                ((GridLayoutManager) layoutManager).setSpanCount(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? 5 : 3);
            }
        }
    }

    @Override
    public void onCustomEvent(Object object) {
        super.onCustomEvent(object);
        // An EffectHolder that arrives before bindView has created the adapter is ignored here.
        if ((object instanceof EffectHolder) && this.effectAdapter != null) {
            this.effectPresenter.bind((EffectHolder) object);
            this.effectAdapter.refreshUseStates();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener added in bindView, so volume changes stop reaching a destroyed
        // activity.
        AudioFocusHelper.getInstance().removeListener(this);
        super.onDestroy();
    }
}
