/*
 * An IntentService that uploads a saved crash log: on each intent it reads a fixed text file on
 * external storage, parses it as JSON into the upload bean, and sends it under the
 * UPLOAD_BEHAVIOR_ERROR service through the shared core API. The request runs on the io scheduler,
 * and its result is mapped to ReturnCommonBean and delivered on the main thread to an
 * ErrorUploadHandler given this service.
 */
package com.cocos.vs.core.service;

import app.net.ResponseMapper;
import app.upload.ErrorUploadHandler;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.Nullable;

import com.cocos.vs.core.bean.ReturnCommonBean;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestUploadErrorBean;
import com.cocos.vs.core.net.CoreNetWork;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class ErrorUploadIntentSer extends IntentService {
    /**
     * Built when the service object is created, under Android/cocos_game/ogq/crashLog on the
     * external storage root.
     */
    public String crashLogPath =  Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator + "cocos_game" + File.separator + "ogq" + File.separator + "crashLog" + File.separator + "cocos_game_platform.txt";

    /**
     * Both constructors give the worker thread the same name.
     */
    public ErrorUploadIntentSer(String name) {
        super("ErrorUploadIntentSer");
    }

    public ErrorUploadIntentSer() {
        super("ErrorUploadIntentSer");
    }

    public static String getCrashLogPath(ErrorUploadIntentSer service) {
        return service.crashLogPath;
    }

    /**
     * Runs on the IntentService worker thread; when the file is absent nothing is sent.
     */
    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        File crashLogFile = new File(crashLogPath);
        Log.i("ErrorUplaodIntentSer","start");
        if(crashLogFile.exists()){
            String crashText = readFileText(crashLogFile);
            Gson gson = new Gson();
            RequestUploadErrorBean requestUploadErrorBody = gson.fromJson(crashText,RequestUploadErrorBean.class);
            RequestBean<Object> requestBody = new RequestBean<Object>();
            requestBody.setService(CoreNetWork.UPLOAD_BEHAVIOR_ERROR);
            requestBody.setDataContent(requestUploadErrorBody);
            Observable<ReturnCommonBean> createGdpObservable = CoreNetWork.getCoreApi().uploadBehaviorError(requestBody).map(new ResponseMapper<ReturnCommonBean>(ReturnCommonBean.class));
            createGdpObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ErrorUploadHandler(this));
        }
    }
    /**
     * Returns "" for a directory or a name not ending in "txt"; otherwise every line gets a
     * trailing newline, so lines "a" and "b" give "a\nb\n". On an I/O error it logs and returns
     * whatever was read so far.
     */
    public final String readFileText(File file) {
        String text = "", temp = "";
        if (!file.isDirectory()) {
            if(file.getName().endsWith("txt")) {
                // try-with-resources closes the stream even when reading fails.
                try (FileInputStream fin = new FileInputStream(file)) {
                    InputStreamReader reader = new InputStreamReader(fin, "UTF-8");
                    BufferedReader buffReader = new BufferedReader(reader);
                    while ((temp = buffReader.readLine()) != null) {
                        text+= temp + "\n";
                    }
                    fin.close();
                } catch (FileNotFoundException e) {
                    Log.d("TestFile", "The File doesn't not exist.");
                } catch (IOException e) {
                    Log.d("TestFile", e.getMessage());
                }
            }
        }
        return  text;
    }
}
