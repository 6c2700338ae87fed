// Stand-in for the ParsableByteArray hu0 of the Google Mobile Ads SDK (play-services-ads, which no registry here serves): only the
// members the merged media code in app.util.CommonUtils uses. Nothing in the app reaches that code.
package com.google.android.gms.internal.ads;

import java.nio.charset.Charset;

public final class hu0 {
    public byte[] a;
    public int b;
    public int c;

    public hu0(byte[] data) {
        a = data;
        c = data.length;
    }

    public int h() {
        return c - b;
    }

    public void e(int position) {
        b = position;
    }

    public void f(int bytes) {
        b += bytes;
    }

    public int o() {
        return a[b++] & 0xFF;
    }

    public int s() {
        return (o() << 8) | o();
    }

    public int j() {
        return (o() << 24) | (o() << 16) | (o() << 8) | o();
    }

    public long w() {
        return j() & 0xFFFFFFFFL;
    }

    public long u() {
        return (o() | (o() << 8) | (o() << 16) | ((long) o() << 24)) & 0xFFFFFFFFL;
    }

    public long y() {
        throw new UnsupportedOperationException("stand-in");
    }

    public String B(int length, Charset charset) {
        String text = new String(a, b, length, charset);
        b += length;
        return text;
    }
}
