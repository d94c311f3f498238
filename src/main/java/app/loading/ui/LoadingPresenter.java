/*
 * Presenter binding a Context and LoadingView; it adds no behaviour.
 */
package app.loading.ui;

import app.mvp.BasePresenter;

import android.content.Context;

public class LoadingPresenter extends BasePresenter<LoadingView> {
    public LoadingPresenter(Context c, LoadingView v) { super(c, v); }
}
