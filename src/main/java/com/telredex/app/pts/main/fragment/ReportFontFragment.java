/*
 * Shows a report screen for the theme passed in the arguments and opens a mail chooser for it.
 * Tapping one of three option rows checks that row's radio button, clears the other two, and sends
 * that row's issue text to sendMail. sendMail builds a mail from the theme title, the chosen
 * issue, the app version, the SDK level and the device model. initTitle inserts a TitleBar whose
 * left action goes back.
 */
package com.telredex.app.pts.main.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.packet.pts.ThemeItem;

public class ReportFontFragment extends BaseFragment {
	private View mThisView;
	/**
	 * Starts empty, so without a ThemeItem argument the subject and body get no title text instead
	 * of the word null.
	 */
	private String mTitle = "";
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mThisView = inflater.inflate(R.layout.fragment_report_font,container,false);

		Bundle bundle = getArguments();
		if ( bundle != null ){
			// The ThemeItem is read as a Serializable under the key "ThemeItem". Its title feeds
			// both the header text and every mail.
			ThemeItem themeItem = (ThemeItem) bundle.getSerializable("ThemeItem");
			if ( themeItem != null )
				mTitle = themeItem.title;
		}

		// The three rows act as a hand-made radio group: each click checks its own button and
		// unchecks the other two. The mail then opens at once with that row's issue string.
		mThisView.findViewById(R.id.layout_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((RadioButton)mThisView.findViewById(R.id.radio_etc)).setChecked(false);
				((RadioButton)mThisView.findViewById(R.id.radio_copyright)).setChecked(false);
				((RadioButton)mThisView.findViewById(R.id.radio_download)).setChecked(true);

				sendMail(mTitle,getString(R.string.font_issue_download));
			}
		});

		mThisView.findViewById(R.id.layout_copyright).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((RadioButton)mThisView.findViewById(R.id.radio_etc)).setChecked(false);
				((RadioButton)mThisView.findViewById(R.id.radio_download)).setChecked(false);
				((RadioButton)mThisView.findViewById(R.id.radio_copyright)).setChecked(true);

				sendMail(mTitle,getString(R.string.font_issue_copyright));
			}
		});

		mThisView.findViewById(R.id.layout_etc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((RadioButton)mThisView.findViewById(R.id.radio_copyright)).setChecked(false);
				((RadioButton)mThisView.findViewById(R.id.radio_download)).setChecked(false);
				((RadioButton)mThisView.findViewById(R.id.radio_etc)).setChecked(true);

				sendMail(mTitle,getString(R.string.font_issue_etc));
			}
		});

		if ( mTitle != null ){
			((TextView)mThisView.findViewById(R.id.txt_theme_title)).setText(mTitle);
		}
		// Must run after mThisView is inflated, because initTitle adds the bar into the
		// title_layout of that view.
		initTitle();
		return mThisView;
	}
	
	private void initTitle(){
		// The bar is built in code rather than from the layout, then added to the title_layout
		// frame. Its right action does nothing.
		TitleBar titleBar = new TitleBar(this.getActivity());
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
		titleBar.setTitleName(getString(R.string.report));
		((FrameLayout) mThisView.findViewById(R.id.title_layout)).addView(titleBar);
	}

	private void sendMail(String title,String issuse){
		// ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail. The subject
		// is the mail_subject string with the title appended.
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "support@mail.example", null));

		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mail_subject) + title);

        // The body lines come in this order: theme name, issue, body label, two blank lines, app
        // versionName, SDK_INT, model, then the font issue description. The catch covers both
        // getPackageInfo and startActivity, so any failure there means no chooser appears.
        try {
			String mailContent = getString(R.string.mail_content_name)+" "+title+"\n";
			mailContent += getString(R.string.mail_issue)+" "+issuse+"\n";
			mailContent += getString(R.string.mail_body)+" "+"\n";
			mailContent += "\n";
			mailContent += "\n";
			mailContent += "version : "+getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName+"\n";
			mailContent += "os : "+Build.VERSION.SDK_INT+"\n";
			mailContent += "device : "+Build.MODEL+"\n";
			mailContent += getString(R.string.mail_to_font_issue_desc);
			
			i.putExtra(Intent.EXTRA_TEXT, mailContent);
			
            // createChooser lets the user pick a mail app, under the title of the report string.
            startActivity(Intent.createChooser(i, getResources().getText(R.string.report)));
        } catch (Exception e) {

        }
	}
}
