package app.startup;

import app.mvp.BasePresenter;

import android.content.Context;

/**
 * MVP presenter used for the pre-initialization screen.
 */
public class MainPresenter extends BasePresenter<MainView> {

    /**
     * Adds no behaviour; the context and view go straight to BasePresenter.
     */
    public MainPresenter(Context context, MainView view) {
        super(context, view);
    }
}
