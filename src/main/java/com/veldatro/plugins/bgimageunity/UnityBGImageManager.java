/*
 * Shows one full-screen background image in the current Activity, keeping a single View in static
 * fields. initializeBackgroundImage decodes the image bytes and scales them by the larger of the
 * screen-to-image width and height ratios. It then crops the result to the screen size and wraps
 * it in a View that is not yet attached. showBackgroudImage adds that View to the content layout
 * on the UI thread, and hideBackgroudImage removes it after a 100 ms delay. isViewAlreadyShown
 * tracks attachment between these calls, and both show and hide cast their Context to Activity.
 */
package com.veldatro.plugins.bgimageunity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.veldatro.plugins.utilities.RGPluginsLog;
import com.veldatro.plugins.utilities.Util;

public class UnityBGImageManager {
	
	private static final String TAG = "UnityBGImageManager->>";
	private static View viewForBackground;
	private static boolean isViewAlreadyShown;
	
	/**
	 * Returns a new opaque RGB_565 bitmap of exactly the requested size and recycles bm, so
	 * callers must not touch the passed bitmap afterwards.
	 */
	private static Bitmap getResizedBitmap(Bitmap bm, int requestedWidth, int requestedHeight) { 
        Bitmap dest = Bitmap.createBitmap(requestedWidth, requestedHeight, Bitmap.Config.RGB_565); 
        Canvas canvas = new Canvas(dest); 
        Paint paint = new Paint(); 
        paint.setAntiAlias(true); 
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); 
        
        // Center the bitmap, cropping the overflow on each axis
        int x = 0;
        int y = 0;
    	if(requestedWidth < bm.getWidth()){
    		// Example: a 1200 px wide source for a 1080 px request gives x = (1080 - 1200) / 2 =
    		// -60, dropping 60 px on each side. A source narrower than the request keeps x = 0 and
    		// is drawn from the left edge.
    		x = (requestedWidth - bm.getWidth())/2;
    	}
    	if(requestedHeight < bm.getHeight()){
    		y = (requestedHeight - bm.getHeight())/2;
    	}
    	
    	canvas.drawBitmap(bm, x, y, paint); 
        bm.recycle(); 
        return dest; 
    }
	
	/**
	 * Ratio of screen height to image height: a 500 px tall image on a 1920 px screen gives 3.84.
	 * The float cast keeps the fraction that integer division would drop.
	 */
	private static float getScaleFactorHeight(Context context, int baseHeight){
		float factor = Util.getScreenHeight(context) / (float)baseHeight;
		printLog("baseHeight: "+baseHeight+",ScreenHeight: "+Util.getScreenHeight(context)+", ScaleFactorHeight: "+factor);
		return factor;
	}
	
	private static float getScaleFactorWidth(Context context, int baseWidth){
		float factor = Util.getScreenWidth(context) / (float)baseWidth;
		printLog("baseWidth: "+baseWidth+",ScreenWidth: "+Util.getScreenWidth(context)+", ScaleFactorWidth: "+factor);
		return factor;
	}
	
	public static void hideBackgroudImage(Context context){
		// Requires an Activity context, or the cast throws. The removal runs on the UI thread
		// after 100 ms, and isViewAlreadyShown stays true until then.
		final ViewGroup layout = ((Activity)context).getWindow().getDecorView().findViewById(android.R.id.content);
		// Remember the view being hidden so a background set before the delay runs is kept
		final View viewToRemove = viewForBackground;
		layout.postDelayed(new Runnable() {
			@Override
			public void run() {				
				if(layout != null && viewToRemove != null){
					layout.removeView(viewToRemove);
					isViewAlreadyShown = false;
					if(viewForBackground == viewToRemove){
						viewForBackground = null;
					}
				}
			}
		}, 100);
	}

    public static void initializeBackgroundImage(Context context, byte[] bgByte)
    {
        // hideBackgroudImage captures the current view before this method replaces it below, so
        // only the old view is removed later.
        if (isViewAlreadyShown)
        {
            UnityBGImageManager.hideBackgroudImage(context);
        }
        
        // bgByte must hold decodable image data. decodeByteArray returns null otherwise, and
        // bitmap.getWidth() then throws; a null array already throws at bgByte.length.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bgByte, 0, bgByte.length);
        
        float widthRatio = UnityBGImageManager.getScaleFactorWidth(context, bitmap.getWidth());
        float heightRatio = UnityBGImageManager.getScaleFactorHeight(context, bitmap.getHeight());
		float ratioToUse = widthRatio;
		// The larger ratio wins. A 1000x500 image on a 1080x1920 screen gives 1.08 and 3.84, so
		// 3.84 is used, and getResizedBitmap then crops whatever exceeds the screen.
		if(heightRatio > widthRatio){
			ratioToUse = heightRatio;
		}
		
		bitmap = Util.resizeBitmap(bitmap, ratioToUse);
		bitmap = UnityBGImageManager.getResizedBitmap(bitmap, Util.getScreenWidth(context), Util.getScreenHeight(context));
		
        // The View is only created here; nothing appears until showBackgroudImage attaches it.
        // FILL_PARENT is the older name of MATCH_PARENT.
        UnityBGImageManager.viewForBackground = new View(context);
        UnityBGImageManager.viewForBackground.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        UnityBGImageManager.viewForBackground.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
    }
	
	/**
	 * True from initializeBackgroundImage until a hide removes that same view, whether or not the
	 * view is currently attached.
	 */
	public static boolean isImageAlreadyInitialized(){
		boolean isAlreadyInitialized = false;
		if(viewForBackground != null){
			isAlreadyInitialized = true;
		}
		return isAlreadyInitialized;
	}
    
    private static void printLog(String message){
		RGPluginsLog.importantLog(TAG + message);
	}
	
    public static void showBackgroudImage(final Context context){
		// The check runs on the calling thread, while the add runs later on the UI thread. The
		// else branch logs both when no view exists and when it is already shown.
		if(viewForBackground != null && !isViewAlreadyShown){
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {		
                    try {
                        ViewGroup layout = ((Activity)context).getWindow().getDecorView().findViewById(android.R.id.content);
                        // Skips the add when the view is already a child. addView places it last
                        // among the content view's children.
                        if(layout.indexOfChild(viewForBackground) < 0){
                            layout.addView(viewForBackground);
                            isViewAlreadyShown = true;
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    } catch (Error error) {
                        error.printStackTrace();
                    }
				}
			});
		}
		else{
			RGPluginsLog.importantLog("showBackgroudImage->>viewForBackground is null");
		}
	}
}
