/*
 * Builds and shows bottom-sheet popups that offer VIP membership, with an int type code choosing
 * the layout, body text, button labels and what each button does. When the popup carries an ad
 * item, confirming opens the Play Store and waits on broadcasts: an install broadcast, then, for
 * run-type ads, a run broadcast, and then it shows a completion popup. The three theme types
 * instead load a rewarded video ad and pass the reward to the caller's listener. The receivers,
 * the progress state, the listener and the loading dialog are instance fields shared by every
 * popup this object opens, so one instance drives one flow at a time.
 */
package com.telredex.app.pts.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.telredex.app.pts.a.PhoneThemeShopApplication;
import com.telredex.app.pts.a.R;
import com.telredex.app.pts.main.DefaultFragmentActivity;
import com.telredex.app.pts.main.fragment.CommonThemeMainFragment;
import com.telredex.app.pts.popup.utils.DialogPlus;
import com.telredex.app.pts.popup.utils.OnCancelListener;
import com.telredex.app.pts.popup.utils.OnDismissListener;
import com.telredex.app.pts.receiver.ExcuteAppCheckService;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.DisplayHelper;
import com.telredex.app.pts.util.ImageManager3;
import com.telredex.app.pts.util.Pref;
import com.telredex.app.pts.viewhelper.RoundedImageView;
import com.telredex.packet.pts.VipHelper;
import com.telredex.packet.pts.VipPacket;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;

/**
 * Each show method inflates a fresh view and hands it to the static BottomPopup; closePopup hides
 * whatever BottomPopup is showing, not a specific view.
 */
public class VipPopup {
    /**
     * Progress of the install flow: 0 means nothing received yet, 1 is set by the install receiver
     * and 2 by the run receiver; the install popup's OK button branches on this value.
     */
    private static final int PROGRESS_DOWNLOAD_COMPLETE = 1;
    private static final int PROGRESS_RUN_COMPLETE = 2;

    /**
     * Type codes passed as `type`. They choose the layout in showVipRelationPopup, the text in
     * getContentText and the buttons in getVipBottomBtn; VIP_JOIN_FINISH,
     * VIP_JOIN_FINISH_FROM_ORDER_ITEM and VIP_RECOMMAND_FINISH are only produced internally for
     * completion popups.
     */
    public static final int VIP_USER_DIRECT = 100;
    public static final int VIP_ORDER_ITEM = 101;
    public static final int VIP_RANDOM = 200;
    public static final int VIP_DDAY = 300;
    public static final int VIP_COMPLETE = 301;
    public static final int VIP_NO_AD = 400;
    public static final int VIP_JOIN_FINISH = 401;
    public static final int VIP_JOIN_FINISH_FROM_ORDER_ITEM = 403;
    public static final int VIP_RECOMMAND_FINISH = 402;
    public static final int VIP_BASIC_THEME = 500;
    public static final int VIP_CUSTOM_THEME = 600;
    public static final int VIP_HD_THEME = 700;
    public static final int VIP_COUPON_THEME = 800;
    public static final int VIP_RECOMMAND_THEME = 900;

    /**
     * Held in fields so that the completion, cancel and dismiss paths can unregister them; each
     * path sets the field to null after unregistering so later paths skip it.
     */
    private BroadcastReceiver mInstallCheckReceiver;
    private BroadcastReceiver mExcuteCheckReceiver;

    private int mVipProgressState = 0;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set to true by the random, theme, coupon and order-item types and passed to
     * BottomPopup.showPopup; nothing in this class sets it back to false.
     */
    private boolean mShowVipBenifits = false;
    private AnimationDrawable mAnimationDrawable;
    /**
     * When non-null, every button tap sends an analytics event whose category is derived from this
     * value; when null no events are sent.
     */
    String mServerType = null;
    /**
     * Caller callback. It is invoked from the left button for VIP_RANDOM, from the right button
     * and after a rewarded video pays out.
     */
    private View.OnClickListener listener;
    /**
     * Root view of the most recent popup built by showVipRelationPopup; showVipCompletePopup uses
     * its own local view instead.
     */
    private View view;

    public VipPopup() {
    }

    public VipPopup(String serverType) {
        mServerType = serverType;
    }

    /**
     * The listener is stored after the popup is shown. This is enough because it is only read
     * inside click and ad callbacks, which fire later.
     */
    public void showVipRelationPopup(final Activity activity, VipPacket.AD_LIST item,
                                      final int type,  final int adHeight, View.OnClickListener listener){
        showVipRelationPopup(activity,item,type,adHeight);
        this.listener = listener;
    }
    /**
     * Builds the main popup. It picks a layout by type, fills in the profile title, body text and
     * benefit rows, adds the optional ad card and the two bottom buttons, and then shows the
     * result through BottomPopup.
     */
    public void showVipRelationPopup(final Activity activity, VipPacket.AD_LIST item,
                                      final int type,  final int adHeight) {



        // Every type except VIP_NO_AD uses the base layout. The D-day and complete types hide the
        // close and VIP images, while the coupon, recommend and order-item types hide the profile
        // block. An unknown type falls through to the plain base layout.
        if (type == VIP_USER_DIRECT) {
            view = LayoutInflater.from(activity).inflate(R.layout.popup_vip_base, null);
        } else if (type == VIP_RANDOM) {
            mShowVipBenifits = true;
            view = LayoutInflater.from(activity).inflate(R.layout.popup_vip_base, null);
        } else if (type == VIP_DDAY) {

            view = LayoutInflater.from(activity).inflate(R.layout.popup_vip_base, null);
            view.findViewById(R.id.img_close).setVisibility(View.GONE);
            view.findViewById(R.id.img_vip).setVisibility(View.GONE);
        } else if (type == VIP_COMPLETE) {

            view = LayoutInflater.from(activity).inflate(R.layout.popup_vip_base, null);
            view.findViewById(R.id.img_close).setVisibility(View.GONE);
            view.findViewById(R.id.img_vip).setVisibility(View.GONE);
        } else if (type == VIP_NO_AD) {
            view = LayoutInflater.from(activity).inflate(R.layout.popup_vip_no_ad, null);
        } else if (type == VIP_BASIC_THEME) {
            mShowVipBenifits = true;
            view = LayoutInflater.from(activity).inflate(R.layout.popup_vip_base, null);
        } else if (type == VIP_CUSTOM_THEME) {
            mShowVipBenifits = true;
            view = LayoutInflater.from(activity).inflate(R.layout.popup_vip_base, null);
        } else if (type == VIP_HD_THEME) {
            mShowVipBenifits = true;
            view = LayoutInflater.from(activity).inflate(R.layout.popup_vip_base, null);
        } else if (type == VIP_COUPON_THEME) {
            mShowVipBenifits = true;
            view = LayoutInflater.from(activity).inflate(R.layout.popup_vip_base, null);
            view.findViewById(R.id.layout_profile_img).setVisibility(View.GONE);
        } else if (type == VIP_RECOMMAND_THEME) {
            view = LayoutInflater.from(activity).inflate(R.layout.popup_vip_base, null);
            view.findViewById(R.id.layout_profile_img).setVisibility(View.GONE);
        } else if (type == VIP_ORDER_ITEM) {
            mShowVipBenifits = true;
            view = LayoutInflater.from(activity).inflate(R.layout.popup_vip_base, null);
            view.findViewById(R.id.layout_profile_img).setVisibility(View.GONE);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.popup_vip_base, null);
        }

        // The profile title, body and benefit list are filled only for layouts other than the
        // no-ad one.
        if (type != VIP_NO_AD) {
            TextView profileInfo = (TextView) view.findViewById(R.id.txt_profile_info);
            profileInfo.setText(getProfileTitle(view, activity, type));

            TextView contentInfo = (TextView) view.findViewById(R.id.txt_content);
            String contentMsg = getContentText(activity, type);
            // Raw newlines are swapped for <br/> before Html.fromHtml, because HTML parsing
            // collapses newlines into plain whitespace and the line breaks would be lost.
            contentMsg = contentMsg.replace("\n", "<br/>");
            contentInfo.setText(Html.fromHtml(contentMsg));

            // Only VIP_USER_DIRECT shows the benefit list, and its third row and divider are
            // dropped when the device height is 800 or less. For example, a height of 800 hides
            // the row and 801 shows it. Any exception from the height lookup is ignored and the
            // row keeps its layout default.
            if (type == VIP_USER_DIRECT) {
                view.findViewById(R.id.layout_vip_benifits).setVisibility(View.VISIBLE);
                try {
                    if (DisplayHelper.getDeviceHeight(activity) <= 800) {
                        view.findViewById(R.id.layout_vip_benifits3).setVisibility(View.GONE);
                        view.findViewById(R.id.view_vip_benift_line3).setVisibility(View.GONE);
                    } else {
                        view.findViewById(R.id.layout_vip_benifits3).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.view_vip_benift_line3).setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                }
            } else {
                view.findViewById(R.id.layout_vip_benifits).setVisibility(View.GONE);
            }
        }

        // The ad card is added only when an ad item exists. Without one, the buttons later take
        // the no-ad path and grant service time directly.
        if (item != null) {
            LinearLayout ad_view = (LinearLayout) view.findViewById(R.id.layout_app_info);
            ad_view.addView(getAdSelectItemView(activity.getBaseContext(), item, type));
        }

        // Every type gets the two-button bar, and its labels and actions depend on both type and
        // item.
        LinearLayout bottom_btn = (LinearLayout) view.findViewById(R.id.layout_bottom);
        bottom_btn.addView(getVipBottomBtn(activity, type, item, adHeight));

        BottomPopup.showPopup(view, adHeight, mShowVipBenifits, true, null, null);
    }

    /**
     * With no account id, the profile image and close button are hidden and a default nickname is
     * returned. Otherwise the stored profile image is loaded when its URL is at least 5 characters
     * long, and a placeholder is used when it is not. The title is the id followed by a suffix
     * string.
     */
    public String getProfileTitle(View view, Context ctx, int type) {
        String nickName = AccountManager.getId(ctx);
        String title = "";
        if (nickName == null) {
            view.findViewById(R.id.img_my_profile).setVisibility(View.GONE);
            view.findViewById(R.id.img_close).setVisibility(View.GONE);
            title = ctx.getString(R.string.default_nick_name);
        } else {
            String profileUrl = AccountManager.imagePath(ctx);
            RoundedImageView profile = (RoundedImageView) view.findViewById(R.id.img_my_profile);

            if (profileUrl != null && profileUrl.length() >= 5 && !profileUrl.equals("")) {
                ImageManager3.getInstance(ctx).displayImage(profileUrl, profile);
            } else {
                profile.setImageDrawable(ctx.getResources().getDrawable(R.drawable.profile_basic));
            }
            title = nickName + ctx.getString(R.string.nick_name_end);
        }

        return title;
    }

    /**
     * Maps a type code to its body string resource. Any code not listed, such as 0, returns an
     * empty string, which leaves the body blank.
     */
    public String getContentText(Context ctx, int type) {
        String msg = "";
        if (type == VIP_USER_DIRECT) {
            msg = ctx.getString(R.string.text_for_popup_vip_content_user_direct);
        } else if (type == VIP_RANDOM) {
            msg = ctx.getString(R.string.text_for_popup_vip_context_random);
        } else if (type == VIP_DDAY) {
            msg = ctx.getString(R.string.text_for_popup_vip_context_vip_dday);
        } else if (type == VIP_COMPLETE) {
            msg = ctx.getString(R.string.text_for_popup_vip_context_vip_complete);
        } else if (type == VIP_BASIC_THEME) {
            msg = ctx.getString(R.string.text_for_popup_vip_context_vip_theme);
        } else if (type == VIP_CUSTOM_THEME) {
            msg = ctx.getString(R.string.text_for_popup_vip_context_custom_theme);
        } else if (type == VIP_HD_THEME) {
            msg = ctx.getString(R.string.text_for_popup_vip_context_hd_theme);
        } else if (type == VIP_COUPON_THEME) {
            msg = ctx.getString(R.string.text_for_popup_vip_context_coupon_theme);
        } else if (type == VIP_RECOMMAND_THEME) {
            msg = ctx.getString(R.string.text_for_popup_vip_context_recommand_theme);
        } else if (type == VIP_JOIN_FINISH) {
            msg = ctx.getString(R.string.text_for_popup_desc_vip_complete);
        } else if (type == VIP_JOIN_FINISH_FROM_ORDER_ITEM) {
            msg = ctx.getString(R.string.text_for_popup_desc_vip_complete_from_order_item);
        } else if (type == VIP_NO_AD) {
            msg = ctx.getString(R.string.text_for_popup_desc_vip_vip_no_ad);
        } else if (type == VIP_RECOMMAND_FINISH) {
            msg = ctx.getString(R.string.text_for_popup_desc_recommand_complete);
        } else if (type == VIP_ORDER_ITEM) {
            msg = ctx.getString(R.string.text_for_popup_desc_join_vip_from_order_item);
        }

        return msg;
    }

    /**
     * Unregisters both receivers first, so a later install or run broadcast cannot open another
     * completion popup. Exceptions from receivers that are already unregistered are swallowed.
     */
    private void showVipCompletePopup(Activity activity, int type, int adHeight) {
        if (mInstallCheckReceiver != null) {
            try {
                activity.unregisterReceiver(mInstallCheckReceiver);
                mInstallCheckReceiver = null;
            } catch (Exception ex) {

            }
        }

        if (mExcuteCheckReceiver != null) {
            try {
                activity.unregisterReceiver(mExcuteCheckReceiver);
                mExcuteCheckReceiver = null;
            } catch (Exception ex) {

            }
        }

        // The completion popup always uses the no-ad layout and builds its buttons with a null
        // item, so getVipBottomBtn never offers another install from here.
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_vip_no_ad, null);

        TextView contentInfo = (TextView) view.findViewById(R.id.txt_content);
        String contentMsg = getContentText(activity, type);
        contentMsg = contentMsg.replace("\n", "<br/>");
        contentInfo.setText(Html.fromHtml(contentMsg));

        LinearLayout bottom_btn = (LinearLayout) view.findViewById(R.id.layout_bottom);
        bottom_btn.addView(getVipBottomBtn(activity, type, null, adHeight));

        // This uses the four-argument showPopup, without the ad height flag pair used by the other
        // popups.
        BottomPopup.showPopup(view, adHeight, null, null);
    }

    /** The finish popup for an ad whose app is installed: recommended theme, order item or VIP join. */
    private void showInstallFinishPopup(Activity activity, int type, int adHeight) {
        // For example, VIP_COUPON_THEME (800) and VIP_USER_DIRECT (100) both fall through to
        // VIP_JOIN_FINISH (401).
        if (type == VIP_RECOMMAND_THEME) {
            showVipCompletePopup(activity, VIP_RECOMMAND_FINISH, adHeight);
        } else if (type == VIP_ORDER_ITEM) {
            showVipCompletePopup(activity, VIP_JOIN_FINISH_FROM_ORDER_ITEM, adHeight);
        } else {
            showVipCompletePopup(activity, VIP_JOIN_FINISH, adHeight);
        }
    }

    /**
     * Waits for the run broadcast that follows a run-type install. The receiver is registered on
     * the activity, and it unregisters itself on first delivery so it fires only once.
     */
    private void registerCheckAppRunReceiver(final Activity activity, VipPacket.AD_LIST item,
                                             final int type,  final int adHeight) {
        final IntentFilter filter = new IntentFilter("com.telredex.app.ad.VIP_AD_RUN");
        mExcuteCheckReceiver = new BroadcastReceiver() {
            public void onReceive(Context arg0, Intent arg1) {
                if (mExcuteCheckReceiver != null) {
                    try {
                        arg0.unregisterReceiver(mExcuteCheckReceiver);
                        mExcuteCheckReceiver = null;
                    } catch (Exception ex) {
                    }
                }

                // Moving to state 2 makes the install popup's OK button do nothing on later taps.
                mVipProgressState = PROGRESS_RUN_COMPLETE;
                // Only VIP_ORDER_ITEM gets the order-item completion text. Every other type,
                // VIP_RECOMMAND_THEME included, gets VIP_JOIN_FINISH on this path.
                if (type == VIP_ORDER_ITEM) {
                    showVipCompletePopup(activity, VIP_JOIN_FINISH_FROM_ORDER_ITEM, adHeight);
                } else {
                    showVipCompletePopup(activity, VIP_JOIN_FINISH, adHeight);

                }
            }
        };
        activity.registerReceiver(mExcuteCheckReceiver, filter);
    }

    /**
     * Starts the install flow for a non-null ad item: it records the pending ad, shows a waiting
     * popup, registers the install receiver and opens the Play Store. The item's fields are read
     * here and in the callbacks, so a null item cannot take this path.
     */
    public void showInstallCheckPopup(final Activity activity, final VipPacket.AD_LIST item, final int type,
                                      final int adHeight) {
        final View popupView = LayoutInflater.from(activity).inflate(R.layout.popup_vip_install_check, null);
        // The loading spinner is the ImageView's animated background. It starts now, and both
        // cancel and dismiss stop it.
        final AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) popupView.findViewById(R.id
                .img_loading)).getBackground();
        animationDrawable.start();

        final IntentFilter filter = new IntentFilter("com.telredex.app.ad.VIP_AD");
        // Any earlier pending-install record is cleared first, so the saved record describes only
        // this ad. It is tagged "rec" for the recommended-theme type and "vip" for all others.
        Pref.deleteInstallAd(activity);
        if (type == VIP_RECOMMAND_THEME) {
            Pref.saveInstallAd(activity, item.app_package, item.ad_idx, item.ad_type, "rec",
                    "", "", item.ad_c_key, item.thumbUrl, item.title, type);
        } else {
            Pref.saveInstallAd(activity, item.app_package, item.ad_idx, item.ad_type, "vip",
                    "", "", item.ad_c_key, item.thumbUrl, item.title, type);
        }

        // The install receiver unregisters itself and sets state 1 before checking the package. A
        // broadcast for another package therefore still marks the download complete, but shows
        // nothing.
        mInstallCheckReceiver = new BroadcastReceiver() {
            public void onReceive(Context arg0, Intent arg1) {
                if (mInstallCheckReceiver != null) {
                    try {
                        arg0.unregisterReceiver(mInstallCheckReceiver);
                        mInstallCheckReceiver = null;
                    } catch (Exception ex) {
                    }
                }

                mVipProgressState = PROGRESS_DOWNLOAD_COMPLETE;
                String packageName = arg1.getStringExtra("pkgName");
                String resultType = arg1.getStringExtra("adType");
                // A missing pkgName extra is null and simply does not match. Result type "0"
                // finishes at once, "1" turns this popup into a run prompt and waits for the run
                // broadcast, and any other value changes nothing visible.
                if (item.app_package.equals(packageName)) {
                    if ("0".equals(resultType)) {
                        showInstallFinishPopup(activity, type, adHeight);
                    } else if ("1".equals(resultType)) {
                        TextView desc = (TextView) popupView.findViewById(R.id.app_install_check);
                        desc.setText(arg0.getString(R.string.text_for_popup_desc_run_app_for_vip));
                        Button okBtn = (Button) popupView.findViewById(R.id.ok);
                        okBtn.setText(arg0.getString(R.string.excute_app));

                        registerCheckAppRunReceiver(activity, item, type, adHeight);
                    }
                }
            }
        };

        // Cancel clears the saved ad and unregisters the install receiver, ignoring failures if it
        // is already gone, then hides the popup.
        popupView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                animationDrawable.stop();
                Pref.deleteInstallAd(activity);
                try {
                    activity.unregisterReceiver(mInstallCheckReceiver);
                } catch (Exception ex) {

                }
                closePopup();
            }
        });

        Button okBtn = (Button) popupView.findViewById(R.id.ok);
        // In state 1, OK launches the app named by the stored execute package, or shows the finish
        // popup when there is none. In state 0 it reopens the Play Store listing, and in state 2
        // it does nothing.
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mVipProgressState == PROGRESS_DOWNLOAD_COMPLETE) {
                    String pkgName = Pref.getExcutePackage(activity);
                    if (pkgName == null) {
                        showInstallFinishPopup(activity, type, adHeight);
                    } else {
                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkgName);
                        if (intent != null) {
                            // On API levels above M, a message is posted 2000 ms ahead of the
                            // launch. The handler then starts ExcuteAppCheckService to watch for
                            // the run.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                                mAdExcuteCheckHandler.sendEmptyMessageDelayed(0, 2000);
                            }
                            activity.startActivity(intent);
                        }
                    }
                } else if (mVipProgressState != PROGRESS_RUN_COMPLETE) {
                    VipHelper.openPlayStore(activity, item.requestUrl, item.app_package, 0);
                }
            }
        });

        // The cancel listener clears the pending-install record, and the dismiss listener stops
        // the spinner and unregisters whichever receivers remain. Either way no receiver outlives
        // the popup.
        BottomPopup.showPopup(popupView, adHeight, false, false, new OnCancelListener() {
            @Override
            public void onCancel(DialogPlus dialog) {
                Pref.deleteInstallAd(activity);
                if (mInstallCheckReceiver != null) {
                    try {
                        activity.unregisterReceiver(mInstallCheckReceiver);
                        mInstallCheckReceiver = null;
                    } catch (Exception ex) {
                    }
                }
            }
        }, new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
                animationDrawable.stop();
                if (mExcuteCheckReceiver != null) {
                    try {
                        activity.unregisterReceiver(mExcuteCheckReceiver);
                        mExcuteCheckReceiver = null;
                    } catch (Exception ex) {
                    }
                }
                if (mInstallCheckReceiver != null) {
                    try {
                        activity.unregisterReceiver(mInstallCheckReceiver);
                        mInstallCheckReceiver = null;
                    } catch (Exception ex) {
                    }
                }
            }
        });

        // The receiver is registered before the Play Store opens, so an install that finishes
        // while the user is in the store is still delivered.
        activity.registerReceiver(mInstallCheckReceiver, filter);
        VipHelper.openPlayStore(activity, item.requestUrl, item.app_package, 0);
    }

    public void closePopup() {
        BottomPopup.hidePopup();
    }

    /**
     * Builds the two-button bar. The click handlers capture type, item and adHeight, and the
     * labels are set by type after the handlers are wired.
     */
    private View getVipBottomBtn(final Activity activity, final int type, final VipPacket.AD_LIST item,final int adHeight) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_vip_bottom_btn, null);
        // Left button. For VIP_RANDOM with a listener, the listener takes the tap and the popup
        // stays open. The no-ad and join-finish types open the VIP theme list. Any other type
        // grants service time directly when there is no item, or starts the install flow when
        // there is one. closePopup runs after every branch except the VIP_RANDOM-with-listener
        // return.
        view.findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mServerType != null) {
                    Analytics_new.send(activity.getApplicationContext(), Analytics_new.Get_Category(mServerType), "VIP 닫기",
                            "팝업_" + Analytics_new.LABEL_BOTTOM_TAB + "_" + Analytics_new.LABEL_TOP_TAB);
                }

                if(type == VIP_RANDOM){
                    if(listener != null) {
                        listener.onClick(v);
                        return;
                    }
                }else if(type != VIP_NO_AD && type != VIP_JOIN_FINISH){
                    if(item == null) {
                        // Without an ad to install, the VIP service time is granted right away and
                        // a coupon is requested. The order-item type then shows its completion
                        // text, and every other type shows the no-ad completion popup.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                VipHelper.setVipServiceTime(activity, true);
                                VipHelper.requestGetCouponForNotExistAd(activity);
                                if(type == VIP_ORDER_ITEM) {
                                    showVipCompletePopup(activity, VIP_JOIN_FINISH_FROM_ORDER_ITEM, adHeight);
                                }else{
                                    showVipCompletePopup(activity, VIP_NO_AD, adHeight);
                                }
                            }
                        });
                    }else{
                        showInstallCheckPopup(activity,item,type,adHeight);
                    }
                }else{
                    // These extras tell DefaultFragmentActivity to host CommonThemeMainFragment
                    // for the "vip" server type, with the bottom layout hidden and the VIP theme
                    // title.
                    Bundle bundle = new Bundle();
                    bundle.putString("SERVER_TYPE", "vip");
                    bundle.putBoolean("HIDE_BOTTOM_LAYOUT", true);
                    bundle.putString("TITLE", activity.getString(R.string.vip_theme));

                    Intent intent = new Intent(activity, DefaultFragmentActivity.class);
                    intent.putExtra("clsName", CommonThemeMainFragment.class.getName());
                    intent.putExtra("bundle", bundle);
                    activity.startActivity(intent);
                    closePopup();
                }

                closePopup();
            }
        });

        // Right button. The listener is called first when VIP service time is active, except for
        // VIP_JOIN_FINISH_FROM_ORDER_ITEM. That type calls it in its own branch below, so it still
        // gets exactly one call. The branch then runs by type.
        view.findViewById(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mServerType != null) {
                    Analytics_new.send(activity.getApplicationContext(), Analytics_new.Get_Category(mServerType), "VIP 확인",
                            "팝업_" + Analytics_new.LABEL_BOTTOM_TAB + "_" + Analytics_new.LABEL_TOP_TAB);
                }

                if(listener != null && VipHelper.isVipServiceTime(activity) && type != VIP_JOIN_FINISH_FROM_ORDER_ITEM)
                    listener.onClick(v);

                if(type == VIP_NO_AD || type == VIP_JOIN_FINISH){
                    closePopup();
                }else if (type == VIP_RECOMMAND_FINISH) {
                    closePopup();
                }else if (type == VIP_JOIN_FINISH_FROM_ORDER_ITEM) {
                    if(listener != null)
                        listener.onClick(v);
                    closePopup();
                } else if (type == VIP_BASIC_THEME) {
                    show_cpv(activity, v);
                } else if (type == VIP_CUSTOM_THEME) {
                    show_cpv(activity, v);
                } else if (type == VIP_HD_THEME) {
                    show_cpv(activity, v);
                } else {

                    // Every remaining type, such as VIP_DDAY (300) or VIP_COUPON_THEME (800),
                    // behaves like the left button's grant-or-install path. For example, with a
                    // non-null item it opens showInstallCheckPopup. Unlike the left button, this
                    // path does not call closePopup.
                    if(item == null) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                VipHelper.setVipServiceTime(activity, true);
                                VipHelper.requestGetCouponForNotExistAd(activity);
                                if(type == VIP_ORDER_ITEM) {
                                    showVipCompletePopup(activity, VIP_JOIN_FINISH_FROM_ORDER_ITEM, adHeight);
                                }else{
                                    showVipCompletePopup(activity, VIP_NO_AD, adHeight);
                                }
                            }
                        });
                    }else{
                        showInstallCheckPopup(activity,item,type,adHeight);
                    }
                }
            }
        });

        // Sets the labels by type. For VIP_RECOMMAND_FINISH the left button is GONE and the right
        // one reads confirm. For the order-item finish the left button is INVISIBLE but still
        // takes up its space. Unlisted types get the upgrade label on the right button.
        if (type == VIP_COUPON_THEME || type == VIP_RECOMMAND_THEME) {
            TextView issue_coupon = (TextView) view.findViewById(R.id.right_btn);
            issue_coupon.setText(activity.getString(R.string.text_for_popup_get_black_kong));
        } else if (type == VIP_DDAY) {
            TextView issue_coupon = (TextView) view.findViewById(R.id.right_btn);
            issue_coupon.setText(activity.getString(R.string.text_for_popup_extenstion_vip));
        } else if (type == VIP_NO_AD || type == VIP_JOIN_FINISH) {
            Button issue_coupon = (Button) view.findViewById(R.id.left_btn);
            issue_coupon.setText(activity.getString(R.string.text_for_popup_move_vip_themes));
            TextView issue_coupon1 = (TextView) view.findViewById(R.id.right_btn);
            issue_coupon1.setText(R.string.confirm);
        } else if (type == VIP_RECOMMAND_FINISH) {
            view.findViewById(R.id.left_btn).setVisibility(View.GONE);
            Button bottom_btn = (Button) view.findViewById(R.id.right_btn);
            bottom_btn.setText(R.string.confirm);
        } else if (type == VIP_JOIN_FINISH_FROM_ORDER_ITEM) {
            view.findViewById(R.id.left_btn).setVisibility(View.INVISIBLE);
            TextView bottom_btn = (TextView) view.findViewById(R.id.right_btn);
            bottom_btn.setText(R.string.continue_order_item);
        } else if (type == VIP_BASIC_THEME || type == VIP_CUSTOM_THEME || type == VIP_HD_THEME) {
            TextView bottom_btn = (TextView) view.findViewById(R.id.left_btn);
            bottom_btn.setText(R.string.text_for_popup_upgrade_vip);

            bottom_btn = (TextView) view.findViewById(R.id.right_btn);
            bottom_btn.setText(R.string.ad_live);

        } else {
            TextView issue_coupon = (TextView) view.findViewById(R.id.right_btn);
            issue_coupon.setText(activity.getString(R.string.text_for_popup_upgrade_vip));
        }
        return view;
    }

    /**
     * Shows a loading dialog and asks AdMob for a rewarded video. When the ad loads, the dialog
     * closes and the video plays, and the reward calls the listener with the tapped button view.
     * When loading fails, a short toast appears and the dialog closes.
     */
    private void show_cpv(final Activity activity, final View v) {
        if (mServerType != null) {
            Analytics_new.send(activity.getApplicationContext(), Analytics_new.Get_Category(mServerType), "VIP 닫기",
                    "CPV");
        }
        showProgressDialog(activity);
        // Initializes the ad SDK with the app id resource on every call, and then replaces the
        // stored rewarded-ad instance.
        MobileAds.initialize(activity, activity.getString(R.string.admob_app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                hideProgressDialog();
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Only onRewarded notifies the caller, so closing the video early grants nothing.
                if(listener != null)
                    listener.onClick(v);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                Toast.makeText(activity.getApplicationContext(), "시청 가능한 광고가 없습니다. \n다시 시도해주세요", Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });

        AdRequest.Builder adBuilder = new AdRequest.Builder();
        // Adds an empty extras bundle for the MoPub mediation adapter to the request.
        adBuilder.addNetworkExtrasBundle(MoPubAdapter.class, null);
        // Loading is asynchronous and the listener above receives the outcome, so the listener has
        // to be set before this call.
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", adBuilder.build());
    }

    /**
     * The dialog shared by showProgressDialog and hideProgressDialog. Both methods are
     * synchronized on this instance.
     */
    public Dialog mDialog = null;

    /**
     * Returns early while a dialog is already showing, so repeated calls do not stack dialogs. The
     * dialog is not cancelable, so only hideProgressDialog removes it. Any exception during
     * inflation or show is swallowed, and in that case no dialog is visible.
     */
    public synchronized void showProgressDialog(Context ctx) {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                return;
            }

            View view = LayoutInflater.from(ctx).inflate(R.layout.loading, null);
            ImageView icon = (ImageView) view.findViewById(R.id.img_loading);
            icon.setBackgroundResource(R.drawable.loding_animation);
            mAnimationDrawable = (AnimationDrawable) icon.getBackground();
            mDialog = new Dialog(ctx, R.style.loadingDialog);
            mDialog.setContentView(view);
            mDialog.setCancelable(false);

            mAnimationDrawable.start();
            mDialog.show();
        } catch (Exception ex) {
        }

    }

    /**
     * Dismisses the dialog, stops the animation, rewinds it to its first frame and clears mDialog
     * so the next show builds a new dialog. When no dialog exists it does nothing.
     */
    public synchronized void hideProgressDialog() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
                mAnimationDrawable.stop();
                mAnimationDrawable.selectDrawable(0);
                mDialog = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the ad card. ad_type "0" gets the install icon, "1" gets the play icon, and any other
     * value gets no icon and the run text. The description string then depends on whether the type
     * is coupon, recommended-theme or something else. For example, ad_type "1" with
     * VIP_RECOMMAND_THEME gets the play icon and the recommended-theme run text.
     */
    private View getAdSelectItemView(Context context, VipPacket.AD_LIST item,int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.vip_ad_item, null);

        ImageView thumb = (ImageView) view.findViewById(R.id.thumb);
        TextView vipDesc = (TextView) view.findViewById(R.id.txt_vip_desc);
        TextView titleTv = (TextView) view.findViewById(R.id.title);
        TextView descTv = (TextView) view.findViewById(R.id.desc);

        if (item != null) {

            if(item.ad_type.equals("0")) {
                titleTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_install, 0, 0, 0);
                titleTv.setText(item.title);
                if(type == VIP_COUPON_THEME){
                    vipDesc.setText(Html.fromHtml(context.getString(R.string.text_for_popup_desc_install_vip_get_black_kong)
                            .replace("\n", "<br/>")));
                } else if (type == VIP_RECOMMAND_THEME) {
                    vipDesc.setText(Html.fromHtml(context.getString(R.string.text_for_popup_desc_install_get_black_kong)
                            .replace("\n", "<br/>")));
                } else {
                    vipDesc.setText(Html.fromHtml(context.getString(R.string.text_for_popup_desc_install_vip)
                            .replace("\n", "<br/>")));
                }
            }else if(item.ad_type.equals("1")) {
                titleTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_play, 0, 0, 0);
                titleTv.setText(item.title);
                if(type == VIP_COUPON_THEME){
                    vipDesc.setText(Html.fromHtml(context.getString(R.string.text_for_popup_desc_run_vip_get_black_kong)
                            .replace("\n", "<br/>")));
                } else if (type == VIP_RECOMMAND_THEME) {
                    vipDesc.setText(Html.fromHtml(context.getString(R.string.text_for_popup_desc_run_get_black_kong)
                            .replace("\n", "<br/>")));
                } else {
                    vipDesc.setText(Html.fromHtml(context.getString(R.string.text_for_popup_desc_run_vip)
                            .replace("\n", "<br/>")));
                }
            }else{
                titleTv.setText(item.title);
                vipDesc.setText(Html.fromHtml(context.getString(R.string.text_for_popup_desc_run_vip)
                        .replace("\n", "<br/>")));
            }

            descTv.setText(item.desc);
            ImageManager3.getInstance(context).displayImage(item.thumbUrl, thumb, true);
        }

        return view;
    }

    /**
     * The Handler is bound to the looper of the thread that creates this VipPopup. Its only
     * message comes from the install popup's OK button after 2000 ms, and it starts
     * ExcuteAppCheckService through the application context.
     */
    private Handler mAdExcuteCheckHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            PhoneThemeShopApplication.getContext().startService(
                    new Intent(PhoneThemeShopApplication.getContext(),
                            ExcuteAppCheckService.class));
            return false;
        }
    });
}
