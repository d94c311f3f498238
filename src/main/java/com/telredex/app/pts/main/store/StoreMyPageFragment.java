/*
 * The shop's My page switches between a login button and an order-list button depending on whether
 * a user id is stored. It sends one of two order lookups through CommonLoader, using the
 * parameters collected in mParams. Each click refills mParams and restarts its loader behind a
 * progress dialog. onLoadFinished closes the dialog, drops the loader and opens the list or detail
 * screen, or shows a toast when nothing usable came back. A successful login reported to
 * onActivityResult refreshes the buttons.
 */
package com.telredex.app.pts.main.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.loader.content.Loader;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.packet.pts.OrderItem;

import java.util.HashMap;

/**
 * The My page tab of the shop: a member's orders (loader 618, then ShopOrderListActivity), or the
 * order of a guest by name, phone number and order number (loader 616, then
 * ShopOrderInfoActivity); login for the member's list.
 */
public class StoreMyPageFragment extends BaseFragment {
	private static final int LOADER_NON_MEMBER_ORDER = 616;
	private static final int LOADER_MEMBER_ORDER_LIST = 618;

	/**
	 * Parameters of the next request, shared by both lookups. Each click clears the map first so
	 * keys of the other lookup never carry over, and onCreateLoader hands this map to
	 * CommonLoader.
	 */
	private final HashMap<String, String> mParams = new HashMap<>();
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_store_mypage, container, false);
		TitleBar titleBar = new TitleBar(getActivity());
		titleBar.setTitleName(getString(R.string.store_tab_mypage));
		titleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
			@Override
			public void onLeftAction() {
				getActivity().onBackPressed();
			}

			@Override
			public void onRightAction() {
			}
		});
		((FrameLayout) mView.findViewById(R.id.title_layout)).addView(titleBar);

		mView.findViewById(R.id.store_login_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RESULT_LOGIN_FINISH is the request code that onActivityResult checks to refresh
				// the buttons.
				new AccountManager().showLoginSelector(getActivity(), AccountManager.RESULT_LOGIN_FINISH);
			}
		});
		mView.findViewById(R.id.store_order_list_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mParams.clear();
				// This button is visible only while getUserId returns non-null (see
				// showLoginState), so user_id is set here.
				mParams.put("user_id", AccountManager.getUserId(getActivity()));
				request(LOADER_MEMBER_ORDER_LIST);
			}
		});
		mView.findViewById(R.id.store_nonmember_check_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mParams.clear();
				mParams.put("orduser_nm", text(R.id.store_nonmember_name));
				mParams.put("orduser_hp", text(R.id.store_nonmember_phone));
				mParams.put("order_num", text(R.id.store_nonmember_order_num));
				// Fields are trimmed in text(), so a field of only spaces also counts as empty and
				// stops the request with a toast. For example, a filled name and phone with a
				// blank order number send nothing.
				if (mParams.containsValue("")) {
					Toast.makeText(getActivity(), R.string.check_input_order_name, Toast.LENGTH_SHORT).show();
					return;
				}
				request(LOADER_NON_MEMBER_ORDER);
			}
		});
		showLoginState();
		return mView;
	}

	/**
	 * Reads an input of mView with surrounding whitespace removed; it works only after
	 * onCreateView has set mView.
	 */
	private String text(int id) {
		return ((EditText) mView.findViewById(id)).getText().toString().trim();
	}

	private void showLoginState() {
		// A stored user id means logged in; exactly one of the two buttons is visible either way.
		boolean login = AccountManager.getUserId(getActivity()) != null;
		mView.findViewById(R.id.store_login_btn).setVisibility(login ? View.GONE : View.VISIBLE);
		mView.findViewById(R.id.store_order_list_btn).setVisibility(login ? View.VISIBLE : View.GONE);
	}

	private void request(int id) {
		showProgressDialog();
		// restartLoader, not initLoader, so a repeated click runs a new query with the current
		// mParams instead of handing back an earlier loader's result.
		getLoaderManager().restartLoader(id, null, this);
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		return new CommonLoader(getActivity(), id, mParams);
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		hideProgressDialog();
		// The loader is destroyed once its result arrives so it does not stay around to deliver
		// the same result again; the next click builds a new one.
		getLoaderManager().destroyLoader(loader.getId());
		// An empty order array, null data or any other type falls through to the not-found toast.
		// A member with no orders gets the toast, not an empty list screen.
		if (loader.getId() == LOADER_MEMBER_ORDER_LIST && data instanceof OrderItem[] && ((OrderItem[]) data).length > 0) {
			Intent intent = new Intent(getActivity(), ShopOrderListActivity.class);
			intent.putExtra("order_list", (OrderItem[]) data);
			startActivity(intent);
		} else if (loader.getId() == LOADER_NON_MEMBER_ORDER && data instanceof OrderItem) {
			Intent intent = new Intent(getActivity(), ShopOrderInfoActivity.class);
			intent.putExtra("order_info", (OrderItem) data);
			startActivity(intent);
		} else {
			Toast.makeText(getActivity(), R.string.not_exist_order_list, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login refreshes the buttons; a cancelled login leaves them as they
		// were.
		if (requestCode == AccountManager.RESULT_LOGIN_FINISH && resultCode == Activity.RESULT_OK) {
			showLoginState();
		}
	}
}
