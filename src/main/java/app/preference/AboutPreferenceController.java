/*
 * Wires the About section of a settings screen: a language switch, share, rate, feedback and a
 * hot-app entry whose badge shows a count. The constructor binds each row, styles the badge and
 * registers with the HotAppManager singleton, then calls onDataChanged once so the badge is
 * correct before any change arrives. That registration stays live until onDestroy removes it, so
 * the owner must call onDestroy to end it.
 */
package app.preference;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import app.hotapp.HotAppManager;
import app.hotapp.data.HotAppDataSource;
import locale.LocaleUtils;
import app.media.util.AdManager;
import app.media.util2.VideoPlayerPrefs;
import app.util.ShareHelper;
import util.ViewUtil;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import media.player.hd.video.player.R;

public class AboutPreferenceController extends BasePreferenceController implements PreferenceItemView.OnPreferenceChangedListener, View.OnClickListener, HotAppDataSource.DataChangedListener {

    /**
     * Badge showing the hot-app count; kept as a field because onDataChanged rewrites it on every
     * data change.
     */
    private TextView hotAppCountView;

    public AboutPreferenceController(BaseActivity baseActivity) {
        super(baseActivity);
        ((PreferenceItemView) baseActivity.findViewById(R.id.preference_use_english)).setOnPreferenceChangedListener(this);
        // The row shows the app's language, which the video settings switch too.
        baseActivity.findViewById(R.id.preference_use_english).setSelected(VideoPlayerPrefs.getInstance().isUseEnglishLanguage());
        baseActivity.findViewById(R.id.preference_share).setOnClickListener(this);
        baseActivity.findViewById(R.id.preference_hot_app).setOnClickListener(this);
        baseActivity.findViewById(R.id.preference_rate_for_us).setOnClickListener(this);
        baseActivity.findViewById(R.id.preference_feedback).setOnClickListener(this);
        hotAppCountView = baseActivity.findViewById(R.id.preference_hot_app_count);
        // An oval with a fixed fill colour becomes the badge background, so the count sits in a
        // round marker.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(0xFFFE2626);
        ViewUtil.setBackground(hotAppCountView, drawable);
        HotAppManager.getInstance().addListener(this);
        onDataChanged();
    }

    /**
     * Only the English row is registered with this listener; the switch's new state is ignored and
     * LocaleUtils.toggleLanguage flips the language by itself.
     */
    @Override
    public void onPreferenceChanged(PreferenceItemView itemView, boolean isOn) {
        if (itemView.getId() == R.id.preference_use_english) {
            LocaleUtils.toggleLanguage(activity);
        }
    }

    @Override
    public void onDestroy() {
        HotAppManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preference_hot_app) {
            HotAppManager.getInstance().showHotApps(activity);
        } else if (v.getId() == R.id.preference_rate_for_us) {
            AdManager.showRateDialog(activity);
        } else if (v.getId() == R.id.preference_share) {
            ShareHelper.shareApp(activity);
        } else if (v.getId() == R.id.preference_feedback) {
            AdManager.showFeedbackDialog(activity);
        }
    }

    @Override
    public void onDataChanged() {
        int count = HotAppManager.getInstance().getCount();
        this.hotAppCountView.setText(String.valueOf(count));
        // A count of 0 hides the badge; a count of 3 shows it with the text 3.
        ViewUtil.setHidden(this.hotAppCountView, count == 0);
    }
}
