/*
 * Builds a top bar from the title_bar layout and forwards taps on its left and right buttons to
 * one ITitleBarListener. The host sets the listener and then shapes the bar with the setters. Each
 * setter changes only its own view, so they can be called in any order.
 */
package com.telredex.app.pts.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.network.ServerList;

/**
 * The screens' top bar: a left (back) button, the title, an optional notice button and a right
 * button that shows an image or a text.
 */
public class TitleBar extends FrameLayout
{
	/**
	 * Callbacks for the two side buttons; the notice button does not report here.
	 */
	public interface ITitleBarListener
	{
		void onLeftAction();
		void onRightAction();
	}

	private ITitleBarListener mListener;
	private TextView mLeftBtn;
	private TextView mTitleName;
	private TextView mRightBtn;
	private TextView mNoticeBtn;
	private View mLine;

	public TitleBar(Context context) {
		super(context);
		// The bar takes only a Context, so it is built in code rather than from XML; the layout is
		// inflated straight into this FrameLayout.
		LayoutInflater.from(context).inflate(R.layout.title_bar, this);

		mLeftBtn = (TextView) findViewById(R.id.title_left_btn);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mRightBtn = (TextView) findViewById(R.id.title_right_btn);
		mNoticeBtn = (TextView) findViewById(R.id.title_notice_btn);
		mLine = findViewById(R.id.title_line);

		mLeftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap before setTitleBarListener, or after the listener was set to null, is
				// ignored.
				if (mListener != null) {
					mListener.onLeftAction();
				}
			}
		});
		mRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onRightAction();
				}
			}
		});
	}

	public void setTitleBarListener(ITitleBarListener listener) {
		mListener = listener;
	}

	public void setTitleName(String title) {
		mTitleName.setText(title);
	}

	public void setLeftBtnImage(int resId) {
		// Clearing the text leaves only the background image on the button.
		mLeftBtn.setText(null);
		mLeftBtn.setBackgroundResource(resId);
	}

	public void setRightBtnImage(int resId) {
		mRightBtn.setText(null);
		mRightBtn.setBackgroundResource(resId);
		mRightBtn.setVisibility(View.VISIBLE);
	}

	public void setRightBtnText(String text) {
		// The text variant puts back the standard button background, which replaces an image set
		// earlier.
		mRightBtn.setBackgroundResource(R.drawable.shell_btn);
		mRightBtn.setText(text);
		mRightBtn.setVisibility(View.VISIBLE);
	}

	public void hideRightBtnImage() {
		mRightBtn.setVisibility(View.GONE);
	}

	/**
	 * The notice button opens the app's notice page.
	 */
	public void showNoticeBtn() {
		mNoticeBtn.setVisibility(View.VISIBLE);
		mNoticeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the notice address with ACTION_VIEW, so the system picks the app that
				// shows it.
				getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ServerList.URL_NOTICE)));
			}
		});
	}

	public void showLine() {
		mLine.setVisibility(View.VISIBLE);
	}

	public void hideLIne() {
		mLine.setVisibility(View.GONE);
	}
}
