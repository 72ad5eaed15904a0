/*
 * Shows a button that scrolls an attached RecyclerView to a stored adapter position and then fades
 * out. It is visible only while showing is allowed, the position is not negative and the list can
 * scroll in either direction; a scroll start reveals it, and a fade runs 2 seconds after that or
 * after the finger lifts. setRecyclerView installs the touch and scroll listeners and
 * removeRecyclerView takes them off, so one list is followed at a time.
 */
package com.prisario.music.view.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import media.player.hd.video.player.R;

import util.AnimationListenerAdapter;
import util.ToastUtil;

public class RecyclerLocationView extends AppCompatImageView implements View.OnClickListener {

    private boolean allowShown = true;
    private RecyclerView recyclerView;
    private int position;
    /**
     * True between a down and an up or cancel on the list; while set, no fade is scheduled.
     */
    private boolean touching;

    private Runnable fadeOutRunnable = () -> {
        // Only starts the fade when visible; the animation's end listener then sets GONE.
        if (getVisibility() == VISIBLE) {
            startAnimation(this.fadeOutAnimation);
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Only the start of a drag or fling reveals the button; reaching idle does nothing
            // here.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                updateVisibility();
            }
        }
    };
    private OnTouchListener touchListener = (v, event) -> {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
        }
        if (getVisibility() == VISIBLE) {
            if (touching) {
                removeCallbacks(fadeOutRunnable);
            } else {
                removeCallbacks(fadeOutRunnable);
                postDelayed(fadeOutRunnable, 2000);
            }
        }
        // Returning false leaves the list's own touch handling intact.
        return false;
    };

    private Animation fadeOutAnimation = new AlphaAnimation(1, 0);

    private void hideIfUnavailable() {
        // Only hides; showing happens in updateVisibility on the next scroll.
        boolean shown = allowShown && position >= 0 && canScroll();
        if (!shown) {
            clearAnimation();
            setVisibility(GONE);
            removeCallbacks(fadeOutRunnable);
        }
    }

    private void updateVisibility() {
        boolean show = allowShown && position >= 0 && canScroll();
        clearAnimation();
        if (show) {
            setVisibility(VISIBLE);
            if (!touching) {
                removeCallbacks(fadeOutRunnable);
                postDelayed(fadeOutRunnable, 2000);
            }
        } else {
            setVisibility(GONE);
            removeCallbacks(fadeOutRunnable);
        }
    }

    private boolean canScroll() {
        // canScrollVertically(1) tests downward and -1 upward, so a list that fits on screen never
        // shows the button.
        return recyclerView != null && (recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            removeRecyclerView(this.recyclerView);
        }
        this.recyclerView = recyclerView;
        if (this.recyclerView != null) {
            // This replaces any touch listener the list already had.
            this.recyclerView.setOnTouchListener(touchListener);
            this.recyclerView.addOnScrollListener(scrollListener);
        } else {
            hideIfUnavailable();
        }
    }

    public void removeRecyclerView(RecyclerView recyclerView) {
        // Detaches only when the given list is the attached one; any other list is ignored.
        if (this.recyclerView != null && this.recyclerView == recyclerView) {
            this.recyclerView.removeOnScrollListener(scrollListener);
            this.recyclerView.setOnTouchListener(null);
            this.recyclerView = null;
            hideIfUnavailable();
        }
    }

    public RecyclerLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 100 ms fade ends by setting GONE, so the button does not linger at zero alpha.
        fadeOutAnimation.setDuration(100);
        fadeOutAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }
        });
        setOnClickListener(this);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onClick(View v) {
        if (position >= 0 && allowShown) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(position);
                ToastUtil.show(getContext(), R.string.local_succeed);
                // After the jump and toast, the fade starts at once instead of after the usual
                // delay.
                removeCallbacks(fadeOutRunnable);
                fadeOutRunnable.run();
            }
        }
    }

    public void setAllowShown(boolean allowShown) {
        if (this.allowShown != allowShown) {
            this.allowShown = allowShown;
            hideIfUnavailable();
        }
    }

    public void setPosition(int position) {
        // A negative position hides the button until a non-negative one is set and the list
        // scrolls again.
        this.position = position;
        hideIfUnavailable();
    }
}
