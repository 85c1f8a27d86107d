/*
 * Robolectric tests for RGAppShortcutsUtil: a dynamic shortcut is added from an icon file, found,
 * launched through RGShortcutLaunchActivity, recorded as clicked, reset and removed; a missing
 * icon adds nothing and removeAllDynamicShortcut clears what was added.
 */
package com.veldatro.plugins.appshortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RGAppShortcutsUtilTest {

    @Test
    public void shortcutIsSetTappedReadAndRemoved() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        RGAppShortcutsUtil.setDynamicShortcut(game, "daily", "Daily bonus", "Collect your daily bonus", "daily.png");
        // The check finds "daily" when asked for "DAILY", so case does not matter there.
        assertTrue(RGAppShortcutsUtil.isShortcutAlreadyExist(game, "DAILY"));

        // the launcher starts the shortcut's last intent on top of the game
        ShortcutInfo shortcut = game.getSystemService(ShortcutManager.class).getDynamicShortcuts().get(0);
        Intent[] intents = shortcut.getIntents();
        // The first intent opens the game activity beneath the launch activity.
        assertEquals(UnityPlayerActivity.class.getName(), intents[0].getComponent().getClassName());
        Activity tapped = Robolectric.buildActivity(RGShortcutLaunchActivity.class, intents[1]).setup().get();
        // The launch activity finishes at once after storing the clicked id, which
        // getClickedShortIconId then returns.
        assertTrue(tapped.isFinishing());
        assertEquals("daily", RGAppShortcutsUtil.getClickedShortIconId(game));

        RGAppShortcutsUtil.resetClickedShortIconValueInPref(game);
        // After the reset the clicked id reads as an empty string, not null.
        assertEquals("", RGAppShortcutsUtil.getClickedShortIconId(game));

        RGAppShortcutsUtil.removeDynamicShortcut(game, "daily");
        assertFalse(RGAppShortcutsUtil.isShortcutAlreadyExist(game, "daily"));
    }

    @Test
    public void missingIconSetsNoShortcutAndRemoveAllClears() {
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        RGAppShortcutsUtil.setDynamicShortcut(game, "weekly", "Weekly", "Weekly chest", "missing.png");
        // No icon file named missing.png exists, so no shortcut is made.
        assertFalse(RGAppShortcutsUtil.isShortcutAlreadyExist(game, "weekly"));

        RGAppShortcutsUtil.setDynamicShortcut(game, "daily", "Daily", "Daily bonus", "daily.png");
        RGAppShortcutsUtil.removeAllDynamicShortcut(game);
        // removeAllDynamicShortcut takes away the shortcut just added.
        assertFalse(RGAppShortcutsUtil.isShortcutAlreadyExist(game, "daily"));
    }
}
