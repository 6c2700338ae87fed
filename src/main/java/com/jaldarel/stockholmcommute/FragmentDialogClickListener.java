/*
 * Handles item and button clicks in choice dialogs for the departure search (kind 0) or the
 * journey search (any other kind), and each kind casts the fragment to its own type. List items 0,
 * 1 and 2 choose where a stop or place comes from, and the positive button only clears the armed
 * flag. For journey search, items 0 and 1 check that location services are on and permission is
 * granted before reading the last known location, then place a Suggestion in whichever field has
 * focus. Item 2 opens a map picker instead.
 */
package com.jaldarel.stockholmcommute;

import android.content.DialogInterface;
import android.location.Location;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;

import com.jaldarel.stockholmcommute.app.base.BaseFragment;
import app.common.LocationProvider;

public final class FragmentDialogClickListener implements DialogInterface.OnClickListener {
    public final BaseFragment fragment;
    /**
     * Set by every list-item click and cleared by every positive-button click; no action in this
     * class depends on it.
     */
    public boolean armed;
    public final int kind;

    public FragmentDialogClickListener(BaseFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                final DepartureSearchFragment r = (DepartureSearchFragment) fragment;

                // Ignores clicks once the fragment is no longer attached to an activity.
                if (r.getActivity() == null)
                    break;

                // With the positive button, both this branch and the one below end with armed
                // false and no other effect.
                if (which == DialogInterface.BUTTON_POSITIVE && armed) {
                    armed = false;
                }
                else {
                    armed = true;

                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        armed = false;
                    }
                    else if (which == 1) {
                        r.listener.showFindStopMap();
                    }
                    else if (which == 0) {
                        ViewPager pager = r.pager;
                        pager.setCurrentItem(0, true);
                    }
                }

                break;
            }

            default:
                final JourneySearchFragment r2 = (JourneySearchFragment) fragment;

                if (r2.getActivity() == null || r2.getResources() == null) {
                    break;
                }

                if (which == DialogInterface.BUTTON_POSITIVE && armed) {
                    armed = false;
                }
                else {
                    armed = true;

                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        armed = false;
                    } else if (which == 0) {
                        // Stays null unless a location is actually read, so a disabled service, a
                        // missing permission or a missing fix leaves the focused field unchanged.
                        Suggestion suggestion = null;

                        // Checks run in order: location services, then permission, then a cached
                        // fix. Each failure shows a toast or requests permission instead, and any
                        // exception is swallowed so nothing is applied.
                        try {
                            if (LocationProvider.isLocationEnabled(r2.getActivity())) {
                                if (r2.locationProvider.hasPermission()) {
                                    Location location = r2.locationProvider.getLastLocation();

                                    if (location != null) {
                                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                                        suggestion = new Suggestion();
                                        suggestion.name = r2.getString(R.string.dialog_find_stop_my_location);
                                        // Item 0 labels the fix with the localized my-location
                                        // string and type 100, while item 1 below resolves an
                                        // address name and uses type 2.
                                        suggestion.type = 100;
                                        suggestion.location = latLng;
                                    } else {
                                        Toast.makeText(r2.getActivity(), r2.getString(R.string.general_text_no_location), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    r2.requestLocationPermission();
                                }
                            } else {
                                Toast.makeText(r2.getActivity(), r2.getString(R.string.general_text_enable_location), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }

                        if (suggestion != null) {
                            r2.applySuggestionToFocusedField(suggestion);
                        }
                    } else if (which == 1) {
                        try {
                            if (LocationProvider.isLocationEnabled(((JourneySearchFragment) fragment).getActivity())) {
                                if (((JourneySearchFragment) fragment).locationProvider.hasPermission()) {
                                    Location location = ((JourneySearchFragment) fragment).locationProvider.getLastLocation();

                                    if (location != null) {
                                        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                                        // The coordinates are turned into a display name through
                                        // the fragment's address lookup before the suggestion is
                                        // built; unlike item 0, the suggestion is applied inside
                                        // the try.
                                        String name = JourneySearchFragment.resolveAddress((JourneySearchFragment) fragment, latLng);
                                        Suggestion suggestion = new Suggestion();
                                        suggestion.name = name;
                                        suggestion.type = 2;
                                        suggestion.location = latLng;
                                        ((JourneySearchFragment) fragment).applySuggestionToFocusedField(suggestion);
                                    } else {
                                        Toast.makeText(((JourneySearchFragment) fragment).getActivity(), ((JourneySearchFragment) fragment).getString(R.string.general_text_no_location), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    ((JourneySearchFragment) fragment).requestLocationPermission();
                                }
                            } else {
                                Toast.makeText(((JourneySearchFragment) fragment).getActivity(), ((JourneySearchFragment) fragment).getString(R.string.general_text_enable_location), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                        }
                    } else if (which == 2) {
                        // The host listener must be a JourneySearchActivity or this cast throws;
                        // the map fragment is put into address search mode and replaces the main
                        // container.
                        NavDrawerActivity activity = (JourneySearchActivity) r2.listener;
                        FindStopMapFragment mapFragment = new FindStopMapFragment();
                        mapFragment.mIsAddressSearchEnabled = true;
                        activity.replaceFragment(R.id.main_container, mapFragment, mapFragment.getTag(), true);
                    }
                }

                break;
        }
    }
}
