/*
 * Shows the favorite categories as an expandable list whose groups are all opened and kept open,
 * under a programmatic title bar. Tapping an item sends a "like_item_list" request for that
 * category type with the current user id, and a per-request handler forwards the reply to
 * mThemeListHandler. That handler shows a toast when no themes came back, or opens
 * SimpleThemeListFragment with the type and the returned items.
 */
package com.telredex.app.pts.favorite;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.TitleBar;
import com.telredex.app.pts.main.adapter.FavoriteCategoryAdapter;
import com.telredex.app.pts.main.fragment.SimpleThemeListFragment;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.ThemeItem;

public class FavoriteCategoryList extends BaseFragment {
	private View mThisView = null;
	private ExpandableListView mListView;
	private TitleBar mTitleBar;
	private String mServerType;
	private FrameLayout mTitleBarLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mThisView must be assigned before initTitle and init run, because both look up their
		// views in it.
		mThisView = inflater.inflate(R.layout.view_favorite_categorylist, null);
		mListView = (ExpandableListView)mThisView.findViewById(R.id.expandListView);
		// A null divider removes the separator lines between rows.
		mListView.setDivider(null);
		initTitle();
		init();
		return mThisView;
	}
	
	/**
	 * Builds the title bar in code and adds it to the title_layout frame; the left action goes
	 * back through the activity and the right action does nothing.
	 */
	public void initTitle() {
		mTitleBar = new TitleBar(getActivity());
		mTitleBar.setTitleName(getString(R.string.i_like_theme));
		mTitleBar.showLine();
		mTitleBar.setTitleBarListener(new TitleBar.ITitleBarListener() {
			@Override
			public void onLeftAction() {
				getActivity().onBackPressed();
			}
			
			@Override
			public void onRightAction() {
			}
		});
		
		mTitleBarLayout = (FrameLayout) mThisView.findViewById(R.id.title_layout);
		mTitleBarLayout.addView(mTitleBar);
	}
	
	private void init() {
		FavoriteCategoryAdapter adapter = new FavoriteCategoryAdapter(getActivity());
		mListView.setAdapter(adapter);
		// Consume group clicks so the groups cannot be collapsed
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		adapter.setOnItemClickListener(new FavoriteCategoryAdapter.OnItemClickListener() {
			@Override
			public void onItemClicked(final String type) {
				// Kept so the response handler can pass the type on; each response sets it back to
				// its own request's type before the handler reads it.
				mServerType = type;
				Request r = new Request(type);
				r.params.put("req", "like_item_list");
				r.params.put("user_idx", AccountManager.getUserId(getActivity()));
				// dispatchMessage runs mThemeListHandler's callback directly on the current thread
				// instead of queueing the message, so the type set just above is the one the
				// callback reads.
				sendRequest("http://server.example:201/pts/server", r, new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						mServerType = type;
						mThemeListHandler.dispatchMessage(msg);
						return true;
					}
				}));
			}
		});
		// Runs once after setAdapter, so getGroupCount reflects the adapter's groups; because
		// group clicks are consumed, these groups can never be collapsed afterwards.
		for(int i=0;i<adapter.getGroupCount(); i++) {
			mListView.expandGroup(i);
		}
	}
	
	/**
	 * Shared by every category request. msg.obj must be a ThemeItem[] or null, since any other
	 * type makes the cast throw.
	 */
	private Handler mThemeListHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			ThemeItem[] theme = (ThemeItem[]) msg.obj;
			// Both null and a zero-length array count as "no liked themes" and only show the
			// toast.
			if(theme==null || theme.length<1) {
				Toast.makeText(getActivity(), R.string.not_exist_like_theme_list, Toast.LENGTH_SHORT).show();
			} else {
				Bundle args = new Bundle();
				// The fragment receives the category type under "serverType" and the items under
				// "theme".
				args.putString("serverType", mServerType);
				args.putSerializable("theme", theme);
				startFragment(SimpleThemeListFragment.class, args);
			} 
			return false;
		}
	});
}
