/*
 * Runs one of many server requests off the main thread as an androidx AsyncTaskLoader and hands
 * back the decoded response as a plain Object. The caller chooses the request with an integer call
 * type and supplies its inputs through one of the constructors; each constructor fills a different
 * subset of the fields. loadInBackground switches on the call type and either builds a Request,
 * SnsRequest, LiveBgRequest, HomeRequest or TalkRequest inline, or delegates to a helper. Most
 * paths send through PTSSession.sendPacket, cast getData() to the type that call expects, and fall
 * back to null when the packet is null or a caught exception occurs. The helpers share mReq and
 * the cached result fields, so one loader instance builds only one request at a time.
 */
package com.telredex.app.pts.main.loader;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import com.google.firebase.iid.FirebaseInstanceId;
import com.telredex.app.pts.network.NetworkUnstableException;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.AES256Util;
import com.telredex.app.pts.util.AdvertisingHelper;
import com.telredex.app.pts.util.Analytics_new;
import com.telredex.app.pts.util.Pref;
import com.telredex.packet.pts.CaseItem;
import com.telredex.packet.pts.CategoryItem;
import com.telredex.packet.pts.CollectionItem;
import com.telredex.packet.pts.CouponItem;
import com.telredex.packet.pts.FlbItem;
import com.telredex.packet.pts.HomeItem;
import com.telredex.packet.pts.HomeRequest;
import com.telredex.packet.pts.LiveBgRequest;
import com.telredex.packet.pts.OrderItem;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.PhoneItem;
import com.telredex.packet.pts.PtsTalkBean;
import com.telredex.packet.pts.PtsTalkBean2;
import com.telredex.packet.pts.PtsTalkReplyBean;
import com.telredex.packet.pts.PtsTalkStampBean;
import com.telredex.packet.pts.PtsTalkStampGroupBean;
import com.telredex.packet.pts.PtsTalkUserNoticeBean;
import com.telredex.packet.pts.RecommendItem;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.Result.ThemeDetailInfo;
import com.telredex.packet.pts.Result.ThemeRecommendList;
import com.telredex.packet.pts.Result.ThemeSimpleList;
import com.telredex.packet.pts.SnsRequest;
import com.telredex.packet.pts.ThemeItem;
import com.telredex.packet.pts.ThemeTag;
import com.telredex.packet.pts.VipHelper;
import com.telredex.ptstalk.packet.TalkRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The type parameter is Object because the result type depends on the call type. Whoever receives
 * the result in onLoadFinished must cast it according to the call type they passed. For example,
 * 701 yields ThemeItem[], 1318 yields ArrayList<PtsTalkBean> and 905 yields String.
 */
public class CommonLoader extends AsyncTaskLoader<Object> {

    /**
     * Holds the context exactly as passed to the constructor, and the one-argument constructor
     * leaves it null. Paths that read mContext instead of getContext() include the 616/617
     * analytics, 1301, 1317, 613, 614 and 1334. Those call types therefore need one of the other
     * constructors.
     */
    private Context mContext;
    /**
     * Selects the branch in loadInBackground. A value that matches no case returns null without
     * sending anything.
     */
    private int mCallType;
    /**
     * Every branch and helper that uses this Request rebuilds it, overwriting the previous one, so
     * it only describes the request of the current load.
     */
    private Request mReq;
    /**
     * Only call type 1301 builds this, to ask the SNS server for the user's page info.
     */
    private SnsRequest mSnsReq;

    /**
     * These fields keep the last decoded response of the helper that wrote them. Each load
     * overwrites them, and the value returned to the caller is the same reference.
     */
    private ThemeItem[] mThemeItems;
    private CategoryItem[] mCategoryItems;

    /**
     * Written by onLoaderRecommendTheme (901) and returned as is.
     */
    private ThemeRecommendList mRecommendList;
    /**
     * Written by both the regular detail call and the full-package detail call, so it reflects
     * whichever of them ran last.
     */
    private ThemeDetailInfo mThemeDetailInfo;

    /**
     * Sent as user_idx by the like (905) and unlike (906) calls. Only the five-argument ThemeItem
     * constructor sets it.
     */
    private String mUserIDX;
    private CategoryItem mCategoryItem;
    private RecommendItem mRecommendItem;
    /**
     * Theme id for the full-package detail call (1102). The (context, callType, themeId)
     * constructor sets it together with the fixed "pack" server type.
     */
    private int mThemeId;
    private String mRequestType;
    private ThemeItem mThemeItem;
    /**
     * Names the Request and resolves its URL through ServerList.getUrlByServerType. For call type
     * 1317 the same field carries the group index, which is sent as group_idx.
     */
    private String mServerType;
    /**
     * Both fields stay 0 unless the five-argument constructor sets them. Call type 710 omits a
     * parameter only when its value is -1, so the 0 default is sent as "0".
     */
    private int mPtsUserIdx;
    private int mMakerId;
    private String mKeyword;
    private ThemeTag mThemeTag;
    /**
     * Extra string arguments read by key: talk_idx, livebg_idx, livebg_nm, del_livebg_idxs,
     * stamp_gr_cd and startRow. Only the Bundle constructor sets it.
     */
    private Bundle mBundle;

    /**
     * Starts as an empty map, so the order lookups find a map even when built through a
     * constructor that takes none. A missing key makes HashMap.get return null, and that null is
     * put as the parameter value.
     */
    private HashMap<String, String> mHashMap = new HashMap<>();


    /**
     * Only passes the context to the superclass. mContext stays null and the call type stays 0, so
     * a load made through this constructor returns null.
     */
    public CommonLoader(Context context) {
        super(context);
    }

    /**
     * For call types that need nothing beyond the context. Examples are the shop lists (611 to
     * 614), the collection lists (1310 to 1316), the live-background start and keyword
     * recommendations.
     */
    public CommonLoader(Context context, int callType) {
        super(context);
        this.mContext = context;
        mCallType = callType;
    }



    /**
     * For tag search (1402), which reads tag_kind and tag_name from the ThemeTag.
     */
    public CommonLoader(Context context, String serverType, int callType, ThemeTag mThemeTag) {
        super(context);
        this.mContext = context;
        this.mCallType = callType;
        this.mThemeTag = mThemeTag;
        this.mServerType = serverType;
    }

    /**
     * For keyword search (709). serverType chooses between the multi-item search and the plain
     * item search.
     */
    public CommonLoader(Context context, String serverType, String mKeyword, int callType) {
        super(context);
        this.mContext = context;
        this.mCallType = callType;
        this.mServerType = serverType;
        this.mKeyword = mKeyword;

    }

    /**
     * For the order lookups (616 to 618). The map supplies orduser_nm, orduser_hp, order_num or
     * user_id and replaces the default empty map.
     */
    public CommonLoader(Context context, int callType, HashMap<String, String> hashMap) {
        super(context);
        this.mContext = context;
        this.mHashMap = hashMap;
        this.mCallType = callType;
    }

    /**
     * For maker search (710). Pass -1 for id or makerId to leave pts_user_idx or makerId out of
     * the request.
     */
    public CommonLoader(Context context, int callType, String serverType, int id, int makerId) {
        super(context);
        this.mContext = context;
        this.mCallType = callType;
        this.mServerType = serverType;
        this.mPtsUserIdx = id;
        this.mMakerId = makerId;
    }

    /**
     * For lists that only need a server type (900 to 903, 701 to 708, 1103). Also used for 1317,
     * where the string is a group index rather than a server type.
     */
    public CommonLoader(Context context, int callType, String serverType) {
        super(context);
        this.mContext = context;
        this.mCallType = callType;
        this.mServerType = serverType;
    }

    /**
     * For the recommendation "more" list (1401), which sends categoryId from the RecommendItem.
     */
    public CommonLoader(Context context, RecommendItem item, String serverType, int callType) {
        super(context);
        this.mContext = context;
        this.mRecommendItem = item;
        this.mServerType = serverType;
        this.mCallType = callType;
    }

    /**
     * Fixes the server type to "pack", so the full-package detail request (1102) resolves its URL
     * for that server type whatever the caller wants.
     */
    public CommonLoader(Context context, int callType, int themeId) {
        super(context);
        this.mContext = context;
        this.mCallType = callType;
        this.mServerType = "pack";
        this.mThemeId = themeId;
    }

    /**
     * For category detail lists. 801 always requests item_list_category, while 1150 to 1152 send
     * requestType as the req value.
     */
    public CommonLoader(Context context, int callType, String requestType, String serverType, CategoryItem item) {
        super(context);
        this.mContext = context;
        this.mCallType = callType;
        this.mRequestType = requestType;
        this.mServerType = serverType;
        this.mCategoryItem = item;
    }

    /**
     * For calls keyed by a theme's id: detail (1100, 1200, 712) and the gif wallpaper detail
     * (1202).
     */
    public CommonLoader(Context context, int callType, ThemeItem item, String serverType) {
        super(context);
        this.mContext = context;
        this.mCallType = callType;
        this.mThemeItem = item;
        this.mServerType = serverType;
    }

    /**
     * Adds the user index that like (905) and unlike (906) send along with the theme id.
     */
    public CommonLoader(Context context, int callType, ThemeItem item, String serverType, String userIDX) {
        super(context);
        this.mContext = context;
        this.mCallType = callType;
        this.mThemeItem = item;
        this.mServerType = serverType;
        this.mUserIDX = userIDX;
    }

    /**
     * For the talk and live-background calls that read their arguments from the Bundle, and for
     * paging the talk main list (1318).
     */
    public CommonLoader(Context context, int callType, Bundle bundle) {
        super(context);
        this.mContext = context;
        this.mCallType = callType;
        this.mBundle = bundle;
    }

    /**
     * Does not check for an earlier result before loading, so every start of this loader sends its
     * request again.
     */
    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // forceLoad schedules loadInBackground on the loader's worker thread even if no content
        // change was reported.
        forceLoad();
    }


    /**
     * Runs on the loader's background thread, which is why the blocking sendPacket calls can run
     * here directly. result starts at null and keeps whatever the chosen branch set, so caught
     * errors and null packets both reach the caller as a null result.
     */
    @Override
    public Object loadInBackground() {
        Object result = null;


        // Call types are grouped by range. The 900s and 700s are theme lists and actions, the 600s
        // are the shop, and the 1100s/1200s are details. The 1300s cover SNS, collections, talk
        // and live backgrounds, and the 1400s are search extras.
        switch (mCallType) {
            case 900:
                // The 900 to 903 helpers receive mServerType, so their request name and URL both
                // come from the server-type constructor.
                result = onLoaderCategoryTheme(mServerType);
                break;
            case 901:
                result = onLoaderRecommendTheme(mServerType);
                break;
            case 902:
                result = onLoaderRecentTheme(mServerType);
                break;
            case 903:
                result = onLoaderPopularityTheme(mServerType);
                break;
            case 801:
                // Uses the category constructor's CategoryItem and always sends
                // item_list_category, ignoring mRequestType.
                result = onLoaderCategoryDetail(mServerType, mCategoryItem, "item_list_category");
                break;
            case 1100:
            case 1200:
                // Both call types read mThemeItem.id, so they need a ThemeItem constructor. The
                // user id comes from AccountManager through getContext(), which is the loader's
                // application context.
                result = onLoaderDetailTheme(mServerType, String.valueOf(mThemeItem.id), AccountManager.getUserId(getContext()));
                break;
            case 701:
                result = onLoaderThemeRequest(mServerType, "item_list_themebot_recent");
                break;
            case 702:
                result = onLoaderThemeRequest(mServerType, "item_list_themebot_pop");
                break;
            case 703:
                result = onLoaderThemeRequest(mServerType, "item_list_recent");
                break;
            case 704:
                result = onLoaderThemeRequest(mServerType, "item_list_pop");
                break;
            case 705:
                // 705 and 706 send the same req values as 701 and 702; only the call type the
                // caller sees differs.
                result = onLoaderThemeRequest(mServerType, "item_list_themebot_recent");
                break;
            case 706:
                result = onLoaderThemeRequest(mServerType, "item_list_themebot_pop");
                break;
            case 707:
                // 707 and 708 request the VIP and paid variants of the recent list.
                result = onLoaderThemeRequest(mServerType, "item_list_recent_vip");
                break;
            case 708:
                result = onLoaderThemeRequest(mServerType, "item_list_recent_pay");
                break;
            case 611:
                // The "req_phone_info" argument does not change the request; the helper always
                // sends req_phone_info_new.
                result = onPhoneItemRequest("req_phone_info");
                break;
            case 612:
                result = onCaseItemRequest();
                break;
            case 613:
                result = onRecentAddressInfo();
                break;
            case 614:
                result = onCouponList();
                break;
            case 616:
                // The analytics event is sent before the lookup, so it is recorded even when the
                // request fails or returns nothing.
                Analytics_new.send(mContext, "PTS Shop", "주문 및 배송 조회", "비회원 주문조회");
                result = getNonMemberOrderCheck();
                break;
            case 617:
                Analytics_new.send(mContext, "PTS Shop", "주문 및 배송 조회", "회원 주문조회");
                result = getMemberOrderCheck();
                break;
            case 618:
                // Unlike 616 and 617, this list lookup sends no analytics event.
                result = getMemberOrderListCheck();
                break;
            case 1102:
                // The theme id is converted to a string before sending; with the themeId
                // constructor, mServerType is always "pack" here.
                result = onLoaderFullPackageDetailTheme(mServerType, String.valueOf(mThemeId));
                break;
            case 1103:
                result = onLoaderThemeSimpleList(mServerType);
                break;
            case 1401:
                // mRecommendItem comes from the RecommendItem constructor. The helper reads its
                // categoryId before any try block.
                result = onLoaderRecommendAddMoreList(mRecommendItem, mServerType);
                break;
            case 1301:
                // Asks the SNS server for the current user's page info. A non-null packet ends the
                // case with its data as the result.
                mSnsReq = new SnsRequest();
                mSnsReq.getParams.put("req", "request_mypage");
                mSnsReq.getParams.put("user_idx", AccountManager.getUserId(mContext));
                try {
                    Packet packet = PTSSession.sendPacket("http://service.example:201/pts_sns/sns", new Packet(mSnsReq));
                    if (packet != null) {
                        result = packet.getData();
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // without a page-info response this continues into the back-url request
            case 1302:
                // Uses the iad Packet type and the SessionHolder session rather than PTSSession.
                // The request names the back_url_list operation.
                com.telredex.packet.iad.Packet packetString = new com.telredex.packet.iad.Packet<>("back_url_list");
                try {
                    com.telredex.packet.iad.Packet backUrl = SessionHolder.sendPacket("https://service.example:8443/connect", packetString);
                    // The response data is cast to BACK_ITEM. A wrong type throws
                    // ClassCastException, which the catch below turns into a null result.
                    com.telredex.packet.iad.Packet.BACK_ITEM backItem = (com.telredex.packet.iad.Packet.BACK_ITEM) backUrl.getData();

                    // A null item leaves result at null.
                    if (backItem != null) {
                        result = backItem;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 712:

                // Builds the same item_detail_info request as onLoaderDetailTheme inline, but
                // returns the data uncast and leaves mThemeDetailInfo untouched.
                mReq = new Request(mServerType);
                mReq.params.put("req", "item_detail_info");
                mReq.params.put("id", String.valueOf(mThemeItem.id));
                mReq.params.put("user_id", AccountManager.getUserId(getContext()));
                try {
                    Packet packet = PTSSession.sendPacket(ServerList.getUrlByServerType(mServerType), new Packet(mReq));
                    if (packet != null) {
                        result = packet.getData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 1202:
                // Always targets the gif_wallpaper server type for both the request and the URL,
                // whatever mServerType holds.
                mReq = new Request("gif_wallpaper");
                mReq.params.put("req", "item_detail_info");
                mReq.params.put("id", String.valueOf(mThemeItem.id));
                mReq.params.put("user_id", AccountManager.getUserId(getContext()));
                try {
                    Packet packet = PTSSession.sendPacket(ServerList.getUrlByServerType("gif_wallpaper"), new Packet(mReq));
                    if (packet != null) {
                        // The cast to ThemeDetailInfo happens inside the try, so a different
                        // payload type ends as a null result instead of a crash.
                        result = (ThemeDetailInfo) packet.getData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1150:
            case 1151:
            case 1152:
                // requestType from the category constructor chooses the list variant sent as req.
                result = onLoaderCategoryDetail(mServerType, mCategoryItem, mRequestType);
                break;
            case 905:

                mReq = new Request(mServerType);
                // The like request sends the theme id and mUserIDX. The reply is cast to String,
                // and a non-String payload throws ClassCastException, which the catch turns into
                // null.
                mReq.params.put("req", "theme_like");
                mReq.params.put("theme_idx", String.valueOf(mThemeItem.id));
                mReq.params.put("user_idx", mUserIDX);
                try {
                    Packet packet = PTSSession.sendPacket(ServerList.getUrlByServerType(mServerType), new Packet(mReq));
                    if (packet != null) {
                        result = (String) packet.getData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 906:

                mReq = new Request(mServerType);
                // Mirrors the like request with theme_like_cancel and returns the server's String
                // reply the same way.
                mReq.params.put("req", "theme_like_cancel");
                mReq.params.put("theme_idx", String.valueOf(mThemeItem.id));
                mReq.params.put("user_idx", mUserIDX);
                try {
                    Packet packet = PTSSession.sendPacket(ServerList.getUrlByServerType(mServerType), new Packet(mReq));
                    if (packet != null) {
                        result = (String) packet.getData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 1310:
                // Each collection call type from 1310 to 1316 maps to its own req string on the
                // main server; see getCollectionItems.
                result = getCollectionItems("req_collection_list_bg");
                break;

            case 1311:
                result = getCollectionItems("req_collection_list_kt");
                break;
            case 1312:
                result = getCollectionItems("req_collection_list_launch");
                break;
            case 1313:
                result = getCollectionItems("req_collection_list_locker");
                break;
            case 1314:
                result = getCollectionItems("req_collection_list_keyboard");
                break;
            case 1315:
                result = getCollectionItems("req_collection_list_util");
                break;
            case 1316:
                result = getCollectionItems("req_collection_list_sns");
                break;
            case 1317:
                // mServerType holds the group index here, not a server type.
                result = getThemeItemsFromGroupId();
                break;

            case 1318:
                result = getTalkMainList();
                break;
            case 1319:
                result = getTalkDetailItem();
                break;
            case 1320:
                result = getTalkMyWriteList();
                break;

            case 1321:
                result = getTalkInterestList();
                break;

            case 1322:
                result = getNoticeHistory();
                break;

            case 1323:
                result = getStickerGroup();
                break;

            case 1324:
                result = getStikerList();
                break;

            case 1325:
                result = getDetailInfo();
                break;

            case 1326:
                result = getWriteReport();
                break;


            case 1327:
                result = getFlb_start();
                break;
            case 1328:
                result = getFlb_createbg();
                break;
            case 1329:
                result = getFlb_buygiftbox();
                break;
            case 1330:
                result = getFlb_ending();
                break;
            case 1331:
                result = getFlb_delete();
                break;
            case 1332:
                result = SetFlb_name();
                break;

            case 1334:
                result = getFlb_jelly();
                break;
            case 1335:
                result = Ending_detail();
                break;
            case 1336:
                result = Recommend_keyword();
                break;

            case 1337:
                result = getRss_Items();
                break;


            case 1402:
                // mThemeTag must be set by the tag constructor, because its fields are read before
                // the try block.
                mReq = new Request(mServerType);
                mReq.params.put("req", "search_tag_item");
                mReq.params.put("tag_kind", mThemeTag.tag_kind);
                mReq.params.put("tag_name", mThemeTag.tag_name);
                try {
                    Packet packet = PTSSession.sendPacket(ServerList.getUrlByServerType(mServerType), new Packet(mReq));
                    if (packet != null) {
                        // The array is also kept in mThemeItems, the same as the other theme-list
                        // paths.
                        mThemeItems = (ThemeItem[]) packet.getData();
                        result = mThemeItems;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 709:
                mReq = new Request(mServerType);
                // A kt30 server type gets search_multi_item and every other type gets search_item.
                // mServerType must be non-null for the equals call.
                if (mServerType.equals("kt30")) {
                    mReq.params.put("req", "search_multi_item");
                } else {
                    mReq.params.put("req", "search_item");
                }
                // The keyword is sent as given; a null keyword is put as a null parameter value.
                mReq.params.put("keyword", mKeyword);
                try {
                    Packet packet = PTSSession.sendPacket(ServerList.getUrlByServerType(mServerType), new Packet(mReq));
                    if (packet != null) {
                        mThemeItems = (ThemeItem[]) packet.getData();
                        result = mThemeItems;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 710:
                mReq = new Request(mServerType);
                mReq.params.put("req", "maker_search_theme_list");
                // -1 marks a parameter to omit. For example, id 42 with makerId -1 sends only
                // pts_user_idx=42, and both -1 sends only the req value.
                if (mPtsUserIdx != -1) {
                    mReq.params.put("pts_user_idx", String.valueOf(mPtsUserIdx));
                }
                if (mMakerId != -1) {
                    mReq.params.put("makerId", String.valueOf(mMakerId));
                }
                try {
                    Packet packet = PTSSession.sendPacket(ServerList.getUrlByServerType(mServerType), new Packet(mReq));
                    if (packet != null) {
                        mThemeItems = (ThemeItem[]) packet.getData();
                        result = mThemeItems;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
        // Every break lands here. Paths that caught an exception or received a null packet return
        // null.
        return result;
    }

    /**
     * Fetches home dummy data from a fixed endpoint and casts it to HomeItem. The inner catch
     * covers sending and the cast, the outer catch covers building the request, and both end in
     * null.
     */
    private HomeItem getRss_Items() {
        try {


            HomeRequest homeRequest = new HomeRequest();
            homeRequest.getParams.put("req", "request_home_dummy");


            try {
                Packet packet = PTSSession.sendPacket("http://203.0.113.10:15590/home_dummy_android", new Packet(homeRequest));
                if (packet != null) {
                    return (HomeItem) packet.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts a live-background session. It sends the advertising id and, when the email can be
     * loaded and encrypted, the login account email.
     */
    private FlbItem getFlb_start() {
        try {


            LiveBgRequest request = new LiveBgRequest();
            request.getParams.put("req", "request_flb_start");

            // A failure in getAdId is not caught by the email block below. It reaches the outer
            // catch, and the method returns null without sending.
            request.getParams.put("device_ad_id", AdvertisingHelper.getAdId(getContext(), false));

            // The email is optional. Any failure in loading or encrypting it skips the email
            // parameter, and the request still goes out without it.
            try {
                String email = (String) Pref.load(getContext(), "login_account");
                AES256Util aesUtil = new AES256Util();
                // The email sent is the AES256Util encoding of the pref value stored under
                // login_account.
                request.getParams.put("email", aesUtil.aesEncode((String) Pref.load(getContext(), "login_account")));
            } catch (Exception e) {

            }

            try {
                Packet packet = PTSSession.sendPacket("http://service.example:201/pts_sns/livebg", new Packet(request));
                if (packet != null) {
                    return (FlbItem) packet.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a background for the live-background user whose index is stored under
     * pref_lb_user_idx, together with the advertising id.
     */
    private FlbItem getFlb_createbg() {
        try {


            LiveBgRequest liveBgRequest = new LiveBgRequest();
            liveBgRequest.getParams.put("req", "request_flb_createbg");

            liveBgRequest.getParams.put("device_ad_id", AdvertisingHelper.getAdId(getContext(), false));
            // The pref value is cast to String. A stored value of another type throws
            // ClassCastException, which the outer catch turns into a null result.
            liveBgRequest.getParams.put("lb_user_idx", (String) Pref.load(getContext(), "pref_lb_user_idx"));

            try {
                Packet packet = PTSSession.sendPacket("http://service.example:201/pts_sns/livebg", new Packet(liveBgRequest));
                if (packet != null) {
                    return (FlbItem) packet.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Handles the email the same way as getFlb_start: it is added only when loading and encoding
     * both succeed.
     */
    private FlbItem getFlb_buygiftbox() {
        try {


            LiveBgRequest request = new LiveBgRequest();
            request.getParams.put("req", "request_flb_buygiftbox");

            request.getParams.put("device_ad_id", AdvertisingHelper.getAdId(getContext(), false));


            try {
                AES256Util aesUtil = new AES256Util();
                request.getParams.put("email", aesUtil.aesEncode((String) Pref.load(getContext(), "login_account")));

            } catch (Exception e) {

            }

            try {
                Packet packet = PTSSession.sendPacket("http://service.example:201/pts_sns/livebg", new Packet(request));
                if (packet != null) {
                    return (FlbItem) packet.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Lists endings for the live-background user index stored in preferences. No advertising id or
     * email is sent.
     */
    private FlbItem getFlb_ending() {
        try {


            LiveBgRequest endingLiveBgRequest = new LiveBgRequest();
            endingLiveBgRequest.getParams.put("req", "request_flb_endinglist");
            endingLiveBgRequest.getParams.put("lb_user_idx", (String) Pref.load(getContext(), "pref_lb_user_idx"));

            try {
                Packet packet = PTSSession.sendPacket("http://service.example:201/pts_sns/livebg", new Packet(endingLiveBgRequest));
                if (packet != null) {
                    return (FlbItem) packet.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the del_livebg_idxs string from the Bundle unchanged, in whatever separator format the
     * caller built.
     */
    private FlbItem getFlb_delete() {
        try {


            LiveBgRequest deleteRequest = new LiveBgRequest();
            deleteRequest.getParams.put("req", "request_flb_delete");
            // A null Bundle throws inside the outer try, so the method returns null without
            // sending.
            deleteRequest.getParams.put("del_livebg_idxs", mBundle.getString("del_livebg_idxs"));

            try {
                Packet packet = PTSSession.sendPacket("http://service.example:201/pts_sns/livebg", new Packet(deleteRequest));
                if (packet != null) {
                    return (FlbItem) packet.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Requests a fixed jelly amount for this user. It sends the advertising id, the device id
     * derived from mContext and the AccountManager user id.
     */
    private FlbItem getFlb_jelly() {
        try {


            LiveBgRequest JellyRequest = new LiveBgRequest();
            JellyRequest.getParams.put("req", "request_flb_givejelly");
            JellyRequest.getParams.put("device_ad_id", AdvertisingHelper.getAdId(getContext(), false));
            JellyRequest.getParams.put("device_id", AdvertisingHelper.getDeviceID(mContext));
            JellyRequest.getParams.put("user_idx", AccountManager.getUserId(getContext()));
            // The amount is always the string "100"; callers cannot choose it.
            JellyRequest.getParams.put("jelly", "100");

            try {
                Packet packet = PTSSession.sendPacket("http://service.example:201/pts_sns/livebg", new Packet(JellyRequest));
                if (packet != null) {
                    return (FlbItem) packet.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always names the kt30 server type and posts to the main server endpoint, independent of
     * mServerType.
     */
    private RecommendItem[] Recommend_keyword() {
        try {

            mReq = new Request("kt30");
            mReq.params.put("req", "recommend_keyword");

            try {
                Packet packet = PTSSession.sendPacket("http://service.example:201/pts/server", new Packet(mReq));
                if (packet != null) {
                    return (RecommendItem[]) packet.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reads livebg_idx from the Bundle and returns that ending's details as an FlbItem.
     */
    private FlbItem Ending_detail() {
        try {

            LiveBgRequest DetailRequest = new LiveBgRequest();
            DetailRequest.getParams.put("req", "request_flb_endinginfo");
            DetailRequest.getParams.put("livebg_idx", mBundle.getString("livebg_idx"));

            try {
                Packet packet = PTSSession.sendPacket("http://service.example:201/pts_sns/livebg", new Packet(DetailRequest));
                if (packet != null) {
                    return (FlbItem) packet.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets the name livebg_nm on the background livebg_idx; both values come from the Bundle.
     */
    private FlbItem SetFlb_name() {
        try {


            LiveBgRequest nameRequest = new LiveBgRequest();
            nameRequest.getParams.put("req", "request_flb_setname");
            nameRequest.getParams.put("livebg_idx", mBundle.getString("livebg_idx"));
            nameRequest.getParams.put("livebg_nm", mBundle.getString("livebg_nm"));

            try {
                Packet packet = PTSSession.sendPacket("http://service.example:201/pts_sns/livebg", new Packet(nameRequest));
                if (packet != null) {
                    return (FlbItem) packet.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Reports a talk post and returns the server's String reply.
     */
    private String getWriteReport() {
        try {
            TalkRequest mTalkRequest = new TalkRequest();
            mTalkRequest.getParams.put("req", "request_talk_report");

            try {
                AES256Util aesUtil = new AES256Util();
                // encode=1 is set before encrypting. If the AES256Util constructor fails, neither
                // parameter is added; if aesEncode fails, encode=1 is already set but no email
                // follows.
                mTalkRequest.getParams.put("encode", "1");
                mTalkRequest.getParams.put("email", aesUtil.aesEncode((String) Pref.load(getContext(), "login_account")));

            } catch (Exception e) {
            }
            // Read outside the optional email block, so a null Bundle reaches the outer catch and
            // the method returns null.
            mTalkRequest.getParams.put("talk_idx", mBundle.getString("talk_idx"));
            try {
                Packet packet = PTSSession.sendPacket("http://service.example/pts_etc/talk_server", new Packet(mTalkRequest));
                if (packet != null) {
                    return (String) packet.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the report call, an encryption failure aborts the whole request here. Building and
     * sending share one try, so packet stays null and null is returned.
     */
    private PtsTalkBean2 getDetailInfo() {
        Packet packet = null;

        TalkRequest mTalkRequest = null;
        try {
            mTalkRequest = new TalkRequest();
            mTalkRequest.getParams.put("req", "request_talk_info");
            mTalkRequest.getParams.put("encode", "1");
            AES256Util aesUtil = new AES256Util();
            mTalkRequest.getParams.put("email", aesUtil.aesEncode((String) Pref.load(getContext(), "login_account")));
            mTalkRequest.getParams.put("talk_idx", mBundle.getString("talk_idx"));

            packet = PTSSession.sendPacket("http://service.example/pts_etc/talk_server", new Packet(mTalkRequest));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (packet != null) {
            // The cast sits outside the try, so a payload of another type throws out of
            // loadInBackground.
            return (PtsTalkBean2) packet.getData();
        }

        return null;
    }

    /**
     * Only NetworkUnstableException is caught. Other failures, such as a null Bundle when reading
     * stamp_gr_cd, propagate out of loadInBackground.
     */
    private ArrayList<PtsTalkStampBean> getStikerList() {
        Packet packet = null;

        TalkRequest mTalkRequest = null;
        try {
            mTalkRequest = new TalkRequest();
            mTalkRequest.getParams.put("req", "request_stamp_list");
            mTalkRequest.getParams.put("stamp_gr_cd", mBundle.getString("stamp_gr_cd"));
            packet = PTSSession.sendPacket("http://service.example/pts_etc/talk_server", new Packet(mTalkRequest));
        } catch (NetworkUnstableException e) {
            e.printStackTrace();
        }

        if (packet != null) {
            PtsTalkStampBean[] beans = (PtsTalkStampBean[]) packet.getData();
            ArrayList<PtsTalkStampBean> resultArray = new ArrayList<>();
            // Copies the array into a new ArrayList, so an empty array gives an empty list. The
            // copy runs outside the try.
            Collections.addAll(resultArray, beans);
            return resultArray;
        }

        return null;
    }

    /**
     * Fetches the stamp groups with no parameter beyond req, so it works without a Bundle or
     * login.
     */
    private ArrayList<PtsTalkStampGroupBean> getStickerGroup() {
        Packet packet = null;

        TalkRequest mTalkRequest = null;
        try {
            mTalkRequest = new TalkRequest();
            mTalkRequest.getParams.put("req", "request_stamp_gr_list");

            packet = PTSSession.sendPacket("http://service.example/pts_etc/talk_server", new Packet(mTalkRequest));
        } catch (NetworkUnstableException e) {
            e.printStackTrace();
        }

        if (packet != null) {
            PtsTalkStampGroupBean[] beans = (PtsTalkStampGroupBean[]) packet.getData();
            ArrayList<PtsTalkStampGroupBean> resultArray = new ArrayList<>();
            Collections.addAll(resultArray, beans);
            return resultArray;
        }

        return null;
    }

    /**
     * Uses the encrypted login email to fetch this account's notice history. Any failure while
     * encrypting or sending returns null.
     */
    private ArrayList<PtsTalkUserNoticeBean> getNoticeHistory() {
        Packet packet = null;

        TalkRequest mTalkRequest = null;
        try {
            mTalkRequest = new TalkRequest();
            mTalkRequest.getParams.put("req", "request_mynotice_info");
            mTalkRequest.getParams.put("encode", "1");
            AES256Util aesUtil = new AES256Util();
            mTalkRequest.getParams.put("email", aesUtil.aesEncode((String) Pref.load(getContext(), "login_account")));

            packet = PTSSession.sendPacket("http://service.example/pts_etc/talk_server", new Packet(mTalkRequest));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (packet != null) {
            PtsTalkUserNoticeBean[] beans = (PtsTalkUserNoticeBean[]) packet.getData();
            ArrayList<PtsTalkUserNoticeBean> resultArray = new ArrayList<>();
            Collections.addAll(resultArray, beans);
            return resultArray;
        }

        return null;
    }

    /**
     * Fetches the talk posts the account liked, identified by the encrypted email.
     */
    private ArrayList<PtsTalkBean> getTalkInterestList() {
        Packet packet = null;

        TalkRequest mTalkRequest = null;
        try {
            mTalkRequest = new TalkRequest();
            mTalkRequest.getParams.put("req", "request_mylike_list");
            mTalkRequest.getParams.put("encode", "1");
            AES256Util aesUtil = new AES256Util();
            mTalkRequest.getParams.put("email", aesUtil.aesEncode((String) Pref.load(getContext(), "login_account")));

            packet = PTSSession.sendPacket("http://service.example/pts_etc/talk_server", new Packet(mTalkRequest));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (packet != null) {
            PtsTalkBean[] beans = (PtsTalkBean[]) packet.getData();
            ArrayList<PtsTalkBean> resultArray = new ArrayList<>();
            Collections.addAll(resultArray, beans);
            return resultArray;
        }

        return null;
    }

    /**
     * Fetches the talk posts the account wrote, identified the same way as the liked list.
     */
    private ArrayList<PtsTalkBean> getTalkMyWriteList() {
        Packet packet = null;

        TalkRequest mTalkRequest = null;
        try {
            mTalkRequest = new TalkRequest();
            mTalkRequest.getParams.put("req", "request_mytalk_list");
            mTalkRequest.getParams.put("encode", "1");
            AES256Util aesUtil = new AES256Util();
            mTalkRequest.getParams.put("email", aesUtil.aesEncode((String) Pref.load(getContext(), "login_account")));

            packet = PTSSession.sendPacket("http://service.example/pts_etc/talk_server", new Packet(mTalkRequest));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (packet != null) {
            PtsTalkBean[] beans = (PtsTalkBean[]) packet.getData();
            ArrayList<PtsTalkBean> resultArray = new ArrayList<>();
            Collections.addAll(resultArray, beans);
            return resultArray;
        }

        return null;
    }

    /**
     * Fetches replies for the talk_idx in the Bundle, with the same narrow
     * NetworkUnstableException catch as getStikerList.
     */
    private ArrayList<PtsTalkReplyBean> getTalkDetailItem() {
        Packet packet = null;

        TalkRequest mTalkRequest = null;
        try {
            mTalkRequest = new TalkRequest();
            mTalkRequest.getParams.put("req", "request_talk_reply_list");
            mTalkRequest.getParams.put("talk_idx", mBundle.getString("talk_idx"));

            packet = PTSSession.sendPacket("http://service.example/pts_etc/talk_server", new Packet(mTalkRequest));
        } catch (NetworkUnstableException e) {
            e.printStackTrace();
        }

        if (packet != null) {
            PtsTalkReplyBean[] beans = (PtsTalkReplyBean[]) packet.getData();
            ArrayList<PtsTalkReplyBean> resultArray = new ArrayList<>();
            Collections.addAll(resultArray, beans);
            return resultArray;
        }

        return null;
    }

    private ArrayList<PtsTalkBean> getTalkMainList() {
        Packet packet = null;

        TalkRequest mTalkRequest = null;
        try {
            // A null id from AccountManager.getId selects the anonymous list. Any other value
            // selects the personalized list, which adds the encrypted email and the Firebase
            // instance token.
            String userIdx = AccountManager.getId(getContext());
            mTalkRequest = new TalkRequest();
            if (userIdx == null) {
                mTalkRequest.getParams.put("req", "request_talk_list");
            } else {
                mTalkRequest.getParams.put("req", "request_talk_individual_list");

                mTalkRequest.getParams.put("encode", "1");
                AES256Util aesUtil = new AES256Util();
                mTalkRequest.getParams.put("email", aesUtil.aesEncode((String) Pref.load(getContext(), "login_account")));
                mTalkRequest.getParams.put("gcmid", FirebaseInstanceId.getInstance().getToken());
            }

            // Paging offset. With a Bundle, the caller's startRow is sent, or null if the key is
            // absent; without a Bundle, the first page "0" is requested.
            if (mBundle != null) {
                String startRow = mBundle.getString("startRow");
                mTalkRequest.getParams.put("startRow", startRow);
            } else {
                mTalkRequest.getParams.put("startRow", "0");
            }

            packet = PTSSession.sendPacket("http://service.example/pts_etc/talk_server", new Packet(mTalkRequest));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (packet != null) {
            // The array is converted to an ArrayList so callers can append later pages to it.
            PtsTalkBean[] beans = (PtsTalkBean[]) packet.getData();
            ArrayList<PtsTalkBean> resultArray = new ArrayList<>();
            Collections.addAll(resultArray, beans);
            return resultArray;
        }

        return null;
    }


    /**
     * Asks the main server for the one collection list named by req, for example
     * req_collection_list_bg for 1310. Returns the array, or null on failure.
     */
    public CollectionItem[] getCollectionItems(String req) {
        mReq = new Request("main");
        mReq.params.put("req", req);
        try {
            Packet packet = PTSSession.sendPacket("http://service.example:201/pts/server", new Packet(mReq));
            if (packet != null) {
                return (CollectionItem[]) packet.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads more themes for the group index held in mServerType, along with the current user id
     * taken from mContext.
     */
    public ThemeItem[] getThemeItemsFromGroupId() {
        mReq = new Request("main");
        mReq.params.put("req", "req_theme_list_more");
        mReq.params.put("group_idx", mServerType);
        mReq.params.put("user_idx", AccountManager.getUserId(mContext));
        try {
            Packet packet = PTSSession.sendPacket("http://service.example:201/pts/server", new Packet(mReq));
            if (packet != null) {
                return (ThemeItem[]) packet.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the request with the serverType argument but resolves the URL from mServerType.
     * loadInBackground passes mServerType, so both name the same server.
     */
    public CategoryItem[] onLoaderCategoryTheme(String serverType) {
        mReq = new Request(serverType);
        mReq.params.put("req", "category_list");
        try {
            Packet packet = PTSSession.sendPacket(ServerList.getUrlByServerType(mServerType), new Packet(mReq));
            if (packet != null) {
                mCategoryItems = (CategoryItem[]) packet.getData();
                return mCategoryItems;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Both the request name and the URL come from mServerType. The result is cached in
     * mRecommendList.
     */
    public ThemeRecommendList onLoaderRecommendTheme(String serverType) {
        mReq = new Request(mServerType);
        mReq.params.put("req", "recommend_list");
        try {
            Packet packet = PTSSession.sendPacket(ServerList.getUrlByServerType(mServerType), new Packet(mReq));
            if (packet != null) {
                mRecommendList = (ThemeRecommendList) packet.getData();
                return mRecommendList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the recent themes for the current user, identified by the AccountManager user id.
     */
    public ThemeItem[] onLoaderRecentTheme(String serverType) {
        mReq = new Request(mServerType);
        mReq.params.put("req", "item_list_recent");
        mReq.params.put("user_id", AccountManager.getUserId(getContext()));
        try {
            Packet packet = PTSSession.sendPacket(ServerList.getUrlByServerType(mServerType), new Packet(mReq));
            if (packet != null) {
                mThemeItems = (ThemeItem[]) packet.getData();
                return mThemeItems;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the popular themes for the current user, using the same request shape as the recent
     * list.
     */
    public ThemeItem[] onLoaderPopularityTheme(String serverType) {
        mReq = new Request(mServerType);
        mReq.params.put("req", "item_list_pop");
        mReq.params.put("user_id", AccountManager.getUserId(getContext()));
        try {
            Packet packet = PTSSession.sendPacket(ServerList.getUrlByServerType(mServerType), new Packet(mReq));
            if (packet != null) {
                mThemeItems = (ThemeItem[]) packet.getData();
                return mThemeItems;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The themeId and userId arguments are sent as given, while the URL comes from mServerType.
     */
    public ThemeDetailInfo onLoaderDetailTheme(String serverType, String themeId, String userId) {
        mReq = new Request(serverType);
        mReq.params.put("req", "item_detail_info");
        mReq.params.put("id", themeId);
        mReq.params.put("user_id", userId);
        try {
            Packet packet = PTSSession.sendPacket(ServerList.getUrlByServerType(mServerType), new Packet(mReq));
            if (packet != null) {
                mThemeDetailInfo = (ThemeDetailInfo) packet.getData();
                return mThemeDetailInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The request is always named "pack" while the URL follows mServerType. The themeId
     * constructor sets mServerType to "pack" as well, so both match.
     */
    public ThemeDetailInfo onLoaderFullPackageDetailTheme(String serverType, String themeId) {
        mReq = new Request("pack");
        try {
            mReq.params.put("req", "item_pack_detail_info");
            mReq.params.put("id", themeId);

            Packet packet = PTSSession.sendPacket(ServerList.getUrlByServerType(mServerType), new Packet(mReq));
            if (packet != null) {
                mThemeDetailInfo = (ThemeDetailInfo) packet.getData();
                return mThemeDetailInfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches a combined item list and category menu, returned as a ThemeSimpleList.
     */
    public ThemeSimpleList onLoaderThemeSimpleList(String serverType) {
        mReq = new Request(serverType);
        try {
            mReq.params.put("req", "item_list_and_category_menu");

            Packet packet = PTSSession.sendPacket(ServerList.getUrlByServerType(mServerType), new Packet(mReq));
            if (packet != null) {
                return (ThemeSimpleList) packet.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike most helpers, this one resolves the URL from its own serverType argument. item must
     * be non-null because its categoryId is read before the try.
     */
    public ThemeItem[] onLoaderRecommendAddMoreList(RecommendItem item, String serverType) {
        mReq = new Request(serverType);
        mReq.params.put("req", "item_list_category");
        mReq.params.put("categoryId", String.valueOf(item.categoryId));
        try {
            Packet packet = PTSSession.sendPacket(ServerList.getUrlByServerType(serverType), new Packet(mReq));
            if (packet != null) {
                mThemeItems = (ThemeItem[]) packet.getData();
                return mThemeItems;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * item.id is read before the try, so a null CategoryItem throws out of loadInBackground rather
     * than returning null.
     */
    public ThemeItem[] onLoaderCategoryDetail(String serverType, CategoryItem item, String req) {
        mReq = new Request(serverType);
        mReq.params.put("categoryId", String.valueOf(item.id));
        mReq.params.put("req", req);
        try {
            Packet packet = PTSSession.sendPacket(ServerList.getUrlByServerType(mServerType), new Packet(mReq));
            if (packet != null) {
                mThemeItems = (ThemeItem[]) packet.getData();
                return mThemeItems;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A generic theme list: columnName is sent as the req value, and the URL comes from the
     * serverType argument.
     */
    public ThemeItem[] onLoaderThemeRequest(String serverType, String columnName) {
        mReq = new Request(serverType);
        mReq.params.put("req", columnName);
        try {
            Packet packet = PTSSession.sendPacket(ServerList.getUrlByServerType(serverType), new Packet(mReq));
            if (packet != null) {
                mThemeItems = (ThemeItem[]) packet.getData();
                return mThemeItems;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The shop helpers below all post to the same case-shop endpoint with a Request named by the
     * literal SERVER_TYPE. This one always sends req_phone_info_new.
     */
    public PhoneItem[] onPhoneItemRequest(String type) {
        mReq = new Request("SERVER_TYPE");
        mReq.params.put("req", "req_phone_info_new");
        try {
            Packet packet = PTSSession.sendPacket("http://service.example:705/Pts_Case/server", new Packet(mReq));
            if (packet != null) {
                return (PhoneItem[]) packet.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the case catalog from the shop endpoint as a CaseItem array.
     */
    public CaseItem[] onCaseItemRequest() {
        mReq = new Request("SERVER_TYPE");
        mReq.params.put("req", "req_case_info_new");
        try {
            Packet packet = PTSSession.sendPacket("http://service.example:705/Pts_Case/server", new Packet(mReq));
            if (packet != null) {
                return (CaseItem[]) packet.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the most recent delivery address, keyed by the device id rather than a user id.
     */
    public OrderItem onRecentAddressInfo() {
        mReq = new Request("SERVER_TYPE");
        mReq.params.put("req", "req_delivery_info");
        mReq.params.put("device_id", AdvertisingHelper.getDeviceID(mContext));
        try {
            Packet packet = PTSSession.sendPacket("http://service.example:705/Pts_Case/server", new Packet(mReq));
            if (packet != null) {
                return (OrderItem) packet.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public CouponItem[] onCouponList() {
        mReq = new Request("SERVER_TYPE");
        mReq.params.put("req", "req_coupon_info");
        // vipyn is Y during the VIP service time reported by VipHelper and N otherwise.
        if (VipHelper.isVipServiceTime(mContext)) {
            mReq.params.put("vipyn", "Y");
        } else {
            mReq.params.put("vipyn", "N");
        }
        try {
            Packet packet = PTSSession.sendPacket("http://service.example:705/Pts_Case/server", new Packet(mReq));
            if (packet != null) {
                return (CouponItem[]) packet.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A non-member lookup by orderer name, phone and order number, sent with memberyn N. Among the
     * order lookups, only this one uses HTTPS.
     */
    public OrderItem getNonMemberOrderCheck() {
        mReq = new Request("SERVER_TYPE");
        mReq.params.put("req", "req_order_tracking");
        mReq.params.put("orduser_nm", mHashMap.get("orduser_nm"));
        mReq.params.put("orduser_hp", mHashMap.get("orduser_hp"));
        mReq.params.put("order_num", mHashMap.get("order_num"));
        mReq.params.put("memberyn", "N");
        try {
            Packet packet = PTSSession.sendPacket("https://service.example:705/Pts_Case/server", new Packet(mReq));
            if (packet != null) {
                return (OrderItem) packet.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A member lookup of a single order by number, sent with memberyn YInfo. No user id is sent.
     */
    public OrderItem getMemberOrderCheck() {
        mReq = new Request("SERVER_TYPE");
        mReq.params.put("req", "req_order_tracking");
        mReq.params.put("memberyn", "YInfo");
        mReq.params.put("order_num", mHashMap.get("order_num"));
        try {
            Packet packet = PTSSession.sendPacket("http://service.example:705/Pts_Case/server", new Packet(mReq));
            if (packet != null) {
                return (OrderItem) packet.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches all orders for user_id, sent with memberyn Y, and returns them as an array instead
     * of a single OrderItem.
     */
    public OrderItem[] getMemberOrderListCheck() {
        mReq = new Request("SERVER_TYPE");
        mReq.params.put("req", "req_order_tracking");
        mReq.params.put("user_id", mHashMap.get("user_id"));
        mReq.params.put("memberyn", "Y");
        try {
            Packet packet = PTSSession.sendPacket("http://service.example:705/Pts_Case/server", new Packet(mReq));
            if (packet != null) {
                return (OrderItem[]) packet.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
