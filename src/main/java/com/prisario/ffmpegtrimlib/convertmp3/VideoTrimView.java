/*
 * Draws a strip of video thumbnails between two side margins and lets the user pick time ranges on
 * it in one of three modes: a single window to keep (trim), two outer frames around a removed
 * middle (cut), or a single split line. A touch-down decides which handle, frame edge, split line
 * or playback indicator is grabbed. Each move then shifts that shape by the finger's increment,
 * clamps it, and turns its x position into milliseconds as (x − padding) / length × totalTime for
 * the registered onSeekToProgressListener. The host supplies the duration through setTotalTime,
 * the range through setTime once onSizeReady has fired, thumbnails through setDatas or updatedata,
 * and the playback position through updateProgress. These methods keep the geometry fields
 * (rectangles, length, oneSecondDistance) and the time fields (startTime, endTime, cutLeftEndTime,
 * cutRightStartTime, splitCurTime) in step, and onDraw reads them back.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.ffmpegtrimlib.util.BigDecimalUtils;
import com.prisario.ffmpegtrimlib.util.FfmpegUtil;

import java.util.ArrayList;
import java.util.List;

import media.player.hd.video.player.R;

import util.ListUtil;

/**
 * 截取视频的view
 */
public class VideoTrimView extends View {
    /**
     * Thumbnails drawn across the strip. setDatas replaces this reference with the caller's own
     * list object, so updatedata and clearData then act on that same list.
     */
    private List<Bitmap> mBitmaps = new ArrayList<>();// 图片的list
    private int height, width; // 当前控件的参数宽度
    private int mode = 0;// 0是裁剪，1是剪切，2是分割
    private int padding;// left和right边上的距离
    private int paddingBottom;// 底部高度
    /**
     * Milliseconds. Dragging the trim window's left edge updates it, and every mode draws it as
     * the left-hand label.
     */
    private long startTime;// 剪切的点左边那个时间
    private long endTime;// 剪切的点右边那个时间
    private String start;// 剪切的点左边那个时间
    private String end;// 剪切的点右边那个时间
    private boolean isPlay = false;// 播放中为true，暂停中为false
    private boolean isProgressTouch;// 拖动中
    private boolean leftTouch;// 准备拖动截取屏左边
    private boolean rightTouch;// 准备拖动截取屏右边
    private boolean splitTouch;// 准备分割的时候
    private Paint mBitmapPaint;
    private Context mContext;
    private float curX, curY; // 当前滑动的位置的x.y坐标
    private float lastDownX, lastDownY;// 记录上一次的down的x，y坐标
    /**
     * Bounds of the drawn progressBitmap. While the indicator is dragged, caculateProgress
     * converts the horizontal centre of this rect, less padding, into a time.
     */
    private RectF rect;// 进度游标的rect
    private RectF cutModeRect, splitRect;// 裁剪框
    /**
     * Holds the last value passed to seekTo or updateProgress, in the same units as totalTime.
     */
    private long curProgress; // 最新的当前进度
    /**
     * Also serves as the minimum pixel gap kept between facing edges, and as the split line's
     * minimum distance from each margin.
     */
    private float oneSecondDistance; // 一秒钟代表的距离象素值
    private String cutTotal;// 选中的截取时间段
    private Bitmap progressBitmap; // 进度游标的bitmap
    private Drawable progressDrawable;// 进度游标的图片
    private Drawable leftDrawable; // 左边的矩形框
    private Drawable rightDrawable;// 右边的矩形框
    private int iconWidth;// 游标的宽度
    private long totalTime; // 视频的总时长
    /**
     * Width minus both paddings, set in onSizeChanged. Every pixel↔time conversion in this class
     * divides or multiplies by it.
     */
    private int length; // 中间图片区域的总长度
    /**
     * onDraw recomputes it as length divided by the thumbnail count. The values assigned in
     * onSizeChanged and setTime are read only by the skip test that runs before that first
     * recomputation.
     */
    private float bitmapWidth; // 每个bitmap平均平均宽度
    private onSizeReadyListener mOnSizeReadyListener;
    /**
     * Public as well as settable through setOnSeekToProgressListener. Every call site checks it
     * for null before calling it.
     */
    public onSeekToProgressListener mOnSeekToProgressListener;
    private Paint mTextPaint;// 文字画笔
    private Paint mCutModeRectPaint;// 裁剪框线条画笔
    private Paint mCutIndicatePaint;// 裁剪进度线画笔
    private int textPaddingBom;// 时间文本底部的位置
    private int cutIndicateRadius;// 裁剪指示圆的半径
    /**
     * In cut mode this is the kept duration, total minus the removed middle. setTime first sets it
     * to endTime − startTime.
     */
    private long curTotalTime;// 当前截取的选中时间段

    public static final int MODE_CUT = 1;// 剪切模式
    private RectF cutRightRect;// 右边的框
    private RectF cutLeftRect;// 左边的框
    /**
     * Copy of the latest horizontal move increment written by move. In trim mode it is set to 0
     * when a handle drawable lies past its margin.
     */
    float pushX = 0;

    /**
     * The other two constructors chain here, so init runs once for each instance before any size
     * or touch callback.
     */
    public VideoTrimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Prepares paints and sizes in pixels. onDraw and the layout methods rely on these being set
     * before the first onSizeChanged.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStrokeWidth(FfmpegUtil.dp2px(context, 3));
        mTextPaint.setColor(getResources().getColor(R.color.white));
        mTextPaint.setTextSize(FfmpegUtil.sp2px(context, 10));
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
        mCutModeRectPaint = new Paint();
        mCutModeRectPaint.setAntiAlias(true);
        mCutModeRectPaint.setColor(getResources().getColor(R.color.vt_theme_color));
        mCutModeRectPaint.setStrokeWidth(FfmpegUtil.dp2px(getContext(), 2));
        mCutModeRectPaint.setStyle(Paint.Style.STROKE);
        mCutIndicatePaint = new Paint();
        mCutIndicatePaint.setAntiAlias(true);
        mCutIndicatePaint.setColor(getResources().getColor(R.color.vt_theme_color));
        // dp values are converted to pixels once. For example, padding is 30 dp on each side,
        // which is 90 px at a density of 3.
        padding = FfmpegUtil.dp2px(context, 30);
        paddingBottom = FfmpegUtil.dp2px(context, 3);
        iconWidth = FfmpegUtil.dp2px(getContext(), 16);
        textPaddingBom = FfmpegUtil.dp2px(getContext(), 13);
        cutIndicateRadius = FfmpegUtil.dp2px(getContext(), 10);
        // The same image is loaded twice: as a Drawable whose intrinsic width sizes the indicator
        // rect, and as a Bitmap that onDraw scales into that rect.
        progressDrawable = context.getResources().getDrawable(R.drawable.vt_indicate);
        progressBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vt_indicate);
        leftDrawable = context.getResources().getDrawable(R.drawable.vt_cut_left);
        rightDrawable = context.getResources().getDrawable(R.drawable.vt_cut_right);
        cutModeRect = new RectF();
        cutLeftRect = new RectF();
        cutRightRect = new RectF();
        splitRect = new RectF();
        rect = new RectF();
    }

    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, so callers can tell whether a
     * gesture is under way.
     */
    private boolean isTouchMode = false;

    public boolean isTouchMode() {
        return isTouchMode;
    }

    /**
     * DOWN picks what is grabbed, MOVE drags it by the finger's increment, and UP commits the
     * dragged edge to its time field and reports the release. CANCEL only clears the grab flags.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isTouchMode = true;
                // View-local X is used for both down and move, so it matches the handle and
                // indicator bounds, which are in view coordinates.
                lastDownX = event.getX();
                lastDownY = event.getY();
                checkTouch(lastDownX, lastDownY);
                break;
            case MotionEvent.ACTION_MOVE:
                curX = event.getX();
                curY = event.getY();
                // move receives the previous x and reads the current one from curX. lastDownX is
                // then advanced, so each MOVE applies only the distance travelled since the last
                // event. For example, x moving 200 → 212 → 230 shifts the shape by 12 px and then
                // by 18 px.
                move(lastDownX);
                lastDownX = curX;
                lastDownY = curY;
                break;
            case MotionEvent.ACTION_UP:
                if (leftTouch) {
                    // caculateProgress picks its source by the touch flags, so it has to run while
                    // leftTouch is still set; the flags are cleared further down.
                    long progress = caculateProgress();
                    if (mode == MODE_TRIM)
                        startTime = progress;
                    else if (mode == MODE_CUT)
                        cutLeftEndTime = progress;

                    if (mOnSeekToProgressListener != null) {
                        mOnSeekToProgressListener.onLeftProgress(progress);
                    }
                } else if (rightTouch) {
                    long progress = caculateProgress();
                    if (mode == MODE_TRIM)
                        endTime = progress;
                    else if (mode == MODE_CUT)
                        cutRightStartTime = progress;
                    if (mOnSeekToProgressListener != null) {
                        mOnSeekToProgressListener.onRightProgress(progress);
                    }
                }

                // The final indicator time is reported before isProgressTouch is cleared, for the
                // same reason: caculateProgress reads the flag to choose the indicator's centre.
                if (isProgressTouch) {
                    if (mOnSeekToProgressListener != null) {
                        mOnSeekToProgressListener.onProgressStopTouch(caculateProgress());
                    }
                    isProgressTouch = false;
                }
                // Clearing the grab flags here means the next DOWN starts with nothing selected,
                // which checkTouch relies on when it exits early.
                leftTouch = false;
                rightTouch = false;
                splitTouch = false;
                if (mode == MODE_TRIM) {
                    lastDownY = curY;
                    lastDownX = cutModeRect.left;
                } else {
                    lastDownX = curX;
                    lastDownY = curY;
                }
                isTouchMode = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                leftTouch = false;
                rightTouch = false;
                splitTouch = false;
                isProgressTouch = false;
                isTouchMode = false;
                break;
            default:
                break;
        }
        // Returning true consumes the DOWN, which Android requires for this view to keep receiving
        // the MOVE and UP events of the gesture.
        postInvalidate();
        return true;
    }

    /**
     * 判断手指按下位置是否在外边框上
     */
    private void checkTouch(float x, float y) {
        // Sets at most one of leftTouch and rightTouch, together with isProgressTouch or
        // splitTouch, from the down position. The first matching shape wins, so a press that
        // overlaps two shapes goes to the one tested first.
        switch (mode) {
            case MODE_TRIM:
                Rect leftRect = leftDrawable.getBounds();
                Rect rightRect = rightDrawable.getBounds();
                // The left and right hit areas extend half a handle width beyond each side of the
                // handle drawable. For example, a 48 px wide handle at 42–90 accepts x from 18 to
                // 114.
                int touchRange = leftRect.width() / 2;
                if (x >= leftRect.left - touchRange && x <= leftRect.right + touchRange && y >= leftRect.top && y <= leftRect.bottom) {
                    leftTouch = true;
                    break;
                }
                leftTouch = false;

                if (x >= rightRect.left - touchRange && x <= rightRect.right + touchRange && y >= rightRect.top && y <= rightRect.bottom) {
                    rightTouch = true;
                    break;
                }
                rightTouch = false;
                // The indicator is tested only when neither handle matched. It gets a fixed 20 px
                // horizontal margin but no vertical margin.
                if (x >= rect.left - 20 && x <= rect.right + 20 && y >= rect.top && y <= rect.bottom) {
                    isProgressTouch = true;
                } else {
                    isProgressTouch = false;
                }
                break;
            case MODE_CUT:
                // When the left frame has no width and the right frame touches it, every press
                // drags the right frame's edge. This way the pair can still be pulled apart.
                if (cutLeftRect.right <= cutLeftRect.left && cutRightRect.left <= cutLeftRect.right) { // 左右框重叠时的处理
                    rightTouch = true;
                    leftTouch = false;
                    break;
                } else if (cutRightRect.left >= cutRightRect.right && cutLeftRect.right >= cutRightRect.left) {
                    leftTouch = true;
                    rightTouch = false;
                    break;
                } else {
                    // The grab zone reaches one iconWidth on either side of the left frame's inner
                    // edge, which is where the indicator circle is drawn.
                    if (x >= cutLeftRect.right - iconWidth && x <= cutLeftRect.right + iconWidth && y >= cutLeftRect.top && y < cutLeftRect.bottom) {
                        // The left frame is already at its one-second minimum and meets the right
                        // frame. The press goes to the right edge instead, which is the only one
                        // that can still move apart.
                        if ((cutLeftRect.right <= cutLeftRect.left + oneSecondDistance) && cutLeftRect.right >= cutRightRect.left) {
                            leftTouch = false;
                            rightTouch = true;
                        } else {
                            leftTouch = true;
                            rightTouch = false;
                        }
                        break;
                    }
                    leftTouch = false;
                    if (x >= cutRightRect.left - iconWidth && x <= cutRightRect.left + iconWidth && y >= cutRightRect.top && y <= cutRightRect.bottom) {
                        // This is the symmetric rule for the right frame at its minimum: the press
                        // is handed to the left edge.
                        if ((cutRightRect.left >= cutRightRect.right - oneSecondDistance) && (cutRightRect.left <= cutLeftRect.right)) {
                            leftTouch = true;
                            rightTouch = false;
                        } else {
                            leftTouch = false;
                            rightTouch = true;
                        }
                    } else {
                        rightTouch = false;
                    }
                    if (x >= rect.left - 20 && x <= rect.right + 20 && y >= rect.top && y <= rect.bottom) {
                        isProgressTouch = true;
                    } else {
                        isProgressTouch = false;
                    }
                }
                break;
            case MODE_SPLIT:
                // The !isProgressTouch test sees the value left by the previous gesture, which UP
                // and CANCEL reset to false. The split line is tested first, and the indicator
                // test below excludes it, so the line wins when both are hit.
                if (x >= splitRect.left - 20 && x <= splitRect.right + 20 && y >= splitRect.top && y <= splitRect.bottom
                        && !isProgressTouch) {
                    splitTouch = true;
                } else {
                    splitTouch = false;
                }
                if (x >= rect.left - 20 && x <= rect.right + 20 && y >= rect.top && y <= rect.bottom && !splitTouch) {
                    isProgressTouch = true;
                } else {
                    isProgressTouch = false;
                }
                break;
        }
    }

    /**
     * Mode values stored in mode. Each switch in this class has one branch for each of the three
     * values.
     */
    public static final int MODE_TRIM = 0;// 裁剪模式
    public static final int MODE_SPLIT = 2;// 分割模式

    /**
     * Changes only which shapes are drawn and moved. The rectangles for a mode are laid out only
     * by onSizeChanged and setTime.
     */
    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    /**
     * isPlay is read by onDraw only in split mode, where it decides whether the indicator is
     * drawn.
     */
    public void setPlay(boolean play) {
        isPlay = play;
        postInvalidate();
    }

    public boolean getPlay() {
        return isPlay;
    }

    /**
     * Split position in milliseconds, shown as the label in split mode. It is set by setTime,
     * setTrimTime and dragging the split line.
     */
    private long splitCurTime;

    /**
     * 手指滑动
     */
    private boolean move(float lastTouchX) {
        // Applies the increment curX − lastTouchX to whatever checkTouch selected. Only the bound
        // on the side the finger is moving toward is enforced on each step. Each change is
        // reported to the listener immediately, and the caller always ignores the returned true.
        int indicateWidth = (int) rect.width();
        float pushX = curX - lastTouchX; // lastTouchX是上一次的位置，curX是手指当前位置
        this.pushX = pushX;
        switch (mode) {
            case MODE_TRIM:
                Rect leftRect = leftDrawable.getBounds();
                Rect rightRect = rightDrawable.getBounds();
                // Moving right, the left edge stops oneSecondDistance short of the right edge.
                // Moving left, it stops at the left margin. The indicator then jumps to the new
                // left edge, so playback can restart there.
                if (leftTouch) {
                    cutModeRect.left = cutModeRect.left + pushX;
                    if (pushX > 0) {
                        if (cutModeRect.right - cutModeRect.left < oneSecondDistance) {
                            cutModeRect.left = cutModeRect.right - oneSecondDistance;
                        }
                    } else if (pushX < 0) {
                        if (cutModeRect.left < padding) {
                            cutModeRect.left = padding;
                        }
                    }
                    // 设置进度游标的位置
                    rect.offsetTo((int) (cutModeRect.left - indicateWidth / 2), rect.top);
                    // Only leftTouch is set in this branch, so caculateProgress converts
                    // cutModeRect.left.
                    long progress = caculateProgress();
                    startTime = progress;
                    if (mOnSeekToProgressListener != null) {
                        mOnSeekToProgressListener.onLeftProgress(progress);
                    }
                }
                // This is the mirror of the left edge. Moving left keeps at least
                // oneSecondDistance of width, and moving right stops at the right margin; the
                // indicator is not moved here.
                if (rightTouch) {
                    cutModeRect.right = cutModeRect.right + pushX;

                    if (pushX < 0) {
                        if (cutModeRect.right - cutModeRect.left < oneSecondDistance) {
                            cutModeRect.right = cutModeRect.left + oneSecondDistance;
                        }
                    } else if (pushX > 0) {
                        if (cutModeRect.right > width - padding) {
                            cutModeRect.right = width - padding;
                        }
                    }
                    long progress = caculateProgress();
                    endTime = progress;
                    if (mOnSeekToProgressListener != null) {
                        mOnSeekToProgressListener.onRightProgress(progress);
                    }
                }
                // The handle bounds come from the last onDraw. If a handle already lies more than
                // iconWidth past its margin, this event's indicator movement is dropped.
                if (leftRect.left < (padding - iconWidth)) {
                    pushX = 0;
                    this.pushX = 0;
                }
                if (rightRect.right > (width - padding + iconWidth)) {
                    pushX = 0;
                    this.pushX = 0;
                }
                // The indicator follows the finger but is held inside the window. For example,
                // with a window spanning 150–600, a centre dragged to 620 is set back to 600.
                if (isProgressTouch) {
                    rect.offsetTo((int) (rect.left + pushX), rect.top);

                    if (rect.centerX() >= cutModeRect.right) {
                        rect.offsetTo((int) (cutModeRect.right - indicateWidth / 2), rect.top);
                    } else if (rect.centerX() <= cutModeRect.left) {
                        rect.offsetTo((int) (cutModeRect.left - indicateWidth / 2), rect.top);
                    }
                    if (mOnSeekToProgressListener != null) {
                        mOnSeekToProgressListener.onProgressTouch();
                        mOnSeekToProgressListener.onSeekProgress(caculateProgress());
                    }
                }
                break;
            case MODE_CUT:
                // Dragging the left frame moves only its inner (right) edge. It cannot pass the
                // right frame's inner edge and never gets narrower than oneSecondDistance.
                if (leftTouch) {
                    cutLeftRect.right = cutLeftRect.right + pushX;
                    if (pushX > 0) {
                        if (cutLeftRect.right >= cutRightRect.left) {
                            cutLeftRect.right = cutRightRect.left;
                        }
                    } else if (pushX < 0) {
                        if (cutLeftRect.right <= cutLeftRect.left + oneSecondDistance) {
                            cutLeftRect.right = cutLeftRect.left + oneSecondDistance;
                        }
                    }
                    cutLeftEndTime = caculateProgress();
                    if (mOnSeekToProgressListener != null) {
                        mOnSeekToProgressListener.onLeftProgress(caculateProgress());
                    }
                }
                // Dragging the right frame moves only its inner (left) edge. It cannot cross the
                // left frame's edge and keeps at least oneSecondDistance of width.
                if (rightTouch) {
                    cutRightRect.left = cutRightRect.left + pushX;

                    if (pushX < 0) {
                        if (cutLeftRect.right >= cutRightRect.left) {
                            cutRightRect.left = cutLeftRect.right;
                        }
                    } else if (pushX > 0) {
                        if (cutRightRect.left >= cutRightRect.right - oneSecondDistance) {
                            cutRightRect.left = cutRightRect.right - oneSecondDistance;
                        }
                    }
                    cutRightStartTime = caculateProgress();
                    if (mOnSeekToProgressListener != null) {
                        mOnSeekToProgressListener.onRightProgress(caculateProgress());
                    }
                }
                // The indicator is kept within the outer edges of the two frames and out of the
                // removed middle segment.
                if (isProgressTouch) {
                    rect.offsetTo((int) (rect.left + pushX), rect.top);
                    // 在裁剪框前面，游标不能拖动过去
                    if (rect.centerX() < cutLeftRect.left) {
                        rect.offsetTo((int) (cutLeftRect.left - indicateWidth / 2), rect.top);
                    }
                    // 在中间，游标不能拖动过去
                    if (rect.centerX() > cutLeftRect.right && rect.centerX() < cutRightRect.left) {
                        rect.offsetTo((int) (cutLeftRect.right - indicateWidth / 2), rect.top);
                    }
                    // 在右边游标矩形范围中间
                    if (rect.centerX() > cutLeftRect.right && rect.centerX() < cutRightRect.left) {
                        rect.offsetTo((int) (cutRightRect.left - indicateWidth / 2), rect.top);
                    }
                    // 在裁剪框后面，游标不能拖动过去
                    if (rect.centerX() > cutRightRect.right) {
                        rect.offsetTo((int) (cutRightRect.right - indicateWidth / 2), rect.top);
                    }
                    if (mOnSeekToProgressListener != null) {
                        mOnSeekToProgressListener.onProgressTouch();
                        mOnSeekToProgressListener.onSeekProgress(caculateProgress());
                    }
                }
                break;
            case MODE_SPLIT:
                if (isProgressTouch) {
                    rect.offsetTo((int) (rect.left + pushX), rect.top);
                    // 游标不能超出左右边界
                    if (rect.centerX() > width - padding) {
                        // In split mode the indicator can travel the whole strip, from padding to
                        // width − padding.
                        rect.offsetTo(width - padding - indicateWidth / 2, rect.top);
                    } else if (rect.centerX() <= padding) {
                        rect.offsetTo(padding - indicateWidth / 2, rect.top);
                    }
                    if (mOnSeekToProgressListener != null) {
                        mOnSeekToProgressListener.onProgressTouch();
                        mOnSeekToProgressListener.onSeekProgress(caculateProgress());
                    }
                }

                if (splitTouch) {
                    splitRect.offset(pushX, 0);
                    // The time is read before clamping. When the line hits a limit, the time is
                    // replaced by an exact value one second from that end.
                    long curTime = caculateProgress();
                    if (pushX > 0) {
                        if (splitRect.centerX() > width - padding - oneSecondDistance) {
                            splitRect.offsetTo(width - padding - oneSecondDistance - splitRect.width() / 2, splitRect.top);
                            // Example: with totalTime 60000 the clamped right limit reports 59000,
                            // which matches the oneSecondDistance margin kept from the right edge.
                            curTime = totalTime - 1000;
                        }
                    } else if (pushX < 0) {
                        if (splitRect.centerX() < padding + oneSecondDistance) {
                            splitRect.offsetTo(padding + oneSecondDistance - splitRect.width() / 2, splitRect.top);
                            curTime = 1000;
                        }
                    }
                    // The split time is reported through onLeftProgress, the same callback used
                    // for a start edge.
                    splitCurTime = curTime;
                    if (mOnSeekToProgressListener != null) {
                        mOnSeekToProgressListener.onProgressTouch();
                        mOnSeekToProgressListener.onLeftProgress(curTime);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 重新设置进度游标的rect
     */
    private void resetIndicate() {
        // Centres the indicator on the left boundary of the active region and raises its top 8 px
        // above that region. Split mode uses the left margin.
        int indiWidth = progressDrawable.getIntrinsicWidth();
        if (mode == MODE_TRIM) {
            rect.set(cutModeRect.left - indiWidth / 2, cutModeRect.top - 8, cutModeRect.left + indiWidth / 2, cutModeRect.bottom);
        } else if (mode == MODE_CUT) {
            rect.set(cutLeftRect.left - indiWidth / 2, cutLeftRect.top - 8, cutLeftRect.left + indiWidth / 2,
                    cutLeftRect.bottom);
        } else {
            rect.set(padding - indiWidth / 2, splitRect.top - 8, padding + indiWidth / 2, splitRect.bottom);
        }
    }

    /**
     * Set to half the width in onSizeChanged. onSizeChanged and setTime use it as the starting
     * centre of the split line.
     */
    private float spliteCurX; // 竖线的当前位置

    /**
     * 已知距离获取进度
     */
    private long distance2Progress(long distance) {
        // Converts a pixel offset from the left margin into a time. For example, 450 px of a 900
        // px length with totalTime 60000 gives 30000.
        return (long) (BigDecimalUtils.divide_5(distance, length) * totalTime);
    }

    /**
     * 每1秒钟代表的距离
     */
    private void caculateOneSecondDistance() {
        // For example, length 900 and totalTime 60000 give 15 px per second. onSizeChanged calls
        // this, but setTotalTime does not, so the duration must already be set when the view is
        // sized.
        oneSecondDistance = length / (totalTime / 1000f);
    }

    /**
     * 已知X轴坐标计算进度（每次计算均没有计算padding的值）
     */
    private long caculateProgress() {
        // Returns 0 when no grab flag is set. The checks are independent and later ones overwrite
        // earlier ones, so the indicator's centre takes precedence over an edge.
        long progress = 0;
        switch (mode) {
            case MODE_CUT:
                // In cut mode the left frame's inner edge marks where the removed middle starts,
                // and the right frame's inner edge marks where it ends.
                if (leftTouch) {
                    progress = (long) (BigDecimalUtils.divide_5(cutLeftRect.right - padding, length) * totalTime);
                }
                if (rightTouch) {
                    progress = (long) (BigDecimalUtils.divide_5(cutRightRect.left - padding, length) * totalTime);
                }
                if (isProgressTouch) {
                    progress = (long) (BigDecimalUtils.divide_5((rect.centerX() - padding), length) * totalTime);
                }
                break;
            case MODE_TRIM:
                if (leftTouch) {
                    double ratio = BigDecimalUtils.divide_5(cutModeRect.left - padding, length);
                    // Positions within 2% of either end snap to the exact start or end. For
                    // example, a left edge 15 px into a 900 px strip gives a ratio of about 0.017,
                    // which reports 0 instead of about 1000 ms.
                    if (ratio < 0.02) {
                        progress = 0;
                    } else {
                        progress = (long) (ratio * totalTime);
                    }
                }
                if (rightTouch) {
                    double ratio = BigDecimalUtils.divide_5(cutModeRect.right - padding, length);
                    if (ratio > 0.98) {
                        progress = totalTime;
                    } else {
                        progress = (long) (ratio * totalTime);
                    }
                }
                if (isProgressTouch) {
                    progress = (long) (BigDecimalUtils.divide_5((rect.centerX() - padding), length) * totalTime);
                }
                break;
            case MODE_SPLIT:
                if (isProgressTouch) {
                    progress = (long) (BigDecimalUtils.divide_5((rect.centerX() - padding), length) * totalTime);
                }
                if (splitTouch) {
                    progress = (long) (BigDecimalUtils.divide_5((long) (splitRect.centerX() - padding), length) * totalTime);
                }
                break;
        }
        return progress;
    }

    public static final int MAX_BITMAP_NUM = 15;

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until a size is known, since every x position depends on width and
        // length.
        if (width == 0 || height == 0) {
            return;
        }
        if (mode == MODE_CUT || mode == MODE_SPLIT) {
            mBitmapPaint.setColor(getResources().getColor(R.color.vt_white));
        }
        for (int i = 0; i < mBitmaps.size(); i++) {
            Bitmap bitmap = mBitmaps.get(i);
            // Reads the width left by the previous iteration or frame. Thumbnails beyond length at
            // that width are skipped, after which the width is recomputed so the list fills the
            // strip evenly; 15 thumbnails over 900 px are 60 px each.
            if (bitmapWidth * (i + 1) > length) {
                continue;
            }
            bitmapWidth = length / (mBitmaps.size() * 1f);
            float left = padding + bitmapWidth * i;
            float right = padding + bitmapWidth * (i + 1);
            // Thumbnails fill the band from below the time text down to paddingBottom above the
            // bottom edge.
            canvas.drawBitmap(bitmap, null, new RectF(left, mTextPaint.getTextSize() + textPaddingBom, right, height - paddingBottom),
                    mBitmapPaint);
        }
        // The handle drawables extend two line widths above and below the window.
        int lineWidth = FfmpegUtil.dp2px(mContext, 1);

        if (mode == MODE_TRIM) {// 裁剪模式，画左右两个边框，然后左右两边是半透明的黑色
            canvas.drawRect(cutModeRect, mCutModeRectPaint);
            // The handles sit just outside the window edges. Their bounds are set here and read
            // later by checkTouch and move, so touch handling uses the last drawn positions.
            leftDrawable.setBounds((int) (cutModeRect.left - iconWidth), (int) (cutModeRect.top - lineWidth * 2), (int) cutModeRect.left,
                    (int) (cutModeRect.bottom + lineWidth * 2));
            rightDrawable.setBounds((int) cutModeRect.right, (int) (cutModeRect.top - lineWidth * 2), (int) (cutModeRect.right + iconWidth),
                    (int) (cutModeRect.bottom + lineWidth * 2));
            // These convert the window edges into times for getMinRange and getMaxRange, so those
            // values follow what was last drawn.
            setMinRange((long) cutModeRect.left);
            setMaxRange((long) cutModeRect.right);

            // Everything outside the window is covered with a semi-transparent dark fill. The fill
            // runs from each margin up to the handle's outer side.
            mBitmapPaint.setColor(getResources().getColor(R.color.vt_black_alpha_60));
            canvas.drawRect(padding, mTextPaint.getTextSize() + textPaddingBom, leftDrawable.getBounds().right, height, mBitmapPaint);
            canvas.drawRect(rightDrawable.getBounds().left, mTextPaint.getTextSize() + textPaddingBom, width - padding, height, mBitmapPaint);
            leftDrawable.draw(canvas);
            rightDrawable.draw(canvas);
            mBitmapPaint.setColor(getResources().getColor(R.color.vt_white));
            // 60 × 60 × 1000 ms is one hour. Shorter spans use the "mm:ss.S" pattern and longer
            // ones mm2hsm, and the result is cut to its first seven characters.
            if (endTime <= startTime) {
                cutTotal = FfmpegUtil.format(0, "mm:ss.S");
            } else {
                long cutDuration = endTime - startTime;
                if ((endTime - startTime) < 60 * 60 * 1000) {
                    cutTotal = FfmpegUtil.format(cutDuration, "mm:ss.S");
                } else {
                    cutTotal = FfmpegUtil.mm2hsm(cutDuration);
                }
                if (cutTotal.length() > 7) {
                    cutTotal = cutTotal.substring(0, 7);
                }
            }
            // The indicator is hidden while a handle is dragged and drawn otherwise.
            if (!leftTouch && !rightTouch) {
                canvas.drawBitmap(progressBitmap, null, rect, mBitmapPaint);
            }
            if (startTime < 60 * 60 * 1000) {
                start = FfmpegUtil.format(startTime, "mm:ss.S");
            } else {
                start = FfmpegUtil.mm2hsm(startTime);
            }
            if (start.length() > 7) {
                start = start.substring(0, 7);
            }
            if (endTime < 60 * 60 * 1000) {
                end = FfmpegUtil.format(endTime, "mm:ss.S");
            } else {
                end = FfmpegUtil.mm2hsm(endTime);
            }
            if (end.length() > 7) {
                end = end.substring(0, 7);
            }
            // The selected-duration text is centred horizontally on the view.
            String text = getContext().getString(R.string.vt_selected) + " " + cutTotal;
            canvas.drawText(text, width / 2 - mTextPaint.measureText(text) / 2, textPaddingBom, mTextPaint);
        } else if (mode == MODE_CUT) {
            canvas.drawRect(cutLeftRect, mCutModeRectPaint);
            canvas.drawRect(cutRightRect, mCutModeRectPaint);
            mBitmapPaint.setColor(getResources().getColor(R.color.vt_black_alpha_60));
            // 画中间一段变暗的矩形
            int cutRectWidth = FfmpegUtil.dp2px(getContext(), 1);
            // Only the removed middle is darkened, inset 1 dp from each frame's inner edge.
            canvas.drawRect(cutLeftRect.right + cutRectWidth, cutLeftRect.top, cutRightRect.left - cutRectWidth, cutRightRect.bottom +
                    lineWidth, mBitmapPaint);
            mBitmapPaint.setColor(getResources().getColor(R.color.vt_white));
            // 画左右指示游标
            canvas.drawCircle(cutLeftRect.right, height - paddingBottom - (cutLeftRect.bottom + lineWidth - cutLeftRect.top) / 2,
                    cutIndicateRadius, mCutIndicatePaint);
            canvas.drawCircle(cutRightRect.left, height - paddingBottom - (cutRightRect.bottom + lineWidth - cutRightRect.top) / 2,
                    cutIndicateRadius, mCutIndicatePaint);

            // In cut mode min and max are the start and end of the removed segment.
            setMinRange((long) cutLeftRect.right);
            setMaxRange((long) cutRightRect.left);

            if (startTime < 60 * 60 * 1000) {
                start = FfmpegUtil.format(startTime, "mm:ss.S");
            } else {
                start = FfmpegUtil.mm2hsm(startTime);
            }
            if (start.length() > 7) {
                start = start.substring(0, 7);
            }
            if (endTime < 60 * 60 * 1000) {
                end = FfmpegUtil.format(endTime, "mm:ss.S");
            } else {
                end = FfmpegUtil.mm2hsm(endTime);
            }
            if (end.length() > 7) {
                end = end.substring(0, 7);
            }
            // For example, total 60000 with the removed segment running from 20000 to 40000 shows
            // a kept duration of 40000.
            curTotalTime = totalTime - (cutRightStartTime - cutLeftEndTime);
            if (curTotalTime < 60 * 60 * 1000) {
                cutTotal = FfmpegUtil.format(curTotalTime, "mm:ss.S");
            } else {
                cutTotal = FfmpegUtil.mm2hsm(curTotalTime);
            }
            String text = getContext().getString(R.string.vt_selected) + " " + cutTotal;
            canvas.drawText(text, width / 2 - mTextPaint.measureText(text) / 2, textPaddingBom, mTextPaint);
            if (!leftTouch && !rightTouch) {
                canvas.drawBitmap(progressBitmap, null, rect, mBitmapPaint);
            }
        } else if (mode == MODE_SPLIT) {
            // 当前的时间段
            if (splitCurTime < 60 * 60 * 1000) {
                cutTotal = FfmpegUtil.format(splitCurTime, "mm:ss.S");
            } else {
                cutTotal = FfmpegUtil.mm2hsm(splitCurTime);
            }
            String text = getContext().getString(R.string.vt_selected) + " " + cutTotal;
            canvas.drawText(text, width / 2 - mTextPaint.measureText(text) / 2, textPaddingBom, mTextPaint);
            canvas.drawLine(splitRect.centerX(), splitRect.top, splitRect.centerX(), splitRect.bottom, mCutModeRectPaint);
            canvas.drawCircle(splitRect.centerX(), splitRect.centerY(), cutIndicateRadius, mCutIndicatePaint);

            // The indicator appears in split mode only during playback and not while the split
            // line is being dragged.
            if (isPlay && !splitTouch) {
                canvas.drawBitmap(progressBitmap, null, rect, mBitmapPaint);
            }
        }
        // The start and end labels are drawn in every mode, using the strings last set by setTime
        // or by a trim or cut frame.
        canvas.drawText(start, padding, textPaddingBom, mTextPaint);
        canvas.drawText(end, width - padding - mTextPaint.measureText(end), textPaddingBom, mTextPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Caches the measured size for onDraw. onSizeChanged sets the same fields again along with
        // the layout.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.width = w;
        this.height = h;
        spliteCurX = w / 2;
        // For example, a 1080 px width with 90 px padding leaves length 900.
        length = w - padding * 2; // 图片的总长度
        bitmapWidth = 0;
        if (endTime != 0) {
            // One thumbnail slot is allowed for each whole second, up to MAX_BITMAP_NUM. An 8000
            // ms end gives 8 slots of 112 px (integer division); 120000 ms gives 15 slots of 60
            // px.
            int bitmapNum = (int) ((endTime / 1000) > MAX_BITMAP_NUM ? MAX_BITMAP_NUM : (endTime / 1000));
            if (bitmapNum != 0) {
                bitmapWidth = length / bitmapNum; // 因为有可能视频长度小于最大bitmap数，需要做一下判断
            }
        }
        if (mode == MODE_TRIM) {
            cutModeRect.set(padding, (int) (mTextPaint.getTextSize() + textPaddingBom), width - padding, height - paddingBottom);
        } else if (mode == MODE_CUT) {
            // Each frame starts at one third of the strip, so 900 px gives two 300 px frames with
            // a 300 px gap between them.
            int frameWidth = (w - padding * 2) / 3;
            cutLeftRect.set(padding, mTextPaint.getTextSize() + textPaddingBom, padding + frameWidth, height - paddingBottom);
            cutRightRect.set(width - padding - frameWidth, mTextPaint.getTextSize() + textPaddingBom, width - padding, height - paddingBottom);
        } else {
            // The split line starts in the middle of the view, with a hit width of two indicator
            // radii.
            splitRect.set((int) (spliteCurX - cutIndicateRadius), (int) (mTextPaint.getTextSize() + textPaddingBom), (int) (spliteCurX +
                    cutIndicateRadius), height - paddingBottom);
        }
        // resetIndicate needs the rectangles just laid out, and caculateOneSecondDistance needs
        // length, so both run after the layout.
        resetIndicate();
        caculateOneSecondDistance();
        // Fired on every size change after the layout. Hosts can then call setTime, which needs
        // width and height.
        if (mOnSizeReadyListener != null)
            mOnSizeReadyListener.onSizeReady();
    }

    /**
     * 清除数据
     */
    public void clearData() {
        // Empties the list in place, and the next draw shows no thumbnails.
        if (!ListUtil.isEmpty(mBitmaps))
            mBitmaps.clear();
    }

    public long getCurProgress() {
        return curProgress;
    }

    public void setByUser(boolean byUser) {
    }

    public void setDatas(List<Bitmap> bitmaps) {
        this.mBitmaps = bitmaps;
        invalidate();
    }

    public long getMinRange() {
        return min;
    }

    public void setMinRange(long minRange) {
        // Takes an x coordinate in pixels, not a time, and stores the converted time that
        // getMinRange returns.
        this.min = distance2Progress(minRange - padding);
    }

    public long getMaxRange() {
        return max;
    }

    public void setMaxRange(long maxRange) {
        // Takes an x coordinate in pixels. onDraw passes the right window edge in trim mode and
        // the right frame's inner edge in cut mode.
        this.max = distance2Progress(maxRange - padding);
    }

    private long min;
    private long max;

    public void setOnSizeReadyListener(onSizeReadyListener listener) {
        this.mOnSizeReadyListener = listener;
    }

    public void setOnSeekToProgressListener(onSeekToProgressListener listener) {
        this.mOnSeekToProgressListener = listener;
    }

    /**
     * Callbacks from drags: onProgressTouch precedes each onSeekProgress during an indicator drag.
     * onLeftProgress and onRightProgress report edge or split-line times, and onProgressStopTouch
     * reports the indicator time on release.
     */
    public interface onSeekToProgressListener {
        void onSeekProgress(long progress);

        void onProgressTouch();

        void onLeftProgress(long progress);

        void onRightProgress(long progress);

        void onProgressStopTouch(long progress);
    }

    /**
     * Called at the end of every onSizeChanged, after the layout and the oneSecondDistance
     * calculation.
     */
    public interface onSizeReadyListener {
        void onSizeReady();
    }

    public VideoTrimView(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor with defStyleAttr 0.
        this(context, attrs, 0);
    }

    public VideoTrimView(Context context) {
        this(context, null);
    }

    // 更新数据
    public void updatedata(Bitmap bitmap) {
        if (mBitmaps == null) {
            mBitmaps = new ArrayList<>();
        }
        // The check runs before adding, so a list already holding MAX_BITMAP_NUM items
        // accepts no more.
        if (mBitmaps.size() >= MAX_BITMAP_NUM) {
            return;
        }
        if (bitmap != null) {
            // A null bitmap is ignored, but the view still redraws.
            mBitmaps.add(bitmap);
        }
        this.postInvalidate();
    }

    public void seekTo(int progress) {
        // Places the indicator's left edge at the x for this time, with no bounds check. For
        // example, 30000 of 60000 over 900 px from padding 90 gives x 540.
        float newLeft = (float) (padding + BigDecimalUtils.divide_5(progress, totalTime) * length);
        curProgress = progress;
        rect.offsetTo(newLeft, rect.top);
        invalidate();
    }

    /**
     * 设置开始和结束时间，并重置各个框和游标的位置
     */
    public void setTime(long startTime, long endTime) {
        // Resets every shape for the current mode from this range. It uses width and height from
        // the last size change, so it has to run after onSizeReady.
        this.startTime = startTime;
        this.endTime = endTime;
        this.curTotalTime = endTime - startTime;
        // Hour-long values switch from the "mm:ss.S" pattern to mm2hsm, as in onDraw, but are not
        // cut to seven characters here.
        start = startTime < 60 * 60 * 1000 ? FfmpegUtil.format(startTime, "mm:ss.S") : FfmpegUtil.mm2hsm(startTime);
        end = endTime < 60 * 60 * 1000 ? FfmpegUtil.format(endTime, "mm:ss.S") : FfmpegUtil.mm2hsm(endTime);
        cutTotal = curTotalTime < 60 * 60 * 1000 ? FfmpegUtil.format(curTotalTime, "mm:ss.S")
                : FfmpegUtil.mm2hsm(curTotalTime);
        bitmapWidth = 0;
        if (endTime != 0) {
            int bitmapNum = (int) ((endTime / 1000) > MAX_BITMAP_NUM ? MAX_BITMAP_NUM : (endTime / 1000));
            if (bitmapNum != 0) {
                bitmapWidth = length / bitmapNum;
            }
        }
        // The indicator and split rectangles here are as wide as the indicator drawable.
        int indiWidth = progressDrawable.getIntrinsicWidth();
        if (mode == MODE_TRIM) {
            cutModeRect.set(padding, mTextPaint.getTextSize() + textPaddingBom, width - padding, height - paddingBottom);
            rect.set((int) (cutModeRect.left - indiWidth / 2), (int) (cutModeRect.top - 8), (int) (cutModeRect.left + indiWidth / 2),
                    (int) cutModeRect.bottom);
        } else if (mode == MODE_CUT) {
            // 默认左右各占三分之一
            cutLeftEndTime = curTotalTime / 3;
            // Thirds of the duration, matching the frame layout. A 60000 ms range gives a left end
            // of 20000 and a right start of 40000.
            cutRightStartTime = curTotalTime - curTotalTime / 3;
            int frameWidth = (width - padding * 2) / 3;
            cutLeftRect.set(padding, mTextPaint.getTextSize() + textPaddingBom, padding + frameWidth, height - paddingBottom);
            cutRightRect.set(width - padding - frameWidth, mTextPaint.getTextSize() + textPaddingBom, width - padding, height - paddingBottom);
            rect.set((int) (cutLeftRect.left - indiWidth / 2), (int) (cutLeftRect.top - 8), (int) (cutLeftRect.left + indiWidth / 2),
                    (int) cutLeftRect.bottom);
        } else {
            // 分割线默认在中间
            splitCurTime = curTotalTime / 2;
            // The split line returns to the middle, half the range, with its rectangle raised 8 px
            // at the top and ending 8 px above the bottom.
            splitRect.set((int) (spliteCurX - indiWidth / 2), (int) (mTextPaint.getTextSize() + textPaddingBom - 8),
                    (int) (spliteCurX + indiWidth / 2), height - 8);
            rect.set(padding - indiWidth / 2, (int) splitRect.top, padding + indiWidth / 2, (int) splitRect.bottom);
        }
        postInvalidate();
    }

    /**
     * 设置总时长
     */
    public void setTotalTime(long duration) {
        // Only stores the duration. oneSecondDistance is computed from it at the next size change,
        // not here.
        this.totalTime = duration;
        invalidate();
    }

    /**
     * Cut-mode times of the inner frame edges, that is, the start and end of the removed segment.
     */
    private long cutLeftEndTime, cutRightStartTime;

    /**
     * 更新剪切时间并移动对应的框
     */
    public void setTrimTime(long startTime, long endTime) {
        if (mode == MODE_TRIM) {
            // Converts the change in each time into a pixel shift. For example, moving the start
            // from 10000 to 12000 with totalTime 60000 over 900 px shifts the left edge 30 px. No
            // clamping is applied.
            long startTimes = startTime - this.startTime;
            long endTimes = endTime - this.endTime;
            float pushX = (float) BigDecimalUtils.divide_5(startTimes, totalTime) * length;
            float pushRightX = (float) BigDecimalUtils.divide_5(endTimes, totalTime) * length;
            this.startTime = startTime;
            this.endTime = endTime;
            cutModeRect.left = cutModeRect.left + pushX;
            rect.offsetTo((int) (cutModeRect.left - rect.width() / 2), rect.top);
            cutModeRect.right = cutModeRect.right + pushRightX;
        } else if (mode == MODE_CUT) {
            // Shifts the inner frame edges by the difference between the new and stored cut times,
            // converted to pixels like the trim case.
            long offsetLefTimes = startTime - cutLeftEndTime;
            long offsetRightTimes = endTime - cutRightStartTime;
            cutLeftEndTime = startTime;
            cutRightStartTime = endTime;
            float pushLeftX = (float) BigDecimalUtils.divide_5(offsetLefTimes, totalTime) * length;
            float pushRightX = (float) BigDecimalUtils.divide_5(offsetRightTimes, totalTime) * length;
            cutLeftRect.right = cutLeftRect.right + pushLeftX;
            cutRightRect.left = cutRightRect.left + pushRightX;
        } else {
            // In split mode only startTime is used. The line is offset by the pixel equivalent of
            // the time change.
            long offsetTimes = startTime - splitCurTime;
            splitCurTime = startTime;
            float pushX = (float) BigDecimalUtils.divide_5(offsetTimes, totalTime) * length;
            splitRect.offset(pushX, 0);
        }
        postInvalidate();
    }

    /**
     * 更新界面上的视频时间进度
     */
    public void updateProgress(long progress) {
        // With no duration there is no scale for converting time into pixels, so the update is
        // ignored.
        if (totalTime == 0)
            return;
        float newLeft = (float) (padding + BigDecimalUtils.divide_5(progress, totalTime) * length);
        curProgress = progress;
        // While the user drags the indicator, playback updates are ignored so they do not pull it
        // out from under the finger.
        if (!isProgressTouch) {
            // Holds the indicator width, which the clamps below halve to centre the indicator on
            // an edge.
            float lastTouchX = rect.width();
            rect.offsetTo(newLeft, rect.top);
            // 为了能在左游标被拖动时视频第一个游标还是出现在左侧的游标后
            if (progress == startTime) {
                // When playback is exactly at startTime, the indicator is re-centred on the
                // window's or frame's left edge.
                resetIndicate();
            }
            if (mode == MODE_TRIM) {
                // 游标不能超出裁剪框
                if (rect.centerX() >= cutModeRect.right) {
                    // In trim mode the indicator is held inside the window by centring it on the
                    // nearest edge.
                    rect.offsetTo(cutModeRect.right - lastTouchX / 2, rect.top);
                } else if (rect.centerX() <= cutModeRect.left) {
                    rect.offsetTo(cutModeRect.left - lastTouchX / 2, rect.top);
                }
            } else if (mode == MODE_CUT) {
                // 在右边游标矩形范围中间
                if (rect.centerX() > cutLeftRect.right && rect.centerX() < cutRightRect.left) {
                    // A playback position inside the removed middle jumps to the right frame's
                    // inner edge.
                    rect.offsetTo(cutRightRect.left - lastTouchX / 2, rect.top);
                }
            }
        }
        invalidate();
    }

    public void resetView() {
        // Clears only the play flag and redraws. Positions and times are left unchanged.
        isPlay = false;
        invalidate();
    }


}
