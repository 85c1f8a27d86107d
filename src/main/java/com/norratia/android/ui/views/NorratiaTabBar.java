/*
 * Builds one NorratiaTab per tab type into the activity's tabbar container, each with zero width
 * and equal weight, and keeps them in a list whose order gives each tab's index. A click or a call
 * to select recolours every tab and then reports the index to the one listener, if set. The
 * constructor selects before any listener can be set, so that first selection reaches nobody;
 * TabController reads getSelectedIndex instead.
 */
package com.norratia.android.ui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import a.a.a.c.KC_a;

import com.norratia.android.ui.NorratiaActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The tabs of the Norratia screen, placed in the layout's "tabbar" container: Watch, Profile and
 * Share in the default mode, Watch and Profile in the watch-only mode. The selected tab is drawn
 * in norratiaButtonActive.
 */
public class NorratiaTabBar implements Iterable<NorratiaTab> {

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    private final List<NorratiaTab> tabs = new ArrayList<>();
    private final int activeColor;
    private OnTabSelectedListener listener;
    private int selected;

    public NorratiaTabBar(Context context, int mode, int selectedIndex) {
        ViewGroup container = ((Activity) context).findViewById(KC_a.a("id", "tabbar"));
        activeColor = context.getResources().getColor(KC_a.a("color", "norratiaButtonActive"), null);
        NorratiaTab.TabType[] types = mode == NorratiaActivity.DEFAULT_MODE ? NorratiaTab.TabType.values()
                : new NorratiaTab.TabType[] {NorratiaTab.TabType.WATCH, NorratiaTab.TabType.PROFILE};
        for (NorratiaTab.TabType type : types) {
            // The index is the list size before the add, so it equals the tab's position and
            // get(position) returns that same tab.
            final NorratiaTab tab = new NorratiaTab(context, type, tabs.size());
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(tab.getIndex());
                }
            });
            container.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);
        }
        // Clamps the requested index into the tabs made: with two tabs, 5 becomes 1 and -3 becomes
        // 0.
        select(Math.max(0, Math.min(selectedIndex, tabs.size() - 1)));
    }

    @Override
    public Iterator<NorratiaTab> iterator() {
        return tabs.iterator();
    }

    public NorratiaTab get(int position) {
        return tabs.get(position);
    }

    public int getSelectedIndex() {
        return selected;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Marks the tab at this index as selected and tells the listener. */
    public void select(int index) {
        selected = index;
        for (NorratiaTab tab : tabs) {
            tab.setTextColor(tab.getIndex() == index ? activeColor : Color.DKGRAY);
        }
        // The listener is null until setOnTabSelectedListener and again after cleanUp, so
        // selections then only recolour the tabs.
        if (listener != null) {
            listener.onTabSelected(index);
        }
    }

    public void cleanUp() {
        listener = null;
        for (NorratiaTab tab : tabs) {
            tab.setOnClickListener(null);
        }
    }
}
