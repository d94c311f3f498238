/*
 * Marker view contract for the loading screen, adding nothing to BaseView.
 */
package app.loading.ui;

import app.mvp.BaseView;

public interface LoadingView extends BaseView {}
