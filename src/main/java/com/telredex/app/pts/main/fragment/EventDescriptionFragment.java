/*
 * Shows an AdminTalkBean passed as a parcelable in the arguments, with its category name in a
 * title bar whose left button goes back. The title and content text are set directly. The icon and
 * image load through Glide tied to this fragment, and the image view is hidden when the bean has
 * no image URL.
 */
package com.telredex.app.pts.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.packet.pts.AdminTalkBean;

/**
 * One event notice ("admin_talk_bean"): its category as the title, its icon, title, image and
 * text.
 */
public class EventDescriptionFragment extends BaseFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event_description, container, false);
		AdminTalkBean bean = getArguments() == null ? null : (AdminTalkBean) getArguments().getParcelable("admin_talk_bean");
		// Without a bean, an empty one is used so the getters below can still be called and the
		// screen shows blank text.
		if (bean == null) {
			bean = new AdminTalkBean();
		}

		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.setTitleName(bean.getcategoryName());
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
		((FrameLayout) view.findViewById(R.id.title_layout)).addView(titleBar);

		((TextView) view.findViewById(R.id.event_title)).setText(bean.getTitle());
		((TextView) view.findViewById(R.id.event_content)).setText(bean.getContent());
		ImageView icon = (ImageView) view.findViewById(R.id.event_icon);
		ImageView image = (ImageView) view.findViewById(R.id.event_image);
		// With no icon URL, the icon view keeps whatever the layout gives it; only the main image
		// is hidden when its URL is missing.
		if (bean.geticonUrl() != null) {
			Glide.with(this).load(bean.geticonUrl()).into(icon);
		}
		if (bean.getImageUrl() != null) {
			Glide.with(this).load(bean.getImageUrl()).into(image);
		} else {
			image.setVisibility(View.GONE);
		}
		return view;
	}
}
