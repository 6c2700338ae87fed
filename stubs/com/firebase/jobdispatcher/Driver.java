// Stand-in for com.firebase.jobdispatcher.Driver (Firebase JobDispatcher): not served by any registry reached
// here.
package com.firebase.jobdispatcher;

/**
 * Only schedule and getValidator here; the library's Driver also cancels jobs and reports whether
 * it is available.
 */
public interface Driver {
    int schedule(Job job);

    ValidationEnforcer getValidator();
}
