/*
 * Reacts to MainActivity's permission result. On grant it looks up the advertising id on the io
 * scheduler and hands the result to ResultObserver on the main thread. On denial it shows a toast,
 * records the denial and finishes the activity.
 */
package app.startup;

import app.net.ActivityEvents;

import app.util.ToastHelper;

import com.cocos.lib.R;
import com.cocos.vs.MainActivity;
import com.cocos.vs.core.base.ui.BaseMVPActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Handles permission callbacks for MainActivity.
 */
public class PermissionGrantListener implements BaseMVPActivity.PermissionCallback {

    public final MainActivity activity;

    public PermissionGrantListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
       // ContentSubscriber does the blocking lookup on io; ResultObserver then calls back into the
       // activity on the main thread.
       Observable.create(new ContentSubscriber(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver(this));
    }

    @Override
    public void onDenied() {
        ToastHelper.showShort(activity.getResources().getString(R.string.no_have_power));
        ActivityEvents.recordPermissionDenied(activity);
        // The activity is finished after the event is recorded, because recording uses the
        // activity.
        activity.finish();
    }
}
