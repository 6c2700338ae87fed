// Stand-in type for the Play Core in-app review client internals copied into
// NavDrawerActivity.showAppRating; without the Play Store (as here) the client has no bound
// service, so a review request fails with ReviewException.
package reviewservice;

import o5.j_2;

/**
 * A step of a review request (kind 2: the request, kind 0: binding the service first).
 */
public final class ReviewTask implements Runnable {
    public final Object owner;
    public final j_2 source;
    public final Object next;
    public final int kind;

    public ReviewTask(Object owner, j_2 source, Object next, int kind) {
        this.owner = owner;
        this.source = source;
        this.next = next;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (next instanceof Runnable) {
            ((Runnable) next).run();
        }
    }
}
