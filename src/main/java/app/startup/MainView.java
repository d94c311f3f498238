package app.startup;

import app.mvp.BaseView;

/**
 * Backing interface for the app pre-initialization screen.
 */
public interface MainView extends BaseView {
}
