/*
 * Abstract base for BitmapDescriptorFactoryDelegate implementations, built on ReviewCallbackStub
 * with a null descriptor; NO_FLAGS is zero.
 */
package maps.delegates;

import app.review.ipc.ReviewCallbackStub;

public abstract class BitmapDescriptorFactoryStub extends ReviewCallbackStub implements BitmapDescriptorFactoryDelegate {
    public static final int NO_FLAGS;

    static  {
        NO_FLAGS = 0;
    }

    protected BitmapDescriptorFactoryStub() {
        super(null, 0);
    }
}
