package consent;

/**
 * Stand-in type for an internal of Google's User Messaging Platform (UMP) SDK, R8-renamed and copied into app.ui2.PrivacyOptionsClickListener / SettingsFragment / ConsentFormCallback (issue 9: the copied internals stay, their types are stubbed). The consent request parameters (as ConsentRequestParameters).
 */
public class ConsentRequestParams {
}
