package com.cocos.vs.base.ui;

import androidx.fragment.app.Fragment;

/**
 * 通用 fragment
 *
 * 如果想要了解该 fragment 是否对用户可见 <br>
 * 方法: 覆写 onVisible、onInvisible
 */
public class BaseFragment extends Fragment {

    /**
     * 可见
     */
    public void onVisible(){}


    /**
     * 不可见
     */
    public void onInvisible(){}
}
