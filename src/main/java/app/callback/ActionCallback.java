package app.callback;

/**
 * A step that runs once something before it has finished, e.g. the action a login was asked for.
 */
public interface ActionCallback {
    void execute();
}
