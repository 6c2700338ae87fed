/*
 * Holds one shared RetryPolicy and one shared CachePolicy that callers reuse instead of building
 * their own.
 */
package app.config;

import app.cache.CachePolicy;
import app.net.RetryPolicy;

// Shared static instances.
public abstract class AppDefaults {
    public static final RetryPolicy retryPolicy = new RetryPolicy(23, null);
    public static final CachePolicy cachePolicy = new CachePolicy(23, null);
}
