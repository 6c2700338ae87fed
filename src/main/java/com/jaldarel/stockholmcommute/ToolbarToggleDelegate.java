/*
 * Lets ActionBarDrawerToggle drive a Toolbar in place of an action bar: the toggle sets the
 * navigation icon and description through these methods. The toolbar's icon and description at
 * construction are kept as the defaults that a zero description and getThemeUpIndicator fall back
 * to.
 */
package com.jaldarel.stockholmcommute;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBarDrawerToggle;

/**
 * The drawer toggle's access to the up indicator of a toolbar: its navigation icon and content
 * description.
 */
public final class ToolbarToggleDelegate implements ActionBarDrawerToggle.Delegate {
    public final Toolbar toolbar;
    public final Drawable defaultUpIndicator;
    public final CharSequence defaultContentDescription;

    public ToolbarToggleDelegate(Toolbar toolbar) {
        this.toolbar = toolbar;
        // The defaults are read once here, so the toolbar must already have its own navigation
        // icon and description when the delegate is created.
        this.defaultUpIndicator = toolbar.getNavigationIcon();
        this.defaultContentDescription = toolbar.getNavigationContentDescription();
    }

    @Override
    public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
        toolbar.setNavigationIcon(upDrawable);
        // Setting an icon always resets the description too, to the given resource or to the
        // default when it is 0.
        setActionBarDescription(contentDescRes);
    }

    @Override
    public void setActionBarDescription(int contentDescRes) {
        // Resource id 0 means no description was given, and the one captured at construction is
        // restored.
        if (contentDescRes == 0) {
            toolbar.setNavigationContentDescription(defaultContentDescription);
        } else {
            toolbar.setNavigationContentDescription(contentDescRes);
        }
    }

    @Override
    public Drawable getThemeUpIndicator() {
        return defaultUpIndicator;
    }

    @Override
    public Context getActionBarThemedContext() {
        // The toolbar's own context carries its theme, which the toggle uses to style its
        // drawable.
        return toolbar.getContext();
    }

    @Override
    public boolean isNavigationVisible() {
        // The toolbar's navigation button counts as always shown.
        return true;
    }
}
