// Stand-in for the ParserException kv of the Google Mobile Ads SDK (play-services-ads, which no registry here serves): only the
// members the merged media code in app.util.CommonUtils uses. Nothing in the app reaches that code.
package com.google.android.gms.internal.ads;

public final class kv extends Exception {
    public kv(String message, Throwable cause) {
        super(message, cause);
    }

    public static kv a(String message, Throwable cause) {
        return new kv(message, cause);
    }
}
