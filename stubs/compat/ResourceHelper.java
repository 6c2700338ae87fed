// Stand-in for ContextCompat's private lock object, read (and not used) by the copies of
// ContextCompat.startActivity merged into NavDrawerActivity.switchActivity.
package compat;

public final class ResourceHelper {
    public static final Object lock = new Object();

    private ResourceHelper() {
    }
}
