/*
 * Robolectric test that UnityBGImageManager puts a background image built from encoded bitmap
 * bytes over the game's content view, then removes it on hide and forgets the image.
 */
package com.veldatro.plugins.bgimageunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayerActivity;
import com.veldatro.plugins.utilities.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UnityBGImageManagerTest {

    @Test
    public void backgroundShowsOverTheGameAndHides() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        // A blank 40×30 bitmap encoded to bytes is enough, since only the view count and the
        // initialized flag are checked.
        byte[] image = Util.getBytesFromBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));

        UnityBGImageManager.initializeBackgroundImage(game, image);
        assertTrue(UnityBGImageManager.isImageAlreadyInitialized());
        UnityBGImageManager.showBackgroudImage(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, content.getChildCount());

        UnityBGImageManager.hideBackgroudImage(game);
        // idleFor moves the main looper clock 150 ms so delayed work from hide has run; hiding
        // also clears the initialized flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(0, content.getChildCount());
        assertFalse(UnityBGImageManager.isImageAlreadyInitialized());
    }
}
