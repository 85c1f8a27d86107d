/*
 * Draws a spinner made of one or more images rotating about their shared centre, with an optional
 * static image drawn on top, in a view sized to cover the images at any angle. The Builder
 * supplies asset paths, speed and per-image directions, and the constructor loads and scales the
 * images. resetPosition places the images and computes the content bounds that both
 * getSpinnerLayoutParams and onDraw rely on. drawProgressBar starts a tick loop on the animation
 * queue that advances each angle by the elapsed time and invalidates the view; stopDrawing and
 * detaching from the window remove the pending tick.
 */
package com.veldatro.plugins.progressbar.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.veldatro.plugins.progressbar.RGProgressBarView;
import com.veldatro.plugins.utilities.RGDebugTags;
import com.veldatro.plugins.utilities.RGPluginsLog;
import com.veldatro.plugins.utilities.Util;

public class ProgressBarCircle extends RGProgressBarView implements RGDebugTags 
{
    /**
     * Delay between ticks, about 30 frames per second.
     */
    private static final long FRAME_INTERVAL_MS = 33L;
    /**
     * Caps the elapsed time used for one tick, so a stall advances the angle by at most five
     * legacy steps.
     */
    private static final long MAX_STEP_MS = 100L;
    /**
     * Time span that rotationDegree is defined against; a tick of this length rotates by exactly
     * rotationDegree.
     */
    private static final float LEGACY_STEP_MS = 20f;

    /**
     * Static, so it is shared by all instances; each successful image read overwrites it before
     * scaling.
     */
    private static int baseBitmapRotateWidth;

    private int contentHeight;
    private int contentLeft;
    private int contentTop;
    private int contentWidth;
    private long lastTickMs;
    private Bitmap bitmapNotRotate;
    private Bitmap[] bitmapsToRotate;
    private RotationDirection[] rotationDirections;
    private float[] rotateDegrees;
    private float rotationDegree;
    private final Runnable tick = new Runnable()
    {
        @Override
        public void run()
        {
            onTick();
        }
    };

    private ProgressBarCircle(Builder builder)
    {
        super(builder.context, builder.screenWidth, builder.screenHeight);
        padding = (int) getScaledWidth(padding);
        // A speed of zero or below falls back to 2 degrees per 20 ms step.
        rotationDegree = builder.rotationDegree > 0 ? builder.rotationDegree : 2.f;

        if (builder.imagePathsToRotate != null)
        {
            bitmapsToRotate = new Bitmap[builder.imagePathsToRotate.length];
            rotationDirections = new RotationDirection[builder.imagePathsToRotate.length];
            rotateDegrees = new float[builder.imagePathsToRotate.length];

            for (int i = 0; i < builder.imagePathsToRotate.length; i++)
            {
                Bitmap bitmap = readBitmapFromPath(builder.context, builder.imagePathsToRotate[i]);
                // An image that fails to load leaves null entries here; drawing, ticking and
                // bounds all skip them.
                if (bitmap != null)
                {
                    // Direction code 0 means Forward and any other value means Reverse; a missing
                    // entry defaults to Forward.
                    if (builder.rotationDirections != null && builder.rotationDirections.length > i)
                        rotationDirections[i] = builder.rotationDirections[i] == 0 ? RotationDirection.Forward : RotationDirection.Reverse;
                    else
                        rotationDirections[i] = RotationDirection.Forward;

                    bitmapsToRotate[i] = bitmap;
                    rotateDegrees[i] = 0;
                }
            }

            // The static overlay is only loaded when rotating paths were given, and this read also
            // resets the shared centre.
            bitmapNotRotate = readBitmapFromPath(builder.context, builder.imagePathNotToRotate);
        }
    }


    // Bounding box that contains every rotating bitmap at any angle, plus the static overlay.
    private void computeContentBounds()
    {
        // The pivot matches the one onDraw uses: the bitmap centre offset by bitmapLeft and
        // bitmapTop.
        float pivotX = bitmapLeft + progressBarCenterX;
        float pivotY = bitmapTop + progressBarCenterY;
        float minLeft = Float.MAX_VALUE;
        float minTop = Float.MAX_VALUE;
        float maxRight = -Float.MAX_VALUE;
        float maxBottom = -Float.MAX_VALUE;

        if (bitmapsToRotate != null)
        {
            for (Bitmap bmp : bitmapsToRotate)
            {
                if (bmp == null)
                    continue;

                float left = bitmapLeft;
                float top = bitmapTop;
                float[][] corners = new float[][]
                        {
                                new float[]{left, top},
                                new float[]{left + bmp.getWidth(), top},
                                new float[]{left, top + bmp.getHeight()},
                                new float[]{left + bmp.getWidth(), top + bmp.getHeight()}
                        };

                // The farthest corner from the pivot gives the radius swept by the rotating image.
                // Example: a 100x100 image at (10,20) has pivot (60,70) and radius
                // hypot(50,50)≈70.71, so it spans -10.71 to 130.71 horizontally.
                float maxDistance = 0f;
                for (float[] corner : corners)
                    maxDistance = Math.max(maxDistance, (float) Math.hypot(corner[0] - pivotX, corner[1] - pivotY));

                minLeft = Math.min(minLeft, pivotX - maxDistance);
                minTop = Math.min(minTop, pivotY - maxDistance);
                maxRight = Math.max(maxRight, pivotX + maxDistance);
                maxBottom = Math.max(maxBottom, pivotY + maxDistance);
            }
        }

        if (bitmapNotRotate != null)
        {
            minLeft = Math.min(minLeft, bitmapLeft);
            minTop = Math.min(minTop, bitmapTop);
            maxRight = Math.max(maxRight, bitmapLeft + bitmapNotRotate.getWidth());
            maxBottom = Math.max(maxBottom, bitmapTop + bitmapNotRotate.getHeight());
        }

        // Still at the Float extremes when no image contributed, so the bounds fall back to a 1x1
        // box at the origin.
        if (minLeft > maxRight || minTop > maxBottom)
        {
            contentLeft = 0;
            contentTop = 0;
            contentWidth = 1;
            contentHeight = 1;
            return;
        }

        // Flooring the origin and ceiling the far edge keeps fractional edges inside; the example
        // above gives left -11 and width 142.
        contentLeft = (int) Math.floor(minLeft);
        contentTop = (int) Math.floor(minTop);
        contentWidth = Math.max(1, (int) Math.ceil(maxRight) - contentLeft);
        contentHeight = Math.max(1, (int) Math.ceil(maxBottom) - contentTop);
    }

    private void onTick()
    {
        if (!shouldDraw)
            return;

        long now = SystemClock.uptimeMillis();
        // Elapsed time is clamped to 0..100 ms, so a backwards clock cannot reverse the spin and a
        // long pause cannot jump it.
        long delta = Math.min(Math.max(now - lastTickMs, 0L), MAX_STEP_MS);
        lastTickMs = now;

        if (bitmapsToRotate != null)
        {
            // Rotation speed is expressed per legacy step, scaled by the elapsed time.
            float rotation = rotationDegree * (delta / LEGACY_STEP_MS);
            for (int i = 0; i < bitmapsToRotate.length; i++)
            {
                if (bitmapsToRotate[i] != null)
                    rotateDegrees[i] = (rotateDegrees[i] + (rotationDirections[i] == RotationDirection.Forward ? rotation : -rotation)) % 360f;
            }
        }

        invalidate();
        // The loop reschedules itself, so it keeps running until shouldDraw is false or the
        // callback is removed.
        postOnAnimationDelayed(tick, FRAME_INTERVAL_MS);
    }

    private Bitmap readBitmapFromPath(Context context, String path)
    {
        Bitmap bitmap = Util.readBitmapFromAssets(context, path);

        if (bitmap != null)
        {
            // The unscaled width is kept so resizeProgressBarImage can scale from it.
            baseBitmapRotateWidth = bitmap.getWidth();
            bitmap = resizeProgressBarImage(bitmap);

            // Every successful read overwrites the centre, so the last image loaded sets the pivot
            // for all of them.
            progressBarCenterX = bitmap.getWidth() / 2.f;
            progressBarCenterY = bitmap.getHeight() / 2.f;
        }
        else
        {
            RGPluginsLog.d("RGProgressbar.ProgressBarCircle()->>Unable to read image from StreamingAssets folder: " + path);
        }

        return bitmap;
    }

    private Bitmap resizeProgressBarImage(Bitmap bitmap)
    {
        // Both dimensions use the width, so every image becomes a square whose side is the scaled
        // original width.
        return Bitmap.createScaledBitmap(bitmap, (int)getScaledWidth(baseBitmapRotateWidth), (int)getScaledWidth(baseBitmapRotateWidth), true);
    }

    private Matrix matrixProgressBar = new Matrix();
    @Override
    public void drawProgressBar()
    {
        shouldDraw = true;
        // Removing any pending tick first stops repeated calls from running two loops at once.
        removeCallbacks(tick);
        // Resetting the clock makes the first tick's delta near zero instead of the whole time
        // since the last stop.
        lastTickMs = SystemClock.uptimeMillis();
        postOnAnimation(tick);
    }

    @Override
    public ViewGroup.LayoutParams getSpinnerLayoutParams()
    {
        // The size and margins come from computeContentBounds, so they stay 0x0 at the origin
        // until resetPosition has run.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(contentWidth, contentHeight, Gravity.TOP | Gravity.LEFT);
        params.leftMargin = contentLeft;
        params.topMargin = contentTop;
        return params;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        try
        {
            if (shouldDraw && bitmapsToRotate != null)
            {
                canvas.save();
                // Shifts from content coordinates to view-local coordinates, because the view's
                // top-left sits at contentLeft and contentTop.
                canvas.translate(-contentLeft, -contentTop);

                boolean hasRotatingBitmap = false;
                for (int i = 0; i < bitmapsToRotate.length; i++)
                {
                    if (bitmapsToRotate[i] == null)
                        continue;

                    hasRotatingBitmap = true;
                    matrixProgressBar.reset();
                    // The image is rotated about its own centre first, then moved to its position,
                    // so the pivot matches computeContentBounds.
                    matrixProgressBar.postRotate(rotateDegrees[i], progressBarCenterX, progressBarCenterY);
                    matrixProgressBar.postTranslate(bitmapLeft, bitmapTop);
                    canvas.drawBitmap(bitmapsToRotate[i], matrixProgressBar, paintBitmap);
                }

                // The overlay is drawn last so it sits above the rotating images, and only if at
                // least one of them loaded.
                if (hasRotatingBitmap && bitmapNotRotate != null)
                    canvas.drawBitmap(bitmapNotRotate, bitmapLeft, bitmapTop, paintBitmap);

                canvas.restore();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void resetPosition(String position, int padding, int width, int height)
    {
        setPosition(bitmapsToRotate, position, padding, width, height);
        // computeContentBounds runs after setPosition, so the layout params and draw offset follow
        // the new placement.
        computeContentBounds();
    }

    @Override
    public void stopDrawing()
    {
        shouldDraw = false;
        removeCallbacks(tick);
    }

    public enum RotationDirection
    {
        Forward,
        Reverse
    }

    /**
     * Collects the constructor inputs; build can be called with any subset, and unset paths leave
     * the spinner without images.
     */
    static class Builder
    {
        private Context context;
        private String imagePathNotToRotate;
        private String[] imagePathsToRotate;
        private int rotationDegree;
        private int[] rotationDirections;
        private int screenHeight;
        private int screenWidth;

        public ProgressBarCircle build()
        {
            return new ProgressBarCircle(this);
        }

        public Builder setContext(Context context)
        {
            this.context = context;
            return this;
        }

        public Builder setImagePathNotToRotate(String imagePathNotToRotate)
        {
            this.imagePathNotToRotate = imagePathNotToRotate;
            return this;
        }

        public Builder setImagePathsToRotate(String[] imagePathsToRotate)
        {
            this.imagePathsToRotate = imagePathsToRotate;
            return this;
        }

        public Builder setRotationDegree(int rotationDegree)
        {
            this.rotationDegree = rotationDegree;
            return this;
        }

        public Builder setRotationDirection(int[] rotationDirections)
        {
            this.rotationDirections = rotationDirections;
            return this;
        }

        public Builder setScreenHeight(int screenHeight)
        {
            this.screenHeight = screenHeight;
            return this;
        }

        public Builder setScreenWidth(int screenWidth)
        {
            this.screenWidth = screenWidth;
            return this;
        }
    }
}
