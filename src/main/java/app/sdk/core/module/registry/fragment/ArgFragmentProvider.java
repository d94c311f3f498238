/*
 * Fragment provider variant that FragmentRegistry prefers when arguments are supplied.
 */
package app.sdk.core.module.registry.fragment;

import app.sdk.core.module.params.FragmentArgs;

import com.cocos.vs.base.ui.BaseFragment;

/**
 * 带参的
 */
public interface ArgFragmentProvider extends FragmentProvider {
    BaseFragment createFragment(FragmentArgs args);
}
