package com.veldatro.plugins.progressbar.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.veldatro.plugins.progressbar.RGProgressBarView;
import com.veldatro.plugins.utilities.RGDebugTags;
import com.veldatro.plugins.utilities.RGPluginsLog;
import com.veldatro.plugins.utilities.Util;

/**
 * Frame-animation spinner: shows the images read from the asset paths one after another, frameRate
 * frames per second, at the position set by resetPosition.
 */
public class ProgressBarFrame extends RGProgressBarView implements RGDebugTags
{
    private final Bitmap[] frames;
    private final long frameIntervalMs;
    private int currentFrame;
    private final Runnable nextFrame = new Runnable()
    {
        @Override
        public void run()
        {
            // A hide clears shouldDraw, and the chain ends here.
            if (!shouldDraw)
                return;
            currentFrame = (currentFrame + 1) % frames.length;
            invalidate();
            postDelayed(this, frameIntervalMs);
        }
    };

    public ProgressBarFrame(Context context, int screenWidth, int screenHeight, int frameRate, String[] imagePaths)
    {
        super(context, screenWidth, screenHeight);
        // Zero or a negative rate falls back to one frame per second.
        frameIntervalMs = 1000L / Math.max(frameRate, 1);
        frames = new Bitmap[imagePaths.length];
        for (int i = 0; i < imagePaths.length; i++)
        {
            Bitmap bitmap = Util.readBitmapFromAssets(context, imagePaths[i].trim());
            if (bitmap != null)
            {
                // Scaled like the other spinners, from the reference width to this screen.
                frames[i] = Bitmap.createScaledBitmap(bitmap, (int) getScaledWidth(bitmap.getWidth()), (int) getScaledWidth(bitmap.getHeight()), true);
            }
            else
            {
                RGPluginsLog.d("RGProgressbar.ProgressBarFrame()->>Unable to read image from StreamingAssets folder: " + imagePaths[i]);
            }
        }
        padding = (int) getScaledWidth(padding);
    }

    @Override
    public void resetPosition(String position, int padding, int width, int height)
    {
        setPosition(frames, position, padding, width, height);
    }

    @Override
    public void drawProgressBar()
    {
        shouldDraw = true;
        // Drops any pending frame so repeated calls keep a single chain.
        removeCallbacks(nextFrame);
        invalidate();
        postDelayed(nextFrame, frameIntervalMs);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if (shouldDraw && frames.length > 0 && frames[currentFrame] != null)
            canvas.drawBitmap(frames[currentFrame], bitmapLeft, bitmapTop, paintBitmap);
    }
}
