// Stand-in for the R8-merged Play services task helpers (Tasks.call / forResult / forException)
// that the Remote Config and Play review internals copied into NavDrawerActivity call under this
// name; the stand-in tasks are o5.q_2 and finish at once.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import o5.j_2;
import o5.q_2;

public final class w71 {
    private w71() {
    }

    /** Runs the callable on the executor; the returned task holds no result. */
    public static q_2 e(Callable callable, Executor executor) {
        executor.execute(() -> {
            try {
                callable.call();
            } catch (Exception ignored) {
            }
        });
        return j_2.completed(null, null);
    }

    public static q_2 n(Object result) {
        return j_2.completed(result, null);
    }

    public static q_2 m(Exception exception) {
        return j_2.completed(null, exception);
    }
}
