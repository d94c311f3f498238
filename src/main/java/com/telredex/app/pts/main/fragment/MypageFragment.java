package com.telredex.app.pts.main.fragment;

import com.telredex.app.pts.main.BaseFragment;

/**
 * 마이페이지 화면. SettingsFragment_new가 필드로만 갖고 있고, 화면은 fragment_new.Info_fragment가 그린다.
 */
public class MypageFragment extends BaseFragment {
}
