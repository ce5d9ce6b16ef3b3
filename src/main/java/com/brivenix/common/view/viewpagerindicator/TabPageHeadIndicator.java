/*
 * Builds a horizontal row of equal-width text tabs, one for each page of a ViewPager's adapter,
 * and titles each tab with that page's title. setViewPager must run first: it stores the pager,
 * listens to its page changes and creates the tabs. After that, a tap moves the pager through
 * onClick, and each page change calls onPageSelected, which recolors the tabs.
 */
package com.brivenix.common.view.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivenix.R;

/**
 * A row of tabs named by the pager's page titles: a tap shows that page, and the tab of the page
 * shown is highlighted.
 */
public class TabPageHeadIndicator extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager mViewPager;

    public TabPageHeadIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Builds one tab per page of the pager's adapter, which must be set first.
     */
    public void setViewPager(ViewPager viewPager, int initialPosition) {
        mViewPager = viewPager;
        // Registered on each call, so the tabs follow swipes as well as taps.
        viewPager.addOnPageChangeListener(this);
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // The tag holds the page index, which onClick reads back.
            tab.setTag(i);
            tab.setOnClickListener(this);
            // A width of 0 with weight 1 gives each tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.setCurrentItem(initialPosition);
        // Called directly because the pager may not report a page that is already current, such as
        // position 0 on a new pager.
        onPageSelected(initialPosition);
    }

    @Override
    public void onClick(View v) {
        mViewPager.setCurrentItem((Integer) v.getTag());
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            // Only the tab at position is selected and gets the button color; every other tab gets
            // the text color.
            tab.setSelected(i == position);
            tab.setTextColor(getResources().getColor(i == position ? R.color.global_button_bg_color : R.color.global_text_color));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
