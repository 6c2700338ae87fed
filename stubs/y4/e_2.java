// Stand-in for Firebase Crashlytics' CurrentTimeProvider (not served by any registry reached here), under
// the R8 name ads/client/MultiTypeHolder uses.
package y4;

/**
 * Declares no methods; Crashlytics' CurrentTimeProvider declares getCurrentTimeMillis.
 */
public interface e_2 {
}
