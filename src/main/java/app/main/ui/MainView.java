package app.main.ui;

import app.base.mvp.BaseView;

/**
 * View contract for MainPresenter; declares nothing beyond BaseView.
 */
public interface MainView extends BaseView {
}
