package com.jaldarel.stockholmcommute;

import android.widget.Filter;

import org.robolectric.annotation.Implements;

/**
 * Robolectric's own Filter shadow filters on the main thread; the app's typeahead filters wait there for a
 * Volley reply that is delivered on the main thread, as on a device they wait on the filter's worker thread.
 * Named in @Config(shadows), this empty shadow puts the real Filter (worker thread) back.
 */
@Implements(Filter.class)
public class ThreadedFilter
{
}
