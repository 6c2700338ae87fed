/*
 * Layout questions shared by the fragments. Most of them reduce to the is_tablet resource, so the
 * tablet answer of every fragment comes from one resource value.
 */
package com.jaldarel.stockholmcommute.app.base;

import android.content.res.Configuration;

import androidx.fragment.app.Fragment;

import com.jaldarel.stockholmcommute.R;

/**
 * The base of the app's fragments.
 */
public class BaseFragment extends Fragment {

    /**
     * True on a tablet layout (bool is_tablet).
     */
    public boolean isTablet() {
        // The value comes from resources, so it can differ by qualifier; getResources throws when
        // the fragment is not attached.
        return getResources().getBoolean(R.bool.is_tablet);
    }

    public boolean shouldShowStatusHeader() {
        return isTablet();
    }

    public boolean hasFavoriteHeader() {
        return isTablet();
    }

    /**
     * The line-map grids use one span in the tablet side pane.
     */
    public boolean isSingleSpanLayout() {
        return isTablet();
    }

    /**
     * Any orientation other than landscape, including undefined, gives "Portrait".
     */
    public String getOrientationName() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "Landscape" : "Portrait";
    }

    /**
     * True when the fragment sits beside a list in the two-pane (tablet) layout.
     */
    public boolean isListLayout() {
        return isTablet();
    }
}
