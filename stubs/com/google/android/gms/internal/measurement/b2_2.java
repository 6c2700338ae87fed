// Stand-in for the R8-outlined string helper that the app's fragments call under this name in
// play-services-measurement's internal package: appends an object and a text to the builder and
// returns the result ("context must implement ..." messages).
package com.google.android.gms.internal.measurement;

public final class b2_2 {
    private b2_2() {
    }

    public static String h(Object object, StringBuilder builder, String text) {
        builder.append(object);
        builder.append(text);
        return builder.toString();
    }
}
