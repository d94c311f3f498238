/*
 * Builds a home screen as a vertical RecyclerView whose first row is a fixed category menu and
 * whose other rows are server-sent topics, each shown as a grid or as a horizontal strip of
 * thumbnails. onCreateView wires the toolbar buttons and calls GetHomeList, whose Retrofit
 * callback stores the topics list and refreshes Home_Adapter. The adapter maps each topic's
 * viewType string to a row type and builds a nested adapter for that topic's elements on every
 * bind. onResume asks AdNetwork for pending terms and may show an agreement dialog; the result
 * sets the shared isPayco flag, which ad rows read to choose between a target banner and a plain
 * image. Taps go through Start_detail_view, ClickMore or startFragment to detail activities,
 * browser pages or other fragments, and static helpers check and launch an external theme-store
 * package by URI.
 */
package com.telredex.app.pts.main.fragment_new;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cocos.vs.platform.CKGameSDK;
import com.cocos.vs.platform.CocosConfig;
import com.google.gson.JsonObject;
import com.telredex.app.facebookbulider.FacebookWebActivity;
import com.telredex.app.iad.IadMainActivity;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.httpmethod.HomeApi;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.Payco.AdNetworkTermsItemView;
import com.telredex.app.pts.main.activity.CommonDetailActivity_new;
import com.telredex.app.pts.main.activity.TagActivity;
import com.telredex.app.pts.main.fragment.ThemeSearchFragment;
import com.telredex.app.pts.main.scrollview.ObsRecyclerView;
import com.telredex.app.pts.main.view.GridHeightAutoView;
import com.telredex.app.pts.main.wallpaper.activity.WallPaperDetailActivity_new;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.BrowserUtil;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.FirebaseAnalyticsTracker;
import com.telredex.app.pts.util.PTSSchemeParser;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.pts.HomeItem;
import com.telredex.packet.pts.ThemeItem;
import com.telredex.packet.pts.elements;
import com.telredex.packet.pts.topics;
import com.nhn.couponad.api.json.model.AdNetworkTerms;
import com.nhn.couponad.base.AdNetwork;
import com.nhn.couponad.coupon.AdNetworkActivity;
import com.nhn.couponad.coupon.EntryType;
import com.nhn.couponad.coupon.banner.AdNetworkTargetBannerView;
import com.nhn.couponad.coupon.banner.BannerType;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Home_fragment extends BaseFragment{

    /**
     * Request code passed to showLoginSelector when the recharge button is tapped and no login
     * type is saved.
     */
    public static final int REQUEST_ACCOUNT_REFRESH = 103;

    /**
     * checkThemeStoreState compares the store package's versionCode with this minimum: at or above
     * it the result is 0 or 1, below it (or with no package) the result is 2.
     */
    private static final int THEME_STORE_NEW_VERSION = 20000;
    private static final String THEME_STORE_PACKAGE = "com.samsung.android.themestore";
    private static final String THEME_CONTENT_TYPE_WALLPAPER_URI = "themestore://MainPage?contentsType=WALLPAPERS&from=homeScreen";
    private static final String THEME_CONTENT_TYPE_THEME_URI = "themestore://ProductDetail?contentsType=THEMES&from=homeScreen&appId=doubledot.Diet";

    /**
     * startThemeStore uses this URI instead of the two content-type URIs whenever sThemeStoreState
     * is 1, whatever contentType it is given.
     */
    private static final String THEME_STORE_WALLPAPER_ONLY_URI = "themestore://MyTheme/Wallpaper";

    /**
     * Both option sets start empty and receive their transforms in onCreateView. The nested
     * adapters apply requestOptions to rectangular thumbnails and requestOptions_round to profile
     * images, so the transforms are in place only once onCreateView has run.
     */
    private RequestOptions requestOptions = new RequestOptions();
    private RequestOptions requestOptions_round = new RequestOptions();
    /**
     * Reassigned each time the terms dialog is built; isAllChecked, changeCheckAllBtnState and the
     * OK handler read this field, so they act on the views of the latest dialog.
     */
    CheckBox btnCheckAll;

    private Home_Adapter adapter;
    private ObsRecyclerView main_listview;
    private ImageView payco_btn, jelly_charge_btn, cocos_game_btn;

    /**
     * Static, so every instance and both static helpers share it: checkThemeStoreState writes it,
     * startThemeStore reads it, and it stays 0 until a check has run.
     */
    private static int sThemeStoreState;

    private Context mContext;
    private View view;
    private Bundle mBundle;
    /**
     * Topics from the last successful GetHomeList. It is null until then, which makes Home_Adapter
     * report zero rows. Row n (n ≥ 1) shows topics.get(n-1), because row 0 is the menu.
     */
    private ArrayList<topics> topics;
    private TextView home_text;
    /**
     * Follows the same pattern as btnCheckAll: it holds the term rows of the most recently built
     * dialog, and the check helpers iterate its children.
     */
    LinearLayout wrap_terms_list;
    /**
     * Kept so that checkPaycoAgreementDialog can return early while an earlier dialog is still
     * showing, instead of stacking a second one.
     */
    private Dialog paycoDialog;
    /**
     * Written by the terms callbacks and read by AD_Adapter holders when their target banner
     * finishes loading. It is true only when the terms list came back empty or when an agreement
     * request succeeded.
     */
    private Boolean isPayco = false;
    private RelativeLayout top_layout;
    private ImageView search_btn;

    /**
     * Row types returned by getItemViewType. AD_VIEW and PROFILE_VIEW inflate the same layout and
     * holder as LANDSCAPE_VIEW, and NONE_VIEW falls back to an empty dummy row.
     */
    private static final int NONE_VIEW = 0;
    private static final int MENU_VIEW = 1;
    private static final int SQAURE_VIEW = 2;
    private static final int PORTRAIT_VIEW = 3;
    private static final int LANDSCAPE_VIEW = 4;
    private static final int AD_VIEW = 5;
    private static final int PROFILE_VIEW = 6;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first. Terms state and the agreement dialog are
        // therefore checked again each time the user returns to this screen.
        requestTermsList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is the context that Home_Adapter and the nested adapters use for inflaters,
        // display metrics and dp conversion, so it must be set here before onCreateView creates
        // the adapter.
        mBundle = getArguments();
        mContext = getActivity();

    }

    /**
     * Example: if the store package is not installed, getVersionCode returns -1, which is below
     * 20000, so the state becomes 2. If a new-enough package is installed, isGuest returning false
     * gives 0. Because isGuest is constant, this method never yields 1. The value is stored in the
     * static field and also returned.
     */
    public static int checkThemeStoreState(Context context) {
        if(getVersionCode(context, THEME_STORE_PACKAGE) >= THEME_STORE_NEW_VERSION) {
            if(isGuest()) {
                sThemeStoreState = 1;
            }
            else {
                sThemeStoreState = 0;
            }
        } else {
            sThemeStoreState = 2;
        }
        return sThemeStoreState;
    }

    /**
     * Returns -1 when the context or its PackageManager is null, or when the package is not
     * installed (NameNotFoundException is swallowed). Otherwise it returns the int versionCode
     * field.
     */
    public static int getVersionCode(Context context, String packageName) {
        int result = -1;

        if(context == null) {
            return result;
        }

        PackageManager packageManager = context.getPackageManager();

        if(packageManager == null) {
            return result;
        }

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            if(packageInfo != null) {
                result = packageInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return result;
    }


    /**
     * Returns a constant false. checkThemeStoreState's guest branch is therefore never taken.
     */
    public static boolean isGuest() {
        return false;
    }


    /**
     * Does nothing if the store package is missing or disabled, or if no activity accepts the
     * built intent; both exceptions are caught and ignored. The intent sets no component and no
     * action, so Android resolves it from the URI data and, in state 1, the default category.
     */
    public static void startThemeStore(Context context, int contentType) {

        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(THEME_STORE_PACKAGE, 0);

            if(app != null && app.enabled) {

                Intent intent;

                if(sThemeStoreState == 1) {
                    intent = new Intent();
                    intent.setData(Uri.parse(THEME_STORE_WALLPAPER_ONLY_URI));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                }
                else {
                    intent = new Intent();
                    // contentType 0 opens the wallpaper main page; any other value, negative ones
                    // included, opens the fixed theme detail URI.
                    intent.setData((contentType == 0) ? Uri.parse(THEME_CONTENT_TYPE_WALLPAPER_URI) : Uri.parse(THEME_CONTENT_TYPE_THEME_URI));

                }
                // Both branches add these two extras before launching, so the store receives them
                // in every state.
                intent.putExtra("UpButton", false);
                intent.putExtra("prevPackage", "homeScreen");
                context.startActivity(intent);
            }
        } catch (PackageManager.NameNotFoundException e) {
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Asks the launcher to pin a shortcut with the fixed id "#1" that opens the web activity
     * through ACTION_MAIN. The null callback means the outcome is not reported back. On launchers
     * that cannot pin shortcuts, requestPinShortcut does not pin anything.
     */
    public void createDesktopIcon() {

        String ID = "#1";

        Intent shortcutIntent = new Intent(getActivity(), FacebookWebActivity.class);

        shortcutIntent.setAction(Intent.ACTION_MAIN);

        ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(getActivity(), ID)

                .setIntent(shortcutIntent)

                .setShortLabel("페이스북 by Acme")

                .setIcon(IconCompat.createWithResource(getActivity(), R.drawable.icon)).build();

        ShortcutManagerCompat.requestPinShortcut(getActivity(), shortcutInfo,
                null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.home_fragment, container, false);

        // The rounded set applies a centre crop and then 16-pixel rounded corners; the round set
        // applies a centre crop and then a circle crop. Every nested adapter's Glide call applies
        // one of these after its own centreCrop.
        requestOptions = requestOptions.transforms(new CenterCrop(), new RoundedCorners(16));
        requestOptions_round = requestOptions_round.transforms(new CenterCrop(), new CircleCrop());


        main_listview = (ObsRecyclerView) view.findViewById(R.id.main_listview);
        jelly_charge_btn = view.findViewById(R.id.jelly_charge_btn);
        search_btn = view.findViewById(R.id.search_btn);
        payco_btn = view.findViewById(R.id.payco_btn);
        cocos_game_btn = view.findViewById(R.id.cocos_game_btn);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);

        main_listview.setLayoutManager(linearLayoutManager);
        main_listview.setNestedScrollingEnabled(false);

        // The adapter reads topics lazily. It shows zero rows, the menu included, until the
        // GetHomeList callback assigns topics and refreshes it.
        adapter = new Home_Adapter(mContext);
        main_listview.setAdapter(adapter);

        // This id is looked up through the com.fennera.sdk R class rather than the app's own R, so
        // it must exist in that package's resources for the cast view to be found.
        top_layout = (RelativeLayout) view.findViewById(com.fennera.sdk.R.id.top_layout);
        home_text = view.findViewById(R.id.home_text);
        // setElevation exists only from Lollipop onward. The bar starts flat, and the scroll
        // listener raises it later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            top_layout.setElevation(0);
        }

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFragment(Search_fragment.class, null);
            }
        });

        // Read once, while the view is being built; the scroll listener compares the first child's
        // top with this fixed value on every scroll.
        final int initialTopPosition = main_listview.getTop();
        main_listview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // raise the top bar once the list has scrolled under it
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return;
                }
                // Example: if the recorded top is 0 and scrolling moves the first visible child to
                // -120, the bar gets elevation 50; when it returns to 0, the elevation goes back
                // to 0.
                if(top_layout != null && main_listview.getChildAt(0).getTop() < initialTopPosition) {
                    top_layout.setElevation(50);
                }
                else
                    top_layout.setElevation(0);
            }
        });

        jelly_charge_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved login_type decides the path. With none saved, the login selector opens
                // with REQUEST_ACCOUNT_REFRESH; with one saved, IadMainActivity starts.
                if((String) Pref.load(getActivity(),"login_type") == null) {
                    AccountManager am = new AccountManager();
                    am.showLoginSelector(getActivity(), REQUEST_ACCOUNT_REFRESH);
                }
                else {
                    Intent intent = new Intent(getActivity(), IadMainActivity.class);
                    startActivity(intent);
                }
            }
        });

        payco_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the AdNetwork coupon activity directly, without the login check the other
                // two buttons make.
                Intent intent = new Intent(getActivity(), AdNetworkActivity.class);

                startActivity(intent);
            }
        });

        cocos_game_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null user id opens the login selector with RESULT_LOGIN_FINISH. With an id,
                // the game SDK is configured with the saved login_account as its device id and is
                // initialised before startHomeActivity, in that order.
                if(AccountManager.getUserId(getActivity()) == null) {
                    AccountManager accountManager = new AccountManager();
                    accountManager.showLoginSelector(getActivity(), AccountManager.RESULT_LOGIN_FINISH);
                }else {
                    CocosConfig config = new CocosConfig().setChannelId("YOUR_CHANNEL_ID").setDeviceId((String) Pref.load(getActivity(),"login_account"));
                    CKGameSDK.init(config.build());
                    CKGameSDK.startHomeActivity(getActivity());
                }
            }
        });

        // Runs each time the view is created, so a recreated view fetches the home list again
        // instead of reusing the earlier topics.
        GetHomeList();

        return view;
    }

    void GetHomeList(){
        // The progress dialog is hidden in onResponse and in onFailure.
        showProgressDialog();

        // Stays empty if looking up the app's own package fails, and the request is then sent with
        // an empty version.
        String versions = "";
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versions = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

       // The three query values are a platform tag, the app's version name and a page key. enqueue
       // runs the call asynchronously and delivers the callbacks below on the main thread.
       Call<JsonObject> res = mRetrofit.create(HomeApi.class).getHomeList("AOS", versions, "HOME");
       res.enqueue(new Callback<JsonObject>() {
           @Override
           public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
               hideProgressDialog();

               // A non-2xx response has no body. Gson returns null when given a null element, so
               // Data is null and the method returns with the previous topics kept.
               JsonObject jsonObject = response.body();
               HomeItem Data = mGson.fromJson(jsonObject,HomeItem.class);

               if (Data == null){
                   return;
               }
               else {
                   // Replaces the whole list (Data.data must be non-null), and
                   // notifyDataSetChanged rebinds every row, building new nested adapters for each
                   // topic.
                   topics = Data.data.topics;
                   adapter.notifyDataSetChanged();
               }
           }

           @Override
           public void onFailure(Call<JsonObject> call, Throwable t) {
               hideProgressDialog();
               // A failure only logs the message. topics keeps its earlier value, which on a first
               // load leaves the list with zero rows.
               Log.d("error",String.valueOf(t.getMessage()));
           }
       });
    }

    /**
     * Maps the terms result onto isPayco. A null result sets false, an empty list sets true, and a
     * non-empty list sets false and shows the agreement dialog unless the one-time flag is stored.
     * Only the first two cases refresh the adapter; onFail sets false without refreshing.
     */
    private void requestTermsList() {
        AdNetwork.getTermsList(new AdNetwork.OnAdNetworkTermsListener() {
            @Override
            public void onSuccess(List<AdNetworkTerms> result) {
                if (result == null) {
                    isPayco = false;
                    adapter.notifyDataSetChanged();
                } else if (result.isEmpty()) {
                    isPayco = true;
                    adapter.notifyDataSetChanged();
                } else {
                    if (result.size() > 0) {
                        isPayco = false;
                        // The close button stores this flag. After the user closes the dialog
                        // once, later resumes skip it, even though terms remain and isPayco stays
                        // false.
                        if (!(Boolean)Pref.load(getActivity(), "pref_payco_term_onetime")) {
                            checkPaycoAgreementDialog(result);
                        }
                    }
                }
            }

            @Override
            public void onFail(String message) {
                isPayco = false;
            }
        });
    }

    /**
     * Builds one AdNetworkTermsItemView per term into the dialog. If a dialog from an earlier call
     * is still showing, the method returns at once, so repeated resumes do not stack dialogs.
     */
    private void checkPaycoAgreementDialog(List<AdNetworkTerms> result) {
        if (paycoDialog != null && paycoDialog.isShowing()) {
            return;
        }
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        paycoDialog = dialog;
        // Because the dialog is not cancelable, Back and outside taps leave it open; only the
        // close icon or a full agreement dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_payco_term);
        ImageView close = (ImageView) dialog.findViewById(R.id.close);
        Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        // Reassigning these fields ties isAllChecked, changeCheckStateAllTerms and
        // changeCheckAllBtnState to this dialog's views.
        wrap_terms_list = (LinearLayout) dialog.findViewById(R.id.wrap_terms_list);
        btnCheckAll = (CheckBox) dialog.findViewById(R.id.all_agree);

        btnCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state comes from the items, not from the checkbox's own toggle. Example:
                // with 2 of 3 terms checked, isAllChecked is false, so all 3 become checked; with
                // 3 of 3 checked, all are cleared.
                boolean isChecked = !isAllChecked();
                changeCheckStateAllTerms(isChecked);
                changeCheckAllBtnState(isChecked);
            }
        });

        for (final AdNetworkTerms item : result) {
            final AdNetworkTermsItemView view = new AdNetworkTermsItemView(getContext(), item);
            view.setOnTermsCheckedChangeListener(new AdNetworkTermsItemView.OnTermsCheckedChangeListener() {
                @Override
                public void onTermsCheckedChange(boolean isChecked) {
                    // After each single toggle, the all-agree box is set to whether every item is
                    // now checked. This keeps it in step for the OK button's check.
                    boolean isAllChecked = isAllChecked();
                    changeCheckAllBtnState(isAllChecked);
                }

                @Override
                public void onClickTermsDetail(String termsUrl) {
                    // Opens the term's detail URL with ACTION_VIEW in whichever activity handles
                    // it; the dialog stays open underneath.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(termsUrl));
                    startActivity(browserIntent);
                }
            });

            wrap_terms_list.addView(view);
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Storing the flag here means requestTermsList will not offer this dialog again.
                // No agreement is sent, so isPayco remains false.
                Pref.save(getActivity(), "pref_payco_term_onetime", true);
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the all-agree box. The listeners keep it equal to "every item checked", so
                // this stands for the item states.
                boolean isAllChecked = btnCheckAll.isChecked();
                if (!isAllChecked) {
                    Toast.makeText(getActivity(), getString(R.string.payco_agree_toast), Toast.LENGTH_SHORT).show();
                } else {
                    // Sends every term's code in list order. This branch runs only when all items
                    // are checked, so the full list equals the checked set.
                    List<String> agrees = new ArrayList<>();
                    for (int i = 0 ; i < result.size() ; i++) {
                        agrees.add(result.get(i).getCode());
                    }

                    requestTermsAgreements(agrees);
                    // The dialog is dismissed straight after the request is sent, before any
                    // reply. If the agreement fails, nothing else happens and the one-time flag is
                    // not stored, so the dialog can appear again on a later resume.
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Stops at the first unchecked item. An empty container returns true, and every child is cast
     * to AdNetworkTermsItemView.
     */
    private boolean isAllChecked() {
        int size = wrap_terms_list.getChildCount();
        boolean isAllChecked = true;
        for (int i = 0; i < size; i++) {
            AdNetworkTermsItemView view = (AdNetworkTermsItemView) wrap_terms_list.getChildAt(i);
            if (!view.isChecked()) {
                isAllChecked = false;
                break;
            }
        }
        return isAllChecked;
    }

    private void changeCheckAllBtnState(boolean isChecked) {
        btnCheckAll.setChecked(isChecked);
    }

    /**
     * On success, isPayco becomes true and the rows are rebound. The ad row then gets a fresh
     * AD_Adapter, whose new holders read the updated flag when their banner loads. onFail leaves
     * the state unchanged.
     */
    private void requestTermsAgreements (List<String> codes) {
        AdNetwork.requestTermsAgreements(codes, new AdNetwork.OnTermsAgreementsListener() {
            @Override
            public void onSuccess() {
                isPayco = true;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(String message) {

            }
        });
    }

    /**
     * Sets every term row in the latest dialog to the given state. This fires each row's own
     * change listener only if AdNetworkTermsItemView does so on setCheck.
     */
    private void changeCheckStateAllTerms(boolean isChecked) {
        int size = wrap_terms_list.getChildCount();
        for (int i = 0; i < size; i++) {
            AdNetworkTermsItemView view = (AdNetworkTermsItemView) wrap_terms_list.getChildAt(i);
            view.setCheck(isChecked);
        }
    }

    /**
     * Starts the home-list request and returns null instead of a loader.
     */
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        GetHomeList();
        return null;
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {}

    /**
     * Row 0 is always the menu, and row n maps to topics.get(n-1). Each topic row gets a new
     * nested adapter built from that topic's elements whenever it is bound.
     */
    class Home_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater mInflater;

        Home_Adapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // AD_VIEW and PROFILE_VIEW reuse the landscape layout and Landscape_ViewHolder;
            // onBindViewHolder tells them apart by the topic's type and viewType strings.
            if (viewType == MENU_VIEW) {
                View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_item_home_menu, parent, false);
                return new Menu_ViewHolder(rootView);
            }
            else if (viewType == SQAURE_VIEW) {
                View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_sqaure_view, parent, false);
                return new Sqaure_ViewHolder(rootView);
            }
            else if (viewType == PORTRAIT_VIEW) {
                View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_partrait_view, parent, false);
                return new Partrait_ViewHolder(rootView);
            }
            else if (viewType == LANDSCAPE_VIEW) {
                View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_landscape_view, parent, false);
                return new Landscape_ViewHolder(rootView);
            }
            else if (viewType == AD_VIEW) {
                View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_landscape_view, parent, false);
                return new Landscape_ViewHolder(rootView);
            }
            else if (viewType == PROFILE_VIEW) {
                View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_landscape_view, parent, false);
                return new Landscape_ViewHolder(rootView);
            }
            else {
                // Any unmatched viewType, NONE_VIEW included, gets an empty dummy row that
                // onBindViewHolder leaves unbound.
                View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dummy, parent, false);
                return new dummy_ViewHolder(rootView);
            }
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Menu_ViewHolder and dummy_ViewHolder match no branch below. The menu wires its
            // buttons in its constructor, so it needs no binding.
            if(viewHolder == null) return;

            // Grid rows follow a fixed precedence. contentType "tag" gives 2 columns, with the
            // more button INVISIBLE (still taking space) and the headers shown. Otherwise type
            // "custom" gives 1 column with all headers GONE. Any other type gives 3 columns with
            // everything shown. The title and type text are set in every case, even when hidden.
            if(viewHolder instanceof Sqaure_ViewHolder){
                if(topics.get(position -1).contentType.equals("tag")) {
                    ((Sqaure_ViewHolder)viewHolder).btn_more.setVisibility(View.INVISIBLE);
                    ((Sqaure_ViewHolder)viewHolder).tv_title.setVisibility(View.VISIBLE);
                    ((Sqaure_ViewHolder)viewHolder).tv_type.setVisibility(View.VISIBLE);

                    ((Sqaure_ViewHolder)viewHolder).gridView.setNumColumns(2);
                    ((Sqaure_ViewHolder)viewHolder).gridView.setColumnWidth(DisplayHelper.getDeviceWidth(mContext));

                    ((Sqaure_ViewHolder)viewHolder).gridView.setAdapter(new Sqaure_Adapter(2,topics.get(position -1).elements, topics.get(position -1).contentType,topics.get(position -1).type));
                }else {
                    if(topics.get(position -1).type.equals("custom")){
                        ((Sqaure_ViewHolder)viewHolder).btn_more.setVisibility(View.GONE);
                        ((Sqaure_ViewHolder)viewHolder).tv_title.setVisibility(View.GONE);
                        ((Sqaure_ViewHolder)viewHolder).tv_type.setVisibility(View.GONE);

                        ((Sqaure_ViewHolder)viewHolder).gridView.setNumColumns(1);
                        ((Sqaure_ViewHolder)viewHolder).gridView.setColumnWidth(DisplayHelper.getDeviceWidth(mContext));

                        ((Sqaure_ViewHolder)viewHolder).gridView.setAdapter(new Sqaure_Adapter(1,topics.get(position -1).elements, topics.get(position -1).contentType,topics.get(position -1).type));
                    }else {
                        ((Sqaure_ViewHolder)viewHolder).btn_more.setVisibility(View.VISIBLE);
                        ((Sqaure_ViewHolder)viewHolder).tv_title.setVisibility(View.VISIBLE);
                        ((Sqaure_ViewHolder)viewHolder).tv_type.setVisibility(View.VISIBLE);

                        ((Sqaure_ViewHolder)viewHolder).gridView.setNumColumns(3);
                        ((Sqaure_ViewHolder)viewHolder).gridView.setColumnWidth(DisplayHelper.getDeviceWidth(mContext));

                        ((Sqaure_ViewHolder)viewHolder).gridView.setAdapter(new Sqaure_Adapter(3,topics.get(position -1).elements, topics.get(position -1).contentType,topics.get(position -1).type));
                    }
                }
                ((Sqaure_ViewHolder)viewHolder).tv_title.setText(topics.get(position -1).title);
                ((Sqaure_ViewHolder)viewHolder).tv_type.setText(Get_ServerType_name(topics.get(position -1).contentType));
            }
            else if(viewHolder instanceof Partrait_ViewHolder){
                ((Partrait_ViewHolder)viewHolder).partrait_list.setHasFixedSize(true);
                ((Partrait_ViewHolder)viewHolder).partrait_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                ((Partrait_ViewHolder)viewHolder).partrait_list.setAdapter(new Partrait_Adapter(topics.get(position - 1).elements, topics.get(position - 1).contentType));
                ((Partrait_ViewHolder)viewHolder).tv_title.setText(topics.get(position -1).title);
                ((Partrait_ViewHolder)viewHolder).tv_type.setText(Get_ServerType_name(topics.get(position -1).contentType));
            }
            else if(viewHolder instanceof Landscape_ViewHolder){
                // Landscape-layout rows split on type first. "custom" with viewType "ad" uses
                // AD_Adapter and a visible header with a fixed label; other "custom" rows use
                // Landscape_Adapter with the header hidden. Non-custom "profile" rows use
                // Profile_Adapter with the creator label; the rest use Landscape_Adapter with the
                // content-type label.
                if(topics.get(position -1).type.equals("custom")){
                    ((Landscape_ViewHolder)viewHolder).landscape_list.setHasFixedSize(true);
                    ((Landscape_ViewHolder)viewHolder).landscape_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

                    if(topics.get(position -1).viewType.equals("ad")) {
                        ((Landscape_ViewHolder)viewHolder).landscape_list.setAdapter(new AD_Adapter(topics.get(position - 1).elements, topics.get(position - 1)));
                    }else {
                        ((Landscape_ViewHolder)viewHolder).landscape_list.setAdapter(new Landscape_Adapter(topics.get(position - 1).elements, topics.get(position - 1)));
                    }

                    // Only this custom-ad case shows btn_more; every other landscape-layout branch
                    // sets it to GONE.
                    if(topics.get(position -1).viewType.equals("ad")){
                        ((Landscape_ViewHolder)viewHolder).tv_title.setVisibility(View.VISIBLE);
                        ((Landscape_ViewHolder)viewHolder).tv_type.setVisibility(View.VISIBLE);
                        ((Landscape_ViewHolder)viewHolder).btn_more.setVisibility(View.VISIBLE);
                        ((Landscape_ViewHolder)viewHolder).tv_title.setText(topics.get(position -1).title);
                        ((Landscape_ViewHolder)viewHolder).tv_type.setText(getString(R.string.payco_ogq));
                    }else {
                        ((Landscape_ViewHolder)viewHolder).tv_title.setVisibility(View.GONE);
                        ((Landscape_ViewHolder)viewHolder).tv_type.setVisibility(View.GONE);
                        ((Landscape_ViewHolder)viewHolder).btn_more.setVisibility(View.GONE);
                    }



                }else {
                    // In non-custom rows the more button is always GONE, so ClickMore is reached
                    // from this layout only through the custom ad header.
                    if(topics.get(position -1).viewType.equals("profile")) {
                        ((Landscape_ViewHolder)viewHolder).tv_title.setVisibility(View.VISIBLE);
                        ((Landscape_ViewHolder)viewHolder).tv_type.setVisibility(View.VISIBLE);
                        ((Landscape_ViewHolder)viewHolder).btn_more.setVisibility(View.GONE);

                        ((Landscape_ViewHolder)viewHolder).landscape_list.setHasFixedSize(true);
                        ((Landscape_ViewHolder)viewHolder).landscape_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        ((Landscape_ViewHolder)viewHolder).landscape_list.setAdapter(new Profile_Adapter(topics.get(position - 1).elements, topics.get(position - 1)));

                        ((Landscape_ViewHolder)viewHolder).tv_title.setText(topics.get(position -1).title);
                        ((Landscape_ViewHolder)viewHolder).tv_type.setText(getString(R.string.creator));
                    }else {
                        ((Landscape_ViewHolder)viewHolder).tv_title.setVisibility(View.VISIBLE);
                        ((Landscape_ViewHolder)viewHolder).tv_type.setVisibility(View.VISIBLE);
                        ((Landscape_ViewHolder)viewHolder).btn_more.setVisibility(View.GONE);

                        ((Landscape_ViewHolder)viewHolder).landscape_list.setHasFixedSize(true);
                        ((Landscape_ViewHolder)viewHolder).landscape_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                        ((Landscape_ViewHolder)viewHolder).landscape_list.setAdapter(new Landscape_Adapter(topics.get(position - 1).elements, topics.get(position - 1)));

                        ((Landscape_ViewHolder)viewHolder).tv_title.setText(topics.get(position -1).title);
                        ((Landscape_ViewHolder)viewHolder).tv_type.setText(Get_ServerType_name(topics.get(position -1).contentType));
                    }
                }
            }
        }


        /**
         * "square" and "tag" both map to SQAURE_VIEW, "portrait", "landscape", "ad" and "profile"
         * map to their own types, and anything else maps to NONE_VIEW. The comparison is
         * case-sensitive and calls equals on viewType, so viewType must be non-null.
         */
        @Override
        public int getItemViewType(int position) {
            if(position == 0){
                return MENU_VIEW;
            }
            else{
                if(topics.get(position -1).viewType.equals("square")){
                    return SQAURE_VIEW;
                }

                if(topics.get(position -1).viewType.equals("portrait")){
                    return PORTRAIT_VIEW;
                }

                if(topics.get(position -1).viewType.equals("landscape")){
                    return LANDSCAPE_VIEW;
                }

                if(topics.get(position -1).viewType.equals("tag")){
                    return SQAURE_VIEW;
                }

                if(topics.get(position -1).viewType.equals("ad")){
                    return AD_VIEW;
                }

                if(topics.get(position -1).viewType.equals("profile")){
                    return PROFILE_VIEW;
                }
            }

            return NONE_VIEW;
        }

        @Override
        public int getItemCount() {
            // Example: 3 topics give 4 rows (the menu plus 3). Null topics give 0 rows, so the
            // menu stays hidden until the first response arrives.
            return topics == null? 0 : topics.size() + 1;
        }

        /**
         * A horizontal strip of portrait thumbnails. A tap builds a ThemeItem from the tapped
         * element and the topic's content type, then hands it to Start_detail_view.
         */
        class Partrait_Adapter extends RecyclerView.Adapter<Partrait_Adapter.Holder>{
            private ArrayList<elements> elements;
            private final LayoutInflater mInflater;
            String ServerType;

            Partrait_Adapter(ArrayList<elements> elements, String ServerType){
                this.elements = elements;
                this.ServerType = ServerType;
                mInflater = LayoutInflater.from(mContext);
            }

            @Override
            public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                // The item is inflated with a null parent, so its root layout parameters are not
                // generated for the RecyclerView.
                View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_partrait_itme, null);
                return new Holder(rootView);
            }

            @Override
            public void onBindViewHolder(final Holder viewHolder, int position) {
                if(viewHolder == null) return;
                if(viewHolder instanceof Holder){

                    // Only position 0 gets a 16dp left margin, which indents the start of the
                    // strip.
                    if(position == 0){
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.item_image.getLayoutParams();
                        params.leftMargin = DisplayHelper.PxFromDp(mContext, 16f);
                        viewHolder.item_image.setLayoutParams(params);
                    }

                    Glide.with(getContext()).load(elements.get(position).thumbnail)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(requestOptions)
                            .into(viewHolder.item_image);
                }
            }

            @Override
            public int getItemCount() { return elements.size(); }

            public class Holder extends RecyclerView.ViewHolder {
                private ImageView item_image;
                public Holder(@NonNull View itemView) {
                    super(itemView);
                    item_image = itemView.findViewById(R.id.item_image);

                    item_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // getAdapterPosition gives the holder's position at tap time, so the
                            // listener, which is set once in the constructor, follows recycling.
                            String id = elements.get(getAdapterPosition()).id;

                            ThemeItem item;
                            item = new ThemeItem();
                            // The element id must be a decimal integer string; otherwise
                            // Integer.parseInt throws NumberFormatException and no detail view
                            // opens.
                            item.id = Integer.parseInt(id);

                            item.serverType = ServerType;
                            item.title = elements.get(getAdapterPosition()).name;
                            item.stringExtra1 = elements.get(getAdapterPosition()).linkUrl;

                            Start_detail_view(item);
                        }
                    });
                }
            }
        }

        /**
         * A horizontal strip of wide thumbnails sized from the screen width. The tap target
         * depends on the topic's type.
         */
        class Landscape_Adapter extends RecyclerView.Adapter<Landscape_Adapter.Holder>{
            private float DEFAULT_MARGIN_TOP = 12.33f;
            private float DEFAULT_MARGIN_IMAGE_GAB = 6.67f;
            private ArrayList<elements> elements;
            private final LayoutInflater mInflater;
            topics mtopics;

            private DisplayMetrics mDisplayMetrics;
            private float mWidth, mHeight;
            private int mGabTop;
            private int mGabImage;

            Landscape_Adapter(ArrayList<elements> elements, topics mtopics){
                this.elements = elements;
                mInflater = LayoutInflater.from(mContext);
                this.mtopics = mtopics;
            }

            @Override
            public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_landscape_itme, null);
                return new Holder(rootView);
            }

            @Override
            public void onBindViewHolder(final Holder viewHolder, final int position) {
                if(viewHolder == null) return;
                if(viewHolder instanceof Holder){

                    // The size is recomputed on every bind and kept in adapter fields, which are
                    // shared by all this adapter's holders.
                    mDisplayMetrics = mContext.getResources().getDisplayMetrics();
                    mGabTop = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_TOP);
                    mGabImage = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_IMAGE_GAB) ;

                    // Example: with a 1080-pixel screen and gaps of 37 and 20 pixels, the width is
                    // 1080 - 74 - 20 = 986.
                    mWidth = mDisplayMetrics.widthPixels - (mGabTop * 2) - mGabImage;

                    // custom rows use a wider ratio. Continuing the example, the height is 986 /
                    // 3.6 ≈ 273 pixels for custom rows and 986 / 1.8 ≈ 547 for all others.
                    if(mtopics.type.equals("custom")){
                        mHeight = mWidth / 3.6f;
                    }
                    else {
                        mHeight = mWidth / 1.8f;
                    }

                    // The MATCH_PARENT and WRAP_CONTENT arguments are overridden at once with the
                    // computed pixel width and height.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.width = (int) mWidth;
                    params.height = (int) mHeight;
                    viewHolder.item_image.setPadding(1,1,1,1);
                    viewHolder.item_image.setLayoutParams(params);

                    Glide.with(getContext()).load(elements.get(position).thumbnail)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(requestOptions)
                            .into(viewHolder.item_image);

                    // A new listener is attached on every bind and captures that bind's position
                    // for use at tap time.
                    viewHolder.item_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // custom elements go first to PTSSchemeParser and fall back to the
                            // browser when it returns false. collection elements open
                            // ThemeSearchFragment. Every other type opens a detail view through
                            // Start_detail_view.
                            if(mtopics.type.equals("custom")){
                                if(!PTSSchemeParser.parseAndRun(Home_fragment.this, Uri.parse(elements.get(position).linkUrl))){
                                    BrowserUtil.openBrowser(getActivity(), elements.get(position).linkUrl);
                                }
                            }
                            else if(mtopics.type.equals("collection")){
                                Bundle bundle = new Bundle();
                                bundle.putString("SERVER_TYPE",mtopics.contentType);
                                bundle.putString("GROUP_IDEX",elements.get(position).id);
                                bundle.putString("KEYWORD",mtopics.title);
                                // The collection search receives the element id as the group
                                // index, the topic title as the keyword and the fixed click-type
                                // value 102.
                                bundle.putInt("COLLECTION_CLICK_TYPE",102);
                                startFragment(ThemeSearchFragment.class, bundle);
                            }
                            else {

                                String id = elements.get(position).id;

                                ThemeItem item;
                                item = new ThemeItem();
                                item.id = Integer.parseInt(id);

                                item.serverType = mtopics.contentType;
                                item.title = elements.get(position).name;
                                item.stringExtra1 = elements.get(position).linkUrl;

                                Start_detail_view(item);
                            }
                        }
                    });
                }
            }

            @Override
            public int getItemCount() { return elements.size(); }

            public class Holder extends RecyclerView.ViewHolder {
                private ImageView item_image;
                public Holder(@NonNull View itemView) {
                    super(itemView);
                    item_image = itemView.findViewById(R.id.item_image);

                }
            }
        }

        /**
         * An ad strip whose holders choose between an AdNetwork target banner and a plain
         * thumbnail, based on isPayco at the moment the banner loads.
         */
        class AD_Adapter extends RecyclerView.Adapter<AD_Adapter.Holder>{
            private float DEFAULT_MARGIN_TOP = 12.33f;
            private float DEFAULT_MARGIN_IMAGE_GAB = 6.67f;
            private ArrayList<elements> elements;
            private final LayoutInflater mInflater;
            topics mtopics;

            private DisplayMetrics mDisplayMetrics;
            private float mWidth, mHeight;
            private int mGabTop;
            private int mGabImage;

            AD_Adapter(ArrayList<elements> elements, topics mtopics){
                this.elements = elements;
                mInflater = LayoutInflater.from(mContext);
                this.mtopics = mtopics;
            }

            @Override
            public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_ad_itme, null);
                return new Holder(rootView);
            }

            @Override
            public void onBindViewHolder(final Holder viewHolder, final int position) {
                if(viewHolder instanceof Holder){

                    // The thumbnail is always loaded, even when it ends up hidden, so the image is
                    // ready for the failure and non-isPayco paths.
                    Glide.with(getContext()).load(elements.get(position).thumbnail)
                            .centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(requestOptions)
                            .into(viewHolder.item_image);

                    // The banner opens the AdNetwork home with the TARGET_BANNER entry type; the
                    // plain image below uses DEFAULT_BANNER.
                    viewHolder.target_banner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = AdNetwork.createIntentForAdNetworkHome(Home_fragment.this.getActivity(),
                                    EntryType.TARGET_BANNER);
                            startActivity(intent);
                        }
                    });

                    viewHolder.item_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = AdNetwork.createIntentForAdNetworkHome(Home_fragment.this.getActivity(),
                                    EntryType.DEFAULT_BANNER);
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public int getItemCount() { return elements.size(); }

            public class Holder extends RecyclerView.ViewHolder {
                private ImageView item_image;
                private AdNetworkTargetBannerView target_banner;

                /**
                 * Sizing, the impression report and the banner load all happen here, once per
                 * holder and not on each bind, so a rebound holder keeps its first outcome.
                 */
                public Holder(@NonNull View itemView) {
                    super(itemView);
                    item_image = itemView.findViewById(R.id.item_image);
                    target_banner = itemView.findViewById(R.id.target_banner);
                    // A default-banner impression is reported for each holder created, whether or
                    // not the image or the banner ends up visible.
                    AdNetwork.notifyBannerImpression(BannerType.DEFAULT);

                    mDisplayMetrics = mContext.getResources().getDisplayMetrics();
                    mGabTop = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_TOP);
                    mGabImage = DisplayHelper.PxFromDp(mContext, DEFAULT_MARGIN_IMAGE_GAB) ;

                    mWidth = mDisplayMetrics.widthPixels - (mGabTop * 2) - mGabImage;
                    // Example: a width of 986 gives an image height of 986 / 3.2 ≈ 308 pixels.
                    mHeight = mWidth / 3.2f;

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.width = (int) mWidth;
                    params.height = (int) mHeight;
                    item_image.setPadding(1,1,1,1);
                    item_image.setLayoutParams(params);

                    target_banner.loadTargetBanner(new AdNetworkTargetBannerView.OnTargetBannerLoadingListener() {
                        @Override
                        public void onSuccess() {
                            // isPayco is read when the banner finishes loading, not when the
                            // holder is created, so an agreement that completes in between is
                            // picked up.
                            if (isPayco) {
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                // The banner uses the screen width minus only the two side gaps,
                                // and its height is mWidth / 4. Example: 1080 - 74 = 1006 wide and
                                // 986 / 4 ≈ 246 high. The same params go to the hidden image, and
                                // mHeight is overwritten in the shared adapter field.
                                params.width = mDisplayMetrics.widthPixels - (mGabTop * 2);
                                mHeight = mWidth / 4.0f;
                                params.height = (int) mHeight;
                                target_banner.setLayoutParams(params);
                                item_image.setPadding(0,0,0,0);
                                item_image.setLayoutParams(params);
                                item_image.setVisibility(View.GONE);
                                target_banner.setVisibility(View.VISIBLE);
                            } else {
                                item_image.setVisibility(View.VISIBLE);
                                target_banner.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFail(String message) {
                            // On a load failure the plain image is always shown, whatever isPayco
                            // is.
                            item_image.setVisibility(View.VISIBLE);
                            target_banner.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }

        /**
         * A horizontal strip of round creator avatars with names; a tap opens that creator's page
         * in TagActivity.
         */
        class Profile_Adapter extends RecyclerView.Adapter<Profile_Adapter.Holder>{
            private float DEFAULT_MARGIN_TOP = 12.33f;
            private float DEFAULT_MARGIN_IMAGE_GAB = 6.67f;
            private ArrayList<elements> elements;
            private final LayoutInflater mInflater;
            topics mtopics;

            private DisplayMetrics mDisplayMetrics;
            private float mWidth, mHeight;
            private int mGabTop;
            private int mGabImage;

            Profile_Adapter(ArrayList<elements> elements, topics mtopics){
                this.elements = elements;
                mInflater = LayoutInflater.from(mContext);
                this.mtopics = mtopics;
            }

            @Override
            public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_profile_item, null);
                return new Holder(rootView);
            }

            @Override
            public void onBindViewHolder(final Holder viewHolder, final int position) {
                if(viewHolder instanceof Holder){

                    // Uses requestOptions_round, so these images get a circle crop instead of
                    // rounded corners.
                    Glide.with(getContext()).load(elements.get(position).thumbnail).centerCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(requestOptions_round).into(viewHolder.item_image);

                    viewHolder.item_name.setText(elements.get(position).name);

                    viewHolder.item_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(getActivity(), TagActivity.class);
                            intent.putExtra("TYPE", 1);
                            intent.putExtra("SERVER_TYPE", mtopics.contentType);
                            // The element id must parse as an int, just as in the other adapters,
                            // or NumberFormatException is thrown before the activity starts.
                            intent.putExtra("MAKER_ID", Integer.parseInt(elements.get(position).id));
                            intent.putExtra("MAKER_NAME", elements.get(position).name);
                            // The cast unboxes whatever Pref.load stored under login_idx as an
                            // Integer extra.
                            intent.putExtra("PTS_USER_IDX", (Integer)Pref.load(getActivity(), "login_idx"));
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public int getItemCount() { return elements.size(); }

            public class Holder extends RecyclerView.ViewHolder {
                private ImageView item_image;
                private TextView item_name;

                public Holder(@NonNull View itemView) {
                    super(itemView);
                    item_image = itemView.findViewById(R.id.item_image);
                    item_name = itemView.findViewById(R.id.item_name);

                }
            }
        }

        /**
         * A GridView adapter for square-layout rows. It recycles item views through a tag-stored
         * ViewHolder, and taps route by the topic's type and content type.
         */
        public class Sqaure_Adapter extends BaseAdapter {
            private LayoutInflater mInflater;
            private int arrangement;
            private ArrayList<elements> elements;
            private String ServerType;
            private String Type;
            private ViewHolder viewHolder;

            private DisplayMetrics mDisplayMetrics;
            private float mWidth, mHeight;
            private int mGabTop;
            private int mGabImage;

            private float DEFAULT_MARGIN_TOP = 12.33f;
            private float DEFAULT_MARGIN_IMAGE_GAB = 8f;

            public Sqaure_Adapter(int arrangement,ArrayList<elements> elements, String ServerType, String Type){
                this.arrangement = arrangement;
                this.elements = elements;
                this.ServerType = ServerType;
                this.Type = Type;
                // The inflater comes from mContext rather than from the grid's parent, so it must
                // be set before the first getView.
                mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            public int getCount() { return elements.size(); }

            public Object getItem(int position) {return null;}

            public long getItemId(int position) { return 0; }

            public View getView(int position, View convertView, ViewGroup parent) {
                // A new item view and holder are created only when the grid has nothing to
                // recycle; otherwise the holder saved in the view's tag is reused.
                if(convertView==null){
                    viewHolder=new ViewHolder();
                    convertView=mInflater.inflate(R.layout.home_sqaure_itme,null);

                    viewHolder.grid_item_image = convertView.findViewById(R.id.grid_item_image);
                    viewHolder.gradient = (ImageView) convertView.findViewById(R.id.gradient);
                    viewHolder.hash_tag = (TextView) convertView.findViewById(R.id.hash_tag);

                    convertView.setTag(viewHolder);
                }else {
                    viewHolder=(ViewHolder) convertView.getTag();
                }

                Glide.with(getContext()).load(elements.get(position).thumbnail)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(requestOptions)
                        .into(viewHolder.grid_item_image);

                // Only grids whose content type is "tag" show the gradient and a hash-prefixed
                // element name over the thumbnail.
                if(ServerType.equals("tag")){
                    viewHolder.gradient.setVisibility(View.VISIBLE);
                    viewHolder.hash_tag.setText("#"+elements.get(position).name);
                }

                // Each call to getView attaches a fresh listener that captures this call's
                // position, replacing the listener from an earlier use of the view.
                viewHolder.grid_item_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The checks run in order: type "custom" wins over content type "tag". A
                        // tag element opens SearchResultFragment with its name as the keyword, and
                        // anything else opens a detail view.
                        if(Type.equals("custom")){
                            if(!PTSSchemeParser.parseAndRun(Home_fragment.this, Uri.parse(elements.get(position).linkUrl))){
                                BrowserUtil.openBrowser(getActivity(), elements.get(position).linkUrl);
                            }
                        }
                        else if(ServerType.equals("tag")){
                            Bundle bundle = new Bundle();
                            bundle.putString("KEYWORD",elements.get(position).name);
                            startFragment(SearchResultFragment.class, bundle);
                        }else {

                            String id = elements.get(position).id;

                            ThemeItem item;
                            item = new ThemeItem();
                            item.id = Integer.parseInt(id);

                            item.serverType = ServerType;
                            item.title = elements.get(position).name;
                            item.stringExtra1 = elements.get(position).linkUrl;

                            Start_detail_view(item);

                        }
                    }
                });




                return convertView;
            }

            private class ViewHolder{
                public ImageView grid_item_image, gradient;
                public TextView hash_tag;
            }
        }

        /**
         * The menu row's buttons each open CommonThemeMainFragment_new with a fixed server type
         * and its display name, and log an analytics click.
         */
        public class Menu_ViewHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private RecyclerView tag_list;
            private LinearLayout btn_background,btn_kakao_theme, btn_launcher, btn_locker, btn_keyboard, btn_ringball, btn_shoping;

            public Menu_ViewHolder(@NonNull View view) {
                super(view);

                // Like top_layout, this id is resolved through the com.fennera.sdk R class.
                title = (TextView) view.findViewById(com.fennera.sdk.R.id.title);
                tag_list = (RecyclerView) view.findViewById(R.id.tag_list);
                btn_background = view.findViewById(R.id.btn_background);
                btn_kakao_theme = view.findViewById(R.id.btn_kakao_theme);
                btn_launcher = view.findViewById(R.id.btn_launcher);
                btn_locker = view.findViewById(R.id.btn_locker);
                btn_keyboard = view.findViewById(R.id.btn_keyboard);
                btn_ringball = view.findViewById(R.id.btn_ringball);
                btn_shoping = view.findViewById(R.id.btn_shoping);


                btn_background.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("SERVER_TYPE","bg");
                        bundle.putString("TITLE",Get_ServerType_name("bg"));
                        startFragment(CommonThemeMainFragment_new.class, bundle);

                        // The analytics label joins a fixed prefix with the localised display
                        // name, so the logged label depends on the device language.
                        FirebaseAnalyticsTracker.TOP_MENU_CLICK(getActivity(),"홈메뉴_"+Get_ServerType_name("bg"));
                    }
                });

                btn_kakao_theme.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Bundle bundle = new Bundle();
                        bundle.putString("SERVER_TYPE","kt30");
                        bundle.putString("TITLE",Get_ServerType_name("kt30"));
                        startFragment(CommonThemeMainFragment_new.class, bundle);

                        FirebaseAnalyticsTracker.TOP_MENU_CLICK(getActivity(),"홈메뉴_"+Get_ServerType_name("kt30"));
                    }
                });

                btn_launcher.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Bundle bundle = new Bundle();
                        bundle.putString("SERVER_TYPE","dodol_launcher");
                        bundle.putString("TITLE",Get_ServerType_name("dodol_launcher"));
                        startFragment(CommonThemeMainFragment_new.class, bundle);

                        FirebaseAnalyticsTracker.TOP_MENU_CLICK(getActivity(),"홈메뉴_"+Get_ServerType_name("dodol_launcher"));
                    }
                });

                btn_locker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Bundle bundle = new Bundle();
                        bundle.putString("SERVER_TYPE","ptslocker");
                        bundle.putString("TITLE",Get_ServerType_name("ptslocker"));
                        startFragment(CommonThemeMainFragment_new.class, bundle);

                        FirebaseAnalyticsTracker.TOP_MENU_CLICK(getActivity(),"홈메뉴_"+Get_ServerType_name("ptslocker"));
                    }
                });

                btn_keyboard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Bundle bundle = new Bundle();
                        bundle.putString("SERVER_TYPE","ptskeyboard");
                        bundle.putString("TITLE",Get_ServerType_name("ptskeyboard"));
                        startFragment(CommonThemeMainFragment_new.class, bundle);

                        FirebaseAnalyticsTracker.TOP_MENU_CLICK(getActivity(),"홈메뉴_"+Get_ServerType_name("ptskeyboard"));
                    }
                });

                btn_ringball.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Bundle bundle = new Bundle();
                        bundle.putString("SERVER_TYPE","sorimoa");
                        bundle.putString("TITLE",Get_ServerType_name("sorimoa"));
                        startFragment(CommonThemeMainFragment_new.class, bundle);

                        FirebaseAnalyticsTracker.TOP_MENU_CLICK(getActivity(),"홈메뉴_"+Get_ServerType_name("sorimoa"));
                    }
                });

                btn_shoping.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Bundle bundle = new Bundle();
                        bundle.putString("SERVER_TYPE","pts_shop");
                        bundle.putString("TITLE",Get_ServerType_name("pts_shop"));
                        startFragment(CommonThemeMainFragment_new.class, bundle);

                        FirebaseAnalyticsTracker.TOP_MENU_CLICK(getActivity(),"홈메뉴_"+Get_ServerType_name("pts_shop"));
                    }
                });
            }
        }

        /**
         * A grid row. The more button passes its topic to ClickMore, subtracting 1 from the
         * adapter position for the menu row.
         */
        public class Sqaure_ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_type, tv_title, btn_more;
            private GridHeightAutoView gridView;

            public Sqaure_ViewHolder(@NonNull View view) {
                super(view);

                gridView = (GridHeightAutoView) view.findViewById(R.id.grid_view);
                tv_type = (TextView) view.findViewById(R.id.tv_type);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                btn_more = (TextView) view.findViewById(R.id.btn_more);

                btn_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at tap time, so the topic matches the row's current
                        // place in the list.
                        ClickMore(topics.get(getAdapterPosition()-1));
                    }
                });
            }
        }

        /**
         * A portrait-strip row. Its more button always goes to ClickMore, using the same offset of
         * 1 for the menu row.
         */
        public class Partrait_ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_type, tv_title, btn_more;
            private RecyclerView partrait_list;

            public Partrait_ViewHolder(@NonNull View view) {
                super(view);

                partrait_list = (RecyclerView) view.findViewById(R.id.partrait_list);
                tv_type = (TextView) view.findViewById(R.id.tv_type);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                btn_more = (TextView) view.findViewById(R.id.btn_more);


                btn_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickMore(topics.get(getAdapterPosition()-1));
                    }
                });
            }
        }

        /**
         * A holder shared by landscape, ad and profile rows. Only custom ad rows show its more
         * button.
         */
        public class Landscape_ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_type, tv_title, btn_more;
            private RecyclerView landscape_list;

            public Landscape_ViewHolder(@NonNull View view) {
                super(view);

                landscape_list = (RecyclerView) view.findViewById(R.id.landscape_list);
                tv_type = (TextView) view.findViewById(R.id.tv_type);
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                btn_more = (TextView) view.findViewById(R.id.btn_more);

                btn_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // custom topics open the AdNetwork coupon activity; every other topic goes
                        // through ClickMore.
                        if(topics.get(getAdapterPosition()-1).type.equals("custom")){
                            Intent intent = new Intent(getActivity(), AdNetworkActivity.class);

                            startActivity(intent);
                        }else{
                            ClickMore(topics.get(getAdapterPosition()-1));

                        }

                    }
                });
            }
        }

        /**
         * An empty holder for rows whose viewType matches no known value; it is never bound.
         */
        public class dummy_ViewHolder extends RecyclerView.ViewHolder {
            public dummy_ViewHolder(@NonNull View view) { super(view); }
        }
    }

    /**
     * "recent" and "popular" open the category list with FILTER 0 or 1 respectively. "collection"
     * does nothing. Any other type opens the category list without a FILTER extra. type must be
     * non-null.
     */
    void ClickMore(topics Data){

        if(Data.type.equals("recent") || Data.type.equals("popular")){
            Bundle bundle = new Bundle();

            bundle.putString("SERVER_TYPE",Data.contentType);
            bundle.putString("TITLE",Get_ServerType_name(Data.contentType));
            if(Data.type.equals("recent"))
                bundle.putInt("FILTER",0);
            else
                bundle.putInt("FILTER",1);

            startFragment(CommonThemeMainFragment_new.class,bundle);

        }else if(Data.type.equals("collection")){
            // collections open nothing from the more button
        } else{
            // The same destination as recent and popular, but without FILTER, so the list opens
            // with whatever default the fragment uses.
            Bundle bundle = new Bundle();
            bundle.putString("SERVER_TYPE",Data.contentType);
            bundle.putString("TITLE",Get_ServerType_name(Data.contentType));
            startFragment(CommonThemeMainFragment_new.class,bundle);
        }
    }

    /**
     * Routes by serverType. bg, ktp, fb_cover and bg_maker open the wallpaper detail activity;
     * pts_shop opens stringExtra1 in the browser; all others open the common detail activity.
     * serverType must be non-null, since equals is called on it.
     */
    void Start_detail_view(ThemeItem ItemData) {

        if(ItemData.serverType.equals("bg") || ItemData.serverType.equals("ktp") || ItemData.serverType.equals("fb_cover") || ItemData.serverType.equals("bg_maker")){
            Intent intent = new Intent(getActivity(), WallPaperDetailActivity_new.class);

            intent.putExtra("THEME_ITEM", ItemData);
            intent.putExtra("SERVER_TYPE", ItemData.serverType);
            startActivity(intent);
        }else if(ItemData.serverType.equals("pts_shop")){
            // pts_shop items carry their target in stringExtra1, which the adapters fill from the
            // element's linkUrl.
            BrowserUtil.openBrowser(getContext(), ItemData.stringExtra1);
        }else {
            Intent intent = new Intent(getActivity(), CommonDetailActivity_new.class);

            intent.putExtra("THEME_ITEM", ItemData);
            intent.putExtra("SERVER_TYPE", ItemData.serverType);
            startActivity(intent);
        }

    }

    /**
     * A chain of conditional expressions, tested in order, that maps a server type to a localised
     * label; any unmatched value gets the generic etc string. Example: "sorimoa" returns the bell
     * string. serverType must be non-null.
     */
    public String Get_ServerType_name(String serverType){
        return
                serverType.equals("bg") ? getString(R.string.wallpaper) :
                serverType.equals("kt30") ? getString(R.string.kakaotalk) :
                serverType.equals("tag") ? getString(R.string.tag) :
                serverType.equals("dodol_launcher") ? getString(R.string.launcher_icon) :
                serverType.equals("ptslocker") ? getString(R.string.locker_sns) :
                serverType.equals("ptskeyboard") ? getString(R.string.keypad_font) :
                serverType.equals("sorimoa") ? getString(R.string.bell) :
                serverType.equals("pts_shop") ? getString(R.string.ogqshop) :
                getString(R.string.etc);

    }
}
