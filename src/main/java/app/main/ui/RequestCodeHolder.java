/*
 * ProviderCallback that only stores a MainActivity and an integer request code, both final, and
 * defines no methods.
 */
package app.main.ui;

import app.common.provider.callback.ProviderCallback;

import com.cocos.vs.main.module.main.MainActivity;

public class RequestCodeHolder implements ProviderCallback {
    public final MainActivity activity;
    public final int requestCode;

    public RequestCodeHolder(MainActivity a, int c) { this.activity = a; this.requestCode = c; }
}
