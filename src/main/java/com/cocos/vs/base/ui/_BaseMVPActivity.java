/*
 * Abstract MVP activity whose onCreate sets the layout from provideContentViewId, then
 * initPresenter obtains the presenter, binds views and runs init in that order, so bindView and
 * init can use both the inflated layout and the presenter. onDestroy releases the presenter, and
 * the adaptation width is fixed at 375.
 */
package com.cocos.vs.base.ui;

import app.mvp.BasePresenter;

import android.os.Bundle;

public abstract class _BaseMVPActivity<T extends BasePresenter> extends _BaseActivity {

    public T presenter;


    /**
     * init presenter
     */
    public void initPresenter() {
        presenter = getPresenter();
        bindView();
        init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(provideContentViewId());
        initPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.release();
    }

    public abstract void bindView();

    public abstract void init();

    /**
     * provide the layout resource id
     *
     * @return
     */
    public abstract int provideContentViewId();

    /**
     * provide the presenter
     *
     * @return
     */
    public abstract T getPresenter();

    @Override
    public float getStandardWidth() {
        return 375;
    }
}
