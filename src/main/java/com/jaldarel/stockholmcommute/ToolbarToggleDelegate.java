package com.jaldarel.stockholmcommute;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

/**
 * The drawer toggle's access to the up indicator: the toolbar's navigation icon, or the framework
 * action bar of a host without a toolbar.
 */
public final class ToolbarToggleDelegate implements ActionBarDrawerToggle.Delegate {
    public final Toolbar toolbar;
    public final Activity activity;
    public final Drawable defaultUpIndicator;
    public final CharSequence defaultContentDescription;

    public ToolbarToggleDelegate(Toolbar toolbar) {
        this.toolbar = toolbar;
        this.activity = null;
        this.defaultUpIndicator = toolbar.getNavigationIcon();
        this.defaultContentDescription = toolbar.getNavigationContentDescription();
    }

    public ToolbarToggleDelegate(Activity activity) {
        this.toolbar = null;
        this.activity = activity;
        TypedArray a = activity.obtainStyledAttributes(new int[] {android.R.attr.homeAsUpIndicator});
        this.defaultUpIndicator = a.getDrawable(0);
        a.recycle();
        this.defaultContentDescription = null;
    }

    @Override
    public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
        if (toolbar != null) {
            toolbar.setNavigationIcon(upDrawable);
        } else if (activity.getActionBar() != null) {
            activity.getActionBar().setHomeAsUpIndicator(upDrawable);
        }
        setActionBarDescription(contentDescRes);
    }

    @Override
    public void setActionBarDescription(int contentDescRes) {
        if (toolbar != null) {
            if (contentDescRes == 0) toolbar.setNavigationContentDescription(defaultContentDescription);
            else toolbar.setNavigationContentDescription(contentDescRes);
        } else if (activity.getActionBar() != null) {
            activity.getActionBar().setHomeActionContentDescription(contentDescRes);
        }
    }

    @Override
    public Drawable getThemeUpIndicator() {
        return defaultUpIndicator;
    }

    @Override
    public Context getActionBarThemedContext() {
        if (toolbar != null) return toolbar.getContext();
        ActionBar actionBar = activity.getActionBar();
        return actionBar != null ? actionBar.getThemedContext() : activity;
    }

    @Override
    public boolean isNavigationVisible() {
        if (toolbar != null) return true;
        ActionBar actionBar = activity.getActionBar();
        return actionBar != null && (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }
}
