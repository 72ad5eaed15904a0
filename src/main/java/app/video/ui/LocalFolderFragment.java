/*
 * Hosts the folder tab, with a title bar holding search and more buttons, a permission tip, and a
 * child folder list in R.id.fl_container. initView wires the views and adds VideoFolderFragment2
 * when the fragment is first created. The tip starts from VisualMediaPermissions' partial-access
 * check. After that, BooleanValue events from the event bus toggle it, and each event also starts
 * an async video scan. The tip text is rebuilt on theme changes because its highlight color comes
 * from the current style, and the wall view refreshes each time the fragment becomes visible to
 * the user.
 */
package app.video.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import eventbus.Subscribe;
import app.database.MediaDatabase;
import app.media.util.AdManager;
import app.mediasync.MediaScanner2;
import video.dialog2.VideoListMenu2;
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

import java.util.List;

import media.player.hd.video.player.R;

public class LocalFolderFragment extends BaseFragment implements View.OnClickListener {
    private TextView messageView;
    private TextView allowButton;
    private View permissionTipView;
    /**
     * Null until initView assigns it, which is why refreshWall checks it: setUserVisibleHint can
     * be called before the view exists.
     */
    private AppWallView wallView;

    public static LocalFolderFragment newInstance() {
        return new LocalFolderFragment();
    }

    /**
     * Returns whatever fragment occupies the container: VideoFolderFragment2 once initView's
     * transaction has run, or null before that.
     */
    private Fragment getChildFragment() {
        return getChildFragmentManager().findFragmentById(R.id.fl_container);
    }

    private void initViews(View root) {
        this.messageView = (TextView) root.findViewById(R.id.msg);
        this.allowButton = (TextView) root.findViewById(R.id.allow);
        this.allowButton.setOnClickListener(this);
        this.permissionTipView = root.findViewById(R.id.permission_tip_view);
        // The tip starts visible only when hasPartialMediaAccess(mActivity, 2) is true;
        // onPermissionChanged changes it afterwards.
        this.setTipVisible(VisualMediaPermissions.hasPartialMediaAccess(this.mActivity, 2));
        this.updateTipText();
    }

    private void setTipVisible(boolean visible) {
        this.permissionTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void refreshWall() {
        if (this.wallView != null) {
            // Posting through the view's own queue runs the refresh on the UI thread 300 ms later
            // rather than inside setUserVisibleHint.
            this.wallView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LocalFolderFragment.this.wallView.refresh();
                }
            }, 300);
        }
    }

    private void updateTipText() {
        if (this.messageView != null) {
            String tipTemplate = LocalFolderFragment.this.getResources()
                    .getString(R.string.video_allow_permission_for_all_tip);
            String highlightText = LocalFolderFragment.this.getResources()
                    .getString(R.string.video_all_video_tip);
                    
            // The template takes the highlight string through its format specifier, and the span
            // below then colors only that substring.
            String formattedText = String.format(tipTemplate, highlightText);
            SpannableString spannableString = new SpannableString(formattedText);
            
            // For example, if the highlight starts at index 16 and is 10 characters long, the span
            // covers 16 up to 26, end exclusive. The formatted text must contain the highlight, or
            // indexOf gives -1 and the span range is invalid.
            int highlightStart = formattedText.indexOf(highlightText);
            int highlightEnd = highlightStart + highlightText.length();
            
            // The color is read from the current theme, so onThemeChanged calls this method again
            // to recolor the highlight.
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                    ThemeManager.getInstance().getCurrentStyle().getLinkColor());
                    
            spannableString.setSpan(
                    foregroundColorSpan, highlightStart, highlightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.messageView.setText(spannableString);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_local_folder;
    }

    @Override
    public boolean interpretTag(ThemeStyle style, Object tag, View view) {
        // The top view's background depends on whether the style shows a toolbar, and returning
        // true stops the superclass from handling this tag.
        if ("top_view".equals(tag)) {
            if (style.isToolbarVisible()) {
                view.setBackgroundColor(0xFFEFEFEF);
            } else {
                view.setBackgroundColor(0x1AFFFFFF);
            }
            return true;
        } else if ("tButton".equals(tag)) {
            // tButton gets a rounded selector with 12 dp corners built from the link color. It
            // still goes on to the superclass, so that handling is applied as well.
            ViewUtil.setBackground(view, DrawableUtils.createRoundSelector(
                    style.getLinkColor(), 
                    0x1AFFFFFF, 
                    DensityUtil.dp2px(this.mActivity, 12.0f)));
        }
        return super.interpretTag(style, tag, view);
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        ((TextView) view.findViewById(R.id.main_title_text)).setText(R.string.folder);
        this.initViews(view);
        view.findViewById(R.id.main_title_image_search).setOnClickListener(this);
        view.findViewById(R.id.main_title_image_more).setOnClickListener(this);
        this.wallView = (AppWallView) view.findViewById(R.id.main_title_gift);
        
        // Runs only on a fresh creation. After a restore, the child fragment manager brings back
        // the saved child, and a replace would discard it. commitAllowingStateLoss lets the
        // transaction go through even after state was saved, at the risk of it being lost.
        if (savedInstanceState == null) {
            this.getChildFragmentManager().beginTransaction()
                    .replace(R.id.fl_container, 
                       VideoFolderFragment2.newInstance(), 
                       VideoFolderFragment2.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 42 with RESULT_OK is passed on to the child, and only when one is in
        // the container. Other results stop at the superclass.
        if (requestCode == 42) {
            if (resultCode == Activity.RESULT_OK && this.getChildFragment() != null) {
                this.getChildFragment().onActivityResult(requestCode, resultCode, data);
            }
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
            // Only the number of sets from querySortedMediaSets(1, -6, false) reaches
            // VideoListMenu2, not the list itself.
            List sets = MediaDatabase.querySortedMediaSets(1, -6, false);
            new VideoListMenu2((BaseActivity) this.mActivity, sets.size()).show(view);
        }
    }

    @Subscribe
    public void onPermissionChanged(BooleanValue booleanValue) {
        // The event's value becomes the tip's visibility: true shows it, false hides it. Either
        // way, MediaScanner2 starts a video scan.
        this.setTipVisible(booleanValue.getValue());
        MediaScanner2.getInstance().scanVideoAsync();
    }

    @Override
    public void onThemeChanged(ThemeStyle themeStyle) {
        super.onThemeChanged(themeStyle);
        this.updateTipText();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change to visible refreshes the wall; becoming hidden does nothing here.
        if (isVisibleToUser) {
            this.refreshWall();
        }
    }
}
