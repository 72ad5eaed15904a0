/*
 * Builds rounded-corner shapes. expandRadii turns a radius array into eight values, one x/y pair
 * per corner, and setRoundedClip clips a view to its outline with a provider that draws one radius
 * for all corners.
 */
package ui.round;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import java.util.Arrays;

/**
 * 处理圆角矩形的辅助方法。
 */
public abstract class RoundedCorners {

	/**
	 * 接受长度为1、4或8的浮点数组，返回长度为8（4对）的数组，
	 * 代表各个角的圆角半径。其他长度会抛出 IllegalArgumentException。
	 */
	public static float[] expandRadii(float[] radii) {
		if (radii.length == 8) {
			// An eight-value array is returned as the same object, not a copy.
			return radii;
		}
		float[] newRadii = new float[8];
		if (radii.length == 4) {
			for (int i = 0; i < 4; i++) {
				// Each corner's radius fills both values of its pair, so {1,2,3,4} becomes
				// {1,1,2,2,3,3,4,4}.
				newRadii[2 * i] = radii[i];
				newRadii[2 * i + 1] = radii[i];
			}
		} else if (radii.length == 1) {
			Arrays.fill(newRadii, radii[0]);
		} else {
			throw new IllegalArgumentException("The length of radii must be 1, 4 or 8!");
		}
		return newRadii;
	}

	/**
	 * 一个便于设置圆角形状裁剪的方法。
	 */
	public static void setRoundedClip(View target, float cornerRadius) {
		target.setClipToOutline(true);
		target.setOutlineProvider(new RoundOutlineProvider(cornerRadius));
	}

	/**
	 * 一种轮廓，它提供了一个圆角矩形作为轮廓。
	 */
	public static class RoundOutlineProvider extends ViewOutlineProvider {

		private final float radius;

		/**
		 * 创建一个新的轮廓提供程序，提供四角半径相同的圆角矩形轮廓。
		 *
		 * @param radius 圆角半径
		 */
		public RoundOutlineProvider(float radius) {
			this.radius = radius;
		}

		@Override
		public void getOutline(View view, Outline outline) {
			// Recomputed from the view's current width and height, so the outline follows resizes.
			outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
		}
	}
}
