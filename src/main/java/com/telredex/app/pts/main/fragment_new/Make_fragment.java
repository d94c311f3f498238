/*
 * Inflates the make tab's layout and wires two buttons. One starts ThemeIntroActivity and the
 * other starts BackgroundActivity, each from the hosting activity. No state is kept between
 * clicks.
 */
package com.telredex.app.pts.main.fragment_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telredex.app.backgroundbulider.BackgroundActivity;
import com.telredex.app.kakaobulider.view.ThemeIntroActivity;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;

/**
 * The Make tab: the KakaoTalk theme maker and the background maker.
 */
public class Make_fragment extends BaseFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself; passing true would add it a second time.
		View view = inflater.inflate(R.layout.make_fragment, container, false);

		view.findViewById(R.id.make_kakao_theme).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ThemeIntroActivity.class));
			}
		});
		view.findViewById(R.id.make_background).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), BackgroundActivity.class));
			}
		});
		return view;
	}
}
