/*
 * Robolectric tests for the Norratia screens: NorratiaActivity's tab bar and pages per mode, its
 * closing paths and recreation, WebActivity's URL loading and closing, and ReplayActivity's
 * surface aspect ratio. Helpers build an activity with a mode extra and idle the main looper,
 * count tabs, read the visible page's first text, and search a view tree for a view of a given
 * class.
 */
package com.norratia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.norratia.android.Norratia;
import com.norratia.android.NorratiaCredentials;
import com.norratia.android.ui.views.AspectRatioSurfaceView;
import com.norratia.android.ui.views.NorratiaTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NorratiaScreensTest {

    /**
     * Builds and sets up NorratiaActivity with the given "mode" extra, then idles the main looper
     * so work posted during setup has run before the caller asserts.
     */
    private static ActivityController<NorratiaActivity> norratia(int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NorratiaActivity.class).putExtra("mode", mode);
        ActivityController<NorratiaActivity> controller = Robolectric.buildActivity(NorratiaActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * The tab bar is counted by iterating it; it is iterable and also indexed by get.
     */
    private static int count(Iterable<NorratiaTab> tabs) {
        int n = 0;
        for (NorratiaTab ignored : tabs) {
            n++;
        }
        return n;
    }

    /** The text of the first line of the page showing. */
    private static String showingPage(NorratiaActivity activity) {
        ViewGroup pager = activity.getViewPager();
        // Takes the first visible child of the pager, then descends through the first child twice
        // to reach a TextView; any other layout would throw ClassCastException.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((TextView) ((ViewGroup) ((ViewGroup) pager.getChildAt(i)).getChildAt(0)).getChildAt(0)).getText().toString();
            }
        }
        // Null when no page is visible.
        return null;
    }

    @Test
    public void tabsFollowTheModeAndATabShowsItsPage() {
        NorratiaActivity watchOnly = norratia(NorratiaActivity.WATCH_ONLY_MODE).get();
        assertEquals(2, count(watchOnly.getTabBar()));
        // Watch-only mode has two tabs and no SHARE tab, so indexOfTabType gives -1.
        assertEquals(-1, watchOnly.indexOfTabType(NorratiaTab.TabType.SHARE));

        NorratiaActivity activity = norratia(NorratiaActivity.DEFAULT_MODE).get();
        assertEquals(3, count(activity.getTabBar()));
        // Default mode opens on the Watch page; each click below must switch the visible page.
        assertEquals("Watch", showingPage(activity));
        activity.getTabBar().get(activity.indexOfTabType(NorratiaTab.TabType.PROFILE)).performClick();
        assertEquals("Profile", showingPage(activity));
        activity.getTabBar().get(activity.indexOfTabType(NorratiaTab.TabType.SHARE)).performClick();
        assertEquals("Share", showingPage(activity));
    }

    @Test
    public void backAndTheBackControlCloseTheScreen() {
        NorratiaActivity activity = norratia(NorratiaActivity.DEFAULT_MODE).get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        NorratiaActivity other = norratia(NorratiaActivity.WATCH_ONLY_MODE).get();
        other.findViewById(a.a.a.c.KC_a.a("id", "tabbar_back")).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void withoutExtrasTheScreenClosesQuietly() {
        ActivityController<NorratiaActivity> controller = Robolectric.buildActivity(NorratiaActivity.class).setup();
        // Without extras the activity finishes during setup; the remaining lifecycle calls must
        // still run without throwing.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void stateSurvivesRecreation() {
        // Credentials are set before the activity is built; the last check shows they are still
        // there after recreation.
        Norratia.initKeyAndSecret("dev-key", "dev-secret", "RS Champions");
        ActivityController<NorratiaActivity> controller = norratia(NorratiaActivity.DEFAULT_MODE);
        // Index 2 is the Share tab, as the checks after recreation confirm.
        controller.get().getTabBar().get(2).performClick();

        // recreate destroys and rebuilds the activity; the idle lets the rebuilt one finish its
        // posted work before the checks.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        NorratiaActivity recreated = controller.get();
        assertEquals(3, count(recreated.getTabBar()));
        assertEquals(2, recreated.getViewPager().getCurrentItem());
        assertEquals("Share", showingPage(recreated));
        assertEquals("dev-key", NorratiaCredentials.getDevKey());
    }

    @Test
    public void webPageShowsWhatItsExtrasNameAndClosesOnBackOrAnOutsideTouchAlsoAfterRotation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", "https://www.example.com/help");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = find(activity.findViewById(12321), WebView.class);
        assertEquals("https://www.example.com/help", shadowOf(web).getLastLoadedUrl());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        WebActivity touched = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // An ACTION_OUTSIDE touch at 0,0 is consumed and closes the page.
        assertTrue(touched.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0)));
        assertTrue(touched.isFinishing());

        // Recreated as a rotation would do; back must still close the page afterwards.
        ActivityController<WebActivity> rotated = Robolectric.buildActivity(WebActivity.class, intent).setup().recreate();
        shadowOf(Looper.getMainLooper()).idle();
        rotated.get().onBackPressed();
        assertTrue(rotated.get().isFinishing());
    }

    @Test
    public void replayShowsItsFragmentAndReportsBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReplayActivity.class).putExtra("width", 4).putExtra("height", 3);
        ReplayActivity activity = Robolectric.buildActivity(ReplayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AspectRatioSurfaceView surface = find(activity.findViewById(1234321), AspectRatioSurfaceView.class);
        assertNotNull(surface);
        // Width 4 and height 3 give 4/3 ≈ 1.333; 4 / 3.0 keeps the division in double, where int
        // 4/3 would be 1.
        assertEquals(4 / 3.0, surface.getAspectRatio(), 1e-9);
        // getBackPressed is false until back is pressed, then true, and the press also finishes
        // the activity.
        assertFalse(activity.getBackPressed());
        activity.onBackPressed();
        assertTrue(activity.getBackPressed());
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first, pre-order search returning the first view, the root included, that is an
     * instance of type, or null if none is.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
