/*
 * Keeps one shared frame-animation progress bar for an Android activity. The view is built once
 * from comma-separated image paths and lives in a static field, so images must be set before the
 * bar is shown; later image calls are ignored while the view exists. Showing attaches the view to
 * the window's content layout on the UI thread and starts drawing; hiding stops drawing and
 * removes it 100 ms later, keeping the view for reuse.
 */
package com.veldatro.plugins.progressbar;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.veldatro.plugins.progressbar.frame.ProgressBarFrame;
import com.veldatro.plugins.utilities.RGDebugTags;
import com.veldatro.plugins.utilities.RGPluginsLog;
import com.veldatro.plugins.utilities.Util;

public class ProgressBarManager implements RGDebugTags
{
	
	/**
	 * Null until images are set with a non-empty path list; hiding never clears it.
	 */
	static private RGProgressBarView progressBarView;
	
	static public void hideProgressBar(Context context)
	{
		try 
		{
			Activity currentActivity = (Activity)context;
			ViewGroup mainLayout = (ViewGroup)currentActivity.getWindow().getDecorView();
			if(progressBarView != null)
			{
				// Drawing stops at once, while the view stays attached until the delayed removal
				// runs.
				stopProgressBar();
				final ViewGroup layout = mainLayout.findViewById(android.R.id.content);
				layout.postDelayed(new Runnable() {
					
					@Override
					public void run() 
					{
						if(layout != null)
						{
							if(progressBarView != null)
							{
								layout.removeView(progressBarView);
							}
						}
						
					}
				}, 100);
				
				// Cleared before the delayed removal, so a new show can begin while the old view
				// is still attached.
				progressBarView.isProgressBarRunning = false;
			}
			
					
		
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * True once the view is built, whether or not it is running.
	 */
	static public boolean isImagesAlreadyInitialized() 
	{
		if(progressBarView != null)
		{
			return true;
		}
		return false;
	}
	
	static public boolean isProgressBarRunning() 
	{
		if(progressBarView != null)
		{
			return progressBarView.isProgressBarRunning;
		}
		return false;
	}

	static public void setImageAndLayoutForFrameProgressBar(Context context,int frameRate, String imagePaths_WithCommanSeparation) 
	{
		if(progressBarView == null)
		{
			RGPluginsLog.importantLog("RGProgressBar->ProgressBarFrameManager()->>Initializing ProgressBar View Start");
			// A null or empty string leaves the view null; "a.png,b.png" gives two frame paths.
			if(imagePaths_WithCommanSeparation != null && !imagePaths_WithCommanSeparation.isEmpty())
			{
				String[] img_paths = imagePaths_WithCommanSeparation.split(",");
				progressBarView = new ProgressBarFrame(context, Util.getScreenWidth(context), Util.getScreenHeight(context), frameRate, img_paths);
			}
		}
	}
	
	static public void showProgressBar(final Context context, final String position, final int padding) 
	{
		if(progressBarView == null)
		{
			RGPluginsLog.importantLog("RGProgressBar->Please set images first");

		}
		else
		{
			if(progressBarView.isProgressBarRunning)
			{
				RGPluginsLog.importantLog("RGProgressBar->Progress Bar is already running");

			}
			else
			{
				RGPluginsLog.importantLog("RGProgressBar->Start Showing Progress bar");
				Activity activity = (Activity) context;
				activity.runOnUiThread(new Runnable() 
				{
					
					@Override
					public void run() 
					{
						ViewGroup rootView = (ViewGroup) ((Activity)context).getWindow().getDecorView();
						final ViewGroup mainLayout = rootView.findViewById(android.R.id.content);
						
						// A pending hide may not have removed the view yet, so it is added only
						// when absent, since adding a view that already has a parent throws.
						int index_of_view =  mainLayout.indexOfChild(progressBarView);
						if(index_of_view < 0)
						{
							mainLayout.addView(progressBarView);
						}
						progressBarView.isProgressBarRunning = true;
						// Content layout sizes are read here, after attaching, on the UI thread.
						progressBarView.resetPosition(position, padding, mainLayout.getWidth(), mainLayout.getHeight());
						progressBarView.drawProgressBar();
					}
				});
				
			}
		}
	}
	
	static private void stopProgressBar() 
	{
		// Callers must first check that the view is not null.
		progressBarView.shouldDraw = false;
	}

}
