/*
 * Watches an AdvertisingIdClient on a background thread and calls its finish method if a one-shot
 * latch is not released within the timeout, or if the wait is interrupted.
 */
package app.advertising;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class AdvertisingIdTimeoutThread extends Thread {
    public final long timeoutMillis;
    public final CountDownLatch latch;
    /**
     * Held weakly so the waiting thread does not keep the client alive; a client that has already
     * been collected is simply skipped.
     */
    public final WeakReference clientRef;
    public boolean fetched;

    public AdvertisingIdTimeoutThread(AdvertisingIdClient client, long timeoutMillis) {
        this.clientRef = new WeakReference<>(client);
        this.timeoutMillis = timeoutMillis;
        this.latch = new CountDownLatch(1);
        this.fetched = false;
        // The thread starts itself, so the timeout runs from construction, and every field is set
        // before this call so run sees them.
        this.start();
    }

    @Override
    public final void run() {
        WeakReference reference = this.clientRef;

        try {
            if (!this.latch.await(this.timeoutMillis, TimeUnit.MILLISECONDS)) {
                AdvertisingIdClient client = (AdvertisingIdClient) reference.get();
                if (client != null) {
                    client.finish();
                    this.fetched = true;
                }
            }
        } catch (InterruptedException e) {
            AdvertisingIdClient client = (AdvertisingIdClient) reference.get();
            if (client != null) {
                client.finish();
                this.fetched = true;
            }
        }

    }
}
