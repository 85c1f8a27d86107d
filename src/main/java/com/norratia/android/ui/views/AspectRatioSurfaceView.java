package com.norratia.android.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A custom SurfaceView which can resize itself to respect a certain aspect ratio between its width and height.
 */
public class AspectRatioSurfaceView extends SurfaceView {
	/**
	 * Desired aspect ratio expressed as width/height (or a negative value for undefined).
	 */
	private double aspectRatio = -1;

	/**
	 * Constructor.
	 *
	 * @param context Context object for application-specific resources.
	 */
	public AspectRatioSurfaceView(Context context) {
		super(context);
	}

	/**
	 * Constructor.
	 *
	 * @param context Context object for application-specific resources.
	 * @param attrs Attributes to apply to the view.
	 */
	public AspectRatioSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Constructor.
	 *
	 * @param context Context object for application-specific resources.
	 * @param attrs Attributes to apply to the view.
	 * @param defStyle Style to apply to the view.
	 */
	public AspectRatioSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Constructor.
	 *
	 * @param context Context object for application-specific resources.
	 * @param width Desired pixel width.
	 * @param height Desired pixel height.
	 */
	public AspectRatioSurfaceView(Context context, int width, int height) {
		super(context);

		// Zero or negative height leaves the ratio undefined at -1, which onMeasure turns into a
		// 0x0 view.
		if (height > 0) {
			aspectRatio = (double)width / height;
		} else {
			aspectRatio = -1;
		}
	}

	/**
	 * Retrieves the desired aspect ratio for this view.
	 *
	 * @return Aspect ratio specified by width/height.  It is possible for the value to be negative (indicating
	 *				that the desired aspect ratio is undefined).
	 */
	public double getAspectRatio() {
		return aspectRatio;
	}

	/**
	 * Hides this view by moving it off the screen.
	 */
	public void hide() {
		// Hidden by translation rather than visibility; show() resets the translation to 0.
		setTranslationX(1000000);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int	width = MeasureSpec.getSize(widthSpec);
		int	height = MeasureSpec.getSize(heightSpec);

		// Fits the largest rectangle of the ratio inside the offered size. For 16:9 in 1000x1000,
		// height for width is 562, giving 1000x562; in 1000x500, 562 > 500, so width becomes 888,
		// giving 888x500.
		if (aspectRatio > 0) {
			int maxHeightForWidth = (int)(width / aspectRatio);
			if (maxHeightForWidth > height) {
				width = (int)(height * aspectRatio);
			} else {
				height = maxHeightForWidth;
			}
		} else {
			width = height = 0;
		}

		// Both sizes are forced EXACTLY, so the parent's spec modes are ignored.
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	/**
	 * Sets the desired aspect ratio for this view.
	 *
	 * @param width Desired pixel width.
	 * @param height Desired pixel height.
	 */
	public void setAspectRatio(int width, int height) {
		if (height > 0) {
			aspectRatio = (double)width / height;
		} else {
			aspectRatio = -1;
		}

		requestLayout();
	}

	/**
	 * Shows this view by moving it back onto the screen.
	 *
	 * @see AspectRatioSurfaceView#hide()
	 */
	public void show() {
		setTranslationX(0);
		requestLayout();
	}
}
