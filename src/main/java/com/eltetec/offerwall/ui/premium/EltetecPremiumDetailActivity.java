/*
 * Shows the detail of one ad item (AttpItem) and moves its action button through three states set
 * by server flags. The item is restored from saved state or taken from the "offerwall" intent
 * extra, and the user comes from the shared EltetecOfferwall instance. Each onResume asks
 * DetailLoader for the item's completion flag, try flag and button texts; detailCallback stores
 * them and calls updateConfirmButton. A button press runs the participation request (requestAttp)
 * or the completion request (requestComp), depending on the state, the pay type and, for "CPI",
 * whether the app is installed. attpCallback then opens the returned web URL or launches the ad's
 * app. Every error shows a toast and closes the screen.
 */
package com.eltetec.offerwall.ui.premium;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.model.AttpItem;
import com.eltetec.offerwall.model.AttpResponse;
import com.eltetec.offerwall.data.UserInfo;
import com.eltetec.offerwall.ui.BaseActivity;
import com.eltetec.offerwall.utils.ClickListener;
import com.eltetec.offerwall.utils.error.ErrorMessageHelper;
import com.eltetec.offerwall.utils.log.Logger2;
import com.eltetec.offerwall.utils.loader.AttpLoader;
import com.eltetec.offerwall.utils.loader.DetailCallback;
import com.eltetec.offerwall.utils.loader.DetailLoader;
import com.eltetec.offerwall.utils.loader.HttpRequest;
import com.eltetec.offerwall.utils.loader.core.image.ImageRequest;
import com.eltetec.offerwall.utils.view.imageview.EltetecCornerNetImageView;

import java.util.ArrayList;

public class EltetecPremiumDetailActivity extends BaseActivity {
    private static final String TAG = EltetecPremiumDetailActivity.class.getSimpleName();

    private AttpItem offerItem;
    private UserInfo userInfo;
    /**
     * A value of "Y" puts the button in state 0, where it does nothing. It defaults to "N" until
     * the first detail response.
     */
    private String completeFlag;
    /**
     * Together with completeFlag this picks the state: 0 gives state 1, 1 gives state 2, and any
     * other value falls back to state 1.
     */
    private int tryFlag;
    /**
     * Server label for state 1; when empty the join string resource is used.
     */
    private String beforeText;
    /**
     * Server label for state 2 when the confirm type is 1; when empty the install-confirm string
     * is used.
     */
    private String afterText;
    private TextView confirmButton;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // All five values are kept so a restart shows the last known state before onResume fetches
        // fresh flags.
        super.onSaveInstanceState(outState);
        if(offerItem != null)
            outState.putSerializable("offerwall", offerItem);

        if(completeFlag != null)
            outState.putString("complete", completeFlag);

        if(beforeText != null)
            outState.putString("before", beforeText);

        if(afterText != null)
            outState.putString("after", afterText);

        outState.putInt("try", tryFlag);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(savedInstanceState != null) {
            offerItem = (AttpItem) savedInstanceState.getSerializable("offerwall");
            completeFlag = savedInstanceState.getString("complete");
            tryFlag = savedInstanceState.getInt("try");
            beforeText = savedInstanceState.getString("before");
            afterText = savedInstanceState.getString("after");
        }
        else {
            if(getIntent() != null)
                offerItem = (AttpItem) getIntent().getSerializableExtra("offerwall");

            // Defaults used until detailCallback delivers the server's flags.
            completeFlag = "N";
            tryFlag = 0;
        }

        if(offerItem != null) {
            // The user comes from the shared EltetecOfferwall instance, not from the saved state.
            // If it is null, the screen closes.
            userInfo = EltetecOfferwall.getInstance().getUserInfo();
            if(userInfo != null) {
                int layoutId;
                // Theme type 3 picks its own layout, and setupViews also sets the title, banner
                // height and sub title only for that type.
                if(userInfo.getTheme().getType() == 3)
                    layoutId = getResources().getIdentifier("activity_eltetec_premium1_detail_ogq", "layout", getPackageName());
                else
                    layoutId = getResources().getIdentifier("activity_eltetec_premium2_detail", "layout", getPackageName());

                setContentView(layoutId);
                setupViews();
            }
            else {
                showToast(getResources().getIdentifier("eltetec_error_user_info_fail", "string", getPackageName()), Toast.LENGTH_SHORT);
                finish();
            }
        }
        else {
            showToast(getResources().getIdentifier("eltetec_error_premium_ad", "string", getPackageName()), Toast.LENGTH_SHORT);
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Runs on each return to the screen, for example after the browser or the ad's app, so the
        // button reflects the server's latest flags.
        super.onResume();
        if(offerItem != null)
            requestDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setupViews() {
        int id = getResources().getIdentifier("layout_ad_detail_back", "id", getPackageName());
        LinearLayout backView = findViewById(id);
        backView.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        if(userInfo.getTheme().getType() == 3) {
            id = getResources().getIdentifier("text_ad_detail_title", "id", getPackageName());
            TextView titleView = findViewById(id);
            titleView.setText(offerItem.getTitle());
        }

        // Stays 0 when no window manager is available, and then the banner keeps its layout
        // height.
        int width = 0;
        // ad banner image set width
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            // Display.getSize exists from API 13; older versions read the width directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                Point size = new Point();
                display.getSize(size);
                width = size.x;
            } else {
                width = display.getWidth();
            }
        }

        id = getResources().getIdentifier("image_ad_detail", "id", getPackageName());
        EltetecCornerNetImageView bannerImage = findViewById(id);
        // Used here only to obtain the image request that loads the banner.
        HttpRequest request = new HttpRequest(this, null);
        ImageRequest imageRequest = request.getImageRequest(this);
        if(width > 0) {
            try {
                if (userInfo.getTheme().getType() == 3) {
                    ViewGroup.LayoutParams params = bannerImage.getLayoutParams();
                    // The banner height follows the screen width: 1080 px gives 1080 × 1.083 =
                    // 1169.64, cut to 1169. The gradient layer below gets the same height so it
                    // covers the banner exactly.
                    params.height =  (int)(width * 1.083f);
                    bannerImage.setLayoutParams(params);

                    id = getResources().getIdentifier("layout_gradient", "id", getPackageName());
                    LinearLayout gradient = findViewById(id);
                    ViewGroup.LayoutParams gParams = gradient.getLayoutParams();
                    gParams.height = params.height;
                    gradient.setLayoutParams(gParams);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        bannerImage.setRound(0);
        bannerImage.setImageUrl(offerItem.getImageUrl(), imageRequest);

        int offerwallType = userInfo.getTheme().getType();
        id = getResources().getIdentifier("text_detail_ad_title", "id", getPackageName());
        TextView adTitle = findViewById(id);
        String onlineTitle = offerItem.getDetailTitle();
        if(!TextUtils.isEmpty(onlineTitle)) {
            // the part between the '|' markers is highlighted
            int startPosition = onlineTitle.indexOf('|');

            // The minus one makes up for the first marker being removed, which shifts later
            // characters left by one. With no marker the value is -2 and the plain title is used.
            int endPosition = onlineTitle.lastIndexOf('|') - 1;
            if (endPosition > 0) {
                String newTitle = onlineTitle.replaceAll("\\|", "");
                SpannableStringBuilder ssb = new SpannableStringBuilder(newTitle);
                int color = ContextCompat.getColor(EltetecPremiumDetailActivity.this, getResources().getIdentifier("eltetec_offerwall_premium_reward", "color", getPackageName()));
                ForegroundColorSpan fcs = new ForegroundColorSpan(color);
                // Math.min keeps start from passing end when only one marker exists: "AB|C" gives
                // start 2 and end 1, so the span is empty. The result is appended to whatever text
                // the view already holds.
                ssb.setSpan(fcs, Math.min(startPosition, endPosition), endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                adTitle.append(ssb);
            }
            else
                adTitle.setText(onlineTitle);
        }

        // The sub title exists only in the type 3 layout.
        if (offerwallType == 3) {
            id = getResources().getIdentifier("text_detail_ad_sub_title", "id", getPackageName());
            TextView subTitle = findViewById(id);
            if (!TextUtils.isEmpty(offerItem.getSubTitle())) {
                subTitle.setText(offerItem.getSubTitle());
            }
        }

        // set warning detail
        id = getResources().getIdentifier("text_detail_ad_warning", "id", getPackageName());
        TextView description = findViewById(id);
        description.setText(offerItem.getWarning());

        // text_detail_ad_join
        id = getResources().getIdentifier("text_detail_ad_join", "id", getPackageName());
        confirmButton = findViewById(id);
        confirmButton.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                Logger2.log(TAG, "onSingleClick : complete=" + completeFlag + ", try=" + tryFlag);

                // State 0 does nothing. In state 1, non-CPI items always run the participation
                // request; CPI items run it only when the app is not installed yet.
                switch (getButtonState()) {
                    case 0: // 확인(종료)
                        break;
                    case 1: // 체험하기, 응모중(어트랙션 실행)
                        if(offerItem != null) {
                            String payType = offerItem.getPayType();
                            if(!payType.equals("CPI")) {
                                requestAttp();
                            }
                            else {
                                if (isPackageInstalled(offerItem.getPackageName())) {
                                    // 이미 설치됨
                                    showToast(getResources().getIdentifier("eltetec_already_installed", "string", getPackageName()), Toast.LENGTH_SHORT);
                                }
                                else {
                                    requestAttp();
                                }
                            }
                        }
                        break;
                    case 2: // 완료요청(어트랙션 성공, 실패)
                        if(offerItem != null) {
                            String payType = offerItem.getPayType();
                            if(!payType.equals("CPI")) {
                                requestComp();
                            }
                            else {
                                // For CPI, completion is requested only once the app is installed.
                                // Otherwise the user is told and the participation request runs
                                // again.
                                if (isPackageInstalled(offerItem.getPackageName())) {
                                    requestComp();
                                }
                                else {
                                    // 아직 설치 되지 않음
                                    showToast(getResources().getIdentifier("eltetec_not_installed", "string", getPackageName()), Toast.LENGTH_SHORT);
                                    requestAttp();
                                }
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Example: complete "N" with try 1 gives state 2; complete "Y" gives state 0 whatever the try
     * flag is.
     */
    private int getButtonState() {
        if(!TextUtils.isEmpty(completeFlag) && completeFlag.equals("Y"))
            return 0;    // 확인(종료)

        if(tryFlag == 0)
            return 1;    // 체험하기, 응모중(어트랙션 실행)

        if(tryFlag == 1)
            return 2;    // 완료요청(어트랙션 성공, 실패)

        return 1;    // 체험하기, 응모중(어트랙션 실행)
    }

    private void updateConfirmButton() {
        Logger2.log(TAG, "updateConfirmButton");
        // In state 2 the server's after-text is shown only when the confirm type is 1; any other
        // confirm type shows the complete label.
        switch (getButtonState()) {
            case 0: // 확인(종료)
                confirmButton.setText(getResources().getIdentifier("eltetec_offerwall_premium_complete", "string", getPackageName()));
                confirmButton.setBackgroundColor(getResources().getIdentifier("eltetec_default_cancel", "color", getPackageName()));
                break;
            case 1: // 체험하기, 응모중(어트랙션 실행)
                if(!TextUtils.isEmpty(beforeText))
                    confirmButton.setText(beforeText);
                else
                    confirmButton.setText(getResources().getIdentifier("eltetec_offerwall_premium_join", "string", getPackageName()));
                break;
            case 2: // 완료요청(어트랙션 성공, 실패)
                if(offerItem != null && offerItem.getConfirmType() == 1) {
                    if(!TextUtils.isEmpty(afterText))
                        confirmButton.setText(afterText);
                    else
                        confirmButton.setText(getResources().getIdentifier("eltetec_offerwall_premium_install_confirm", "string", getPackageName()));
                }
                else {
                    confirmButton.setText(getResources().getIdentifier("eltetec_offerwall_premium_complete", "string", getPackageName()));
                    confirmButton.setBackgroundColor(getResources().getIdentifier("eltetec_offerwall_cancel_color", "color", getPackageName()));
                }
                break;
        }

        // This is the only place the button is made visible, and it runs after each detail
        // response.
        confirmButton.setVisibility(View.VISIBLE);
    }
    
    /**
     * An empty name counts as not installed, and so does a lookup that throws
     * NameNotFoundException.
     */
    private boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;

        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void requestDetail() {
        Logger2.log(TAG, "requestDetail");

        // Each branch of detailCallback hides the progress again.
        showProgress();
        DetailLoader detailLoader = new DetailLoader(this, detailCallback);
        detailLoader.requestDetail(userInfo, offerItem.getId());
    }

    private void requestAttp() {
        Logger2.log(TAG, "requestAttp");

        showProgress();
        // The participation and completion requests share attpCallback, so both end in the same
        // handlers.
        AttpLoader loader = new AttpLoader(this, attpCallback);
        loader.requestAttp(userInfo, offerItem.getId());
    }

    private void requestComp() {
        Logger2.log(TAG, "requestComp");

        showProgress();
        AttpLoader loader = new AttpLoader(this, attpCallback);
        loader.requestComp(userInfo, offerItem);
    }

    private DetailCallback detailCallback = new DetailCallback() {
        @Override
        public void onSuccess(String complete, int tryFlag, String before, String after) {
            Logger2.log(TAG, "complete_flag=" + complete + ", try_flag=" + tryFlag + ", before=" + before + ", after=" + after);
            hideProgress();

            // All four fields are overwritten, including with null or empty values, and the button
            // is then rebuilt from them.
            EltetecPremiumDetailActivity.this.completeFlag = complete;
            EltetecPremiumDetailActivity.this.tryFlag = tryFlag;
            EltetecPremiumDetailActivity.this.beforeText = before;
            EltetecPremiumDetailActivity.this.afterText = after;
            updateConfirmButton();
        }

        @Override
        public void onError(int code, String message) {
            Logger2.error(TAG, "code=" + code + ", message=" + message);
            hideProgress();
            ErrorMessageHelper helper = new ErrorMessageHelper(EltetecPremiumDetailActivity.this);
            String errorMessage = helper.getMessage(code, message);
            showToast(errorMessage, Toast.LENGTH_SHORT);
            // A failed detail request closes the screen, because the button state cannot be known.
            finish();
        }
    };

    private AttpLoader.AttpCallback attpCallback = new AttpLoader.AttpCallback() {

        @Override
        public void onRequestEnd() {
            hideProgress();
        }

        @Override
        public void onSuccessComp(AttpItem result, String message) {
            Logger2.log(TAG, "onSuccessComp : message=" + message);
            hideProgress();

            if (!TextUtils.isEmpty(message)) {
                showToast(message, Toast.LENGTH_SHORT);
            }

            // Any exception while launching the ad's app, for example when it has no launch
            // intent, is caught and printed.
            if (result != null && !TextUtils.isEmpty(result.getPackageName())) {
                try {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(result.getPackageName());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onRequestStart() {

        }

        @Override
        public void onListLoaded(ArrayList<AttpItem> items, String url) {

        }

        @Override
        public void onSuccessAttp(String url) {
            Logger2.log(TAG, "onSuccessAttp : url=" + url);
            hideProgress();

            if (!TextUtils.isEmpty(url)) {
                // Only http and https URLs are opened in a viewer; any other URL is ignored and
                // the screen stays open.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }
        }

        @Override
        public void onResponse(boolean yesno, AttpResponse response) {

        }

        @Override
        public void onError(int code, String message) {
            hideProgress();
            Logger2.error(TAG, "onError : code=" + code + ", message=" + message);
            // For codes 11, 21, 22 and 23 the server's message is shown as it is. Other codes go
            // through ErrorMessageHelper. Either way the screen closes afterwards.
            if (code == 11 || code == 21 || code == 22 || code == 23) {
                showToast(message, Toast.LENGTH_SHORT);
            } else {
                ErrorMessageHelper helper = new ErrorMessageHelper(EltetecPremiumDetailActivity.this);
                String errorMessage = helper.getMessage(code, message);
                showToast(errorMessage, Toast.LENGTH_SHORT);
            }

            finish();
        }
    };
}
