/*
 * ActivityAware holder that only keeps the MainActivity passed to its constructor and defines no
 * methods.
 */
package app.main.ui;

import app.common.callback.ActivityAware;

import com.cocos.vs.main.module.main.MainActivity;

public class MainActivityRef implements ActivityAware {
    public final MainActivity activity;
    public MainActivityRef(MainActivity a) { this.activity = a; }
}
