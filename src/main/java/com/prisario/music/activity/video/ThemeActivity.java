/*
 * Theme picker: a horizontally paged RecyclerView shows large previews of each ColorTheme, and a
 * bottom strip of thumbnails mirrors it. Both adapters index the same themes list from
 * ColorThemeFactory, and selectedTheme is the shared candidate. Page snaps and thumbnail taps both
 * funnel into onPageSelected, which updates the candidate, scrolls the strip and restyles the
 * preview, overlay and use button. bindView must fill themes and selectedTheme before setupViews,
 * because the runnable posted there reads both. The use button applies the candidate through
 * ThemeManager and closes the screen.
 */
package com.prisario.music.activity.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ffmpegtrimlib.util.ObjectUtils;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PageScrollListener;
import com.prisario.music.view.PageSnapHelper;
import com.prisario.music.view.SkinImageView;
import com.prisario.music.view.recycle.SmoothLinearLayoutManager;

import app.media.util.AdManager;
import app.media.util2.VideoPlayerPrefs;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.theme2.ColorTheme;
import app.theme2.ColorThemeFactory;

import image.glide2.ImageLoadUtils;

import java.util.List;
import java.util.Objects;

import media.player.hd.video.player.R;

import util.DensityUtil;
import util.DrawableUtils;
import util.ColorUtil;
import util.ListUtil;
import util.ScreenUtil;
import util.ViewUtil;

public class ThemeActivity extends BaseActivity implements PageSnapHelper.OnPageSelectedListener, View.OnClickListener {
    private CustomToolbarLayout toolbarLayout;
    private RecyclerView bottomRecyclerView;
    private SmoothLinearLayoutManager bottomLayoutManager;
    private BottomThemeAdapter bottomAdapter;
    private RecyclerView viewPager;

    /**
     * Candidate theme shown in the picker, not yet applied; both view holders compare against it
     * with equals to decide what to highlight.
     */
    private ColorTheme selectedTheme;


    private View overlay;

    private TextView useThemeView;
    /**
     * Position i in either RecyclerView and every page index from the snap helper refer to
     * themes.get(i).
     */
    private List<ColorTheme> themes;

    private ThemeSelectAdapter themeAdapter;
    private PageSnapHelper pagerSnapHelper;
    private SkinImageView skinImage;

    private Drawable getPreviewDrawable(ColorTheme theme) {
        // The 12 dp corner radius is converted to pixels; the bottom thumbnails build their
        // drawables with the same radius.
        return theme.createRoundedDrawable(DensityUtil.dp2px(this, 12.0f));
    }

    private void setupViews() {
        bottomLayoutManager = new SmoothLinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        bottomLayoutManager.setSmoothEnabled(true);
        bottomRecyclerView = findViewById(R.id.bottom_recyclerview);
        bottomRecyclerView.setLayoutManager(bottomLayoutManager);
        bottomAdapter = new BottomThemeAdapter();
        bottomRecyclerView.setAdapter(bottomAdapter);

        viewPager = findViewById(R.id.viewpager);
        // Each side gets 15% of the screen width as padding, so the centered page is narrower. For
        // example, a 1080 px screen gives 162 px on each side and leaves 756 px for the page.
        int paddingHorizontal = (int) (ScreenUtil.getScreenWidth(this) * 0.15f);
        viewPager.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        themeAdapter = (new ThemeSelectAdapter(this));
        viewPager.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        viewPager.setLayoutManager(layoutManager);
        // The snap helper reports settled pages back to this activity through onPageSelected.
        pagerSnapHelper = new PageSnapHelper(this);
        pagerSnapHelper.attachToRecyclerView(viewPager);

        PageScrollListener scrollListener = new PageScrollListener();
        viewPager.addOnScrollListener(scrollListener);
        viewPager.setAdapter(themeAdapter);
        // Posted so it runs after the first layout pass. indexOf returns -1 when the candidate is
        // not in the list, and Math.max turns that into 0, so the picker opens on the first theme.
        // onPageSelected then replaces selectedTheme with themes.get(0).
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                int index = Math.max(0, themes.indexOf(selectedTheme));
                viewPager.scrollToPosition(index);
                pagerSnapHelper.setCurrentPage(index);
                onPageSelected(index);
                bottomLayoutManager.smoothScrollTo(bottomRecyclerView, index);
            }
        });
    }

    private void applyButtonStyle(ThemeStyle themeStyle, TextView btn) {
        // The button gets a 24 dp pill-shaped selector built from the theme's link color. Its text
        // color state list is built from white and the theme's accent color.
        int radius = DensityUtil.dp2px(this, 24.0f);
        Drawable accentDrawable = DrawableUtils.createRoundSelector(themeStyle.getLinkColor(), 452984831, radius);
        btn.setTextColor(ColorUtil.createColorStateList(Color.WHITE, themeStyle.getAccentColor()));
        ViewUtil.setBackground(btn, accentDrawable);
    }

    private void applyTheme(ColorTheme theme) {
        boolean shadowMode = theme.isShadowEnabled();
        // Shadow-enabled themes get the white_10 overlay; the rest get i_black_33.
        overlay.setBackgroundColor(getResources().getColor(shadowMode ? R.color.white_10 : R.color.i_black_33));
        skinImage.setImageDrawable(getPreviewDrawable(theme));
        updateUseButton(theme);
        // Passes the candidate, not the applied style, to onThemeChanged, which here only defers
        // to the base class.
        onThemeChanged(theme);
    }

    private void updateUseButton(ThemeStyle theme) {
        // Shows "in use" only when the candidate equals ThemeManager's current style; any other
        // theme shows "use".
        useThemeView.setText(ObjectUtils.equals(theme, ThemeManager.getInstance().getCurrentStyle()) ? getResources().getString(R.string.in_use) : getResources().getString(R.string.use));
        applyButtonStyle(theme, useThemeView);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ThemeActivity.class));
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        // "applyButton" reuses the same styling as the use button. "shadow" always gets one fixed
        // background color, whatever the style.
        if ("applyButton".equals(tag)) {
            applyButtonStyle(themeStyle, (TextView) view);
            return true;
        } else if ("shadow".equals(tag)) {
            themeStyle.isToolbarVisible();
            view.setBackgroundColor(855638016);
            return true;
        } else {
            return super.interpretTag(themeStyle, tag, view);
        }
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
    }

    @Override
    protected void bindView(View container, Bundle savedInstanceState) {
        toolbarLayout = container.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setTitleWithBack(this, getString(R.string.theme));
        overlay = findViewById(R.id.overlay);
        // The cast fails if the current style is not a ColorTheme. A flat theme is swapped for
        // the factory's last theme before the pager opens.
        selectedTheme = (ColorTheme) ThemeManager.getInstance().getCurrentStyle();
        if (selectedTheme.isFlat()) {
            selectedTheme = (ColorTheme) ColorThemeFactory.getInstance().getLastTheme();
        }
        themes = ColorThemeFactory.getInstance().getThemes();
        useThemeView = findViewById(R.id.use_theme);
        useThemeView.setOnClickListener(this);
        skinImage = findViewById(R.id.skin_image);
        setupViews();
        // The interstitial is requested only on a fresh start, not when the activity is recreated
        // with saved state.
        if (savedInstanceState == null) {
            AdManager.showVideoInterstitial(this, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.use_theme) {
            // Night mode during playback is switched off before the chosen theme is applied.
            if (VideoPlayerPrefs.getInstance().isPlayingNightMode()) {
                VideoPlayerPrefs.getInstance().setPlayingNightMode(false);
            }
            // The apply runs asynchronously and finish follows at once, so this screen does not
            // wait for the style change to complete.
            ThemeManager.getInstance().applyStyleAsync(selectedTheme);
            finish();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // -1 means the snap helper found no page; the current selection is kept.
        if (position == -1) {
            return;
        }
        selectedTheme = themes.get(position);
        scrollBottomTo(position);
        applyTheme(selectedTheme);
    }

    /**
     * The data-set refresh is posted after the scroll starts, so every thumbnail rebinds and moves
     * its selection markers to the new selectedTheme.
     */
    private void scrollBottomTo(int position) {
        bottomLayoutManager.smoothScrollTo(bottomRecyclerView, position);
        bottomRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                bottomAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Thumbnail in the bottom strip; tapping it drives the large pager to the same theme.
     */
    private class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ColorTheme theme;
        private ImageView themeImage;
        private ImageView selectBackground;
        private ImageView selectForeground;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            themeImage = itemView.findViewById(R.id.item_theme_image);
            selectBackground = itemView.findViewById(R.id.item_theme_select_background);
            selectForeground = itemView.findViewById(R.id.item_theme_select_foreground);
            itemView.setOnClickListener(this);
        }

        public void bindTheme(ColorTheme theme, int position) {
            this.theme = theme;
            ImageLoadUtils.loadDrawable(themeImage, theme.createRoundedDrawable(DensityUtil.dp2px(ThemeActivity.this, 12.0f)));
            ViewUtil.setImageTint(selectBackground, theme.getLinkColor());
            // Only the holder whose theme equals selectedTheme shows the markers; their background
            // is tinted with that theme's link color.
            boolean selected = Objects.equals(selectedTheme, theme);
            selectBackground.setVisibility(selected ? View.VISIBLE : View.GONE);
            selectForeground.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // A tap on the already selected thumbnail does nothing. Otherwise the pager jumps
            // without animation, and the snap helper's current page is synced so its next snap
            // starts from the right index.
            if (!selectedTheme.equals(theme)) {
                selectedTheme = theme;
                int index = themes.indexOf(selectedTheme);
                viewPager.scrollToPosition(index);
                pagerSnapHelper.setCurrentPage(index);
                onPageSelected(index);
            }
        }
    }

    /**
     * Bottom strip adapter; it reads themes directly, so it sees the same order as the pager.
     */
    private class BottomThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {

        @NonNull
        @Override
        public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ThemeViewHolder(getLayoutInflater().inflate(R.layout.activity_theme_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
            holder.bindTheme(themes.get(position), position);
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(themes);
        }
    }

    /**
     * Adapter for the large paged previews, one full preview per theme.
     */
    class ThemeSelectAdapter extends RecyclerView.Adapter<ThemeSelectAdapter.ThemeSelectViewHolder> {
        private final LayoutInflater inflater;

        public ThemeSelectAdapter(BaseActivity activity) {
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(themes);
        }

        @NonNull
        @Override
        public ThemeSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ThemeSelectViewHolder(inflater.inflate(R.layout.activity_theme_select_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ThemeSelectViewHolder holder, int position) {
            holder.bindTheme(themes.get(position));
        }

        class ThemeSelectViewHolder extends RecyclerView.ViewHolder {
            private final ImageView skinImage;
            private final View overlay;
            private final ImageView normalText;
            private final ImageView themeText;
            private ColorTheme theme;

            public ThemeSelectViewHolder(@NonNull View itemView) {
                super(itemView);
                skinImage = itemView.findViewById(R.id.item_skin_image);
                overlay = itemView.findViewById(R.id.item_skin_overlay);
                normalText = itemView.findViewById(R.id.item_skin_text_normal);
                themeText = itemView.findViewById(R.id.item_skin_text_theme);
            }

            /**
             * The dark overlay shows only for themes that neither show a toolbar nor enable
             * shadow.
             */
            public void bindTheme(ColorTheme theme) {
                this.theme = theme;
                ImageLoadUtils.loadDrawable(skinImage, getPreviewDrawable(theme));
                overlay.setVisibility((theme.isToolbarVisible() || theme.isShadowEnabled()) ? View.GONE : View.VISIBLE);
                // LightingColorFilter multiplies each channel by the given color, so a white glyph
                // takes on the accent or link color: 255 × c / 255 = c.
                normalText.setColorFilter(new LightingColorFilter(theme.getAccentColor(), 1));
                themeText.setColorFilter(new LightingColorFilter(theme.getLinkColor(), 1));
            }
        }
    }
}
