/*
 * Publishes, looks up and removes Android dynamic launcher shortcuts, and reads or clears a
 * shortcut id kept in shared preferences under "RG_App_Shortcut_ID", the same key that getIntent
 * uses for its extra. Each shortcut opens through two intents: the game's launch intent, then
 * RGShortcutLaunchActivity carrying the shortcut id. ShortcutManager is used only when a context
 * is given and the device runs API 25 (N_MR1) or later; otherwise a debug line is logged. Any
 * Exception or Error thrown is printed and swallowed, so callers never see a failure.
 */
package com.veldatro.plugins.appshortcuts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.veldatro.plugins.utilities.RGPluginsLog;
import com.veldatro.plugins.utilities.Util;

import java.util.Collections;

public class RGAppShortcutsUtil {

    public static String getClickedShortIconId(Context context) {
        String clickedShortIconId = null;
        if (context != null) {
            clickedShortIconId = Util.getStringFromPref(context, "RG_App_Shortcut_ID");
        }
        // A null result, from a null context or no stored value, becomes "", so callers can't tell
        // it apart from a value cleared by resetClickedShortIconValueInPref.
        return clickedShortIconId == null ? "" : clickedShortIconId;
    }

    /**
     * Builds the top intent of a shortcut: an explicit intent to RGShortcutLaunchActivity with the
     * id as an extra. The ACTION_VIEW action is set because ShortcutInfo rejects intents that have
     * no action.
     */
    private static Intent getIntent(Context context, String id) {
        Intent launchIntent = new Intent();
        launchIntent.setClass(context, RGShortcutLaunchActivity.class);
        launchIntent.putExtra("RG_App_Shortcut_ID", id);
        launchIntent.setAction(Intent.ACTION_VIEW);
        return launchIntent;
    }

    /**
     * Scans only dynamic shortcuts, so a pinned or manifest shortcut with this id is not found.
     * The match ignores case, so "Daily" matches "daily". Returns false below API 25, for a null
     * context or a null id, and on any thrown failure.
     */
    public static boolean isShortcutAlreadyExist(Context context, String id) {
        try {
            if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                if (shortcutManager != null) {
                    for (ShortcutInfo shortcutInfo : shortcutManager.getDynamicShortcuts()) {
                        if (shortcutInfo.getId().equalsIgnoreCase(id)) {
                            return true;
                        }
                    }
                    shortcutManager.getDynamicShortcuts();
                }
            } else {
                RGPluginsLog.d("RGAppShortcutsUtil", "Shortcuts does not support");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
        return false;
    }

    /**
     * Clears every dynamic shortcut the app has published; shortcuts the user has pinned are not
     * removed by this call.
     */
    public static void removeAllDynamicShortcut(Context context) {
        try {
            if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                if (shortcutManager != null) {
                    shortcutManager.removeAllDynamicShortcuts();
                }
            } else {
                RGPluginsLog.d("RGAppShortcutsUtil", "Shortcuts does not support");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    public static void removeDynamicShortcut(Context context, String id) {
        try {
            if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                if (shortcutManager != null) {
                    shortcutManager.removeDynamicShortcuts(Collections.singletonList(id));
                }
            } else {
                RGPluginsLog.d("RGAppShortcutsUtil", "Shortcuts does not support");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    public static void resetClickedShortIconValueInPref(Context context) {
        if (context != null) {
            Util.putStringInSharedPref(context, "RG_App_Shortcut_ID", "");
        }
    }

    /**
     * The builder runs before the manager is checked, so a null bitmap fails here:
     * Icon.createWithBitmap throws for null, the catch swallows it, and no shortcut is added.
     */
    public static void setDynamicShortcut(Context context, String id, String title, String subTitle, Bitmap bitmap) {
        try {
            if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                // With setIntents the last intent is the one shown and the earlier ones form its
                // back stack, so RGShortcutLaunchActivity opens on top of the game's launch
                // activity.
                ShortcutInfo.Builder shortcutInfoBuilder = new ShortcutInfo.Builder(context, id)
                        .setShortLabel(title)
                        .setLongLabel(subTitle)
                        .setIcon(Icon.createWithBitmap(bitmap))
                        .setIntents(new Intent[]{Util.getLaunchIntentOfGame(context), getIntent(context, id)});
                if (shortcutManager != null) {
                    // Publishing an id that already exists as a dynamic shortcut updates that
                    // shortcut instead of adding a second one.
                    shortcutManager.addDynamicShortcuts(Collections.singletonList(shortcutInfoBuilder.build()));
                }
            } else {
                RGPluginsLog.d("RGAppShortcutsUtil", "Shortcuts does not support");
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    public static void setDynamicShortcut(Context context, String id, String title, String subTitle, String assetFileName) {
        // Loads the icon from the "rg_short_cut_icons" assets folder, so "star.png" becomes
        // "rg_short_cut_icons/star.png", then hands the bitmap to the overload above.
        setDynamicShortcut(context, id, title, subTitle, Util.getBitmapFromAsset(context, "rg_short_cut_icons/" + assetFileName));
    }
}
