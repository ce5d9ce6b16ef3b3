/*
 * Backs a pager of fragments with titles only. Each TabHeadItem holds a fragment and its title,
 * and the adapter serves them by position from the list passed in.
 */
package com.brivenix.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主界面适配器
 */
public class TabHeadAdapter extends FragmentPagerAdapter {

    private List<TabHeadItem> mTabItems;

    public TabHeadAdapter(FragmentManager fm, List<TabHeadItem> tabItems) {
        super(fm);
        this.mTabItems = tabItems;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the fragment built when the TabHeadItem was created, not a new instance.
        return mTabItems.get(position).fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabItems.get(position).title;
    }

    @Override
    public int getCount() {
        return mTabItems.size();
    }

    public static class TabHeadItem {
        private Fragment fragment;
        private String title;

        /**
         * Private, so create is the only way to build an item.
         */
        private TabHeadItem() {
        }

        public static TabHeadItem create(Fragment fragment, String title) {
            TabHeadItem t = new TabHeadItem();
            t.fragment = fragment;
            t.title = title;
            return t;
        }
    }
}
