/*
 * Abstract base for PolygonDelegate implementations on ReviewCallbackStub, with a null descriptor;
 * NO_FLAGS is zero.
 */
package maps.delegates;

import app.review.ipc.ReviewCallbackStub;

public abstract class PolygonDelegateStub extends ReviewCallbackStub implements PolygonDelegate {
    public static final int NO_FLAGS;

    static {
        NO_FLAGS = 0;
    }

    protected PolygonDelegateStub() {
        super(null, 0);
    }
}
