package com.telredex.app.pts.interwork;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.content.Loader;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;

/**
 * The theme maker's pro version in KTMActivity ("KTM_SHOP_REQ_TYPE" "ktm_pro_store"): its price
 * and a buy button that pays it with the account's points (KTMStoreLoader 101, "0" when paid); the
 * theme maker app learns of it through ktm_premium when InterWorkActivity starts it next.
 */
public class KTMProView extends BaseFragment {
	private static final int REQUEST_PREMIUM_PAY = 101;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ktm_pro, container, false);
		if (getActivity() instanceof KTMActivity) {
			((KTMActivity) getActivity()).initTitle();
		}
		final String price = getString(R.string.ktm_pro_price);
		((TextView) view.findViewById(R.id.txt_price)).setText(getString(R.string.x_point, Integer.parseInt(price)));
		view.findViewById(R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
				args.putString("price", price);
				showProgressDialog();
				getLoaderManager().restartLoader(REQUEST_PREMIUM_PAY, args, KTMProView.this);
			}
		});
		return view;
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		return new KTMStoreLoader(getActivity(), id, args.getString("price"));
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object o) {
		hideProgressDialog();
		getLoaderManager().destroyLoader(loader.getId());
		boolean paid = "0".equals(o);
		Toast.makeText(getActivity(), paid ? R.string.ktm_pro_bought : R.string.ktm_load_fail, Toast.LENGTH_SHORT).show();
		if (paid) {
			getActivity().finish();
		}
	}
}
