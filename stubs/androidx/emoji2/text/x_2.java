// Stand-in type for the Firebase Remote Config internals copied into NavDrawerActivity.onCreate
// (settings, defaults from the XML resource, fetch and activate); it keeps the defaults in the
// FirebaseRemoteConfig stand-in, and a fetch brings nothing new (no config server here).
package androidx.emoji2.text;

/**
 * Remote Config settings and their builder: b is the minimum fetch interval in seconds.
 */
public final class x_2 {
    public long b = 43200L;

    public x_2() {
    }

    public x_2(x_2 builder) {
        this.b = builder.b;
    }
}
