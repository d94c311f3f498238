/*
 * Runs the launch sequence that decides where the user goes when the app opens. The sequence is:
 * privacy agreement dialog, then runtime and overlay permissions, then a server health check, then
 * background setup. The main screen, a block screen or a maintenance screen follows. Each stage
 * hands off to the next only from its own callback (dialog click, permission result, activity
 * result, network callback or Rx completion), so calling a later stage directly skips the earlier
 * checks. Setup runs on an IO thread and writes server-provided settings into Pref. It also sets
 * blockLevel, which startMainActivity reads on the main thread once the background work completes.
 */
package com.telredex.app.pts.a;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telredex.app.pts.agreement.AgreementBrowserActivity;
import com.telredex.app.pts.agreement.AgreementPref;
import com.telredex.app.pts.httpmethod.HomeApi;
import com.telredex.app.pts.main.PhoneThemeShopMainActivity_new;
import com.telredex.app.pts.main.activity.BlockActivity;
import com.telredex.app.pts.main.activity.ServerCheckActivity;
import com.telredex.app.pts.main.lock.LockScreenThemeManager;
import com.telredex.app.pts.network.NetworkUnstableException;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.network.SessionExpiredException;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.util.AdvertisingHelper;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.BrowserUtil;
import com.telredex.app.pts.util.FirebaseAnalyticsTracker;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.iad.Packet;
import com.telredex.packet.pts.LockScreenBean;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.Result;
import com.kakao.util.helper.Utility;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * State is shared between the main thread and the Rx IO thread: startProcess writes blockLevel and
 * mUpdatePkgName in the background, and they are read only after onComplete returns to the main
 * thread.
 */
public class IntroActivity extends Activity {

    /**
     * Uptime in milliseconds taken in onCreate; restAndShowCompanyLogo measures the minimum splash
     * duration from this point.
     */
    private long mStartTime;
    private LockScreenBean mLockScreenBean;

    private String mUpdatePkgName;

    /**
     * 0 stores the upload-block flag as false, 1 stores it as true, and 2 routes to BlockActivity;
     * the value is replaced only when getUserinfo or AosModify gets a server reply, so on network
     * failure it stays 0.
     */
    private int blockLevel = 0;

    /**
     * Used for the combined storage and phone-state request; onRequestPermissionsResult matches on
     * it to run the analytics and all-granted check.
     */
    public  static  final int  REQUEST_WRITE_EXTERNAL_STORAGE = 108;
    /**
     * onActivityResult continues to the server check when this code comes back from the overlay
     * settings screen, whatever the result code.
     */
    public  static  final int  REQUEST_CODE_PERMISION_SYSTEM_ALERT_WINDOW = 109;
    /**
     * Handled in onRequestPermissionsResult by restarting the agreement flow.
     */
    public  static  final int  REQUEST_ACCESS_GPS = 111;


    /**
     * Finishes the activity after the delay given to sendEmptyMessageDelayed, which lets a browser
     * launch start before this screen closes.
     */
    private Handler mAppCloseHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            finish();
            return false;
        }
    });
    
	@Override
	protected void onResume() {
		super.onResume();
	}
    
    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // The splash-time baseline is set here, before the agreement and permission dialogs, so
        // time spent in those dialogs counts toward the minimum delay.
        mStartTime = SystemClock.uptimeMillis();

        // user agent 정보를 구한다.
        try {
            // A throwaway WebView supplies the device's user agent; getMainInfo later sends this
            // stored value as the user_agent parameter, and any failure here simply leaves the
            // pref unset.
            Pref.save(this, "pref_key_str_user_agent", new WebView(this).getSettings().getUserAgentString());
        } catch(Exception e) {
        }

        // 사용자 동의 받아야 함.
        checkAgreementDialog();

    }


	/**
	 * Shows the agreement dialog when AgreementPref reports false; otherwise it goes straight to
	 * the permission check. Only the OK button with the all-checkbox selected advances the flow.
	 */
	private void checkAgreementDialog() {

        // 동의가 되지 않았다면
        if (AgreementPref.isNeedToAgreementPrivacy(this) == false) {

            // The dialog is non-cancelable, so back presses cannot bypass the agreement; the only
            // exits are the OK button or the dismiss listener below.
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_agreement_privacy);

            final ImageView ivCheckPrivacy = (ImageView) dialog.findViewById(R.id.checkBox_privacy);
            final ImageView ivCheckService = (ImageView) dialog.findViewById(R.id.checkBox_agreement_service);
            final ImageView ivCheckAge = (ImageView) dialog.findViewById(R.id.checkbox_agreement_age_14);
            final ImageView ivCheckAll = (ImageView) dialog.findViewById(R.id.checkbox_agreement_all);

            // 개인정보 취급방침 동의
            dialog.findViewById(R.id.view_touch_privacy_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each individual toggle promotes the all-checkbox once all three are
                    // selected; unselecting an individual box here does not touch the
                    // all-checkbox.
                    ivCheckPrivacy.setSelected(!ivCheckPrivacy.isSelected());
                    if (ivCheckPrivacy.isSelected() && ivCheckService.isSelected() && ivCheckAge.isSelected()) {
                        ivCheckAll.setSelected(true);
                    }
                }
            });
            // 이용약관 동의
            dialog.findViewById(R.id.view_touch_agreement_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivCheckService.setSelected(!ivCheckService.isSelected());
                    if (ivCheckPrivacy.isSelected() && ivCheckService.isSelected() && ivCheckAge.isSelected()) {
                        ivCheckAll.setSelected(true);
                    }
                }
            });

            // 전체 동의
            dialog.findViewById(R.id.view_touch_agreement_all_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The all-checkbox drives the three individual boxes to its own new state, so
                    // one tap selects or clears all of them together.
                    ivCheckAll.setSelected(!ivCheckAll.isSelected());

                    if (ivCheckAll.isSelected()) {
                        ivCheckPrivacy.setSelected(true);
                        ivCheckService.setSelected(true);
                        ivCheckAge.setSelected(true);
                    } else {
                        ivCheckPrivacy.setSelected(false);
                        ivCheckService.setSelected(false);
                        ivCheckAge.setSelected(false);
                    }

                }
            });

            // 개인정보 취급방침 보기
            dialog.findViewById(R.id.view_touch_privacy_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 opens the privacy policy page and type 2 opens the terms page in
                    // AgreementBrowserActivity; the dialog stays open underneath.
                    Intent intent = new Intent(IntroActivity.this, AgreementBrowserActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            });
            // 이용약관 보기
            dialog.findViewById(R.id.view_touch_agreement_right).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(IntroActivity.this, AgreementBrowserActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            });

            // 만 14세 이용자 동의
            dialog.findViewById(R.id.view_touch_agreement_age_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivCheckAge.setSelected(!ivCheckAge.isSelected());
                    if (ivCheckPrivacy.isSelected() && ivCheckService.isSelected() && ivCheckAge.isSelected()) {
                        ivCheckAll.setSelected(true);
                    }
                }
            });

            // 폰테마샵 시작하기
            dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Proceeding depends only on the all-checkbox, which is set either directly or
                    // when all three individual boxes become selected.
                    if (ivCheckAll.isSelected()) {
                        Analytics_new.send(getApplicationContext(), "시스템", "폰테마샵 시작하기 버튼 클릭", null);
                        // The agreement is saved before dismiss, because dismiss triggers the
                        // listener below, which re-checks the stored agreement state.
                        AgreementPref.setAgreementPrivacy(getBaseContext(), true);
                        dialog.dismiss();
                        checkPermission();


                    } else {
                        Toast.makeText(IntroActivity.this, R.string.toast_need_to_agreement, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Runs after the OK button's dismiss and on any other dismissal; the same check that
            // opened the dialog is repeated, and if it still returns false the activity finishes.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 애플리케이션 종료
                    if (AgreementPref.isNeedToAgreementPrivacy(getApplicationContext()) == false) {
                        finish();
                    }
                }
            });

            dialog.show();

        }
        else{

            // The agreement is already recorded, so the flow continues straight to the permission
            // stage.
            checkPermission();

        }
    }


    /**
     * On API 23 and above, the explanation dialog is shown if any of the three runtime permissions
     * or the overlay permission is missing; with everything granted, or below API 23, it goes
     * directly to the overlay step.
     */
    private void checkPermission (){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission (Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission (Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission (Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
            ) {
                checkPermissionAgreeMentDialog();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                    checkPermissionAgreeMentDialog();
                }else{
                    checkPermissionOverLap();
                }

            }
        }else{
            checkPermissionOverLap();

        }
    }

    /**
     * The explanation dialog has no other buttons, so the flow continues only from OK; it is built
     * only on API 23+, matching the only path that calls it.
     */
    private void checkPermissionAgreeMentDialog (){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.dialog_permission);
            dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics_new.send(getApplicationContext(), "시스템", "접근 권한 안내 확인 클릭", null);

                    //  권한 체크
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The permissions are re-checked at click time because the user may have
                        // changed them since the dialog appeared.
                        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                checkSelfPermission(Manifest.permission.READ_PHONE_STATE) !=  PackageManager.PERMISSION_GRANTED
                        ) {
                            // All three permissions are requested together under one code; the
                            // result arrives in onRequestPermissionsResult, which decides whether
                            // to continue.
                            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE },
                                    REQUEST_WRITE_EXTERNAL_STORAGE);
                        } else {
                            // If the runtime permissions are already granted, only the overlay
                            // permission can be the reason this dialog was shown, so the overlay
                            // step runs directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(getApplicationContext())) {
                                checkPermissionOverLap();
                            }

                        }
                    }

                    // Dismissing here does not finish the activity; the pending permission request
                    // or overlay screen carries the flow forward.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    /**
     * The overlay step is the gate before the server check: if drawing over other apps is not
     * allowed, the system settings screen opens and onActivityResult resumes; otherwise the server
     * check starts at once.
     */
    private void checkPermissionOverLap (){

         //  안드로이드 6.0버전 이상에서는 다른앱 위에 그리기 퍼미션이 필요
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            // The package URI makes the settings screen open directly on this app's overlay
            // toggle.
            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(myIntent, REQUEST_CODE_PERMISION_SYSTEM_ALERT_WINDOW);
        } else {
            startServerCheck();
        }
    }

    /**
     * For the storage request, one analytics event is logged per returned permission, and then the
     * flow continues only if every result is granted. An empty result array, as when the request
     * is interrupted, leaves allgranted true and proceeds.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Location results restart the whole flow from the agreement dialog rather than
            // continuing from here.
            case REQUEST_ACCESS_GPS: {
                //  권한 요청 후 동의 절차를 다시 태운다.
                checkAgreementDialog();
            }
            break;
            case REQUEST_WRITE_EXTERNAL_STORAGE: {


                // Assumes permissions and grantResults are parallel arrays of equal length, which
                // the platform guarantees for a delivered result.
                for(int i = 0 ; i < grantResults.length; i++) {

                    if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            Analytics_new.send(getApplicationContext(), "시스템", "미디어, 파일 권한 거부", null);

                        } else {
                            Analytics_new.send(getApplicationContext(), "시스템", "미디어, 파일 권한 허용", null);

                        }

                    }
                    else if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            Analytics_new.send(getApplicationContext(), "시스템", "통화상태 권한 거부", null);

                        } else {
                            Analytics_new.send(getApplicationContext(), "시스템", "통화상태 권한 허용", null);

                        }

                    }
                    else if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            Analytics_new.send(getApplicationContext(), "시스템", "위치정보 권한 거부", null);

                        } else {
                            Analytics_new.send(getApplicationContext(), "시스템", "위치정보 권한 거부", null);

                        }
                    }
                }

                // Any single denial stops the flow; for example, storage granted but phone state
                // denied gives false and shows the warning popup.
                boolean allgranted = true;
                for(int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        allgranted = false;
                        break;
                    }
                }

                if (allgranted == true) { // 요청한 퍼미션이 모두 허용되었다면
                    checkPermissionOverLap();
                } else {
                    // The warning popup offers only ways to close the app, so a denial ends this
                    // launch.
                    showPermissionWaringPopup();
                }

            }

        }
    }

    /**
     * Non-cancelable popup shown after a permission denial; every button closes the app through
     * mAppCloseHandler, the link actions after 500 ms and the left button after 100 ms.
     */
    private void showPermissionWaringPopup() {

        Dialog dialog = new Dialog(this, R.style.dialog);
        View customDialogContent = LayoutInflater.from(this).inflate(R.layout.popup_permission, null);
        customDialogContent.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppCloseHandler.sendEmptyMessageDelayed(0, 100);
            }
        });

        customDialogContent.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserUtil.openBrowser(IntroActivity.this, "http://goo.gl/I9Caj5");
                // The longer delay gives the browser intent time to launch before this activity
                // finishes.
                mAppCloseHandler.sendEmptyMessageDelayed(0, 500);
            }
        });

        TextView txtContent =  customDialogContent.findViewById(R.id.txt_content);
        // The manual text is HTML from resources, and tapping it behaves the same as the right
        // button.
        txtContent.setText(Html.fromHtml(getString(R.string.permission_manual)));
        txtContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserUtil.openBrowser(IntroActivity.this, "http://goo.gl/I9Caj5");
                mAppCloseHandler.sendEmptyMessageDelayed(0, 500);
            }
        });
        dialog.setContentView(customDialogContent);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Runs on the IO thread from startProcess, so sleeping here does not block the UI. It pads the
     * splash so that at least 2500 ms pass since onCreate, then adds one more second.
     */
    private void restAndShowCompanyLogo() {


        final long MIN_DELAY_TIME = 2500;
        // For example, if 1000 ms have elapsed, it sleeps 1500 ms and then 1000 ms more, reaching
        // the main screen about 3500 ms after start; if 4000 ms have elapsed, only the final
        // second is added.
        long elapse = SystemClock.uptimeMillis() - mStartTime;

        if (elapse < MIN_DELAY_TIME) {
            SystemClock.sleep(MIN_DELAY_TIME - elapse);
        }
      
        // The posted runnable has an empty body, so this call changes nothing on screen.
        runOnUiThread(new Runnable()	{
        	public void run() {
        	}
        });

        SystemClock.sleep(1 * 1000);
    }

    /**
     * 메인 액티비티를 실행
     */
    private void startMainActivity(String message) {

		// Levels 0 and 1 store the upload-block flag and continue to the main screen; level 2
		// shows the block screen and ends here, and any other level continues without touching the
		// flag.
		if (this.blockLevel == 0) {
			Pref.save(this, "pref_upload_block", false);
		} else if (this.blockLevel == 1) {
			Pref.save(this, "pref_upload_block", true);
		} else if (this.blockLevel == 2) {
			// The block level goes along as an extra, and finish closes the intro so back
			// navigation does not return here.
			Intent intent = new Intent(this, BlockActivity.class);
			intent.putExtra("blockLevel", this.blockLevel);
			startActivity(intent);
			finish();
			return;
		}

    	
    	getResources().getConfiguration().locale.getLanguage();

        Intent intent;
		intent = new Intent(IntroActivity.this, PhoneThemeShopMainActivity_new.class);
        
        Intent startIntent = getIntent();

        // A string extra named uri on the launch intent is forwarded under the key action, and the
        // launch intent's data URI is forwarded under the key uri.
        String action = startIntent.getStringExtra("uri");
        if (action != null) {
            intent.putExtra("action", action);
        }

        if(startIntent != null) {
            intent.putExtra("uri", startIntent.getData());
        }

        if (message != null) {
            // The only caller in this class passes null, so the url extra is added only if another
            // caller supplies a message.
            intent.putExtra("url", message);
        }
        if (mLockScreenBean != null) {
            intent.putExtra("lock_screen", mLockScreenBean);
        }

        // The intro finishes right after launching the main screen, so it does not stay in the
        // back stack.
        startActivity(intent);

        finish();
    }

    /**
     * Calls the health endpoint asynchronously. Only a response whose status is present and not
     * "up" blocks entry; a missing body, a missing status, or a network failure all continue into
     * startProcess.
     */
    private void startServerCheck(){

        Retrofit retrofit = new Retrofit.Builder().baseUrl("http://api.service.example:201")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        HomeApi retrofitAPI = retrofit.create(HomeApi.class);
        retrofitAPI.getHealth().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit gives a null body for non-2xx responses as well as empty ones, so HTTP
                // errors also take this path.
                JsonObject result = response.body();
                // 응답 본문이 없으면 점검 중이 아닌 것으로 보고 진행한다.
                if (result == null) {
                    startProcess();
                    return;
                }

                // status, startDate and endDate are read as JSON primitives; a missing key gives
                // null, which is handled below.
                JsonElement statusJson  = result.getAsJsonPrimitive("status");
                String status = statusJson != null ? statusJson.getAsString() : null;

                if(status!=null) {
                    if (status.equals("up"))  {
                        startProcess();
                    } else {
                        JsonElement startDateJson  = result.getAsJsonPrimitive("startDate");
                        String startDateStr = startDateJson != null ? startDateJson.getAsString() : null;

                        JsonElement endDateJson  = result.getAsJsonPrimitive("endDate");
                        String endDateStr = endDateJson != null ? endDateJson.getAsString() : null;

                        // Any status other than "up", for example "down", opens the maintenance
                        // screen with both times formatted by getDate and ends the intro.
                        Intent myIntent = new Intent(IntroActivity.this, ServerCheckActivity.class);
                        myIntent.putExtra("startDate", getDate(startDateStr));
                        myIntent.putExtra("endDate", getDate(endDateStr));

                        startActivity(myIntent);
                        IntroActivity.this.finish();
                    }
                } else  {
                    startProcess();
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("error", String.valueOf(t.getMessage()));
                // A failed health call is only logged, and the launch continues as if the server
                // were up.
                startProcess();
            }
        });


    }

    /**
     * Converts a UTC timestamp string to a short month/day/hour label in the device's default time
     * zone. A null or unparseable input lands in the catch and returns "xx", so the maintenance
     * screen always receives a string.
     */
    private String getDate(String oldDate){
        try {
            // The pattern has a literal Z, so the input must end with that character, and setting
            // UTC makes the parsed instant correct despite the literal.
            SimpleDateFormat prevFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            prevFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The output keeps only month, day and hour with a Korean hour suffix; minutes and
            // seconds are dropped.
            SimpleDateFormat finalFormat = new SimpleDateFormat("MM/dd HH시");

            Date date = prevFormat.parse(oldDate);
            String newDate = finalFormat.format(date);
            System.out.println(newDate);
            return newDate;
        } catch (Exception e){

        }
        return "xx";

    }

    /**
     * Does the post-permission setup in one IO-thread callable. It initializes messaging, ensures
     * a lock-screen theme, marks the permission stage done, fetches app and user info, and waits
     * out the splash. Completion then opens the next screen on the main thread.
     */
    private void startProcess(){
        Observable<String> startObservable = Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // 메시지 초기화
                MyFirebaseMessagingService.initGCM(IntroActivity.this);

                // The default theme is copied when no theme exists, or when the charge-lock update
                // flag is still false; in either case the flag is then set true, so the copy
                // happens once per install unless the flag is cleared.
                LockScreenThemeManager mgr = new LockScreenThemeManager(getApplicationContext());
                // 시작시 잠금 테마가 없으면 기본것을 덤프한다.
                if(!mgr.isThemeExist()) {

                    mgr.copyDefaultTheme();
                    Pref.save(getBaseContext(), "pref_key_bool_charge_lock_theme_update", true);

                } else {

                    if((Boolean) Pref.load(getBaseContext(), "pref_key_bool_charge_lock_theme_update") == false) {
                        mgr.copyDefaultTheme();
                        Pref.save(getBaseContext(), "pref_key_bool_charge_lock_theme_update", true);

                    }

                }


                // 권한 관련 처리후 Start 가 시작된것이다 Flag 를 TRUE 로 바꿔주자
                Pref.save(getBaseContext(), "pref_key_boolean_android_6_0_permission_progress", true);

                // Each fetch is wrapped on its own, so a failure in app info still lets user info
                // and the splash delay run, and the launch still reaches onComplete.
                try {
                    // 앱 정보와 사용자 정보를 받아 온다.
                    getMainInfo();

                } catch(Exception e) {
                    e.printStackTrace();
                }

                try {
                    getUserinfo();

                } catch(Exception e) {
                    e.printStackTrace();
                }
                // Called last so that the splash delay covers whatever time the two network
                // fetches did not already use.
                restAndShowCompanyLogo();
                return "";

            }
        });

        // The callable runs on the IO scheduler, and the results are delivered on the main thread
        // so the toast and startActivity calls are made from the UI thread.
        startObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                    }

                    // Only exceptions escaping the callable reach here, such as from messaging
                    // init or theme copying; the toast shows, and onComplete is not called, so no
                    // next screen opens.
                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(IntroActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {

                        // No URL message is passed; blockLevel, set during the background fetch,
                        // decides between the main screen and the block screen.
                        startMainActivity(null);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        try {
            System.gc();
        }catch (Exception e){

        }
        super.onDestroy();
    }

    /**
     * Every finish from this activity, including those from dialogs and the close handler, goes
     * through here, so all exits skip the transition animation.
     */
    @Override
    public void finish() {
        super.finish();

        // Activity Intent Transition 을 제거한다.
        overridePendingTransition(0, 0);
    }


    /**
     * START 외에 사용자 데이터 얻어 옴
     */
    private void getUserinfo() {
        // Runs on the IO thread. Without a saved login account it returns early, and blockLevel
        // stays at its default of 0.
        String account = (String) Pref.load(this, "login_account");

        if (account == null) return;

        // A check request keyed by the stored account asks the server for wallet, membership and
        // device data.
        Packet.IosRegist regist = new Packet.IosRegist();
        regist.req_type = "check";
        regist.firebaseId = account;

        Packet<Packet.IosRegist> packet = new Packet<>(regist);

        try {

            // A blocking call; session-expired and network-unstable failures are caught below and
            // only logged, leaving the prefs and blockLevel unchanged.
            Packet<Packet.IosRegist> answer = (Packet<Packet.IosRegist>) SessionHolder.sendPacket("https://api.service.example:8443/connect", packet);

            Packet.IosRegist data = answer.getData();
            if (data!=null) {

                //Jelly Setting
                Pref.save(this, "pref_jelly",data.wallet.jellies);


                Pref.save(this, "pref_grade",data.wallet.membership.grade);
                Pref.save(this, "pref_role",data.wallet.membership.role);
                Pref.save(this, "pref_experienced",data.wallet.membership.experienced);

                // The block level is taken only when the server's uuid matches this device's
                // ANDROID_ID; a missing or different uuid re-registers the device through
                // AosModify, which takes the level from that reply instead.
                if (data.uuid != null) {
                    if (data.uuid.equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID))) {
                        this.blockLevel = data.blockLevel;
                    }
                    else {
                        AosModify(account);
                    }
                } else {
                    AosModify(account);
                }
            }

            // The app-open event is tracked whenever the check call returns, even with null data,
            // but not when it throws one of the caught exceptions.
            FirebaseAnalyticsTracker.APP_OPEN(this);
        } catch (SessionExpiredException e) {
            e.printStackTrace();
        } catch (NetworkUnstableException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an update-uuid request that binds the account to this device's ANDROID_ID, and adopts
     * the block level from the reply; on failure blockLevel keeps its current value.
     */
    private void AosModify(String account) {
        Packet.IosRegist regist = new Packet.IosRegist();
        regist.req_type = "update-uuid";
        regist.firebaseId = account;
        regist.uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        Packet<Packet.IosRegist> updatePacket = new Packet<>(regist);

        try {
            Packet<Packet.IosRegist> updateAnswer = (Packet<Packet.IosRegist>) SessionHolder.sendPacket("https://api.service.example:8443/connect", updatePacket);
            Packet.IosRegist updateData = updateAnswer.getData();
            if (updateData!=null) {
                this.blockLevel = updateData.blockLevel;
            }
        } catch (SessionExpiredException e) {
            e.printStackTrace();
        } catch (NetworkUnstableException e) {
            e.printStackTrace();
        }
    }

    /**
     * 재귀적으로 파일 삭제. 디렉토리 포함.
     *
     * @param fileOrDirectory
     */
    public static void deleteRecursive(File fileOrDirectory) {
        // Children are deleted first because a directory must be empty before it can be deleted;
        // the final delete result is ignored.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * 앱의 기본 정보를 얻어 온다.
     */
    private void getMainInfo() throws Exception {
        // Builds the app_info request and stores nearly every field of the reply into Pref for
        // later screens. Numeric strings that fail to parse fall back to fixed defaults, and
        // several nullable fields are explicitly saved as null so that stale values are cleared.
        Request req = new Request("main");
        req.params.put("req", "app_info");

        // The ad ID, the user agent saved in onCreate and the SDK level are sent only above API
        // 10.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            String adId = AdvertisingHelper.getAdId(this, false);
            req.params.put("scode", adId);

            String userAgent = (String)Pref.load(this, "pref_key_str_user_agent");
            req.params.put("user_agent", userAgent);
            req.params.put("version", String.valueOf(android.os.Build.VERSION.SDK_INT));
        }

        com.telredex.packet.pts.Packet<Request> requestPacket = new com.telredex.packet.pts.Packet<Request>(req);
        // A blocking call on the IO thread; exceptions propagate to startProcess, which logs them
        // and carries on.
        com.telredex.packet.pts.Packet<Result.AppInfo> resultPacket = (com.telredex.packet.pts.Packet<Result.AppInfo>) PTSSession.sendPacket("https://api.service.example:201/app/server", requestPacket);

        Result.AppInfo info = resultPacket.getData();
        if (info != null) {
            // mUpdatePkgName is set only when the reply carries data.
            mUpdatePkgName = info.pkgName;

            if (info.notice != null) {
                Pref.save(IntroActivity.this, "pref_notice_yyyyMMdd", info.notice);
            }

            if (info.version != null) {
                Pref.save(IntroActivity.this, "app_version", info.version);
            }

            // 싱글 공지사항 처리
            if (info.singleNoticeTitle != null && info.singleNoticeUrl != null) {
                Pref.save(IntroActivity.this, "single_notice_url", info.singleNoticeUrl);
                Pref.save(IntroActivity.this, "single_notice_text", info.singleNoticeTitle);
            }
            else {
                // Both single-notice keys are cleared unless title and URL are both present, so a
                // half-filled notice is never stored.
                Pref.save(IntroActivity.this, "single_notice_url", null);
                Pref.save(IntroActivity.this, "single_notice_text", null);            	
            }

            if (info.mainbanner != null) {
                Pref.save(IntroActivity.this, "main_banner",	new com.telredex.packet.pts.Packet<>(info.mainbanner));
            }

            if (info.exitbanner != null) {
                Pref.save(IntroActivity.this, "exit_banner", new com.telredex.packet.pts.Packet<>(info.exitbanner));
            }

            if (info.downloadBanner != null) {
                Pref.save(IntroActivity.this, "download_banner", new com.telredex.packet.pts.Packet<>(info.downloadBanner));
            }

            if (info.singleAd != null) {
                Pref.save(IntroActivity.this, "pref_class_single_ad", new com.telredex.packet.pts.Packet<>(info.singleAd));
            }
            else {
                Pref.save(IntroActivity.this, "pref_class_single_ad", null);
            }

            if (info.categoryAd != null) {
                Pref.save(IntroActivity.this, "pref_class_category_ad", new com.telredex.packet.pts.Packet<>(info.categoryAd));
            }
            else {
                Pref.save(IntroActivity.this, "pref_class_category_ad", null);
            }
            
            // For example, "7" stores 7, while "seven" or a missing value stores 10; the start
            // position below follows the same rule.
            if (info.categoryAdShowCount != null) {
            	try {
            		Integer itemCount = Integer.parseInt(info.categoryAdShowCount);
               		Pref.save(IntroActivity.this, "pref_int_category_ad_count", itemCount);
            	}
            	catch (Exception ignored) {
            		Pref.save(IntroActivity.this, "pref_int_category_ad_count", 10);
            	}
            }
            else {
           		Pref.save(IntroActivity.this, "pref_int_category_ad_count", 10);            	
            }
            
            if (info.categoryAdStartPos != null) {
            	try {
            		Integer itemCount = Integer.parseInt(info.categoryAdStartPos);
               		Pref.save(IntroActivity.this, "pref_int_category_ad_start_pos", itemCount);
            	}
            	catch (Exception ignored) {
            		Pref.save(IntroActivity.this, "pref_int_category_ad_start_pos", 10);
            	}
            }
            else {
           		Pref.save(IntroActivity.this, "pref_int_category_ad_start_pos", 10);            	
            }
            
            if (info.fallEffectVerionCode != null) {
            	try {
               		Pref.save(IntroActivity.this, "pref_int_fall_effect_vcode", Integer.parseInt(info.fallEffectVerionCode));            		
				} catch (Exception ignored) {
				}
            }

            if (info.showExitBannerVipMember) {
            	Pref.save(IntroActivity.this, "pref_boolean_show_exitbanner_vip_member", true);
            }
            else {
            	Pref.save(IntroActivity.this, "pref_boolean_show_exitbanner_vip_member", false);            	
            }
            
            // Falls back to 55 when the delay is missing or not a number.
            if (info.adDelay != null) {
            	try {
					Pref.save(IntroActivity.this, "pref_int_ad_delay", Integer.valueOf(info.adDelay));
            	}
            	catch (Exception ignored) {
            		Pref.save(IntroActivity.this, "pref_int_ad_delay", 55);
            	}
            }
            else {
            	Pref.save(IntroActivity.this, "pref_int_ad_delay", 55);            	
            }
            
            Pref.save(IntroActivity.this, "pref_boolean_use_focusm", info.useFocusM);

            // A negative box banner count stores 3, while zero or any positive count is stored as
            // given.
            if (info.boxBannerCount < 0) {
            	Pref.save(IntroActivity.this, "pref_int_box_banner_count", 3);            	
            }
            else {
            	Pref.save(IntroActivity.this, "pref_int_box_banner_count", info.boxBannerCount);
            }

            if (info.boxBanner != null) {
            	Pref.save(IntroActivity.this, "pref_str_box_banner_info", new com.telredex.packet.pts.Packet<>(info.boxBanner));
            }
            else {
            	Pref.save(IntroActivity.this, "pref_str_box_banner_info", null);            	
            }
            
            // A negative value for this delay field is clamped to 0.
            if (info.caulyAdDealy < 0) {
            	Pref.save(IntroActivity.this, "pref_int_cauly_ad_delay", 0);            	
            }
            else {
            	Pref.save(IntroActivity.this, "pref_int_cauly_ad_delay", info.caulyAdDealy);
            }

            Pref.save(IntroActivity.this, "pref_boolean_use_focusm_first", info.useFocusMVipFirst);
            
            if (info.themeBannerItem != null) {
            	Pref.save(IntroActivity.this, "pref_key_cls_theme_banner", new com.telredex.packet.pts.Packet<>(info.themeBannerItem));
            }
            else {
            	Pref.save(IntroActivity.this, "pref_key_cls_theme_banner", null);            	
            }

            // Entries are joined with a trailing comma, for example {"a","b"} becomes "a,b,", and
            // an empty array stores an empty string; the interstitial list below is built the same
            // way.
            if (info.endingAd != null) {
            	final String[] adsKind  = info.endingAd;
            	String tempAdsKind = "";
            	
            	for(String s : adsKind) {
            		tempAdsKind += s + ",";
            	}
            	
            	Pref.save(getBaseContext(), "pref_key_str_array_ending_banner_sequence", tempAdsKind);
            }
            
            if (info.interstitalAd != null) {
            	final String[] adsKind  = info.interstitalAd;
            	String tempAdsKind = "";
            	
            	for(String s : adsKind) {
            		tempAdsKind += s + ",";
            	}
            	
            	Pref.save(getBaseContext(), "pref_key_str_array_interstial_sequence", tempAdsKind);
            }
            
            // The download popup settings are rewritten only when the server's build value differs
            // from the stored one. In that case the play index resets to 0, so playback restarts
            // from the beginning of the new lists.
            if (info.downPopup != null) {
            	if (Pref.load(this, "pref_str__array_downpopup_build").equals(info.downPopup.build) == false) {
                	Pref.save(this, "pref_str__array_downpopup_build", info.downPopup.build);
                	Pref.save(this, "pref_str__array_downpopup_type", info.downPopup.type);
                	
                	String tempvc_yy = info.downPopup.vc_yy;
                	String tempvc_yn = info.downPopup.vc_yn;
                	String tempvc_ny = info.downPopup.vc_ny;
                	String tempvc_nn = info.downPopup.vc_nn;

                	// If a list is null, split throws, and the catch leaves it null, which is then
                	// saved as null; the same holds for all four lists.
                	try {
                		String[] targetsAry = tempvc_yy.split(",");

                		// Only the "random" type reorders the list; any other type keeps the
                		// server's comma-separated string exactly as received.
                		if (info.downPopup.type.equals("random")) {
	                		if (targetsAry != null) {
	                			tempvc_yy = "";
								Random r = new Random();
								int len = targetsAry.length;
								// Each position is swapped with a random index across the whole
								// array, and the result is rejoined without a trailing comma; for
								// example "x,y,z" might become "z,x,y".
								for (int i = 0; i < len; i++) {
									int rn = r.nextInt(len);
									String temp = targetsAry[i];
									targetsAry[i] = targetsAry[rn];
									targetsAry[rn] = temp;
								}

	                			for(String s : targetsAry) {
	                				if (tempvc_yy.length() > 0) {
	                					tempvc_yy += ",";                					
	                				}
                					tempvc_yy += s;
	                			}
	                		}
                		}
                	}
                	catch (Exception e) {
                		e.printStackTrace();
                	}

                	try {
                		String[] targetsAry = tempvc_yn.split(",");

                		if (info.downPopup.type.equals("random")) {
	                		if (targetsAry != null) {
	                			tempvc_yn = "";
	        					Random r = new Random();
	        					int len = targetsAry.length;
	        					for (int i = 0; i < len; i++) {
	        						int rn = r.nextInt(len);
	        						String temp = targetsAry[i];
	        						targetsAry[i] = targetsAry[rn];
	        						targetsAry[rn] = temp;
	        					}
                			
	                			for(String s : targetsAry) {
	                				if (tempvc_yn.length() > 0) {
	                					tempvc_yn += ",";                					
	                				}
                					tempvc_yn += s;
	                			}
	                		}
                		}
                	}
                	catch (Exception e) {
                		e.printStackTrace();
                	}
                	
                	try {
                		String[] targetsAry = tempvc_ny.split(",");

                		if (info.downPopup.type.equals("random")) {
	                		if (targetsAry != null) {
	                			tempvc_ny = "";
	        					Random r = new Random();
	        					int len = targetsAry.length;
	        					for (int i = 0; i < len; i++) {
	        						int rn = r.nextInt(len);
	        						String temp = targetsAry[i];
	        						targetsAry[i] = targetsAry[rn];
	        						targetsAry[rn] = temp;
	        					}
                			
	                			for(String s : targetsAry) {
	                				if (tempvc_ny.length() > 0) {
	                					tempvc_ny += ",";                					
	                				}
                					tempvc_ny += s;
	                			}
	                		}
                		}
                	}
                	catch (Exception e) {
                		e.printStackTrace();
                	}

                	try {
                		String[] targetsAry = tempvc_nn.split(",");

                		if (info.downPopup.type.equals("random")) {
	                		if (targetsAry != null) {
	                			tempvc_nn = "";
			            		Random r = new Random();
			    				int len = targetsAry.length;
			    				for (int i = 0; i < len; i++) {
			    					int rn = r.nextInt(len);
			    					String temp = targetsAry[i];
			    					targetsAry[i] = targetsAry[rn];
			    					targetsAry[rn] = temp;
			    				}

	                			for(String s : targetsAry) {
	                				if (tempvc_nn.length() > 0) {
	                					tempvc_nn += ",";                					
	                				}
                					tempvc_nn += s;
	                			}
	                		}
                		}
                	}
                	catch (Exception e) {
                		e.printStackTrace();
                	}

                	// Saved after all four transformations, so each key holds either the shuffled
                	// or the original string, or null if that list was missing.
                	Pref.save(this, "pref_str__array_downpopup_vc_yy", tempvc_yy);
                	Pref.save(this, "pref_str__array_downpopup_vc_yn", tempvc_yn);
                	Pref.save(this, "pref_str__array_downpopup_vc_ny", tempvc_ny);
                	Pref.save(this, "pref_str__array_downpopup_vc_nn", tempvc_nn);
                	Pref.save(this, "pref_str__array_downpopup_targets", info.downPopup.targets);
                	
                	Pref.save(this, "pref_str__array_downpopup_play_index", 0);
            	}
            }
        }
    }

	/**
	 * Only API 23 and above, and only the overlay request code, trigger the server check. The
	 * result code is not checked, so the launch continues even if the user left overlay permission
	 * off.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (REQUEST_CODE_PERMISION_SYSTEM_ALERT_WINDOW == requestCode) {
				startServerCheck();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns the Base64 SHA digest of the first app signature that can be hashed, or null when
	 * the package info is unavailable or no digest could be computed.
	 */
	public static String getKeyHash(final Context context) {
        PackageInfo packageInfo = Utility.getPackageInfo(context, PackageManager.GET_SIGNATURES);
        if (packageInfo == null)
            return null;

        for (Signature signature : packageInfo.signatures) {
            try {
                // A failed digest lookup moves on to the next signature rather than returning.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                byte[] digest = md.digest();
                Log.d("KeyHash:", Base64.encodeToString(digest, Base64.DEFAULT));
                // The logged form uses DEFAULT encoding, which may end with a line break, while
                // the returned value uses NO_WRAP so callers get a single-line string.
                return Base64.encodeToString(digest, Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                // 다음 서명으로 넘어간다.
            }
        }
        return null;
    }
}
