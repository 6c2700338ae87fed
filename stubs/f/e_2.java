// Stand-in type for the androidx.appcompat ActionBarDrawerToggle internals copied into
// com.jaldarel.stockholmcommute.NavDrawerToggle (R8 names kept as the copy uses them).
package f;

/**
 * ActionBarDrawerToggle.DelegateProvider: a host that supplies the toggle's delegate.
 */
public interface e_2 {
}
