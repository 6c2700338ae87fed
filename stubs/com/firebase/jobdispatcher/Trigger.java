// Stand-in for com.firebase.jobdispatcher.Trigger (Firebase JobDispatcher): not served by any registry
// reached here.
package com.firebase.jobdispatcher;

/**
 * Offers only executionWindow; the library also has Trigger.NOW and content URI triggers.
 */
public final class Trigger {
    private Trigger() {
    }

    public static JobTrigger.ExecutionWindowTrigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0) {
            throw new IllegalArgumentException("Window start can't be less than 0");
        } else if (windowEnd < windowStart) {
            throw new IllegalArgumentException("Window end can't be less than window start");
        }
        return new JobTrigger.ExecutionWindowTrigger(windowStart, windowEnd);
    }
}
