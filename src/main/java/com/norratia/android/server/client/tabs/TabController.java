package com.norratia.android.server.client.tabs;

import android.support.v4.app.FragmentManager;

import com.norratia.android.ui.fragments.BaseFragment;
import com.norratia.android.ui.views.CustomViewPager;
import com.norratia.android.ui.views.NorratiaTabBar;

/**
 * Joins the tab bar to the pager: the selected tab's page shows, and back goes first to that page.
 */
public class TabController implements NorratiaTabBar.OnTabSelectedListener {

    private CustomViewPager pager;
    private NorratiaTabBar tabBar;

    public TabController(FragmentManager fragmentManager, CustomViewPager pager, NorratiaTabBar tabBar) {
        this.pager = pager;
        this.tabBar = tabBar;
        tabBar.setOnTabSelectedListener(this);
        pager.setCurrentItem(tabBar.getSelectedIndex());
    }

    @Override
    public void onTabSelected(int index) {
        pager.setCurrentItem(index);
    }

    /** True when the page showing used the back press itself. */
    public boolean handleBackPressed() {
        Object page = pager.getCurrentPage();
        return page instanceof BaseFragment && ((BaseFragment) page).onBackPressed();
    }

    public void cleanUp() {
        tabBar.setOnTabSelectedListener(null);
        pager = null;
        tabBar = null;
    }
}
