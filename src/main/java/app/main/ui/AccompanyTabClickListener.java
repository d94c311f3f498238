/*
 * Click handler that calls startLogin on the main activity for any view it is attached to, without
 * checking the view id.
 */
package app.main.ui;

import android.view.View;

import com.cocos.vs.main.module.main.MainActivity;

public class AccompanyTabClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public AccompanyTabClickListener(MainActivity a) { this.activity = a; }
    @Override public void onClick(View v) {
        activity.startLogin();
    }
}
