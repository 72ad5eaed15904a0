/*
 * Hosts the all-videos tab, with a title bar holding search and more buttons, a permission tip,
 * and a VideoListFragment in R.id.fl_container. The list is built from
 * MediaSetUtil.allMusicSet(mActivity, 1). initView sets up the views and adds the child list only
 * when the fragment is first created. The tip starts from VisualMediaPermissions' partial-access
 * check, and BooleanValue events from the event bus drive it after that. The tip text is rebuilt
 * when the theme changes because its highlight color comes from the current style, and the wall
 * view refreshes whenever the fragment becomes visible.
 */
package app.video.ui;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import eventbus.Subscribe;
import app.media.util.AdManager;
import app.media.util.MediaSetUtil;
import video.dialog2.VideoListMenu;
import app.permission.VisualMediaPermissions;
import app.state.BooleanValue;
import app.theme.ThemeManager;
import app.theme.ThemeStyle;
import util.DensityUtil;
import util.DrawableUtils;
import util.StatusBarUtil;
import util.ViewUtil;

import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.SearchVideoActivity;
import com.lb.library.AndroidUtil;

import dialog2.VideoPermissionGuide;

import media.player.hd.video.player.R;

public class LocalVideoFragment extends BaseFragment implements View.OnClickListener {
    private TextView messageView;
    private TextView allowButton;
    /**
     * Stays null until initView runs, so refreshWall checks it: a visibility hint can arrive
     * before the view is created.
     */
    private AppWallView wallView;
    private View permissionTipView;

    public static LocalVideoFragment newInstance() {
        return new LocalVideoFragment();
    }

    private void initViews(View root) {
        this.messageView = (TextView) root.findViewById(R.id.msg);
        this.allowButton = (TextView) root.findViewById(R.id.allow);
        this.allowButton.setOnClickListener(this);
        this.permissionTipView = root.findViewById(R.id.permission_tip_view);
        // The tip is initially shown only when hasPartialMediaAccess(mActivity, 2) returns true;
        // onPermissionChanged updates it later.
        this.setTipVisible(VisualMediaPermissions.hasPartialMediaAccess(this.mActivity, 2));
        this.updateTipText();
    }

    private void setTipVisible(boolean visible) {
        this.permissionTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void refreshWall() {
        if (this.wallView != null) {
            // Posting on the wall view defers the refresh by 300 ms onto the UI thread instead of
            // running it within the visibility callback.
            this.wallView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LocalVideoFragment.this.wallView.refresh();
                }
            }, 300L);
        }
    }

    private void updateTipText() {
        if (this.messageView != null) {
            String allTipText = LocalVideoFragment.this.getResources()
                    .getString(R.string.video_allow_permission_for_all_tip);
            String tipHighlightText = LocalVideoFragment.this.getResources()
                    .getString(R.string.video_all_video_tip);
            // The highlight string is substituted into the template's format specifier, so the
            // same string can then be located in the result.
            String formattedText = String.format(allTipText, tipHighlightText);

            SpannableString spannableString = new SpannableString(formattedText);
            // For example, if the highlight sits at index 16 with length 10, the span runs from 16
            // to 26, end exclusive. If the formatted text lacks the highlight, indexOf returns -1
            // and the span range is invalid.
            int startIndex = formattedText.indexOf(tipHighlightText);
            int endIndex = startIndex + tipHighlightText.length();

            // This is read from the theme active at the moment of the call, which is why
            // onThemeChanged rebuilds the text.
            int linkColor = ThemeManager.getInstance()
                    .getCurrentStyle()
                    .getLinkColor();

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(linkColor);
            spannableString.setSpan(
                    foregroundColorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            this.messageView.setText(spannableString);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_fragment_local_video;
    }

    @Override
    public boolean interpretTag(ThemeStyle style, Object tag, View view) {
        // With a visible toolbar the top view gets an opaque background, otherwise a translucent
        // white one. Returning true means the superclass never sees this tag.
        if ("top_view".equals(tag)) {
            if (style.isToolbarVisible()) {
                view.setBackgroundColor(0xFFEFEFEF);
            } else {
                view.setBackgroundColor(0x1AFFFFFF);
            }
            return true;
        }
        if ("tButton".equals(tag)) {
            // The tButton background is a rounded selector with 12 dp corners from the link color.
            // The method still falls through to the superclass for this tag.
            ViewUtil.setBackground(view, DrawableUtils.createRoundSelector(
                    style.getLinkColor(), 
                    0x1AFFFFFF, 
                    DensityUtil.dp2px(this.mActivity, 12.0f)));
        }
        return super.interpretTag(style, tag, view);
    }

    @Override
    protected void initView(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        ((TextView) rootView.findViewById(R.id.main_title_text))
                .setText(R.string.video_left_menu_video);
        this.initViews(rootView);

        rootView.findViewById(R.id.main_title_image_search).setOnClickListener(this);
        rootView.findViewById(R.id.main_title_image_more).setOnClickListener(this);
        this.wallView = (AppWallView) rootView.findViewById(R.id.main_title_gift);

        // The child list is added only on a fresh creation, because after a restore the child
        // fragment manager re-creates the saved list itself. commitAllowingStateLoss permits the
        // commit even after state has been saved.
        if (savedInstanceState == null) {
            this.getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_container , VideoListFragment.newInstance(MediaSetUtil
                                    .allMusicSet(this.mActivity, 1),
                            false))
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        
        if (viewId == R.id.main_title_image_search) {
            AndroidUtil.start(this.mActivity, SearchVideoActivity.class);
            AdManager.setAdBlocked(true);
        } else if (viewId == R.id.allow) {
            VisualMediaPermissions.requestMediaPermissions(
                    this.mActivity, 10001, 2, new VideoPermissionGuide());
        } else if (viewId == R.id.main_title_image_more) {
            // allMusicSet(mActivity, 1) is called again on each click instead of reusing the set
            // given to the child list.
            new VideoListMenu(
                    (BaseActivity) this.mActivity, 
                    MediaSetUtil.allMusicSet(this.mActivity, 1)
            ).show(view);
        }
    }

    @Subscribe
    public void onPermissionChanged(BooleanValue booleanValue) {
        // Invoked by the event bus; the event's boolean is used directly as the tip's visibility.
        this.setTipVisible(booleanValue.getValue());
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        this.updateTipText();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible triggers a wall refresh.
        if (isVisibleToUser) {
            this.refreshWall();
        }
    }
}
