/*
 * Builds the fragment's view in a fixed order: inflate getLayoutId, add the shared views, create
 * the presenter, then run bindView and init. Both hooks can therefore rely on rootView and
 * presenter already being set.
 */
package com.cocos.vs.base.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mvp.BasePresenter;

/**
 * Fragment twin of _BaseMVPActivity: inflates getLayoutId, creates the presenter, then runs
 * bindView and init.
 */
public abstract class _BaseMVPFragment<T extends BasePresenter> extends BaseFragment {

    public T presenter;
    public View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initCommonViews(rootView);
        presenter = createPresenter();
        bindView();
        init();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check allows createPresenter to return null. release clears the presenter's view, so
        // the presenter no longer reports to this fragment.
        if (presenter != null) {
            presenter.release();
        }
    }

    /** Adds the views every platform fragment shares (loading, net error). */
    public void initCommonViews(View rootView) {
    }

    public abstract int getLayoutId();

    public abstract T createPresenter();

    public abstract void bindView();

    public abstract void init();
}
