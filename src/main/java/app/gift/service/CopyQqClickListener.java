/*
 * Click handler that copies the stored QQ number to the clipboard and shows a short success toast,
 * using the fragment's activity for both.
 */
package app.gift.service;

import android.view.View;

import app.util.DeviceUtils;
import app.util.ToastHelper;

import com.cocos.lib.R;
import com.cocos.vs.core.widget.giftview.service.ServiceFragment;

public class CopyQqClickListener implements View.OnClickListener {

    public final ServiceFragment fragment;
    public final String qqNumber;

    public CopyQqClickListener(ServiceFragment fragment, String qq) {
        this.fragment = fragment;
        this.qqNumber = qq;
    }

    @Override
    public void onClick(View v) {
        // The fragment must be attached, because its activity supplies the clipboard context and
        // the toast text.
        DeviceUtils.copyToClipboard(fragment.getActivity(), qqNumber);
        ToastHelper.showShort(fragment.getActivity().getResources().
                getString(R.string.vs_qq_copy_success));
    }
}
