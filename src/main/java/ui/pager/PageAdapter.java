/*
 * An abstract page supplier: subclasses report the page count, create and destroy page objects,
 * bracket updates with startUpdate and finishUpdate, and give titles, while a pager registers one
 * DataSetObserver.
 */
package ui.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.ViewGroup;

/**
 * Base class providing the adapter to populate pages inside of a {@link androidx.viewpager.widget.ViewPager}.
 */
public abstract class PageAdapter {
    public final DataSetObservable observable = new DataSetObservable();
    public DataSetObserver observer;

    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(Object object);

    public abstract void startUpdate(ViewGroup container);

    public abstract void finishUpdate();

    public abstract CharSequence getPageTitle(int position);

    /**
     * Replaces any earlier observer, writing it while holding this adapter's monitor.
     */
    public final void setViewPagerObserver(DataSetObserver observable) {
        synchronized (this) {
            observer = observable;
        }
    }
}
