package com.norratia.android.ui.views;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page of its adapter at a time. Every page is made when the adapter is set, each in a
 * container of its own, so pages keep their state while other pages show.
 */
public class CustomViewPager extends FrameLayout {

    /** Page containers keep these ids across recreation, so restored pages find their container. */
    private static final int PAGE_ID_BASE = 0x00ce0000;

    private final List<Object> pages = new ArrayList<>();
    private int currentItem;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        removeAllViews();
        pages.clear();
        for (int position = 0; position < adapter.getCount(); position++) {
            FrameLayout container = new FrameLayout(getContext());
            container.setId(PAGE_ID_BASE + position);
            addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pages.add(adapter.instantiateItem(container, position));
        }
        setCurrentItem(currentItem);
    }

    /** Every page is kept alive, so any limit is already met for the pages this pager holds. */
    public void setOffscreenPageLimit(int limit) {
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public Object getCurrentPage() {
        return currentItem < pages.size() ? pages.get(currentItem) : null;
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == item ? View.VISIBLE : View.GONE);
        }
    }
}
