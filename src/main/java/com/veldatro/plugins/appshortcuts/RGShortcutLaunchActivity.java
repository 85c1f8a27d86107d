package com.veldatro.plugins.appshortcuts;

import android.app.Activity;
import android.os.Bundle;

import com.veldatro.plugins.utilities.Util;

/**
 * Started by a launcher shortcut on top of the game: keeps the tapped shortcut's id, which
 * RGAppShortcutsUtil.getClickedShortIconId reads, and leaves the game in front.
 */
public class RGShortcutLaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getStringExtra("RG_App_Shortcut_ID");
        if (id != null) {
            Util.putStringInSharedPref(this, "RG_App_Shortcut_ID", id);
        }
        finish();
    }
}
