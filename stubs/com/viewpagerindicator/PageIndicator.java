// Stand-in for com.viewpagerindicator.PageIndicator (ViewPagerIndicator): the served library is built on the
// old support-library ViewPager; this small replacement works on androidx's ViewPager.
package com.viewpagerindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Lacks the library's setOnPageChangeListener and two-argument setViewPager.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setCurrentItem(int item);

    void notifyDataSetChanged();
}
