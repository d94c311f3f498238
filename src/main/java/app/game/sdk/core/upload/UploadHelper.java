package app.game.sdk.core.upload;

import android.app.Activity;
import android.content.Intent;

import com.cocos.vs.core.service.ErrorUploadIntentSer;

/**
 * Sends the platform's saved crash record when a game starts.
 */
public class UploadHelper {

    public static void initUpload(Activity activity, String appId) {
        activity.startService(new Intent(activity, ErrorUploadIntentSer.class));
    }
}
