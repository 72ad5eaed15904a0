/*
 * Provides one shared ScaleAnimation, created lazily through double-checked locking on a volatile
 * field. It grows a view from half to full size about its centre over one second. playPulse
 * cancels whatever animation the view is running and starts the shared one, whose elastic
 * interpolator overshoots before settling.
 */
package app.media.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

public class PulseAnimator {
    private static volatile PulseAnimator instance = null;
    private final ScaleAnimation animation;

    private PulseAnimator() {
        // 1. 基本缩放动画核心：从 0.5x → 1.0x 的缩放（控制缩放程度）
        animation = new ScaleAnimation(0.5f, 1.0f, // X轴起始/终止比例（核心：最小0.5，最大1.0）
                0.5f, 1.0f, // Y轴起始/终止比例（同上，保证等比缩放）
                Animation.RELATIVE_TO_SELF, 0.5f, // X轴中心点：相对于自身宽度的50%（居中）
                Animation.RELATIVE_TO_SELF, 0.5f);// Y轴中心点：相对于自身高度的50%（居中）
        animation.setDuration(1000L); // 动画时长：1秒
        // 设置插值器：实现缓慢→快速→回弹（控制动画节奏）
        animation.setInterpolator(new ElasticInterpolator(0.4f));
        animation.setRepeatMode(Animation.REVERSE); // 重复模式：反向
    }

    public static PulseAnimator getInstance() {
        if (instance == null) {
            synchronized (PulseAnimator.class) {
                if (instance == null) {
                    instance = new PulseAnimator();
                }
            }
        }
        return instance;
    }

    public void playPulse(View view) {
        view.clearAnimation();
        view.startAnimation(animation);
    }


    /**
     * 自定义插值器：实现「缓慢→快速→回弹」节奏
     */
    public static class ElasticInterpolator implements Interpolator {
        private final float period; // 弹性周期

        /**
         * @param period 弹性周期
         */
        public ElasticInterpolator(float period) {
            this.period = period;
        }

        /**
         * With period 0.4 the curve gives 0 at input 0 and about 1.001 at input 1. At input 0.2
         * the sine term is 1 and the decay is 0.25, giving 1.25, so the view briefly reaches 0.5 +
         * 0.5 × 1.25 = 1.125 of its size.
         */
        @Override
        public float getInterpolation(float input) {
            // 弹性动画核心算法（input=0→1，返回值=动画进度，可超过1实现回弹）
            return (float) (Math.pow(2, -10 * input) * Math.sin((input - period / 4) * (2 * Math.PI) / period) + 1);
        }
    }

}
