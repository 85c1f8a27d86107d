/*
 * Shows a ReplayFragment inside a vertical LinearLayout built in code, passes the intent's extras
 * to it as arguments, and records whether back was pressed.
 */
package com.norratia.android.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norratia.android.ui.fragments.BaseFragment;
import com.norratia.android.ui.fragments.ReplayFragment;

public class ReplayActivity extends FragmentActivity {
	private BaseFragment replayFragment;
	/**
	 * Set only after the default back handling has run, and never reset afterwards.
	 */
	private boolean backPressed = false;

	public boolean getBackPressed() {
		return backPressed;
	}

	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    backPressed = true;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		// A fixed id lets the transaction below target this container, and lets the fragment
		// manager put the fragment back into it on recreation.
		mainLayout.setId(1234321);
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		ViewGroup.LayoutParams lp =  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        setContentView(mainLayout, lp);

		// On recreation the fragment manager restores the fragment itself, so adding one here
		// would make a duplicate; replayFragment stays null on this path.
		if (savedInstanceState != null) {
			return;
		}
		Bundle args = this.getIntent().getExtras();
		this.replayFragment = new ReplayFragment();
		this.replayFragment.setArguments(args);

    	getSupportFragmentManager().beginTransaction().add(mainLayout.getId(), this.replayFragment).commit();
	}
}
