// Stand-in type for the AndroidRate library internals copied into NavDrawerActivity.onCreate
// (review_type "android_rate": launch counting, the show conditions and the rate dialog); the
// counters live in the library's own preferences file "androidrate_pref_file".
package androidrate;

/**
 * Whether a rate dialog was asked for and not yet shown.
 */
public final class DialogState {
    public boolean showRequested = true;
}
