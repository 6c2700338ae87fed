/*
 * Contract for an object that reports a label and accepts a ResultPayload.
 */
package app.net;

import payload.ResultPayload;

public interface ResultCallback {
    String getLabel();

    void accept(ResultPayload payload);
}
