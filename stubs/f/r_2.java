// Stand-in type for the androidx.appcompat ActionBarDrawerToggle internals copied into
// com.jaldarel.stockholmcommute.NavDrawerToggle (R8 names kept as the copy uses them).
package f;

/**
 * A host activity whose O() is its AppCompat delegate.
 */
public interface r_2 {
    Object O();
}
