/*
 * Enum of two constants with no fields, declared RESET first.
 */
package refresh;

/**
 * State of a pull-to-refresh list: RESET shows no progress, MANUAL_REFRESHING shows it while a
 * page is loading.
 */
public enum RefreshMode {
    RESET,
    MANUAL_REFRESHING
}
