/*
 * Backs a pager of fragments described by a list of TabItem values, one per page. Each item holds
 * a fragment, its title and a normal and selected icon resource, which the IconPagerAdapter
 * methods expose to the tab indicator.
 */
package com.brivenix.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brivenix.common.view.viewpagerindicator.IconPagerAdapter;

import java.util.List;

/**
 * 主界面适配器
 */
public class TabAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    /**
     * Held by reference, so the page count follows this list.
     */
    private List<TabItem> mHomeTabFragmentItems;

    public TabAdapter(FragmentManager fm, List<TabItem> mFragmentItems) {
        super(fm);
        this.mHomeTabFragmentItems = mFragmentItems;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the fragment built when the TabItem was created, not a new instance.
        return mHomeTabFragmentItems.get(position).fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mHomeTabFragmentItems.get(position).title;
    }

    @Override
    public int getIconResId(int index) {
        return mHomeTabFragmentItems.get(index).iconResId;
    }

    @Override
    public int getIconSelectedResId(int index) {
        return mHomeTabFragmentItems.get(index).iconSelectedResId;
    }

    @Override
    public int getCount() {
        return mHomeTabFragmentItems.size();
    }

    public static class TabItem {
        private int iconResId;
        private int iconSelectedResId;
        private Fragment fragment;
        private String title;

        /**
         * Private, so create is the only way to build an item.
         */
        private TabItem() {
        }

        /**
         * Bundles the four values for one page; none of them is checked.
         */
        public static TabItem create(int iconResId, int iconSelectedResId, Fragment fragment, String title) {
            TabItem t = new TabItem();
            t.iconResId = iconResId;
            t.iconSelectedResId = iconSelectedResId;
            t.fragment = fragment;
            t.title = title;
            return t;
        }
    }
}
