/*
 * A floating image button that the user drags around the screen. On release it animates to the
 * nearest edge, and a release within 18 px of the press also counts as a click. It also rotates
 * through promoted games. start records the activity and an excluded game id and, on its first
 * call only, loads the promoted list from the game info cache or the network. showSpreadGame then
 * filters that list, resumes from the last recorded position, loads that game's icon and schedules
 * message 1 on the handler after 7000 ms. Static helpers give outside code access to its state.
 */
package com.cocos.vs.core.widget.recommendgame;

import app.net.ResponseMapper;
import app.util.DeviceUtils;
import app.util.AppSettings;
import app.image.glide.GlideImageLoader;
import ui.recommendgame.RecommendButtonClickListener;
import ui.recommendgame.RecommendButtonHandler;
import ui.recommendgame.RecommendGameSubscriber;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.cocos.vs.core.bean.SpreadGameBean;
import com.cocos.vs.core.bean.cache.GameInfoCache;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestSpreadGameBean;
import com.cocos.vs.core.net.CoreNetWork;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class RecommendButton extends ImageView {


    public float downX, downY;// 按下时在控件内的x，y值
    public float rawDownX,rawDownY;
    public int width, height;// 自定义控件的宽高
    /**
     * Subtracted from raw screen coordinates while dragging, which shifts screen positions into
     * the coordinate space the view is placed in. Both start at 0.
     */
    public int xCorrection = 0, yCorrection = 0;
    public int edgeState = 1;// 0,1,2,3-左右上下
    public boolean stopped = false;
    public int defaultScreenWidth, defaultScreenHeight;
    /**
     * These 1080 by 1920 defaults are replaced with the measured screen size in initView, before
     * any touch can read them.
     */
    public int screenWidth = 1080, screenHeight = 1920;
    public int currentPosition = 0;
    public Activity activity;
    public Handler mHandler = new RecommendButtonHandler(this);
    public List<SpreadGameBean.SpreadGame> gameList;
    public SpreadGameClickListener spreadGameClickListener;
    public ShowPositionListener showPositionListener;
    public int excludedGameId;


    public boolean loaded = false;

    /**
     * The last edge-snap animation, kept so that a new press can cancel it mid-flight.
     */
    private ObjectAnimator weltAnimator;

    public void setSpreadGameClick(SpreadGameClickListener spreadGameClickListener) {
        this.spreadGameClickListener = spreadGameClickListener;
    }

    public void setIRecommendGameShowPostion(ShowPositionListener sendShowCp) {
        showPositionListener = sendShowCp;
    }

    public RecommendButton(Context context) {
        super(context);
        initView(context);
    }

    public RecommendButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public static SpreadGameClickListener getSpreadGameClickListener(RecommendButton button) {
        return button.spreadGameClickListener;
    }

    public static List<SpreadGameBean.SpreadGame> getGameList(RecommendButton button) {
        return button.gameList;
    }

    public static int getCurrentPosition(RecommendButton button) {
        return button.currentPosition;
    }

    // 返回自增前的位置
    public static int incrementCurrentPosition(RecommendButton button) {
        return button.currentPosition++;
    }

    public static void callShowSpreadGame(RecommendButton button) {
        button.showSpreadGame();
    }

    public static Activity getActivity(RecommendButton button) {
        return button.activity;
    }

    public static boolean isStopped(RecommendButton button) {
        return button.stopped;
    }

    public static void callLoadGameImage(RecommendButton button) {
        button.loadGameImage();
    }

    public static Handler getMessageHandler(RecommendButton button) {
        return button.mHandler;
    }

    public static int setCurrentPosition(RecommendButton button, int position) {
        button.currentPosition = position;
        return position;
    }

    public final void initView(Context context) {
        screenWidth = DeviceUtils.getScreenWidth(context);
        screenHeight = DeviceUtils.getScreenHeight(context);
        defaultScreenWidth = DeviceUtils.getScreenWidth(context);
        defaultScreenHeight = DeviceUtils.getScreenHeight(context);
        setOnClickListener(new RecommendButtonClickListener(this));
    }
    /**
     * true restores the size measured at construction and false swaps it. Calling with false twice
     * therefore gives the same swapped size rather than toggling.
     */
    public void setOrientation (boolean isLandScape, final Context context){
        if (isLandScape){
            screenWidth = defaultScreenWidth;
            screenHeight = defaultScreenHeight;
        }else{
            screenHeight = defaultScreenWidth;
            screenWidth = defaultScreenHeight;
        }

    }



    /**
     * Animates the view to one edge over 250 ms and records that edge in edgeState. Horizontal
     * targets are left positions: 0 for the left edge, or screenWidth − width for the right.
     */
    private void setButtonWelt(int position) {
        switch (position) {
            case 0:
                ObjectAnimator leftAnimator = ObjectAnimator.ofFloat(this, "translationX", this.getX(),
                        0);
                weltAnimator = leftAnimator;
                leftAnimator.setDuration(250).start();
                edgeState = 0;//左



                break;
            case 1:// 右
                ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(this, "translationX",
                        new float[] { this.getX(), (screenWidth - width) });
                weltAnimator = rightAnimator;
                rightAnimator.setDuration(250).start();
                edgeState = 1;

                break;
            case 2:// 顶
                Log.i("RecommendButton","当前高度"+this.getY());
                Log.i("RecommendButton","屏幕高度"+screenHeight+"屏幕宽度"+screenWidth);

                // Vertical values are offsets from a top of screenHeight/2 − height/2, the
                // vertically centred spot. Example with screenHeight 1920 and height 160: the top
                // target is −960 + 80 = −880 and the bottom target is 1920 − 80 − 960 = 880. That
                // puts the view's top at 0 or its bottom at 1920.
                ObjectAnimator topAnimator = ObjectAnimator.ofFloat(this, "translationY",
                        new float[] { this.getY()-screenHeight/2+height/2, 0-screenHeight/2+height/2 });
                weltAnimator = topAnimator;
                topAnimator.setDuration(250).start();
                edgeState = 2;//顶
                break;
            case 3:// 底
                Log.i("RecommendButton","当前高度"+this.getY());


                ObjectAnimator bottomAnimator = ObjectAnimator.ofFloat(this, "translationY",
                        new float[] { this.getY()-screenHeight/2+height/2, screenHeight-height/2-screenHeight/2 });
                weltAnimator = bottomAnimator;
                bottomAnimator.setDuration(250).start();
                edgeState = 3;
                break;

        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Cached on every draw for the drag clamping and snapping math. Before the first draw both
        // are 0.
        width = getWidth();
        height = getHeight();
    }

    public void setxCorrection(int x) {
        this.xCorrection = x;
    }

    public void setyCorrection(int y) {
        this.yCorrection = y;
    }

    /**
     * DOWN, MOVE and UP are all consumed here and never reach super, so a touch triggers a click
     * only through the performClick call at the end of UP. Other actions get the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            // Any running snap is stopped so the drag starts from where the view is now. The raw
            // screen position is also kept for tap detection on release.
            case MotionEvent.ACTION_DOWN:
                setAlpha((float) 1.0);
                this.clearAnimation();
                if (weltAnimator != null) {
                    weltAnimator.cancel();
                }
                downX = event.getX();
                downY = event.getY();
                rawDownX = event.getRawX();
                rawDownY = event.getRawY();
                // 初始化旋转度为0
                setRotation((float) 0.0);
                return true;


            case MotionEvent.ACTION_MOVE:
                setAlpha((float) 1.0);
                // The new top-left keeps the finger at the same offset inside the view, then is
                // clamped so the whole view stays on screen. Example: screenWidth 1080, width 150,
                // rawX 1100, downX 20 and xCorrection 0 give x = 1080, clamped to 930.
                float y = event.getRawY() - downY - yCorrection;
                float x = event.getRawX() - downX - xCorrection;

                if (x < 0) {
                    x = 0;
                } else if (x + width > screenWidth) {
                    x = screenWidth - width;
                }
                if (y < 0) {
                    y = 0;
                } else if (y + height > screenHeight) {
                    y = screenHeight - height;
                }

                setY(y);
                setX(x);
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                float centerX = getX() + width / 2.0f;// 中心x
                float centerY = getY() + height / 2.0f; //中心y
                int mCenterX = screenWidth / 2;

                // This test is the same as centerY < 400, a top band 400 px tall. Inside it the
                // view snaps to the top unless the nearer side edge is closer. Example:
                // screenWidth 1080, centerX 900, centerY 300 lies in the right half, and 300 >
                // 1080 − 900 = 180, so it snaps right.
                if(screenHeight-centerY>screenHeight-400){// 靠近顶部
                    if (centerX > mCenterX) {
                        if(centerY > screenWidth - centerX) {
                            setButtonWelt(1);//右
                        }else{
                            setButtonWelt(2);//顶
                        }
                    } else {
                        if(centerY > centerX) {
                            setButtonWelt(0);//左
                        }else{
                            setButtonWelt(2);//顶
                        }
                    }
                }else if(screenHeight-centerY<400){// 靠近底部
                    if (centerX > mCenterX) {
                        if(screenHeight-centerY > screenWidth - centerX) {
                            setButtonWelt(1);//右
                        }else{
                            setButtonWelt(3);//底
                        }
                    } else {
                        if(screenHeight-centerY > centerX) {
                            setButtonWelt(0);//左
                        }else{
                            setButtonWelt(3);//底
                        }
                    }
                    // 其余情况靠近左右边
                }else{
                    if (centerX > mCenterX) {
                        setButtonWelt(1);//右
                    } else {
                        setButtonWelt(0);//左
                    }
                }

                downX = 0;
                downY = 0;

                float upX = event.getRawX();
                float upY = event.getRawY();

                // A release within 18 px of the press on both axes counts as a tap. The snap
                // animation above has already started either way.
                if( Math.abs(upX - rawDownX) < 18 && Math.abs(upY - rawDownY) < 18 ){
                    performClick();
                }

                return true;
        }
        return super.onTouchEvent(event);
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }


    /**
     * Only sets the flag. Within this class it is read only through isStopped.
     */
    public void stop() {
        stopped = true;
    }

    /**
     * Copies the cached promoted list without the excluded game. It returns early, scheduling
     * nothing, when the cache, its list or the filtered list is empty.
     */
    public final void showSpreadGame() {
        Log.i("RecommendButton","showSpreadGame");
        SpreadGameBean spreadGameBean = GameInfoCache.getInstance().getSpreadGameBean();
        if (spreadGameBean==null){
            return;
        }
        List<SpreadGameBean.SpreadGame> spreadList = spreadGameBean.getGameList();
        if (spreadList == null || spreadList.size() == 0) return;
        gameList = new ArrayList<>();
        for (int i=0; i<spreadList.size(); i++){
            if (spreadList.get(i).getGameId()!=excludedGameId){
                gameList.add(spreadList.get(i));
            }
        }
        if (gameList.size() == 0) return;
        // Resumes one past the last recorded position when that still fits; otherwise
        // currentPosition keeps its value. Example with five games: a stored 2 gives 3, while a
        // stored 4 leaves the position unchanged.
        if (AppSettings.getRecommendPosition()!=-1){//只要不是初始值-1说明记录过
            if (AppSettings.getRecommendPosition()<gameList.size()-1){
                currentPosition = AppSettings.getRecommendPosition()+1;
            }
        }
        loadGameImage();

        mHandler.sendEmptyMessageDelayed(1, 7000);
    }
    /**
     * Requires gameList to be set and currentPosition to lie within it; an index out of range
     * throws IndexOutOfBoundsException. Icons ending in .gif load as animated images, and an empty
     * icon falls back to the game's cached image URL.
     */
    public final void loadGameImage(){

        Log.i("RecommendButton","setSpreadGameImage___position:"+currentPosition);

        String url = gameList.get(currentPosition).getIcon();
        int gameId = gameList.get(currentPosition).getGameId();
        if (!TextUtils.isEmpty(url)) {
            if (url.endsWith(".gif")) {
                GlideImageLoader.loadGifUrl(activity, this, url);
            } else {
                GlideImageLoader.loadActivityDefaultHead(activity, this, url);
            }
        } else {
            GlideImageLoader.loadActivityDefaultHead(activity, this, GameInfoCache.getInstance().getGameInfo(gameId).getGameImageUrl());
        }


        // The shown position goes to the listener when one is set. It is saved to AppSettings, the
        // value showSpreadGame reads back to resume, only when no listener is set.
        if (showPositionListener!=null){
            showPositionListener.sendRecommendGameShowPosition(currentPosition);
        }else {
            AppSettings.setRecommendPosition(currentPosition);
        }
    }
    /**
     * A cached promoted list is shown at once. Otherwise the list is requested for the cached
     * user, mapped to SpreadGameBean on an IO thread and delivered to RecommendGameSubscriber on
     * the main thread.
     */
    public final void loadSpreadGame() {
        if (GameInfoCache.getInstance().getSpreadGameBean() != null) {
            Log.i("RecommendButton", "LoadSpreadGame:haveGame");
            showSpreadGame();
        } else {
            RequestSpreadGameBean request = new RequestSpreadGameBean();
            request.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
            request.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
            RequestBean<RequestSpreadGameBean> requestBean = new RequestBean<>();
            requestBean.setService(CoreNetWork.CROSS_SPREAD_GAME_LIST);
            requestBean.setDataContent(request);
            CoreNetWork.getCoreApi().crossSpreadGameList(requestBean)
                    .map(new ResponseMapper<>(SpreadGameBean.class))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RecommendGameSubscriber(this));
        }
    }



    /**
     * Must be called before any image loads, since loadGameImage passes the stored activity to the
     * image loader. The loaded flag makes only the first call fetch; later calls just update
     * activity and excludedGameId. A new id takes effect the next time showSpreadGame runs.
     */
    public void start(Activity activity, int excludedGameId) {

        Log.i("RecommendButton","");
        this.activity = activity;
        this.excludedGameId = excludedGameId;
        if (!loaded) {
            loadSpreadGame();
            loaded = true;
        }
    }

    public interface SpreadGameClickListener {
        public void spreadGameClick(int position);
    }

    public interface ShowPositionListener{
        public void sendRecommendGameShowPosition(int position);
    }
}
