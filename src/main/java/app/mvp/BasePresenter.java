package app.mvp;

import android.content.Context;

/**
 * Base of the platform's presenters: holds the context and the view it reports to until release.
 */
public class BasePresenter<V> {

    public Context context;
    public V iView;

    public BasePresenter(Context context, V iView) {
        this.context = context;
        this.iView = iView;
    }

    public Context getContext() {
        return context;
    }

    public V getIView() {
        return iView;
    }

    public void release() {
        iView = null;
    }
}
