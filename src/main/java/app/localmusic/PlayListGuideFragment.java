/*
 * Shows a guide overlay that blocks touches to the views beneath it and fills two sample labels
 * with a zero song count. It animates two guide items until the user taps the guide button, which
 * goes back through the activity. The animations run between onStart and onStop, and both methods
 * clear any running animation first.
 */
package app.localmusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseFragment;

import media.player.hd.video.player.R;

import util.ClickUtils;

public class PlayListGuideFragment extends BaseFragment implements View.OnClickListener {
    private View guideItem1;
    private View guideItem2;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_list_guide;
    }

    @Override
    protected void setupViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // Swallow touches so the views underneath the guide stay inactive
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        this.guideItem1 = view.findViewById(R.id.gide_item_1);
        this.guideItem2 = view.findViewById(R.id.gide_item_2);
        // Both sample labels read "0 " followed by the localized song word.
        String songLabel = this.activity.getString(R.string.song);
        TextView textView = (TextView) view.findViewById(R.id.music_item_extra_1);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("0 ");
        stringBuilder.append(songLabel);
        textView.setText(String.valueOf(stringBuilder.toString()));
        textView = (TextView) view.findViewById(R.id.music_item_artist);
        stringBuilder = new StringBuilder();
        stringBuilder.append("0 ");
        stringBuilder.append(songLabel);
        textView.setText(String.valueOf(stringBuilder.toString()));
        view.findViewById(R.id.gide_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The guide button closes the guide through the activity's back handling, gated by
        // ClickUtils.isClickAllowed().
        if (ClickUtils.isClickAllowed()) {
            this.activity.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any earlier animation is cleared before a new pair starts.
        this.guideItem1.clearAnimation();
        this.guideItem2.clearAnimation();
        startGuideAnimation();
    }

    @Override
    public void onStop() {
        // The animations stop with the fragment and are started again in onStart.
        this.guideItem1.clearAnimation();
        this.guideItem2.clearAnimation();
        super.onStop();
    }

    /**
     * Builds two endlessly repeating 1500 ms vertical slides, each with a 2000 ms start offset.
     * They differ only in the sign of the end Y delta, so the two items move in opposite
     * directions; guideItem1 gets the positive one.
     */
    protected void startGuideAnimation() {
        Animation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, -1.0f);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setRepeatCount(-1);
        translateAnimation.setDuration(1500);
        translateAnimation.setStartOffset(2000);
        Animation translateAnimation2 = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 1.0f);
        translateAnimation2.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation2.setDuration(1500);
        translateAnimation2.setRepeatCount(-1);
        translateAnimation2.setStartOffset(2000);
        this.guideItem1.startAnimation(translateAnimation2);
        this.guideItem2.startAnimation(translateAnimation);
    }
}
