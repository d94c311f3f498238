/*
 * Builds and runs an offerwall screen. It inflates one of several layouts based on the view info's
 * layout type and holds back loading until permission and terms checks pass. It then fetches items
 * through AttpLoader and shows them in a list or grid adapter. Every server request creates a new
 * AttpLoader but passes the shared loaderListener, so all results return through that one callback
 * object, which updates userInfo, the cached items and the adapters. The caller constructs the
 * view, calls createView with a close listener, and loading starts through refresh. Each refresh
 * asks for the targeting popup first and loads items only after that popup is resolved.
 */
package com.eltetec.offerwall.ui.offerwall;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.eltetec.offerwall.EltetecOfferwall;
import com.eltetec.offerwall.EltetecOfferwallReqCloseListener;
import com.eltetec.offerwall.model.AttpItem;
import com.eltetec.offerwall.model.AttpResponse;
import com.eltetec.offerwall.data.UserInfo;
import com.eltetec.offerwall.ui.EltetecPermissionActivity;
import com.eltetec.offerwall.ui.popup.TargetPopup;
import com.eltetec.offerwall.ui.contact.EltetecContactActivity;
import com.eltetec.offerwall.ui.history.EltetecHistoryActivity;
import com.eltetec.offerwall.ui.premium.EltetecPremiumDetailActivity;
import com.eltetec.offerwall.utils.ClickListener;
import com.eltetec.offerwall.utils.error.ErrorMessageHelper;
import com.eltetec.offerwall.utils.log.Logger2;
import com.eltetec.offerwall.utils.permission.PermissionChecker2;
import com.eltetec.offerwall.utils.device.DeviceIdentifier;
import com.eltetec.offerwall.utils.device.ResultListener;
import com.eltetec.offerwall.utils.preference.PreferenceStore;
import com.eltetec.offerwall.utils.loader.AttpLoader;
import com.eltetec.offerwall.utils.view.dialog.ConfirmDialog;
import com.eltetec.offerwall.utils.view.dialog.DialogListener;
import com.eltetec.offerwall.utils.view.loading.LoadingDialog;

import java.util.ArrayList;

public class OfferwallView {

    private final static String TAG = "b";
    private UserInfo userInfo = null;
    private Context context = null;
    private EltetecOfferwallReqCloseListener reqCloseListener = null;
    private OfferwallAdapter listAdapter = null;
    private GridAdapter gridAdapter = null;
    private ListView listView = null;
    private TargetPopup targetPopup = null;
    private LoadingDialog loadingDialog = null;
    private LinearLayout tabLayout = null;
    private TextView titleText = null;
    private TextView tabText1 = null;
    private TextView tabText2 = null;
    private TextView tabText3 = null;
    private LinearLayout tabLine = null;
    /**
     * Index of the selected tab, 0 to 2. It starts at 0, so the first tab counts as already
     * selected, and tapping it does nothing until another tab has been chosen.
     */
    private int currentTab = 0;
    /**
     * Full, unfiltered item list kept in tab mode. filterByTab reads it, so switching tabs can
     * refilter without a new request. createView resets it to an empty list.
     */
    private ArrayList<AttpItem> offerwallItems = null;
    private LinearLayout gridGapLayout = null;
    /**
     * When true, list and grid layouts without tabs add the header view even if the view info does
     * not ask for a visible header.
     */
    private boolean showHeader = false;
    /**
     * False means the targeting popup has not been requested or has just been closed, so the next
     * refresh requests it again. True means a refresh goes straight to loading the list.
     */
    private boolean popupShowing = false;

    /**
     * Entry point for loading, and also what the permission checker's success callback in
     * createView runs. Without granted permissions it shows the denied string and asks the host to
     * close, so nothing is loaded.
     */
    public void refresh() {
        Logger2.info(TAG, "refresh");
        PermissionChecker2 permissionChecker = new PermissionChecker2(context, null);
        if (permissionChecker.isGranted()) {
            checkTermsAndLoad();
        } else {
            Logger2.error(TAG, "onReqClose");
            Toast.makeText(context, context.getResources().getIdentifier("eltetec_permission_denied",
                    "string", context.getPackageName()), Toast.LENGTH_SHORT).show();
            reqCloseListener.onReqClose();
        }
    }

    private void checkTermsAndLoad() {
        Logger2.error(TAG, "refreshOfferwall - offerwallList");
        // 동의사항 조회
        boolean checked = false;
        // On API 23 and above, granted permissions count as agreement. Below that, the stored
        // terms flag decides, and createView stores true there when terms are not required.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checked = new PermissionChecker2(context, null).isGranted();
        } else {
            checked = PreferenceStore.getInstance().getBoolean(context,
                    "offerwall_terms_agree_key", false);
        }
        Logger2.error(TAG, "refresh : checked=" + checked);
        if (checked) {
            // Before the popup step, userInfo is reloaded from the global instance and the popup
            // request goes first; its response then loads the list. After that step, the list
            // loads directly and keeps its scroll position.
            if (!popupShowing) {
                userInfo = EltetecOfferwall.getInstance().getUserInfo();
                requestPopup();
            } else {
                loadOfferwallList(true);
            }
        } else {
            Logger2.error(TAG, "onReqClose");
            Toast.makeText(context, context.getResources().getIdentifier("eltetec_permission_denied",
                    "string", context.getPackageName()), Toast.LENGTH_SHORT).show();
            reqCloseListener.onReqClose();
        }
    }

    /**
     * Skipped only when a view info exists and disables loading; with a null userInfo or view info
     * the dialog is shown. The dialog is created once and reused, and any exception while showing
     * it is printed and ignored.
     */
    private void showLoading() {
        if (userInfo != null) {
            if (userInfo.getViewInfo() != null) {
                if (!userInfo.getViewInfo().isLoadingEnabled()) {
                    return;
                }
            }
        }
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
            }
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same gate as showLoading, so no hide is attempted when loading is disabled. It
     * hides rather than discards the dialog, so the same instance can be shown again.
     */
    private void hideLoading() {
        if (userInfo != null) {
            if (userInfo.getViewInfo() != null) {
                if (!userInfo.getViewInfo().isLoadingEnabled()) {
                    return;
                }
            }
        }
        try {
            if (loadingDialog != null) {
                loadingDialog.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * _userInfo and its view info must be non-null, because the debug log below dereferences both.
     */
    public OfferwallView(Context _context, UserInfo _userInfo, boolean _showHeader) {
        context = _context;
        userInfo = _userInfo;
        showHeader = _showHeader;
        popupShowing = false;
        currentTab = 0;
        Logger2.debug(TAG, "new offerwall list : " + userInfo.getViewInfo().toString());
    }

    /**
     * Returns null and sets nothing up when the close listener is null, since the denial,
     * device-check and error paths later call that listener.
     */
    public View createView(EltetecOfferwallReqCloseListener _reqCloseListener) {
        View view = null;
        if (_reqCloseListener == null) {
            System.out.println("EltetecOfferwallReqCloseListener null");
            return null;
        }
        reqCloseListener = _reqCloseListener;

        offerwallItems = new ArrayList<>();

        // A type above 2 selects a premium layout (type 3 has its own variant), below 2 the plain
        // list, and exactly 2 the grid. Related thresholds choose the adapter in updateLayout, the
        // header in createHeaderView and the footer in createFooterView.
        if (userInfo.getViewInfo().getLayoutType() > 2) {
            if (userInfo.getViewInfo().getLayoutType() == 3) {
                view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_premium_ogq",
                        "layout", context.getPackageName()), null, false);
            } else {
                view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_premium",
                        "layout", context.getPackageName()), null, false);
            }

            setupTabs(view);
        } else if (userInfo.getViewInfo().getLayoutType() < 2) {
            view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("layout_eltetec_offerwall",
                    "layout", context.getPackageName()), null, false);
            setupTabs(view);
        } else {
            view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_grid",
                    "layout", context.getPackageName()), null, false);
            setupTabs(view);
            // The gap view is looked up only for the grid, so gridGapLayout stays null for other
            // types. updateLayout touches it only in the grid branch.
            gridGapLayout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("layout_eltetec_offerwall_gap",
                    "id", context.getPackageName()));
        }

        // The accumulated-point label is looked up only for type 3. setAccumulableText checks the
        // same type, so other layouts never touch the null field.
        if (userInfo.getViewInfo().getLayoutType() == 3) {
            accumulablePointText = (TextView) view.findViewById(context.getResources().getIdentifier("text_accumulable_point",
                    "id", context.getPackageName()));
            // The accumulated points open the point history.
            accumulablePointText.setOnClickListener(new ClickListener() {
                @Override
                public void onSingleClick(View v) {
                    Intent intent = new Intent(context, EltetecHistoryActivity.class);
                    intent.putExtra("userInfo", userInfo);
                    context.startActivity(intent);
                }
            });
        }

        listView = (ListView) view.findViewById(context.getResources().getIdentifier("listview_eltetec_offerwall",
                "id", context.getPackageName()));

        final LinearLayout moveTopLayout = (LinearLayout) view.findViewById(context.getResources().getIdentifier("layout_move_top",
                "id", context.getPackageName()));
        // The scroll-to-top button starts hidden. It stays hidden unless scroll-top is enabled, in
        // which case the scroll listener below toggles it.
        moveTopLayout.setVisibility(View.GONE);

        if (userInfo.getViewInfo().isScrollTopEnabled()) {
            moveTopLayout.setOnClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    listView.setSelection(0);
                }
            });

            listView.setOnScrollListener(new ScrollDirectionListener() {

                @Override
                public void onScrollUpdate(ScrollState2 scrollState) {
                    if ((scrollState.hasScrolledPastOffset() && !scrollState.isAtFirstItem())
                            && scrollState.hasScrolledPastOffset()) {
                        moveTopLayout.setVisibility(View.VISIBLE);
                    } else {
                        moveTopLayout.setVisibility(View.GONE);
                    }
                }

            });
        }
        // Registers this userInfo globally only when none is registered yet, so an existing global
        // userInfo is not replaced. checkTermsAndLoad later reads the global one back.
        if (EltetecOfferwall.getInstance().getUserInfo() == null) {
            if (userInfo != null) {
                EltetecOfferwall.getInstance().setuserInfo(userInfo);
            }
        }

        //약관이 필요하지 않은 경우 checked 값을 저장
        if (!userInfo.getViewInfo().isTermsRequired()) {
            PreferenceStore.getInstance().putBoolean(context, "offerwall_terms_agree_key", true);
        }

        // The success callback runs refresh, which starts the popup request and the list load. The
        // failure callback shows the user-info-not-found string and asks the host to close.
        PermissionChecker2 permissionChecker = new PermissionChecker2(context, new ResultListener() {
            @Override
            public void onSuccess() {
                Logger2.debug(TAG, "permission success");
                refresh();
            }

            @Override
            public void onFailure() {
                Toast.makeText(context, context.getResources().getIdentifier("not_found_user_info",
                        "string", context.getPackageName()), Toast.LENGTH_SHORT).show();
                reqCloseListener.onReqClose();
            }
        });

        //permission check & terms check
        boolean terms = PreferenceStore.getInstance().getBoolean(context,
                "offerwall_terms_agree_key", false);
        // Loading can start here only when permissions are granted and terms are agreed. Otherwise
        // EltetecPermissionActivity is started with userInfo, and this method starts no load.
        if (permissionChecker.isGranted() && terms) {
            permissionChecker.requestPermission();
        } else {
            Intent intent = new Intent(context, EltetecPermissionActivity.class);
            intent.putExtra("userInfo", userInfo);
            context.startActivity(intent);
        }

        return view;
    }

    /**
     * Inflated against listView without being attached, so its layout params come from the list.
     * Types below 2 get the list header and any other type the grid header, though updateLayout
     * calls this only for types 2 and below.
     */
    private View createHeaderView() {
        View view = null;
        if (userInfo.getViewInfo().getLayoutType() < 2) {
            view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_header",
                    "layout", context.getPackageName()), listView, false);
        } else {
            view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_grid_header",
                    "layout", context.getPackageName()), listView, false);
        }

        TextView titleText = (TextView) view.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_title",
                "id", context.getPackageName()));
        titleText.setBackgroundColor(userInfo.getViewInfo().getThemeColor());
        titleText.setText(userInfo.getViewInfo().getTitle());

        return view;
    }

    /**
     * Only type 2 gets the grid footer; the plain list and the premium layouts share the standard
     * footer. The logo opens the view info's footer URL with a view intent, and the question area
     * opens the contact screen.
     */
    private View createFooterView() {
        View view = null;
        if (userInfo.getViewInfo().getLayoutType() != 2) {
            view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_footer",
                    "layout", context.getPackageName()), listView, false);
        } else {
            view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_grid_footer",
                    "layout", context.getPackageName()), listView, false);
        }

        RelativeLayout container = (RelativeLayout) view.findViewById(context.getResources().getIdentifier("layout_eltetec_footer_container",
                "id", context.getPackageName()));
        container.setBackgroundColor(userInfo.getViewInfo().getThemeColor());

        LinearLayout titleTextView = (LinearLayout) view.findViewById(context.getResources().getIdentifier("layout_eltetec_footer_logo",
                "id", context.getPackageName()));
        titleTextView.setOnClickListener(new ClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.debug(TAG, "bottom title");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(userInfo.getViewInfo().getFooterUrl()));
                context.startActivity(intent);
            }
        });

        TextView footerText = (TextView) view.findViewById(context.getResources().getIdentifier("text_eltetec_footer_title",
                "id", context.getPackageName()));
        footerText.setText(userInfo.getViewInfo().getFooterText());

        LinearLayout questionTextView = (LinearLayout) view.findViewById(context.getResources().getIdentifier("layout_eltetec_footer_question",
                "id", context.getPackageName()));
        questionTextView.setOnClickListener(new ClickListener() {

            @Override
            public void onClick(View v) {
                openContact();
            }
        });

        return view;
    }

    /**
     * Public, so the host can open the contact screen directly. The userInfo extra is passed the
     * same way as to the other screens started here.
     */
    public void openContact() {
        Logger2.debug(TAG, "contact start");
        Intent intent = new Intent(context, EltetecContactActivity.class);
        intent.putExtra("userInfo", userInfo);
        context.startActivity(intent);
    }

    /**
     * Finds the tab bar, and for types below 3 the title view, without showing them; updateLayout
     * makes them visible later. tabText1 to tabText3 and tabLine are bound only when tabs are
     * enabled, so they stay null otherwise, and they are used only on paths that require tabs.
     */
    private void setupTabs(View vi) {
        if (vi == null) {
            return;
        }
        if (userInfo.getViewInfo() == null) {
            return;
        }
        tabLayout = (LinearLayout) vi.findViewById(context.getResources().getIdentifier("layout_eltetec_tab",
                "id", context.getPackageName()));

        //header
        if (userInfo.getViewInfo().getLayoutType() < 3) {
            titleText = (TextView) vi.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_title",
                    "id", context.getPackageName()));
        }

        if (userInfo.getViewInfo().isTabEnabled()) {
            //1
            tabText1 = (TextView) vi.findViewById(context.getResources().getIdentifier("text_eltetec_tab1",
                    "id", context.getPackageName()));
            tabText1.setOnClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(0);
                }
            });
            //2
            tabText2 = (TextView) vi.findViewById(context.getResources().getIdentifier("text_eltetec_tab2",
                    "id", context.getPackageName()));
            tabText2.setOnClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(1);
                }
            });
            //3
            tabText3 = (TextView) vi.findViewById(context.getResources().getIdentifier("text_eltetec_tab3",
                    "id", context.getPackageName()));
            tabText3.setOnClickListener(new ClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(2);
                }
            });

            tabLine = (LinearLayout) vi.findViewById(context.getResources().getIdentifier("layout_eltetec_tab_line",
                    "id", context.getPackageName()));
        }
    }

    /**
     * Runs after a popup response replaces the view info, repainting with the new theme color. The
     * title is repainted only for types below 3 with tabs enabled and a visible header. Among the
     * tabs, only the first tab's text and the underline get the color.
     */
    private void updateColors() {
        if (userInfo == null) {
            return;
        }
        if (userInfo.getViewInfo() == null) {
            return;
        }

        //header
        if ((userInfo.getViewInfo().getLayoutType() < 3) &&
                userInfo.getViewInfo().isTabEnabled()
                && userInfo.getViewInfo().isHeaderVisible()) {
            titleText.setBackgroundColor(userInfo.getViewInfo().getThemeColor());
            titleText.setText(userInfo.getViewInfo().getTitle());
        }

        if (userInfo.getViewInfo().isTabEnabled()) {
            //1
            tabText1.setTextColor(userInfo.getViewInfo().getThemeColor());
            tabLine.setBackgroundColor(userInfo.getViewInfo().getThemeColor());
        }
    }

    /**
     * Tapping the current tab does nothing. For example, with currentTab 0, tapping tabText3 sets
     * it to 2, resets all three tabs to the unselected drawable and color, and highlights tabText3
     * with the theme color. It then calls loadOfferwallList(false), which refilters cached items
     * if there are any and otherwise fetches.
     */
    private void selectTab(int tab) {
        if (currentTab != tab) {
            currentTab = tab;
            tabText1.setBackgroundResource(context.getResources().getIdentifier("eltetec_offerwall_tab_text_unselected",
                    "drawable", context.getPackageName()));
            tabText2.setBackgroundResource(context.getResources().getIdentifier("eltetec_offerwall_tab_text_unselected",
                    "drawable", context.getPackageName()));
            tabText3.setBackgroundResource(context.getResources().getIdentifier("eltetec_offerwall_tab_text_unselected",
                    "drawable", context.getPackageName()));
            tabText1.setTextColor(ContextCompat.getColor(context, context.getResources().getIdentifier("eltetec_offerwall_tab_text_unselected",
                    "color", context.getPackageName())));
            tabText2.setTextColor(ContextCompat.getColor(context, context.getResources().getIdentifier("eltetec_offerwall_tab_text_unselected",
                    "color", context.getPackageName())));
            tabText3.setTextColor(ContextCompat.getColor(context, context.getResources().getIdentifier("eltetec_offerwall_tab_text_unselected",
                    "color", context.getPackageName())));

            if (tab == 0) {
                tabText1.setBackgroundResource(context.getResources().getIdentifier("eltetec_offerwall_tab_text_selected",
                        "drawable", context.getPackageName()));
                tabText1.setTextColor(userInfo.getViewInfo().getThemeColor());
                loadOfferwallList(false);
            } else if (tab == 1) {
                tabText2.setBackgroundResource(context.getResources().getIdentifier("eltetec_offerwall_tab_text_selected",
                        "drawable", context.getPackageName()));
                tabText2.setTextColor(userInfo.getViewInfo().getThemeColor());
                loadOfferwallList(false);
            } else {
                tabText3.setBackgroundResource(context.getResources().getIdentifier("eltetec_offerwall_tab_text_selected",
                        "drawable", context.getPackageName()));
                tabText3.setTextColor(userInfo.getViewInfo().getThemeColor());
                loadOfferwallList(false);
            }
        }
    }

    /**
     * Tab 0 shows cpi and cpe items, tab 1 shows cps and cpm, and tab 2 shows cpa2 and cpa.
     * Category names are compared against localized string resources, so those strings must match
     * the server values. An item matching none of them appears in no tab.
     */
    private void filterByTab(boolean scroll, String accumulable) {
        // context.getString resolves the category strings again for each item. The scroll flag is
        // passed on to updateLayout, where false scrolls back to the top.
        ArrayList<AttpItem> filteredItems = new ArrayList<>();
        if (currentTab == 0) {
            for (AttpItem item : offerwallItems) {
                if (item.getCategoryName().equals(context.getString(context.getResources().getIdentifier("eltetec_offerwall_cpi",
                        "string", context.getPackageName())))
                        || item.getCategoryName().equals(context.getString(context.getResources().getIdentifier("eltetec_offerwall_cpe",
                        "string", context.getPackageName())))) {
                    filteredItems.add(item);
                }
            }
        } else if (currentTab == 1) {
            for (AttpItem item : offerwallItems) {
                if (item.getCategoryName().equals(context.getString(context.getResources().getIdentifier("eltetec_offerwall_cps",
                        "string", context.getPackageName())))
                        || item.getCategoryName().equals(context.getString(context.getResources().getIdentifier("eltetec_offerwall_cpm",
                        "string", context.getPackageName())))) {
                    filteredItems.add(item);
                }
            }
        } else {
            for (AttpItem item : offerwallItems) {
                if (item.getCategoryName().equals(context.getString(context.getResources().getIdentifier("eltetec_offerwall_cpa2",
                        "string", context.getPackageName())))
                        || item.getCategoryName().equals(context.getString(context.getResources().getIdentifier("eltetec_offerwall_cpa",
                        "string", context.getPackageName())))) {
                    filteredItems.add(item);
                }
            }
        }
        updateLayout(filteredItems, scroll, accumulable);
    }

    /**
     * Adapters are created only on the first call, which is also the only time headers and footers
     * are added, so they are never added twice. Later calls only swap the items through
     * updateItems.
     */
    private void updateLayout(ArrayList<AttpItem> items, boolean scroll, String accumulable) {

        if (userInfo.getViewInfo() == null) {
            Logger2.error(TAG, "updateLayout : viewInfo null");
        } else {
            Logger2.info(TAG, "updateLayout : viewInfo=" + userInfo.getViewInfo().toString());
        }

        int layout = userInfo.getViewInfo().getLayoutType();
        boolean tabEnabled = userInfo.getViewInfo().isTabEnabled();
        // Premium layouts use OfferwallAdapter with no header view. The tab bar is shown when tabs
        // are enabled, and the footer is added once.
        if (layout > 2) {
            if (listAdapter == null) {
                listAdapter = new OfferwallAdapter(context, items, userInfo.getViewInfo(), itemClickListener);
                listView.setAdapter(listAdapter);
                if (tabEnabled) {
                    tabLayout.setVisibility(View.VISIBLE);
                }
                View footer = createFooterView();
                listView.addFooterView(footer, null, false);
            } else {

                // In tab mode, an update that is not a scroll-preserving reload (a tab switch)
                // jumps to the first item after the header. Because the jump is posted to the
                // list's handler, it runs after updateItems below has applied the new items.
                if (tabEnabled && !scroll) {
                    listView.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelectionAfterHeaderView();
                        }
                    });
                }
                listAdapter.updateItems(items);
            }
            // The point text is set only for type 3. An empty or null value leaves the previous
            // text in place.
            if (userInfo.getViewInfo().getLayoutType() == 3 && !TextUtils.isEmpty(accumulable)) {
                setAccumulableText(accumulable);
            }
        } else if (layout < 2) {
            if (listAdapter == null) {
                listAdapter = new OfferwallAdapter(context, items, userInfo.getViewInfo(), itemClickListener);
                listView.setAdapter(listAdapter);
                // With tabs, the title is part of the inflated layout and is only made visible.
                // Without tabs, a separate header view is added to the list when showHeader or the
                // view info asks for it.
                if (tabEnabled) {
                    tabLayout.setVisibility(View.VISIBLE);
                    if (userInfo.getViewInfo().isHeaderVisible()) {
                        titleText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (showHeader) {
                        View header = createHeaderView();
                        listView.addHeaderView(header, null, false);
                    } else if (userInfo.getViewInfo().isHeaderVisible()) {
                        View header = createHeaderView();
                        listView.addHeaderView(header, null, false);
                    }
                }
                View footer = createFooterView();
                listView.addFooterView(footer, null, false);
            } else {

                if (tabEnabled && !scroll) {
                    listView.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelectionAfterHeaderView();
                        }
                    });
                }
                listAdapter.updateItems(items);
            }
            // For list and grid layouts, setAccumulableText changes nothing, because it acts only
            // on type 3.
            if (!TextUtils.isEmpty(accumulable)) {
                setAccumulableText(accumulable);
            }
        } else {
            // The grid uses GridAdapter in the same ListView. With tabs, the gap view below the
            // tab bar is shown along with the tab bar.
            if (gridAdapter == null) {
                gridAdapter = new GridAdapter(context, items, userInfo.getViewInfo(), itemClickListener);
                listView.setAdapter(gridAdapter);
                if (!tabEnabled) {
                    if (showHeader) {
                        View header = createHeaderView();
                        listView.addHeaderView(header, null, false);
                    } else if (userInfo.getViewInfo().isHeaderVisible()) {
                        View header = createHeaderView();
                        listView.addHeaderView(header, null, false);
                    }
                } else {
                    tabLayout.setVisibility(View.VISIBLE);
                    gridGapLayout.setVisibility(View.VISIBLE);
                    if (userInfo.getViewInfo().isHeaderVisible()) {
                        titleText.setVisibility(View.VISIBLE);
                    }
                }
                View footer = createFooterView();
                listView.addFooterView(footer, null, false);
            } else {
                if (tabEnabled && !scroll) {
                    listView.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelectionAfterHeaderView();
                        }
                    });
                }
                gridAdapter.updateItems(items);
            }
            if (!TextUtils.isEmpty(accumulable)) {
                setAccumulableText(accumulable);
            }
        }
    }

    /**
     * Guarded by type 3 because accumulablePointText is found only for that layout. Any exception
     * while setting it is printed and ignored.
     */
    private void setAccumulableText(String text) {
        try {
            if (userInfo.getViewInfo().getLayoutType() == 3) {
                if (!TextUtils.isEmpty(text)) {
                    accumulablePointText.setText(text);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private TextView accumulablePointText = null;
    /**
     * Shared callback for every AttpLoader request made here. Each of its methods first hides the
     * loading dialog that the requesting method may have shown.
     */
    private AttpLoader.AttpCallback loaderListener = new AttpLoader.AttpCallback() {
        @Override
        public void onReceivePopup(boolean active, AttpResponse viewInfo) {
            Logger2.debug(TAG, "onReceivePopup : " + active);
            hideLoading();
            if (viewInfo != null) {
                Logger2.info(TAG, "onReceivePopup : viewInfo=" + viewInfo.toString());
                Logger2.error(TAG, "onReceivePopup : origin viewInfo=" + userInfo.getViewInfo().toString());
                // The server's view info replaces the local one but keeps the local layout type,
                // because the inflated layout and adapters were chosen from it in createView and
                // are not rebuilt.
                viewInfo.setLayoutType(userInfo.getViewInfo().getLayoutType());
                userInfo.setViewInfo(viewInfo);
                EltetecOfferwall.getInstance().setuserInfo(userInfo);
                updateColors();
            }
            // An active popup shows the targeting dialog and waits for its buttons. Otherwise
            // popupShowing is set, so later refreshes skip the popup request, and the list loads
            // right away.
            if (active) {
                showTargetPopup();
            } else {
                popupShowing = true;
                loadOfferwallList(true);
            }
        }

        @Override
        public void onSuccessTarget() {
            Logger2.debug(TAG, "onSuccessTarget");
            hideLoading();

            loadOfferwallList(true);
        }

        @Override
        public void onReceiveOfferwall(ArrayList<AttpItem> items, String accumulable) {
            Logger2.debug(TAG, "onReceiveOfferwall");
            hideLoading();
            if (items != null) {
                Logger2.debug(TAG, "onReceiveOfferwall : size=" + items.size());
                // In tab mode, the full list is copied into offerwallItems and filtered for
                // currentTab, so later tab switches refilter without a request. For example, with
                // cpi, cps and cpa items and currentTab 1, only the cps item is shown. A null list
                // only hides the loading dialog.
                if (userInfo.getViewInfo().isTabEnabled()) {
                    offerwallItems = new ArrayList<>();
                    offerwallItems.addAll(items);
                    filterByTab(true, accumulable);
                } else {
                    updateLayout(items, true, accumulable);
                }
            }
        }

        @Override
        public void onAlreadyPackage() {
            Logger2.debug(TAG, "onAlreadyPackage");
            hideLoading();
        }

        @Override
        public void onSuccessAttp(String url) {
            Logger2.debug(TAG, "onSuccessAttp : url=" + url);
            hideLoading();
            if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            }
        }

        @Override
        public void onSuccessComp(AttpItem info, String message) {
            Logger2.debug(TAG, "onSuccessComp : message=" + message);
            hideLoading();
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
            // With a package name, the app is launched and the list is not reloaded.
            // getLaunchIntentForPackage can return null, and any exception from starting the
            // activity is printed and ignored. Without a package name, the list reloads to reflect
            // the completed item.
            if (info != null && !TextUtils.isEmpty(info.getPackageName())) {
                //실행
                try {
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(info.getPackageName());
                    context.startActivity(launchIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                loadOfferwallList(true);
            }
        }

        @Override
        public void onError(int code, String description) {
            hideLoading();
            Logger2.error(TAG, "onError : code=" + code + ", message=" + description);
            // Codes 11 and 21 to 23 reload the list and show the server's description. 9999 shows
            // a confirm dialog whose positive button closes the offerwall. Every other code is
            // turned into a message by ErrorMessageHelper and shown as a toast.
            if (code == 11
                    || code == 21
                    || code == 22
                    || code == 23) {
                loadOfferwallList(true);
                Toast.makeText(context, description, Toast.LENGTH_SHORT).show();
            } else if (code == 9999) {
                try {
                    new ConfirmDialog(context, new DialogListener() {
                        @Override
                        public void onPositive() {
                            if (reqCloseListener != null) {
                                reqCloseListener.onReqClose();
                            }
                        }

                        @Override
                        public void onNegative() {

                        }
                    }).show(null, description, context.getString(context.getResources().getIdentifier("eltetec_offerwall_confirm",
                            "string", context.getPackageName())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ErrorMessageHelper helper = new ErrorMessageHelper(context);
                String errorMessage = helper.getMessage(code, description);
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * onPositive sends the chosen carrier, sex and birth to the server, and onSuccessTarget then
     * loads the list. onNegative stores the current time under offerwall_popup_date and loads the
     * list at once. Both clear popupShowing, so the next refresh requests the popup again.
     */
    private TargetPopup.TargetPopupListener targetPopupListener = new TargetPopup.TargetPopupListener() {
        @Override
        public void onPositive(String carrier, int sex, String birth) {
            Logger2.error(TAG, "onPositive : telecom=" + carrier + ", sex=" + sex + ", age=" + birth);
            updateTarget(carrier, sex, birth);

            popupShowing = false;
        }

        @Override
        public void onNegative() {
            Logger2.error(TAG, "onNagative");
            PreferenceStore.getInstance().putLong(context, "offerwall_popup_date", System.currentTimeMillis());
            loadOfferwallList(true);
            popupShowing = false;
        }
    };

    /**
     * The adapters report taps here. Premium layouts (type above 2) open the detail screen with
     * the item. Other layouts start participation through checkAttp, but only for items with a
     * non-empty app key.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(AttpItem item) {

            if (item != null) {

                if (userInfo.getViewInfo().getLayoutType() > 2) {
                    Logger2.debug(TAG, "item clicked in premium");
                    Intent intent = new Intent(context, EltetecPremiumDetailActivity.class);
                    intent.putExtra("offerwall", item);
                    context.startActivity(intent);
                } else {
                    if (!TextUtils.isEmpty(item.getAppKey())) {
                        Logger2.debug(TAG, "onRequestAttp : appKey=" + item.getAppKey());
                        checkAttp(item);
                    }
                }
            }
        }

        @Override
        public void onRequestComp(AttpItem info) {

            if (info != null) {
                Logger2.debug(TAG, "onRequestComp : appKey=" + info.getAppKey());
                if (!TextUtils.isEmpty(info.getAppKey())) {
                    requestComp(info);
                }
            }
        }
    };

    /**
     * The popup is created once with the userInfo current at that time and reused on later shows.
     * popupShowing is set, so a refresh while the popup is open goes straight to the list.
     */
    private void showTargetPopup() {
        Logger2.debug(TAG, "showTargetPopup");
        if (targetPopup == null) {
            targetPopup = new TargetPopup(context, userInfo, targetPopupListener);
        }

        targetPopup.show();
        popupShowing = true;
    }

    /**
     * No loading dialog is shown here. The response arrives in onReceivePopup, which chooses
     * between showing the popup and loading the list.
     */
    private void requestPopup() {
        Logger2.debug(TAG, "requestPopup");
        AttpLoader loader = new AttpLoader(context, loaderListener);
        loader.loadPopup(userInfo);
    }

    private void updateTarget(String carrier, int sex, String birth) {
        Logger2.debug(TAG, "updateTarget");

        // The loading dialog shown here is hidden by onSuccessTarget or by onError.
        showLoading();
        AttpLoader loader = new AttpLoader(context, loaderListener);
        loader.updateTarget(userInfo, carrier, sex, birth);
    }

    /**
     * scroll is true for reloads after server events and false for tab switches. In tab mode, a
     * tab switch with cached items refilters locally and skips both the device checks and the
     * request.
     */
    private void loadOfferwallList(boolean scroll) {
        Logger2.debug(TAG, "getOfferwallList");
        if (userInfo.getViewInfo().isTabEnabled()) {
            // tab 들어왔을 때
            if (offerwallItems != null && offerwallItems.size() > 0 && !scroll) {
                filterByTab(false, null);
            } else {
                DeviceIdentifier identifier = new DeviceIdentifier();
                // The request is refused when syncing the device id fails, the build is not a
                // release build, or the device is rooted. A dialog then shows the
                // eltetec_abusing_user string, its positive button closes the offerwall, and
                // nothing is fetched.
                if (!identifier.syncDeviceId(context, userInfo) || !identifier.isReleaseBuild() || !identifier.isNotRooted(context)) {
                    ConfirmDialog mConfirmDialog = new ConfirmDialog(context, new DialogListener() {
                        @Override
                        public void onPositive() {
                            reqCloseListener.onReqClose();
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                    mConfirmDialog.show(null, context.getString(context.getResources().getIdentifier("eltetec_abusing_user",
                            "string", context.getPackageName())), context.getString(context.getResources().getIdentifier("eltetec_offerwall_confirm",
                            "string", context.getPackageName())));
                    return;
                }
                showLoading();
                AttpLoader loader = new AttpLoader(context, loaderListener);
                loader.loadOfferwall(userInfo);
            }
        } else {
            // Without tabs there is no cache, so every call runs the device checks and fetches
            // again.
            DeviceIdentifier identifier = new DeviceIdentifier();
            if (!identifier.syncDeviceId(context, userInfo) || !identifier.isReleaseBuild() || !identifier.isNotRooted(context)) {
                ConfirmDialog mConfirmDialog = new ConfirmDialog(context, new DialogListener() {
                    @Override
                    public void onPositive() {
                        reqCloseListener.onReqClose();
                    }

                    @Override
                    public void onNegative() {

                    }
                });
                mConfirmDialog.show(null, context.getString(context.getResources().getIdentifier("eltetec_abusing_user",
                        "string", context.getPackageName())), context.getString(context.getResources().getIdentifier("eltetec_offerwall_confirm",
                        "string", context.getPackageName())));
                return;
            }
            showLoading();
            AttpLoader loader = new AttpLoader(context, loaderListener);
            loader.loadOfferwall(userInfo);
        }
    }


    /**
     * Items whose type is not CPI need a confirmation showing the item's message before
     * requestAttp runs. CPI items that are already installed only get a toast. CPI items that are
     * not installed are requested at once. For example, tapping a CPI item whose package is
     * present sends nothing.
     */
    private void checkAttp(AttpItem info) {
        Logger2.debug(TAG, "checkAttp");
        if (!info.getType().equals("CPI")) {
            ConfirmDialog mConfirmDialog = new ConfirmDialog(context, new DialogListener() {
                @Override
                public void onPositive() {
                    Logger2.debug(TAG, "onPositive");
                    requestAttp(info);
                }

                @Override
                public void onNegative() {
                    Logger2.debug(TAG, "onNegative");
                }
            });
            mConfirmDialog.show(null, info.getMessage(), context.getString(context.getResources().getIdentifier("eltetec_offerwall_confirm",
                    "string", context.getPackageName())), context.getString(context.getResources().getIdentifier("eltetec_offerwall_cancel",
                    "string", context.getPackageName())));
        } else if (info.getType().equals("CPI") && isPackageInstalled(info.getPackageName()) ) {
            Toast.makeText(context, context.getResources().getIdentifier("eltetec_already_installed",
                    "string", context.getPackageName()), Toast.LENGTH_SHORT).show();
        } else {
            requestAttp(info);
        }
    }

    /**
     * The result arrives in onSuccessAttp, which opens a returned web URL, or in onError.
     */
    private void requestAttp(AttpItem info) {
        showLoading();
        AttpLoader loader = new AttpLoader(context, loaderListener);
        loader.requestAttp(userInfo, info.getAppKey());
    }

    /**
     * A CPI completion needs the app to be installed. If it is not, the user sees
     * eltetec_not_installed, and the participation request is sent again instead of the
     * completion.
     */
    private void requestComp(AttpItem info) {
        Logger2.debug(TAG, "requestComp");
        if (info == null) {
            return;
        }
        if (info.getType().equals("CPI") && !isPackageInstalled(info.getPackageName())) {
            Toast.makeText(context, context.getResources().getIdentifier("eltetec_not_installed",
                    "string", context.getPackageName()), Toast.LENGTH_SHORT).show();
            requestAttp(info);
        } else {
            showLoading();
            AttpLoader loader = new AttpLoader(context, loaderListener);
            loader.requestComp(userInfo, info);
        }
    }

    /**
     * An empty name counts as not installed. getPackageInfo throws NameNotFoundException for a
     * package it cannot find, and that exception is treated as false.
     */
    private boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        PackageManager packMan = context.getPackageManager();
        try {
            packMan.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }
}
