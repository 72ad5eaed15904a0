/*
 * Anchors a SubtitleView child to the top or bottom edge of this layout and lets a vertical touch
 * drag move it. Each drag step rewrites the view's RelativeLayout rules and margins. It then
 * stores a packed position (orientation flag in the high two bits, alignment in the low bits) and
 * the active margin in the MediaItem, and defers the database write to a background thread.
 * setMediaItem and orientation changes read that value back, rescaling the margin when the saved
 * orientation differs. setSafeMargins raises the margin to the insets.
 */
package com.prisario.mediaplayer.subtitle.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import app.database.MediaDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import app.audio.AudioController;
import state.StateChangedEvent;

import util.ScreenUtil;
import util.DensityUtil;

import task.DelayedTasks;
import executor.BackgroundExecutor;

import app.subtitle.model.MediaItemHolder;

import mainthread.MainThreadBus;

/**
 * Lets the user drag the first SubtitleView child up or down. The packed alignment and orientation
 * value is stored through setLyricPosition, and the margin through setLyricMargin.
 */
public class SubtitleDragLayout extends RelativeLayout implements SubtitleView.OnTextChangeListener {
    private SubtitleView subtitleView;
    private MediaItem mediaItem;
    /**
     * True only while the current gesture began inside the subtitle view; it decides whether touch
     * events are consumed.
     */
    private boolean dragging;
    /**
     * Y of the last handled event, reset after every move, so deltaY is the change since the
     * previous event rather than since touch down.
     */
    private int touchStartY;
    private final Rect touchBounds = new Rect();
    private final Rect dragBounds = new Rect();

    private int orientation;
    private int defaultMargin;
    /**
     * 1 anchors the view to the top and 2 to the bottom; before any position is applied it is 0,
     * which applyMargins treats like top.
     */
    private int alignment;
    private int screenWidth;
    private int screenHeight;
    private int touchSlop; // 移动距离

    /**
     * -1 means nothing is stored yet, and then applyMargins keeps the current margin while the
     * safe area is off.
     */
    private int savedBottomMargin = -1;
    /**
     * topSafeMargin and bottomSafeMargin are the minimum margins enforced while safeAreaEnabled;
     * dragBaseMargin is the active margin last written to the MediaItem.
     */
    private int topSafeMargin, bottomSafeMargin, dragBaseMargin, savedTopMargin = -1;
    private boolean safeAreaEnabled;

    public SubtitleDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);
        orientation = getResources().getConfiguration().orientation;
        defaultMargin = DensityUtil.dpToPx(getContext(), 32.0F);
    }

    @Override
    protected void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT || orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyMediaItemPosition();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int index = 0; index < getChildCount(); index++) {
            View view = getChildAt(index);
            if (view instanceof SubtitleView) {
                subtitleView = (SubtitleView) view;
                return;
            }
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && subtitleView != null && mediaItem != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Bounds are taken at touch down. A touch outside the subtitle leaves dragging
                    // false, and returning false from ACTION_DOWN means the rest of that gesture
                    // isn't delivered here.
                    touchBounds.set(subtitleView.getLeft(), subtitleView.getTop(), subtitleView.getRight(), subtitleView.getBottom());
                    touchStartY = (int) event.getY();
                    dragging = touchBounds.contains((int) event.getX(), (int) event.getY());
                    if (dragging) {
                        subtitleView.setPressed(true);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        int deltaY = ((int) event.getY()) - touchStartY;
                        RelativeLayout.LayoutParams lp = (LayoutParams) subtitleView.getLayoutParams();
                        // The anchor edge is chosen by comparing the view's center with this
                        // layout's center, so crossing the middle switches edges. Example: with
                        // height 1000, view 700..800 and deltaY -20, center 750 is below 500, so
                        // bottomMargin = 1000 - 800 + 20 = 220.
                        if (subtitleView.getTop() + (subtitleView.getHeight() / 2) < getHeight() / 2) {
                            lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            lp.bottomMargin = 0;
                            savedTopMargin = lp.topMargin = Math.max(safeAreaEnabled ? topSafeMargin : 0, subtitleView.getTop() + deltaY);
                            savedBottomMargin = 0;
                            alignment = 1;
                        } else {
                            lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            lp.topMargin = 0;
                            savedBottomMargin = lp.bottomMargin = Math.max(safeAreaEnabled ? bottomSafeMargin : 0, getHeight() - subtitleView.getBottom() - deltaY);
                            savedTopMargin = 0;
                            alignment = 2;
                        }
                        subtitleView.setLayoutParams(lp);
                        touchStartY = (int) event.getY();
                        saveCurrentPosition();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        subtitleView.setPressed(false);
                    }
                    // Sent on every up or cancel that reaches this branch, even when no drag
                    // happened.
                    AudioController.getInstance().notifyChange(new StateChangedEvent());
                    break;
            }
            return dragging;
        }
        return false;
    }

    private void applyMediaItemPosition() {
        if (mediaItem != null) {
            int position = mediaItem.getLyricPosition();
            // The low 30 bits are the alignment: 1 means top, and any other value becomes bottom
            // below.
            alignment = extractMarginValue(position);
            int offset = mediaItem.getLyricMargin();
            // The saved orientation (1 portrait, 2 landscape), not top or bottom.
            int savedOrientation = extractAlignment(position);
            // 1<<30 marks portrait and Integer.MIN_VALUE (bit 31) marks landscape, matching what
            // saveCurrentPosition writes; 0 means no orientation was stored.
            if (savedOrientation == 1073741824) {
                savedOrientation = 1;
            } else if (savedOrientation == -2147483648) {
                savedOrientation = 2;
            }
            if (position == 0 || this.alignment == 0) {
                // With nothing stored, the 32 dp default is used, scaled by
                // screenWidth/screenHeight outside portrait. Example: 96 px with 1080 x 2340 gives
                // 96 * 1080 / 2340 = 44 px by integer division.
                offset = orientation == Configuration.ORIENTATION_PORTRAIT ? defaultMargin : defaultMargin * screenWidth / screenHeight;
            }
            RelativeLayout.LayoutParams lp = (LayoutParams) subtitleView.getLayoutParams();
            if (savedOrientation != 0 && savedOrientation != orientation) {
                // A margin saved in the other orientation is scaled by the captured screen ratio.
                // Example with 1080 x 2340: 200 px saved in landscape becomes 200 * 2340 / 1080 =
                // 433 px in portrait.
                offset = orientation == Configuration.ORIENTATION_PORTRAIT ? offset * screenHeight / screenWidth : offset * screenWidth / screenHeight;
            }
            if (this.alignment == 1) {
                lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.bottomMargin = 0;
                lp.topMargin = offset;
                savedTopMargin = offset;
                savedBottomMargin = 0;
            } else {
                // Any alignment other than 1, including 0 from an empty position, is normalised to
                // bottom.
                this.alignment = 2;
                lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.topMargin = 0;
                lp.bottomMargin = offset;
                savedTopMargin = 0;
                savedBottomMargin = offset;
            }
            subtitleView.setLayoutParams(lp);
        }
    }

    public static int extractMarginValue(int position) {
        return position & 0x3FFFFFFF;
    }

    public static int extractAlignment(int position) {
        // Keeps only the top two bits; the result can be negative because bit 31 is the sign bit.
        return position & 0xC0000000;
    }

    // High two bits come from the orientation flag, the rest from the alignment
    private static int combinePosition(int orientationBits, int alignment) {
        return orientationBits & 0xC0000000 | alignment & 0x3FFFFFFF;
    }

    private void savePosition(int position) {
        // Captured so the delayed task writes the item that was current at drag time, even if
        // setMediaItem replaces the field meanwhile.
        final MediaItem item = mediaItem;
        if (item != null) {
            item.setLyricPosition(position);
            mediaItem.setLyricMargin(dragBaseMargin);
            // The in-memory item changes at once. The database write runs on the background
            // executor 1000 ms later, scheduled under a fixed key, and a MediaItemHolder is then
            // posted on the main-thread bus.
            DelayedTasks.runDelayed("updateSubtitlePosition", new Runnable() {
                @Override
                public void run() {
                    BackgroundExecutor.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            MediaDatabase.updateLyricLayout(item.getId(), item.getLyricMargin(), item.getLyricPosition());
                            MainThreadBus.getInstance().post(new MediaItemHolder(item));
                        }
                    });
                }
            }, 1000L);
        }
    }

    private void saveCurrentPosition() {
        RelativeLayout.LayoutParams lp = (LayoutParams) subtitleView.getLayoutParams();
        // The anchored side holds the margin and the other side is 0, so the larger value is the
        // active margin.
        dragBaseMargin = Math.max(lp.topMargin, lp.bottomMargin);
        // Example: portrait with bottom alignment packs to 0x40000000 | 2 = 1073741826.
        int base = orientation == Configuration.ORIENTATION_PORTRAIT ? 1 << 30 : Integer.MIN_VALUE;
        savePosition(combinePosition(base, alignment));
    }

    /**
     * Sets text alignment inside the subtitle view (0 start, 1 center, 2 end), not the top or
     * bottom anchoring kept in the alignment field.
     */
    public void setAlignment(int alignment) {
        if (subtitleView != null) {
            subtitleView.setAlignment(alignment);
        }
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        applyMediaItemPosition();
    }

    @Override
    public void onTextChanged(String text) {
    }

    public void setSafeMargins(boolean safeAreaEnabled, int size, int top, boolean animate) {
        this.safeAreaEnabled = safeAreaEnabled;
        // A positive size is lowered by 8 dp when a navigation bar is present and raised by 24 dp
        // otherwise; zero or negative sizes are used as given. Example at 3x density: 200 px
        // becomes 176 or 272.
        if (size > 0) {
            if (ScreenUtil.hasNavigationBar(getContext())) {
                size = size - DensityUtil.dpToPx(getContext(), 8.0F);
            } else {
                size = size + DensityUtil.dpToPx(getContext(), 24.0F);
            }
        }
        this.bottomSafeMargin = size;
        this.topSafeMargin = top;
        applyMargins(animate);
    }

    private void applyMargins(boolean animate) {
        LayoutParams lp = (LayoutParams) subtitleView.getLayoutParams();
        int bottomMargin = lp.bottomMargin;
        int topMargin = lp.topMargin;
        // With the safe area on, a margin below the inset is raised to it and otherwise left
        // alone. With it off, the margin saved by the last drag or apply is restored, if one was
        // saved.
        if (alignment == 2) {
            if (safeAreaEnabled) {
                if (bottomMargin < bottomSafeMargin) {
                    lp.topMargin = 0;
                    lp.bottomMargin = bottomSafeMargin;
                }
            } else if (savedBottomMargin != -1) {
                lp.bottomMargin = savedBottomMargin;
            }
        } else {
            if (safeAreaEnabled) {
                if (topMargin < topSafeMargin) {
                    lp.topMargin = topSafeMargin;
                    lp.bottomMargin = 0;
                }
            } else if (savedTopMargin != -1) {
                lp.topMargin = savedTopMargin;
            }
        }
        subtitleView.setLayoutParams(lp);
    }
}
