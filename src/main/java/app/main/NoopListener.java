/*
 * ContextInitializer whose init ignores the given Context and does nothing.
 */
package app.main;

import app.config.ContextInitializer;

import android.content.Context;

public class NoopListener implements ContextInitializer {
    @Override public void init(Context c) {}
}
