/*
 * Passes the advertising id to MainActivity.runInitFromExtras on the main thread. When the lookup
 * fails it passes an empty string instead, so initialization runs in both cases.
 */
package app.startup;

import com.cocos.vs.MainActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Delivers the result to the Activity.
 */
public class ResultObserver implements Observer<String> {

    public final PermissionGrantListener listener;

    public ResultObserver(PermissionGrantListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(String adId) {
        MainActivity.runInitFromExtras(listener.activity, adId);
    }

    @Override
    public void onError(Throwable throwable) {
        // The error itself is dropped; only the empty id is passed on.
        MainActivity.runInitFromExtras(listener.activity, "");
    }

    @Override
    public void onComplete() {
    }
}
