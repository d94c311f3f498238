/*
 * Keeps one process-wide UserInfo and routes every public call through it. init builds the
 * UserInfo and takes a one-off battery reading into it, the setters adjust its settings object,
 * and the offerwall screen, the point requests and the ad loaders all receive it. Before a
 * successful init, the activity and point calls show a not-initialized toast, the ad calls report
 * adNotFound, and the settings setters change nothing, so init must come first. Ad requests
 * reinitialize the shared ImageLoader and then hand the loaded AdItem to a popup helper, a banner
 * view or the caller's native listener.
 */
package com.eltetec.offerwall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.eltetec.offerwall.ad.ad_popup.AdPopupHelper;
import com.eltetec.offerwall.ad.banner.AdBannerView;
import com.eltetec.offerwall.ad.model.AdItem;
import com.eltetec.offerwall.ad.nativead.NativeAdHelper;
import com.eltetec.offerwall.ui.EltetecOfferwallActivity;
import com.eltetec.offerwall.ui.offerwall.OfferwallFrame;
import com.eltetec.offerwall.ui.offerwall.OfferwallView;
import com.eltetec.offerwall.data.UserInfo;
import com.eltetec.offerwall.utils.image.loader.ImageLoader;
import com.eltetec.offerwall.utils.image.loader.ImageLoaderConfig;
import com.eltetec.offerwall.utils.image.loader.ImageOptions;
import com.eltetec.offerwall.utils.image.util.DensityUtils;
import com.eltetec.offerwall.utils.loader.AdListener2;
import com.eltetec.offerwall.utils.loader.AdLoader2;
import com.eltetec.offerwall.utils.loader.EltetecAdBannerListener;
import com.eltetec.offerwall.utils.loader.EltetecAdNativeListener;
import com.eltetec.offerwall.utils.loader.EltetecAdPopupListener;
import com.eltetec.offerwall.utils.loader.EltetecOfferwallPointListener;
import com.eltetec.offerwall.utils.loader.PointLoader;
import com.eltetec.offerwall.utils.log.Logger2;
import com.eltetec.offerwall.utils.preference.PreferenceStore;

import java.util.Calendar;

public class EltetecOfferwall {
    private static final String TAG = EltetecOfferwall.class.getSimpleName();
    /**
     * Created lazily by getInstance on first call; nothing ever sets it back to null, so it lasts
     * for the process lifetime.
     */
    private static EltetecOfferwall instance;

    /**
     * Null until init succeeds with a non-empty appCode and uid, or until setuserInfo supplies
     * one; every request method reads it through this field or getUserInfo.
     */
    private UserInfo userInfo;

    /**
     * Set by getEltetecOfferwallView; each call replaces the previous view, so refreshOfferwall
     * only reaches the most recent one.
     */
    private OfferwallView offerwallView;
    private OfferwallFrame offerwallPanel;

    public static EltetecOfferwall getInstance() {
        if (instance == null) {
            instance = new EltetecOfferwall();
        }
        return instance;
    }

    /**
     * Copies one battery snapshot into userInfo. The combined string looks like
     * health:2,icon:0,level:80,plugged:USB,... where plug code 2 is rendered as USB by
     * getPluggedLabel. ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the
     * current state right away.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                try {
                    if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                        Logger2.error(TAG, "onReceive : battery changed");
                        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
                        int iconSmall = intent.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
                        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                        boolean present = intent.getExtras().getBoolean(BatteryManager.EXTRA_PRESENT);
                        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                        String technology = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
                        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
                        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

                        String batteryInfo =
                                "health:" + health +
                                ",icon:" + iconSmall +
                                ",level:" + level +
                                ",plugged:" + getPluggedLabel(plugged) +
                                ",present:" + present +
                                ",scale:" + scale +
                                ",status:" + status +
                                ",technology:" + technology +
                                ",temperature:" + temperature +
                                ",voltage:" + voltage;

                        // If there is no userInfo at this point, the snapshot is dropped but the
                        // receiver still unregisters below.
                        if (userInfo != null) {
                            userInfo.setBatteryInfo(batteryInfo);
                            userInfo.setBatteryPlugged(getPluggedLabel(plugged));
                            userInfo.setBatteryPresent(String.valueOf(present));
                        }
                        // Unregistering through the context handed to onReceive limits each
                        // registration to a single reading.
                        context.unregisterReceiver(this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Called from init only after userInfo exists, so the first delivery has an object to store
     * its values in.
     */
    private void registerBatteryReceiver(Context context) {
        try {
            if (batteryReceiver != null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
                context.registerReceiver(batteryReceiver, intentFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both appCode and uid must be non-empty; otherwise any earlier userInfo is kept unchanged and
     * only an error is logged. On success a fresh UserInfo replaces the old one, so settings
     * applied to the previous object do not carry over.
     */
    public void init(Context context, String appCode, String uid) {
        if (!TextUtils.isEmpty(appCode) && !TextUtils.isEmpty(uid)) {
            userInfo = new UserInfo(appCode, uid);
            userInfo.init(context);
            registerBatteryReceiver(context);
        } else {
            Logger2.error(TAG, "appCode or uid null");
        }
    }

    /**
     * Only updates an existing userInfo. For an empty uid or before init it returns false and
     * prints a reminder to stdout rather than through Logger2.
     */
    public boolean setUserId(String uid) {
        if (!TextUtils.isEmpty(uid) && userInfo != null) {
            userInfo.setUserId(uid);
            return true;
        }
        System.out.print("[Eltetec] Call the init(pubKey, userId) method again.");
        return false;
    }

    /**
     * Replaces the shared UserInfo directly, skipping the UserInfo.init and battery registration
     * that init performs; passing null makes later calls behave as before init.
     */
    public void setuserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as an application context, start
     * the screen. Without init it shows a toast whose text is looked up by resource name in the
     * host app's package.
     */
    public void startEltetecOfferwallActivity(Context context) {
        Logger2.info(TAG, "startEltetecOfferwallActivity");
        try {
            if (userInfo == null) {
                Toast.makeText(context, context.getResources().getIdentifier("eltetec_offerwall_not_init", "string", context.getPackageName()), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(context, EltetecOfferwallActivity.class);
                intent.putExtra("userInfo", userInfo);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Embeds the offerwall as a view instead of an activity and remembers it for refreshOfferwall.
     * userInfo is passed as is, even when it is still null before init.
     */
    public View getEltetecOfferwallView(Context context, EltetecOfferwallReqCloseListener closeListener) {
        offerwallView = new OfferwallView(context, userInfo, false);
        return offerwallView.createView(closeListener);
    }

    public View getEltetecOfferwallMiniView(Context context, EltetecMiniOfferwallListener eltetecOfferwallListener) {
        return null;
    }

    public boolean startContactActivity() {
        Logger2.error(TAG, "offerwallList null");
        return false;
    }

    /**
     * Does nothing until getEltetecOfferwallView has built a view.
     */
    public void refreshOfferwall() {
        Logger2.debug(TAG, "refreshOfferwall");
        if (offerwallView != null) {
            offerwallView.refresh();
        }
    }

    public void refreshOfferwallMini() {

    }

    /**
     * Builds a new PointLoader on each call; the result arrives through pointListener, not as a
     * return value.
     */
    public void getPoint(Context context, EltetecOfferwallPointListener pointListener) {
        if (userInfo == null) {
            Toast.makeText(context, context.getResources().getIdentifier("eltetec_offerwall_not_init", "string", context.getPackageName()), Toast.LENGTH_SHORT).show();
        } else {
            PointLoader pointLoader = new PointLoader(context, pointListener);
            pointLoader.requestPoint(getUserInfo());
        }
    }

    /**
     * The amount is passed to PointLoader unchecked, so zero or negative values reach it as given.
     */
    public void usePoint(Context context, int usePoint, EltetecOfferwallPointListener pointListener) {
        if (userInfo == null) {
            Toast.makeText(context, context.getResources().getIdentifier("eltetec_offerwall_not_init", "string", context.getPackageName()), Toast.LENGTH_SHORT).show();
        } else {
            PointLoader pointLoader = new PointLoader(context, pointListener);
            pointLoader.usePoint(getUserInfo(), usePoint);
        }
    }

    public void setBirth(String birth) {

    }

    public void setGender(int gender) {

    }

    public void setOneStoreOnly(String oneStoreOnly) {

    }

    /**
     * Before init, the exception from the null userInfo is caught and printed and no setting
     * changes.
     */
    public void setOrientation(boolean isLock) {
        try {
            // Popup offerwall types (3 and 4) always lock the orientation.
            if (userInfo.getSettings().getOfferwallType() == 3 || userInfo.getSettings().getOfferwallType() == 4) {
                userInfo.getSettings().setOrientation(true);
            } else {
                userInfo.getSettings().setOrientation(isLock);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like setOrientation: types 3 and 4 always store false, so setTitleVisible(true) on a
     * type-3 offerwall still hides the title.
     */
    public void setTitleVisible(boolean visibility) {
        try {
            if (userInfo.getSettings().getOfferwallType() == 3 || userInfo.getSettings().getOfferwallType() == 4) {
                userInfo.getSettings().setTitleVisible(false);
            } else {
                userInfo.getSettings().setTitleVisible(visibility);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike setOrientation, this setter and the two after setOfferwallType check userInfo and its
     * settings first, so before init they silently do nothing.
     */
    public void setTabType(boolean type) {
        try {
            if (userInfo != null && userInfo.getSettings() != null) {
                userInfo.getSettings().setTabType(type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Choosing type 3 or 4 immediately locks orientation and hides the title, overwriting earlier
     * setOrientation or setTitleVisible calls. Switching back to another type does not restore
     * those two values.
     */
    public void setOfferwallType(int type) {
        try {
            if (userInfo != null && userInfo.getSettings() != null) {
                userInfo.getSettings().setOfferwallType(type);
                if(type == 3 || type == 4){
                    userInfo.getSettings().setOrientation(true);
                    userInfo.getSettings().setTitleVisible(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOfferwallFullScreen(boolean isFullScreen){
        try {
            if (userInfo != null && userInfo.getSettings() != null) {
                userInfo.getSettings().setFullScreen(isFullScreen);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShowPermissionPopup(boolean isShow){
        try {
            if (userInfo != null && userInfo.getSettings() != null) {
                userInfo.getSettings().setShowPermissionPopup(isShow);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This setter and setShowMoveTopButton have no null check; before init the exception is caught
     * and printed and the value is not stored.
     */
    public void setShowOfferwallProgress(boolean visibility) {
        try {
            userInfo.getSettings().setShowOfferwallProgress(visibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShowMoveTopButton(boolean visibility) {
        try {
            userInfo.getSettings().setShowMoveTopButton(visibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the popup only if the date stored under offerwall_ad_popup_date is not today. Both
     * timestamps are truncated to local midnight, so a stored 09:15 and a current 22:40 on the
     * same day both become 00:00, compare equal, and the ad is skipped. The default 0L maps to the
     * epoch date, which does not match a present-day date, so the load goes ahead.
     */
    public void startOpenAd(Context context, EltetecAdPopupListener listener, String type) {
        long updateDate =
                PreferenceStore.getInstance().getLong(context, "offerwall_ad_popup_date", 0L);
        Calendar previousDate = Calendar.getInstance();
        previousDate.setTimeInMillis(updateDate);
        previousDate.set(Calendar.HOUR_OF_DAY, 0);
        previousDate.set(Calendar.MINUTE, 0);
        previousDate.set(Calendar.SECOND, 0);
        previousDate.set(Calendar.MILLISECOND, 0);

        Calendar currentDate = Calendar.getInstance();
        currentDate.set(Calendar.HOUR_OF_DAY, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.SECOND, 0);
        currentDate.set(Calendar.MILLISECOND, 0);

        // The popup is shown at most once per day.
        if (previousDate.equals(currentDate)) {
            Logger2.error(TAG, "startOpenAd : calendar equal");
            listener.adNotFound();
        } else {
            startClosePopup(context, listener, type);
        }
    }

    /**
     * Skips the once-per-day date check of startOpenAd and always attempts the load.
     */
    public void startCloseAd(Context context, EltetecAdPopupListener listener, String type) {
        startClosePopup(context, listener, type);
    }

    /**
     * Shared by both popup entry points. type is sent to the loader and also decides which image
     * the returned item must carry.
     */
    private void startClosePopup(final Context context, final EltetecAdPopupListener listener, final String type) {
        if (!hasUserCredentials()) {
            listener.adNotFound();
            return;
        }

        Logger2.error(TAG, "startCloseAd : start close popup");
        initImageLoader(context);
        try {
            AdLoader2 adLoader = new AdLoader2(context, new AdListener2() {
                @Override public void onAdReceived(AdItem item) {
                    Logger2.info(TAG, "startAdPopup : onReceive!!");
                    // An item is accepted only with a non-empty app key plus an open image for
                    // type close, or a close image for type open; any other type, including null
                    // or empty, ends in adNotFound.
                    if (!TextUtils.isEmpty(type) && item != null && !TextUtils.isEmpty(item.getAppKey()) && ((type.equals("close") && !TextUtils.isEmpty(item.getOpenImage())) || (type.equals("open") && !TextUtils.isEmpty(item.getCloseImage())))) {
                        Logger2.debug(TAG, "aditem : " + item.toString());

                        // The flag is true for every type except close, so an open request passes
                        // true.
                        AdPopupHelper adPopupHelper = new AdPopupHelper(context, item, !type.equals("close"), listener);
                        adPopupHelper.show();
                    } else {
                        listener.adNotFound();
                    }
                }

                @Override public void onAdNotFound() {
                    Logger2.error(TAG, "ad not found");
                    listener.adNotFound();
                }
            });

            adLoader.loadAd(getUserInfo(), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the popup loader, but it requires type banner and a non-empty banner image
     * before creating the AdBannerView and showing it with show2.
     */
    public void getBannerAd(final Context context, final EltetecAdBannerListener listener, final String type) {
        if (!hasUserCredentials()) {
            listener.adNotFound();
            return;
        }
        initImageLoader(context);
        try {
            AdLoader2 adLoader = new AdLoader2(context, new AdListener2() {
                @Override public void onAdReceived(AdItem item) {
                    Logger2.info(TAG, "getBannerAd : onReceive!!");
                    if (!TextUtils.isEmpty(type) && type.equals("banner") && item != null && !TextUtils.isEmpty(item.getAppKey()) && !TextUtils.isEmpty(item.getBannerImage())) {
                        Logger2.debug(TAG, "aditem : " + item.toString());

                        AdBannerView adBannerView = new AdBannerView(context, item, listener);
                        adBannerView.show2();
                    } else {
                        listener.adNotFound();
                    }
                }

                @Override public void onAdNotFound() {
                    Logger2.error(TAG, "ad not found");
                    listener.adNotFound();
                }
            });

            adLoader.loadAd(getUserInfo(), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders nothing itself: an item that passes the checks (type native and a non-empty app key)
     * goes to listener.onReceive, and it can later be passed to nativeClick.
     */
    public void getNativeAd(final Context context, final EltetecAdNativeListener listener, final String type) {
        if (!hasUserCredentials()) {
            listener.adNotFound();
            return;
        }
        initImageLoader(context);

        try {
            AdLoader2 adLoader = new AdLoader2(context, new AdListener2() {
                @Override public void onAdReceived(AdItem item) {
                    Logger2.info(TAG, "getNativeAd : onReceive!!");
                    if (!TextUtils.isEmpty(type) && type.equals("native") && item != null && !TextUtils.isEmpty(item.getAppKey())) {
                        Logger2.debug(TAG, "aditem : " + item.toString());

                        listener.onReceive(item);
                    } else {
                        listener.adNotFound();
                    }
                }

                @Override public void onAdNotFound() {
                    Logger2.error(TAG, "ad not found");
                    listener.adNotFound();
                }
            });

            adLoader.loadAd(getUserInfo(), type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs only an item with a non-empty app key and does not check init; any other item reports
     * onClickResult(false) without creating a helper.
     */
    public void nativeClick(Context context, AdItem item, EltetecAdNativeListener listener) {
        if (item != null && !TextUtils.isEmpty(item.getAppKey())) {
            NativeAdHelper nativeAdHelper = new NativeAdHelper(context, listener);
            nativeAdHelper.show(item);
        } else {
            listener.onClickResult(false);
        }
    }

    /**
     * True only when userInfo exists and both the app code and the user id are non-empty; a
     * UserInfo with an empty user id, for example, fails.
     */
    private boolean hasUserCredentials() {
        if (getUserInfo() == null) {
            return false;
        }
        return !(TextUtils.isEmpty(getUserInfo().getAppCode()) || TextUtils.isEmpty(getUserInfo().getUserId()));
    }

    /**
     * Runs on every ad request and reinitializes the shared ImageLoader with a memory-only cache
     * and RGB_565 bitmaps, which take two bytes per pixel instead of the four used by ARGB_8888.
     */
    private void initImageLoader(Context context) {
        ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder().cacheOnDisk(false).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        ImageLoaderConfig imageLoaderConfig = new ImageLoaderConfig.ImageLoaderConfigBuilder(context).defaultOptions(imageOptions).limit(DensityUtils.dpToPx(context, 512)).limit(6).build();

        ImageLoader.getInstance().init(imageLoaderConfig);
    }

    /**
     * Maps BatteryManager plug codes: 1 (BATTERY_PLUGGED_AC) becomes AC, 2 (BATTERY_PLUGGED_USB)
     * becomes USB, and anything else, including the default 0 when the extra is missing, becomes
     * Unknown.
     */
    private String getPluggedLabel(int plugValue) {
        if (plugValue == 1) {
            return "AC";
        } else if (plugValue == 2) {
            return "USB";
        } else {
            return "Unknown";
        }
    }
}
