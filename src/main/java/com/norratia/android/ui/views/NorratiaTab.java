package com.norratia.android.ui.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tab of the tab bar: its type, its place in the bar, and its label.
 */
public class NorratiaTab extends TextView {

    public enum TabType {
        WATCH("Watch"), PROFILE("Profile"), SHARE("Share");

        final String label;

        TabType(String label) {
            this.label = label;
        }
    }

    private final TabType type;
    private final int index;

    public NorratiaTab(Context context, TabType type, int index) {
        super(context);
        this.type = type;
        this.index = index;
        setText(type.label);
        setGravity(Gravity.CENTER);
    }

    public TabType getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }
}
