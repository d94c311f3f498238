/*
 * Dialog that lets the user apply a downloaded theme file to the battery widget, the cleaner
 * widget or both. showPopup replaces any dialog tagged "battery_select" and adds a new one built
 * by newInstance. The two check boxes set flags through onCheckedChanged. Confirm saves the file
 * name under each chosen preference key, broadcasts the matching update action and calls the
 * listener before dismissing.
 */
package com.telredex.app.pts.widget.battery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.interfaces.IClickEventListener;
import com.telredex.app.pts.widget.battery.data.SavePref;

public class BatteryDownloadSuccessPopup extends DialogFragment implements CompoundButton.OnCheckedChangeListener{

    private final int resource = R.layout.popup_battery_set_layout;
    private View view;
    private Button cancelButton;
    private Button confirmButton;
    private CheckBox mBatteryCheck;
    private CheckBox mCleanerCheck;

    private boolean isBattery = false;
    private boolean isCleaner = false;

    /**
     * Set only by newInstance rather than through fragment arguments, so an instance recreated by
     * the system has both this and the listener null, and confirm then just dismisses.
     */
    private String mFileName = null;
    private IClickEventListener iClickEventListener;

    public static BatteryDownloadSuccessPopup newInstance(String fileName, IClickEventListener callBack) {
        BatteryDownloadSuccessPopup f = new BatteryDownloadSuccessPopup();

        f.iClickEventListener = callBack;
        f.mFileName = fileName;
        return f;
    }

	public static void showPopup(FragmentActivity activity, String fileName, final IClickEventListener callBack) {

		final FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		// A dialog already shown under the same tag is dismissed so only one stays on screen; a
		// failed dismiss is ignored.
		Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("battery_select");

		if (prev != null) {
			try {
				((DialogFragment) prev).dismiss();
			} catch (Exception e) {
				// Ignore...
			}
		}

		ft.addToBackStack(null);

		final DialogFragment newFragment = BatteryDownloadSuccessPopup.newInstance(fileName, callBack);

		// The add and commit run 1 ms later on the main looper; commitAllowingStateLoss lets the
		// commit go through even if the activity state was already saved.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ft.add(newFragment, "battery_select");
				ft.commitAllowingStateLoss();
			}
		}, 1);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(resource, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view , Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBatteryCheck = (CheckBox) view.findViewById(R.id.battery_check);
        mBatteryCheck.setOnCheckedChangeListener(this);
        mBatteryCheck.setButtonDrawable(R.drawable.selector_btn_radio);
        mCleanerCheck = (CheckBox) view.findViewById(R.id.cleaner_check);
        mCleanerCheck.setOnCheckedChangeListener(this);
        mCleanerCheck.setButtonDrawable(R.drawable.selector_btn_radio);
        cancelButton = (Button) view.findViewById(com.facebook.login.R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears both choices and closes without saving or calling the listener.
                isBattery = false;
                isCleaner = false;
                dismiss();
            }
        });

        confirmButton = (Button) view.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFileName == null || iClickEventListener == null) {
                    dismiss();
                    return;
                }
                // With neither box checked the dialog stays open and a toast asks for a selection.
                if(isBattery || isCleaner) {
                    if(isBattery){
                        // BatteryCleanerAppWidget reads this key when its launch type is not 0.
                        SavePref.save(getActivity(), "key_str_widget_path", mFileName);
                        Intent intent = new Intent("com.telredex.app.pts.a.ACTION_UPDATE_THEME");
                        getActivity().sendBroadcast(intent);
                    }

                    if(isCleaner) {
                        // BatteryCleanerAppWidget reads this key when its launch type is 0.
                        SavePref.save(getActivity(), "key_str_cleaner_path", mFileName);
                        Intent intent = new Intent("com.telredex.app.pts.a.CLEANER_UPDATE_THEME");
                        getActivity().sendBroadcast(intent);
                    }
                    // The listener is called once, after all chosen saves and broadcasts, whether
                    // one or both boxes were checked.
                    iClickEventListener.OnIClick();
                    dismiss();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.select_battery_widget), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The boxes are independent, so both flags can be true and confirm then applies the file
        // to both widgets.
        switch (buttonView.getId()) {
            case R.id.battery_check:
                isBattery = isChecked;
                break;
            case R.id.cleaner_check:
                isCleaner = isChecked;
                break;
        }
    }
}
