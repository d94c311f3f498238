/*
 * Shares the app description and download link through the Facebook app and then leaves at once.
 * The text goes to ShareApps.shareText before shareFacebook is called, and the returned view is an
 * empty placeholder.
 */
package com.telredex.app.pts.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.util.ShareApps;

/**
 * 페이스북으로 앱 소개를 공유한다: 공유 문구와 다운로드 링크를 페이스북 앱에 넘기고 이전 화면으로 돌아간다.
 */
public class FacebookShareFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ShareApps.shareText(getString(R.string.share_pts_desc) + "\n" + getString(R.string.app_download_link), ShareApps.SHARE_APP);
        ShareApps.shareFacebook(getActivity());
        getActivity().onBackPressed();
        return new View(getActivity());
    }
}
