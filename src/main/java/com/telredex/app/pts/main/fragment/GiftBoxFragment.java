/*
 * Shows the user's gift log as a list with a header and footer, or shows a placeholder text when
 * there are no entries. On view creation it adds a title bar and starts loader id 1, which shows a
 * progress dialog and creates an EventBoxLoader. When results arrive, the loader is destroyed. A
 * null result raises a network toast, and a result for id 1 is cast to the gift log list and bound
 * to the view. A fragment result repeats the request only when the account check returns a
 * logged-in account.
 */
package com.telredex.app.pts.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.eventbox.EventBoxLoader;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.adapter.GiftBoxListAdpater;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.packet.pts.AttendEventResponse;

public class GiftBoxFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Object> {

    private View mThisView;
    public static final int REQUEST_GIFTBOX_LIST = 2002;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_gift_box_layout, container, false);
        setActionBarTitle();
        actionLoginState();
        return mThisView;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        if (checkInLogin()) {
            actionLoginState();
        }
    }

    private void actionLoginState() {
        requestGiftList();
    }

    private void requestGiftList() {
        // initLoader reuses a live loader that has the same id; because onLoadFinished destroys
        // loader 1, each call here creates a new loader and fetches again.
        getLoaderManager().initLoader(1, null, GiftBoxFragment.this);
    }

    private boolean checkInLogin() {
        // Logged in means the account check returned a non-null value.
        return AccountManager.checkLogin(getActivity()) != null;
    }

    private void setGiftListUI(AttendEventResponse.ResponseGiftLogList giftList) {
        ListView listView = (ListView) mThisView.findViewById(R.id.listview_gift_box);
        // A null result and an empty item array both lead to the placeholder text instead of the
        // list.
        if (giftList == null || giftList.gitem.length == 0) {
            listView.setVisibility(View.GONE);
            mThisView.findViewById(R.id.text_not_list_title).setVisibility(View.VISIBLE);
            return;
        }
        listView.setVisibility(View.VISIBLE);
        mThisView.findViewById(R.id.text_not_list_title).setVisibility(View.GONE);
        // The header and footer are inflated on every bind, but they are added only while the list
        // has no header, so binding again does not stack duplicates.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.header_gift_box_layout, null, false);
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.footer_gift_box_layout, null, false);

        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
            listView.addFooterView(footerView);
        }
        // A new adapter replaces the old one on each load, so the list always shows the latest
        // response.
        listView.setAdapter(new GiftBoxListAdpater(getActivity(), giftList));
    }

    private void setActionBarTitle() {
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitleName(getString(R.string.fragment_gift_box_action_title));
        titleBar.showLine();
        titleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
            @Override
            public void onLeftAction() {
                getActivity().onBackPressed();
            }

            @Override
            public void onRightAction() {
            }
        });
        FrameLayout titleFrame = (FrameLayout) mThisView.findViewById(R.id.title_layout);
        // The title bar is built in code and added inside the layout's frame on each view
        // creation.
        titleFrame.addView(titleBar);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // The dialog opened here is closed on both paths of onLoadFinished, whether the data is
        // null or present.
        showProgressDialog();
        return new EventBoxLoader(getActivity(), id, args);
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        try {
            // Destroying the loader lets the next initLoader call with the same id run a fresh
            // request; any exception while doing so is ignored.
            getLoaderManager().destroyLoader(loader.getId());
        } catch (Exception e) {
        }

        // A null result is treated as a network failure: the user sees a toast and the list is
        // left unchanged.
        if (data == null) {
            Toast.makeText(getActivity(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
            hideProgressDialog();
            return;
        }

        if (loader.getId() == 1) {
            setGiftListUI((AttendEventResponse.ResponseGiftLogList) data);
        }
        hideProgressDialog();
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
    }
}
