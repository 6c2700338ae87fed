/*
 * Keeps the NavDrawerActivity it was built for, fixed at construction, and adds no methods to
 * Callback.
 */
package app.ui2;

import com.jaldarel.stockholmcommute.NavDrawerActivity;

import app.callback.Callback;

/**
 * Receives the preferred-API check for a drawer screen.
 */
public final class PreferableApiTarget implements Callback
{
	public final NavDrawerActivity activity;

	public PreferableApiTarget(NavDrawerActivity activity)
	{
		this.activity = activity;
	}
}
