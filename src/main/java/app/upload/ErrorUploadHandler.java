/*
 * Receives the server's answer to a crash-log upload. Each successful response deletes the file at
 * the path ErrorUploadIntentSer.getCrashLogPath gives for the held service. Both error callbacks
 * do nothing, so after a failure the file stays on disk.
 */
package app.upload;

import app.net.callback.RequestObserver;

import com.cocos.vs.core.bean.ReturnCommonBean;
import com.cocos.vs.core.service.ErrorUploadIntentSer;

import java.io.File;

public class ErrorUploadHandler extends RequestObserver<ReturnCommonBean> {
    public final ErrorUploadIntentSer service;

    public ErrorUploadHandler(ErrorUploadIntentSer service) {
        this.service = service;
    }

    @Override
    public void onNext(ReturnCommonBean value) {
        File file = new File(ErrorUploadIntentSer.getCrashLogPath(service));
        // The boolean result of delete() is ignored, so a file that cannot be removed raises no
        // error.
        file.delete();
    }

    @Override
    public void onConnectError() {

    }

    @Override
    public void onBusinessError(int code, String message) {

    }
}
