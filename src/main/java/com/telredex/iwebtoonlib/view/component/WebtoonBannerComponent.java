package com.telredex.iwebtoonlib.view.component;

import android.app.Activity;
import android.view.View;

import com.telredex.iwebtoonlib.R;

/**
 * The banner at the top of the webtoon list: the media's name.
 */
public class WebtoonBannerComponent {
    private final View view;

    public WebtoonBannerComponent(Activity activity) {
        view = View.inflate(activity, R.layout.iwt_component_webtoon_banner, null);
    }

    public View getView() {
        return view;
    }
}
