/*
 * Draws a round button as a filled, shadowed circle with an optional centred icon and a ripple on
 * top, and slides it off screen and back. onMeasure makes the view square with room for the
 * shadow, and onSizeChanged passes the size to updateBounds, which fills circleBounds and
 * iconBounds for onDraw. show and hide post one of two runnables into animateTo, which records
 * targetVisibility so a second request for the same state does nothing. attachToRecyclerView adds
 * a listener that hides the button on downward scrolls and shows it on upward ones, and it
 * forwards every event to an optional delegate.
 */
package com.prisario.libfloatingbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.RecyclerView;

import fab.ScrollCallback;

import media.player.hd.video.player.R;

import res.DrawableLoader;

import util.AnimationListenerAdapter;
import util.DensityUtil;
import util.DrawableUtils;

public class FloatingActionButton extends View {

	private final Rect iconBounds = new Rect();
	private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
	private final Rect circleBounds = new Rect();
	private Paint paint;
	private Drawable imageDrawable;
	private Drawable rippleDrawable;
	private int normalColor;
	private int pressedColor;
	private int imageSize;
	private int shadowColor;
	private int shadowRadius;
	private int shadowDx;
	private int shadowDy;
	private int targetVisibility;
	private int originalLayerType = LAYER_TYPE_NONE;
	private final int scrollThresholdPx;
	/**
	 * Slides up from the view's height plus bottom margin below its place to offset 0 and ends
	 * VISIBLE. show(true) posts this runnable.
	 */
	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			animateTo(getHeight() + getMarginBottom(), 0,
					View.VISIBLE);
		}
	};
	/**
	 * Slides from offset 0 down by the view's height plus bottom margin and ends INVISIBLE.
	 * hide(true) posts this runnable.
	 */
	private final Runnable showRunnable = new Runnable() {
		@Override
		public void run() {
			animateTo(0, getHeight() + getMarginBottom(),
					View.INVISIBLE);
		}
	};

	/**
	 * If either size is 0 or less, the last computed bounds are kept.
	 */
	private void updateBounds(int width, int height) {
		if (width <= 0 || height <= 0)
			return;

		circleBounds.set(getPaddingLeft(), getPaddingTop(),
				width - getPaddingRight(), height - getPaddingBottom());
		// The circle moves against the shadow offset and shrinks by the shadow radius on every
		// side, which leaves room inside the view for the shadow the paint draws.
		circleBounds.offset(-shadowDx, -shadowDy);
		circleBounds.inset(shadowRadius, shadowRadius);

		iconBounds.set(circleBounds);
		// imageSize 0 means 36dp. For a 112px circle and a 72px icon, padding is (112 - 72) / 2 =
		// 20 on each side. An icon larger than the circle gives negative padding, which enlarges
		// iconBounds.
		int iconSize = imageSize == 0 ? DensityUtil.dpToPx(getContext(), 36) : imageSize;
		int padding = (iconBounds.width() - iconSize) / 2;
		iconBounds.inset(padding, padding);
	}

	private void animateTo(final int yFrom, final int yTo, final int visibility) {
		// If this state was already requested, the call returns here, so repeated hide calls while
		// hiding start no new animation.
		if (targetVisibility == visibility) {
			return;
		}
		targetVisibility = visibility;
		clearAnimation();

		// X starts and ends at the current translation, so only Y moves. The Y values are pixel
		// offsets from the view's laid-out position.
		Animation animation = new TranslateAnimation(getTranslationX(),
				getTranslationX(), yFrom, yTo);

		animation.setDuration(200);
		// The view is not held at the end position. Visibility set in onAnimationEnd is what keeps
		// a hidden button out of sight.
		animation.setFillAfter(false);
		animation.setInterpolator(interpolator);
		animation.setAnimationListener(new AnimationListenerAdapter() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The layer type is saved so that onAnimationEnd can restore it. The view becomes
				// VISIBLE during the slide so the hiding motion can be seen.
				originalLayerType = getLayerType();
				setLayerType(LAYER_TYPE_SOFTWARE, null);
				setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(targetVisibility);
				setLayerType(originalLayerType, null);
			}
		});
		startAnimation(animation);
	}

	public void attachToRecyclerView(RecyclerView recyclerView,
			ScrollCallback scrollCallback,
			RecyclerView.OnScrollListener scrollListener) {
		// Each call adds another listener, so calling it twice attaches two. The threshold is the
		// 4dp value converted in the constructor.
		ScrollListener listener = new ScrollListener();
		listener.attachAdapter(scrollCallback);
		listener.setDelegate(scrollListener);
		listener.setScrollThreshold(scrollThresholdPx);
		recyclerView.addOnScrollListener(listener);
	}

	public void hide() {
		hide(true);
	}

	public void hide(boolean animate) {
		// Both pending runnables are removed first, so only the latest show or hide request runs.
		removeCallbacks(hideRunnable);
		removeCallbacks(showRunnable);
		if (animate) {
			post(showRunnable);
		} else {
			// Without animation the state changes at once. targetVisibility is updated too, so
			// later animated calls compare against it.
			targetVisibility = View.INVISIBLE;
			clearAnimation();
			setVisibility(targetVisibility);
		}
	}

	public void show() {
		show(true);
	}

	public void show(boolean animate) {
		removeCallbacks(hideRunnable);
		removeCallbacks(showRunnable);
		if (animate) {
			post(hideRunnable);
		} else {
			targetVisibility = View.VISIBLE;
			clearAnimation();
			setVisibility(targetVisibility);
		}
	}

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Defaults are a 2dp shadow radius, 0dp x offset, 1dp y offset, a 4dp scroll threshold and
		// fixed colours. XML attributes override them. pressedColor stays 0 unless it is set.
		shadowRadius = DensityUtil.dpToPx(context, 2);
		shadowDx = DensityUtil.dpToPx(context, 0);
		shadowDy = DensityUtil.dpToPx(context, 1);
		scrollThresholdPx = DensityUtil.dpToPx(context,
				4);

		shadowColor = 0x33000000;
		normalColor = 0xFF5677FC;
		int rippleColor = 0x33FFFFFF;

		if (attrs != null) {
			final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LibFloatingActionButton);

			try {
				shadowRadius = a.getDimensionPixelSize(R.styleable.LibFloatingActionButton_shadowRadius, shadowRadius);
				shadowDx = a.getDimensionPixelSize(R.styleable.LibFloatingActionButton_shadowDx, shadowDx);
				shadowDy = a.getDimensionPixelSize(R.styleable.LibFloatingActionButton_shadowDy, shadowDy);
				shadowColor = a.getColor(R.styleable.LibFloatingActionButton_shadowColor, shadowColor);
				normalColor = a.getColor(R.styleable.LibFloatingActionButton_normalColor, normalColor);
				pressedColor = a.getColor(R.styleable.LibFloatingActionButton_pressedColor, pressedColor);
				rippleColor = a.getColor(R.styleable.LibFloatingActionButton_rippleColor, 0x33FFFFFF);
				imageSize = a.getDimensionPixelSize(R.styleable.LibFloatingActionButton_imageSize, imageSize);
				int imageResource = a.getResourceId(R.styleable.LibFloatingActionButton_imageSrc, 0);
				if (imageResource != 0) {
					imageDrawable = DrawableLoader.getDrawable(context, imageResource);
				}
			} finally {
				// Recycled in finally, so the TypedArray is released even when reading an
				// attribute throws.
				a.recycle();
			}
		}

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		// The shadow is applied to the paint once here. setShadowColor applies it again with the
		// current radius and offsets.
		paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

		setRippleColor(rippleColor);

		// Starts from the current visibility, so an animated request for the state the view
		// already has is ignored.
		targetVisibility = getVisibility();
	}

	private int getMarginBottom() {
		// Stays 0 unless the layout params carry margins.
		int marginBottom = 0;
		final ViewGroup.LayoutParams layoutParams = getLayoutParams();
		if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
			marginBottom = ((ViewGroup.MarginLayoutParams) layoutParams)
					.bottomMargin;
		}
		return marginBottom;
	}

	private void setRippleColor(int rippleColor) {
		rippleDrawable = DrawableUtils.createRippleDrawable(0, rippleColor);
	}

	@Override
	public void drawableHotspotChanged(float x, float y) {
		if (rippleDrawable != null) {
			rippleDrawable.setHotspot(x, y);
		}
		super.drawableHotspotChanged(x, y);
	}

	@Override
	protected void drawableStateChanged() {
		// Passes pressed and other view states to the ripple and the icon so both redraw for the
		// new state.
		if (rippleDrawable != null) {
			rippleDrawable.setState(getDrawableState());
		}
		if (imageDrawable != null) {
			imageDrawable.setState(getDrawableState());
		}
		super.drawableStateChanged();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A pressedColor of 0 counts as unset, so a pressed button keeps normalColor.
		if (isPressed() && pressedColor != 0) {
			paint.setColor(pressedColor);
		} else {
			paint.setColor(normalColor);
		}
		// The radius is half of circleBounds' width. onMeasure forces a square view, so the circle
		// fits its bounds.
		canvas.drawCircle(this.circleBounds.centerX(),
				this.circleBounds.centerY(), this.circleBounds.width() / 2.0F,
				paint);
		if (imageDrawable != null) {
			imageDrawable.setBounds(iconBounds);
			imageDrawable.draw(canvas);
		}
		if (rippleDrawable != null) {
			rippleDrawable.setBounds(circleBounds);
			rippleDrawable.draw(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST falls back to the default 56dp, any other mode uses the given size
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST
				? DensityUtil.dpToPx(getContext(), 56) : MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
				? DensityUtil.dpToPx(getContext(), 56) : MeasureSpec.getSize(heightMeasureSpec);
		// The smaller side sets the square, and twice the shadow radius is added. For example,
		// AT_MOST on both axes at 2x density gives 112px, and a 4px shadow radius gives 120px.
		// Under EXACTLY, the result is larger than the given size.
		int size = Math.min(width, height);

		if (shadowRadius > 0) {
			size += shadowRadius * 2;
		}

		super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBounds(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		// Pressed state only changes while the view is enabled and visible. super's result is
		// returned either way.
		if (!isEnabled() || getVisibility() != VISIBLE) {
			return handled;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			setPressed(false);
			invalidate();
			break;
		}
		return handled;
	}

	public void setImageDrawable(Drawable drawable) {
		imageDrawable = drawable;
		invalidate();
	}

	public void setImageResource(int imageResource) {
		setImageDrawable(DrawableLoader.getDrawable(getContext(), imageResource));
	}

	public void setNormalColor(int normalColor) {
		this.normalColor = normalColor;
		invalidate();
	}

	public void setPressedColor(int pressedColor) {
		// There is no invalidate here, so the colour appears on the next redraw.
		this.pressedColor = pressedColor;
	}

	public void setShadowColor(int shadowColor) {
		this.shadowColor = shadowColor;
		paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		invalidate();
	}

	/**
	 * Upward scrolls call show and downward scrolls call hide. The delegate is called before the
	 * threshold check, so it also receives steps below the threshold.
	 */
	private class ScrollListener extends FabScrollListener {
		private RecyclerView.OnScrollListener delegate;

		private void attachAdapter(ScrollCallback scrollCallback) {

		}

		@Override
		public void onScrollUp() {
			FloatingActionButton.this.show();
		}

		@Override
		public void onScrollDown() {
			FloatingActionButton.this.hide();
		}

		public void setDelegate(RecyclerView.OnScrollListener delegate) {
			this.delegate = delegate;
		}

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			if (delegate != null) {
				delegate.onScrollStateChanged(recyclerView, newState);
			}
			super.onScrollStateChanged(recyclerView, newState);
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			if (delegate != null) {
				delegate.onScrolled(recyclerView, dx, dy);
			}
			super.onScrolled(recyclerView, dx, dy);
		}
	}
}
