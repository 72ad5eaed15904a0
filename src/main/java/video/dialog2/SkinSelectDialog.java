/*
 * Shows a bottom sheet of color themes in a horizontal list and lets the user preview them live.
 * Each item compares its theme with the manager's current style to place the selection mark.
 * Tapping an item applies its theme at once and rebinds the whole list so the mark moves. The OK
 * button sets the confirmed flag before dismissing. Any dismissal without it, including cancel,
 * applies the factory's accent theme in onDismiss.
 */
package video.dialog2;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import app.theme2.ColorTheme;
import app.theme2.ColorThemeFactory;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseSheetDialog;

import res.DrawableLoader;

import java.util.List;

import media.player.hd.video.player.R;

import util.DensityUtil;
import util.DrawableUtils;
import util.ViewUtil;

public class SkinSelectDialog extends BaseSheetDialog implements View.OnClickListener {
    private RecyclerView skinList;
    private SkinAdapter adapter;
    private View rootView;
    /**
     * Set only by the OK button and read only in onDismiss, so cancel, back or a tap outside all
     * leave it false and trigger the revert.
     */
    private boolean confirmed = false;

    public static SkinSelectDialog newInstance() {
        SkinSelectDialog dialog = new SkinSelectDialog();
        return dialog;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        int topRadius = DensityUtil.dp(context, 20);
        GradientDrawable drawable = new GradientDrawable();
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the top edge is rounded, by 20dp each.
        drawable.setCornerRadii(new float[]{
                topRadius, topRadius,
                topRadius, topRadius,
                0, 0,
                0, 0
        });
        drawable.setColor(Color.WHITE);
        return drawable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, so the layout's root params are not resolved
        // against a container. The context must be a BaseActivity or this cast throws.
        rootView = ((BaseActivity) context)
                .getLayoutInflater().inflate(R.layout.dialog_select_skin, null);
        rootView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        skinList = rootView.findViewById(R.id.recyclerView_skin);
        skinList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        skinList.setLayoutManager(layoutManager);
        // The adapter keeps the factory's list as given; a null list shows zero items rather than
        // failing.
        adapter = new SkinAdapter(ColorThemeFactory.getInstance().getThemes());
        skinList.setAdapter(adapter);
        // Runs after every view is built and listed, so tagged views in the sheet get the current
        // style before it is shown.
        ThemeManager.getInstance().applyTags(rootView);
        return rootView;
    }

    @Override
    public boolean interpretTag(ThemeStyle theme, Object tag, View view) {
        // Item text and icons are forced to black whatever the theme, because the sheet background
        // is always white. Clickable image views also get a background in the theme's selected
        // color. Returning true stops the base class from handling this tag.
        if ("itemTextColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(Color.BLACK);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(Color.BLACK);
                if (view.hasOnClickListeners()) {
                    ViewUtil.setBackground(view, DrawableUtils.createSolidDrawable(0, theme.getSelectedColor()));
                }
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    private class SkinAdapter extends RecyclerView.Adapter {
        private List<ColorTheme> items;

        SkinAdapter(List<ColorTheme> themes) {
            this.items = themes;
        }

        public void bindItem(SkinViewHolder holder, int position) {
            holder.bind(items.get(position), position);
        }

        @Override
        public SkinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SkinViewHolder(getLayoutInflater().inflate(R.layout.layout_dialog_skin_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((SkinViewHolder) holder, position);
        }
    }

    private class SkinViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView themeImage, selectedMark;
        private ColorTheme theme;

        public SkinViewHolder(View itemView) {
            super(itemView);
            themeImage = itemView.findViewById(R.id.item_theme_image);
            selectedMark = itemView.findViewById(R.id.item_theme_select);
            itemView.setOnClickListener(this);
        }

        public void bind(ColorTheme theme, int position) {
            this.theme = theme;
            ViewUtil.setBackground(themeImage, theme.createRoundedDrawable(DensityUtil.dp(context, 6)));
            // Selection is recomputed on every bind rather than stored, which is why a full
            // data-set change is enough to move the mark after a tap.
            boolean selected = ThemeManager.getInstance().getCurrentStyle().equals(theme);
            selectedMark.setVisibility(selected ? View.VISIBLE : View.GONE);
            int radius = DensityUtil.dp(context, 4);
            int strokeWidth = DensityUtil.dp(context, 1.5f);
            // The first item gets a grey mark so it stays visible on a light preview
            int strokeColor = position == 0 ? 0xff999999 : Color.WHITE;
            ViewUtil.setBackground(selectedMark, DrawableUtils.createStrokeDrawable(radius, strokeWidth, strokeColor, 0));
            // The check icon is tinted with the same color as the mark's border; if loading fails
            // the view keeps whatever image it had.
            Drawable drawable = DrawableLoader.load(context, R.drawable.vector_dialog_theme_select);
            if (drawable != null) {
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTintList(drawable, ColorStateList.valueOf(strokeColor));
                selectedMark.setImageDrawable(drawable);
            }
        }

        @Override
        public void onClick(View v) {
            // Tapping the theme already in use does nothing. Otherwise the theme is applied
            // asynchronously, every item is rebound, and the tag on the root view is reapplied.
            if (ThemeManager.getInstance().getCurrentStyle().equals(theme)) return;
            ThemeManager.getInstance().applyStyleAsync(theme);
            adapter.notifyDataSetChanged();
            ThemeManager.getInstance().applyTag(rootView, this);
        }
    }

    @Override
    public void onClick(View v) {
        // The flag must be set before dismiss, because dismissal runs onDismiss, which reads it to
        // decide whether to revert.
        if (v.getId() == R.id.dialog_button_ok) {
            confirmed = true;
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Restore the saved theme when the preview was not confirmed
        if (!confirmed) {
            ThemeManager.getInstance().applyStyleAsync(ColorThemeFactory.getInstance().getAccentTheme());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Routing cancel through dismiss makes onDismiss run with the flag still false, so the
        // preview is undone.
        dismiss();
    }

    @Override
    protected float getDimAmount() {
        // A light dim keeps the screen behind visible, so theme previews can be judged against it.
        return 0.2f;
    }
}
