/*
 * Shadow of GoogleApiAvailability whose only replaced call answers success for every context and
 * minimum version, so app code that asks for Play services goes on as if they are installed.
 */
package com.jaldarel.stockholmcommute;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no signed Google Play services package, so the app finds Play services missing (an error
 * the user can resolve) and takes its "install Play services" path. Named in @Config(shadows), this shadow
 * reports them present, as on a phone that has them.
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesPresent
{
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion)
    {
        // minApkVersion is ignored, so any version requirement passes.
        return ConnectionResult.SUCCESS;
    }
}
