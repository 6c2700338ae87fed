/*
 * Keeps a navigation drawer's toolbar indicator and the hosting NavDrawerActivity in step with the
 * drawer. Slide, open and close events drive setSlideOffset on drawerArrowDrawable. Opening hides
 * the keyboard and shows the drawer title, while closing restores the screen title and carries out
 * any navigation stored earlier in the activity's cachedValue. syncState,
 * setDrawerIndicatorEnabled and toggle match the indicator to the drawer's state or open and close
 * it. Every drawer lookup reads activity.drawerList, so that field must be set before these
 * methods run.
 */
package com.jaldarel.stockholmcommute;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.internal.measurement.s4_2;

import androidx.appcompat.app.ActionBarDrawerToggle;
import g.j_2;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class NavDrawerToggle implements DrawerLayout.DrawerListener {
    public final NavDrawerActivity activity;

    public final ActionBarDrawerToggle.Delegate delegate;

    public final DrawerLayout drawerLayout;
    public final int openDrawerContentDescRes, closeDrawerContentDescRes;

    public final j_2 drawerArrowDrawable;

    public final boolean indicatorEnabled = true;
    /**
     * Starts true, and setDrawerIndicatorEnabled acts only when its argument differs from this
     * value.
     */
    public boolean indicatorShown = true;
    public Drawable homeAsUpIndicator;

    public boolean indicatorWarningShown = false;
    public View.OnClickListener toolbarClickListener;

    public NavDrawerToggle(NavDrawerActivity activity, Activity host, DrawerLayout drawerLayout, Toolbar toolbar,
                    int openDrawerContentDescRes, int closeDrawerContentDescRes) {

        this.activity = activity;

        // The delegate is chosen in priority order: a toolbar, then a DelegateProvider host, then a
        // fallback wrapping the host. Only the toolbar path installs a navigation click listener.
        if (toolbar != null) {
            this.delegate = new ToolbarToggleDelegate(toolbar);
            toolbar.setNavigationOnClickListener(new f.c_2(0, this));
        }
        else if (host instanceof ActionBarDrawerToggle.DelegateProvider) {
            this.delegate = ((ActionBarDrawerToggle.DelegateProvider) host).getDrawerToggleDelegate();
        }
        else {
            this.delegate = new s4_2(host);
        }

        this.drawerLayout = drawerLayout;
        this.openDrawerContentDescRes = openDrawerContentDescRes;
        this.closeDrawerContentDescRes = closeDrawerContentDescRes;
        // Built from the delegate's themed context, so the delegate has to be chosen first.
        this.drawerArrowDrawable = new j_2(this.delegate.getActionBarThemedContext());
        // Captured once here, and setDrawerIndicatorEnabled(false) puts this icon back.
        this.homeAsUpIndicator = this.delegate.getThemeUpIndicator();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // Clamps the offset to 0..1: -0.1 becomes 0 and 1.2 becomes 1.
        setSlideOffset(Math.min(1f, Math.max(0, slideOffset)));
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        setSlideOffset(0.0f);
        navigateToPendingItem();
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    public final void navigateToPendingItem() {
        NavDrawerActivity act = activity;
        // Title and menu are reset on every close, whether or not navigation is pending.
        act.getSupportActionBar().setTitle(act.mTitle);
        act.invalidateOptionsMenu();
        Integer value = act.cachedValue;
        if (value != null) {
            int pos = value;
            Intent intent;
            // Cleared before navigating, so a second close event cannot repeat the same
            // navigation.
            act.cachedValue = null;
            int currentItem = act.getSelectedItemPosition();
            // Position 107 opens SettingsActivity at once, without looking at the current item.
            if (pos == 107) {
                act.overridePendingTransition(0, 0);
                intent = new Intent(act.getApplicationContext(), SettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                act.startActivity(intent);
            }
            else {
                Log.d("NavDrawerActivity", "onNavItemSelected3.1 pos=" + pos + ", cur=" + currentItem);

                // The branch follows the currently selected item, not pos; pos travels only as the
                // switchActivity argument or the EXTRA_SWITCH_ACTIVITY extra. For example, with
                // item 1 selected inside a JourneySearchActivity, case 1 starts
                // DepartureSearchActivity with the extra and finishes the current screen. Items
                // other than 0 to 4 and 6 start nothing.
                switch (currentItem) {
                case 0:
                    // If this activity already is the target, it switches in place instead of
                    // starting itself again.
                    if (act instanceof JourneySearchActivity) {
                        act.switchActivity(pos);
                    }
                    else {
                        // Zero transitions together with FLAG_ACTIVITY_NO_ANIMATION keep the swap
                        // between screens unanimated.
                        act.overridePendingTransition(0, 0);

                        intent = new Intent(act, JourneySearchActivity.class);

                        // CLEAR_TOP brings an existing instance of the target forward and removes
                        // the activities above it in the task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                        intent.putExtra("EXTRA_SWITCH_ACTIVITY", pos);

                        Object obj = z.i_2.a;

                        ContextCompat.startActivity(act, intent, null);

                        // The current activity finishes after starting the next one, so drawer
                        // screens do not pile up.
                        ActivityCompat.finishAfterTransition(act);
                    }
                    break;

                case 1:
                    if (act instanceof DepartureSearchActivity) {
                        act.switchActivity(pos);
                    }
                    else {
                        act.overridePendingTransition(0, 0);

                        intent = new Intent(act, DepartureSearchActivity.class);

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NO_ANIMATION);

                        intent.putExtra("EXTRA_SWITCH_ACTIVITY", pos);
                        Object obj = z.i_2.a;
                        ContextCompat.startActivity(act, intent, null);
                        ActivityCompat.finishAfterTransition(act);
                    }
                    break;

                case 2:
                    if (act instanceof TrafficStatusActivity) {
                        act.switchActivity(pos);
                    }
                    else {
                        act.overridePendingTransition(0, 0);

                        intent = new Intent(act, TrafficStatusActivity.class);

                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NO_ANIMATION);

                        intent.putExtra("EXTRA_SWITCH_ACTIVITY", pos);
                        Object obj = z.i_2.a;
                        ContextCompat.startActivity(act, intent, null);
                        ActivityCompat.finishAfterTransition(act);
                    }
                    break;

                case 3:
                    if (act instanceof LineMapActivity) {
                        act.switchActivity(pos);
                    }
                    else {
                        act.overridePendingTransition(0, 0);

                        intent = new Intent(act, LineMapActivity.class);

                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

                        intent.putExtra("EXTRA_SWITCH_ACTIVITY", pos);
                        act.startActivity(intent);
                        ActivityCompat.finishAfterTransition(act);
                    }
                    break;

                case 4:
                    if (act instanceof FavoriteActivity) {
                        act.switchActivity(pos);
                    }
                    else {
                        act.overridePendingTransition(0, 0);

                        intent = new Intent(act, FavoriteActivity.class);

                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NO_ANIMATION);

                        intent.putExtra("EXTRA_SWITCH_ACTIVITY", pos);
                        act.startActivity(intent);
                        ActivityCompat.finishAfterTransition(act);
                    }
                    break;

                // Settings starts without CLEAR_TOP and the current activity is not finished, so
                // it stays underneath.
                case 6: // Settings
                    act.overridePendingTransition(0, 0);

                    intent = new Intent(act.getApplicationContext(), SettingsActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    act.startActivity(intent);

                    break;
                }
            }
        }
    }

    public final void onDrawerOpened(View drawerView) {
        setSlideOffset(1.0f);
        NavDrawerActivity act = activity;
        // The keyboard is hidden only when a view holds focus, because that view's window token is
        // needed.
        if (act.getCurrentFocus() != null) {
            Object systemService = act.getSystemService("input_method");
            if (systemService != null) {
                ((InputMethodManager) systemService).hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
            }
        }
        // An open drawer shows mDrawerTitle, while navigateToPendingItem shows mTitle.
        act.getSupportActionBar().setTitle(act.mDrawerTitle);
        act.invalidateOptionsMenu();
    }

    public final void setActionBarIcon(Drawable drawable, int contentDescRes) {
        // The warning is logged at most once per toggle instance, while delegate.isNavigationVisible() is false.
        if (!indicatorWarningShown && !delegate.isNavigationVisible()) {
            Log.w("ActionBarDrawerToggle", "DrawerToggle may not show up because NavigationIcon" + " is not visible. You may need to call actionbar.setDisplayHomeAsUpEnabled(true);");
            indicatorWarningShown = true;
        }
        delegate.setActionBarUpIndicator(drawable, contentDescRes);
    }

    public final void setDrawerIndicatorEnabled(boolean visible) {
        if (visible != indicatorShown) {
            if (visible) {
                j_2 drawable = drawerArrowDrawable;
                View drawerView = activity.drawerList;
                // The content description names the action a tap would take: close while the
                // drawer is open, open otherwise.
                int descRes = (drawerView != null) && drawerLayout.isDrawerOpen(drawerView) ? closeDrawerContentDescRes : openDrawerContentDescRes;
                setActionBarIcon(drawable, descRes);
            } else {
                // Disabling shows the saved up indicator with content description 0.
                setActionBarIcon(homeAsUpIndicator, 0);
            }
            indicatorShown = visible;
        }
    }

    public final void setSlideOffset(float offset) {
        // An offset of exactly 1 or 0 turns the drawable's flag i on or off, and values in between
        // leave it alone. Each field is invalidated only when it changes, so repeated equal
        // offsets cause no redraw.
        if (offset == 1.0f) {
            j_2 drawerArrowDrawable = this.drawerArrowDrawable;
            if (!drawerArrowDrawable.i) {
                drawerArrowDrawable.i = true;
                drawerArrowDrawable.invalidateSelf();
            }
        } else if (offset == 0.0f) {
            j_2 drawerArrowDrawable = this.drawerArrowDrawable;
            if (drawerArrowDrawable.i) {
                drawerArrowDrawable.i = false;
                drawerArrowDrawable.invalidateSelf();
            }
        }
        // For example, 0.5 leaves i untouched and sets j to 0.5.
        j_2 drawerArrowDrawable = this.drawerArrowDrawable;
        if (drawerArrowDrawable.j != offset) {
            drawerArrowDrawable.j = offset;
            drawerArrowDrawable.invalidateSelf();
        }
    }

    public final void syncState() {
        DrawerLayout layout = drawerLayout;
        View drawerView = activity.drawerList;
        // A partly open drawer counts as closed here: only isDrawerOpen picks 1, and every other
        // state picks 0.
        if (drawerView != null && layout.isDrawerOpen(drawerView)) {
            setSlideOffset(1.0f);
        } else {
            setSlideOffset(0.0f);
        }
        // The icon is reapplied only while the indicator is shown, so a hidden indicator keeps
        // homeAsUpIndicator.
        if (indicatorShown) {
            j_2 drawerArrowDrawable = this.drawerArrowDrawable;
            View currentDrawerView = activity.drawerList;
            setActionBarIcon(drawerArrowDrawable, (currentDrawerView != null && layout.isDrawerOpen(currentDrawerView)) ? closeDrawerContentDescRes : openDrawerContentDescRes);
        }
    }

    public final void toggle() {
        DrawerLayout drawerLayout = this.drawerLayout;
        // In this method, lock mode 2 blocks closing and lock mode 1 blocks opening.
        int lockMode = drawerLayout.getDrawerLockMode(8388611);
        View drawerView = activity.drawerList;
        // isDrawerVisible is true for a partly open drawer, so a call during a slide closes it. A
        // visible drawer with lock mode 2 falls through to the else branch, which calls
        // openDrawer.
        if (drawerView != null && drawerLayout.isDrawerVisible(drawerView) && lockMode != 2) {
            View openDrawer = activity.drawerList;
            if (openDrawer != null) {
                drawerLayout.closeDrawer(openDrawer);
                return;
            }
            throw new IllegalArgumentException("No drawer view found with gravity " + "LEFT");
        } else if (lockMode != 1) {
            View closedDrawer = activity.drawerList;
            if (closedDrawer != null) {
                drawerLayout.openDrawer(closedDrawer);
                return;
            }
            // A null drawerList fails the first test and ends here unless the lock mode is 1.
            throw new IllegalArgumentException("No drawer view found with gravity " + "LEFT");
        }
    }
}
