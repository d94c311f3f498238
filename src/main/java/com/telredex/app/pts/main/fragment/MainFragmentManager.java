/*
 * Builds the tab lists for a pager screen as arrays of FragmentItemInfo records, each naming a
 * server type, a fragment class name, a tab title, a request-type string and a category id.
 * Callers pass a server-type key and get back the tabs for it. getDefaultStartPosition gives the
 * tab to open first, and getNumberColumns, getCategoryBannerHeight and getHeaderViewSpaceSize give
 * layout values for the same key. The class keeps no fields, so each method depends only on its
 * arguments, the device's SDK level and stored banner data, and calls can come in any order.
 */
package com.telredex.app.pts.main.fragment;

import android.content.Context;
import android.os.Build;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.fragment_new.CommonThemeFragment_new;
import com.telredex.app.pts.main.fragment_new.NaverShoppingListFragment;
import com.telredex.app.pts.main.fragment_new.UserThemeListFragment;
import com.telredex.app.pts.ringbell.AlramStorage;
import com.telredex.app.pts.ringbell.RingBellCategory;
import com.telredex.app.pts.ringbell.RingBellMake;
import com.telredex.app.pts.ringbell.RingBellPurchase;
import com.telredex.app.pts.ringbell.RingBellRecent;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.util.ServerRequestType;
import com.telredex.packet.pts.FragmentItemInfo;
import com.telredex.packet.pts.Result;
import com.telredex.packet.pts.ThemeBannerItem;

import java.util.ArrayList;

/**
 * 메인 탭 화면의 프래그먼트 구성 정보를 만든다.
 **/

public class MainFragmentManager {
    /**
     * Nothing to set up; the instance carries no state, so one can be shared or made on demand.
     */
    public MainFragmentManager() {

    }

    /**
     * Four tabs, all backed by CommonThemeFragment and all sharing one request type, so they
     * differ only by server type and the title read from resources; no category id is set on any
     * of them.
     */
    public FragmentItemInfo[] getPaidThemeFragmentInfo(Context context) {
        FragmentItemInfo[] fmii = new FragmentItemInfo[]{
                getFragmentInfo("kt30", CommonThemeFragment.class.getName(), context.getString(R.string.kakaotalk), String.valueOf(708), null),
                getFragmentInfo("dodol_launcher", CommonThemeFragment.class.getName(), context.getString(R.string.dodol_launcher), String.valueOf(708), null),
                getFragmentInfo("ptskeyboard", CommonThemeFragment.class.getName(), context.getString(R.string.pts_keypad), String.valueOf(708), null),
                getFragmentInfo("ptslocker", CommonThemeFragment.class.getName(), context.getString(R.string.pts_locker), String.valueOf(708), null),
        };
        return fmii;
    }


    /**
     * Same shape as the paid list but with the wallpaper tab in place of the locker and a
     * different shared request type; the "vip" branch of the four-argument getFragmentInfo returns
     * this array directly.
     */
    public FragmentItemInfo[] getVipFragmentInfo(Context context) {
        FragmentItemInfo[] fmii = new FragmentItemInfo[]{
                getFragmentInfo("kt30", CommonThemeFragment.class.getName(), context.getString(R.string.kakaotalk), String.valueOf(707), null),
                getFragmentInfo("bg", CommonThemeFragment.class.getName(), context.getString(R.string.wallpaper), String.valueOf(707), null),
                getFragmentInfo("dodol_launcher", CommonThemeFragment.class.getName(), context.getString(R.string.dodol_launcher), String.valueOf(707), null),
                getFragmentInfo("ptskeyboard", CommonThemeFragment.class.getName(), context.getString(R.string.pts_keypad), String.valueOf(707), null),
        };
        return fmii;
    }

    /**
     * Both tabs use server type "sorimoa" and are told apart only by their fragment class, so code
     * that looks tabs up by server type alone cannot distinguish them.
     */
    public FragmentItemInfo[] getAlarmStorageFragmentInfo(Context context) {
        FragmentItemInfo[] fmii = new FragmentItemInfo[]{
                getFragmentInfo("sorimoa", RingBellMake.class.getName(), context.getString(R.string.alarm_storage_device), String.valueOf(707), null),
                getFragmentInfo("sorimoa", AlramStorage.class.getName(), context.getString(R.string.alarm_storage_pts), String.valueOf(707), null),
        };
        return fmii;
    }


    /**
     * Picks a tab group by key, and any key of a group yields the whole group, so "kt30", "ktuser"
     * and "ktp" all return the same three tabs. Every tab carries the given class name as its
     * category id and benefit as its filter. An unknown key returns null rather than an empty
     * array, so callers must check before reading the length.
     */
    public FragmentItemInfo[] getFragmentInfo_new(Context context, String serverType, Result.ThemeSimpleList tsl, String classNmae, int benefit) {

        FragmentItemInfo[] fmii;

        // Each test calls equals on the literal, so a null serverType fails every test and ends in
        // the null result instead of throwing.
        if ("bg".equals(serverType) || "gif_wallpaper".equals(serverType)) {
            fmii = new FragmentItemInfo[]{
                    getFragmentInfo("bg", CommonThemeFragment_new.class.getName(), "배경화면", String.valueOf(902), classNmae, benefit),
                    getFragmentInfo("gif_wallpaper", CommonThemeFragment_new.class.getName(), "GIF배경", String.valueOf(902), classNmae, benefit),
            };

        } else if ("kt30".equals(serverType) || "ktuser".equals(serverType) || "ktp".equals(serverType)) {
            fmii = new FragmentItemInfo[]{
                    getFragmentInfo("kt30", CommonThemeFragment_new.class.getName(), "카카오톡", String.valueOf(902), classNmae, benefit),
                    getFragmentInfo("ktuser", UserThemeListFragment.class.getName(), "사용자 테마", String.valueOf(902), classNmae, benefit),
                    getFragmentInfo("ktp", CommonThemeFragment_new.class.getName(), "프로필이미지", String.valueOf(902), classNmae, benefit),
            };

        } else if ("dodol_launcher".equals(serverType) || "iconpack".equals(serverType)) {
            // 안드로이드 8이상부터는 아이콘 스타일 메뉴 안나옴
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android 8 up the launcher group has one tab, below it two; an "iconpack"
                // key lands in this group as well.
                fmii = new FragmentItemInfo[]{
                        getFragmentInfo("dodol_launcher", CommonThemeFragment_new.class.getName(), "도돌런처", String.valueOf(902), classNmae, benefit),
                };
            } else {
                fmii = new FragmentItemInfo[]{
                        getFragmentInfo("dodol_launcher", CommonThemeFragment_new.class.getName(), "도돌런처", String.valueOf(902), classNmae, benefit),
                        getFragmentInfo("pts_iconstyle", CommonThemeFragment_new.class.getName(), "아이콘 테마", String.valueOf(902), classNmae, benefit),
                };
            }


        } else if ("ptslocker".equals(serverType) || "charge_lock".equals(serverType)) {
            fmii = new FragmentItemInfo[]{
                    getFragmentInfo("ptslocker", CommonThemeFragment_new.class.getName(), "스타일 락커", String.valueOf(902), classNmae, benefit),
            };


        } else if ("ptskeyboard".equals(serverType) || "nfont".equals(serverType)) {
            fmii = new FragmentItemInfo[]{
                    getFragmentInfo("ptskeyboard", CommonThemeFragment_new.class.getName(), "키보드", String.valueOf(902), classNmae, benefit),
                    getFragmentInfo("nfont", CommonThemeFragment_new.class.getName(), "폰트", String.valueOf(902), classNmae, benefit),
            };


        } else if ("sorimoa".equals(serverType)) {
            // This tab uses request type 3, the same value as the recent-bell tab in the
            // four-argument getFragmentInfo, rather than the value shared by the other groups
            // here.
            fmii = new FragmentItemInfo[]{
                    getFragmentInfo("sorimoa", RingBellMake.class.getName(), "벨소리 만들기", String.valueOf(3), classNmae, benefit),
            };


        } else if ("pts_shop".equals(serverType)) {
            // The shop tab is the only one backed by NaverShoppingListFragment; getNumberColumns
            // gives "pts_shop" two columns.
            fmii = new FragmentItemInfo[]{
                    getFragmentInfo("pts_shop", NaverShoppingListFragment.class.getName(), "OGQ샵", String.valueOf(902), classNmae, benefit),
            };


        } else {
            fmii = null;
        }

        return fmii;
    }


    /**
     * Fixed three-tab search list backed by AddMoreFragment, with request type and category id
     * left null on every tab.
     */
    public FragmentItemInfo[] getSearchFragmenInfo(Context context) {
        FragmentItemInfo[] fmii = new FragmentItemInfo[]{
                getFragmentInfo("bg", AddMoreFragment.class.getName(), "배경화면", null, null),
                getFragmentInfo("kt30", AddMoreFragment.class.getName(), "카카오톡", null, null),
                getFragmentInfo("dodol_launcher", AddMoreFragment.class.getName(), "도돌런처", null, null),
        };
        return fmii;
    }

    public FragmentItemInfo[] getSearchFragmenInfo_ver2(Context context, ArrayList<String> arrayList) {
        //안드로이드 8이상에서는 더보기 검색에 아이콘 스타일은 사라짐
        for (int i = 0; i < arrayList.size(); i++) {
            // Removes entries from the caller's own list, so the caller sees the shortened list
            // afterwards; the array below is sized after this pass, so its length matches the
            // list.
            if (arrayList.get(i).equals("pts_iconstyle") && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
                arrayList.remove(i);
            }
        }

        FragmentItemInfo[] fmii = new FragmentItemInfo[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            // Tabs keep the list order. Each title comes from getServerTypeName, so a key it does
            // not know shows the raw key as its title; for example "ks" is titled "ks".
            fmii[i] = getFragmentInfo(arrayList.get(i), AddMoreFragment.class.getName(), getServerTypeName(arrayList.get(i)), null, null);
        }

        return fmii;
    }

    /**
     * Maps a key to a fixed Korean display title by exact, case-sensitive match and returns any
     * other key unchanged. A null key throws NullPointerException because equals is called on it.
     */
    public String getServerTypeName(String Servertype) {

        if (Servertype.equals("bg")) {
            return "배경화면";

        } else if (Servertype.equals("gif_wallpaper")) {
            return "GIF배경";

        } else if (Servertype.equals("kt30")) {
            return "카카오톡";

        } else if (Servertype.equals("ktp")) {
            return "프로필이미지";

        } else if (Servertype.equals("dodol_launcher")) {
            return "도돌런처";

        } else if (Servertype.equals("pts_iconstyle")) {
            return "아이콘 테마";

        } else if (Servertype.equals("ptslocker")) {
            return "스타일 락커";

        } else if (Servertype.equals("charge_lock")) {
            return "충전 잠금";

        } else if (Servertype.equals("ptskeyboard")) {
            return "키보드";

        } else if (Servertype.equals("nfont")) {
            return "폰트";

        } else {
            return Servertype;
        }
    }


    /**
     * Two-tab friend list, same shape as the search list.
     */
    public FragmentItemInfo[] getFriendFragmenInfo(Context context) {
        FragmentItemInfo[] fmii = new FragmentItemInfo[]{
                getFragmentInfo("bg", AddMoreFragment.class.getName(), "배경화면", null, null),
                getFragmentInfo("kt30", AddMoreFragment.class.getName(), "카카오톡", null, null),
        };
        return fmii;
    }

    /**
     * Older tab builder using resource strings. Branch order matters: "bg" and "kt30" are tested
     * before isGetCategoryTabFromServer, so they get their fixed lists, while keys in that list
     * such as "ptskeyboard" take the server-category branch. Most branches put a category tab at
     * index 0 with classNmae as its category id, followed by new and hot tabs.
     */
    public FragmentItemInfo[] getFragmentInfo(Context context, String serverType, Result.ThemeSimpleList tsl, String classNmae) {
        FragmentItemInfo[] fmii;
        if ("bg".equals(serverType)) {
            // The fourth tab is built under "bg_maker", so it loads with a different server type
            // from the other three.
            fmii = new FragmentItemInfo[]{
                    getFragmentInfo(serverType, CategoryThemeFragment.class.getName(), context.getString(R.string.category), null, classNmae),
                    getFragmentInfo(serverType, CommonThemeFragment.class.getName(), context.getString(R.string.new_theme), String.valueOf(902), null),
                    getFragmentInfo(serverType, CommonThemeFragment.class.getName(), context.getString(R.string.hot_theme), String.valueOf(903), null),
                    getFragmentInfo("bg_maker", CommonThemeFragment.class.getName(), context.getString(R.string.user_text), String.valueOf(703), null),
            };
        } else if ("kt30".equals(serverType)) {
            fmii = new FragmentItemInfo[]{
                    getFragmentInfo(serverType, CategoryThemeFragment.class.getName(), context.getString(R.string.category), null, classNmae),
                    getFragmentInfo(serverType, CommonThemeFragment.class.getName(), context.getString(R.string.new_theme), String.valueOf(902), null),
                    getFragmentInfo(serverType, CommonThemeFragment.class.getName(), context.getString(R.string.hot_theme), String.valueOf(903), null),
                    getFragmentInfo("themebot", CommonThemeFragment.class.getName(), context.getString(R.string.user_theme), String.valueOf(701), null),
                    getFragmentInfo(serverType, CommonThemeFragment.class.getName(), context.getString(R.string.theme_bot), String.valueOf(705), null),
            };
        } else if (isGetCategoryTabFromServer(serverType)) {
            // Three fixed tabs plus one per server category. A null tsl or null categoryList gives
            // just the three fixed tabs, and the loop below then never runs, so tsl is not
            // dereferenced. With two categories the array has length 5.
            fmii = new FragmentItemInfo[((tsl == null || tsl.categoryList == null) ? 0 : tsl.categoryList.length) + 3];
            fmii[0] = getFragmentInfo(serverType, CategoryThemeFragment.class.getName(), context.getString(R.string.category), null, classNmae);
            fmii[1] = getFragmentInfo(serverType, CommonThemeFragment.class.getName(), context.getString(R.string.new_theme), String.valueOf(902), null);
            fmii[2] = getFragmentInfo(serverType, CommonThemeFragment.class.getName(), context.getString(R.string.hot_theme), String.valueOf(903), null);

            for (int i = 3; i < fmii.length; i++) {
                // Slot i maps to category i - 3: for length 5, slots 3 and 4 take categoryList[0]
                // and categoryList[1]. Each is titled with the category's name and carries its id,
                // as a string, as the category id.
                fmii[i] = getFragmentInfo(serverType, CommonThemeFragment.class.getName(),
                        tsl.categoryList[i - 3].name, String.valueOf(801), String.valueOf(tsl.categoryList[i - 3].id));
            }
        } else if ("dodol_launcher".equals(serverType)) {
            fmii = new FragmentItemInfo[]{
                    getFragmentInfo(serverType, CategoryThemeFragment.class.getName(), context.getString(R.string.category), null, classNmae),
                    getFragmentInfo(serverType, CommonThemeFragment.class.getName(), context.getString(R.string.new_theme), String.valueOf(902), null),
                    getFragmentInfo(serverType, CommonThemeFragment.class.getName(), context.getString(R.string.hot_theme), String.valueOf(903), null),
                    getFragmentInfo(serverType, CommonThemeFragment.class.getName(), context.getString(R.string.text_for_app_name_themebot), String.valueOf(705), null),
            };
        } else if ("kt30_pc".equals(serverType) || "pts_keyboard_pc".equals(serverType) || "dodol_launcher_pc".equals(serverType)) {
            // Only two tabs and no category tab, which matches getDefaultStartPosition returning 0
            // for these keys.
            fmii = new FragmentItemInfo[2];

            // Each "_pc" key is mapped back to its base server type for the tabs, e.g.
            // "pts_keyboard_pc" becomes "ptskeyboard"; the enclosing condition admits only these
            // three keys, so this never stays null.
            String _serverType = null;
            if ("kt30_pc".equals(serverType)) {
                _serverType = "kt30";

            } else if ("pts_keyboard_pc".equals(serverType)) {
                _serverType = "ptskeyboard";

            } else if ("dodol_launcher_pc".equals(serverType)) {
                _serverType = "dodol_launcher";
            }

            fmii[0] = getFragmentInfo(_serverType, CommonThemeFragment.class.getName(), context.getString(R.string.new_theme), String.valueOf(705), null);
            fmii[1] = getFragmentInfo(_serverType, CommonThemeFragment.class.getName(), context.getString(R.string.hot_theme), String.valueOf(706), null);
        } else if ("sorimoa".equals(serverType)) {
            fmii = new FragmentItemInfo[]{
                    getFragmentInfo(serverType, RingBellCategory.class.getName(), context.getString(R.string.category), String.valueOf(2), classNmae),
                    getFragmentInfo(serverType, RingBellRecent.class.getName(), context.getString(R.string.recent_bell), String.valueOf(3), null),
                    getFragmentInfo(serverType, RingBellRecent.class.getName(), context.getString(R.string.pop_bell), String.valueOf(4), null),
                    getFragmentInfo(serverType, RingBellPurchase.class.getName(), context.getString(R.string.purchase_bell), String.valueOf(6), null),
            };
        } else if ("alarm".equals(serverType)) {
            // The category tab is built with server type "sorimoa", not "alarm", while the two
            // list tabs keep "alarm".
            fmii = new FragmentItemInfo[]{
                    getFragmentInfo("sorimoa", CategoryThemeFragment.class.getName(), context.getString(R.string.category), null, classNmae),
                    getFragmentInfo(serverType, RingBellRecent.class.getName(), context.getString(R.string.recent_alram), String.valueOf(8), null),
                    getFragmentInfo(serverType, RingBellRecent.class.getName(), context.getString(R.string.pop_alram), String.valueOf(9), null),
            };

        } else if ("vip".equals(serverType)) {
            // Returns early with the VIP array, skipping the shared return at the end; "kong"
            // below does the same with the paid list.
            return MainFragmentManager.this.getVipFragmentInfo(context);

        } else if ("kong".equals(serverType)) {
            return MainFragmentManager.this.getPaidThemeFragmentInfo(context);

        } else if ("nfont".equals(serverType)) {
            fmii = new FragmentItemInfo[]{
                    getFragmentInfo(serverType, CategoryThemeFragment.class.getName(), context.getString(R.string.category), null, classNmae),
                    getFragmentInfo(serverType, CommonThemeFragment.class.getName(), context.getString(R.string.new_theme), String.valueOf(902), null),
                    getFragmentInfo(serverType, CommonThemeFragment.class.getName(), context.getString(R.string.hot_theme), String.valueOf(903), null),
            };
        } else {
            // Any key not matched above, including null, gets the three basic tabs under that same
            // key.
            fmii = new FragmentItemInfo[]{
                    getFragmentInfo(serverType, CategoryThemeFragment.class.getName(), context.getString(R.string.category), null, classNmae),
                    getFragmentInfo(serverType, CommonThemeFragment.class.getName(), context.getString(R.string.new_theme), String.valueOf(902), null),
                    getFragmentInfo(serverType, CommonThemeFragment.class.getName(), context.getString(R.string.hot_theme), String.valueOf(903), null),
            };
        }
        return fmii;
    }


    /**
     * Copies the five values into a new record; filter is not set here, unlike the six-argument
     * overload used by getFragmentInfo_new.
     */
    private FragmentItemInfo getFragmentInfo(String serverType, String clsName, String pagerTitle, String reqType, String categorySerial) {
        FragmentItemInfo fmi = new FragmentItemInfo();
        fmi.serverType = serverType;
        fmi.clsName = clsName;
        fmi.pagerTitle = pagerTitle;
        fmi.reqType = reqType;
        fmi.categoryId = categorySerial;
        return fmi;
    }


    /**
     * Same as the five-argument form, plus the benefit value stored as filter.
     */
    private FragmentItemInfo getFragmentInfo(String serverType, String clsName, String pagerTitle, String reqType, String categorySerial, int benefit_type) {
        FragmentItemInfo fmi = new FragmentItemInfo();
        fmi.serverType = serverType;
        fmi.clsName = clsName;
        fmi.pagerTitle = pagerTitle;
        fmi.reqType = reqType;
        fmi.categoryId = categorySerial;
        fmi.filter = benefit_type;
        return fmi;
    }

    /**
     * Index of the tab selected first. Keys whose lists start with a category tab open at index 1,
     * the tab after it. The "_pc", "vip" and "kong" lists have no category tab at index 0 and open
     * at 0. Unknown keys fall through to 1.
     */
    public int getDefaultStartPosition(String serverType) {
        if ("bg".equals(serverType)) {
            return 1;// 최신
        } else if ("kt30".equals(serverType)) {
            return 1;// 최신
        } else if (isGetCategoryTabFromServer(serverType)) {
            return 1;// 최신
        } else if ("dodol_launcher".equals(serverType) || "pts_iconstyle".equals(serverType) || "ptslocker".equals(serverType)) {
            return 1;// 최신
        } else if ("pts_keyboard_pc".equals(serverType) || "dodol_launcher_pc".equals(serverType) || "kt30_pc".equals(serverType)) {
            return 0;
        } else if ("sorimoa".equals(serverType)) {
            return 1;// 최신
        } else if ("alarm".equals(serverType)) {
            return 1;// 최신
        } else if ("vip".equals(serverType) || "kong".equals(serverType)) {
            return 0;
        }
        return 1;// 최신
    }

    /**
     * Keys whose extra tabs come from the category list in the server response; membership also
     * gives a start position of 1. Matching is exact, and null gives false.
     */
    public boolean isGetCategoryTabFromServer(String serverType) {
        return "lbg".equals(serverType)
                || "gif_wallpaper".equals(serverType)
                || "ks".equals(serverType)
                || "ktp".equals(serverType)
                || "dodol_locker".equals(serverType)
                || "golocker".equals(serverType)
                || "golauncher".equals(serverType)
                || "ptskeyboard".equals(serverType)
                || "pts_clock".equals(serverType)
                || "ptsbattery".equals(serverType)
                || "dodol".equals(serverType)
                || "day_week_bar".equals(serverType)
                || "instagram".equals(serverType)
                || "fb_cover".equals(serverType)
                || "pack".equals(serverType)
                || "buzz_launcher".equals(serverType)
                ;
    }

    public int getCategoryBannerHeight(Context context, String serverType) {
        // Banner height is scaled to the device width at 650:1080 in integer math, multiplying
        // first: width 1080 gives 650, and width 720 gives 433 after truncating 433.33.
        int height = DisplayHelper.getDeviceWidth(context) * 650 / 1080;
        ThemeBannerItem[] bannerItems = Pref.getThemeBanner(context, ServerRequestType.requestType(serverType));
        // With no stored banners for this key's request type, whether null or empty, the banner
        // takes no space and 0 is returned.
        return (bannerItems != null && bannerItems.length != 0) ? height : 0;
    }

    public int getHeaderViewSpaceSize(Context context, String serverType) {
        int value = getCategoryBannerHeight(context, serverType);
        int baseTab = context.getResources().getDimensionPixelSize(R.dimen.tab_height);
        // With no banner the header is tab height plus toolbar height; with a banner it is tab
        // height plus banner height, and the toolbar is not added. For example, banner 650 and tab
        // 120 give 770.
        return (value == 0) ? (baseTab + context.getResources().getDimensionPixelSize(R.dimen.toolbar_height)) : (baseTab + value);
    }

    /**
     * Grid column count for the key: 2 for the listed keys, 1 for "fb_cover" and "pack", and 3 for
     * any other key, including null.
     */
    public int getNumberColumns(String serverType) {
        if ("pts_iconstyle".equals(serverType) || "pts_clock".equals(serverType) ||
                "pts_cleaner".equals(serverType) || "theme_mp3".equals(serverType) ||
                "dodol".equals(serverType) || "day_week_bar".equals(serverType) || "pts_shop".equals(serverType))
            return 2;
        else if ("fb_cover".equals(serverType))
            return 1;
        else if ("pack".equals(serverType))
            return 1;
        else
            return 3;
    }

    public boolean isHideBottomBar(String serverType) {
        // Keys whose screens hide the bottom bar; the array is rebuilt on each call.
        String[] filterArray = new String[]{
                "golauncher",
                "telegram",
                "ptsdday",
                "ptsflash",
                "dodol_launcher_pc",
                "som_note",
                "alsong",
                "wizmemo",
                "ptsdirectcontact",
                "ptsmirror",
                "ubar",
                "widget",
                "dodol_calendar",
                "musicflip",
                "vcontol",
                "gosms",
                "gocontact",
                "ptsbattery",
                "kong",
                "vip",
                "golocker",
        };
        // Exact-match scan; equals is called on the array entry, so a null key matches nothing and
        // the method returns false.
        for (String string : filterArray) {
            if (string.equals(serverType)) {
                return true;
            }
        }
        return false;
    }
}
