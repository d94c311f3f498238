/*
 * Shows the signed-in user's liked items for one content category at a time, in a two-column grid.
 * Picking a spinner entry maps its index to a server type, sends a "like_item_list" request, and
 * posts the resulting ThemeItem array to mThemeListHandler. The handler updates the count label
 * and binds the grid through setCommonAdapter. Its listener either opens a detail screen chosen by
 * the item's serverType or starts like/unlike loader 905 or 906. A detail screen's result replaces
 * the item that has the same id in adapter.mRecyclerViewItems.
 */
package com.telredex.app.pts.main.fragment_new;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.activity.CommonDetailActivity_new;
import com.telredex.app.pts.main.activity.PackageDetailActivity;
import com.telredex.app.pts.main.interfaces.ISendThemeListener;
import com.telredex.app.pts.main.loader.CommonLoader;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.store.PhoneCaseDetailActivity;
import com.telredex.app.pts.main.wallpaper.activity.GIFDetailActivity;
import com.telredex.app.pts.main.wallpaper.activity.WallPaperDetailActivity_new;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.packet.pts.RecommendItem;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.ThemeItem;

public class ThemeTabFragment  extends BaseFragment {
    /**
     * Spinner labels built in onCreateView. They are parallel to counting_servertype, so both
     * arrays must keep the same nine entries in the same order.
     */
    String[] counting;
    TextView top_count;
    /**
     * Server type sent for each spinner position. For example, position 1 sends "gif_wallpaper"
     * and position 8 sends "nfont".
     */
    String[] counting_servertype={"bg","gif_wallpaper","kt30","ktp","dodol_launcher","ptslocker","charge_lock","ptskeyboard","nfont"};
    String mServerType = "bg";
    private Spinner theme_spinner;
    public static final int REQUEST_LIKE_THEME = 106;
    private ObsRecyclerView mRecyclerView;//Grid
    private ThemeItem[] mThemeItems;

    /**
     * Receives the list response on the handler's thread. A null payload leaves the label and grid
     * untouched.
     */
    private Handler mThemeListHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mThemeItems = (ThemeItem[]) msg.obj;
            if (mThemeItems == null) {
                return false;
            }
            int mCountItems = mThemeItems.length;
            // Label is the selected category name plus the item count, e.g. position 0 with 12
            // items gives counting[0] + "(12)".
            top_count.setText(counting[theme_spinner.getSelectedItemPosition()]+"("+mThemeItems.length+")");


            // Each response rebinds the grid with the new array. The listener below resolves item
            // taps and like taps.
            setCommonAdapter(mRecyclerView, mThemeItems, null, new ISendThemeListener() {
                @Override
                public void onSendTheme(ThemeItem[] mThemeItems, ThemeItem themeItem, int serverType) {
                    Analytics_new.LABEL_TYPE="1";

                    Intent intent;
                    // Routing depends on the item's own serverType, not on the spinner selection.
                    // Five wallpaper-like types share one wallpaper detail screen and also pass
                    // the type along.
                    if (themeItem.serverType.equals("bg") || themeItem.serverType.equals("ktp")
                            || themeItem.serverType.equals("fb_cover") || "bg_maker".equals(themeItem.serverType)|| "ktp_bg".equals(themeItem.serverType)) {
                        intent = new Intent(getActivity(), WallPaperDetailActivity_new.class);
                        intent.putExtra("THEME_ITEM", themeItem);
                        intent.putExtra("SERVER_TYPE", themeItem.serverType);
                    } else if (themeItem.serverType.equals("pack")) {
                        intent = new Intent(getActivity(), PackageDetailActivity.class);
                        intent.putExtra("themeId", themeItem.id);
                    } else if (themeItem.serverType.equals("gif_wallpaper")) {
                        intent = new Intent(getActivity(), GIFDetailActivity.class);
                        intent.putExtra("THEME_ITEM", themeItem);
                    } else if (themeItem.serverType.equals("diy_case")) {
                        intent = new Intent(getActivity(), PhoneCaseDetailActivity.class);
                        intent.putExtra("THEME_ITEM", themeItem);
                    } else {
                        intent = new Intent(getActivity(), CommonDetailActivity_new.class);
                        intent.putExtra("THEME_ITEM", themeItem);
                    }
                    // Started through the hosting activity with REQUEST_LIKE_THEME, the code that
                    // onActivityResult checks.
                    getActivity().startActivityForResult(intent, REQUEST_LIKE_THEME);

                }

                @Override
                public void onLikeTheme(ThemeItem themeItem) {
                    // An item already marked liked (like_ck) goes to loader 906, otherwise to 905.
                    // The loader is given the spinner's current mServerType rather than the item's
                    // serverType.
                    if (themeItem.like_ck) {
                        onJJIMRequestLoader(906, themeItem, mServerType, AccountManager.getUserId(getActivity()));
                    } else {
                        onJJIMRequestLoader(905, themeItem, mServerType, AccountManager.getUserId(getActivity()));
                    }
                }
            });
            return false;
        }
    });

    /**
     * Inflates the layout, builds the localized labels, sets up a two-column grid, and wires the
     * spinner. Selecting an entry, including the spinner's initial selection, triggers the list
     * request.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.themetabfragment , container , false);
        counting=new String[]{getString(R.string.wallpaper),getString(R.string.gif_wallpaper),
                getString(R.string.kakaotalk),getString(R.string.deco_profile),getString(R.string.dodol_launcher),
                getString(R.string.pts_locker),getString(R.string.pts_charge_lock),getString(R.string.keypad_font),getString(R.string.font),};
        top_count = (TextView) view.findViewById(R.id.top_count);


        mRecyclerView = (ObsRecyclerView) view.findViewById(R.id.recycler);
        // Two columns per row in the result grid.
        GridLayoutManager lm = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(lm);
        theme_spinner = view.findViewById(R.id.theme_spinner);
        Adapter adapter = new Adapter(getActivity(),counting);
        theme_spinner.setAdapter(adapter);

        // Drop-down offset of 25dp and width of 180dp are converted to pixels for the current
        // screen density.
        theme_spinner.setDropDownVerticalOffset(DisplayHelper.PxFromDp(getActivity(),25));
        theme_spinner.setDropDownWidth(DisplayHelper.PxFromDp(getActivity(),180));

        theme_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Remembers the chosen type so later like/unlike loaders use the same category.
                mServerType = counting_servertype[i];
                Request mRequest = new Request(mServerType);
                mRequest.params.put("req", "like_item_list");//쿼리문
                mRequest.params.put("user_idx", AccountManager.getUserId(getActivity()));//쿼리문
                sendRequest("http://app.server.example:201/pts/server", mRequest, mThemeListHandler);
            }

            // With no selection, the list is requested again for the last remembered mServerType,
            // which starts as "bg".
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                Request mRequest = new Request(mServerType);
                mRequest.params.put("req", "like_item_list");//쿼리문
                mRequest.params.put("user_idx", AccountManager.getUserId(getActivity()));//쿼리문
                sendRequest("http://app.server.example:201/pts/server", mRequest, mThemeListHandler);
            }
        });
        return view;
    }


    /**
     * The args must match what onCreateLoader reads for the id: RECOMMEND_ITEM and SERVER_TYPE for
     * 1401, or SERVER_TYPE and KEYWORD for 709.
     */
    public void recommendReQuestLoader(int loaderId, Bundle args) {

        getLoaderManager().initLoader(loaderId, args, this);

    }


    /**
     * Packs the item, server type and user id under the keys onCreateLoader reads for ids 905 and
     * 906.
     */
    public void onJJIMRequestLoader(int LOADER_ID, ThemeItem themeItem, String strServerType, String userId) {

        Bundle args = new Bundle();
        args.putSerializable("THEME_ITEM", themeItem);
        args.putString("SERVER_TYPE", strServerType);
        args.putString("USER_IDX", userId);
        // initLoader returns an existing loader when one with this id is already active. In that
        // case onCreateLoader is not called again and these args are not read.
        getLoaderManager().initLoader(LOADER_ID, args, this);
    }


    /**
     * Builds a CommonLoader for the four ids this fragment uses: 1401 for a recommend item, 709
     * for a keyword, and 905/906 for like toggles. 905 and 906 differ only in the id passed
     * through.
     */
    @Override
    public Loader<Object> onCreateLoader(int LOADER_ID, Bundle args) {
        if (LOADER_ID == 1401) {
            RecommendItem mRecommendItem = (RecommendItem) args.getSerializable("RECOMMEND_ITEM");
            String strServerType = args.getString("SERVER_TYPE");
            return new CommonLoader(getActivity(), mRecommendItem, strServerType, LOADER_ID);
        } else if (LOADER_ID == 709) {
            String strServerType = args.getString("SERVER_TYPE");
            String keyWord = args.getString("KEYWORD");
            return new CommonLoader(getActivity(), strServerType, keyWord, LOADER_ID);
        } else if (LOADER_ID == 905) {
            ThemeItem themeItem = (ThemeItem) args.getSerializable("THEME_ITEM");
            String strServerType = args.getString("SERVER_TYPE");
            String userId = args.getString("USER_IDX");
            return new CommonLoader(getActivity(), 905, themeItem, strServerType, userId);
        } else if (LOADER_ID == 906) {
            ThemeItem themeItem = (ThemeItem) args.getSerializable("THEME_ITEM");
            String strServerType = args.getString("SERVER_TYPE");
            String userId = args.getString("USER_IDX");
            return new CommonLoader(getActivity(), 906, themeItem, strServerType, userId);
        }
        // Any other id gets no loader.
        return null;
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }


    /**
     * After a detail screen returns, swaps the returned ThemeItem into the list so changes made
     * there show up in the grid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LIKE_THEME && data != null) {   //디테일뷰에서 받아온 테마로 교체
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                ThemeItem themeItem = (ThemeItem) bundle.getSerializable("THEME_ITEM");
                // The loop does not stop at the first match, so every entry with the same id is
                // replaced.
                for (int i = 0; i < adapter.mRecyclerViewItems.size(); i++) {//기존테마 수정
                    Object object = adapter.mRecyclerViewItems.get(i);
                    if (object instanceof ThemeItem) {
                        ThemeItem oldTheme = (ThemeItem)object;
                        if (oldTheme.id.equals(themeItem.id)) {
                            // Removing and then inserting at the same index keeps the list size
                            // and the item's position unchanged.
                            adapter.mRecyclerViewItems.remove(i);
                            adapter.mRecyclerViewItems.add(i, themeItem);
                        }
                    }

                }
                // A single refresh after the loop covers all replacements.
                adapter.notifyDataSetChanged();

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Spinner adapter that inflates one title row per label. BaseAdapter's drop-down view also
     * comes from getView.
     */
    public class Adapter extends BaseAdapter {
        LayoutInflater inflator;
        String[] mCounting;

        public Adapter(Context context, String[] counting) {
            inflator= LayoutInflater.from(context);
            mCounting=counting;
        }

        @Override
        public int getCount() {
            // Row count comes from the array passed to the constructor, which is the same counting
            // array getView reads.
            return mCounting.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates a fresh row on every call and ignores the recycled view argument.
            View view_item=inflator.inflate(R.layout.spinner_itme,null);

            TextView tv=view_item.findViewById(R.id.title);
            tv.setText(counting[i]);

            return view_item;
        }
    }
}
