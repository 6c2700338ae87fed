/*
 * A single delegate whose behaviour is chosen by kind, casting target to the widget that kind
 * expects on each call. Kind 0 is a ViewPager, 2 a MaterialButtonToggleGroup, 3 a
 * CheckableImageButton, 4 a NavigationMenuItemView and 5 a BaseTransientBottomBar. Any other kind
 * gets only the superclass behaviour, and kinds outside 0, 2, 3 and 4 also advertise a dismiss
 * action in node info. The scroll actions advertised for kind 0 are the ones
 * performAccessibilityAction carries out.
 */
package ui.pager;

import androidx.core.view.AccessibilityDelegateCompat;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.internal.NavigationMenuItemView;

import com.google.android.material.snackbar.BaseTransientBottomBar;

/**
 * Accessibility delegate for a {@link ViewPager} and several material widgets; {@code kind} selects the widget
 * the {@code target} is.
 */
public final class PagerAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final int kind;
    /**
     * Its type must match kind; a mismatch throws ClassCastException only when a callback runs.
     */
    public final Object target;

    public PagerAccessibilityDelegate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        switch (this.kind) {
            case 0: {
                super.onInitializeAccessibilityEvent(host, event);
                event.setClassName(ViewPager.class.getName());
                ViewPager pager = (ViewPager) this.target;
                // Scrollable only with an adapter holding more than one page, so a single page is
                // reported as not scrollable.
                event.setScrollable(pager.getAdapter() != null && pager.getAdapter().getCount() > 1);

                // Scroll events report the page count and give the current item as both the from
                // and the to index.
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
                    pager = (ViewPager) this.target;
                    if (pager.getAdapter() != null) {
                        event.setItemCount(pager.getAdapter().getCount());
                        event.setFromIndex(pager.getCurrentItem());
                        event.setToIndex(pager.getCurrentItem());
                    }
                }
                break;
            }
            case 3: {
                super.onInitializeAccessibilityEvent(host, event);
                event.setChecked(((CheckableImageButton) this.target).isChecked());
                break;
            }
            default:
                super.onInitializeAccessibilityEvent(host, event);
                break;
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        switch (this.kind) {
            case 0: {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClassName(ViewPager.class.getName());
                info.setScrollable(((ViewPager) this.target).getAdapter() != null && ((ViewPager) this.target).getAdapter().getCount() > 1);
                final ViewPager pager = (ViewPager) this.target;

                // A direction of 1 tests forward and -1 backward, so an action is offered only
                // when the pager can move that way.
                if (pager.canScrollHorizontally(1)) {
                    info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                }
                if (pager.canScrollHorizontally(-1)) {
                    info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
                }
                break;
            }
            case 2: {
                super.onInitializeAccessibilityNodeInfo(host, info);
                final MaterialButtonToggleGroup group = (MaterialButtonToggleGroup) this.target;
                // Position of the host among the buttons counted before it, -1 if it is not a child button
                int position = -1;
                if (host instanceof MaterialButton) {
                    int counted = 0;
                    for (int index = 0; index < group.getChildCount(); index++) {
                        if (group.getChildAt(index) == host) {
                            position = counted;
                            break;
                        }
                        // Only visible MaterialButtons before the host are counted. With children
                        // [button, GONE button, text view, host] the host gets position 1.
                        if (group.getChildAt(index) instanceof MaterialButton && group.getChildAt(index).getVisibility() != View.GONE) {
                            counted++;
                        }
                    }
                }
                final MaterialButton button = (MaterialButton) host;
                // The host is placed in row 0, column position, each with span 1. It is not a
                // heading, and it is marked selected when checked.
                info.setCollectionItemInfo(AccessibilityNodeInfoCompat.CollectionItemInfoCompat.obtain(0, 1, position, 1, false, button.isChecked()));
                break;
            }
            case 3: {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(((CheckableImageButton) this.target).isCheckable());
                info.setChecked(((CheckableImageButton) this.target).isChecked());
                break;
            }
            case 4: {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Checkability comes from the menu item data, not from the view.
                info.setCheckable(((NavigationMenuItemView) this.target).getItemData().isCheckable());
                break;
            }
            default: {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Advertises dismiss so that kind 5 can handle the action in
                // performAccessibilityAction.
                info.addAction(AccessibilityNodeInfo.ACTION_DISMISS);
                info.setDismissable(true);
                break;
            }
        }
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        switch (this.kind) {
            case 0: {
                // The superclass gets the action first; only if it declines does the pager move by
                // one page.
                if (super.performAccessibilityAction(host, action, args)) {
                    return true;
                }
                switch (action) {
                    case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD: {
                        final ViewPager pager = (ViewPager) this.target;
                        if (pager.canScrollHorizontally(1)) {
                            // For example, current item 2 moves to 3, after canScrollHorizontally
                            // confirms there is room.
                            pager.setCurrentItem(pager.getCurrentItem() + 1);
                            return true;
                        }
                        return false;
                    }
                    case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD: {
                        final ViewPager pager = (ViewPager) this.target;
                        if (pager.canScrollHorizontally(-1)) {
                            pager.setCurrentItem(pager.getCurrentItem() - 1);
                            return true;
                        }
                        return false;
                    }
                }
                return false;
            }
            case 5: {
                // Dismiss is handled here and reported as done; every other action goes to the
                // superclass.
                if (action == AccessibilityNodeInfo.ACTION_DISMISS) {
                    ((BaseTransientBottomBar) this.target).dismiss();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
            default: {
                return super.performAccessibilityAction(host, action, args);
            }
        }
    }
}
