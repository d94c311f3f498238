/*
 * Lists talk posts of one kind, chosen by the post_type argument: 101 (TALK_TYPE_WRITE) loads
 * through loader 1320, and 102 (TALK_TYPE_INTEREST) through a Retrofit call for saved talks. Both
 * paths feed setTalkList, which installs a fresh adapter, or they show a placeholder panel when
 * nothing comes back. The write button opens TalkWriteFragment for a result. Results with request
 * code 101 or 102 can set isMainRefresh, which back navigation turns into an isRefresh result for
 * the caller. Scrolling tracks whether the user is near the end of the list.
 */
package com.telredex.app.pts.talktalktalk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.httpmethod.TalkApi;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.CustomToast;
import com.telredex.packet.pts.PtsTalkBean;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CommonTalkFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Object>, View.OnClickListener {
    private View mParentView;

    private RecyclerView mCommonRecycleView;
    private LinearLayoutManager mTalkLayoutManager;
    private CommonTalkRecyclerAdapter mCommonTalkAdapter;

    private ArrayList<PtsTalkBean> mTalkList;

    /**
     * Stays 0 until onCreate reads post_type. A value other than 101 or 102 leaves the title empty
     * and requests nothing.
     */
    private int mType = 0;
    private boolean lastItemVisible= false;
    private boolean isDataLoading= false;
    private int mStartPosition = 0;
    /**
     * Set when a post upload succeeds or a refresh result arrives. handleOnBackPressed passes it
     * on once and then clears it.
     */
    private boolean isMainRefresh = false;

    /**
     * Each type value also serves as a request code that onFragmentResult checks.
     */
    public static final int TALK_TYPE_WRITE = 101;
    public static final int TALK_TYPE_INTEREST = 102;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives 0, which matches neither type.
            mType = bundle.getInt("post_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_common_posts_layout, container, false);

        initView();
        // Creates the list only when none is held, so a recreated view keeps the list it already
        // has.
        initValue();
        setTitle();
        requestTalkList();
        return mParentView;
    }

    private void initView(){
        mParentView.findViewById(R.id.btn_back).setOnClickListener(this);
        mParentView.findViewById(R.id.btn_go_new_write).setOnClickListener(this);

        mCommonRecycleView = mParentView.findViewById(R.id.rv_talk_list);

        mTalkLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mCommonRecycleView.setLayoutManager(mTalkLayoutManager);

        mCommonRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Marks a load as started once the end zone is reached while none is running.
                if (lastItemVisible && !isDataLoading) {
                    isDataLoading = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // Example: with 40 items, the first visible at 25 and 5 rows on screen, 25 + 5 =
                // 30 >= 40 - 11 = 29, so the flag is true. With the first visible at 20, 25 < 29,
                // so it is false. An empty list always gives false.
                lastItemVisible = totalItemCount > 0 && (pastVisibleItems + visibleItemCount >= (totalItemCount - 11));
            }
        });
    }

    private void initValue(){
        if(mTalkList == null){
            mTalkList = new ArrayList<>();
        }
    }

    private void setTitle(){
        String title = "";
        if(mType == TALK_TYPE_WRITE){
            title = getString(R.string.ptstalk_text_title_my_post);
        }else if(mType == TALK_TYPE_INTEREST){
            title = getString(R.string.ptstalk_text_title_like_post);
        }

        TextView titleText = mParentView.findViewById(R.id.tv_title_bar);
        titleText.setText(title);
    }

    private void requestTalkList(){
        Bundle bundle = new Bundle();
        bundle.putInt("startPosition", mStartPosition);
        if(mType == TALK_TYPE_WRITE){
            // Uses the activity's loader manager, in which onLoadFinished also destroys the id. If
            // loader 1320 is still registered, as after a null result, initLoader reuses it
            // instead of starting a new load.
            getActivity().getSupportLoaderManager().initLoader(1320, bundle, this);
        }else if(mType == TALK_TYPE_INTEREST){
            GetSavedTalkList();
        }
    }

    public void GetSavedTalkList()
    {
        try {
            // A new client is built on every call, with Gson turning the body into a JsonObject.
            mRetrofit = new Retrofit.Builder()
                    .baseUrl("http://api.example")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            String usrId = AccountManager.getAccount(getActivity());
            TalkApi apiService = mRetrofit.create(TalkApi.class);

            // The fixed arguments 0 and 100 are sent; mStartPosition is not used on this path.
            Call<JsonObject> call =  apiService.getSavedTalks(usrId, 0, 100);
            // enqueue runs the request off the main thread. On Android, Retrofit delivers the
            // callbacks on the main thread, so they can touch views directly.
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
                {
                    // The dialog is hidden on every response, including one with a null body.
                    // onFailure hides it too and shows the placeholder.
                    hideProgressDialog();

                    JsonObject result = response.body();

                    if (result == null) {
                        return;
                    }

                    // Expects a body shaped like {data: {talks: [...]}}. Gson maps each array
                    // element onto PtsTalkBean fields by name.
                    JsonObject data = result.getAsJsonObject("data");
                    JsonArray talks = data.getAsJsonArray("talks");

                    PtsTalkBean[] aryTalk = mGson.fromJson(talks, PtsTalkBean[].class);
                    ArrayList<PtsTalkBean> listTalk = new ArrayList<PtsTalkBean>(Arrays.asList(aryTalk));

                    if(listTalk.size() != 0){
                       setTalkList(listTalk);
                    }else{
                        showNewWriteView();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    hideProgressDialog();
                    showNewWriteView();
                }
            });
        } catch (Exception e) {}
    }

    @Override
    public Boolean handleOnBackPressed() {
        // The result is sent only once per change, and both paths return false.
        if (isMainRefresh) {
            Bundle result = new Bundle();
            result.putBoolean("isRefresh", true);
            fragmentSetResult(0, result);
            isMainRefresh = false;
            return false;
        }

        return false;
    }

    /**
     * Needs setTalkList to have run first, since it uses the existing adapter. The list reference
     * is replaced before it is handed over.
     */
    private void addTalkList(ArrayList<PtsTalkBean> talkList){
        mTalkList = talkList;
        mCommonTalkAdapter.addTalkList(mTalkList);
        mCommonTalkAdapter.notifyDataSetChanged();
    }

    /**
     * A new adapter replaces any earlier one, so each call shows only the given list rather than
     * appending to it.
     */
    private void setTalkList(ArrayList<PtsTalkBean> talkList){
        mTalkList = talkList;
        mCommonTalkAdapter = new CommonTalkRecyclerAdapter(this, mTalkList);
        mCommonRecycleView.setAdapter(mCommonTalkAdapter);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Both known ids build the same CommonLoader, differing only in the id it carries; any
        // other id gives null.
        switch (id) {
            case 1320: {
                return new CommonLoader(getContext(), 1320, args);
            }
            case 1321: {
                return new CommonLoader(getContext(), 1321, args);
            }
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // Null data (a failed request) shows the placeholder and returns early, leaving the loader registered.
        if (data == null) {
            showNewWriteView();
            return;
        }

        try {
            // Both managers drop the id, so a later initLoader with it starts a fresh load instead
            // of redelivering this result. Failures here are ignored.
            getLoaderManager().destroyLoader(loader.getId());
            getActivity().getSupportLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {}

        // Both ids are handled alike: a non-empty list replaces the adapter, and an empty one
        // shows the placeholder.
        switch (loader.getId()) {
            case 1320: {
                ArrayList<PtsTalkBean> result = (ArrayList<PtsTalkBean>) data;
                if(result != null && result.size() != 0){
                    setTalkList(result);
                }else{
                    showNewWriteView();
                }
            }break;

            case 1321: {
                ArrayList<PtsTalkBean> result = (ArrayList<PtsTalkBean>) data;
                if(result != null && result.size() != 0){
                    setTalkList(result);
                }else{
                    showNewWriteView();
                }
            }break;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Request 101 comes back from TalkWriteFragment. Result code 0 with isUploadSuccess true
        // shows a toast chosen by kong_result_type (success or first, case ignored). It also marks
        // the caller for refresh, even when the type matches neither.
        if (requestCode == TALK_TYPE_WRITE) {
            if (resultCode == 0) {
                boolean isSuccess = data.getBoolean("isUploadSuccess", false);
                if (isSuccess) {
                    String uploadResultType = data.getString("kong_result_type");
                    if ("success".equalsIgnoreCase(uploadResultType)) {
                        CustomToast customToast = new CustomToast();
                        customToast.setToastMsg(getString(R.string.ptstalk_toast_msg_post_insert));
                        customToast.show(getContext(), 6);
                    } else if("first".equalsIgnoreCase(uploadResultType)){
                        CustomToast.show(getContext(), 4);
                    }
                    isMainRefresh = true;
                }
            }
        }

        // A refresh from request 102 empties the held list and loads it again for this fragment's
        // type.
        if (requestCode == TALK_TYPE_INTEREST) {
            boolean isRefresh = data.getBoolean("isRefresh", false);
            if (isRefresh) {
                isMainRefresh = true;
                mTalkList.clear();
                requestTalkList();
            }
        }
    }

    private void showNewWriteView(){
        // Each type has its own empty-state panel, and the other panel is hidden. Other types
        // change nothing.
        if(mType == TALK_TYPE_WRITE){
            mParentView.findViewById(R.id.rl_new_input_write).setVisibility(View.VISIBLE);
            mParentView.findViewById(R.id.rl_write_like).setVisibility(View.GONE);
        }else if(mType == TALK_TYPE_INTEREST){
            mParentView.findViewById(R.id.rl_new_input_write).setVisibility(View.GONE);
            mParentView.findViewById(R.id.rl_write_like).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:{
                getActivity().onBackPressed();
            }break;
            case R.id.btn_go_new_write:{
                // The write screen reports back under request code 101, which onFragmentResult
                // checks.
                startFragmentForResult(TalkWriteFragment.class, null, TALK_TYPE_WRITE);
            }break;
        }
    }
}
