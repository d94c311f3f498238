/*
 * Runs the community tab's post list and the buttons that lead to the other Talk screens.
 * requestTalkList restarts the list loader from row 0. onLoadFinished then swaps in a new
 * CommonTalkRecyclerAdapter and shows or hides the empty label. Writing, my posts and liked posts
 * need a signed-in account. Each child screen is opened for a result, and onFragmentResult reloads
 * the list when a write succeeded or a child reports isRefresh.
 */
package com.telredex.app.pts.talktalktalk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.CustomToast;
import com.telredex.packet.pts.PtsTalkBean;

import java.util.ArrayList;

/**
 * The Talk tab: the community's posts (CommonLoader 1318, from the newest), a write button
 * (TalkWriteFragment), my posts and liked posts (CommonTalkFragment) and my notices
 * (TalkNoticeFragment). A post opens TalkDetailFragment. The list is asked again after a post
 * was written or a detail screen reports a change.
 */
public class TalkFragment extends BaseFragment implements View.OnClickListener {
    private static final int LOADER_TALK_LIST = 1318;
    /**
     * Reuses the write post-type constant as the request code. It must stay different from
     * CommonTalkRecyclerAdapter.REQUEST_TALK_DETAIL so that onFragmentResult can tell the two
     * apart.
     */
    private static final int REQUEST_WRITE = CommonTalkFragment.TALK_TYPE_WRITE;

    private View mParentView;
    private RecyclerView mTalkRecyclerView;
    private View mEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_talk_layout, container, false);
        mTalkRecyclerView = (RecyclerView) mParentView.findViewById(R.id.rv_talk_list);
        mTalkRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mEmptyView = mParentView.findViewById(R.id.tv_talk_empty);
        mParentView.findViewById(R.id.btn_go_new_write).setOnClickListener(this);
        mParentView.findViewById(R.id.btn_my_post).setOnClickListener(this);
        mParentView.findViewById(R.id.btn_like_post).setOnClickListener(this);
        mParentView.findViewById(R.id.btn_my_notice).setOnClickListener(this);
        // Loading starts whenever the view is built, so a rebuilt view asks for the list again.
        requestTalkList();
        return mParentView;
    }

    private void requestTalkList() {
        Bundle bundle = new Bundle();
        // startRow "0" asks for the list from its first row; nothing here asks for later rows.
        bundle.putString("startRow", "0");
        getLoaderManager().restartLoader(LOADER_TALK_LIST, bundle, this);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        return new CommonLoader(getContext(), id, args);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // Results from any other loader id, or results arriving after the fragment has left its
        // activity, are dropped.
        if (loader.getId() != LOADER_TALK_LIST || getActivity() == null) {
            return;
        }
        // A null result is treated as an empty list, so the empty label shows instead of the code
        // failing on the cast.
        ArrayList<PtsTalkBean> list = data == null ? new ArrayList<PtsTalkBean>() : (ArrayList<PtsTalkBean>) data;
        mEmptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        mTalkRecyclerView.setAdapter(new CommonTalkRecyclerAdapter(this, list));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_go_new_write) {
            if (AccountManager.getId(getActivity()) == null) {
                new AccountManager().showLoginSelector(getActivity(), AccountManager.RESULT_LOGIN_FINISH);
                return;
            }
            startFragmentForResult(TalkWriteFragment.class, null, REQUEST_WRITE);
        } else if (id == R.id.btn_my_post || id == R.id.btn_like_post) {
            if (AccountManager.getId(getActivity()) == null) {
                new AccountManager().showLoginSelector(getActivity(), AccountManager.RESULT_LOGIN_FINISH);
                return;
            }
            Bundle bundle = new Bundle();
            // Both lists use the same screen, and post_type picks which one it shows. Both use the
            // detail request code, so a change made inside comes back through the isRefresh branch
            // below.
            bundle.putInt("post_type", id == R.id.btn_my_post ? CommonTalkFragment.TALK_TYPE_WRITE : CommonTalkFragment.TALK_TYPE_INTEREST);
            startFragmentForResult(CommonTalkFragment.class, bundle, CommonTalkRecyclerAdapter.REQUEST_TALK_DETAIL);
        } else if (id == R.id.btn_my_notice) {
            // Notices need no account, unlike the buttons above.
            startFragmentForResult(TalkNoticeFragment.class, null, CommonTalkRecyclerAdapter.REQUEST_TALK_DETAIL);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A child that closes without a result bundle changes nothing.
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_WRITE && data.getBoolean("isUploadSuccess", false)) {
            // "first" shows CustomToast with 4. Any other success shows the post-inserted message
            // with 6.
            if ("first".equalsIgnoreCase(data.getString("kong_result_type"))) {
                CustomToast.show(getContext(), 4);
            } else {
                CustomToast toast = new CustomToast();
                toast.setToastMsg(getString(R.string.ptstalk_toast_msg_post_insert));
                toast.show(getContext(), 6);
            }
            // Reloads so that the new post appears in the list.
            requestTalkList();
        } else if (requestCode == CommonTalkRecyclerAdapter.REQUEST_TALK_DETAIL && data.getBoolean("isRefresh", false)) {
            requestTalkList();
        }
    }
}
