/*
 * Lists the categories returned by loader 900 in a one-column recycler view, under a header whose
 * height depends on the server type. Tapping an item goes to a registered click listener, or, if
 * none is set, opens CategoryDetaileFragment for that item. When the arguments name a category id,
 * the matching item is clicked automatically once the list arrives. Scroll offsets come in through
 * ARG_SCROLL_Y and updateFlexibleSpace, and header movement is reported to the update-space
 * listener.
 */
package com.telredex.app.pts.main.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.interfaces.ICategoryClickListener;
import com.telredex.app.pts.main.interfaces.IUpdateSpaceListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.scrollview.FlexibleSpaceWithImageBaseFragment;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.scrollview.ScrollState;
import com.telredex.app.pts.main.scrollview.ScrollUtils;
import com.telredex.packet.pts.CategoryItem;
import com.nineoldandroids.view.ViewHelper;

public class CategoryThemeFragment  extends FlexibleSpaceWithImageBaseFragment<
        ObsRecyclerView> {

    private final int resource = R.layout.fragment_recycler;

    private View view;

    //로딩에 필요한 서버 타입
    private String mServerType ;

    //상위 프래그먼트에서 넘어오는 타입 (최신,핫,누적)
    private int mType ;

    private Bundle mBundle ;
    /**
     * Delivers an auto-selected item from the message queue to the click listener; if no listener
     * is set, the message does nothing.
     */
    private Handler mCategoryClickedHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            CategoryItem item = (CategoryItem)msg.obj;
            if(iCategoryClickListener != null) iCategoryClickListener.onCategoryCliecked(item);

            return false;
        }
    });

    private ObsRecyclerView mRecylerView ;
    private CategoryItem[] mCategoryItem ;
    /**
     * Offset last pushed in through updateFlexibleSpace(int); the value 0 means no restore is
     * applied after loading.
     */
    private int mCurrentScrollPosition = 0;

    public IUpdateSpaceListener upadteSpaceListener ;

    public void setOnIUpdateSpaceListener(final IUpdateSpaceListener iUpdateSpaceListener){
        this.upadteSpaceListener = iUpdateSpaceListener;
    }

    public ICategoryClickListener iCategoryClickListener = null ;

    public void setOnICategoryClickListener(final ICategoryClickListener iCategoryClickListener){
        this.iCategoryClickListener = iCategoryClickListener;
    }

    /*
   * 카테코리된 테마를 아이디를 사용하여 검색 해왔을 때.
   * 카테고라 아이템을 받아 오도록 한다.
   * */
    private String mCategoryId = null;


    public CategoryThemeFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBundle = getArguments();
        if(mBundle != null){
            mType = mBundle.getInt("REQ_TYPE");
            mServerType = mBundle.getString("SERVER_TYPE");
            mCategoryId = mBundle.getString("CATEGORYID");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(resource,container,false);
        mRecylerView = (ObsRecyclerView)view.findViewById(R.id.scroll);

        // One span, with every item spanning 1, gives a plain vertical list; the GridLayoutManager
        // type is what the restore code in onLoadFinished checks for.
        GridLayoutManager lm = new GridLayoutManager(getActivity(),1);
        mRecylerView.setLayoutManager(lm);
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1 ;
            }
        });
        mRecylerView.setHasFixedSize(false);

        mRecylerView.setTouchInterceptionViewGroup((ViewGroup) view.findViewById(R.id.fragment_root));

        MainFragmentManager mainFragmentManager = new MainFragmentManager();

        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_recycler,null);

        // Header height for this server type. It is also the divisor when a scroll offset is
        // restored, so it must be non-zero before those steps run.
        mFlexibleSpaceHeight = mainFragmentManager.getHeaderViewSpaceSize(
                getActivity(),mServerType);
        mHeaderView.setLayoutParams(new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT,mFlexibleSpaceHeight));

        Bundle args = getArguments();
        if (args != null && args.containsKey("ARG_SCROLL_Y")) {
            final int scrollY = args.getInt("ARG_SCROLL_Y", 0);

            // Waits for layout so the layout manager has sizes before scrolling. Only the
            // remainder after dividing by the header height is applied to item 0: scrollY 450 with
            // a 400 px header gives offset 50, which shifts item 0 up by 50 px.
            ScrollUtils.addOnGlobalLayoutListener(mRecylerView, new Runnable() {
                @Override
                public void run() {
                    int position = 0;
                    int offset = scrollY % mFlexibleSpaceHeight;
                    RecyclerView.LayoutManager lm = mRecylerView.getLayoutManager();
                    if (lm == null) return ;

                    // GridLayoutManager extends LinearLayoutManager, so the grid set above passes
                    // this check.
                    if(lm instanceof LinearLayoutManager){
                        ((LinearLayoutManager)lm).scrollToPositionWithOffset(position, -offset);
                    }
                }
            });
            // The background is positioned at once, without waiting for layout.
            updateFlexibleSpace(scrollY, view);
        } else {
            updateFlexibleSpace(0, view);
        }
        mRecylerView.setScrollViewCallbacks(this);
        // Loader 900 returns the category array that onLoadFinished binds to the list.
        onRequestLoader(false, 900, mServerType);

        return view;
    }


    /*테마 카테고리 라우저 관련 설정 - 맨처음 뷰 그려질때.*/
    public void onRequestLoader(boolean isRefreshing,int loadId,String serverType){

        // A refresh request returns early, so only a first load reaches initLoader, which reuses
        // any existing loader with the same id.
        if(isRefreshing) return;
        Bundle mBundles = new Bundle();
        mBundles.putString("SERVER_TYPE",serverType);
        getLoaderManager().initLoader(loadId,mBundles,this);
    }

    @Override
    public Loader<Object> onCreateLoader(int loaderId, Bundle args) {
        showProgressDialog();
            return new CommonLoader(getActivity(),loaderId,args.getString("SERVER_TYPE"));
        }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        hideProgressDialog();
        if(data == null) return ;

        if (isAdded() == false) return;

        try{
            //로딩된 데이터
            Object respData = data;
            //해당 로더를 삭제한다.
            int loaderid = loader.getId();
            try{
                // Both the activity's and the fragment's loader managers are asked to drop the id,
                // so a later request loads again; errors from either are ignored.
                getActivity().getLoaderManager().destroyLoader(loader.getId());
                getLoaderManager().destroyLoader(loader.getId());
            }catch(Exception ex){}

            if(loaderid == 900 ){
                mCategoryItem = (CategoryItem[])respData;
                // The click handler prefers an outside listener; only without one does it open the
                // detail screen with the item and the server type.
                setCateogryAdatper(mRecylerView, mCategoryItem, mServerType, mHeaderView, new ICategoryClickListener() {
                    @Override
                    public void onCategoryCliecked(CategoryItem item) {
                        if(iCategoryClickListener != null ) {
                            iCategoryClickListener.onCategoryCliecked(item);

                        }else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("CATEGORY_ITEM",item);
                            bundle.putString("SERVER_TYPE",mServerType);
                            startFragment(CategoryDetaileFragment.class,bundle);
                        }
                    }
                });
            }

            // 카테고리 기준선 유지.
            if(mCurrentScrollPosition != 0){
                // Re-applies a stored offset after the adapter is set, using the same remainder
                // rule as onCreateView.
                int position = 0;
                int offset = mCurrentScrollPosition % mFlexibleSpaceHeight;
                RecyclerView.LayoutManager lm = mRecylerView.getLayoutManager();

                if(lm != null && lm instanceof GridLayoutManager){
                    ((GridLayoutManager)lm).scrollToPositionWithOffset(position, -offset);
                }
            }

            if(mCategoryId != null) {
                // A non-numeric id throws into the outer catch. On a match, the item is clicked
                // after 100 ms and the id is cleared, so a reload does not click it again.
                int id = Integer.valueOf(mCategoryId);
                for(CategoryItem item : mCategoryItem){
                    if(item.id.intValue() == id){
                        Message message = new Message();
                        message.obj = item;
                        mCategoryClickedHandler.sendMessageDelayed(message,100L);
                        mCategoryId = null;

                        return ;
                    }
                }
            }
        }catch(Exception ex){
        }
    }




    /**
     * Set in onCreateView from the header size and read by both the restore code and
     * updateFlexibleSpace.
     */
    private int mFlexibleSpaceHeight ;
    private View mHeaderView ;

    /**
     * Only stores the offset; the list itself is repositioned when the next load finishes.
     */
    @Override
    public void updateFlexibleSpace(int scrollY) {
        mCurrentScrollPosition = scrollY;
    }

    @Override
    protected void updateFlexibleSpace(int scrollY, View anotherView) {
        // Slides the list background so it starts below the header: with a 400 px header, scrollY
        // 150 puts it at 250 px, and 400 or more pins it at 0. The listener then receives the same
        // offset along with this page's scroll view.
        View listBackgroundView = anotherView.findViewById(R.id.list_background);
        ViewHelper.setTranslationY(listBackgroundView,Math.max(0, -scrollY + mFlexibleSpaceHeight));
        if (upadteSpaceListener != null) upadteSpaceListener.setOnIUpdateSpace(scrollY,anotherView.findViewById(R.id.scroll));
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging,int size) {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    public void adjustScroll(int scrollY) {
    }

    @Override
    public void onActionDown(int adjustredScrollY) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int adjustredScrollY) {

    }

    @Override
    public void onDiffYFromTopPosition(float adjustredScrollY) {

    }
}
