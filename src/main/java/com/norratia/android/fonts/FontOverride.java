package com.norratia.android.fonts;

import android.content.Context;
import android.graphics.Typeface;

import com.norratia.android.Norratia;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's default faces (SANS_SERIF, SERIF, MONOSPACE, DEFAULT) with a font from
 * the app's assets, so every view that uses that face shows the font.
 */
public final class FontOverride {

    private FontOverride() {}

    public static void setDefaultFont(String staticTypefaceFieldName, String fontAssetName) {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            Typeface font = Typeface.createFromAsset(app.getAssets(), fontAssetName);
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, font);
        } catch (Exception e) {
            Norratia.NorratiaLog.error("FontOverride", "Could not use " + fontAssetName + " for " + staticTypefaceFieldName + ": " + e);
        }
    }
}
