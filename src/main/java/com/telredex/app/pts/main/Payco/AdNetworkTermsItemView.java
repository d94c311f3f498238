/*
 * The constructor builds two children: a full-width check box and a detail text pinned to the end.
 * Both forward to one optional listener, check changes as a boolean and detail taps with the
 * term's URL. setCheck and isChecked act on the box directly.
 */
package com.telredex.app.pts.main.Payco;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nhn.couponad.api.json.model.AdNetworkTerms;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.util.DisplayHelper;

/**
 * One row of the coupon-ad terms dialog: a check box with the term's name and a link to its text.
 */
public class AdNetworkTermsItemView extends FrameLayout {

    public interface OnTermsCheckedChangeListener {
        void onTermsCheckedChange(boolean isChecked);

        void onClickTermsDetail(String termsUrl);
    }

    /**
     * The terms object is kept so that its URL is read at click time.
     */
    private final AdNetworkTerms mTerms;
    private final CheckBox mCheckBox;
    private OnTermsCheckedChangeListener mListener;

    public AdNetworkTermsItemView(Context context, AdNetworkTerms terms) {
        super(context);
        mTerms = terms;
        mCheckBox = new CheckBox(context);
        mCheckBox.setText(terms.getName());
        // The check box's text wraps short of the link at the row's end.
        LayoutParams checkBoxParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL);
        // DisplayHelper converts 40 dp to pixels, so the gap kept for the link scales with screen
        // density.
        checkBoxParams.rightMargin = DisplayHelper.PxFromDp(context, 40);
        addView(mCheckBox, checkBoxParams);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Until a listener is set, check changes are ignored.
                if (mListener != null) mListener.onTermsCheckedChange(isChecked);
            }
        });

        TextView detail = new TextView(context);
        detail.setText(R.string.toolkit_terms_detail);
        detail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onClickTermsDetail(mTerms.getUrl());
            }
        });
        addView(detail, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setOnTermsCheckedChangeListener(OnTermsCheckedChangeListener listener) {
        mListener = listener;
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    /**
     * setChecked fires the check box's change callback when the state actually changes, so the
     * listener also hears changes made in code.
     */
    public void setCheck(boolean checked) {
        mCheckBox.setChecked(checked);
    }
}
