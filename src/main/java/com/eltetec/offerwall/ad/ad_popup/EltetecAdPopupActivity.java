/*
 * Shows an ad popup for one AdItem, in either open mode or close mode, and reports the user's
 * choice to the rest of the app by broadcast. onCreate restores the item and mode, applies the
 * user config's full-screen and orientation settings, picks a layout, sizes the ad image to the
 * screen and wires the buttons. The negative button and the close area broadcast and finish; the
 * image and join button go through requestPermission, whose two paths (the permission screen's
 * result in onActivityResult, or the checker's resultListener) meet in proceedWithAd, which starts
 * the ad request, broadcasts and finishes.
 */
package com.eltetec.offerwall.ad.ad_popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.ad.AdAttpLauncher;
import com.eltetec.offerwall.ad.model.AdItem;
import com.eltetec.offerwall.data.UserInfo;
import com.eltetec.offerwall.ui.BaseActivity;
import com.eltetec.offerwall.ui.EltetecPermissionActivity;
import com.eltetec.offerwall.utils.ClickListener;
import com.eltetec.offerwall.utils.device.ResultListener;
import com.eltetec.offerwall.utils.image.loader.ImageLoader;
import com.eltetec.offerwall.utils.log.Logger2;
import com.eltetec.offerwall.utils.permission.PermissionChecker2;
import com.eltetec.offerwall.utils.preference.PreferenceStore;

public class EltetecAdPopupActivity extends BaseActivity {
    /**
     * Ad shown by this popup; its open or close image, app key, icon and title drive the layout
     * and the later request.
     */
    private AdItem adItem;
    /**
     * True for the open popup, false for the close popup; picks the image, the layout, the
     * negative button text and whether that button stores a date.
     */
    private boolean openMode;

    private final static String TAG = EltetecAdPopupActivity.class.getSimpleName();
    /**
     * Request code passed to the permission screen and matched in onActivityResult; any other code
     * is ignored there.
     */
    private final static int PERMISSION_REQUEST_CODE = 621;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys "item" and "type" match the intent extras, so a recreated popup comes back with
        // the same item and mode.
        super.onSaveInstanceState(outState);
        if (adItem != null) {
            outState.putSerializable("item", adItem);
        }
        outState.putBoolean("type", openMode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both animations turns off the window transition when the popup opens.
        overridePendingTransition(0, 0);

        // Saved state wins over the intent so a recreated popup keeps its item and mode; a fresh
        // start with no "type" extra defaults to open mode.
        if (savedInstanceState != null) {
            adItem = (AdItem) savedInstanceState.getSerializable("item");
            openMode = savedInstanceState.getBoolean("type");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                // A failed cast or unreadable extra is only printed; adItem then stays null and
                // the check below closes the popup.
                try {
                    adItem = (AdItem) intent.getSerializableExtra("item");
                    openMode = intent.getBooleanExtra("type", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The popup needs an item, an app key and the image for its mode; without any of these it
        // finishes before any layout is set, so none of the view code below runs.
        if (adItem == null ||
                (openMode && TextUtils.isEmpty(adItem.getOpenImage())) ||
                (!openMode && TextUtils.isEmpty(adItem.getCloseImage())) ||
                TextUtils.isEmpty(adItem.getAppKey())) {
            finish();
            return;
        }

        UserInfo userInfo = EltetecOfferwall.getInstance().getUserInfo();
        boolean isPortrait = true;
        // Without user info or config the window keeps its title and flags and isPortrait stays
        // true, so the portrait layouts are used.
        if (userInfo != null && userInfo.getConfig() != null) {
            if (userInfo.getConfig().isFullScreen()) {
                // requestWindowFeature has to run before setContentView, which is why the config
                // is applied ahead of the layout choice.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            isPortrait = userInfo.getConfig().isPortrait();
            if (isPortrait) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }

        // Width and height stay 0 if reading the display fails; the later height > 0 && width > 0
        // checks then skip all sizing.
        int width = 0, height = 0;

        try {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            width = outMetrics.widthPixels;
            height = outMetrics.heightPixels;

            Logger2.error(TAG, "screen width=" + width + ", height=" + height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Open mode always uses the open layouts; close mode uses the close layouts only when the
        // screen size is known, and otherwise falls back to the open layout for the same
        // orientation.
        if (openMode) {
            if (isPortrait) {
                setContentView(getResources().getIdentifier("layout_eltetec_ad_popup", "layout", getPackageName()));
            } else {
                setContentView(getResources().getIdentifier("layout_eltetec_ad_popup_landscape", "layout", getPackageName()));
            }
        } else {
            if (isPortrait) {
                if (height > 0 && width > 0) {
                    setContentView(getResources().getIdentifier("layout_eltetec_ad_popup_close", "layout", getPackageName()));
                } else {
                    setContentView(getResources().getIdentifier("layout_eltetec_ad_popup", "layout", getPackageName()));
                }
            } else {
                if (height > 0 && width > 0) {
                    setContentView(getResources().getIdentifier("layout_eltetec_ad_popup_close_landscape", "layout", getPackageName()));
                } else {
                    setContentView(getResources().getIdentifier("layout_eltetec_ad_popup_landscape", "layout", getPackageName()));
                }
            }
        }

        // Tapping the close area sends the close broadcast, not the negative one, before
        // finishing.
        LinearLayout bufferView = findViewById(getResources().getIdentifier("layout_eltetec_ad_popup_close", "id", getPackageName()));
        bufferView.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                sendCloseBroadcast();
                finish();
            }
        });

        ImageView iconView = findViewById(getResources().getIdentifier("image_eltetec_ad_popup_icon", "id", getPackageName()));
        // The icon and title are set only when the item has them; otherwise the layout's own
        // content stays.
        if (!TextUtils.isEmpty(adItem.getAppIcon())) {
            ImageLoader.getInstance().load(adItem.getAppIcon(), iconView);
        }

        TextView titleView = findViewById(getResources().getIdentifier("text_eltetec_ad_popup_title", "id", getPackageName()));
        if (!TextUtils.isEmpty(adItem.getTitle())) {
            titleView.setText(adItem.getTitle());
        }

        ImageView imageView = findViewById(getResources().getIdentifier("image_eltetec_ad_popup_image", "id", getPackageName()));

        Resources res = getResources();
        // The fixed dp sizes become pixels for this screen; at density 3, header 50dp is 150px,
        // footer 52dp is 156px, outline margin 20dp is 60px and side margin 8dp is 24px.
        float headerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, res.getDisplayMetrics());
        float footerSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, res.getDisplayMetrics());
        float defaultOutlineMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, res.getDisplayMetrics());
        float defaultSideMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4 * 2, res.getDisplayMetrics());

        // space left for the ad image once margins, header, footer and status bar are taken off
        float defaultImageWidth = width - (defaultOutlineMargin * 2);
        // Example, portrait 1080x1920 at density 3 with a 72px status bar: width 1080 - 120 = 960
        // and height 1920 - 150 - 156 - 120 - 72 = 1422.
        float defaultImageHeight = (height - headerSize - footerSize - defaultOutlineMargin * 2 - getStatusBarHeight());

        // Open portrait keeps the layout's own image size and only loads the open image; every
        // other case with a known screen size resizes the outline and image below.
        if (openMode && isPortrait) {
            Logger2.error(TAG, "open popup portrait" +
                    "\nheaderSize=" + headerSize +
                    "\nfooterSize=" + footerSize +
                    "\ndefaultOutlineMargin=" + defaultOutlineMargin +
                    "\ndefaultSideMargin=" + defaultSideMargin +
                    "\nstatusBarHeight=" + getStatusBarHeight());

            ImageLoader.getInstance().load(adItem.getOpenImage(), imageView);
        } else {
            if (height > 0 && width > 0) {
                LinearLayout outline = findViewById(getResources().getIdentifier("layout_eltetec_ad_outline", "id", getPackageName()));
                float imageWidth;
                float imageHeight;

                // Open landscape fills the free height at a 1.2 width-to-height ratio, e.g. 582px
                // high gives 698.4px wide; the outline is narrowed to that width plus the side
                // margin (722px) only when this is narrower than the free width.
                if (openMode && !isPortrait) {
                    Logger2.error(TAG, "open popup landscape" +
                            "\nheaderSize=" + headerSize +
                            "\nfooterSize=" + footerSize +
                            "\ndefaultOutlineMargin=" + defaultOutlineMargin +
                            "\ndefaultSideMargin=" + defaultSideMargin +
                            "\nstatusBarHeight=" + getStatusBarHeight());

                    imageHeight = defaultImageHeight;
                    imageWidth = imageHeight * (float) 1.2;

                    if (imageWidth < defaultImageWidth) {
                        ViewGroup.LayoutParams params = outline.getLayoutParams();
                        if (params != null) {
                            params.width = (int) (imageWidth + defaultSideMargin);
                            outline.requestLayout();
                        }
                    }
                } else {
                    Logger2.error(TAG, "close popup portrait=" + isPortrait +
                            "\nheaderSize=" + headerSize +
                            "\nfooterSize=" + footerSize +
                            "\ndefaultOutlineMargin=" + defaultOutlineMargin +
                            "\ndefaultSideMargin=" + defaultSideMargin +
                            "\nstatusBarHeight=" + getStatusBarHeight());

                    // Close portrait aims for a 2:3 image across the full free width and, if that
                    // is too tall, fits the free height instead; with 960 wide, 1440 high exceeds
                    // 1422, so the image becomes 1422 by 948 and the outline 972 wide by 1728
                    // high.
                    if (isPortrait) {
                        imageWidth = defaultImageWidth;
                        imageHeight = imageWidth * (float) 1.5;
                        if (imageHeight < defaultImageHeight) {
                            Logger2.error(TAG, "imageHeight < imageWidth");
                        } else {
                            Logger2.error(TAG, "imageHeight > imageWidth");
                            imageHeight = defaultImageHeight;
                            imageWidth = (imageHeight / 3) * 2;
                        }

                        ViewGroup.LayoutParams params = outline.getLayoutParams();
                        if (params != null) {
                            params.width = (int) (imageWidth + defaultSideMargin);
                            params.height = (int) (imageHeight + headerSize + footerSize);
                            outline.requestLayout();
                        }
                    } else {
                        // Close landscape aims for a 3.2:1 image across the free height and, if
                        // too wide, fits the free width; for 1920x1080 at density 3 with a 72px
                        // status bar the free area is 1800 by 582, 582 * 3.2 = 1862.4 is too wide,
                        // so the image becomes 1800 by 562.5.
                        imageHeight = defaultImageHeight;
                        imageWidth = imageHeight * (float) 3.2;

                        if (imageWidth < defaultImageWidth) {
                            Logger2.error(TAG, "imageHeight < imageWidth");
                        } else {
                            Logger2.error(TAG, "imageHeight > imageWidth");
                            imageWidth = defaultImageWidth;
                            imageHeight = imageWidth / (float) 3.2;
                        }

                        // The outline height becomes header plus footer plus image only when the
                        // image is shorter than the free height; with 562.5 < 582 it is 868px,
                        // while the outline width is left to the layout.
                        if (imageHeight < height - defaultOutlineMargin * 2 - headerSize - footerSize - getStatusBarHeight()) {
                            ViewGroup.LayoutParams params = outline.getLayoutParams();
                            if (params != null) {
                                params.height = (int) (headerSize + footerSize + imageHeight);
                                outline.requestLayout();
                            }
                        }
                    }
                }

                // The computed size is applied to the image view after the outline, truncated to
                // whole pixels, and the image is loaded only once the size is set.
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                if (params != null) {
                    params.width = (int) imageWidth;
                    params.height = (int) imageHeight;
                    imageView.requestLayout();
                }

                Logger2.error(TAG, "imageWidth=" + imageWidth + ", imageHeight=" + imageHeight);

                if (openMode && !isPortrait) {
                    ImageLoader.getInstance().load(adItem.getOpenImage(), imageView);
                } else {
                    ImageLoader.getInstance().load(adItem.getCloseImage(), imageView);
                }
            } else {
                // When the screen size is unknown the close image is loaded with no resizing.
                ImageLoader.getInstance().load(adItem.getCloseImage(), imageView);
            }
        }

        // Tapping the ad image does the same as the join button: it starts the permission check
        // that leads to the ad request.
        imageView.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                requestPermission();
            }
        });

        TextView negativeButton = findViewById(getResources().getIdentifier("text_eltetec_ad_popup_negative", "id", getPackageName()));
        if (openMode) {
            // setText receives a string resource id looked up by name, so the label comes from the
            // app's resources for the current locale.
            negativeButton.setText(getResources().getIdentifier("eltetec_ad_open_today_do_not_display", "string", getPackageName()));
        } else {
            negativeButton.setText(getResources().getIdentifier("eltetec_ad_close", "string", getPackageName()));
        }

        negativeButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                // Only the open popup stores the current time under "offerwall_ad_popup_date"; the
                // close popup's button just broadcasts and finishes.
                if (openMode) {
                    PreferenceStore.getInstance().putLong(EltetecAdPopupActivity.this,
                            "offerwall_ad_popup_date",
                            System.currentTimeMillis());
                }

                sendNegativeBroadcast();
                finish();
            }
        });

        TextView positiveButton = findViewById(getResources().getIdentifier("text_eltetec_ad_popup_positive", "id", getPackageName()));
        positiveButton.setText(getResources().getIdentifier("eltetec_ad_join", "string", getPackageName()));

        positiveButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClicked(View v) {
                requestPermission();
            }
        });
    }

    private void sendNegativeBroadcast() {
        Intent intent = new Intent("com.eltetec.offerwall.action.PRESSED_NEGATIVE");
        sendBroadcast(intent);
    }

    private void sendPositiveBroadcast() {
        Intent intent = new Intent("com.eltetec.offerwall.action.PRESSED_POSITIVE");
        sendBroadcast(intent);
    }

    private void sendCloseBroadcast() {
        Intent intent = new Intent("com.eltetec.offerwall.action.PRESSED_CLOSE");
        sendBroadcast(intent);
    }

    @SuppressWarnings("unused")
    private void sendTaskFailBroadcast() {
        Intent intent = new Intent("com.eltetec.offerwall.action.IDTASK_FAIL");
        sendBroadcast(intent);
    }

    /**
     * Looks up the platform's config_showNavigationBar flag by name; when the resource id is not
     * found (0) it returns false.
     */
    public boolean hasNavigationBar(Resources res) {
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /**
     * Returns the platform status bar height in pixels, or 0 when that resource is not found; the
     * layout math subtracts it from the free height.
     */
    public int getStatusBarHeight() {
        int result = 0;
        Resources res = getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            result = res.getDimensionPixelSize(id);
        }
        return result;
    }

    /**
     * Handles the outcome of PermissionChecker2 when permission is already held: success goes on
     * to the ad request, failure sends the close broadcast and closes the popup.
     */
    private ResultListener resultListener = new ResultListener() {
        @Override
        public void onSuccess() {
            proceedWithAd();
        }

        @Override
        public void onFailure() {
            Logger2.error(TAG, "resultListener : fail");
            sendCloseBroadcast();
            finish();
        }
    };

    /**
     * Without permission, the permission screen is started for a result with the user info and
     * "popup" as origin, and the answer arrives in onActivityResult; with permission, the checker
     * built with resultListener proceeds.
     */
    private void requestPermission() {
        PermissionChecker2 permissionChecker = new PermissionChecker2(this, resultListener);
        if (!permissionChecker.hasPermission()) {
            Intent intent = new Intent(this, EltetecPermissionActivity.class);
            intent.putExtra("userInfo", EltetecOfferwall.getInstance().getUserInfo());
            intent.putExtra("from", "popup");
            startActivityForResult(intent, PERMISSION_REQUEST_CODE);
        } else {
            permissionChecker.proceed();
        }
    }

    /**
     * The request starts before finish(), with this activity as the launcher's context, and the
     * positive broadcast is sent whether or not the request later succeeds.
     */
    private void proceedWithAd() {
        AdAttpLauncher launcher = new AdAttpLauncher(this);
        launcher.requestAttp(adItem);
        sendPositiveBroadcast();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.info(TAG, "onActivityResult : req=" + requestCode + ", res=" + resultCode);

        // Only the permission request code is handled; RESULT_OK leads to the ad, while any other
        // result, a cancelled screen included, sends the close broadcast.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    Logger2.info(TAG, "permission accepted");
                    proceedWithAd();
                } else {
                    Logger2.error(TAG, "permission denied");
                    sendCloseBroadcast();
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the popup without sending any broadcast, unlike the buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // BACK KEY
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
