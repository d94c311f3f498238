package app.loading.ui;

import app.base.mvp.BaseView;

/**
 * View contract for LoadingPresenter; adds nothing to BaseView.
 */
public interface LoadingView extends BaseView {}
