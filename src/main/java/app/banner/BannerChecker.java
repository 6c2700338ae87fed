/*
 * Relays row clicks from an adapter to whoever subscribed. A PublishSubject passes on only the
 * clicks emitted after a subscription, so earlier clicks are dropped. Disposing the returned
 * Disposable stops delivery.
 */
package app.banner;

import android.view.ViewGroup;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Event stream of a list's "more" buttons: the adapter emits the clicked row, and the fragment that
 * subscribed opens the row's options.
 */
public final class BannerChecker {
    public final PublishSubject<Object> subject = PublishSubject.create();

    public final void handleClick(ViewGroup row) {
        subject.onNext(row);
    }

    public final Disposable subscribe(Consumer<Object> consumer) {
        return subject.subscribe(consumer);
    }
}
