/*
 * Lets the user pick an accent color, either from a four-column grid of preset colors or from a
 * free color picker shown on the second page of a ViewFlipper, and applies it only when OK is
 * pressed. All choices write into the shared selectedColor field, whose first value is
 * theme.getLinkColor(). Every path that changes the color also keeps defaultSelect and defaultText
 * selected exactly when selectedColor equals theme.getPaddingTop(). The listener methods use the
 * views and theme set up in onCreateView, so that method has to run first.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.view.ColorPickerView;

import media.player.hd.video.player.R;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.theme2.ColorThemeFactory;
import app.ui.adapter.AccentColorAdapter;

import list.decoration.SpacingItemDecoration;

import util.ColorUtil;
import util.DensityUtil;
import util.DrawableUtils;
import util.ScreenUtil;
import util.ViewUtil;

public class AccentColorDialog extends BaseDialog implements AccentColorAdapter.AccentColorListener, View.OnClickListener, ColorPickerView.OnColorChangedListener {
    private ViewFlipper flipper;
    private RecyclerView recycler;
    private ColorPickerView colorPicker;
    private View previousButton, titleView;
    private View defaultSelect, defaultText;
    private AccentColorAdapter adapter;
    /**
     * The color that OK hands to ColorThemeFactory.setAccentColor. It is set first from the
     * current theme and then replaced by each preset tap, picker change or default click.
     */
    private int selectedColor;
    /**
     * Read once in onCreateView, so every default comparison in this dialog uses that same
     * snapshot.
     */
    private ThemeStyle theme;

    @Override
    public void onCustomColorClick() {
        // Child 1 is the picker page. The previous button and the title swap visibility here, and
        // the previous-button branch of onClick swaps them back.
        flipper.setDisplayedChild(1);
        previousButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void onAccentColorSelected(int color) {
        selectedColor = color;
        // Holds the default marker in step with the chosen preset, for example by clearing it when
        // a preset other than the getPaddingTop() color is tapped.
        boolean isDefault = selectedColor == theme.getPaddingTop();
        defaultSelect.setSelected(isDefault);
        defaultText.setSelected(isDefault);
    }

    @Override
    public void onPickerColorChanged(int selectedColor) {
        // Unlike onAccentColorSelected, this does not call adapter.select, so the grid keeps its
        // last preset highlighted while the picker moves.
        this.selectedColor = selectedColor;
        boolean isDefault = selectedColor == theme.getPaddingTop();
        defaultSelect.setSelected(isDefault);
        defaultText.setSelected(isDefault);
        colorPicker.setColor(selectedColor);
    }

    // Match the picker's height to the flipper once it is laid out
    private void updateColorPickerHeight() {
        // posting defers the measurement until after layout, so flipper.getHeight() returns the
        // laid-out height instead of 0; the null check covers calls made before onCreateView has
        // found the picker.
        if (colorPicker != null)
            colorPicker.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = colorPicker.getLayoutParams();
                    if (params != null) {
                        params.height = flipper.getHeight();
                        colorPicker.setLayoutParams(params);
                    }
                }
            });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A rotation changes the flipper's size, so the picker height is measured again.
        updateColorPickerHeight();
    }

    @Override
    public void onStart() {
        super.onStart();
        updateColorPickerHeight();
    }

    @Override
    protected int getDialogWidth(Configuration configuration) {
        // In a short landscape window, under 500 dp tall, the dialog takes 90% of the screen
        // width, for example 720 px on an 800 px wide screen.
        if (ScreenUtil.isLandscape(configuration) && ScreenUtil.getScreenHeightDp(activity) < 500) {
            return (int) (ScreenUtil.getScreenWidth(activity) * 0.9f);
        }
        return super.getDialogWidth(configuration);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_accent_color_picker, null);
        theme = ThemeManager.getInstance().getCurrentStyle();

        flipper = (ViewFlipper) view.findViewById(R.id.accent_color_flipper);
        // A 150 ms fade-in and fade-out cross-fade the two flipper pages.
        Animation in = new AlphaAnimation(0.0f, 1.0f);
        in.setDuration(150);
        flipper.setInAnimation(in);
        Animation out = new AlphaAnimation(1.0f, 0.0f);
        out.setDuration(150);
        flipper.setOutAnimation(out);

        colorPicker = (ColorPickerView) view.findViewById(R.id.accent_color_picker);
        colorPicker.setOnColorChangedListener(this);

        recycler = (RecyclerView) view.findViewById(R.id.accent_color_recycler);
        // Adds 8 dp of spacing between the preset swatches, which are laid out four per row.
        recycler.addItemDecoration(new SpacingItemDecoration(DensityUtil.dp2px(activity, 8)));
        adapter = new AccentColorAdapter(inflater, ColorThemeFactory.PRESET_COLORS);
        adapter.setListener(this);
        recycler.setLayoutManager(new GridLayoutManager(activity, 4));
        recycler.setAdapter(adapter);

        defaultSelect = view.findViewById(R.id.accent_color_default_select);
        defaultText = view.findViewById(R.id.accent_color_default_text);
        defaultSelect.setOnClickListener(this);
        defaultText.setOnClickListener(this);

        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        previousButton = view.findViewById(R.id.dialog_button_previous);
        previousButton.setOnClickListener(this);
        previousButton.setVisibility(View.GONE);
        titleView = view.findViewById(R.id.dialog_picker_title);
        titleView.setVisibility(View.VISIBLE);

        // The starting state is taken from the theme's current link color, so the picker, the grid
        // and the default marker all open on the color already in use.
        this.selectedColor = theme.getLinkColor();
        boolean isDefault = theme.getLinkColor() == theme.getPaddingTop();
        defaultSelect.setSelected(isDefault);
        defaultText.setSelected(isDefault);
        colorPicker.setColor(this.selectedColor);
        adapter.select(theme.getLinkColor());
        return view;
    }

    @Override
    public boolean interpretTag(ThemeStyle themeStyle, Object tag, View view) {
        // Views are themed by their tag. The select box gets a state-list tint built from a
        // translucent base, dark in light themes and light in dark ones, and the getPaddingTop()
        // color.
        if ("dialogSelectBox".equals(tag)) {
            ImageView boxView = (ImageView) view;
            int fromColor = themeStyle.isLightTheme() ? 0x66000000 : 0x80ffffff;
            int attentionColor = themeStyle.getPaddingTop();
            ColorStateList tintColor = ColorUtil.createStateList(fromColor, attentionColor);
            ImageViewCompat.setImageTintList(boxView, tintColor);
            return true;
        }
        if ("dialogSelectMessage".equals(tag)) {
            TextView textView = (TextView) view;
            int fromColor = themeStyle.getTextColorPrimary();
            int attentionColor = themeStyle.getPaddingTop();
            ColorStateList tintColor = ColorUtil.createStateList(fromColor, attentionColor);
            textView.setTextColor(tintColor);
            return true;
        }
        // The itemTextColor tag only styles ImageViews, but it still returns true for any view, so
        // other views with this tag get no further styling from super.
        if ("itemTextColor".equals(tag)) {
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setColorFilter(themeStyle.isLightTheme() ? Color.BLACK : Color.WHITE);
                if (view.hasOnClickListeners()) {
                    int pressedColor = themeStyle.isLightTheme() ? 0x33000000 : 0x33FFFFFF;
                    // A pressed-state background is added only to icons that already have a click
                    // listener.
                    ViewUtil.setBackground(view, DrawableUtils.createSelector(Color.TRANSPARENT, pressedColor));
                }
            }
            return true;
        }
        return super.interpretTag(themeStyle, tag, view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_button_ok) {
            // The dialog is dismissed before the new accent is applied through the theme provider,
            // which is cast to ColorThemeFactory.
            dismiss();
            ((ColorThemeFactory) ThemeManager.getInstance().getProvider()).setAccentColor(this.selectedColor);
        } else if (v.getId() == R.id.dialog_button_cancel) {
            dismiss();
        } else if (v.getId() == R.id.dialog_button_previous) {
            previousButton.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            flipper.setDisplayedChild(0);
        } else if (!defaultSelect.isSelected()) {
            this.selectedColor = theme.getPaddingTop();
            colorPicker.setColor(this.selectedColor);
            adapter.select(this.selectedColor);
            defaultSelect.setSelected(true);
            defaultText.setSelected(true);
        }
    }
}
