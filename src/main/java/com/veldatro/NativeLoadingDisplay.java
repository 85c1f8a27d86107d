/*
 * Builds and drives an on-screen loading overlay for an Android activity: a spinning image, a
 * message label and two alternative wifi images, all children of one RelativeLayout attached to
 * the window's decor view. createindicator has to run first, because it builds or clears that
 * layout, centres each child on given pixel coordinates, starts an endless rotation and then
 * leaves the layout hidden. Every method except setdebuglog posts its work through runOnUiThread
 * on the stored context, which is cast to Activity, and catches and logs any exception.
 * showindicator and hideindicator toggle the layout's visibility, and the text and position
 * setters act only while it is visible, logging a failure otherwise. SetWifiState and
 * HideWifiImage record which wifi image is wanted, and UpdateWifiImageView applies that choice by
 * detaching and re-attaching views.
 */
package com.veldatro;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NativeLoadingDisplay
{
    private static final String TAG 		= "Native Indicator";
    /**
     * Context for all view work; it is always cast to Activity. createindicator always overwrites
     * it, while every other posting method sets it only when it is still null.
     */
    Context                     m_context   = null;
    /**
     * Created once and added to the decor view, then reused by later createindicator calls; its
     * visibility gates most setters.
     */
    RelativeLayout 				mLayout 	= null;
    ImageView 					mImageView 	= null;
    /**
     * The two wifi views are built with their layout params, but they sit in mLayout only while
     * their visibility flag below is VISIBLE.
     */
    ImageView 					mImageViewWeakWifi = null;
    ImageView 					mImageViewStrongWifi = null;
    RelativeLayout.LayoutParams paramsViewWeakWifi = null;
    RelativeLayout.LayoutParams paramsViewStrongWifi = null;

    TextView                    mTextView   = null;
    /**
     * Label width in pixels, kept in step with the value most recently passed to createindicator
     * or the positioned settext.
     */
    int                         loadingtextwidth = 0;
    String                      name = "";
    boolean                     mEnableDebugLog = false;
    /**
     * Label size in dip; settextsize updates it even while the overlay is hidden, and
     * createindicator applies it to each new label.
     */
    float                       fontsizedpi = 10.0f;
    /**
     * Intrinsic pixel size of the spinner drawable, saved so setindicatorpos can re-centre it
     * without reloading the resource.
     */
    int                           imagewidth , imageheight;
    /**
     * Only VISIBLE and GONE are ever assigned; both start GONE, so no wifi image appears until
     * SetWifiState is called.
     */
    int                           weakImageVisibility = View.GONE;
    int                           strongImageVisibility = View.GONE;
    static String               GAME_OBJECT_NAME = "ABDownloadManager";

    /**
     * Clears both wifi flags and applies them, whether or not the overlay is currently shown.
     */
    public void HideWifiImage(Context context)
    {
        // A context passed here is ignored once one is stored, so the activity used is whichever
        // arrived first or the one given to createindicator.
        if(m_context==null)
            m_context = context;
        if (m_context != null)
        {
            ((Activity) m_context).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if ( mEnableDebugLog)
                           Log.v(TAG, "show");

                        // With both flags GONE, UpdateWifiImageView takes only its removal
                        // branches and detaches both images.
                        weakImageVisibility=View.GONE;
                        strongImageVisibility=View.GONE;
                        UpdateWifiImageView();
                    }
                    catch(Exception e)
                    {
                        Log.v(TAG, e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * Shows exactly one wifi image: isWeak true gives weak VISIBLE and strong GONE, and false
     * swaps them.
     */
    public void SetWifiState(Context context, final boolean isWeak)
    {
        if(m_context==null)
            m_context = context;
        if (m_context != null)
        {
            ((Activity) m_context).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Starts from the weak case and lets the branch below flip both flags when
                        // the signal is not weak.
                        weakImageVisibility=View.VISIBLE;
                        strongImageVisibility=View.GONE;
						if( !isWeak)
						{
							weakImageVisibility=View.GONE;
							strongImageVisibility=View.VISIBLE;
						}
                        UpdateWifiImageView();
                    }
                    catch(Exception e)
                    {
                        Log.v(TAG, e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * Runs on the UI thread and expects mLayout to exist whenever a wifi view does, which holds
     * because createindicator creates the layout before building them. removeView is a no-op for a
     * view that is not a child, and removing first stops addView from throwing
     * IllegalStateException for a child that already has a parent.
     */
    void UpdateWifiImageView()
    {
        if ( mImageViewStrongWifi!= null)
        {
            // Removing and re-adding also places the image above siblings added earlier, so it is
            // drawn on top.
            if( strongImageVisibility == View.VISIBLE)
            {
                mLayout.removeView(mImageViewStrongWifi);
                mLayout.addView(mImageViewStrongWifi, paramsViewStrongWifi);
            }
            else
            {
                mLayout.removeView(mImageViewStrongWifi);
            }
        }
        if ( mImageViewWeakWifi!= null)
        {
            if( weakImageVisibility == View.VISIBLE)
            {
                mLayout.removeView(mImageViewWeakWifi);
                mLayout.addView(mImageViewWeakWifi, paramsViewWeakWifi);
            }
            else
            {
                mLayout.removeView(mImageViewWeakWifi);
            }
        }

    }
    /**
     * Builds the strong image view and its params but leaves it detached; UpdateWifiImageView
     * attaches it. The image is centred on (xPos, yPos): a 64x48 drawable at (540, 960) gets
     * margins left 508 and top 936.
     */
    void addStrongWifi(String image_name, int xPos, int yPos)
    {
        mImageViewStrongWifi = new ImageView(m_context);
        // getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
        // Resources.NotFoundException, which createindicator's catch logs.
        int    id   = m_context.getResources().getIdentifier(image_name, "drawable",  m_context.getPackageName());
        Drawable mdrawable = m_context.getResources().getDrawable(id);
        mImageViewStrongWifi.setImageResource(id);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
        BitmapFactory.decodeResource(m_context.getResources(), id, opts);
        // Intrinsic size is already scaled for the screen density, so the margins below are in
        // pixels like xPos and yPos.
        int   width  = mdrawable.getIntrinsicWidth();
        int   height = mdrawable.getIntrinsicHeight();
        paramsViewStrongWifi = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsViewStrongWifi.leftMargin = xPos - width/2;
        paramsViewStrongWifi.topMargin = yPos - height/2;

    }
    /**
     * Same construction as addStrongWifi, for the weak-signal image; with the same coordinates,
     * both images overlap exactly.
     */
    void addWeakWifi(String image_name, int xPos, int yPos)
    {
        mImageViewWeakWifi = new ImageView(m_context);
        int    id   = m_context.getResources().getIdentifier(image_name, "drawable",  m_context.getPackageName());
        Drawable mdrawable = m_context.getResources().getDrawable(id);
        mImageViewWeakWifi.setImageResource(id);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
        BitmapFactory.decodeResource(m_context.getResources(), id, opts);
        int   width  = mdrawable.getIntrinsicWidth();
        int   height = mdrawable.getIntrinsicHeight();
        paramsViewWeakWifi = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsViewWeakWifi.leftMargin = xPos - width/2;
        paramsViewWeakWifi.topMargin = yPos - height/2;

    }

    /**
     * May be called repeatedly: an existing layout is emptied and refilled, not replaced, so only
     * one overlay is ever attached to the decor view. ms is the time for one full turn of the
     * spinner, and text positions are centres in pixels.
     */
    public void createindicator(Context context, final String image_name, final String imagenameWeakWifi, final String imagenameStrongWifi, final int xPos, final int yPos, final int ms, final String msg, final int xPostext, final int yPostxt , final int loadingtextwidth  )
    {

        // The only place the context is replaced unconditionally, so a new activity can be taken
        // over here.
        m_context = context;
        if (m_context != null)
        {
            ((Activity) m_context).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {

                        // removeAllViews also detaches any attached wifi views; the new ones built
                        // below replace the fields.
                        if (mLayout != null)
                        {
                            mLayout.removeAllViews();
                            mImageView = null;
                            mTextView = null;
                        }

                        if(mEnableDebugLog){
                            Log.v(TAG, "createindicator 1 " + image_name);}

                        // The decor view is cast to ViewGroup so the overlay sits above the
                        // activity's content view.
                        View decorView = ((Activity) m_context).getWindow().getDecorView();

                        if (mLayout == null)
                        {
                            mLayout = new RelativeLayout(m_context);

                            // Wrap-content sizing lets the layout grow to reach the margins of its
                            // children.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

                            ((ViewGroup) decorView).addView(mLayout, params);
                        }
    					 if(mEnableDebugLog){
                              Log.v(TAG, "createindicator 2 ");}

                        mImageView = new ImageView(m_context);
                        int    id   = m_context.getResources().getIdentifier(image_name, "drawable", m_context.getPackageName());
                        Drawable mdrawable = m_context.getResources().getDrawable(id);
                        mImageView.setImageResource(id);
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
                        BitmapFactory.decodeResource(m_context.getResources(), id, opts);
                        int   width  = mdrawable.getIntrinsicWidth();
                        int   height = mdrawable.getIntrinsicHeight();
                         // Kept for setindicatorpos, which re-centres using these values.
                         imagewidth = width;
                         imageheight = height;
                         // Logged even when debug logging is off.
                         Log.v(TAG, "#### " + width + " " + height);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        // Centres the spinner: a 100x100 drawable at (540, 960) gives margins 490
                        // and 910.
                        params.leftMargin = xPos-width/2;
                        params.topMargin = yPos-height/2;
                        mLayout.addView(mImageView, params);
                       // initialize wifi images
                        addWeakWifi(imagenameWeakWifi, xPos,yPos);
                        addStrongWifi(imagenameStrongWifi, xPos, yPos);

                        mTextView = new TextView(m_context);
                        mTextView.setText(msg);
                        mTextView.setTextColor(Color.WHITE);
                        mTextView.setGravity(Gravity.CENTER);
                        // Shadow of radius 7, offset 2 right and 4 down, in an opaque dark grey.
                        mTextView.setShadowLayer(7.0f,2.0f, 4.0f,0xFF222222 );
                        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontsizedpi);
						if(mEnableDebugLog){
                             Log.v(TAG, "createindicator 3");}
                        // The parameter shadows the field, so the qualified this is needed to
                        // store it.
                        NativeLoadingDisplay.this.loadingtextwidth = loadingtextwidth;
                        // The label height is fixed at 100 px, so a top margin of yPostxt minus 50
                        // centres it vertically; width 400 at x 540 gives left margin 340.
                        RelativeLayout.LayoutParams paramstext = new RelativeLayout.LayoutParams(loadingtextwidth, 100);
                         paramstext.leftMargin = xPostext - loadingtextwidth/2;
                        paramstext.topMargin = yPostxt - 50;
                        mLayout.addView(mTextView, paramstext);


                        mLayout.invalidate();

                        if(mEnableDebugLog){
                           Log.v(TAG, "createindicator 4");}

                        // Pivots at half of the view's own width and height, so it spins in place,
                        // from 0 to 360 degrees.
                        Animation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        rotate.setDuration(ms);
                        rotate.setInterpolator(m_context, android.R.anim.linear_interpolator);
                        // RESTART with an INFINITE count makes each turn start again at 0, so the
                        // spin never ends until the view is detached.
                        rotate.setRepeatMode(Animation.RESTART);
                        rotate.setRepeatCount(Animation.INFINITE);
                        mImageView.startAnimation(rotate);
                        // The wifi flags survive recreation, so the image last chosen with
                        // SetWifiState is attached again to the new layout.
                        UpdateWifiImageView();
                        // The overlay starts hidden; until showindicator runs, the
                        // visibility-gated setters below log failures and do nothing.
                        mLayout.setVisibility(View.GONE);
                         if(mEnableDebugLog){
                           Log.v(TAG, "createindicator 5");}
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Acts only when the layout exists and is GONE, so calling it before createindicator, or twice
     * in a row, just logs a failure.
     */
    public void showindicator(Context context)
    {
        if(m_context==null)
            m_context = context;
        if (m_context != null)
        {
            ((Activity) m_context).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if ( mEnableDebugLog)
                           Log.v(TAG, "show");

                        if (mLayout != null && mLayout.getVisibility() == View.GONE)
                        {
                            mLayout.setVisibility(View.VISIBLE);
                            // Re-applies the wifi flags in case they were changed while hidden.
                            UpdateWifiImageView();
                        }
                        else
                        {
                            Log.v(TAG, "Failed to show");
                        }
                    }
                    catch(Exception e)
                    {
                        Log.v(TAG, e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The reverse of showindicator; it succeeds only when the layout exists and is VISIBLE.
     */
    public void hideindicator(Context context)
    {
        if(m_context==null)
            m_context = context;
        if (m_context != null)
        {
            ((Activity) m_context).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if ( mEnableDebugLog)
                           Log.v(TAG, "hide");

                        if (mLayout != null && mLayout.getVisibility() == View.VISIBLE)
                        {
                            mLayout.setVisibility(View.GONE);
                        }
                        else
                        {
                            Log.v(TAG, "Failed to hide");
                        }
                    }
                    catch(Exception e)
                    {
                        Log.v(TAG, e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * A plain field write on the calling thread, not posted to the UI thread. Unboxing the Boolean
     * throws NullPointerException on null.
     */
    public void setdebuglog(Context context, Boolean enabledebuglog)
    {
        mEnableDebugLog = enabledebuglog;
    }

    /**
     * The sign of alignment picks gravity: 0 centres, any positive value aligns right and any
     * negative value aligns left, so -3 gives LEFT.
     */
    public void settextalignment(Context context, final int alignment)
    {
        if(m_context==null)
            m_context = context;
        if (m_context != null)
        {
            ((Activity) m_context).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if ( mEnableDebugLog)
                           Log.v(TAG, "settext");

                        if (mLayout != null && mLayout.getVisibility() == View.VISIBLE)
                        {
                            if(alignment == 0)
                                mTextView.setGravity(Gravity.CENTER);
                            else if (alignment > 0)
                                mTextView.setGravity(Gravity.RIGHT);
                            else
                                mTextView.setGravity(Gravity.LEFT);
                        }
                        else
                        {
                            Log.v(TAG, "Failed to settext");
                        }
                    }
                    catch(Exception e)
                    {
                        Log.v(TAG, e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Color.argb takes alpha first and expects each part in 0–255; a=255, r=255, g=128, b=0 packs
     * to 0xFFFF8000.
     */
    public void settextcolor(Context context, final int r, final int g, final int b, final int a)
    {
        if(m_context==null)
            m_context = context;
        if (m_context != null)
        {
            ((Activity) m_context).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if ( mEnableDebugLog)
                           Log.v(TAG, "settext");

                        if (mLayout != null && mLayout.getVisibility() == View.VISIBLE)
                        {
                            // Only the label changes; the layout check above means a hidden
                            // overlay keeps its old colour.
                            mTextView.setTextColor(Color.argb(a,r,g,b));
                        }
                        else
                        {
                            Log.v(TAG, "Failed to set color");
                        }
                    }
                    catch(Exception e)
                    {
                        Log.v(TAG, e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Changes only the message; size, colour and position stay as they are.
     */
    public void settext(Context context, final String line)
    {
        if(m_context==null)
            m_context = context;
        if (m_context != null)
        {
            ((Activity) m_context).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if ( mEnableDebugLog)
                           Log.v(TAG, "settext");

                        if (mLayout != null && mLayout.getVisibility() == View.VISIBLE)
                        {
                            mTextView.setText(line);
                        }
                        else
                        {
                            Log.v(TAG, "Failed to settext");
                        }
                    }
                    catch(Exception e)
                    {
                        Log.v(TAG, e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Moves and resizes the label in its existing params while keeping the height of 100 from
     * createindicator, so yPos minus 50 still centres it. Text at (300, 200) with width 240 gets
     * margins left 180 and top 150.
     */
    public void settext(Context context, final String line, final int xPos, final int yPos, final int loadingtextwidth)
    {
        if(m_context==null)
            m_context = context;
        if (m_context != null)
        {
            ((Activity) m_context).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if (mEnableDebugLog)
                            Log.v(TAG, "settext");

                        if (mLayout != null && mLayout.getVisibility() == View.VISIBLE)
                        {
                            mTextView.setText(line);

                            NativeLoadingDisplay.this.loadingtextwidth = loadingtextwidth;
                            RelativeLayout.LayoutParams paramstext = (RelativeLayout.LayoutParams)mTextView.getLayoutParams();
                            // Pinning to the parent's top-left makes the margins measure from the
                            // overlay's origin.
                            paramstext.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            paramstext.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            paramstext.leftMargin = xPos - loadingtextwidth/2;
                            paramstext.topMargin = yPos - 50;
                            paramstext.width = loadingtextwidth;
                            mTextView.setLayoutParams(paramstext);

                        }
                        else
                        {
                            Log.v(TAG, "Failed to settext");
                        }

                    }
                    catch(Exception e)
                    {
                        Log.v(TAG, e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Moves only the spinner; the wifi images keep the position given to createindicator.
     */
    public void setindicatorpos(Context context, final int xPos, final int yPos)
    {
        if(m_context==null)
            m_context = context;
        if (m_context != null)
        {
            ((Activity) m_context).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if ( mEnableDebugLog)
                           Log.v(TAG, "setindicatorpos");

                        if (mLayout != null && mLayout.getVisibility() == View.VISIBLE)
                        {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mImageView.getLayoutParams();
                            // Uses the saved drawable size to keep (xPos, yPos) as the spinner's
                            // centre; a 100x100 image at (200, 300) gets margins 150 and 250.
                            params.leftMargin = xPos-imagewidth/2;
                            params.topMargin = yPos-imageheight/2;
                            mImageView.setLayoutParams(params);
                        }
                        else
                        {
                            Log.v(TAG, "Failed to setindicatorpos");
                        }
                    }
                    catch(Exception e)
                    {
                        Log.v(TAG, e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void settextsize(Context context, final int iTextSize)
    {
        if(m_context==null)
            m_context = context;
        if (m_context != null)
        {
            ((Activity) m_context).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if ( mEnableDebugLog)
                           Log.v(TAG, "settextsize");

                        // Stored before the visibility check so a size set while hidden still
                        // applies to the label built by the next createindicator.
                        fontsizedpi = iTextSize;
                        if (mLayout != null && mLayout.getVisibility() == View.VISIBLE)
                        {
                            mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontsizedpi);
                        }
                        else
                        {
                            Log.v(TAG, "Failed to set text size");
                        }
                    }
                    catch(Exception e)
                    {
                        Log.v(TAG, e.toString());
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
