/*
 * Marker view contract for the main screen, adding nothing to BaseView.
 */
package app.main.ui;

import app.mvp.BaseView;

public interface MainView extends BaseView {
}
