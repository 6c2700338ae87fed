/*
 * Callback type for long-pressed bookmark rows that is also an RxJava Consumer, so an
 * implementation can be passed directly to subscribe.
 */
package gesture;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * Receives the long-pressed (swiped) row views of a bookmark list; subscribed to the adapter's
 * event subject.
 */
public interface LongPressListener extends Consumer<Object> {
    void onItemLongPress(Object o);

    /**
     * Forwards each emitted item, unchanged, to onItemLongPress.
     */
    @Override
    default void accept(Object o) {
        onItemLongPress(o);
    }
}
