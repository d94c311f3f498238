/*
 * Loads the point history of the current user and shows it as a list, or shows a "not found" text
 * when nothing comes back. The UserInfo comes from the saved state or, on a fresh start, from the
 * "userInfo" intent extra, and without it the screen closes at once. Its theme sets full screen,
 * orientation and the header color. A HistoryLoader fetches the items, and the listener's callback
 * hands them to showList. loadHistory starts before initViews, so showList relies on the callback
 * arriving after initViews has assigned the views. The footer buttons finish with RESULT_CANCELED
 * or RESULT_OK so the caller can tell which one was pressed.
 */
package com.eltetec.offerwall.ui.history;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltetec.offerwall.model.HistoryItem;
import com.eltetec.offerwall.data.UserInfo;
import com.eltetec.offerwall.ui.BaseActivity;
import com.eltetec.offerwall.utils.ClickListener;
import com.eltetec.offerwall.utils.error.ErrorMessageHelper;
import com.eltetec.offerwall.utils.log.Logger2;
import com.eltetec.offerwall.utils.loader.HistoryLoader;

import java.util.ArrayList;

public class EltetecHistoryActivity extends BaseActivity {
    private static final String TAG = EltetecHistoryActivity.class.getSimpleName();

    /**
     * Every other step reads the theme from this, so onCreate builds no views when it is null.
     */
    private UserInfo userInfo;
    private ListView historyListView;
    private TextView notFoundView;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same "userInfo" key as the intent extra, so onCreate can read it back after a
        // restart.
        super.onSaveInstanceState(outState);
        if(userInfo != null) {
            outState.putSerializable("userInfo", userInfo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence, so the intent is read only on a fresh start.
        if(savedInstanceState != null) {
            userInfo = (UserInfo) savedInstanceState.getSerializable("userInfo");
        }
        else {
            Intent intent = getIntent();
            if(intent != null) {
                // A failed cast or deserialization is caught and leaves userInfo null, so the
                // check below closes the screen.
                try {
                    userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Finishing here skips setContentView, so none of the views exist on this path.
        if(userInfo == null) {
            showToast(getResources().getIdentifier("not_found_user_info", "string", getPackageName()), Toast.LENGTH_SHORT);
            finish();
        }
        else {
            // requestWindowFeature only takes effect before setContentView, which is why this
            // comes first.
            if(userInfo.getTheme().isFullScreen()) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // HistoryAdapter reads the same isPortrait flag to choose one or two items per row, so
            // the two stay in step.
            if(!userInfo.getTheme().isPortrait())
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            else
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            setContentView(getResources().getIdentifier("activity_eltetec_history", "layout", getPackageName()));
            loadHistory();
            initViews();
        }
    }

    private void initViews() {
        RelativeLayout headerLayout = findViewById(getResources().getIdentifier("layout_history_header", "id", getPackageName()));
        headerLayout.setBackgroundColor(userInfo.getTheme().getMainColor());

        LinearLayout backView = findViewById(getResources().getIdentifier("layout_history_back", "id", getPackageName()));
        backView.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        // historyListView must be set before createFooterView runs, because the footer is inflated
        // against it.
        historyListView = findViewById(getResources().getIdentifier("eltetec_history_listview", "id", getPackageName()));
        // The footer is added before showList sets an adapter and is not selectable. When the list
        // is empty the ListView is GONE, so the footer buttons are hidden too.
        historyListView.addFooterView(createFooterView(), null, false);
        notFoundView = findViewById(getResources().getIdentifier("text_eltetec_history_not_found", "id", getPackageName()));
    }

    private View createFooterView() {
        int layoutId = getResources().getIdentifier("activity_eltetec_history_footer", "layout", getPackageName());
        // Inflated with the list as parent but not attached, so its layout params resolve against
        // the ListView.
        View footerView = LayoutInflater.from(EltetecHistoryActivity.this).inflate(layoutId, historyListView, false);

        // 적립 내역 페이지 목록 화면 가기
        TextView backView = footerView.findViewById(getResources().getIdentifier("text_eltetec_history_back", "id", getPackageName()));
        backView.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // 광고 목록 화면으로 가기
        TextView homeView = footerView.findViewById(getResources().getIdentifier("text_eltetec_history_home", "id", getPackageName()));
        // Expects the button background to be a GradientDrawable; the fill takes the theme's main
        // color.
        GradientDrawable drawable = (GradientDrawable) homeView.getBackground();
        drawable.setColor(userInfo.getTheme().getMainColor());
        homeView.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });

        return footerView;
    }

    private void showList(ArrayList<HistoryItem> items) {
        // A null list and an empty list are both shown as "not found".
        if(items == null || items.size() == 0) {
            notFoundView.setVisibility(View.VISIBLE);
            historyListView.setVisibility(View.GONE);
        }
        else {
            notFoundView.setVisibility(View.GONE);
            historyListView.setVisibility(View.VISIBLE);
            // A new adapter is built for each result rather than updating an existing one.
            HistoryAdapter adapter = new HistoryAdapter(this, items, userInfo.getTheme());
            historyListView.setAdapter(adapter);
        }
    }

    private void loadHistory() {
        // Every path of loadCallback calls hideProgress, so the spinner always closes.
        showProgress();
        HistoryLoader loader = new HistoryLoader(this, loadCallback);
        loader.loadHistory(userInfo);
    }

    private HistoryLoader.HistoryListener loadCallback = new HistoryLoader.HistoryListener() {
        @Override
        public void onHistoryReceived(ArrayList<HistoryItem> items) {
            hideProgress();
            showList(items);
        }

        @Override
        public void onError(int code, String message) {
            Logger2.error(TAG, "onError : code=" + code + ", message=" + message);
            hideProgress();
            ErrorMessageHelper helper = new ErrorMessageHelper(EltetecHistoryActivity.this);
            String errorMessage = helper.getMessage(code, message);
            showToast(errorMessage, Toast.LENGTH_SHORT);
        }
    };
}
