package com.viewpagerindicator;

/**
 * Stand-in for ViewPagerIndicator's IconPagerAdapter: a pager adapter that gives each page an icon.
 */
public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
