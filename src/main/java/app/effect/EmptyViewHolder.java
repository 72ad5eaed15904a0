/*
 * Swaps a RecyclerView with an empty-state view inflated from a ViewStub, and shows a delayed
 * loading bar found next to the list. The caller sets the message, button text, listener, image
 * and flags before the first showEmptyView. That first call reads them once while inflating, and
 * later setter calls do not reach the inflated view. showEmptyView and showList flip the
 * visibility of the two views through list.post. applyTheme recolors the empty view through tag
 * rules and remembers the style, so the first inflation can use it.
 */
package app.effect;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.CustomRingProgressBar;

import app.theme.ThemeStyle;
import app.theme.TagInterpreter;
import app.theme.ThemeManager;

import media.player.hd.video.player.R;

import util.DensityUtil;
import util.DrawableUtils;
import util.ViewUtil;

public class EmptyViewHolder {
    private String emptyMessage;
    private String buttonText;
    private boolean showButton;
    private boolean showExtraText;
    private View.OnClickListener buttonClickListener;
    private ViewStub viewStub;
    private BaseActivity activity;
    private View emptyView;
    private int imageResId;
    private RecyclerView list;
    private ThemeStyle theme;
    private CustomRingProgressBar loadingBar;
    /**
     * setLoading posts this with a one-second delay, so a load that ends sooner never shows the
     * bar. The null check covers a loadingBar field that has been cleared.
     */
    private final Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (loadingBar != null) {
                loadingBar.setVisibility(View.VISIBLE);
            }
        }
    };

    public EmptyViewHolder(RecyclerView list, ViewStub viewStub) {
        this.list = list;
        this.viewStub = viewStub;
        // activity stays null when the list's context is not a BaseActivity, and the
        // MusicPlayActivity rule in applyTheme then never matches.
        if (list.getContext() instanceof BaseActivity) {
            this.activity = (BaseActivity) list.getContext();
        }
        findLoadingBar();
    }

    /**
     * The bar is looked up through the list's parent. If the list has no parent yet, loadingBar
     * stays null and setLoading does nothing.
     */
    private void findLoadingBar() {
        View parent = (View) list.getParent();
        if (parent != null) {
            loadingBar = parent.findViewById(R.id.loading_progress_bar);
        }
    }

    /**
     * This does nothing if the empty view was never inflated, because the list was then never
     * hidden. The swap is posted to the list's queue, so it runs after any swap an earlier
     * showEmptyView posted.
     */
    public void showList() {
        if (emptyView != null) {
            list.post(new Runnable() {
                @Override
                public void run() {
                    emptyView.setVisibility(View.GONE);
                    list.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void applyTheme(ThemeStyle theme) {
        this.theme = theme;
        if (emptyView != null) {
            // Each rule returns true once it has handled a tag, and the interpreter returns false
            // for any other tag.
            ThemeManager.getInstance().applyInterpreter(emptyView, new TagInterpreter() {
                @Override
                public boolean interpretTag(ThemeStyle theme, Object tag, View view) {
                    if ("emptyButton".equals(tag)) {
                        if (view instanceof TextView) {
                            ((TextView) view).setTextColor(theme.getLinkColor());
                        } else if (view instanceof ImageView) {
                            ViewUtil.setImageTint((ImageView) view, theme.getLinkColor());
                        }
                        return true;
                    }
                    if ("emptyButtonParent".equals(tag)) {
                        ViewUtil.setBackgroundCompat(view, DrawableUtils.createStrokedBackground(DensityUtil.dpToPx(view.getContext(), 20f), DensityUtil.dpToPx(view.getContext(), 1f), theme.getTextColorSecondary(), theme.getSelectedColor()));
                        return true;
                    }
                    if ("empty_image".equals(tag)) {
                        ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.isToolbarVisible() ? 0x66000000 : 0x80FFFFFF));
                        return true;
                    }
                    // Inside MusicPlayActivity, item text is forced to white whatever the theme.
                    // The tag is claimed even when the view is not a TextView.
                    if (activity instanceof MusicPlayActivity && "itemTextColor".equals(tag)) {
                        if (view instanceof TextView) {
                            ((TextView) view).setTextColor(Color.WHITE);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public void setButtonClickListener(View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setEmptyText(String emptyMessage) {
        this.emptyMessage = emptyMessage;
    }

    /**
     * Any pending delayed show is cancelled first, so repeated calls leave at most one scheduled.
     * Passing false hides the bar and drops the reference, after which every later call on this
     * holder does nothing.
     */
    public void setLoading(boolean loading) {
        if (loadingBar != null) {
            loadingBar.removeCallbacks(showLoadingRunnable);
            if (loading) {
                loadingBar.postDelayed(showLoadingRunnable, 1000);
            } else {
                loadingBar.setVisibility(View.GONE);
                loadingBar = null;
            }
        }
    }

    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
    }

    public void setShowExtraText(boolean showExtraText) {
        this.showExtraText = showExtraText;
    }

    /**
     * The stored configuration is applied only here, on the first call. A ViewStub can be inflated
     * just once, and a second inflate throws IllegalStateException, which the emptyView check
     * prevents.
     */
    public void showEmptyView() {
        if (emptyView == null) {
            emptyView = viewStub.inflate();
            TextView emptyButton = emptyView.findViewById(R.id.empty_button);
            View emptyButtonParent = emptyView.findViewById(R.id.empty_button_parent);
            if (showButton) {
                if (buttonText != null) {
                    emptyButton.setText(buttonText);
                }
                emptyButtonParent.setVisibility(View.VISIBLE);
                // Without a listener, the button is still shown but has no click handler set here.
                if (buttonClickListener != null) {
                    emptyButtonParent.setOnClickListener(buttonClickListener);
                }
            } else {
                emptyButtonParent.setVisibility(View.GONE);
            }
            emptyView.findViewById(R.id.empty_text_extra).setVisibility(showExtraText ? View.VISIBLE : View.GONE);
            if (emptyMessage != null) {
                TextView emptyTextView = emptyView.findViewById(R.id.empty_text);
                emptyTextView.setText(emptyMessage);
            }
            ImageView imageView = emptyView.findViewById(R.id.empty_image);
            // An image id of 0 means no image, so the image view is hidden rather than given a
            // resource.
            if (imageResId != 0) {
                imageView.setImageResource(imageResId);
            } else {
                imageView.setVisibility(View.GONE);
            }
            // The style from an earlier applyTheme call is used if there was one; otherwise the
            // current ThemeManager style is used.
            applyTheme(theme == null ? ThemeManager.getInstance().getCurrentStyle() : theme);
        }
        // This runs on every call, not just the first, so calling it again after showList hides
        // the list once more.
        list.post(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
            }
        });
    }
}
