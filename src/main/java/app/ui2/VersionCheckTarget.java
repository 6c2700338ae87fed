/*
 * Holds the drawer screen that the latest-app-version check reports back to, kept from
 * construction onward.
 */
package app.ui2;

import com.jaldarel.stockholmcommute.NavDrawerActivity;

import app.callback.Callback;

/**
 * Receives the latest-app-version check for a drawer screen.
 */
public final class VersionCheckTarget implements Callback
{
	public final NavDrawerActivity activity;

	public VersionCheckTarget(NavDrawerActivity activity)
	{
		this.activity = activity;
	}
}
