/*
 * Decides whether this app may show its charging lock screen, and answers related questions about
 * other installed or running apps. isShowMyLockScreen first requires the overlay permission on API
 * 23 and up. It then hands off to PriorityCheck, unless isNoSdkversionAppExist selects the older
 * path, which compares installed sibling packages and their version codes against the constants
 * here and a shared priority order. That order is kept in the static mChargeOrd, which init loads
 * from a JSON file on external storage or from a built-in default. A background refresh updates it
 * and skips the fetch when the last successful update is under 30 minutes old.
 */
package com.telredex.app.pts.main.lock;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.util.Cons;
import com.telredex.app.pts.util.processshell.ProcessManager;
import com.telredex.packet.pts.ChargeLockOrd;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AppCheck {
	public static final String PKG_PTS = "com.telredex.app.pts.a";
	public static final String PKG_DOODLE_DOODLE = "com.brainpub.doodledoodle";
	public static final String PKG_DODOL_PHONE = "demo.galmoori.datausage";
	public static final String PKG_DODOL_KEYBOARD = "com.fiberthemax.OpQ2keyboard";
	public static final String PKG_CHARGE_SCREEN_COVER = "com.aram.app.chargescreencover";


	/**
	 * Version codes below which a package counts as an older lock-capable build in the
	 * three-argument isAppExist; isOldChargeLockAppExist checks each of the five packages against
	 * its code here.
	 */
	public static final int VERSION_CODE_PTS = 86;
	public static final int VERSION_CODE_KEYBOARD = 196;
	public static final int VERSION_CODE_DODOL_PHONE = 1134142;
	public static final int VERSION_CODE_DOODLE_DOODLE = 72;
	public static final int VERSION_CODE_CHARGE_SCREEN_COVER = 6;

	public static final int VERSION_CODE_CHARGELOCK_NO_SDK_PTS = 88;
	public static final int VERSION_CODE_CHARGELOCK_NO_SDK_DODOL_KEYBOARD = 203;
	public static final int VERSION_CODE_CHARGELOCK_NO_SDK_DODOL_PHONE = 1134147;
	public static final int VERSION_CODE_CHARGELOCK_NO_SDK_DOODLE_DOODLE = 73;
	public static final int VERSION_CODE_CHARGELOCK_NO_SDK_CHARGE_SCREEN_COVER = 7;


	/**
	 * 23버전 부터는 반드시 DrawOverLay({@link Settings#canDrawOverlays(Context)})권한이 필요하다.
	 */
	public static boolean isShowMyLockScreen(Context c){
		//23 버전 이상부터는 상시 그리기 권한이 없으면 아무것도 실행할수가 없다.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(c)){
			// Without overlay permission nothing can be drawn, so every later check is skipped.
			return false;
		}

		if(isNoSdkversionAppExist(c)){
			Cons.log("옛날 로직으로 돌아감");
			//예전 로직대로 동작
			init();
			String packageName = c.getPackageName();
			if(isOldChargeLockAppExist(c)){
				if(isMyChargeScreenShowFromOldAppCheck(c)){
					return true;
				}else{
					return false;
				}
			}else if(isChargeLockAppExist(c)){
				return false;
			}else{
				// Walks the priority order. If this app is reached before any other package
				// installed at or above its threshold from mHashMap, it wins and also starts a
				// refresh of the order. Example with the default order, running as the PTS
				// package: the cover package is checked first, and it stops this app only if it is
				// installed at version 6 or higher.
				for(String pkg : mChargeOrd.ord){
					if(pkg.equals(packageName)){
						updateAppOrdFromServer(c);
						return true;
					}
					if(isAppShowChargeScreenLock(c, pkg, mHashMap.get(pkg))){
						return false;
					}
				}
				return false;
			}

		}else{
			Cons.log("새 로직으로 돌아감");
			return PriorityCheck.isPossibleMyPriorityFirst(c);
		}
	}


    /**
     * Logs the Base64 form of the SHA digest of each signing certificate of this package; if
     * either lookup throws, the exception is swallowed and nothing is logged.
     */
    public static void getHashKey(Context c){
        PackageInfo packageInfo;
        try{
            packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : packageInfo.signatures) {
            MessageDigest md;

            md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());
            String something = new String(Base64.encodeToString(md.digest(), 0));

            Log.d("tag", "해쉬키 " + something + "패키지 " + c.getPackageName());
            }
        }catch(PackageManager.NameNotFoundException e){
        }catch (NoSuchAlgorithmException e){

        }
    }

    /**
     * true 이면 예전 로직으로 동작 (현재는 항상 false)
     */
	private static boolean isNoSdkversionAppExist(Context c){
        return false;
	}

	public static boolean isExceptAppExcute(Context c){
		// Delegates to isFindAppExcute with the navigation package list filled in the static
		// block.
		if(isFindAppExcute(c, mExceptAppList.toArray(new String[mExceptAppList.size()]))){
			return true;
		}
		return false;
	}

	public static boolean isFindAlarmAppRunning(Context c){
		if(isFindAppExcute(c, mAlarmAppList.toArray(new String[mAlarmAppList.size()]))){
			// Counts only when an alarm app is found and the local hour is 5 through 8 inclusive,
			// so 08:59 passes and 09:00 does not.
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			//단순 아침 5시 ~ 8시 대 만 동작
			if(hour >= 5 && hour <= 8){
				return true;
			}
		}
		return false;
	}

	private static boolean isFindAppExcuteShell(final String[] appPkgs){
	    // Matches by package name in the shell process listing, and counts only processes whose
	    // state is S.
	    List<ProcessManager.Process> procList = ProcessManager.getRunningApps();
        for(ProcessManager.Process process : procList){
            for(String appPkg : appPkgs){
                if(appPkg.equals(process.getPackageName())){
                    if("S".equals(process.state)){
                        return true;
                    }
                }
            }
        }
        return false;

    }

	private static boolean isFindAppExcute(Context c, String[] appPkgs){
	    // On API 21 and up the shell listing is tried first; if it finds nothing, the
	    // ActivityManager scan still runs as a fallback.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        if(isFindAppExcuteShell(appPkgs)){
	            return true;
            }
        }

		ActivityManager am;
		// Any exception here, such as a null process list, is caught below and falls through to
		// false.
		try{
			am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningAppProcessInfo> rapps = am.getRunningAppProcesses();

			for (RunningAppProcessInfo ra : rapps) {
				for(String appPkg : appPkgs){
					// Compares the process name rather than the package, and counts only
					// FOREGROUND or VISIBLE importance.
					if (ra.processName.equals(appPkg)) {
						if (ra.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND // 포그라운드 앱
								|| ra.importance == RunningAppProcessInfo.IMPORTANCE_VISIBLE) {

							return true;
						}
					}
				}
			}
		}catch(Exception e){}

		return false;
	}

//================================================================================================================
	private static ArrayList<String> mExceptAppList = new ArrayList<String>();
	private static ArrayList<String> mAlarmAppList = new ArrayList<String>();

	/**
	 * Threshold for each sibling package, used on the old path as the lowest installed version at
	 * which that package shows its own lock screen.
	 */
	private static HashMap<String, Integer> mHashMap = new HashMap<String, Integer>();

	static{
		//메인타겟인 PTS
		mHashMap.put(PKG_PTS, VERSION_CODE_PTS);
		mHashMap.put(PKG_DODOL_KEYBOARD, VERSION_CODE_KEYBOARD);
		mHashMap.put(PKG_DODOL_PHONE, VERSION_CODE_DODOL_PHONE);
		mHashMap.put(PKG_DOODLE_DOODLE, VERSION_CODE_DOODLE_DOODLE);
		mHashMap.put(PKG_CHARGE_SCREEN_COVER, VERSION_CODE_CHARGE_SCREEN_COVER);

		//내비게이션 앱
		mExceptAppList.add("com.locnall.KimGiSa");
		mExceptAppList.add("com.nhn.android.nmap");
		mExceptAppList.add("kt.navi");
		mExceptAppList.add("com.mnsoft.mappyobn");
		mExceptAppList.add("com.thinkware.inaviair");
		mExceptAppList.add("kr.mappers.AtlanSmart");
		mExceptAppList.add("com.skt.tmap.ku");
		mExceptAppList.add("com.skt.skaf.l001mtm091");
		mExceptAppList.add("com.scommtech.SmartMpeon");
		mExceptAppList.add("com.tmapforkia.android");
		
		
		//알람 앱
		mAlarmAppList.add("com.malangstudio.alarmmon");
        mAlarmAppList.add("droom.sleepIfUCan");
        mAlarmAppList.add("com.alarmclock.xtreme.free");
        mAlarmAppList.add("com.ingyomate.shakeit");
        mAlarmAppList.add("com.apalon.myclockfree");
	}

	public static boolean isOldChargeLockAppExist(Context c){
		// True when any of the five packages is installed with a version code strictly below its
		// threshold; for example, the PTS package at 85 counts and at 86 does not.
		if(isAppExist(c, PKG_PTS, VERSION_CODE_PTS) ||
				isAppExist(c, PKG_CHARGE_SCREEN_COVER, VERSION_CODE_CHARGE_SCREEN_COVER) ||
				isAppExist(c, PKG_DODOL_KEYBOARD, VERSION_CODE_KEYBOARD) ||
				isAppExist(c, PKG_DODOL_PHONE, VERSION_CODE_DODOL_PHONE) ||
				isAppExist(c, PKG_DOODLE_DOODLE, VERSION_CODE_DOODLE_DOODLE)){
			return true;
		}
		return false;
	}

	public static boolean isMyChargeScreenShowFromOldAppCheck(Context c){
		// Fixed ranking for old builds: PTS, then phone, keyboard, doodle, cover. A package yields
		// only to those ranked above it, whatever their version, and PTS or any unlisted package
		// wins outright.
		if(c.getPackageName().equals(PKG_CHARGE_SCREEN_COVER)){
			if(!isAppExist(c, PKG_PTS) && !isAppExist(c, PKG_DODOL_PHONE) && !isAppExist(c, PKG_DODOL_KEYBOARD) && 
					!isAppExist(c, PKG_DOODLE_DOODLE)){
				return true;
			}
		}else if(c.getPackageName().equals(PKG_DOODLE_DOODLE)){
			if(!isAppExist(c, PKG_PTS) && !isAppExist(c, PKG_DODOL_PHONE) && !isAppExist(c, PKG_DODOL_KEYBOARD)){
				return true;
			}
		}else if(c.getPackageName().equals(PKG_DODOL_KEYBOARD)){
			if(!isAppExist(c, PKG_PTS) && !isAppExist(c, PKG_DODOL_PHONE)){
				return true;
			}
		}else if(c.getPackageName().equals(PKG_DODOL_PHONE)){
			if(!isAppExist(c, PKG_PTS)){
				return true;
			}
		}else{
			return true;
		}
		return false;
	}

	public static boolean isChargeLockAppExist(Context c){
		// Uses the same ranking, but counts only higher-ranked packages installed below their
		// version threshold; for PTS or an unlisted package it returns false.
		if(c.getPackageName().equals(PKG_CHARGE_SCREEN_COVER)){
			if(isAppExist(c, PKG_PTS, VERSION_CODE_PTS) || isAppExist(c, PKG_DODOL_KEYBOARD, VERSION_CODE_KEYBOARD) ||
					isAppExist(c, PKG_DODOL_PHONE, VERSION_CODE_DODOL_PHONE) || isAppExist(c, PKG_DOODLE_DOODLE, VERSION_CODE_DOODLE_DOODLE)){
				return true;
			}
		}else if(c.getPackageName().equals(PKG_DODOL_PHONE)){
			if(isAppExist(c, PKG_PTS, VERSION_CODE_PTS)){
				return true;
			}
		}else if(c.getPackageName().equals(PKG_DODOL_KEYBOARD)){
			if(isAppExist(c, PKG_PTS, VERSION_CODE_PTS) || isAppExist(c, PKG_DODOL_PHONE, VERSION_CODE_DODOL_PHONE)){
				return true;
			}
		}else if(c.getPackageName().equals(PKG_DOODLE_DOODLE)){
			if(isAppExist(c, PKG_PTS, VERSION_CODE_PTS) || isAppExist(c, PKG_DODOL_KEYBOARD, VERSION_CODE_KEYBOARD) ||
					isAppExist(c, PKG_DODOL_PHONE, VERSION_CODE_DODOL_PHONE)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Fallback order used by init when no saved order can be read; the first entry has the highest
	 * priority.
	 */
	public static String[] mDefaultOrd = new String[]{ 
		PKG_CHARGE_SCREEN_COVER, PKG_PTS, PKG_DODOL_PHONE,  PKG_DODOL_KEYBOARD, PKG_DOODLE_DOODLE};
	/**
	 * Fetches the order from the server on a new thread. On a non-empty reply it replaces
	 * mChargeOrd's list and time, then rewrites the shared file.
	 */
	public static void updateAppOrdFromServer(final Context c){
		//서버와 통신
		new Thread(new Runnable() {
			@Override
			public void run() {
				Calendar cal = Calendar.getInstance();
				//있으면
				if(mChargeOrd != null){
					long nowTime = cal.getTimeInMillis();
					//시간간격 체크 후 허용된 시간 이하 업데이트 X
					if(nowTime - mChargeOrd.lastUpdateTime < 1000 * 60 * 30){
						return;
					}
				}
				try {
					Request req = new Request("main");
					req.params.put("req", "charge_lock_ord_sequence");
					Packet<?> p = PTSSession.sendPacket("http://server.example:201/pts/server", new Packet<Request>(req));
					// The cast expects a String array; a null reply, null data or another type
					// throws, and the catch below leaves the order unchanged.
					String[] ord = (String[]) p.getData();			
					if(ord.length != 0){
						if(mChargeOrd == null){
							mChargeOrd = new ChargeLockOrd();
						}
						mChargeOrd.ord = ord;
						mChargeOrd.lastUpdateTime = Calendar.getInstance().getTimeInMillis();
						//파일에 저장
						saveDataFromFile(CHARGE_LOCK_ORD_SHARE_DATA_PATH, new Packet<ChargeLockOrd>(mChargeOrd));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	private static final String CHARGE_LOCK_ORD_SHARE_DATA_PATH = Environment.getExternalStorageDirectory() + "/iconnect/lock/ord.desc";
	
	/**
	 * Current priority order and the time it was last fetched; null until init or a successful
	 * fetch sets it.
	 */
	public static ChargeLockOrd mChargeOrd;
	public static void init(){
		// A missing file, a read failure or bad JSON keeps any existing mChargeOrd, and falls back
		// to mDefaultOrd only when it is still null.
		Object readObj = loadDataFromFile(CHARGE_LOCK_ORD_SHARE_DATA_PATH);
		if(readObj != null){
			try {
				Packet<ChargeLockOrd> pCharge = (Packet<ChargeLockOrd>) parserToClass((String)readObj);
				if(pCharge != null) mChargeOrd = pCharge.getData();
			} catch (Exception e) {
			}
		}
		if(mChargeOrd == null){
			mChargeOrd = new ChargeLockOrd();
			mChargeOrd.lastUpdateTime = 0;
			mChargeOrd.ord = mDefaultOrd;
		}
	}
	
	@SuppressWarnings({ "unchecked", "deprecation" })
	public static Object parserToClass(String saveData) throws Exception{
		// Parses the saved JSON text back into a Packet; it is the counterpart of parserFromClass.
		Packet<?> pClass = Packet.toPacket(saveData);
		return pClass;
	}
	
	private static Object loadDataFromFile(String filePath){
		try{
			String readStr = null;
			// Returns null if the file is absent or reading fails; otherwise returns all lines
			// joined with their line breaks removed.
			if(new File(filePath).exists()){
				FileInputStream fis;
				fis = new FileInputStream(filePath);
				BufferedReader bufReader = new BufferedReader(new InputStreamReader(fis));
				readStr = "";
				String line = null;
				try{
					while( (line = bufReader.readLine()) != null){
						readStr += line;
					}
				}finally{
					fis.close();
					bufReader.close();
				}
			}
			return readStr;
		}catch(Exception err){
			
		}
		return null;
	}
	
	private static void saveDataFromFile(String filePath, Object saveObj){
		File oldFile = new File(filePath);
		// The old file is deleted before writing, so if serializing or writing then fails, no
		// saved order remains.
		oldFile.delete();
		
		@SuppressWarnings("unchecked")
		Packet<ChargeLockOrd> pClass = (Packet<ChargeLockOrd>) saveObj;
		String parseStr = parserFromClass(pClass);
		FileOutputStream outputStream;
		try {
			outputStream = new FileOutputStream(oldFile);
			outputStream.write(parseStr.getBytes());
			outputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static String parserFromClass(Packet<?> pObj){
		Gson pGson = new Gson();
		String saveStr = pGson.toJson(pObj);
		return saveStr;
	}

    /**
     * packageName: 패키지명
     * vertionCode == 0 혹은 null 이면 잘못 됨
     * 설치된 버전이 maxVertionCode 이하 or 같아야함 (만약 설치된 버전이 체크버전보다 더 높으면 설치 안된걸로 간주)
     */
	private static boolean isOrdAppExist(Context c, String packageName, int maxVertionCode) {
		if( packageName == null ) {
			return false;
		}
		try {
			PackageManager pm = c.getPackageManager(); 
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			int vertionCode;
			if(pi != null){
				vertionCode = pi.versionCode;
			}else{
				return false;
			}
			if(vertionCode == 0){
				return false;
			}
			if(vertionCode <= maxVertionCode){
				return true;
			}
		} catch( PackageManager.NameNotFoundException e ) {
			return false;
        }
		return false;
	}
	
	/**
	 * True whenever the package is installed at any version; the old ranking in
	 * isMyChargeScreenShowFromOldAppCheck relies on this.
	 */
	public static boolean isAppExist(Context c, String packageName) {
		if( packageName == null ) {
			return false;
		}
		try {
			PackageManager pm = c.getPackageManager(); 
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			if(pi != null){
				return true;
			}
		} catch( PackageManager.NameNotFoundException e ) {
			return false;
        }
		return false;
	}

    /**
     * packageName: 패키지명
     * vertionCode == 0 혹은 null 이면 잘못 됨
     * vertionCode > 설치된 버전 체크버전  (만약 설치된 버전이 체크버전 이상이면 설치 안된걸로 간주)
     */
	public static boolean isAppExist(Context c, String packageName, int vertionCode) {
		if( packageName == null ) {
			return false;
		}
		try {
			PackageManager pm = c.getPackageManager(); 
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			int _vertionCode;
			if(pi != null){
				_vertionCode = pi.versionCode;
			}else{
				return false;
			}
			if(_vertionCode == 0){
				return false;
			}
			// With threshold 86, an installed 85 returns true and 86 returns false.
			if(_vertionCode < vertionCode){ 
				return true;
			}
		} catch( PackageManager.NameNotFoundException e ) {
			return false;
        }
		return false;
	}
	
	//설치된 버전이 기준 버전 이상일때 true
	public static boolean isAppShowChargeScreenLock(Context c, String packageName, int vertionCode) {
		if( packageName == null ) {
			return false;
		}
		try {
			PackageManager pm = c.getPackageManager(); 
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			int _vertionCode;
			if(pi != null){
				_vertionCode = pi.versionCode;
			}else{
				return false;
			}
			if(_vertionCode == 0){
				return false;
			}
			// For the same threshold this returns the opposite of the three-argument isAppExist,
			// except for version 0, which is false in both; for example, 86 against 86 is true
			// here.
			if(_vertionCode >= vertionCode){ 
				return true;
			}
		} catch( PackageManager.NameNotFoundException e ) {
			return false;
        }
		return false;
	}
}
