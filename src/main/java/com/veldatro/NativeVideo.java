/*
 * Plays a raw-resource video in a native Android overlay on top of a Unity activity and reports
 * playback events back to a Unity game object. Every Context passed in is cast to Activity, and
 * most entry points queue their work with runOnUiThread. On its first run, videoPlay builds a
 * RelativeLayout in the window's decor view that holds a VideoView and two TextViews; these shared
 * fields are then reused. Text, image, wifi, pause and resume calls only act once that layout
 * exists. videoPosition carries the playback offset from pause to resume, and both completion and
 * hide send "VideoFinished" to Unity through sendMessageToUnity.
 */
package com.veldatro;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.unity3d.player.UnityPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class NativeVideo implements MediaPlayer.OnCompletionListener
{
	private final static String TAG = "NativeVideo";
	/**
	 * Unity game object that receives every message from sendMessageToUnity; being static and
	 * non-final, reassigning it redirects all later messages.
	 */
	static String GAME_OBJECT_NAME = "ABDownloadManager";
	/**
	 * Cast to Activity wherever it is used. HideWifiImage, SetWifiState, settextcolor and showText
	 * adopt a new context only while this is null, whereas setText, settextalignment, show,
	 * showImage and the three-argument showText overwrite it on every call.
	 */
	Context m_context = null;
	RelativeLayout mRGVideoLayout = null;
	VideoView mVideoView = null;
	TextView mTextView1 = null;
	TextView mTextView2 = null;
	ImageView mImageView = null;
	/**
	 * Milliseconds saved by pause from getCurrentPosition; 0 makes resume call start() instead of
	 * seeking.
	 */
	int videoPosition = 0;
	Boolean m_loopVideo = false;
	/**
	 * Raw resource name of the video most recently passed to videoPlay or videoPlay1.
	 */
	String name = "";

	boolean mEnableDebugLog = false;

	/**
	 * Text size in dip that the three-argument showText applies to both text views.
	 */
	float fontsizedpi = 10f;

	ImageView mImageViewWeakWifi = null;
	ImageView mImageViewStrongWifi = null;

	/**
	 * Built by addWeakWifi and addStrongWifi, then reused each time UpdateWifiImageView re-adds an
	 * image.
	 */
	RelativeLayout.LayoutParams paramsViewWeakWifi =null;
	RelativeLayout.LayoutParams paramsViewStrongWifi =null;

	/**
	 * Only VISIBLE versus any other value matters to UpdateWifiImageView; both start as GONE, so
	 * no wifi image shows until SetWifiState runs.
	 */
	int weakImageVisibility = View.GONE;
	int strongImageVisibility = View.GONE;

	/**
	 * Tries the send at once. An UnsatisfiedLinkError schedules exactly one retry 20000 ms later
	 * on a new named Timer, while any other exception is only logged, with no retry.
	 */
	public static void sendMessageToUnity(final String methodName, final String methodArgument) {
		try
		{
			UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, methodName, methodArgument);
		}
		catch(UnsatisfiedLinkError ule)
		{
			// retry again later as gameobject is not yet active
			final Timer sendMessageTimer=new Timer("unitysendmessage");
			// Runs once after the delay; the finally block cancels both the task and its Timer, so
			// the timer thread ends after that single attempt whether it succeeds or fails.
			sendMessageTimer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					try {
						UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, methodName, methodArgument);
					}
					catch(UnsatisfiedLinkError ule)
					{
						Log.w(TAG, "Could not notify Unity for " +  methodName + " event as gameobject is not yet active");
					}
					catch (Exception e) {
						Log.w(TAG, "Could not notify Unity for " +  methodName + " event");
					}
					finally{
						cancel();
						sendMessageTimer.cancel();
					}
				}
			},20000);
		} catch (Exception e) {
			Log.w(TAG, "Could not notify Unity for " +  methodName + " event");
		}
	}


	/**
	 * Sets both requested visibilities to GONE on the UI thread, so UpdateWifiImageView removes
	 * whichever wifi images exist from the layout.
	 */
	public void HideWifiImage (Context context)
	{
		if (m_context == null)
		{
			m_context = context;
		}

		if (m_context != null)
		{
			((Activity) m_context).runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (mEnableDebugLog)		{
							Log.v("NativeVideo", "show");
						}
						weakImageVisibility = View.GONE;
						strongImageVisibility = View.GONE;
						UpdateWifiImageView();

					} catch (Exception e) {
						Log.v("NativeVideo", e.toString());
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * isWeak true shows only the weak image, false only the strong one. The views must already exist
	 * from showImage, or nothing is shown.
	 */
	public void SetWifiState (Context context, final boolean isWeak)
	{
		if (m_context == null)
		{
			m_context = context;
		}

		if (m_context != null)
		{
			((Activity) m_context).runOnUiThread(new Runnable() {
				public void run() {
					try {
						weakImageVisibility = View.VISIBLE;
						strongImageVisibility = View.GONE;
						if (!isWeak)
						{
							weakImageVisibility = View.GONE;
							strongImageVisibility = View.VISIBLE;
						}

						UpdateWifiImageView();

					} catch (Exception e) {
						Log.v("NativeVideo", e.toString());
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Must run on the UI thread. Removing each image before re-adding it keeps addView from being
	 * handed a view that already has a parent, and it moves that image to the end of the child
	 * list so it draws above the video and text. mRGVideoLayout is assumed non-null, which holds
	 * because the image views are only created by showImage after it checks the layout.
	 */
	void UpdateWifiImageView()
	{
		if (mImageViewStrongWifi != null)
		{
			if (strongImageVisibility == View.VISIBLE)
			{
				mRGVideoLayout.removeView(mImageViewStrongWifi);
				mRGVideoLayout.addView(mImageViewStrongWifi, paramsViewStrongWifi);
			}
			else
			{
				mRGVideoLayout.removeView(mImageViewStrongWifi);
			}
		}
		if (mImageViewWeakWifi != null)
		{
			if (weakImageVisibility == View.VISIBLE)
			{
				mRGVideoLayout.removeView(mImageViewWeakWifi);
				mRGVideoLayout.addView(mImageViewWeakWifi, paramsViewWeakWifi);
			}
			else
			{
				mRGVideoLayout.removeView(mImageViewWeakWifi);
			}
		}
	}

	/**
	 * Creates the weak-wifi image but does not add it; UpdateWifiImageView does that later. The
	 * margins centre the drawable on (xPos, yPos): a 64x48 image at (500, 300) gets leftMargin 468
	 * and topMargin 276. A name that matches no drawable makes getIdentifier return 0, and
	 * getDrawable then throws Resources.NotFoundException.
	 */
	void addWeakWifi (String imagePath, int xPos, int yPos)
	{
		mImageViewWeakWifi = new ImageView(m_context);


		Resources resources = m_context.getResources();
		final int resourceId = resources.getIdentifier(imagePath, "drawable", m_context.getPackageName());
		Drawable myPicture = resources.getDrawable(resourceId);
		mImageViewWeakWifi.setImageResource(resourceId);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
		BitmapFactory.decodeResource(m_context.getResources(), resourceId, options);

		int imgWidth = myPicture.getIntrinsicWidth();
		int imgHeight = myPicture.getIntrinsicHeight();

		paramsViewWeakWifi = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsViewWeakWifi.leftMargin = xPos  - imgWidth/2;
		paramsViewWeakWifi.topMargin = yPos - imgHeight/2;

	}

	/**
	 * Mirrors addWeakWifi for the strong image and centres it on the same point, so the two images
	 * occupy one spot and SetWifiState switches between them.
	 */
	void addStrongWifi (String imagePath, int xPos, int yPos)
	{
		mImageViewStrongWifi = new ImageView(m_context);

		Resources resources = m_context.getResources();
		final int resourceId = resources.getIdentifier(imagePath, "drawable", m_context.getPackageName());
		Drawable myPicture = resources.getDrawable(resourceId);
		mImageViewStrongWifi.setImageResource(resourceId);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
		BitmapFactory.decodeResource(m_context.getResources(), resourceId, options);

		int imgWidth = myPicture.getIntrinsicWidth();
		int imgHeight = myPicture.getIntrinsicHeight();

		paramsViewStrongWifi = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramsViewStrongWifi.leftMargin = xPos  - imgWidth/2;
		paramsViewStrongWifi.topMargin = yPos - imgHeight/2;

	}


	/**
	 * videoPosition is cleared on the caller's thread, and "VideoFinished" is sent even when
	 * nothing was playing or m_context is null. The UI-thread part suspends and hides the views
	 * only if the video is currently playing.
	 */
	void hide(Context context)
	{
		videoPosition = 0;

		if (mEnableDebugLog) {
			Log.v("NativeUnity", "####  Video Pause");
		}
		if (m_context != null) {
			((Activity) m_context).runOnUiThread(new Runnable() {
				public void run() {
					if ((mVideoView != null) && mVideoView.isPlaying()) {
						mVideoView.suspend();
						mVideoView.setVisibility(View.INVISIBLE);
						mRGVideoLayout.setVisibility(View.INVISIBLE);
						UpdateWifiImageView();

					}
				}
			});
		}
		sendMessageToUnity("VideoFinished", "");
	}

	/**
	 * Registered only by videoPlay. It hides the overlay and zeroes videoPosition, so a later
	 * resume restarts the clip from the beginning.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mEnableDebugLog) {
			Log.v("NativeUnity", "####  Video finished");
		}
		mVideoView.setVisibility(View.INVISIBLE);
		mRGVideoLayout.setVisibility(View.INVISIBLE);
		videoPosition = 0;
		sendMessageToUnity("VideoFinished", "");
	}

	/**
	 * Saves the current offset before suspend(), because suspend releases the player and resume
	 * depends on the saved value to continue. With no VideoView, the offset is reset to 0.
	 */
	void pause(Context context)
	{
		if (mEnableDebugLog) {
			Log.v("NativeUnity", "####  Video Pause ");
		}
		if (m_context != null) {
			((Activity) m_context).runOnUiThread(new Runnable() {
				public void run() {
					if (mVideoView != null) {
						if (mEnableDebugLog) {
							Log.v("NativeUnity", "####  Video can Pause " + mVideoView.canPause());
						}
						videoPosition = mVideoView.getCurrentPosition();
						if (mEnableDebugLog) {
							Log.v("NativeUnity", "####  Video Pause : " + videoPosition);
						}
						mVideoView.suspend();
						mVideoView.setVisibility(View.INVISIBLE);
						mRGVideoLayout.setVisibility(View.INVISIBLE);
					} else {
						videoPosition = 0;
					}
				}
			});
		}
	}

	/**
	 * With a saved offset, for example 12500 ms from pause, this shows the views, seeks to 12500,
	 * calls resume() to reopen the suspended player, and seeks again. It does not call start() on
	 * that path. With offset 0 it simply calls start().
	 */
	void resume(Context context)
	{
		if (mEnableDebugLog) {
			Log.v("NativeUnity", "####  Video Resume " + videoPosition);
		}
		if (m_context != null) {
			((Activity) m_context).runOnUiThread(new Runnable() {
				public void run() {
					if (mVideoView != null) {
						if (mEnableDebugLog) {
							Log.v("NativeUnity", "####  Video Resume");
						}
						if (videoPosition == 0) {
							{
								if (mEnableDebugLog) {
									Log.v("NativeUnity", "####  Video Resume position 0");
								}

								mRGVideoLayout.setVisibility(View.VISIBLE);
								mVideoView.setVisibility(View.VISIBLE);
								mVideoView.requestFocus();
								mVideoView.start();
							}
						} else {

							mRGVideoLayout.setVisibility(View.VISIBLE);
							mVideoView.setVisibility(View.VISIBLE);
							mVideoView.requestFocus();
							mVideoView.seekTo(videoPosition);
							mVideoView.resume();
							mVideoView.seekTo(videoPosition);
						}
					}
				}
			});
		}
	}

	/**
	 * Id 1 goes to mTextView1 only while that view exists; any other id, or id 1 while mTextView1
	 * is null, falls through and sets mTextView2. For example, setText(ctx, 1, "A") with no
	 * mTextView1 writes "A" into mTextView2.
	 */
	void setText(Context context, final int videotextID, final String videotext)
	{
		if (mEnableDebugLog) {
			Log.v("NativeUnity", "#### show");
		}
		m_context = context;

		((Activity) m_context).runOnUiThread(new Runnable() {
			public void run() {
				if ((videotextID==1)&&(mTextView1 != null)) {

					mTextView1.setText(videotext);
				}
				else if ((mTextView2 != null)) {

					mTextView2.setText(videotext);
				}
			}
		});
	}

	/**
	 * The context is ignored. Passing a null Boolean throws a NullPointerException when it is
	 * unboxed.
	 */
	public void setdebuglog(Context context, Boolean enabled)
	{
		mEnableDebugLog = enabled;
	}
	public void settext1alignment(Context context, int alignment)
	{
		settextalignment( context, 1, alignment);
	}


	/**
	 * Passes the resource id name rather than the cached view, so settextcolor finds the view by
	 * id within the whole window.
	 */
	public void settext1color(Context context, int r, int g, int b, int a)
	{
		settextcolor(context, "videoText1", r,  g,b,a);
	}

	public void settext2alignment(Context context, int alignment)
	{
		settextalignment( context, 2, alignment);
	}

	public void settext2color(Context context, int r, int g, int b, int a)
	{
		settextcolor(context, "videoText2",r,  g,b,a);
	}

	/**
	 * Only the sign of alignment matters: 0 centres the text, a positive value right-aligns it,
	 * and a negative value left-aligns it. Any id other than 1 targets mTextView2.
	 */
	public void settextalignment(Context context, final int videotextID, final int alignment)
	{
		if (mEnableDebugLog) {
			Log.v("NativeUnity", "#### settextalignment");
		}
		m_context = context;

		((Activity) m_context).runOnUiThread(new Runnable() {
			public void run() {

				TextView mTextView = (videotextID == 1) ? mTextView1 : mTextView2;

				if (mTextView != null) {
					if (alignment == 0) {
						mTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
					}
					else
					{
						if (alignment > 0) {
							mTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.RIGHT);
						}
						else
						{
							mTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.LEFT);
						}
					}
				}
			}
		});
	}




	/**
	 * Looks the TextView up by id name in the decor view, so it also works for views that were not
	 * cached. Components are packed by Color.argb: r=255, g=0, b=0, a=128 gives 0x80FF0000. If no
	 * view matches, the lookup yields null and the colour is skipped.
	 */
	public void settextcolor(Context context, String videotextID, int r, int g, int b, int a)
	{
		if (m_context == null)
		{
			 m_context = context;
		}

		if (m_context != null)
		{
			((Activity) m_context).runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (mEnableDebugLog)		{
							Log.v("NativeVideo", "settextcolor");
						}
						TextView lTextView = ((Activity) m_context).getWindow().getDecorView().findViewById(m_context.getResources().getIdentifier(videotextID, "id", m_context.getPackageName()));
						if (lTextView != null) {
							lTextView.setTextColor(Color.argb(a, r, g, b));
						}
					} catch (Exception e) {
						Log.v("NativeVideo", e.toString());
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Entry point that creates or reuses the overlay; videoPlay runs on the UI thread because it
	 * touches views.
	 */
	void show(Context context, final String path)
	{
		if (mEnableDebugLog) {
			Log.v("NativeUnity", "#### show");
		}
		m_context = context;

		((Activity) m_context).runOnUiThread(new Runnable() {
			public void run() {
				videoPlay(path);
			}
		});
	}

	/**
	 * Does nothing unless a prior videoPlay has built mRGVideoLayout. Each call adds another
	 * spinning ImageView centred on (xPos, yPos), and earlier ones stay in the layout. It also
	 * prepares both wifi images at the same centre without showing them.
	 */
	public void showImage (Context context, String imagePath, String imagePathWeakWifi, String imagePathStrongWifi, int xPos, int yPos, int turnOverTime)
	{
		if (mEnableDebugLog) {
			Log.v("NativeUnity", "#### showImage");
		}
		m_context = context;

		((Activity) m_context).runOnUiThread(new Runnable() {
			public void run() {
				if (mRGVideoLayout != null) {
					mImageView = new ImageView(m_context);


					Resources resources = m_context.getResources();
					final int resourceId = resources.getIdentifier(imagePath, "drawable", m_context.getPackageName());
					Drawable myPicture = resources.getDrawable(resourceId);
					mImageView.setImageResource(resourceId);

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;

					int imgWidth = myPicture.getIntrinsicWidth();
					int imgHeight = myPicture.getIntrinsicHeight();

					if (mEnableDebugLog)		{
						Log.v(TAG, "#### " + imgWidth + " " + imgHeight);
					}

					addWeakWifi(imagePathWeakWifi, xPos, yPos);

					addStrongWifi(imagePathStrongWifi, xPos, yPos);

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.leftMargin = xPos - imgWidth/2;
					params.topMargin = yPos - imgHeight/2;

					// Pivots at the image's own centre and repeats forever at a linear rate, so
					// turnOverTime 1000 gives one steady revolution per second.
					Animation rotateAnimation = new RotateAnimation(0, 360,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
							0.5f);
					rotateAnimation.setDuration(turnOverTime);
					rotateAnimation.setInterpolator(m_context, android.R.anim.linear_interpolator);
					rotateAnimation.setRepeatMode(Animation.RESTART);
					rotateAnimation.setRepeatCount(Animation.INFINITE);

					// bringChildToFront places the spinner above the video and the text views
					// inside the layout.
					mRGVideoLayout.addView(mImageView, params);
					mRGVideoLayout.bringChildToFront(mImageView);
					mRGVideoLayout.invalidate();
					mImageView.startAnimation(rotateAnimation);

				}
				else
				{
					if (mEnableDebugLog)		{
						Log.v("NativeUnity", "#### showImage : Video is not playing");
					}
				}

			}
		});
	}

	public void showText1 (Context context, String videotext, int xPos, int yPos, int width)
	{
		showText (context, 1,  videotext, xPos, yPos, width);
	}

	public void showText2 (Context context, String videotext, int xPos, int yPos, int width)
	{
		showText (context, 2,  videotext, xPos, yPos, width);
	}

	/**
	 * Acts only while the overlay is VISIBLE. It places a 100-pixel-high box of the given width
	 * centred on (xPos, yPos): xPos 640, yPos 360 and width 400 give leftMargin 440 and topMargin
	 * 310. A missing text view or a non-RelativeLayout params object throws inside the try and is
	 * only printed.
	 */
	public void showText (Context context, final int videotextID, final String videotext, final int xPos, final int yPos, final int width)
	{
		if (m_context == null)
		{
			 m_context = context;
		}

		if (m_context != null)
		{
			((Activity) m_context).runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (mRGVideoLayout != null && mRGVideoLayout.getVisibility() == View.VISIBLE) {

							if (mEnableDebugLog)		{
								Log.v("NativeVideo", "showText1");
							}
							TextView lTextView = (videotextID==1) ? mTextView1 : mTextView2;

							RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) lTextView.getLayoutParams();

							// Clears any bottom or right anchoring and anchors top-left, so
							// leftMargin and topMargin are measured from the layout's top-left
							// corner.
							pa.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
							pa.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							pa.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
							pa.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							pa.leftMargin = xPos - (width/2);
							pa.topMargin = yPos - 50;
							pa.width = width;
							pa.height = 100;
							lTextView.setLayoutParams(pa);

							lTextView.setText(videotext);

							mRGVideoLayout.invalidate();
						}
						else
						{
							if (mEnableDebugLog)		{
								Log.v("NativeVideo", "Failed to settext");
							}
						}
					} catch (Exception e) {
						if (mEnableDebugLog)		{
							Log.v("NativeVideo", e.toString());
						}
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Sets both texts, applies the fontsizedpi size in dip, and adds a shadow with radius 7 offset
	 * by (2, 4); each view is skipped while it is null.
	 */
	void showText(Context context,final String text1, final String text2)
	{
		if (mEnableDebugLog) {
			Log.v("NativeUnity", "#### show");
		}
		m_context = context;

		((Activity) m_context).runOnUiThread(new Runnable() {
			public void run() {
				if (mTextView1 != null) {
					mTextView1.setText(text1);
					mTextView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontsizedpi);
					mTextView1.setShadowLayer(7,2,4,0xFF222222);

				}
				if (mTextView2 != null) {
					mTextView2.setText(text2);
					mTextView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontsizedpi);
					mTextView2.setShadowLayer(7,2,4,0xFF222222);
				}
			}
		});
	}

	void showText1 (Context context,String text1)
	{
		setText(context, 1,  text1);
	}

	void showText2 (Context context,String text2)
	{
		setText(context, 2,  text2);
	}
	public void videoPlay(String name1)
	{
		name = name1;
		if (mEnableDebugLog) {
			Log.v("NativeUnity", "#### Showing Video");
		}
		try {
			if (mVideoView == null)
			{
				View rootView = ((Activity) m_context).getWindow().getDecorView();

				int id = m_context.getResources().getIdentifier("videoplayer", "layout", m_context.getPackageName());

				if (mEnableDebugLog){
					Log.v("NativeUnity", "#### videoPlay : 1");
				}
				LayoutInflater inflater = LayoutInflater.from(m_context);

				// Inflate the view
				mRGVideoLayout = (RelativeLayout) inflater.inflate( id, (ViewGroup) rootView, false);

				((ViewGroup)rootView).addView(mRGVideoLayout);
				if (mEnableDebugLog){
					Log.v("NativeUnity", "#### videoPlay : 2");
				}

				int videoViewID = m_context.getResources().getIdentifier("videoview", "id", m_context.getPackageName());
				// The activity-wide lookup succeeds only because the inflated layout was attached
				// to the decor view just before.
				mVideoView = ((Activity) m_context).findViewById(videoViewID);
				if (mEnableDebugLog){
					Log.v("NativeUnity", "#### videoPlay : 3");
				}

				mVideoView.setOnCompletionListener(this);
			}

			String vidAddress = "android.resource://"
						+ m_context.getPackageName()
						+ "/raw/" + name;
			Uri vidUri = Uri.parse(vidAddress);

			if (mEnableDebugLog){
				Log.v("NativeUnity", "#### videoPlay : 4 " + vidAddress);
			}

			// Places the video surface above regular SurfaceViews in the window while staying
			// behind ordinary views, so the text and images drawn in the layout stay visible over
			// it.
			mVideoView.setZOrderMediaOverlay(true);
			if (mEnableDebugLog) {
				Log.v("NativeUnity", "#### videoPlay : 5");
			}
			mVideoView.setVideoURI(vidUri);
			mVideoView.requestFocus();
			if (mEnableDebugLog){
				Log.v("NativeUnity", "#### videoPlay : 6");
			}
			videoPosition = 0;
			if (mEnableDebugLog) {
				Log.v("NativeUnity", "#### videoPlay : 7");
			}
			mRGVideoLayout.setVisibility(View.VISIBLE);
			mVideoView.setVisibility(View.VISIBLE);

			mVideoView.requestFocus();
			mVideoView.start();



			// Looked up again after every start; a layout lacking these ids leaves them null,
			// which the text methods check.
			mTextView1 = mRGVideoLayout.findViewById(m_context.getResources().getIdentifier("videoText1", "id", m_context.getPackageName()));
			mTextView2 = mRGVideoLayout.findViewById(m_context.getResources().getIdentifier("videoText2", "id", m_context.getPackageName()));
		} catch (Exception e) {
			if (mEnableDebugLog){
				Log.v("NativeUnity", "#### videoPlay : " + e.toString());
			}
			e.printStackTrace();
		}
	}


	/**
	 * Builds the same overlay in code instead of inflating XML. The VideoView is added to the
	 * decor view as a sibling of mRGVideoLayout, not as its child, and this path registers no
	 * completion listener itself.
	 */
	public void videoPlay1(String name1)
	{

		name = name1;
		if (mEnableDebugLog){
			Log.v("NativeUnity", "#### Showing Video");
		}
		try {
			if (mVideoView == null)
			{
				View rootView = ((Activity)m_context).getWindow().getDecorView();

				mRGVideoLayout = new RelativeLayout(m_context);
				RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				((ViewGroup)rootView).addView(mRGVideoLayout, rparams);

				RelativeLayout.LayoutParams mVidLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				mVideoView = new VideoView(m_context);
				((ViewGroup)rootView).addView(mVideoView, mVidLayoutParams);

				// On a 1920x1080 display, baseWidth is 960. Text 1 then gets leftMargin 1440 - 480
				// = 960 and topMargin 980, while text 2 sits at leftMargin 960 and topMargin 540.
				Display display = ((Activity)m_context).getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int width = size.x;
				int height = size.y;
				int baseWidth = width/2;

				mTextView1 = new TextView(m_context);
				mTextView1.setText("HI HI");
				mTextView1.setTextColor(Color.WHITE);
				mTextView1.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
				RelativeLayout.LayoutParams paramstextView1 = new RelativeLayout.LayoutParams(baseWidth, 100);
				paramstextView1.leftMargin = (int) ((width *0.75f) - baseWidth/2);
				paramstextView1.topMargin = height - 100;

				mTextView2 = new TextView(m_context);
				mTextView2.setText("HI HI");
				mTextView2.setTextColor(Color.WHITE);
				mTextView2.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL);
				RelativeLayout.LayoutParams paramstextView2 = new RelativeLayout.LayoutParams(baseWidth, 100);
				paramstextView2.leftMargin = width/2;
				paramstextView2.topMargin = height /2;

				mRGVideoLayout.addView(mTextView1, paramstextView1);
				mTextView1.bringToFront();


				mRGVideoLayout.addView(mTextView2, paramstextView2);
				mTextView2.bringToFront();
			}

			String vidAddress = "android.resource://" + m_context.getPackageName() +
						"/raw/" + name;
			Uri vidUri = Uri.parse(vidAddress);

			if (mEnableDebugLog){
				Log.v("NativeUnity", "#### videoPlay : 4 " + vidAddress);
			}

			mVideoView.setZOrderMediaOverlay(true);
			if (mEnableDebugLog){
				Log.v("NativeUnity", "#### videoPlay : 5");
			}
			mVideoView.setVideoURI(vidUri);
			videoPosition = 0;
			if (mEnableDebugLog) {
				Log.v("NativeUnity", "#### videoPlay : 7");
			}
			mRGVideoLayout.setVisibility(View.VISIBLE);
			mVideoView.setVisibility(View.VISIBLE);

			mVideoView.requestFocus();
			mVideoView.start();

			// bring to front

			mTextView1.setVisibility(View.VISIBLE);
			mTextView2.setVisibility(View.VISIBLE);

			mTextView1.bringToFront();
			mTextView2.bringToFront();
		} catch (Exception e) {
			if (mEnableDebugLog){
				Log.v("NativeUnity", "#### videoPlay : " + e.toString());
			}
			e.printStackTrace();
		}
	}
}
