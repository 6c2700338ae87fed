// Stand-in for the charsets holder cz0 of the Google Mobile Ads SDK (play-services-ads, which no registry here serves): only the
// members the merged media code in app.util.CommonUtils uses. Nothing in the app reaches that code.
package com.google.android.gms.internal.ads;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class cz0 {
    public static final Charset c = StandardCharsets.UTF_8;
}
