/*
 * A broadcast receiver that reacts only to power-connected broadcasts. It starts GarriDorService
 * if the activity manager does not list it as running, then starts ShI with the SDK id, key and
 * package name. A failure in the first step returns before ShI is started.
 */
package com.co.garridor.sdk;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.co.garridor.sdk.util.DeviceInfo;
import com.co.garridor.sdk.util.Logger2;
import com.garridorI.sh_utils.ShI;

public class GarriDorReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	    try {
            String action = intent.getAction();

            // Any other action returns here; a null action throws and is logged by the catch
            // below.
            if (!(action.equals(Intent.ACTION_POWER_CONNECTED))) {
                return;
            }

            // 화면 on/off 이벤트 감지를 위한 서비스 기동
            Logger2.init(context);
            Logger2.debug("onReceive ACTION_POWER_CONNECTED");

            String serviceClass = GarriDorService.class.getName();
            if (!isServiceRunning(context, serviceClass)) {
                Intent weadServiceIntent = new Intent(context, GarriDorService.class);
				context.startService(weadServiceIntent);
            }
        } catch (Exception e) {
            Logger2.error(e);
            return;
        }

        try {
            ShI.start(context,String.valueOf(DeviceInfo.getSdkId(context)),
                    DeviceInfo.getSdkKey(context),
                    context.getPackageName());
        } catch (Exception ex) {
        }
	}

    private boolean isServiceRunning(Context context, String serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, which are then matched by full class
        // name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }



}
