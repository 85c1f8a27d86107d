package com.veldatro.plugins.progressbar.shadowstrike2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.veldatro.plugins.progressbar.RGProgressBarView;
import com.veldatro.plugins.utilities.RGDebugTags;
import com.veldatro.plugins.utilities.RGPluginsLog;
import com.veldatro.plugins.utilities.Util;

/**
 * Spinning progress indicator drawn from a single image, anchored to the right edge of the screen
 * and rotated a little on each redraw.
 */
public class ProgressBarView extends RGProgressBarView implements RGDebugTags {
	
	private Bitmap bitmapProressBar;
	private int padding = 5;
	private float rotateDegrees;
	private int bitmapTop;
	private int bitmapLeft;
	public int right;
	private float progressBarCenterX; //X coord of progressBar Center
	private float progressBarCenterY;
	private Matrix matrixProgressBar = new Matrix();
	/**
	 * Static, so every new instance overwrites the width for all instances. It is read by
	 * resizeProgressBarImage, so it must be set before the resize.
	 */
	private static int baseProgressBarWidth;

	public ProgressBarView(Context context, int screenWidth,int screenHeight, byte[]... progressBarImages) {
		super(context,screenWidth,screenHeight);
		//decode image from the passed bytes
		bitmapProressBar = BitmapFactory.decodeByteArray(progressBarImages[0], 0, progressBarImages[0].length);
		RGPluginsLog.importantLog("ProgressBarView->First Image Loaded Successfully, Height:"+bitmapProressBar.getHeight());
		//only the image at index 0 is used;
		//width of that image defines the size of progressBar
		baseProgressBarWidth = bitmapProressBar.getWidth();
		// Padding starts at 5 and is replaced by its scaled value. This must happen before
		// bitmapLeft is computed at the end of the constructor.
		padding = (int)getScaledWidth(padding);
		//now resize according to parameter
		bitmapProressBar = resizeProgressBarImage(bitmapProressBar,context);
		
		//draw calculations
		progressBarCenterX = bitmapProressBar.getWidth() / 2f;
		// The center comes from the resized bitmap, so the rotation pivot matches what is actually
		// drawn.
		progressBarCenterY = bitmapProressBar.getHeight() / 2f;
		
		// Right-aligns the image. With screen width 1080, bitmap width 100 and padding 5, the left
		// edge is 975.
		bitmapLeft = Util.getScreenWidth(context) - bitmapProressBar.getWidth() - padding;
	}
	
	/*!
	 	This method resizes progress bar image to a square of the scaled base width.
	 */
	private Bitmap resizeProgressBarImage(Bitmap bmpProgressBar,Context context) {
		
		// Both sides use the base width, so a non-square source becomes square and its original
		// height is ignored.
		return Bitmap.createScaledBitmap(bmpProgressBar, (int)getScaledWidth(baseProgressBarWidth),
				(int)getScaledWidth(baseProgressBarWidth), true);
	}

	@Override
	public void drawProgressBar() {
		
		// Every call starts a new thread. The thread requests a redraw every 20 ms, roughly 50 per
		// second, until shouldDraw turns false.
		new Thread(new Runnable() {
			int sleepTimeValue = 20;
			@Override
			public void run() {
				shouldDraw = true;
				while (shouldDraw) {
					try {
						Thread.sleep(sleepTimeValue);
						postInvalidate();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		
	}

	@Override
	public void resetPosition(String position, int padding, int width,
			int height) {

	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(shouldDraw) {
			//draw progressBar only when in draw mode
			//reset the matrix
			matrixProgressBar.reset();
			//rotate at center of bitmap
			matrixProgressBar.postRotate(rotateDegrees, progressBarCenterX, progressBarCenterY);
			//translate to the proper position
			matrixProgressBar.postTranslate(bitmapLeft, bitmapTop);
			// The matrix rotates about the bitmap center before translating, so the pivot stays in
			// bitmap coordinates. Swapping the order would swing the image around a screen point.
			canvas.drawBitmap(bitmapProressBar, matrixProgressBar, paintBitmap);
			// Advances 4 degrees per drawn frame, so one full turn takes 90 frames.
			rotateDegrees += 4;
		}
	}
}
