// Stand-in type for the awesome-app-rating library internals copied into NavDrawerActivity
// (showAppRating: launch counting, the show conditions and the library dialog); the state lives in
// the library's preferences file "awesome_app_rate".
package completion;

/**
 * The library's "dialog shown" result.
 */
public final class Completion {
    public static final Completion INSTANCE = new Completion();

    private Completion() {
    }
}
