/*
 * Shows a horizontal, snapping strip of often-played games, with item spacing sized so five fit
 * across the screen. Construction inflates the layout, finds the child views, and wires click,
 * scroll, text-event and refresh listeners that each receive this view. Data comes in through
 * bindModule from a module bean, through setDataNoClick for a display-only list, or through
 * loadOftenGames, which fetches the current user's list and hands it to a subscriber on the main
 * thread. addOftenGame moves one game to the front. Static accessors let code holding a view
 * reference read its fields and call its private setData.
 */
package com.cocos.vs.core.widget.oftengame;

import app.text.event.TextEventHub;
import app.net.ResponseMapper;
import app.util.DensityUtils;
import app.util.DeviceUtils;
import ui.oftengame.OftenGameDoubleClickListener;
import ui.oftengame.OftenGameItemClickListener;
import ui.oftengame.OftenGameRefreshClickListener;
import ui.oftengame.OftenGameScrollListener;
import ui.oftengame.OftenGameSubscriber;
import ui.oftengame.OftenGameTextCallback;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.cocos.lib.R;
import com.cocos.vs.core.bean.GameIdBean;
import com.cocos.vs.core.bean.GameModuleBean;
import com.cocos.vs.core.bean.OftenGameBean;
import com.cocos.vs.core.bean.cache.UserInfoCache;
import com.cocos.vs.core.bean.requestbean.RequestBean;
import com.cocos.vs.core.bean.requestbean.RequestOftenGame;
import com.cocos.vs.core.net.CoreNetWork;
import com.cocos.vs.core.utils.SpacesItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OftenGameView extends RelativeLayout {
  // 更新常玩游戏列表数据
    public interface DataListener {
        void onDataChanged(List<GameIdBean> gameList);
    }

    // 游戏图标点击回调
    public interface ItemClickListener {
        void onItemClick(int gameId, int interceptFlag);
    }

    public View rootView;

    public RecyclerView recyclerView;

    public OftenAdapter adapter;

    /**
     * Full list behind the strip. When it has more than five entries, the adapter may hold a
     * subList view over its first five rather than a copy.
     */
    public List<GameIdBean> gameList;

    public TextView titleView;

    public TextView contentView;

    public TextView moreView;

    public String title;

    public String desc;

    /**
     * Both dp sizes are read only once, in initChildViews during construction, so changing them
     * later does not alter the item spacing.
     */
    public int itemWidthDp = 56;

    public int marginDp = 26;

    public Context context;

    public ImageView leftArrow;

    public ImageView rightArrow;

    // 是否显示左右箭头
    public boolean arrowsVisible = true;

    // 是否启动单击事件
    public boolean clickEnabled = true;

    public DataListener dataListener;

    public ItemClickListener itemClickListener;



    public OftenGameView(Context context) {
        super(context);
        initView(context);
    }

    public static List<GameIdBean> getGameList(OftenGameView view) {
        return view.gameList;
    }

    public static ItemClickListener getItemClickListener(OftenGameView view) {
        return view.itemClickListener;
    }

    public static Context getViewContext(OftenGameView view) {
        return view.context;
    }

    public static boolean isArrowsVisible(OftenGameView view) {
        return view.arrowsVisible;
    }

    public static ImageView getRightArrow(OftenGameView view) {
        return view.rightArrow;
    }

    public static ImageView getLeftArrow(OftenGameView view) {
        return view.leftArrow;
    }

    public static DataListener getDataListener(OftenGameView view) {
        return view.dataListener;
    }

    public static void callAddOftenGame(OftenGameView view, String gameId) {
        view.addOftenGame(gameId);
    }

    /**
     * Takes a raw List and passes it unchecked into setData, which treats every element as a
     * GameIdBean.
     */
    public static void callSetData(OftenGameView view, List dataList) {
        view.setData(dataList);
    }

    public OftenGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public OftenGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Adopts the module's list and both listeners, hides the arrows and shows at most the first
     * five games. title and desc are only recorded here and are not written into titleView.
     */
    public void bindModule(GameModuleBean moduleBean, ItemClickListener itemClickListener, DataListener dataListener) {
        this.itemClickListener = itemClickListener;
        this.dataListener = dataListener;

        gameList = moduleBean.getGameList();
        titleView.setVisibility(View.VISIBLE);
        arrowsVisible = false;
        rightArrow.setVisibility(View.GONE);
        leftArrow.setVisibility(View.GONE);
        // moreView is hidden only when there are more than five games. With five or fewer, its
        // visibility stays as the layout or an earlier call left it.
        if (gameList.size() > 5) {
            moreView.setVisibility(View.GONE);
            adapter.setNewData(gameList.subList(0, 5));
        }else{
            adapter.setNewData(gameList);
        }
        title = moduleBean.getTitle();
        desc = moduleBean.getDesc();

    }

    /**
     * Returns without changes when DeviceUtils reports the often-game feature as off. Otherwise it
     * clears the previous list before adopting dataList, so dataList must not be that same list
     * object, or it would be emptied first. addOftenGame passes a freshly built list.
     */
    private void setData(List<GameIdBean> dataList) {
        if (!DeviceUtils.isOftenGameEnabled()) {
            return;
        }
        titleView.setVisibility(View.VISIBLE);
        if (gameList!=null){
            gameList.clear();
            gameList = null;

        }
        gameList = dataList;
        List<GameIdBean> newData;
        if (gameList.size() > 5) {
            moreView.setVisibility(View.GONE);
            newData = gameList.subList(0, 5);
        }else{
            newData = gameList;
        }
        adapter.setNewData(newData);
        titleView.setText(getResources().getString(R.string.vs_often_game));
    }

    /**
     * Display-only fill: item clicks are turned off, the click listener is dropped, and the whole
     * converted list is shown without the five-item cap. The arrows appear only when more than
     * five games arrive; for example, six games show both arrows.
     */
    public void setDataNoClick(List<OftenGameBean.OftenGame> dataList) {
        clickEnabled = false;
        itemClickListener = null;
        gameList = GameIdBean.getOftenBean(dataList);
        if (dataList.size()<=5){
            arrowsVisible = false;
            rightArrow.setVisibility(View.GONE);
            leftArrow.setVisibility(View.GONE);
        }else{
            arrowsVisible = true;
            rightArrow.setVisibility(View.VISIBLE);
            leftArrow.setVisibility(View.VISIBLE);
        }
        adapter.setNewData(gameList);
        titleView.setText(getResources().getString(R.string.vs_often_game));
        contentView.setVisibility(View.GONE);
    }

    /**
     * Requests the signed-in user's own list, using the cached user id as both requester and
     * target. The response is mapped to OftenGameBean on an IO thread and delivered to
     * OftenGameSubscriber on the main thread. UserInfoCache must already hold a user.
     */
    public final void loadOftenGames() {

        RequestOftenGame oftenGame = new RequestOftenGame();
        oftenGame.setUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        oftenGame.setAuthToken(UserInfoCache.getInstance().getUserInfo().getAuthToken());
        oftenGame.setTargetUserId(UserInfoCache.getInstance().getUserInfo().getUserId());
        oftenGame.setType(1);
        RequestBean<RequestOftenGame> requestBean = new RequestBean<>();
        requestBean.setService(CoreNetWork.GET_OFTEN);
        requestBean.setDataContent(oftenGame);
        CoreNetWork.getCoreApi().oftenGameList(requestBean)
                .map(new ResponseMapper<>(OftenGameBean.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OftenGameSubscriber(this));

    }

    /**
     * context is stored first because initChildViews builds the layout manager and converts dp
     * widths with it. gameList is still null at this point, so no games are handed to the adapter
     * here.
     */
    public final void initView(Context context) {
        this.context = context;
        rootView = RelativeLayout.inflate(context, R.layout.vs_view_often_game, this);
        initChildViews();
        adapter = new OftenAdapter(R.layout.vs_item_often_game, gameList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OftenGameItemClickListener(this));

    }

    public final void initChildViews() {
        recyclerView = rootView.findViewById(R.id.recyclerview);
        rightArrow = rootView.findViewById(R.id.iv_right_arrow);
        leftArrow = rootView.findViewById(R.id.iv_left_arrow);
        titleView = rootView.findViewById(R.id.tv_often_game);
        contentView = rootView.findViewById(R.id.tv_often_content);
        moreView = rootView.findViewById(R.id.tv_more);

        SnapHelper mSnapHelper = new LinearSnapHelper();
        mSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        titleView.setOnClickListener(new OftenGameDoubleClickListener(this));

        // 计算宽度
        int screenWidth = DeviceUtils.getScreenWidth(context);
        int recyclerWidth = screenWidth - DensityUtils.dpToPx(context, marginDp);
        int itemWidth = DensityUtils.dpToPx(context, itemWidthDp);
        int space = (recyclerWidth - itemWidth * 5) / 4;
        Log.i("OftenGameView", "屏幕宽:" + screenWidth + "控件宽:" + recyclerWidth + "游戏item宽：" + itemWidth + "间距：" + space);
        recyclerView.addItemDecoration(new SpacesItemDecoration(space));

        recyclerView.addOnScrollListener(new OftenGameScrollListener(this));

        // Registers this view, wrapped in a callback, as the listener on the shared TextEventHub
        // instance.
        TextEventHub.getInstance().setListener(new OftenGameTextCallback(this));

        moreView.setOnClickListener(new OftenGameRefreshClickListener(this));

    }

    /**
     * Puts the given game at the front, removes its other occurrences and shows the result through
     * setData. An empty id, or no list yet, triggers a full reload instead. A non-numeric id makes
     * Integer.valueOf throw NumberFormatException.
     */
    public final void addOftenGame(String gameId) {
        if (TextUtils.isEmpty(gameId) || gameList ==null){
            // 重新请求列表
            loadOftenGames();
        }else{
            List<GameIdBean> newData = new ArrayList<>();
            GameIdBean addGame = new GameIdBean();
            addGame.setGameId(Integer.valueOf(gameId));
            newData.add(addGame);
            newData.addAll(gameList);

            // The loop starts at 1 to keep the new head, and i-- rechecks the same slot after each
            // removal. Example: list [7, 3, 9] with id "3" becomes [3, 7, 3, 9], then index 2 is
            // removed, leaving [3, 7, 9].
            for (int i=1; i<newData.size(); i++) {
                GameIdBean gameIdBean = newData.get(i);
                int id = gameIdBean.getGameId();
                if (TextUtils.equals(String.valueOf(id), gameId)) {
                    newData.remove(i--);
                }
            }


            setData(newData);


        }

    }
}
