/*
 * View click listener that calls reTryLoad on the wrapped BaseMVPFragment, whichever view was
 * clicked.
 */
package app.sdk.core.module.app.listener;

import android.view.View;

import com.cocos.vs.core.base.ui.BaseMVPFragment;

public class FragmentRetryClickListener implements View.OnClickListener {

    public final BaseMVPFragment fragment;

    public FragmentRetryClickListener(BaseMVPFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reTryLoad();
    }
}
