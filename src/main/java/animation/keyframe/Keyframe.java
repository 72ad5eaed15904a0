/*
 * Holds one animation segment: a start and end value, the frames where it starts and ends, and
 * either one shared interpolator or separate x and y interpolators. On first request, frames are
 * turned into fractions of the composition's length and cached. containsProgress uses these
 * fractions to test a 0-to-1 progress against the segment. Without a composition the segment
 * covers the whole range from 0 to 1.
 */
package animation.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

public class Keyframe  {
    private final LottieComposition composition;
    /**
     * These initial values mark the float and int caches as not yet filled. The typed getters
     * compare against them, cast the boxed value once and keep the result, so a later assignment
     * to the public endValue is not picked up.
     */
    private float startValueFloat = -3.9876458E06F;
    private float endValueFloat = -3.9876458E06F;
    private int startValueInt = 784923401;
    private int endValueInt = 784923401;
    /**
     * Float.MIN_VALUE marks the progress caches as not yet computed; getStartProgress and
     * getEndProgress fill them from composition on first call.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;

    public final Object startValue;
public Object endValue;
public PointF startPoint = null;
 public PointF endPoint = null;
    public final float startFrame;
public Float endFrame;
public final Interpolator interpolator;
  public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;


    /**
     * Single-interpolator form: the x and y interpolators stay null.
     */
    public Keyframe(LottieComposition composition, Object startValue, Object endValue,
             Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

     /**
      * Split-axis form: the shared interpolator stays null while x and y use their own.
      */
     public Keyframe(LottieComposition composition, Object startValue, Object endValue,
             Interpolator xInterpolator, Interpolator yInterpolator,
              float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
         this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    protected Keyframe(LottieComposition composition, Object startValue, Object endValue,
                       Interpolator interpolator,
                       Interpolator xInterpolator,
                       Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
         this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Builds a keyframe with one value at both ends; with no composition and no interpolator it
     * spans progress 0 to 1 and isStatic returns true.
     */
    public Keyframe(Object value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
          this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * Half-open range: a keyframe from 0.25 to 0.5 contains 0.25 but not 0.5, so two keyframes
     * sharing a boundary do not both contain it.
     */
    public boolean containsProgress(float progress) {
        return progress>= getStartProgress() && progress < getEndProgress();
    }

    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        } else if (endProgress == Float.MIN_VALUE) {
              // A null endFrame makes the segment run to the end, progress 1.
              if (endFrame == null) {
                endProgress = 1f;
            } else {
                // With startFrame 10, endFrame 40 and getDurationFrames() returning 60, progress
                // grows by 0.5 from the start.
                float durationFrames = endFrame-startFrame;
                float durationProgress = durationFrames / composition.getDurationFrames();
                endProgress = getStartProgress() + durationProgress;
            }
        }
        return endProgress;
    }

   public float getEndValueFloat() {
        if (endValueFloat == -3.9876458E06F) {
            endValueFloat = (Float) endValue;
        }
        return endValueFloat;
    }

     public int getEndValueInt() {
        if (endValueInt == 784923401) {
            endValueInt = (Integer) endValue;
        }
        return endValueInt;
    }

   /**
    * Without a composition progress starts at 0. Otherwise the offset from the composition's start
    * frame is divided by its duration: start frame 10, composition start 0 and duration 60 give 10
    * / 60, about 0.167, which getEndProgress builds on.
    */
   public float getStartProgress() {
        if (composition == null) {
            return 0f;
        } else if (startProgress == Float.MIN_VALUE) {
            startProgress = (startFrame - composition.getStartFrame())
                    / composition.getDurationFrames();
        }
        return startProgress;
    }

  public float getStartValueFloat() {
        if (startValueFloat == -3.9876458E06F) {
            startValueFloat = (Float) startValue;
        }
        return startValueFloat;
    }

  public int getStartValueInt() {
        if (startValueInt == 784923401) {
            startValueInt = (Integer) startValue;
        }
        return startValueInt;
    }

   /**
    * True only when no interpolator of any kind was supplied, as with the single-value
    * constructor.
    */
   public boolean isStatic() {
        return interpolator == null && xInterpolator == null && yInterpolator == null;
    }

    @Override public String toString() {
        return "Keyframe{" +
                "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }
}
