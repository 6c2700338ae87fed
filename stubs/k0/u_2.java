// Stand-in for Firebase Crashlytics' Settings.SessionData (not served by any registry reached here), under
// the R8 name ads/client/MultiTypeHolder uses.
package k0;

public class u_2 {
    public final int maxCustomExceptionEvents;
    public final int maxCompleteSessionsCount;

    public u_2(int maxCustomExceptionEvents, int maxCompleteSessionsCount) {
        this.maxCustomExceptionEvents = maxCustomExceptionEvents;
        this.maxCompleteSessionsCount = maxCompleteSessionsCount;
    }
}
