/*
 * Manages one progress-bar view for the whole process through static methods. setImagesAndLayout
 * must run first to build the view. showProgressBar then marks it running and posts work to the UI
 * thread, which attaches the view to the activity's content view and starts drawing.
 * hideProgressBar clears the flags at once and posts the view's removal. The running flag is
 * checked again inside each posted runnable, so the last call made before the UI thread runs
 * decides whether the view stays attached. The Context passed in must be an Activity, because it
 * is cast for runOnUiThread.
 */
package com.veldatro.plugins.progressbar.circle;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.veldatro.plugins.progressbar.RGProgressBarView;
import com.veldatro.plugins.utilities.RGDebugTags;
import com.veldatro.plugins.utilities.RGPluginsLog;
import com.veldatro.plugins.utilities.Util;

public class ProgressBarCircleManager implements RGDebugTags {
    /**
     * Built only once. Later setImagesAndLayout calls keep this view and ignore their arguments.
     */
    private static RGProgressBarView progressBarView;

    public static void showProgressBar(final Context context, final String position, final int padding) {
        if(progressBarView == null){
            RGPluginsLog.importantLog("RGProgressBar->Please set images first, progress bar view is null");
            return;
        }
        if(progressBarView.isProgressBarRunning) {
            RGPluginsLog.importantLog("RGProgressBar->Progress Bar is already running");
            return;
        }
        RGPluginsLog.importantLog("RGProgressBar->Start Showing Progress bar");
        // Set on the calling thread before posting. A second showProgressBar call made before the
        // runnable runs is therefore rejected by the check above.
        progressBarView.isProgressBarRunning = true;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked again because hideProgressBar may have cleared the flag between
                    // posting and running. In that case nothing is attached.
                    if (progressBarView.isProgressBarRunning) {
                        Activity activity = (Activity) context;
                        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                        ViewGroup contentView = decor.findViewById(android.R.id.content);
                        // Uses the content view's current size. If layout has not happened yet,
                        // the width and height are 0.
                        progressBarView.resetPosition(position, padding, contentView.getWidth(), contentView.getHeight());
                        ViewGroup.LayoutParams layoutParams = progressBarView.getSpinnerLayoutParams();
                        int index = contentView.indexOfChild(progressBarView);
                        // The view is added only when it is not already a child. Adding a view
                        // that already has a parent throws, so an attached view only gets its
                        // layout params updated.
                        if (index < 0) {
                            if (layoutParams != null) {
                                contentView.addView(progressBarView, layoutParams);
                            } else {
                                contentView.addView(progressBarView);
                            }
                        } else {
                            if (layoutParams != null) {
                                progressBarView.setLayoutParams(layoutParams);
                            }
                        }
                        progressBarView.drawProgressBar();
                    }
                } catch (Exception e) {
                    // Resets the flag on any failure so that a later showProgressBar call is not
                    // blocked by the already-running guard.
                    progressBarView.isProgressBarRunning = false;
                    e.printStackTrace();
                }
            }
        });
    }

    public static void hideProgressBar(final Context context) {
        try {
            if (progressBarView != null) {
                // Cleared immediately on the caller's thread, so a show runnable that is still
                // pending sees the view as not running and skips attaching.
                progressBarView.isProgressBarRunning = false;
                progressBarView.shouldDraw = false;
                final Activity activity = (Activity) context;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If showProgressBar ran again after this hide was posted, the flag is
                            // true again and the view is left attached and drawing.
                            if (progressBarView != null && !progressBarView.isProgressBarRunning) {
                                progressBarView.stopDrawing();
                                ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
                                ViewGroup contentView = decor.findViewById(android.R.id.content);
                                if (contentView != null) {
                                    contentView.removeView(progressBarView);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setImagesAndLayout(Context context, String[] imagesPathToRotation, String imagesPathNotToRotation, int[] rotationDirection, int degree) {
        if(progressBarView == null) {
            RGPluginsLog.importantLog("RGProgressBar->Initializing ProgressBar View Start");
            progressBarView = new ProgressBarCircle.Builder()
                    .setContext(context)
                    .setImagePathNotToRotate(imagesPathNotToRotation)
                    .setImagePathsToRotate(imagesPathToRotation)
                    .setRotationDirection(rotationDirection)
                    .setScreenHeight(Util.getScreenHeight(context))
                    .setScreenWidth(Util.getScreenWidth(context))
                    .setRotationDegree(degree)
                    .build();
        }
    }

    public static boolean isImagesAlreadyInitialized() {
        return (progressBarView != null);
    }

    public static boolean isProgressBarRunning() {
        // False both before setImagesAndLayout and after hideProgressBar.
        return (progressBarView != null) && progressBarView.isProgressBarRunning;
    }

    public static void printLog(String message) {
        RGPluginsLog.d("RG_Utils->", message);
    }
}
