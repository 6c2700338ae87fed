// Stand-in type for the UMP (User Messaging Platform) consent SDK internals copied into
// NavDrawerActivity.onCreate (the consent information update); it drives the UMP stand-in
// com.google.android.ump.UserMessagingPlatform.
package consentparams;

/**
 * Consent request parameters (no debug settings, no under-age tag).
 */
public final class ConsentParams {
    public ConsentParams() {
    }

    public ConsentParams(ConsentParams builder) {
    }
}
