/*
 * Shows the login provider picker and reads or clears the signed-in user's fields in Pref.
 * showLoginSelector opens a dialog whose provider buttons each launch DefaultFragmentActivity
 * hosting that provider's login fragment, using the caller's request code. The static getters read
 * single keys written elsewhere, and resetUserInfo sets them back to null or 0. getUserId and
 * isLogined read login_idx and login_account to decide whether a user is signed in.
 */
package com.telredex.app.pts.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.DefaultFragmentActivity;
import com.telredex.app.pts.util.Analytics;
import com.telredex.app.pts.util.Pref;

/**
 * 로그인 선택 팝업을 띄우고 저장된 로그인 사용자 정보를 조회/초기화한다.
 */
public class AccountManager {
    public static int RESULT_LOGIN_FINISH = 100;
    public static int REQUEST_LOGIN_FROM_WALLPAPER_MAKER = 1043;
    /**
     * The login type strings are compared with the stored login_type, for example by
     * AccountInfoFragment to choose what to show.
     */
    public static String TYPE_LOGIN_PTS = "pts";
    public static String TYPE_LOGIN_FACEBOOK = "facebook";
    public static String TYPE_LOGIN_GOOGLE = "google";
    public static String TYPE_LOGIN_KAKAO = "kakao";

    public AccountManager() {
    }

    public void showLoginSelector(final Activity activity, final int requestCode) {
        // The dialog is shown before its views are looked up and its listeners are set.
        final Dialog dlg = new Dialog(activity, R.style.CustomBlankDialog);
        dlg.setContentView(R.layout.popup_login_selector_new);
        dlg.show();
        String loginType = (String) Pref.load(activity, "login_type");
        // Any stored login type, even one from another provider, makes the migration_text notice
        // visible.
        if (loginType!=null) {
            dlg.findViewById(R.id.migration_text).setVisibility(View.VISIBLE);
        }

        // The mask button only dismisses the dialog; no activity is started.
        dlg.findViewById(R.id.btn_mask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        dlg.findViewById(R.id.btn_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.send(activity, "login_facebook", "");
                // DefaultFragmentActivity receives the fragment class name in the clsName extra.
                // The result returns to the calling activity's onActivityResult with the given
                // requestCode.
                Intent intent = new Intent(activity, DefaultFragmentActivity.class);
                intent.putExtra("clsName", FacebookLoginFragment.class.getName());

                activity.startActivityForResult(intent, requestCode);
                dlg.cancel();
            }
        });

        dlg.findViewById(R.id.btn_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.send(activity, "login_google", "");
                Intent intent = new Intent(activity, DefaultFragmentActivity.class);
                intent.putExtra("clsName", GoogleLoginFragment.class.getName());

                activity.startActivityForResult(intent, requestCode);
                dlg.cancel();
            }
        });

        dlg.findViewById(R.id.btn_kakao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.send(activity, "login_kakao", "");
                Intent intent = new Intent(activity, DefaultFragmentActivity.class);
                intent.putExtra("clsName", KakaoLoginFragment.class.getName());

                activity.startActivityForResult(intent, requestCode);
                dlg.cancel();
            }
        });
    }

    public static String getProfileUpdateTime(Context ctx) {
        // A stored value of 0 means no update time and gives an empty string.
        long time = (long) Pref.load(ctx, "long_update_account");
        if (time == 0) {
            return "";
        } else {
            // The pattern starts with a space and formats the time as year.month.day., the AM/PM
            // marker, then the 12-hour hour and minutes.
            return DateFormat.format(" yyyy.MM.dd. aa hh:mm", time).toString();
        }
    }

    /**
     * 숫자로 저장된 사용자 index를 문자열로 반환한다.
     * @param ctx
     * @return user_index 없거나 Exception발생시 null 반환
     */
    public static String getUserId(Context ctx) {
        try {
            // A stored index of 42 gives "42". An index of 0, a missing value, or one that cannot
            // be cast to int all give null.
            int userIdx = (int) Pref.load(ctx, "login_idx");
            if(userIdx == 0) {
                return null;
            }
            return String.valueOf(userIdx);
        } catch (Exception e) {
            return null;
        }
    }

    public static String checkLogin(Context ctx) {
        return (String) Pref.load(ctx, "login_type");
    }

    public static String imagePath(Context ctx) {
        return (String) Pref.load(ctx, "login_img_url");
    }

    public static String coverImagePath(Context ctx) {
        return (String) Pref.load(ctx, "cover_image");
    }


    public static String getId(Context ctx) {
        return (String) Pref.load(ctx, "login_nick_name");
    }

    public boolean isLogined(Context ctx) {
        String account = (String) Pref.load(ctx, "login_account");
        // A user counts as signed in only when login_account holds at least one character; null or
        // "" gives false.
        if (account != null && account.length() >= 1) {
            return true;
        }
        return false;
    }

    public static String getAccount(Context ctx) {
        return (String) Pref.load(ctx, "login_account");
    }

    public static String getIntroduce(Context ctx) {
        return (String) Pref.load(ctx, "login_intro");
    }

    public static String getHomepage(Context ctx) {
        return (String) Pref.load(ctx, "login_homepage");
    }

    /**
     * Clears every stored login field, so checkLogin and the path getters return null afterwards.
     */
    public static void resetUserInfo(Context ctx) {
        Pref.save(ctx, "login_type", null);
        Pref.save(ctx, "login_account", null);
        Pref.save(ctx, "login_img_url", null);
        Pref.save(ctx, "login_nick_name", null);
        Pref.save(ctx, "login_intro", null);
        Pref.save(ctx, "login_homepage", null);
        Pref.save(ctx, "cover_image", null);
        Pref.save(ctx, "login_account", null);
        Pref.save(ctx, "session_info", null);
        // Resetting login_idx to 0 makes getUserId return null.
        Pref.save(ctx, "login_idx", 0);
        Pref.save(ctx, "pref_str_kong_count", null);
        Pref.save(ctx, "pref_str_black_kong_point", null);
    }

}
