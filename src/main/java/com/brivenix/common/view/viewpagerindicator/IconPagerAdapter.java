package com.brivenix.common.view.viewpagerindicator;

/**
 * A pager adapter whose pages each have an icon, and another for the selected page.
 */
public interface IconPagerAdapter {

    /**
     * The icon for the page at index when that page is not the selected one.
     */
    int getIconResId(int index);

    int getIconSelectedResId(int index);

    int getCount();
}
