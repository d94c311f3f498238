/*
 * Emits the advertising id for the listener's activity as one item; the lookup runs on the thread
 * that subscribes, which PermissionGrantListener sets to the io scheduler.
 */
package app.startup;

import app.util.AdIdFetcher;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Performs the synchronous advertising id lookup.
 */
public class ContentSubscriber implements ObservableOnSubscribe<String> {

    public final PermissionGrantListener listener;

    public ContentSubscriber(PermissionGrantListener listener) {
        this.listener = listener;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) {
        // If the lookup throws, Observable.create passes the exception to onError, where
        // ResultObserver substitutes an empty id.
        emitter.onNext(AdIdFetcher.getAdvertisingId(listener.activity));
    }
}
