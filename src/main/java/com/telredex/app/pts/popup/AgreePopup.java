/*
 * Shows a no-title dialog asking the user to accept terms, with a pre-checked checkbox, confirm
 * and cancel buttons, and an underlined label that opens the terms text in a separate WebView
 * dialog. Callers normally go through showPopup, which dismisses any fragment already tagged
 * "agreePopup" and then adds a new one built by newInstance with the given listener. Confirm calls
 * OnConfirm and then dismisses, but only while the box is checked. Cancel dismisses without any
 * callback.
 */
package com.telredex.app.pts.popup;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseActivity;

@SuppressLint("ValidFragment")
public class AgreePopup extends DialogFragment implements View.OnClickListener {
    private final int resource = R.layout.popup_agree_layout;

    private View view;
    public OnAgreeListener agreeListener;
    private CheckBox agreeCheck;
    private TextView termText;

    public AgreePopup() {}
    public AgreePopup(OnAgreeListener listener) {
        agreeListener = listener;
    }

    public void setOnAgreeListener(OnAgreeListener listener) {
        agreeListener = listener;
    }

    public static AgreePopup newInstance(final OnAgreeListener listener) {
        AgreePopup popup = new AgreePopup();
        popup.setOnAgreeListener(listener);
        return popup;
    }

    /**
     * Errors from dismissing an earlier popup are ignored. The add and commit run in a Runnable
     * posted 1 ms later to the calling thread's looper, so this needs a thread with a Looper.
     * commitAllowingStateLoss lets the commit go through even after the activity has saved its
     * state.
     */
    public static void showPopup(final BaseActivity activity, final OnAgreeListener listener) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("agreePopup");
        if (prev != null) {
            try {
                ((DialogFragment) prev).dismiss();
            } catch (Exception e) {
            }
        }
        ft.addToBackStack(null);
        final DialogFragment newFragment = newInstance(listener);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ft.add(newFragment, "agreePopup");
                ft.commitAllowingStateLoss();
            }
        }, 1);
    }

    final public String URL_TERM = "http://ad.example/txt/terms.txt";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(resource, container, false);

        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        view.findViewById(R.id.confirm_btn).setOnClickListener(this);

        agreeCheck = (CheckBox)view.findViewById(R.id.agree_checkbox);
        agreeCheck.setButtonDrawable(R.drawable.selector_radio_btn);
        // Starting checked means confirm succeeds without touching the box unless the user
        // unchecks it.
        agreeCheck.setChecked(true);

        termText = (TextView) view.findViewById(R.id.agree_terms);
        // The label is wrapped in <u> and passed through Html.fromHtml so that it renders
        // underlined.
        termText.setText(Html.fromHtml("<u>" + getString(R.string.show_terms) + "</u>"));
        termText.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        switch (id) {
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.confirm_btn:
                // With the box unchecked, the dialog stays open and the listener is not called.
                if(!agreeCheck.isChecked()){
                    Toast.makeText(getActivity(), getString(R.string.agree_selector), Toast.LENGTH_SHORT).show();
                    return;
                }

                // agreeListener is not restored after recreation, so it is only called when set.
                // It runs before the dialog is dismissed.
                if (agreeListener != null) {
                    agreeListener.OnConfirm();
                }
                dismiss();
                break;
            case R.id.agree_terms:
                showTerms();
                break;
        }
    }

    /**
     * The dialog first shows a ProgressBar. When the WebView reports onPageFinished, its content
     * is swapped for the WebView at wrap-content size. Each tap builds a new Dialog and WebView.
     */
    public void showTerms(){
        final Dialog dlg = new Dialog(getActivity());

        WebView web = new WebView(getActivity());
        web.getSettings().setDefaultTextEncodingName("utf-8");

        dlg.setContentView(new ProgressBar(getActivity()));
        dlg.setTitle(R.string.terms);
        web.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                dlg.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        });
        web.loadUrl(URL_TERM);

        dlg.show();
    }

    public interface OnAgreeListener {
        void OnConfirm();
    }
}
