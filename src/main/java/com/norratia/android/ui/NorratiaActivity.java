/*
 * Hosts a full-screen tabbed screen. onCreate reads the mode and orientation, then builds the tab
 * bar, a pager adapter that makes one fragment per tab, the view pager and a TabController that
 * ties them together. On a fresh start those values come from the intent; on recreation they come
 * from the saved bundle. The mode fixes how many pages the adapter reports: three by default and
 * two in watch-only mode. Back presses go to the TabController first, and onDestroy releases the
 * controller and tab bar and tells Norratia the view has disappeared.
 */
package com.norratia.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.b.a.KC_t;
import com.norratia.android.NorratiaCredentials;
import com.norratia.android.NorratiaStarter;
import com.norratia.android.Norratia;
import com.norratia.android.server.client.tabs.TabController;
import com.norratia.android.ui.fragments.FeedFragment;
import com.norratia.android.ui.fragments.ShareFragment;
import com.norratia.android.ui.views.CustomViewPager;
import com.norratia.android.ui.views.NorratiaTab;
import com.norratia.android.ui.views.NorratiaTabBar;

public class NorratiaActivity extends FragmentActivity {
    /**
     * Mode values read from the "mode" extra; TabPagerAdapter.getCount maps them to page counts.
     */
    public static final int DEFAULT_MODE = 0;
    public static final int WATCH_ONLY_MODE = 1;

    /**
     * Either DEFAULT_MODE or WATCH_ONLY_MODE when read in onCreate; any other value makes the
     * adapter report zero pages.
     */
    private int	mode;
    /**
     * Passed to setRequestedOrientation and saved so a recreated activity keeps the same
     * orientation.
     */
    private int orientation;

    private TabController		tabFragmentManager;
    private TabPagerAdapter 	tabPagerAdapter;
    private CustomViewPager		viewPager;
    private NorratiaTabBar		tabBar;
    /**
     * Counts how far onCreate got, so the catch block can log where it failed; for example, a
     * logged 7 means the back-button listener was set but the NorratiaTabBar constructor threw.
     */
    private int					setupStep;

    /**
     * Starting tab handed to NorratiaTabBar; it is 0 on a fresh start and the pager's current item
     * after recreation.
     */
    private int tabIndex = 0;

    public NorratiaTabBar getTabBar() {
        return tabBar;
    }
    public TabController getTabFragmentManager() {
        return tabFragmentManager;
    }
    public CustomViewPager getViewPager() {
        return viewPager;
    }
    /**
     * Returns the index of the first tab of the given type. It returns -1 when no tab matches or
     * the scan throws, for example when tabBar is still null or has been cleared by onDestroy.
     */
    public int indexOfTabType(NorratiaTab.TabType type) {
        try {
            for (NorratiaTab tab : this.tabBar) {
                if (tab.getType() == type) {
                    return tab.getIndex();
                }
            }
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * Creates the fragment for the tab at each position; FragmentPagerAdapter calls getItem only
     * when it holds no fragment for that position yet.
     */
    public static final class TabPagerAdapter extends FragmentPagerAdapter {
        private int mode = DEFAULT_MODE;
        private NorratiaTabBar tabBar;

        public TabPagerAdapter(FragmentManager fm, NorratiaTabBar bar, int md) {
            super(fm);
            this.tabBar = bar;
            this.mode = md;
        }

        @Override
        public final int getCount() {
            // The count comes from the mode, not from the tab bar's size, so the tab bar needs a
            // tab for every position below this count.
            if (mode == DEFAULT_MODE) {
                return 3;
            } else if (mode == WATCH_ONLY_MODE) {
                return 2;
            } else {
                return 0;
            }
        }

        @Override
        public final Fragment getItem(int position) {
            NorratiaTab tab = tabBar.get(position);
            Fragment fragment = null;

            Bundle args = new Bundle();

            // SHARE gets a ShareFragment with no arguments, while WATCH and PROFILE both get a
            // FeedFragment that differs only by its "type" argument, 0 or 1. Any other tab type
            // returns null.
            switch (tab.getType()) {
            case SHARE:
                fragment = new ShareFragment();
                break;

            case WATCH:
                fragment = new FeedFragment();
                args.putInt("type", 0);
                fragment.setArguments(args);

                break;

            case PROFILE:
                fragment = new FeedFragment();
                args.putInt("type", 1);
                fragment.setArguments(args);

                break;
            }

            return fragment;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            setupStep = 0;
            super.onCreate(savedInstanceState);
            // On recreation everything is read back from keys written in onSaveInstanceState, so
            // both sides must use the same names. A fresh start takes mode from the intent and
            // orientation from Norratia.
            if (savedInstanceState != null) {
                // Credentials are set up again before the saved key, secret and app name are
                // handed back to Norratia.
                NorratiaCredentials.initialize(this);
                Norratia.initKeyAndSecret(savedInstanceState.getString("dev_key"), savedInstanceState.getString("dev_secret"), savedInstanceState.getString("app_name"));
                mode = savedInstanceState.getInt("mode", DEFAULT_MODE);
                orientation = savedInstanceState.getInt("orientation", 0);
                tabIndex = savedInstanceState.getInt("tab_index", 0);
            } else {
                // The intent must carry extras, because getInt is called on them directly; a null
                // throws, which the catch below turns into finish().
                Bundle params = this.getIntent().getExtras();
                mode = params.getInt("mode", DEFAULT_MODE);
                orientation = Norratia.getActivityOrientation();
            }
            setupStep++;
            // Must run before setContentView, because Android rejects window features requested
            // after content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setupStep++;
            setRequestedOrientation(orientation);
            setupStep++;
            int layoutId = a.a.a.c.KC_a.a("layout", "z_norratia_activity");
            setupStep++;
            setContentView(layoutId);
            setupStep++;
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setupStep++;
            findViewById(a.a.a.c.KC_a.a("id", "tabbar_back")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NorratiaActivity.this.finish();
                }
            });
            setupStep++;
            this.tabBar = new NorratiaTabBar(this, mode, tabIndex);
            setupStep++;
            this.tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this.tabBar, mode);
            setupStep++;
            this.viewPager = findViewById(a.a.a.c.KC_a.a("id", "pager"));
            setupStep++;
            // A limit of 2 keeps both neighbouring pages alive, so with three pages none of the
            // fragments is torn down while swiping.
            this.viewPager.setOffscreenPageLimit(2);
            setupStep++;
            this.viewPager.setAdapter(this.tabPagerAdapter);
            setupStep++;
            Norratia.NorratiaLog.debug("Initializing mTabFragmentManager...");
            setupStep++;
            this.tabFragmentManager = new TabController(getSupportFragmentManager(), this.viewPager, this.tabBar);
            setupStep++;
            com.norratia.android.fonts.FontOverride.setDefaultFont("SANS_SERIF", "proximanova_light.otf");
            // Only a recreated activity reports the view as appeared at this point.
            if (savedInstanceState != null) {
                Norratia.notifyViewDidAppear();
            }
            setupStep++;
            // Reached only when every earlier step succeeded.
            com.norratia.android.NorratiaStarter.setUiState(1);
        } catch (Exception e) {
            Norratia.NorratiaLog.error("NorratiaActivity", "There was an error in onCreate, progress = " + setupStep);
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate may have failed and finished before building these.
        if (this.tabFragmentManager != null) {
            this.tabFragmentManager.cleanUp();
        }
        if (this.tabBar != null) {
            this.tabBar.cleanUp();
        }
        com.b.a.KC_f.KC_a.a(KC_t.a(getApplicationContext()));
        Norratia.notifyViewDidDisappear();
        // Drops these references so the pager, adapter and controller can be collected after
        // destruction.
        this.tabPagerAdapter = null;
        this.viewPager = null;
        this.tabFragmentManager = null;
        this.tabBar = null;
    }

    @Override
    public void onBackPressed() {
        Norratia.NorratiaLog.debug("onBackPressed");
        // The controller handles the back press first; the activity closes only when the
        // controller reports it did not handle it.
        if (!this.tabFragmentManager.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Saves everything the restore path in onCreate reads, including credentials, so Norratia can
     * be reinitialized after the process is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        outstate.putInt("mode", mode);
        outstate.putInt("orientation", orientation);
        // Saves the page actually on screen rather than the starting tabIndex, so recreation
        // reopens the tab the user was on.
        outstate.putInt("tab_index", viewPager.getCurrentItem());
        outstate.putString("dev_key", NorratiaCredentials.getDevKey());
        outstate.putString("dev_secret", NorratiaCredentials.getDevSecret());
        outstate.putString("app_name", NorratiaCredentials.getAppName());
        super.onSaveInstanceState(outstate);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
