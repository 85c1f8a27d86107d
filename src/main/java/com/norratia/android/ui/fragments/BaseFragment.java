package com.norratia.android.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A page of the Norratia screens.
 */
public class BaseFragment extends Fragment {

    /** True when the page used the back press itself; by default it does not. */
    public boolean onBackPressed() {
        return false;
    }

    /** A plain page: a title over a line of text. */
    protected static View page(Context context, String title, String text) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        page.addView(titleView);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.DKGRAY);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        page.addView(textView);
        return page;
    }
}
