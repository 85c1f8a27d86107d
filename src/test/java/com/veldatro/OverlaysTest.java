/*
 * Robolectric tests for the NativeLoadingDisplay and NativeVideo overlays drawn over a Unity game
 * activity. The tests idle the main looper after calls so view changes are done before fields are
 * read, and the video's end is checked as a message to the Unity object ABDownloadManager.
 */
package com.veldatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.UnityMessages;

@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {

    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        UnityMessages.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadingOverlayShowsItsTextAndWifiAndHides() {
        NativeLoadingDisplay loading = new NativeLoadingDisplay();
        loading.createindicator(game, "loading_circle", "weak_wifi", "strong_wifi", 160, 200, 1000, "Loading the arena", 160, 280, 300);
        idle();
        // The indicator is created hidden; it shows only after showindicator.
        assertEquals(View.GONE, loading.mLayout.getVisibility());

        loading.showindicator(game);
        // true attaches the weak-wifi icon and false the strong one; only one is in the layout at
        // a time, as the parent checks show.
        loading.SetWifiState(game, true);
        // The values 255, 0, 0, 255 must give opaque Color.RED.
        loading.settextcolor(game, 255, 0, 0, 255);
        loading.settextsize(game, 24);
        loading.settextalignment(game, -1);
        loading.settext(game, "Almost there");
        idle();
        assertEquals(View.VISIBLE, loading.mLayout.getVisibility());
        assertNotNull(loading.mImageViewWeakWifi.getParent());
        assertNull(loading.mImageViewStrongWifi.getParent());
        assertEquals("Almost there", loading.mTextView.getText().toString());
        assertEquals(Color.RED, loading.mTextView.getCurrentTextColor());
        // Size 24 is scaled by display density, so at density 2.0 the view would report 48 px.
        assertEquals(24 * game.getResources().getDisplayMetrics().density, loading.mTextView.getTextSize(), 0.01f);
        // Alignment -1 means left.
        assertEquals(Gravity.LEFT, loading.mTextView.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        loading.setindicatorpos(game, 50, 60);
        loading.SetWifiState(game, false);
        idle();
        assertNotNull(loading.mImageViewStrongWifi.getParent());
        assertNull(loading.mImageViewWeakWifi.getParent());

        loading.hideindicator(game);
        idle();
        assertEquals(View.GONE, loading.mLayout.getVisibility());
    }

    @Test
    public void unknownSpinnerDrawableLeavesNoSpinner() {
        NativeLoadingDisplay loading = new NativeLoadingDisplay();
        // A spinner drawable name with no matching resource stops creation before any child or the
        // text view is made.
        loading.createindicator(game, "no_such_drawable", "weak_wifi", "strong_wifi", 160, 200, 1000, "Loading", 160, 280, 300);
        idle();
        assertEquals(0, loading.mLayout.getChildCount());
        assertNull(loading.mTextView);
    }

    @Test
    public void videoPlaysWithCaptionsPausesResumesAndReportsItsEnd() throws Exception {
        NativeVideo video = new NativeVideo();
        video.show(game, "intro");
        idle();
        assertEquals(View.VISIBLE, video.mRGVideoLayout.getVisibility());
        assertTrue(video.mVideoView.isPlaying());

        video.showText(game, "Chapter 1", "The arena awaits");
        idle();
        // The first caption is found through its resource name videoText1, the second through the
        // field.
        assertEquals("Chapter 1", ((TextView) game.findViewById(game.getResources().getIdentifier("videoText1", "id", game.getPackageName()))).getText().toString());
        assertEquals("The arena awaits", video.mTextView2.getText().toString());

        video.pause(game);
        idle();
        // Pause hides the video layout as INVISIBLE, not GONE, and resume shows it again.
        assertEquals(View.INVISIBLE, video.mRGVideoLayout.getVisibility());
        video.resume(game);
        idle();
        assertEquals(View.VISIBLE, video.mRGVideoLayout.getVisibility());

        video.hide(game);
        // hide is not followed by an idle; the await waits for the VideoFinished message with an
        // empty payload.
        assertEquals("", UnityMessages.await("ABDownloadManager.VideoFinished"));
    }
}
