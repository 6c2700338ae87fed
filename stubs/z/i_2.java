// Stand-in for ContextCompat's private lock object, read (and not used) by the copy of
// ContextCompat.startActivity merged into NavDrawerToggle.navigateToPendingItem.
package z;

public final class i_2 {
    public static final Object a = new Object();

    private i_2() {
    }
}
