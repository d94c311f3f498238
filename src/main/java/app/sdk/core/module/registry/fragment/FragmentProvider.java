/*
 * Factory that FragmentRegistry calls to build a fragment registered under a name.
 */
package app.sdk.core.module.registry.fragment;

import com.cocos.vs.base.ui.BaseFragment;

public interface FragmentProvider {
    BaseFragment create();
}
