// Stand-in for com.google.android.datatransport.Priority (Google's transport-api, not served by any registry
// reached here).
package com.google.android.datatransport;

public enum Priority {
    DEFAULT, VERY_LOW, HIGHEST
}
