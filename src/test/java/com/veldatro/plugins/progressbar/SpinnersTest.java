/*
 * Drives the two spinner managers inside a Robolectric activity with native graphics enabled. Each
 * test shows a spinner, advances the main looper's clock and renders the view into bitmaps, so a
 * change in pixels shows that the animation moved. It then hides the spinner and checks that the
 * content frame is empty again. The frame test also checks where the spinner sits on screen and
 * how heights scale with the screen.
 */
package com.veldatro.plugins.progressbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayerActivity;
import com.veldatro.plugins.progressbar.circle.ProgressBarCircleManager;
import com.veldatro.plugins.utilities.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpinnersTest {

    /**
     * Renders the view at its current laid-out size into a new ARGB bitmap. Bitmap.createBitmap
     * throws for a zero width or height, so callers draw only after idling the looper has attached
     * and measured the view.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void frameSpinnerShowsItsFramesInTurnAtThePositionNamedAndHides() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        ProgressBarManager.setImageAndLayoutForFrameProgressBar(game, 4, "spinner/frame1.png, spinner/frame2.png");
        ProgressBarManager.showProgressBar(game, "right_bottom", 10);
        // Showing the spinner posts work to the main looper, and idling runs that work so the view
        // exists as child 0 before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ProgressBarManager.isProgressBarRunning());

        RGProgressBarView spinner = (RGProgressBarView) content.getChildAt(0);
        // With "right_bottom" and a margin of 10, the right edge of the image, scaled from 160
        // units, should sit 10 pixels in from the content's right edge. The delta of 1 absorbs the
        // rounding of the scaled width.
        assertEquals(10, content.getWidth() - spinner.bitmapLeft - Math.round(RGProgressBarView.getScaledWidth(160)), 1);
        // Scaled heights follow the screen height: 100 units map to height / 7.2, so a
        // 720-pixel-high screen gives 100 pixels.
        assertEquals(Util.getScreenHeight(game) / 7.2f, RGProgressBarView.getScaledHeight(100), 0.01);
        Bitmap first = draw(spinner);
        // Moving the looper clock on by 250 ms lets the frame timer switch images, so the second
        // render must differ from the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Bitmap second = draw(spinner);
        assertFalse(first.sameAs(second));

        ProgressBarManager.hideProgressBar(game);
        // The clock is moved on 150 ms, not just idled, so that any delayed removal has run before
        // the child count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(0, content.getChildCount());
        assertFalse(ProgressBarManager.isProgressBarRunning());
    }

    @Test
    public void circleSpinnerTurnsInItsOwnBoxAndHides() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        ProgressBarCircleManager.setImagesAndLayout(game, new String[] {"spinner/frame1.png", "spinner/frame2.png"}, "spinner/frame3.png", new int[] {0, 1}, 3);
        ProgressBarCircleManager.showProgressBar(game, "center", 0);
        shadowOf(Looper.getMainLooper()).idle();
        View spinner = content.getChildAt(0);
        // The circle spinner gets its own box, narrower than the content frame, instead of filling
        // it.
        assertTrue(spinner.getLayoutParams().width < content.getWidth());
        assertEquals((int) RGProgressBarView.getScaledWidth(5), ((RGProgressBarView) spinner).padding);

        Bitmap before = draw(spinner);
        // Half a second of looper time turns the circle, so the later render must differ from the
        // earlier one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotEquals(0, spinner.getWidth());
        assertFalse(before.sameAs(draw(spinner)));

        ProgressBarCircleManager.hideProgressBar(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, content.getChildCount());
    }
}
