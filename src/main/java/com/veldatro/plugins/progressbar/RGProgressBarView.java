/*
 * Provides an abstract base view for a progress-bar overlay. The constructor sets
 * screen-to-reference scale factors that all instances and the static getScaled helpers share.
 * Subclasses supply resetPosition and drawProgressBar. setPosition turns a named anchor into the
 * bitmapLeft/bitmapTop pixel origin.
 */
package com.veldatro.plugins.progressbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import com.veldatro.plugins.utilities.RGPluginsLog;

public abstract class RGProgressBarView extends View {
    public float progressBarCenterX;
    public float progressBarCenterY;
    /**
     * Volatile because ProgressBarCircleManager writes these flags on the caller's thread and
     * reads them inside runnables on the UI thread.
     */
    public volatile boolean isProgressBarRunning;
    public volatile boolean shouldDraw;
    public int padding = 5;
    public int bitmapLeft, bitmapTop;
    protected Paint paintBitmap;
    /**
     * Static, so each new instance overwrites the factors for every instance. Until a constructor
     * runs they are 0, and getScaledWidth/getScaledHeight return 0.
     */
    private static float scaleFactorForWidth;
    private static float scaleFactorForHeight;

    public RGProgressBarView(Context context, int screenWidth, int screeHeigth) {
        super(context);
        // The reference size is 1080 by 720. For example, screenWidth 2160 gives a width factor of
        // 2.0, and screenHeigth 360 gives a height factor of 0.5.
        scaleFactorForWidth = getScaleFactorWidth(context, 1080, screenWidth);
        scaleFactorForHeight = getScaleFactorHeight(context, 720, screeHeigth);
        paintBitmap = new Paint();
        paintBitmap.setDither(true);
        paintBitmap.setAntiAlias(true);
        paintBitmap.setFilterBitmap(true);
    }

    public static float getScaledHeight(float height) {
        return height * scaleFactorForHeight;
    }

    public static float getScaledWidth(float width) {
        return width * scaleFactorForWidth;
    }

    protected float getScaleFactorHeight(Context context, int refHeight, int screenHeigth) {
        return screenHeigth / (float) refHeight;
    }

    protected float getScaleFactorWidth(Context context, int refWidth, int screenWidth) {
        return screenWidth / (float) refWidth;
    }

    public abstract void resetPosition(String position, int padding, int width, int height);

    public abstract void drawProgressBar();

    public ViewGroup.LayoutParams getSpinnerLayoutParams() {
        return null;
    }

    public void setPosition(Bitmap bitmap, String position, int padding, int width, int height) {
        if (bitmap == null) {
            RGPluginsLog.d("RGProgressBar->setPosition->>bitmap is null, returning");
            return;
        }
        RGPluginsLog.d("Progress Bar Position: " + position + ", Padding: " + padding);
        // The position is lower-cased, so "Right_Top" also matches. An unknown name matches no
        // case and leaves bitmapLeft/bitmapTop as they were. A null position throws here.
        switch (position.toLowerCase()) {
            case "left_top":
                bitmapLeft = padding;
                bitmapTop = padding;
                break;
            case "left_bottom":
                bitmapLeft = padding;
                bitmapTop = height - bitmap.getHeight() - padding;
                break;
            case "right_top":
                bitmapLeft = width - bitmap.getWidth() - padding;
                bitmapTop = padding;
                break;
            case "right_bottom":
                // Worked example: width 1000, bitmap width 100 and padding 5 give bitmapLeft =
                // 1000 - 100 - 5 = 895.
                bitmapLeft = width - bitmap.getWidth() - padding;
                bitmapTop = height - bitmap.getHeight() - padding;
                break;
            case "center":
                // Integer division. Width 101 with bitmap width 50 gives 50 - 25 = 25, so odd
                // sizes round toward the top-left. Padding is ignored for center.
                bitmapLeft = width / 2 - bitmap.getWidth() / 2;
                bitmapTop = height / 2 - bitmap.getHeight() / 2;
                break;
        }
    }

    public void setPosition(Bitmap[] bitmaps, String position, int padding, int width, int height) {
        if (bitmaps != null) {
            // Every bitmap writes the same two fields, so the result reflects the last non-null
            // bitmap. Null entries only log and are skipped.
            for (int i = 0; i < bitmaps.length; i++) {
                setPosition(bitmaps[i], position, padding, width, height);
            }
        }
    }

    public void stopDrawing() {
        shouldDraw = false;
    }
}
