/*
 * Shows one webtoon episode as HTML in a WebView. The episode is fetched by the webtoon code and
 * episode sequence read from the launching Intent. A tap on the WebView toggles a top toolbar and
 * a bottom prev/next menu with slide animations, and a vertical drag hides both. Every network
 * task reports back to onHttpCompleteListener, which branches on the task's type: content results
 * fill the page and the prev/next buttons, while availability and purchase results either reload
 * an episode, offer a purchase, or offer a coin dialog. The clickedEpSeq field carries the
 * sequence of a locked episode from the availability check through to the reload after purchase.
 * Dialogs that require login or coins set an activity result and finish, so the caller decides
 * what happens next.
 */
package com.telredex.iwebtoonlib.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telredex.iwebtoonlib.R;
import com.telredex.iwebtoonlib.common.constants.IWebtoonConstants;
import com.telredex.iwebtoonlib.common.listener.OnHttpCompleteListener;
import com.telredex.iwebtoonlib.common.sp.SharedPreferencesHandler;
import com.telredex.iwebtoonlib.common.utils.IWebtoonLog;
import com.telredex.iwebtoonlib.common.utils.IWebtoonUtils;
import com.telredex.iwebtoonlib.common.utils.StringUtils;
import com.telredex.iwebtoonlib.common.utils.ToastUtils;
import com.telredex.iwebtoonlib.model.Common;
import com.telredex.iwebtoonlib.model.WebtoonEpisode;
import com.telredex.iwebtoonlib.model.asynctask.WebtoonEpisodeCheckAvailableAsyncTask;
import com.telredex.iwebtoonlib.model.asynctask.WebtoonEpisodeContentsAsyncTask;
import com.telredex.iwebtoonlib.model.asynctask.WebtoonEpisodePurchaseAsyncTask;
import com.telredex.iwebtoonlib.view.dialog.DialogConfirm;

public class IWebtoonEpisodeViewActivity extends AppCompatActivity implements OnHttpCompleteListener {

    /**
     * Tag passed to every IWebtoonLog call in this class.
     */
    static final String TAG = IWebtoonEpisodeViewActivity.class.getSimpleName();

    /**
     * Intent extra keys read in onCreate; both are int extras, and -1 is used when a key is
     * absent.
     */
    public static final String PARAM_NAME_WEBTOON_CODE = "WEBTOON_CODE";
    public static final String PARAM_NAME_WEBTOON_EPISODE_SEQ = "WEBTOON_EPISODE_SEQ";

    /**
     * Set only in onCreate and sent as wtNum in both the content and availability requests; it
     * stays at the int default 0 if the Intent carries no extras bundle at all.
     */
    private int mWebtoonCode;

    public static final int REQUEST_CODE = 203;

    // Layout
    FrameLayout episodeToolbarLayout;
    TextView titleTextView;
    ImageView backButton;
    WebView webtoonContents;
    LinearLayout episodeMenuLayout;
    LinearLayout episodePreviousLayout;
    ImageView episodePreviousImageView;
    TextView episodePreviousTextView;
    LinearLayout episodeNextLayout;
    ImageView episodeNextImageView;
    TextView episodeNextTextView;
    ProgressBar progressBar;

    /**
     * Position of the last ACTION_DOWN on the WebView; the UP and MOVE branches measure finger
     * travel from this point.
     */
    float touchX, touchY;

    /**
     * True while no animation runs on that bar; each show/hide animation sets it false in
     * onAnimationStart and true in onAnimationEnd, so taps and drags are ignored for a bar that is
     * mid-slide.
     */
    boolean isNotAnimatingToolbar = true;
    boolean isNotAnimatingMenu = true;

    /**
     * Sequence of the episode last sent to the availability check; the purchase callback reloads
     * this value, so it must be set before a purchase can start.
     */
    private int clickedEpSeq = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.iwt_activity_iwebtoon_episode_view);

        // initView must run first because setToolbarConfiguration and setViewValue both use the
        // views it looks up.
        initView();
        setToolbarConfiguration();
        setViewValue();

        Intent i = getIntent();

        int webtoonEpisodeSeq = -1;

        // Without extras, mWebtoonCode stays 0 and the sequence stays -1, and that pair is still
        // requested; a null content result then closes the screen.
        if(i.getExtras() != null) {
            mWebtoonCode = i.getIntExtra(PARAM_NAME_WEBTOON_CODE, -1);
            webtoonEpisodeSeq = i.getIntExtra(PARAM_NAME_WEBTOON_EPISODE_SEQ, -1);
        }

        // 데이터 불러오기
        loadData(webtoonEpisodeSeq);
    }

    private void initView() {
        episodeToolbarLayout = (FrameLayout) findViewById(R.id.episode_toolbar_rl);
        titleTextView = (TextView) findViewById(R.id.episode_title);
        backButton = (ImageView) findViewById(R.id.episode_toolbar_back_button);

        webtoonContents = (WebView) findViewById(R.id.episode_wv);

        episodeMenuLayout = (LinearLayout) findViewById(R.id.episode_menu);

        episodePreviousLayout = (LinearLayout) findViewById(R.id.episode_previous_ll);
        episodePreviousImageView = (ImageView) findViewById(R.id.episode_previous_iv);
        episodePreviousTextView = (TextView) findViewById(R.id.episode_previous_tv);
        episodeNextLayout = (LinearLayout) findViewById(R.id.episode_next_ll);
        episodeNextImageView = (ImageView) findViewById(R.id.episode_next_iv);
        episodeNextTextView = (TextView) findViewById(R.id.episode_next_tv);

        progressBar = (ProgressBar) findViewById(R.id.default_progress_bar);
    }

    private void setViewValue() {
        // JavaScript is enabled for the episode HTML, and LOAD_CACHE_ELSE_NETWORK serves cached
        // resources when present, even if stale.
        WebSettings webSettings = webtoonContents.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webtoonContents.getSettings().setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // set Webview touch listener
        webtoonContents.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener always returns false, so the WebView still receives every event and
                // scrolls normally; this code only observes gestures.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // 터치 시작 좌표
                        touchX = event.getX();
                        touchY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // 터치 종료 좌표
                        int differenceX = (int) (touchX - event.getX());
                        int differenceY = (int) (touchY - event.getY());

                        int absX = Math.abs(differenceX);
                        int absY = Math.abs(differenceY);
                        IWebtoonLog.v(TAG, "absX : " + absX + ", absY : " + absY);
                        if (absX < 15 && absY < 15) {
                            toggleMenu();
                        } else {
                            // After a non-tap release the stored start point is cleared to the
                            // origin.
                            touchX = 0;
                            touchY = 0;
                        }

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // Moves are measured against the ACTION_DOWN point; once vertical travel
                        // passes 50 pixels, each bar that is visible and not animating is hidden,
                        // and nothing is ever shown here.
                        int differenceY = (int) (touchY - event.getY());
                        int absY = Math.abs(differenceY);

                        // touch move 로 수직 방향으로 움직였을 때를 확인하여 각 동작 실행
                        if (absY > 50 || absY < -50) {
                            if (isNotAnimatingToolbar && episodeToolbarLayout.isShown()) {
                                hideAnimationToolbar();
                            }
                            if (isNotAnimatingMenu && episodeMenuLayout.isShown()) {
                                hideAnimationMenu();
                            }
                        }
                        break;
                    }
                }
                return false;
            }
        });
    }

    /**
     * The toolbar and the menu are flipped independently, each by its own visibility and flag, so
     * a bar that is mid-animation is skipped while the other still toggles.
     */
    final void toggleMenu() {
        IWebtoonLog.i(TAG, "toggleMenu");
        if (isNotAnimatingToolbar) {
            if (episodeToolbarLayout.isShown()) {
                hideAnimationToolbar();
            } else {
                showAnimationToolbar();
            }
        }

        if (isNotAnimatingMenu) {
            if (episodeMenuLayout.isShown()) {
                hideAnimationMenu();
            } else {
                showAnimationMenu();
            }
        }
    }

    private void showAnimationToolbar() {
        Animation anim = AnimationUtils.loadAnimation(IWebtoonEpisodeViewActivity.this, R.anim.iwt_slide_in_from_top);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is set at animation start so the toolbar is drawn while it slides in.
                episodeToolbarLayout.setVisibility(View.VISIBLE);
                isNotAnimatingToolbar = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isNotAnimatingToolbar = true;
            }
        });
        episodeToolbarLayout.startAnimation(anim);
    }

    private void showAnimationMenu() {
        Animation anim = AnimationUtils.loadAnimation(IWebtoonEpisodeViewActivity.this, R.anim.iwt_community_trans_up);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Same ordering as the toolbar: the menu becomes visible as the slide-up begins.
                episodeMenuLayout.setVisibility(View.VISIBLE);
                isNotAnimatingMenu = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isNotAnimatingMenu = true;
            }
        });
        episodeMenuLayout.startAnimation(anim);
    }

    /**
     * The toolbar stays visible for the whole slide-out and is set to GONE only at the end; until
     * then isShown stays true, and the flag is what keeps a second hide from starting.
     */
    final void hideAnimationToolbar() {
        Animation anim = AnimationUtils.loadAnimation(IWebtoonEpisodeViewActivity.this, R.anim.iwt_slide_out_to_top);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isNotAnimatingToolbar = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // GONE rather than INVISIBLE, so the toolbar takes no layout space while hidden.
                episodeToolbarLayout.setVisibility(View.GONE);
                isNotAnimatingToolbar = true;
            }
        });
        episodeToolbarLayout.startAnimation(anim);
    }

    final void hideAnimationMenu() {
        Animation anim = AnimationUtils.loadAnimation(IWebtoonEpisodeViewActivity.this, R.anim.iwt_community_trans_down);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isNotAnimatingMenu = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The menu is likewise removed only after its slide-down finishes.
                episodeMenuLayout.setVisibility(View.GONE);
                isNotAnimatingMenu = true;
            }
        });
        episodeMenuLayout.startAnimation(anim);
    }

    /**
     * Builds a GET URL with the media id in the path and wtNum, epSeq and userId (all from
     * SharedPreferences or the field) as query values, then runs the content task on the thread
     * pool so it need not wait behind other AsyncTasks; the result comes back through
     * onHttpCompleteListener, which hides the progress bar.
     */
    final void loadData(int webtoonEpisodeSeq) {
        // 프로그래스바 보여주기
        showProgressBar();

        StringBuilder url = new StringBuilder();
        url.append("http://api.example:201/api").append("/info/contents/")
                .append(SharedPreferencesHandler.getMediaId(this));
        url.append("?").append("wtNum=").append(mWebtoonCode);
        url.append("&").append("epSeq=").append(webtoonEpisodeSeq);
        url.append("&").append("userId=").append(SharedPreferencesHandler.getUserId(this));

        WebtoonEpisodeContentsAsyncTask task = new WebtoonEpisodeContentsAsyncTask(IWebtoonEpisodeViewActivity.this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url.toString());
    }

    /**
     * 프로그래스바 보여주기
     */
    private void showProgressBar() {
        // isShown is also false when an ancestor is hidden; in that case the bar is still set
        // VISIBLE.
        if (!progressBar.isShown()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 프로그래스바 숨기기
     */
    private void hideProgressBar() {
        if (progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void setToolbarConfiguration() {
        // 타이틀 설정
        titleTextView.setSelected(true);
        titleTextView.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar back icon behaves the same as the system back key.
                onBackPressed();
            }
        });
    }

    /**
     * Every completion first hides the progress bar, then branches on the task's runtime type to
     * decide how to read resultObject.
     */
    @Override
    public void onHttpCompleteListener(AsyncTask object, Object resultObject) {
        // 프로그래스바 숨기기
        hideProgressBar();

        if (object instanceof WebtoonEpisodeContentsAsyncTask) {
            WebtoonEpisode result = (WebtoonEpisode) resultObject;

            // A null content result closes the screen instead of leaving an empty page.
            if (result != null) {
                // contents 설정
                webtoonContents.loadDataWithBaseURL(null, result.getWebtoonContentsHtml(), "text/html", "UTF-8", null);
                titleTextView.setText(result.getEpTitle());

                // Prev/next buttons are rebuilt from each newly loaded episode, so their listeners
                // always target the neighbours of the episode on screen.
                setBottomValue(result);
            } else {
                IWebtoonLog.i(TAG, "webtoonInfo is null");
                finish();
            }
        } else if (object instanceof WebtoonEpisodeCheckAvailableAsyncTask) {
            // Availability result handling: "5501" loads the sequence returned by the server,
            // "5502" opens the purchase dialog for that episode, "5503" opens the coin dialog, and
            // any other code or a null result shows the temporary-unavailable toast.
            if (resultObject != null) {
                WebtoonEpisode result = (WebtoonEpisode) resultObject;
                String send_result_code = result.getResultCode();
                if ("5501".equals(send_result_code)) {
                    loadData(result.getEpSeq());
                } else if ("5502".equals(send_result_code)) {
                    // 에피소드 정보 팝업 보여주기
                    showPurchaseDialog(result);
                } else if ("5503".equals(send_result_code)) {
                    // 코인이 부족하여 충전 페이지로 바로 갈 수 있도록 한다.
                    showNotEnoughCoinDialog();
                } else {
                    ToastUtils.ToastShow(IWebtoonEpisodeViewActivity.this, getResources().getString(R.string.iwt_common_msg_service_is_temporarily_unavailable));
                }
            } else {
                ToastUtils.ToastShow(IWebtoonEpisodeViewActivity.this, getResources().getString(R.string.iwt_common_msg_service_is_temporarily_unavailable));
            }
        } else if (object instanceof WebtoonEpisodePurchaseAsyncTask) {
            // Purchase result handling: "5501" or "5510" reloads clickedEpSeq, the sequence given
            // to the last checkAvailableEpisode call, and "5503" opens the coin dialog; anything
            // else, or null, shows the toast.
            if (resultObject != null) {
                Common result = (Common) resultObject;
                String send_result_code = result.getResultCode();
                if ("5501".equals(send_result_code)
                        || "5510".equals(send_result_code)) {
                    loadData(clickedEpSeq);
                } else if ("5503".equals(send_result_code)) {
                    // 코인이 부족하여 충전 페이지로 바로 갈 수 있도록 한다.
                    showNotEnoughCoinDialog();
                } else {
                    ToastUtils.ToastShow(IWebtoonEpisodeViewActivity.this, getResources().getString(R.string.iwt_common_msg_service_is_temporarily_unavailable));
                }
            } else {
                ToastUtils.ToastShow(IWebtoonEpisodeViewActivity.this, getResources().getString(R.string.iwt_common_msg_service_is_temporarily_unavailable));
            }
        }
    }

    /**
     * Each side has three states: a sequence of -1 or lower disables the button and removes its
     * listener, an isFree value of exactly "T" enables a direct load, and any other value shows a
     * lock icon and routes the tap through checkAvailableEpisode; e.g. prevEpSeq 12 with
     * prevIsFree "F" gives the lock icon, and a tap calls checkAvailableEpisode(12).
     */
    private void setBottomValue(final WebtoonEpisode episode) {
        if (episode != null) {
            // The episode parameter is final because the click listeners below read its neighbour
            // sequences later, when tapped.
            if (episode.getPrevEpSeq() > -1) {
                if ("T".equals(episode.getPrevIsFree())) { // 미리보기 무료일 경우
                    episodePreviousTextView.setTextColor(IWebtoonUtils.getColor(IWebtoonEpisodeViewActivity.this, R.color.iwt_font_menu_enable));
                    episodePreviousImageView.setImageDrawable(IWebtoonUtils.getDrawable(IWebtoonEpisodeViewActivity.this, R.drawable.icon_wt_detail_back_on));
                    episodePreviousLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData(episode.getPrevEpSeq());
                        }
                    });
                } else {
                    episodePreviousTextView.setTextColor(IWebtoonUtils.getColor(IWebtoonEpisodeViewActivity.this, R.color.iwt_font_menu_special));
                    episodePreviousImageView.setImageDrawable(IWebtoonUtils.getDrawable(IWebtoonEpisodeViewActivity.this, R.drawable.icon_wt_detail_lock));
                    episodePreviousLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 비회원인 경우 로그인 해야지만 볼 수 있으므로 로그인에 대한 dialog를 보여준다.
                            checkAvailableEpisode(episode.getPrevEpSeq());
                        }
                    });
                }
            } else { // 이전화가 없을 경우
                episodePreviousTextView.setTextColor(IWebtoonUtils.getColor(IWebtoonEpisodeViewActivity.this, R.color.iwt_font_menu_disable));
                episodePreviousImageView.setImageDrawable(IWebtoonUtils.getDrawable(IWebtoonEpisodeViewActivity.this, R.drawable.icon_wt_detail_back_off));
                // Clearing the listener matters because an earlier episode may have installed one
                // on the same layout.
                episodePreviousLayout.setOnClickListener(null);
            }

            if (episode.getNextEpSeq() > -1) { // 다음 화 정보가 있을 경우
                if ("T".equals(episode.getNextIsFree())) { // 미리보기 무료일 경우
                    episodeNextTextView.setTextColor(IWebtoonUtils.getColor(IWebtoonEpisodeViewActivity.this, R.color.iwt_font_menu_enable));
                    episodeNextImageView.setImageDrawable(IWebtoonUtils.getDrawable(IWebtoonEpisodeViewActivity.this, R.drawable.icon_wt_detail_next_on));
                    episodeNextLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData(episode.getNextEpSeq());
                        }
                    });
                } else {
                    episodeNextTextView.setTextColor(IWebtoonUtils.getColor(IWebtoonEpisodeViewActivity.this, R.color.iwt_font_menu_special));
                    episodeNextImageView.setImageDrawable(IWebtoonUtils.getDrawable(IWebtoonEpisodeViewActivity.this, R.drawable.icon_wt_detail_lock));
                    episodeNextLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 비회원인 경우 로그인 해야지만 볼 수 있으므로 로그인에 대한 dialog를 보여준다.
                            checkAvailableEpisode(episode.getNextEpSeq());
                        }
                    });
                }
            } else { // 다음 화가 없을 경우
                episodeNextTextView.setTextColor(IWebtoonUtils.getColor(IWebtoonEpisodeViewActivity.this, R.color.iwt_font_menu_disable));
                episodeNextImageView.setImageDrawable(IWebtoonUtils.getDrawable(IWebtoonEpisodeViewActivity.this, R.drawable.icon_wt_detail_next_off));
                episodeNextLayout.setOnClickListener(null);
            }
        } else {
            // For a null episode only the listeners are cleared; colours and icons keep whatever
            // the previous episode set.
            episodePreviousLayout.setOnClickListener(null);
            episodeNextLayout.setOnClickListener(null);
        }
    }

    /**
     * With an empty user id, no request is sent and clickedEpSeq is left unchanged; otherwise a
     * GET with the same query shape as loadData asks whether broadSeq may be shown.
     */
    final void checkAvailableEpisode(int broadSeq) {
        // 유저 정보가 없을 경우 다이얼로그를 보여주고 로그인 페이지로 이동한다.
        if (StringUtils.isEmptyString(SharedPreferencesHandler.getUserId(IWebtoonEpisodeViewActivity.this))) {
            // 다이얼로그를 보여준다.
            showLoginNoticeDialog();
        } else {
            // 미리 보기 체크
            StringBuilder url = new StringBuilder();
            url.append("http://api.example:201/api").append("/checkAvailableEpisode/")
                    .append(SharedPreferencesHandler.getMediaId(IWebtoonEpisodeViewActivity.this));
            url.append("?").append("wtNum=").append(mWebtoonCode);
            url.append("&").append("epSeq=").append(broadSeq);
            url.append("&").append("userId=").append(SharedPreferencesHandler.getUserId(IWebtoonEpisodeViewActivity.this));

            // Stored before the task starts so the purchase callback, which reloads from this
            // field, sees the sequence the user tapped.
            clickedEpSeq = broadSeq;
            WebtoonEpisodeCheckAvailableAsyncTask task = new WebtoonEpisodeCheckAvailableAsyncTask(IWebtoonEpisodeViewActivity.this);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url.toString());
        }
    }

    /**
     * 미로그인 상태일 때 로그인 하도록 요청하는 다이얼로그를 보여준다.
     */
    private void showLoginNoticeDialog() {
        IWebtoonLog.i(TAG, "showLoginNoticeDialog..");
        // The confirm button returns ACTIVITY_RESULT_CODE_DO_NOT_LOGIN to the caller and closes
        // this screen; cancel only dismisses the dialog.
        final DialogConfirm confirm = new DialogConfirm(IWebtoonEpisodeViewActivity.this);
        confirm.setContentView(R.layout.iwt_dialog_login_notice);

        confirm.setButtonText1(getString(R.string.iwt_dialog_go_login));
        confirm.setButtonText2(getString(R.string.iwt_dialog_cancel));
        confirm.getButton1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setResult must precede finish for the code to reach the caller.
                setResult(IWebtoonConstants.ACTIVITY_RESULT_CODE_DO_NOT_LOGIN);
                finish();
                confirm.dismiss();
            }
        });
        confirm.getButton2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.dismiss();
            }
        });

        // 다이얼로그를 보여준다.
        confirm.show();
    }

    /**
     * 코인을 사용할 것인지에 대한 다이얼로그를 보여준다.
     */
    private void showPurchaseDialog(final WebtoonEpisode episode) {
        IWebtoonLog.i(TAG, "showPurchaseDialog..");
        final DialogConfirm confirm = new DialogConfirm(IWebtoonEpisodeViewActivity.this);
        // The dialog is filled from the availability response: the title, and a description built
        // from the preview fee concatenated with the media pay type string from SharedPreferences.
        confirm.setContentView(R.layout.iwt_dialog_content_purchase_episode);

        // 컨텐츠를 설정해준다.
        ((TextView) confirm.findViewById(R.id.content_purchase_episode_title)).setText(episode.getEpTitle());
        ((TextView) confirm.findViewById(R.id.content_purchase_episode_desc)).setText(getString(R.string.iwt_purchase_desc,
                episode.getEpPreviewFee() + SharedPreferencesHandler.getMediaPayType(IWebtoonEpisodeViewActivity.this)));

        confirm.setButtonText1(getString(R.string.iwt_dialog_ok));
        confirm.setButtonText2(getString(R.string.iwt_dialog_cancel));
        confirm.getButton1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 구매 처리
                purchaseEpisode(episode.getEpNum(), episode.getEpSeq());
                confirm.dismiss();
            }
        });
        confirm.getButton2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.dismiss();
            }
        });

        // 다이얼로그를 보여준다.
        confirm.show();
    }

    /**
     * 에피소드 구매(결제)
     */
    final void purchaseEpisode(int epNum, int epSeq) {
        // epSeq is only logged here; the request identifies the episode by epNum, and the reload
        // after success uses clickedEpSeq.
        IWebtoonLog.d(TAG, "purchaseEpisode = epNum : " + epNum + ", epSeq : " + epSeq);

        String mediaId = SharedPreferencesHandler.getMediaId(IWebtoonEpisodeViewActivity.this);

        // A form-style body, e.g. "epNum=7&userId=…", passed to the task as its second argument
        // after the URL, which carries the media id in its path.
        StringBuilder postBodyUrl = new StringBuilder();
        postBodyUrl.append("epNum=").append(epNum);
        postBodyUrl.append("&").append("userId=").append(SharedPreferencesHandler.getUserId(IWebtoonEpisodeViewActivity.this));

        WebtoonEpisodePurchaseAsyncTask task = new WebtoonEpisodePurchaseAsyncTask(IWebtoonEpisodeViewActivity.this);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "http://api.example:201/api/purchaseEpisode/" + mediaId, postBodyUrl.toString());
    }

    /**
     * 코인이 부족한 경우 보여줄 다이얼로그
     */
    private void showNotEnoughCoinDialog() {
        IWebtoonLog.i(TAG, "showPurchaseDialog..");
        // The confirm button returns ACTIVITY_RESULT_CODE_NOT_ENOUGHT_CASH to the caller and
        // closes this screen; cancel only dismisses the dialog and leaves the current episode
        // shown.
        final DialogConfirm confirm = new DialogConfirm(IWebtoonEpisodeViewActivity.this);
        confirm.setContentView(R.layout.iwt_dialog_content_not_enough_coin);

        confirm.setButtonText1(getString(R.string.iwt_dialog_go_point));
        confirm.setButtonText2(getString(R.string.iwt_dialog_cancel));
        confirm.getButton1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the login dialog, the result is set before finish so the caller receives
                // it.
                setResult(IWebtoonConstants.ACTIVITY_RESULT_CODE_NOT_ENOUGHT_CASH);
                finish();
                confirm.dismiss();
            }
        });
        confirm.getButton2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm.dismiss();
            }
        });

        // 다이얼로그를 보여준다.
        confirm.show();
    }
}
