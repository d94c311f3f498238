/*
 * SignalListener that only keeps a reference to the MainActivity it was built with and defines no
 * methods.
 */
package app.main.ui;

import app.signal.event.SignalListener;

import com.cocos.vs.main.module.main.MainActivity;

public class ActivityHolder implements SignalListener {
    public final MainActivity activity;
    public ActivityHolder(MainActivity a) { this.activity = a; }
}
