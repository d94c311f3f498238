package app.mvp;

/**
 * Marker of every view a presenter reports to.
 */
public interface BaseView {
}
