/*
 * Builds an event screen with two tabs, a check-in board and a gift box, and runs the popups
 * reached from them. On view creation a background thread fetches the monthly attendance book,
 * caches its data in preferences and its day images in AttendDB. It takes the images from a
 * downloaded zip when the archive changes, or one by one through the image manager, and then
 * builds the tabs on the UI thread. Each tab's data comes from EventBoxLoader, keyed by loader id,
 * and onLoadFinished sends each result to its view by that id. Popup callbacks and login results
 * return through IEventListener codes and mHandler, which re-run init or the check-in load.
 */
package com.telredex.app.pts.eventbox;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.db.AttendDB;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.BaseFrameLayout;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.adapter.ViewPagerMoreAdapter;
import com.telredex.app.pts.main.interfaces.IEventListener;
import com.telredex.app.pts.main.widget.SlidingTabLayout;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.popup.BoastPopup;
import com.telredex.app.pts.popup.FriendSharePopup;
import com.telredex.app.pts.popup.GameSlotPopup;
import com.telredex.app.pts.popup.NotKongPointPopup;
import com.telredex.app.pts.popup.VipPopup;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.user.FacebookShareFragment;
import com.telredex.app.pts.util.AdvertisingHelper;
import com.telredex.app.pts.util.BitmapHelper;
import com.telredex.app.pts.util.BoastApp;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.util.ShareApps;
import com.telredex.packet.pts.AttendEventRequest;
import com.telredex.packet.pts.AttendEventResponse;
import com.telredex.packet.pts.GiftItem;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.VipHelper;
import com.telredex.packet.pts.VipPacket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.util.List;

public class EventGiftBoxMain extends BaseFragment implements ViewPager.OnPageChangeListener, EventMyInfo.OnEventInfoListener, LoaderManager.LoaderCallbacks<Object>, IEventListener, BoastPopup.BoastListener {

    /**
     * Loader ids and ViewPager page indexes at once: init adds the check-in view first and the
     * gift box view second, so position and loader id match in onPageSelected.
     */
    public static final int CHECK_IN = 0;
    public static final int GIFT_BOX = 1;

    /**
     * Request codes used both for login results in onFragmentResult and as mHandler message codes;
     * REQUEST_ACCOUNT_REFRESH and REQUEST_UI_REFRESH are also stored in mType to tell the check-in
     * view whether a user is logged in.
     */
    public static final int REQUEST_ACCOUNT_REFRESH = 101;
    public static final int REQUEST_UI_REFRESH = 102;
    public static final int REQUEST_CHECK_IN = 103;
    public static final int REQUEST_CHECKIN_UI_REFRESH = 104;

    private static final int POPUP_VIP_INSTALLCOMPLETE = 0;
    private static final int POPUP_VIP_TYPE_RUN_APK_DOWNLOAD_COMPLETE = 1;

    private final int resource = R.layout.view_event_main_layout;

    private View view;

    private ViewPager mViewPager;
    private TitleBar mTitleBar;

    private ViewPagerMoreAdapter mViewPagerMoreAdapter;

    private ArrayList<BaseFrameLayout> mLayouts;

    private FrameLayout mTitleBarLayout;
    private SlidingTabLayout mPagerSlidingTabStrip;

    private EventCheckInView checkInView;
    private EventGiftBoxView giftBoxView;

    private IEventListener iEventListener;
    private FriendSharePopup friendSharePopup;
    private Bundle mBundle;

    /**
     * Static, so it is shared by every instance of this fragment; checkInLogin writes it and
     * onLoadFinished passes it to checkInView.setInit.
     */
    public static int mType;
    private int mBoastType;
    /**
     * Stays -1 until the first check-in response is parsed in onLoadFinished.
     */
    private int mHaveKongCount = -1;
    /**
     * Set once the check-in or gift box data has loaded; requestLoader skips a load while its flag
     * is true, so switching tabs does not refetch.
     */
    private boolean isCheckIn = false;
    private boolean isGiftBox = false;
    private boolean isShop = false;
    private boolean isKakao = false;
    /**
     * Read from the fragment arguments; when true, the game slot popup opens once after the first
     * check-in load and the flag is cleared.
     */
    private boolean isShowGameSlot = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The two tab views are built here, before any view exists, so the loader callbacks and
        // init can refer to them later.
        super.onCreate(savedInstanceState);

        mLayouts = new ArrayList<BaseFrameLayout>();
        checkInView = new EventCheckInView(getActivity());
        checkInView.setOnEventInfoListener(this);
        giftBoxView = new EventGiftBoxView(getActivity());
        giftBoxView.setOnBoastListener(this);

        mBundle = getArguments();
        if (mBundle != null) {
            isShowGameSlot = mBundle.getBoolean("isShowGameSlot");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tabs are not built here; init runs only after the attendance data has been fetched
        // off the UI thread.
        view = inflater.inflate(R.layout.view_event_main_layout, container, false);

        showProgressDialog();
        // The thread keeps the host, as getActivity() is null once the user has left.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every failure in the fetch is swallowed, so init still runs and the tabs
                    // appear with whatever data the cache already holds.
                    getAttendInfo();
                } catch (Exception e) {

                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        // The progress dialog is hidden first, but init is skipped if the fragment
                        // has been detached, since init needs getActivity and the resources.
                        if (getActivity() == null) return;
                        init();
                    }
                });
            }
        }).start();

        return view;
    }

    //출석판 이미지 받아 오기
    private void getAttendInfo() throws Exception {
        AttendEventRequest request = new AttendEventRequest();
        request.getParams.put("req", "request_attendancebook");
        request.getParams.put("device_id", AdvertisingHelper.getDeviceID(getActivity()));
        request.getParams.put("device_ad_id", AdvertisingHelper.getAdId(getActivity(), false));
        request.getParams.put("user_idx", AccountManager.getUserId(getActivity()));

        // Runs on the worker thread that onCreateView starts; a null payload clears the cached
        // book, while a non-"0" result_set leaves the cache untouched.
        AttendEventResponse.ResponseAttendanceBook ab = (AttendEventResponse.ResponseAttendanceBook) PTSSession.sendPacket("https://events.example:201/pts_sns/attend_event", new Packet<>(request)).getData();
        if (ab != null) {
            if ("0".equals(ab.result_set) == true) {
                // 요청 성공

                // 출석 체크 데이터 저장
                Pref.save(getActivity(), "pref_int_attend_count", ab.aitems.count);
                // 이벤트 박스 데이터 저장
                Packet<AttendEventResponse.ResponseAttendanceBook> packet = new Packet<>(ab);
                // The whole response is cached so other screens can rebuild the board without a
                // network call.
                Pref.save(getActivity(), "pref_class_attendbook", packet);
                // 출석판 만들기

                AttendDB attendDB = new AttendDB(getActivity());
                // The stored date and the new date are compared on their first six characters, the
                // year and month; a different value, or no stored value, deletes every cached day
                // image.
                String attend_date = (String) Pref.load(getActivity(), "pref_str_attend_book_date");
                // 출석판 날짜로 판가름한다. (yyyymm)
                // 출석판 날짜가 변경되면 이미지 모두 삭제한다.
                if (attend_date != null && attend_date.length() >= 6) {
                    // 저장한 출석판 날짜
                    attend_date = attend_date.substring(0, 6);
                }
                String dfs_date = ab.attendance_book.date.substring(0, 6);
                if (attend_date == null || attend_date.equals(dfs_date) == false) {
                    attendDB.deleteAllImage();
                }
                // 출석판 날짜 저장
                Pref.save(getActivity(), "pref_str_attend_book_date", ab.attendance_book.date);
                // Slot i holds the image key for day i+1, up to day 31; a null slot means that day
                // has no image.
                final String[] sImages = {ab.attendance_book.d1, ab.attendance_book.d2, ab.attendance_book.d3, ab.attendance_book.d4, ab.attendance_book.d5
                        , ab.attendance_book.d6, ab.attendance_book.d7, ab.attendance_book.d8, ab.attendance_book.d9, ab.attendance_book.d10
                        , ab.attendance_book.d11, ab.attendance_book.d12, ab.attendance_book.d13, ab.attendance_book.d14, ab.attendance_book.d15
                        , ab.attendance_book.d16, ab.attendance_book.d17, ab.attendance_book.d18, ab.attendance_book.d19, ab.attendance_book.d20
                        , ab.attendance_book.d21, ab.attendance_book.d22, ab.attendance_book.d23, ab.attendance_book.d24, ab.attendance_book.d25
                        , ab.attendance_book.d26, ab.attendance_book.d27, ab.attendance_book.d28, ab.attendance_book.d29, ab.attendance_book.d30
                        , ab.attendance_book.d31};

                // 출석 날짜의 이벤트 박스의 이미지 url
                String[] sImageUrls = {ab.aitems.d1, ab.aitems.d2, ab.aitems.d3, ab.aitems.d4, ab.aitems.d5
                        , ab.aitems.d6, ab.aitems.d7, ab.aitems.d8, ab.aitems.d9, ab.aitems.d10
                        , ab.aitems.d11, ab.aitems.d12, ab.aitems.d13, ab.aitems.d14, ab.aitems.d15
                        , ab.aitems.d16, ab.aitems.d17, ab.aitems.d18, ab.aitems.d19, ab.aitems.d20
                        , ab.aitems.d21, ab.aitems.d22, ab.aitems.d23, ab.aitems.d24, ab.aitems.d25
                        , ab.aitems.d26, ab.aitems.d27, ab.aitems.d28, ab.aitems.d29, ab.aitems.d30
                        , ab.aitems.d31};

                // The archive URL from the last successful unzip; a matching URL skips the
                // download.
                String old_ts = (String) Pref.load(getActivity(), "pref_str_attend_book_image_all_url");

                // 전체 이미지 압축 파일이 바뀌었으면 받아서 DB 갱신
                if (ab.attendance_book.total != null
                        && ab.attendance_book.total.equals(old_ts) == false
                        && fileDownloadAndUnZip(ab.attendance_book.total)) {
                    // The folder that fileDownloadAndUnZip extracts into, where each day image is
                    // named by its day number and the background is bg.png.
                    String PATH_DATA = Environment.getExternalStorageDirectory() + "/data/" + getActivity().getPackageName() + "/attendance";
                    final File file = new File(PATH_DATA);

                    // With a new archive, all day images are dropped before the extracted files
                    // are inserted.
                    attendDB.deleteAllImage();

                    // 백그라운드 이미지 받기
                    if (ab.attendance_book.bg_img != null && attendDB.isAttendanceBackGroundExist(ab.attendance_book.bg_img) == false) {
                        byte[] image;
                        image = BitmapHelper.imageToFilePath(PATH_DATA + "/bg.png");
                        attendDB.deleteAttendanceBackGroundImage();
                        if (image != null) {
                            attendDB.insertAttendanceBakGroundImage(image, ab.attendance_book.bg_img);
                        }
                    }
                    // 받은 이미지로 DB 갱신
                    int index = 1;
                    for (String s : sImages) {
                        if (s == null) {
                            // 출석 이미지 없음...
                        } else if (attendDB.isAttendImageExist(index, s) == false) {
                            byte[] image;
                            image = BitmapHelper.imageToFilePath(PATH_DATA + "/" + index + ".png");
                            if (image != null) {
                                attendDB.insertImage(String.valueOf(index), image, s);
                            }
                        }
                        index++;
                    }

                    // The extracted files are removed once their bytes are in the DB.
                    deleteRecursive(file);

                    // The URL is saved only after a successful unzip, so a failed download is
                    // retried on the next visit.
                    Pref.save(getActivity(), "pref_str_attend_book_image_all_url", ab.attendance_book.total);
                }

                // 백그라운드 이미지 받기
                if (ab.attendance_book.bg_img != null && attendDB.isAttendanceBackGroundExist(ab.attendance_book.bg_img) == false) {
                    attendDB.deleteAttendanceBackGroundImage();
                    Bitmap bitmap = ImageManager3.getInstance(getActivity()).getBitmap(ab.attendance_book.bg_img, true);
                    if (bitmap != null) {
                        attendDB.insertAttendanceBakGroundImage(BitmapHelper.bitmapToByteArray(bitmap) , ab.attendance_book.bg_img);
                        bitmap.recycle();
                    }
                }

                // 받은 이미지로 DB 갱신
                int index = 1;
                for (String s : sImages) {
                    if (s != null) {
                        // A day whose stored key differs from the new one has its old row deleted
                        // before the new bitmap is stored; a null bitmap leaves the day empty.
                        if (attendDB.isAttendImageExist(index, s) == false) {
                            // 이전 이미지를 삭제한다.
                            attendDB.deleteAttendImage(String.valueOf(index));
                            Bitmap bitmap = ImageManager3.getInstance(getActivity()).getBitmap(s, true);
                            if (bitmap != null) {
                                attendDB.insertImage(String.valueOf(index), BitmapHelper.bitmapToByteArray(bitmap), s);
                                bitmap.recycle();
                            }
                        }
                        /**
                         * 이벤트 보상이 있으면 attendance 의 boolean 변수 true, 없으면 false
                         */
                        if (sImageUrls[index - 1] != null) {
                            attendDB.updateAttendance(index, true);
                        } else {
                            attendDB.updateAttendance(index, false);
                        }
                        attendDB.isAttendance(index);
                    }
                    index++;
                }
            }
        } else {
            Pref.save(getActivity(), "pref_class_attendbook", null);
        }
    }

    /**
     * Children are deleted before their parent, since a directory can only be deleted once it is
     * empty.
     */
    public static void deleteRecursive(File fileOrDir) {
        if (fileOrDir.isDirectory()) {
            for (File child : fileOrDir.listFiles())
                deleteRecursive(child);
        }

        fileOrDir.delete();
    }

    // 파일 다운로드 및 압축 풀기
    private boolean fileDownloadAndUnZip(String s) {

        try {

            URL myFileUrl = null;

            myFileUrl = new URL(s);

            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            int len = conn.getContentLength();

            // The read buffer is sized from the response's Content-Length header and reused for
            // each chunk.
            byte[] tmpByte = new byte[len];
            InputStream is = conn.getInputStream();

            String PATH_DATA = Environment.getExternalStorageDirectory() + "/data/" + getActivity().getPackageName() + "/apk_download";
            File file = new File(PATH_DATA);

            if (file.exists() == false) {
                file.mkdir();
            }

            String filePath = PATH_DATA + "/attendance.zip";
            File f = new File(filePath);

            // 이전 파일 있으면 삭제
            if (f.exists() == true) {
                // An older zip is deleted first so the new download replaces it whole.
                f.delete();
            }
            FileOutputStream fos = new FileOutputStream(f);

            for (; ; ) {
                int cnt = is.read(tmpByte);
                // A read count of zero or less ends the copy; the streams and the connection are
                // then closed before unzipping.
                if (cnt <= 0) {
                    break;
                }
                fos.write(tmpByte, 0, cnt);
            }

            is.close();
            fos.close();
            conn.disconnect();

            ZipFile zipFile = new ZipFile(f);
            String PATH_DATA2 = Environment.getExternalStorageDirectory() + "/data/" + getActivity().getPackageName() + "/attendance";

            File file2 = new File(PATH_DATA2);

            if (file2.exists() == false) {
                file2.mkdir();
            }
            // unzip
            zipFile.setFileNameCharset("euc-kr");
            // Extraction is refused outright if any entry would land outside the attendance
            // folder.
            if (!isEntriesInside(zipFile, file2)) {
                return false;
            }
            zipFile.extractAll(file2.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Resolves each entry against destDir to a canonical path and requires it to start with
     * destDir's canonical path plus a separator, or to be destDir itself. For example, "3.png"
     * becomes destDir/3.png and passes, while "../3.png" resolves to destDir's parent and fails. A
     * null header list passes.
     */
    private static boolean isEntriesInside(ZipFile zipFile, File destDir) throws Exception {
        String destPath = destDir.getCanonicalPath() + File.separator;
        List headers = zipFile.getFileHeaders();
        if (headers == null) {
            return true;
        }
        for (Object o : headers) {
            String name = ((FileHeader) o).getFileName();
            String entryPath = new File(destDir, name).getCanonicalPath();
            if (!entryPath.startsWith(destPath) && !(entryPath + File.separator).equals(destPath)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a title bar whose left button acts as the system back key, then adds it to the
     * title_layout container.
     */
    public void initTitle() {

        mTitleBar = new TitleBar(getActivity());
        mTitleBar.setTitleName(getString(R.string.event_box));
        mTitleBar.showLine();
        mTitleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {

            @Override
            public void onRightAction() {
            }

            @Override
            public void onLeftAction() {

                getActivity().onBackPressed();

            }
        });

        mTitleBarLayout = (FrameLayout) view.findViewById(R.id.title_layout);

        mTitleBarLayout.addView(mTitleBar);

    }

    /**
     * Runs on the UI thread after the attendance fetch, and again on each REQUEST_UI_REFRESH
     * message.
     */
    public void init() {
        initTitle();

        mLayouts = new ArrayList<BaseFrameLayout>();
        mLayouts.add((BaseFrameLayout) checkInView);
        mLayouts.add((BaseFrameLayout) giftBoxView);

        mViewPagerMoreAdapter = new ViewPagerMoreAdapter(mLayouts);
        mViewPager = (ViewPager) view.findViewById(R.id.event_viewpager);

        mViewPager.setAdapter(mViewPagerMoreAdapter);
        mViewPager.setCurrentItem(0);
        // A limit of 2 keeps both tab views alive while swiping, so a loaded tab keeps its
        // content.
        mViewPager.setOffscreenPageLimit(2);

        mPagerSlidingTabStrip = (SlidingTabLayout) view.findViewById(R.id.title_tabs);
        mPagerSlidingTabStrip.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        mPagerSlidingTabStrip.setSelectedIndicatorColors(getResources().getColor(R.color.default_red_color));

        mPagerSlidingTabStrip.setDistributeEvenly(true);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // The listener is set on the tab strip, which forwards page changes to onPageSelected.
        mPagerSlidingTabStrip.setOnPageChangeListener(this);

        // Passing true loads the check-in data only when it has not loaded yet.
        checkInLogin(true);

    }

    /**
     * Records in mType whether a login exists, then starts the check-in load. With isRefresh true
     * the load is gated by isCheckIn; with false it always starts.
     */
    public void checkInLogin(boolean isRefresh) {
        if (AccountManager.checkLogin(getActivity()) != null) {
            mType = REQUEST_ACCOUNT_REFRESH;
        } else {
            mType = REQUEST_UI_REFRESH;
        }

        if (isRefresh) {
            requestLoader(isCheckIn, CHECK_IN, null);
        } else {
            requestLoader(isRefresh, CHECK_IN, null);
        }

    }

    /**
     * Reached through onEvent(300): a logged-in user gets init rebuilt, while others see the login
     * selector, whose result comes back in onFragmentResult as REQUEST_CHECKIN_UI_REFRESH.
     */
    public void NotLogin() {
        AccountManager accountManager = new AccountManager();

        if (accountManager.isLogined(getActivity()) == true) {
            mHandler.sendEmptyMessage(REQUEST_UI_REFRESH);
        } else {
            // Login Show
            accountManager.showLoginSelector(getActivity(), REQUEST_CHECKIN_UI_REFRESH);
        }
    }

    /**
     * Posting to this handler defers init or the check-in reload to a later turn of the main loop
     * instead of running them inside the caller.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == REQUEST_UI_REFRESH) {
                init();
            } else if (msg.what == REQUEST_CHECK_IN) {
                checkInLogin(false);
            }
            return false;
        }
    });

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {

        // A login result under REQUEST_CHECKIN_UI_REFRESH becomes REQUEST_CHECK_IN, which forces a
        // fresh check-in load through checkInLogin(false).
        if (requestCode == REQUEST_ACCOUNT_REFRESH) {
            mHandler.sendEmptyMessage(REQUEST_UI_REFRESH);
        } else if (requestCode == REQUEST_CHECKIN_UI_REFRESH) {
            mHandler.sendEmptyMessage(REQUEST_CHECK_IN);
        }


        super.onFragmentResult(requestCode, resultCode, data);
    }

    /**
     * A true isCheckRequest means the data has already been loaded and nothing happens; otherwise
     * initLoader starts loader cmd with bundle, unless one with that id already exists.
     */
    public void requestLoader(boolean isCheckRequest, int cmd, Bundle bundle) {
        if (!isCheckRequest) {
            getLoaderManager().initLoader(cmd, bundle, this);
        }
    }

    /**
     * Unlike requestLoader, this drops any loader with this id and always fetches again.
     */
    public void restartLoader(int cmd) {
        getLoaderManager().restartLoader(cmd, null, this);
    }

    @Override
    public void onLoaderReset(Loader<Object> arg0) {

    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // The dialog shown here is hidden at the end of onLoadFinished, including the null-data
        // path.
        showProgressDialog();
        return new EventBoxLoader(getActivity(), id, args);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        try {
            // Destroying the finished loader lets the next initLoader with the same id create a
            // new loader and fetch again, instead of handing back this result.
            getLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {

        }

        // A null result is treated as a network failure: a toast is shown and nothing is updated
        // or flagged, so the load can be retried.
        if (data == null) {
            Toast.makeText(getActivity(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
            hideProgressDialog();
            return;
        }

        switch (loader.getId()) {
            case CHECK_IN:
                AttendEventResponse.ResponseMyCoupon res = (AttendEventResponse.ResponseMyCoupon) data;
                if (res != null) {
                    // The coupon field must parse as an integer.
                    mHaveKongCount = Integer.parseInt(res.coupon);
                    checkInView.setInit(mType, res);
                    isCheckIn = true;
                    // This is where the isShowGameSlot argument opens the game slot popup, after
                    // the first check-in data arrives.
                    if (isShowGameSlot == true) {
                        onEvent(100);
                        isShowGameSlot = false;
                    }

                }
                break;
            case GIFT_BOX:
                AttendEventResponse.ResponseGiftLogList giftBoxRes = (AttendEventResponse.ResponseGiftLogList) data;
                giftBoxView.setEventGiftBox(giftBoxRes);
                isGiftBox = true;
                break;
            // Loader 3 is started by each share choice in requestFriendRecommend; a "0" result
            // starts a new check-in load.
            case 3:
                String sResult = (String) data;
                if (sResult.equals("0")) {
                    requestLoader(false, CHECK_IN, null);
                }
                isKakao = true;
                break;
            // Loader 11 is started by OnBoast with the gift's log index and date. Results "0" and
            // "1000" each show their own toast, and the image is sent with the mBoastType saved
            // when the loader was requested.
            case 11:
                String sResult2 = (String) data;
                if (sResult2.equals("0")) {
                    Toast.makeText(getActivity(), getString(R.string.boast_get_point), Toast.LENGTH_SHORT).show();
                } else if (sResult2.equals("1000")) {
                    Toast.makeText(getActivity(), getString(R.string.boast_already_get_point), Toast.LENGTH_SHORT).show();
                }
                BoastApp.boastSendImage(getActivity(), mBoastType);
                break;
        }

        hideProgressDialog();
    }

    @Override
    public void onEvent(int cmd) {
        switch (cmd) {
            case 100:
                GameSlotPopup.showPopup(getActivity(), new IEventListener() {
                    @Override
                    public void onIEvent(int cmd, GiftItem giftItem) {
                        switch (cmd) {
                            // Codes 101 and 106 close the slot popup and open the boast popup for
                            // the won item; choosing a target there starts loader 11.
                            case 101:
                            case 106:
                                GameSlotPopup.closePopup(getActivity());
                                BoastPopup.showPopup(getActivity(), giftItem, new BoastPopup.BoastListener() {
                                    @Override
                                    public void OnBoast(int where, GiftItem giftItem) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("log_idx", giftItem.idx);
                                        bundle.putString("wdate", giftItem.wdate);
                                        requestLoader(false, 11, bundle);
                                        mBoastType = where;
                                    }
                                });
                                break;
                            // Codes 102 and 107 switch to the gift box tab and load its list with
                            // isCheckRequest false, so the list loads even when it was already
                            // shown once.
                            case 102:
                            case 107:
                                GameSlotPopup.closePopup(getActivity());
                                mViewPager.setCurrentItem(GIFT_BOX);
                                requestLoader(false, GIFT_BOX, null);
                                break;
                            case 333:
                                NotKongPointPopup.closePopup(getActivity());
                                requestRecommendApp();
                                break;
                            case 222:
                                NotKongPointPopup.closePopup(getActivity());
                                requestVip();
                                break;
                            case 111:
                                NotKongPointPopup.closePopup(getActivity());
                                requestFriendRecommend();
                                break;
                            // Opens the point popup from inside the slot popup; any of its choices
                            // also sets isShop.
                            case 444:
                                NotKongPointPopup.showPopup(getActivity(), new IEventListener() {
                                    @Override
                                    public void onIEvent(int cmd, GiftItem link) {
                                        isShop = true;
                                        switch (cmd) {
                                            case 2:
                                                NotKongPointPopup.closePopup(getActivity());
                                                requestRecommendApp();
                                                break;
                                            case 3:
                                                NotKongPointPopup.closePopup(getActivity());
                                                requestVip();
                                                break;
                                            case 4:
                                                NotKongPointPopup.closePopup(getActivity());
                                                requestFriendRecommend();
                                                break;
                                        }
                                    }
                                });
                                break;
                            // Forces a fresh check-in load so the view shows the new state after a
                            // spin.
                            case 555:
                                restartLoader(CHECK_IN);
                                break;
                        }
                    }
                });
                break;
            case 200:
                // Codes 2, 3 and 4 from this popup each close it and open one of the same three
                // flows as in the slot popup.
                NotKongPointPopup.showPopup(getActivity(), new IEventListener() {
                    @Override
                    public void onIEvent(int cmd, GiftItem link) {
                        switch (cmd) {
                            case 2:
                                NotKongPointPopup.closePopup(getActivity());
                                requestRecommendApp();
                                break;
                            case 3:
                                NotKongPointPopup.closePopup(getActivity());
                                requestVip();
                                break;
                            case 4:
                                NotKongPointPopup.closePopup(getActivity());
                                requestFriendRecommend();
                                break;
                        }
                    }
                });
                break;
            case 300:
                NotLogin();
                break;
        }
    }

    /**
     * Requests a recommended app list and shows it in a popup; the result arrives as msg.obj on a
     * Handler made here on the main thread.
     */
    public void requestRecommendApp() {
        showProgressDialog();
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    hideProgressDialog();
                    VipPacket.VIP_TOTAL_AD_ITEM vip_ad_item = (VipPacket.VIP_TOTAL_AD_ITEM) msg.obj;
                    if (vip_ad_item != null) {
                        // A response without an ad item shows the same "no recommended app" toast
                        // as a null response.
                        if (vip_ad_item.vipAdItem == null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), R.string.recommand_app_not_exist, Toast.LENGTH_SHORT).show();
                                }
                            });

                            return;
                        }

                        VipPopup vipPopup = new VipPopup();
                        vipPopup.showVipRelationPopup(getActivity(), vip_ad_item.vipAdItem, 900, getAdHeight());
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), R.string.recommand_app_not_exist, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };

        VipHelper.requestRecommandAdList(getActivity(), 0, handler);

    }


    /**
     * Sets the shared title, preview link and text before showing the picker, so every share
     * target sends the same content.
     */
    public void requestFriendRecommend() {

        FriendSharePopup popup = new FriendSharePopup();

        ShareApps.setThemeTitleUrl(getString(R.string.share_facebook_title));
        ShareApps.setThemePreviewUrl(getString(R.string.app_download_link));
        ShareApps.shareText(getActivity().getString(R.string.share_pts_desc), ShareApps.SHARE_RECOMMAND_ROULLET);
        popup.showPopup((BaseActivity) getActivity(), getString(R.string.friend_recommend_content), new IEventListener() {

            @Override
            public void onIEvent(int cmd, GiftItem link) {
                switch (cmd) {
                    // Each choice starts loader 3, whose result is handled in onLoadFinished, and
                    // opens its share target; 900 opens the share fragment instead.
                    case 901:
                        requestLoader(false, 3, null);
                        ShareApps.shareKakaoTalk(getActivity());
                        break;
                    case 902:
                        requestLoader(false, 3, null);
                        ShareApps.shareMessage(getActivity());
                        break;
                    case 903:
                        requestLoader(false, 3, null);
                        ShareApps.shareTwitter(getActivity());
                        break;
                    case 904:
                        requestLoader(false, 3, null);
                        ShareApps.shareKakaoStory(getActivity());
                        break;
                    case 905:
                        requestLoader(false, 3, null);
                        ShareApps.shareBand(getActivity());
                        break;
                    case 906:
                        requestLoader(false, 3, null);
                        ShareApps.copyClipboard(getActivity());
                        break;
                    case 900:
                        requestLoader(false, 3, null);
                        startFragment(FacebookShareFragment.class, null);
                        break;
                }
            }
        });
    }

    /**
     * Like requestRecommendApp but uses the other ad list and popup code 800, and shows no toast
     * when the response is null.
     */
    public void requestVip() {
        showProgressDialog();
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                hideProgressDialog();
                VipPacket.VIP_TOTAL_AD_ITEM vip_ad_item = (VipPacket.VIP_TOTAL_AD_ITEM) msg.obj;
                if (vip_ad_item != null && vip_ad_item.vipAdItem != null) {
                    String nType = vip_ad_item.vipAdItem.ad_type;
                }
                if (vip_ad_item != null) {
                    VipPopup vipPopup = new VipPopup();
                    vipPopup.showVipRelationPopup(getActivity(), vip_ad_item.vipAdItem, 800, getAdHeight());
                }
            }

        };
        VipHelper.requestAdList(getActivity(), 0, handler);
    }

    @Override
    public void onIEvent(int cmd, GiftItem link) {

        switch (cmd) {
            case 333:
                NotKongPointPopup.closePopup(getActivity());
                requestRecommendApp();
                break;
            case 222:
                NotKongPointPopup.closePopup(getActivity());
                requestVip();
                break;
            case 111:
                NotKongPointPopup.closePopup(getActivity());
                requestFriendRecommend();
                break;
        }

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // The isCheckIn and isGiftBox flags make each tab load only the first time it is shown.
        switch (position) {
            case CHECK_IN:
                requestLoader(isCheckIn, CHECK_IN, null);
                break;
            case GIFT_BOX:
                requestLoader(isGiftBox, GIFT_BOX, null);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void OnBoast(int where, GiftItem link) {
        mBoastType = where;
        Bundle bundle = new Bundle();
        bundle.putString("log_idx", link.idx);
        bundle.putString("wdate", link.wdate);
        requestLoader(false, 11, bundle);
    }
}
