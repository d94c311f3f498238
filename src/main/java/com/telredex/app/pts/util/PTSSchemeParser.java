/*
 * Turns "pts" scheme links into app navigation: each public entry point checks the scheme without
 * regard to case, reads the host and hands the link to a host-specific handler. Each handler pulls
 * its query parameters, reports any "tracking" parameter through checkTracking, then opens an
 * activity or pushes a fragment. There are two entry families: one driven from a BaseActivity,
 * which covers fewer hosts, and one driven from a BaseFragment; most handlers come as a matching
 * pair for the two. An event variant of the fragment entry differs only for the activity host,
 * where it forwards two extra strings. createLink builds links in the same shape, and
 * Get_ServerType_name turns a serverType into a display title; everything is static and no state
 * is kept between calls.
 */
package com.telredex.app.pts.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.cocos.vs.platform.CKGameSDK;
import com.cocos.vs.platform.CocosConfig;
import com.telredex.app.iad.IadMainActivity;
import com.telredex.app.kakaobulider.view.ThemeDetailActivity;
import com.telredex.app.pts.iconpack.EmoticonStorage;
import com.telredex.app.pts.main.BaseActivity;
import com.telredex.app.pts.main.BaseFragment;
import com.telredex.app.pts.main.DefaultFragmentActivity;
import com.telredex.app.pts.main.PhoneThemeShopMainActivity_new;
import com.telredex.app.pts.main.activity.CommonDetailActivity_new;
import com.telredex.app.pts.main.activity.PackageDetailActivity;
import com.telredex.app.pts.main.activity.Voucher_list_Activity;
import com.telredex.app.pts.main.fragment.CategoryDetaileFragment;
import com.telredex.app.pts.main.fragment.CollectionsFragment;
import com.telredex.app.pts.main.fragment.CommonBrowserFragment;
import com.telredex.app.pts.main.fragment.EventDescriptionFragment;
import com.telredex.app.pts.main.fragment.MainFragmentManager;
import com.telredex.app.pts.main.fragment.ThemeSearchFragment;
import com.telredex.app.pts.main.fragment_new.CommonThemeMainFragment_new;
import com.telredex.app.pts.main.fragment_new.Info_fragment;
import com.telredex.app.pts.main.fragment_new.Make_fragment;
import com.telredex.app.pts.main.fragment_new.Play_fragment;
import com.telredex.app.pts.main.fragment_new.SearchResultFragment;
import com.telredex.app.pts.main.store.PhoneCaseDetailActivity;
import com.telredex.app.pts.main.wallpaper.activity.GIFDetailActivity;
import com.telredex.app.pts.main.wallpaper.activity.WallPaperDetailActivity_new;
import com.telredex.app.pts.talktalktalk.TalkDetailFragment;
import com.telredex.app.pts.talktalktalk.TalkFragment;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.packet.pts.AdminTalkBean;
import com.telredex.packet.pts.ThemeItem;

import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Map;

/**Scheme 형식
 * pts://theme?serverType=xxx
 * pts://theme?serverType=bg
 * pts://detail?serverType=xxx&themeId=xxx
 * pts://browse?url=http://.....
 * pts://activity?clsName=xxx.xxx.xx.xx
 * pts://iad?tabPosition=0
 * 
 * serverType=bg : 배경화면
 *
 *pts://activity?clsName=xxx&needLogin=true
 *pts://collection?serverType=xxxxx
 */
public class PTSSchemeParser {
	/**
	 * Host names are matched against uri.getHost() with equals, so they are case-sensitive even
	 * though the scheme check ignores case.
	 */
	public static final String HOST_ACTIVITY	= "activity";
	public static final String HOST_ADDMORE		= "addmore";
	public static final String HOST_DETAIL		= "detail";
	public static final String HOST_IAD		= "iad";
	public static final String HOST_THEME		= "theme";
	public static final String HOST_BROWSE		= "browse";
	public static final String HOST_TAB		= "tab";//pts://tab?screen=ptstalk	
	public static final String HOST_FRAGMENT	= "fragment";//pts://fragment?clsName=com.telredex.app.pts.talktalktalk.TalkFragment
	public static final String HOST_HOME_COLLECTION = "home_collection";
	public static final String HOST_NOTI_ALARM = "notialarm";
	public static final String HOST_CATEGORY = "category";//pts://category?serverType=fb_cover&categoryId=100
	public static final String HOST_COLLECTION = "collection";//pts://collection?serverType=fb_cover
	public static final String HOST_THEME_PACKAGE = "package";
	public static final String HOST_SEARCH		= "search";
	public static final String HOST_MEMBERSHIP		= "membership";
	public static final String HOST_MENU = "menu";
	public static final String HOST_TAG		= "tag";
	public static final String HOST_EVENT		= "event";//pts://event?title=TITLE&content=CONTENT
	public static final String HOST_LIST		= "list";//pts://list?serverType=dodol_launcher&filter=2
	public static final String HOST_WEBTOON = "webtoon";
	public static final String HOST_TALK = "talk"; //pts://talk?talk_idx=1701
	public static final String HOST_GAME = "game"; //pts://game
	
	/**
	 * scheme 형식이 맞고, host 가 있는지 체크 한다.
	 */
	public static boolean parseAndRunCheck(Context context, Uri uri){
		// Runs nothing: it answers true for any "pts" link that has a host, whether or not the
		// host is one of the constants above.
		boolean ret = false;
		if(!("pts").equalsIgnoreCase(uri.getScheme())){
			return false;
		}
		String host = uri.getHost();
		if(host != null){
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Only browse, detail, theme, activity, iad, fragment, webtoon, collection, notialarm and game
	 * are handled from an activity; other hosts such as tab or category open nothing here.
	 */
	public static boolean parseAndRunFromActivity(BaseActivity ctx, Uri uri){
		boolean ret = false;
		if(!("pts").equalsIgnoreCase(uri.getScheme())){
			return false;
		}
		String host = uri.getHost();
		if(host != null){
			if(HOST_BROWSE.equals(host)){
				handleBrowser(ctx, uri);
			}else if(HOST_DETAIL.equals(host)){
				handleThemeDetail(ctx, uri);
			}else if(HOST_THEME.equals(host)){
				handleTheme(ctx, uri);
			}else if(HOST_ACTIVITY.equals(host)){
				handleActivity(ctx, uri);
			}else if(HOST_IAD.equals(host)){
				handleIAd(ctx, uri);
			}else if(HOST_FRAGMENT.equals(host)){
				handleFragment(ctx, uri);
			}else if(HOST_WEBTOON.equals(host)){
				handleWebtoon(ctx, uri);
			}else if(HOST_COLLECTION.equals(host)){
				handleCollection(ctx, uri);
			}else if(HOST_NOTI_ALARM.equals(host)){
				
				handleNotiAlarm(ctx, uri);
			}else if (HOST_GAME.equals(host)){
				handleGame(ctx,uri);
			}
			// Set for every non-null host, including unmatched ones, so true means "a pts link
			// with a host" rather than "a screen was opened".
			ret = true;
		}
		return ret;
	}
	
	
	public static boolean isAddMoreUrl(Uri uri){
		if(!("pts").equalsIgnoreCase(uri.getScheme())){
			return false;
		}
		// A non-pts link gives false even when its host is "addmore".
		return HOST_ADDMORE.equals(uri.getHost());
	}

	/**
	 * pts scheme 의 host 에 맞는 화면을 연다.
	 */
	public static boolean parseAndRun(BaseFragment fr, Uri uri, boolean checkCategory){
		boolean ret = false;
		if(!("pts").equalsIgnoreCase(uri.getScheme())){
			return false;
		}
		String host = uri.getHost();
		if(host != null){
			if(HOST_BROWSE.equals(host)){
				handleBrowser(fr, uri);
			}else if(HOST_DETAIL.equals(host)){
				handleThemeDetail(fr, uri);
			}else if(HOST_THEME_PACKAGE.equals(host)){
				handleThemePackageLink(fr, uri);
			}else if(HOST_THEME.equals(host)){
				handleTheme(fr, uri, checkCategory);
			}else if(HOST_ACTIVITY.equals(host)){
				// The hosting activity is passed as the Context, so the target activity is started
				// from it and not from the fragment.
				handleActivity(fr, fr.getActivity(), uri);
			}else if(HOST_IAD.equals(host)){
				handleIAd(fr, uri);
			}else if(HOST_CATEGORY.equals(host)){
				handleThemeCategory(fr, uri);
			}else if(HOST_FRAGMENT.equals(host)){
				handleFragment(fr, uri);
			}else if(HOST_MENU.equals(host)){
				handleMenu(fr, uri);
			}else if(HOST_WEBTOON.equals(host)){
				handleWebtoon(fr, uri);
			}else if(HOST_COLLECTION.equals(host)){
				handleCollection(fr, uri);
			}else if(HOST_TALK.equals(host)){
				handleTalk(fr,uri);
			}else if(HOST_NOTI_ALARM.equals(host)){
				handleNotiAlarm(fr, uri);
			}else if(HOST_SEARCH.equals(host)){
				handleThemeSearch(fr, uri);
			}else if(HOST_HOME_COLLECTION.equals(host)){
				handleHomeCollection(fr, uri);
			}else if(HOST_TAG.equals(host)){
				handleTag(fr, uri);
			}else if(HOST_MEMBERSHIP.equals(host)){
				handleMembership(fr, uri);
			}else if(HOST_TAB.equals(host)){
				handleTab(fr, uri);
			}else if(HOST_LIST.equals(host)){
				handleList(fr, uri);
			}else if(HOST_EVENT.equals(host)){
				handleEvent(fr, uri);
			}else if (HOST_GAME.equals(host)){
				handleGame(fr,uri);
			}
			// As in the activity entry, true is returned for any non-null host, matched or not.
			ret = true;
		}
		return ret;
	}

	/**
	 * Matches parseAndRun host for host, except that the activity host goes to
	 * handleActivity_event so contestUrl and eventType reach the started activity.
	 */
	public static boolean parseAndRun_Event(BaseFragment fr, Uri uri, boolean checkCategory,String contestUrl,String eventType){
		boolean ret = false;
		if(!("pts").equalsIgnoreCase(uri.getScheme())){
			return false;
		}
		String host = uri.getHost();
		if(host != null){
			if(HOST_BROWSE.equals(host)){
				handleBrowser(fr, uri);
			}else if(HOST_DETAIL.equals(host)){
				handleThemeDetail(fr, uri);
			}else if(HOST_THEME_PACKAGE.equals(host)){
				handleThemePackageLink(fr, uri);
			}else if(HOST_THEME.equals(host)){
				handleTheme(fr, uri, checkCategory);
			}else if(HOST_ACTIVITY.equals(host)){
				handleActivity_event(fr, fr.getActivity(), uri,contestUrl,eventType);
			}else if(HOST_IAD.equals(host)){
				handleIAd(fr, uri);
			}else if(HOST_CATEGORY.equals(host)){
				handleThemeCategory(fr, uri);
			}else if(HOST_FRAGMENT.equals(host)){
				handleFragment(fr, uri);
			}else if(HOST_MENU.equals(host)){
				handleMenu(fr, uri);
			}else if(HOST_WEBTOON.equals(host)){
				handleWebtoon(fr, uri);
			}else if(HOST_COLLECTION.equals(host)){
				handleCollection(fr, uri);
			}else if(HOST_TALK.equals(host)){
				handleTalk(fr,uri);
			}else if(HOST_NOTI_ALARM.equals(host)){
				handleNotiAlarm(fr, uri);
			}else if(HOST_SEARCH.equals(host)){
				handleThemeSearch(fr, uri);
			}else if(HOST_HOME_COLLECTION.equals(host)){
				handleHomeCollection(fr, uri);
			}else if(HOST_TAG.equals(host)){
				handleTag(fr, uri);
			}else if(HOST_MEMBERSHIP.equals(host)){
				handleMembership(fr, uri);
			}else if(HOST_TAB.equals(host)){
				handleTab(fr, uri);
			}else if(HOST_LIST.equals(host)){
				handleList(fr, uri);
			}else if(HOST_EVENT.equals(host)){
				handleEvent(fr, uri);
			}else if (HOST_GAME.equals(host)){
				handleGame(fr,uri);
			}
			ret = true;
		}
		return ret;
	}


	public static boolean parseAndRun(BaseFragment fr, Uri uri){
		// checkCategory defaults to false, so a theme link that carries a categoryId opens the
		// theme list with that category instead of the category detail screen.
		return parseAndRun(fr, uri, false);
	}

	public static boolean parseAndRun_Event(BaseFragment fr, Uri uri,String contestUrl,String eventType){
		return parseAndRun_Event(fr, uri, false, contestUrl,eventType);
	}

	/**
	 * The first argument becomes the host, not a query value; keys and values are appended as
	 * given, with no URL encoding, in the map's iteration order.
	 */
	public static String createLink(String serverType, Map<String, String> queryStringMap){
		StringBuilder sb = new StringBuilder();
		sb.append("pts://");
		sb.append(serverType);
		sb.append("?");
		
		Iterator<String> iter = queryStringMap.keySet().iterator();
		String key;
		while(iter.hasNext()){
			key = iter.next();
			sb.append(key);
			sb.append("=");
			sb.append(queryStringMap.get(key));
			sb.append("&");
		}
		//마지막 & 자른다.
		sb.deleteCharAt(sb.length() - 1);
		
		return sb.toString();
	}

	/**
	 * Builds an AdminTalkBean with a fixed category name and icon plus the link's title and
	 * content, and opens EventDescriptionFragment with it under "admin_talk_bean"; a missing
	 * parameter is stored as null.
	 */
	private static void handleEvent(BaseFragment fr, Uri uri) {

		String event_Title = uri.getQueryParameter("title");
		String event_Content = uri.getQueryParameter("content");

		AdminTalkBean bean = new AdminTalkBean();
		bean.setcategoryName("이벤트");
		bean.seticonUrl("http://app.example:602/nbb_img/20160427_104621_event_notice_event.png");
		bean.setTitle(event_Title);
		bean.setContent(event_Content);

		Bundle bundle = new Bundle();
		bundle.putParcelable("admin_talk_bean", bean);
		fr.startFragment(EventDescriptionFragment.class,bundle);
	}


	/**
	 * The title comes from Get_ServerType_name, which calls equals on serverType, so the link must
	 * carry serverType.
	 */
	private static void handleList(BaseFragment fr, Uri uri) {
		String serverType = uri.getQueryParameter("serverType");
		String filter = uri.getQueryParameter("filter");

		Bundle bundle = new Bundle();
		bundle.putString("SERVER_TYPE", serverType);
		bundle.putString("TITLE",Get_ServerType_name(serverType));



		if( filter != null ) {
			// Integer.valueOf throws NumberFormatException for a non-numeric filter, and nothing
			// in this method catches it.
			bundle.putInt("FILTER", Integer.valueOf(filter));
		}

		fr.startFragment(CommonThemeMainFragment_new.class,bundle);



	}

	/**
	 * Recognised screens are mypage, playzone, ptstalk and make; any other value opens nothing,
	 * and the screen parameter must be present because equals is called on it.
	 */
	private static void handleTab(BaseFragment fr, Uri uri) {
		String screen = uri.getQueryParameter("screen");

		if(screen.equals("mypage")){
			fr.startFragment(Info_fragment.class, null);
		}else if(screen.equals("playzone")){
			fr.startFragment(Play_fragment.class, null);
		}else if(screen.equals("ptstalk")){
			fr.startFragment(TalkFragment.class, null);
		}else if(screen.equals("make")){
			fr.startFragment(Make_fragment.class, null);
		}

		// The bottom bar is refreshed after the fragment switch, and only when the host activity
		// is the main shop activity; for an unknown screen it is refreshed anyway.
		if(fr.getActivity() instanceof PhoneThemeShopMainActivity_new){
			((PhoneThemeShopMainActivity_new)fr.getActivity()).set_bottom();
		}
	}

	private static void handleNotiAlarm(BaseFragment fr, Uri uri) {
		checkTracking(fr.getContext(), uri);
	}

	private static void handleTalk(BaseFragment fr, Uri uri){
		// The index stays a string and may be null; TalkDetailFragment receives it as is.
		String talkIdx = uri.getQueryParameter("talk_idx");

		Bundle bundle = new Bundle();
		bundle.putString("talk_idx", talkIdx);
		fr.startFragment(TalkDetailFragment.class, bundle);
	}

	private static void handleThemeCategory(BaseFragment fr, Uri uri) {
		// Unlike most handlers, this one reports no tracking itself; when reached through
		// handleTheme, the tracking was already sent there.
		Bundle bundle = new Bundle();
		String serverType = uri.getQueryParameter("serverType");
		String categoryId = uri.getQueryParameter("categoryId");
		bundle.putString("SERVER_TYPE", serverType);
		bundle.putString("categoryId", categoryId);
		fr.startFragment(CategoryDetaileFragment.class, bundle);
	}

	private static void handleTag(BaseFragment fr, Uri uri) {
		checkTracking(fr.getContext(), uri);

		String keyword = uri.getQueryParameter("keyword");
		Bundle bundle = new Bundle();
		bundle.putString("KEYWORD", keyword);
		fr.startFragment(SearchResultFragment.class, bundle);
	}

	private static void handleMembership(BaseFragment fr, Uri uri) {
		checkTracking(fr.getContext(), uri);

		// A null "login_account" in Pref counts as logged out; a toast is shown and no screen
		// opens.
		String id = (String)Pref.load(fr.getActivity(), "login_account");

		if( id == null ){

			Toast.makeText(fr.getActivity(), "로그인 하신뒤에 다시 url을 눌러주세요", Toast.LENGTH_SHORT).show();

		}else {
			// inviteCode may be null; it is put into the intent as is.
			String inviteCode = uri.getQueryParameter("inviteCode");
			Intent intent = new Intent(fr.getActivity(), Voucher_list_Activity.class);
			intent.putExtra("INVITECODE", inviteCode);
			fr.getActivity().startActivity(intent);
		}
	}

	private static void handleHomeCollection(BaseFragment fr, Uri uri) {
		checkTracking(fr.getContext(), uri);

		String serverType = uri.getQueryParameter("serverType");
		String groupIdx = uri.getQueryParameter("groupIdx");
		String keyword = uri.getQueryParameter("keyword");

		Bundle bundle = new Bundle();
		bundle.putString("SERVER_TYPE", serverType);
		bundle.putString("GROUP_IDEX", groupIdx);
		bundle.putString("KEYWORD", keyword);
		// The fixed click type 102 and the key spelled "GROUP_IDEX" are read by
		// ThemeSearchFragment, so both must stay as written.
		bundle.putInt("COLLECTION_CLICK_TYPE", 102);

		fr.startFragment(ThemeSearchFragment.class, bundle);
	}

	private static void handleThemeSearch(BaseFragment fr, Uri uri) {
		checkTracking(fr.getContext(), uri);

		String serverType = uri.getQueryParameter("serverType");
		String collection_idx = uri.getQueryParameter("collection_idx");

		Bundle bundle = new Bundle();
		bundle.putString("SERVER_TYPE", serverType);
		bundle.putString("COLLECTION_IDX", collection_idx);
		// The flag key is spelled "SERACH"; CollectionsFragment looks it up under that exact
		// spelling.
		bundle.putBoolean("SERACH", true);
		fr.startFragment(CollectionsFragment.class, bundle);
	}

	/**
	 * Activity-side detail routing: bg, bg_maker, ktp and fb_cover go to the wallpaper screen,
	 * gif_wallpaper to the GIF screen, pack to the package screen, diy_case to the phone case
	 * screen and anything else to the common detail screen.
	 */
	private static void handleThemeDetail(BaseActivity ctx, Uri uri){
		String serverType = uri.getQueryParameter("serverType");
		String themeId = uri.getQueryParameter("themeId");
		
		ThemeItem themeItem = new ThemeItem();
		// themeId must be a decimal integer; parseInt throws on null or text, and here that
		// happens before checkTracking, so a bad id sends no tracking.
		themeItem.id = Integer.parseInt(themeId);
		themeItem.serverType = serverType;
		
		checkTracking(ctx, uri);

		if ("bg".equals(serverType) || "bg_maker".equals(serverType) || "ktp".equals(serverType) || "fb_cover".equals(serverType)) {
			Intent i = new Intent(ctx, WallPaperDetailActivity_new.class);
			i.putExtra("SERVER_TYPE", serverType);
			i.putExtra("THEME_ITEM", themeItem);
			ctx.startActivity(i);
		} else if ("gif_wallpaper".equals(serverType)) {
			Intent i = new Intent(ctx, GIFDetailActivity.class);
			i.putExtra("SERVER_TYPE", serverType);
			i.putExtra("THEME_ITEM", themeItem);
			ctx.startActivity(i);
		}else if("pack".equals(serverType)){
			Intent i = new Intent(ctx, PackageDetailActivity.class);
			i.putExtra("SERVER_TYPE", serverType);
			// The package screen reads the item under "themeItem", while every other screen reads
			// "THEME_ITEM".
			i.putExtra("themeItem", themeItem);
			ctx.startActivity(i);
		}else if("diy_case".equals(serverType)){
			Intent i = new Intent(ctx, PhoneCaseDetailActivity.class);
			i.putExtra("SERVER_TYPE", serverType);
			i.putExtra("THEME_ITEM", themeItem);
			ctx.startActivity(i);
		}else{
			Intent i = new Intent(ctx, CommonDetailActivity_new.class);
			i.putExtra("SERVER_TYPE", serverType);
			i.putExtra("THEME_ITEM", themeItem);
			ctx.startActivity(i);
		}
	}
	/**
	 * Same routing as the activity version plus "ktuser"; tracking is sent before themeId is
	 * parsed, so it goes out even when parsing then throws.
	 */
	private static void handleThemeDetail(BaseFragment fr, Uri uri){
		String serverType = uri.getQueryParameter("serverType");
		String themeId = uri.getQueryParameter("themeId");
		
		checkTracking(fr.getContext(), uri);
		
		ThemeItem themeItem = new ThemeItem();
		themeItem.id = Integer.parseInt(themeId);
		themeItem.serverType = serverType;

		if ("bg".equals(serverType) || "bg_maker".equals(serverType) || "ktp".equals(serverType) || "fb_cover".equals(serverType)) {
			Intent i = new Intent(fr.getActivity(), WallPaperDetailActivity_new.class);
			i.putExtra("SERVER_TYPE", serverType);
			i.putExtra("THEME_ITEM", themeItem);
			fr.startActivity(i);
		}
		else if ("gif_wallpaper".equals(serverType)) {
			Intent i = new Intent(fr.getActivity(), GIFDetailActivity.class);
			i.putExtra("SERVER_TYPE", serverType);
			i.putExtra("THEME_ITEM", themeItem);
			fr.startActivity(i);
		}
		else if("pack".equals(serverType)){
			Intent i = new Intent(fr.getActivity(), PackageDetailActivity.class);
			i.putExtra("SERVER_TYPE", serverType);
			i.putExtra("themeItem", themeItem);
			fr.startActivity(i);
		}else if("diy_case".equals(serverType)){
			Intent i = new Intent(fr.getActivity(), PhoneCaseDetailActivity.class);
			i.putExtra("SERVER_TYPE", serverType);
			i.putExtra("THEME_ITEM", themeItem);
			fr.startActivity(i);
		}else if("ktuser".equals(serverType)){
			// The user-theme screen takes only the id, as a string: themeId=42 gives itemId "42",
			// and serverType is not passed.
			Intent i = new Intent(fr.getActivity(), ThemeDetailActivity.class);
			i.putExtra("itemId", themeItem.id + "");
			fr.startActivity(i);
		}else{
			Intent i = new Intent(fr.getActivity(), CommonDetailActivity_new.class);
			i.putExtra("SERVER_TYPE", serverType);
			i.putExtra("THEME_ITEM", themeItem);
			fr.startActivity(i);
		}
	}

	/**
	 * Opens the package screen from a bare numeric id under "themeId" instead of a ThemeItem; a
	 * non-numeric id throws NumberFormatException.
	 */
	private static void handleThemePackageLink(BaseFragment fr, Uri uri){
		String themeId = uri.getQueryParameter("themeId");

		checkTracking(fr.getContext(), uri);

		Intent i = new Intent(fr.getActivity(), PackageDetailActivity.class);
		int id = Integer.parseInt(themeId);
		i.putExtra("themeId", id);
		fr.startActivity(i);
	}

	/**
	 * Opens the theme list inside a new DefaultFragmentActivity, naming the fragment by class
	 * name; CATEGORYID is stored even when null, and no TITLE is set.
	 */
	private static void handleTheme(BaseActivity ctx, Uri uri){
		String serverType = uri.getQueryParameter("serverType");
		String filter = uri.getQueryParameter("filter");
		String categoryId = uri.getQueryParameter("categoryId");

		checkTracking(ctx, uri);

		Bundle bundle = new Bundle();
		bundle.putString("SERVER_TYPE", serverType);
		if(filter != null){
			bundle.putInt("FILTER", Integer.valueOf(filter));
		}
		bundle.putString("CATEGORYID", categoryId);
		// Whether the bottom bar is hidden is decided per serverType by MainFragmentManager and
		// passed to the list.
		bundle.putBoolean("HIDE_BOTTOM_LAYOUT", new MainFragmentManager().isHideBottomBar(serverType));

		Intent intent = new Intent(ctx, DefaultFragmentActivity.class);
		intent.putExtra("clsName", CommonThemeMainFragment_new.class.getName());
		intent.putExtra("bundle", bundle);
		ctx.startActivity(intent);
	}
	private static void handleTheme(BaseFragment fr, Uri uri, boolean checkCategory){
		String serverType = uri.getQueryParameter("serverType");
		String filter = uri.getQueryParameter("filter");
		String categoryId = uri.getQueryParameter("categoryId");
		// The title is worked out before the category branch, so serverType must be present even
		// when the link goes on to the category screen.
		String title = Get_ServerType_name(serverType);

		checkTracking(fr.getActivity(), uri);
		
		// Only when the caller asks for category checking and the link has a categoryId;
		// handleThemeCategory then reads the same uri, and tracking is not reported a second time.
		if(checkCategory && categoryId != null){
			handleThemeCategory(fr, uri);
			return;
		}

		Bundle bundle = new Bundle();
		bundle.putString("SERVER_TYPE", serverType);
		if(filter != null){
			bundle.putInt("FILTER", Integer.valueOf(filter));
		}
		if(categoryId != null) {
			bundle.putString("CATEGORYID", categoryId);
		}
		// The title is only set alongside a category; a plain theme list gets no TITLE.
		if( categoryId != null){
			bundle.putString("TITLE", title);
		}
		bundle.putBoolean("HIDE_BOTTOM_LAYOUT", new MainFragmentManager().isHideBottomBar(serverType));
		
		if("stamp_storage".equals(serverType)){
			// The sticker storage screen takes no arguments, so the prepared bundle is not used.
			fr.moveFragment(EmoticonStorage.class, null);
		}else{
			// moveFragment is tried first; if it throws, the list is pushed with startFragment,
			// and a second failure is only printed.
			try{
				fr.moveFragment(CommonThemeMainFragment_new.class, bundle);
			}catch(Exception e){
				e.printStackTrace();
				try{
					fr.startFragment(CommonThemeMainFragment_new.class, bundle);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Matches serverType exactly and case-sensitively; e.g. "dodol_launcher" gives the
	 * launcher/icon label, and any unlisted type falls through to the last label, while a null
	 * serverType throws NullPointerException.
	 */
	public static  String Get_ServerType_name(String servertType){
		String serverTypeName;
		if(servertType.equals("bg")) {
			serverTypeName = "배경화면";
		} else if(servertType.equals("kt30")) {
			serverTypeName = "카카오톡";
		} else if(servertType.equals("tag")) {
			serverTypeName = "태그";
		} else if(servertType.equals("dodol_launcher")) {
			serverTypeName = "런처/아이콘";
		} else if(servertType.equals("ptslocker")) {
			serverTypeName = "락커";
		} else if(servertType.equals("ptskeyboard")) {
			serverTypeName = "키보드";
		} else if(servertType.equals("sorimoa")) {
			serverTypeName = "벨소리";
		} else if(servertType.equals("pts_shop")) {
			serverTypeName = "OGQ샵";
		}else{
			serverTypeName = "기타";
		}

		return serverTypeName;
	}

	/**
	 * The target class is loaded by name with Class.forName; any failure, such as a missing or
	 * unknown clsName, is caught and only logged.
	 */
	private static void handleActivity(BaseActivity ctx, Uri uri){
		String clsName = uri.getQueryParameter("clsName");
		String needLogin = uri.getQueryParameter("needLogin");
		String tabPosition = uri.getQueryParameter("tabPosition");
		String categoryId = uri.getQueryParameter("categoryId");

		checkTracking(ctx, uri);

		boolean needLoginBoolean = false;
		if(needLogin != null){
			// Boolean.valueOf is true only for "true" in any case; every other value means no
			// login is required.
			needLoginBoolean = Boolean.valueOf(needLogin);
		}
		try{
			if(needLoginBoolean){
				//로그인 된 상태가 아닐때 처리..
				if((String)Pref.load(ctx, "login_type") == null){
					AccountManager am = new AccountManager();
					am.showLoginSelector(ctx, 101);
				}else{
					// On the logged-in path the target starts without tabPosition or categoryId,
					// even if the link has them.
					ctx.startActivity(new Intent(ctx, Class.forName(clsName)));
				}
			}else{
				Log.d("tag", "clsName " + clsName);
				Intent intent = new Intent(ctx, Class.forName(clsName));
				if(tabPosition != null){
					intent.putExtra("tabPosition", tabPosition);
				}
				if(categoryId != null){
					intent.putExtra("categoryId", categoryId);
				}

				ctx.startActivity(intent);
			}
		}catch(Exception e){
			Log.d("tag", "error");
		}
	}


	/**
	 * The activity is started from ctx, while the login check and selector use the fragment's
	 * activity; callers pass that same activity as ctx.
	 */
	private static void handleActivity(BaseFragment fr, Context ctx, Uri uri){
		String clsName = uri.getQueryParameter("clsName");
		String needLogin = uri.getQueryParameter("needLogin");
		String tabPosition = uri.getQueryParameter("tabPosition");
		String categoryId = uri.getQueryParameter("categoryId");

		checkTracking(fr.getContext(), uri);

		boolean needLoginBoolean = false;
		if(needLogin != null){
			needLoginBoolean = Boolean.valueOf(needLogin);
		}
		try{
			if(needLoginBoolean){
				//로그인 된 상태가 아닐때 처리..
				if((String)Pref.load(fr.getActivity(), "login_type") == null){
					AccountManager am = new AccountManager();
					am.showLoginSelector(fr.getActivity(), 101);
				}else{
					// As in the activity version, the logged-in path drops tabPosition and
					// categoryId.
					ctx.startActivity(new Intent(ctx, Class.forName(clsName)));
				}
			}else{
				Intent intent = new Intent(ctx, Class.forName(clsName));
				if(tabPosition != null){
					intent.putExtra("tabPosition", tabPosition);
				}
				if(categoryId != null){
					intent.putExtra("categoryId", categoryId);
				}

				ctx.startActivity(intent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as handleActivity, except that contestUrl and eventType are attached on both the
	 * logged-in and the no-login paths, null or not.
	 */
	private static void handleActivity_event(BaseFragment fr, Context ctx, Uri uri,String contestUrl,String eventType ){
		String clsName = uri.getQueryParameter("clsName");
		String needLogin = uri.getQueryParameter("needLogin");
		String tabPosition = uri.getQueryParameter("tabPosition");
		String categoryId = uri.getQueryParameter("categoryId");

		checkTracking(fr.getContext(), uri);

		boolean needLoginBoolean = false;
		if(needLogin != null){
			needLoginBoolean = Boolean.valueOf(needLogin);
		}
		try{
			if(needLoginBoolean){
				//로그인 된 상태가 아닐때 처리..
				if((String)Pref.load(fr.getActivity(), "login_type") == null){
					AccountManager am = new AccountManager();
					am.showLoginSelector(fr.getActivity(), 101);
				}else{
					Intent intent = new Intent(ctx, Class.forName(clsName));
					intent.putExtra("contestUrl",contestUrl);
					intent.putExtra("eventType",eventType);
					ctx.startActivity(intent);
				}
			}else{
				Intent intent = new Intent(ctx, Class.forName(clsName));
				if(tabPosition != null){
					intent.putExtra("tabPosition", tabPosition);
				}
				if(categoryId != null){
					intent.putExtra("categoryId", categoryId);
				}
				intent.putExtra("contestUrl",contestUrl);
				intent.putExtra("eventType",eventType);
				ctx.startActivity(intent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	/**
	 * The exact class name of the host is compared, so a subclass of either fragment-hosting
	 * activity falls to the last branch and gets a new DefaultFragmentActivity.
	 */
	private static void handleFragment(BaseActivity ctx, Uri uri){
		String clsName = uri.getQueryParameter("clsName");
		try{
			String tabPosition = uri.getQueryParameter("tabPosition");

			Bundle bundle = new Bundle();
			if(tabPosition != null){
				bundle.putString("tabPosition", tabPosition);
			}

			checkTracking(ctx, uri);

			if(PhoneThemeShopMainActivity_new.class.getName().equals(ctx.getClass().getName())){
				((PhoneThemeShopMainActivity_new)ctx).startFragment(Class.forName(clsName), bundle);
			}else if(DefaultFragmentActivity.class.getName().equals(ctx.getClass().getName())){
				((DefaultFragmentActivity)ctx).startFragment(Class.forName(clsName), bundle);
			}else{
				// Here the fragment class is passed by name and resolved by
				// DefaultFragmentActivity, so an unknown clsName is not caught by this try block.
				Intent intent = new Intent(ctx, DefaultFragmentActivity.class);
				intent.putExtra("clsName", clsName);
				intent.putExtra("bundle", bundle);
				ctx.startActivity(intent);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * A bundle is made only when tabPosition is present; otherwise the fragment starts with null
	 * arguments.
	 */
	private static void handleFragment(BaseFragment fr, Uri uri){
		String clsName = uri.getQueryParameter("clsName");
		try{
			String tabPosition = uri.getQueryParameter("tabPosition");

			checkTracking(fr.getContext(), uri);

			if(tabPosition != null){
				Bundle bundle = new Bundle();
				bundle.putString("tabPosition", tabPosition);
				fr.startFragment(Class.forName(clsName), bundle);
			}else{
				fr.startFragment(Class.forName(clsName), null);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private static void handleMenu(BaseFragment fr, Uri uri){}

	private static void handleWebtoon(BaseActivity ctx, Uri uri){
		ctx.startActivity(webtoonIntent(ctx, uri));
	}
	private static void handleWebtoon(BaseFragment fr, Uri uri){
		fr.startActivity(webtoonIntent(fr.getActivity(), uri));
	}

	/** The webtoon reader for the media the link names (pts://webtoon?mediaId=...), as the signed-in user. */
	private static Intent webtoonIntent(Context ctx, Uri uri){
		Intent intent = new Intent(ctx, com.telredex.iwebtoonlib.activity.IWebtoonMainActivity.class);
		intent.putExtra(com.telredex.iwebtoonlib.activity.IWebtoonMainActivity.IWEBTOON_INFO,
				new com.telredex.iwebtoonlib.model.WebtoonLibInfo(uri.getQueryParameter("mediaId"), AccountManager.getUserId(ctx)));
		return intent;
	}
	
	private static void handleGame(BaseActivity ctx, Uri uri){


		// The game SDK is set up again on every game link, with the device's ANDROID_ID as device
		// id, before its home screen is opened.
		CKGameSDK.init(new CocosConfig()
				.setChannelId("YOUR_CHANNEL_ID")
				.setDeviceId(Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID) )
				.build());

		CKGameSDK.startHomeActivity(ctx);
	}

	private static void handleGame(BaseFragment fr, Uri uri){

		// The fragment must be attached: the content resolver and the start both go through
		// fr.getActivity().
		CKGameSDK.init(new CocosConfig()
				.setChannelId("YOUR_CHANNEL_ID")
				.setDeviceId(Settings.Secure.getString(fr.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID) )
				.build());

		CKGameSDK.startHomeActivity(fr.getActivity());
	}

	/**
	 * Uses the same class-name routing as handleFragment: an in-place push for the two
	 * fragment-hosting activities, and a new DefaultFragmentActivity otherwise; no title is passed
	 * on this path.
	 */
	private static void handleBrowser(BaseActivity ctx, Uri uri){
		String url = uri.getQueryParameter("url");
		
		Bundle bundle = new Bundle();
		bundle.putString("URL", url);
		
		checkTracking(ctx, uri);
		
		if(PhoneThemeShopMainActivity_new.class.getName().equals(ctx.getClass().getName())){
			((PhoneThemeShopMainActivity_new)ctx).startFragment(CommonBrowserFragment.class, bundle);
		}else if(DefaultFragmentActivity.class.getName().equals(ctx.getClass().getName())){
			((DefaultFragmentActivity)ctx).startFragment(CommonBrowserFragment.class, bundle);
		}else{
			Intent intent = new Intent(ctx, DefaultFragmentActivity.class);
			intent.putExtra("clsName", CommonBrowserFragment.class.getName());
			intent.putExtra("bundle", bundle);
			ctx.startActivity(intent);
		}
	}
	
	private static void handleBrowser(BaseFragment fr, Uri uri){
		String url = uri.getQueryParameter("url");

		checkTracking(fr.getContext(), uri);

		Bundle bundle = new Bundle();
		bundle.putString("URL", url);
		try {
			// getQueryParameter already decodes once and URLDecoder decodes again, so "%2520"
			// becomes "%20" and then a space, and "+" becomes a space; a missing title throws and
			// is swallowed, leaving TITLE unset.
			String title = URLDecoder.decode(uri.getQueryParameter("title"),"utf-8");
			bundle.putString("TITLE",title);
		}catch (Exception e){

		}
		fr.startFragment(CommonBrowserFragment.class, bundle);
	}
	
	private static void handleIAd(BaseActivity ctx, Uri uri){
		String tabPosition = uri.getQueryParameter("tabPosition");

		checkTracking(ctx, uri);

		Intent intent = new Intent(ctx, IadMainActivity.class);
		// tabPosition is passed as a string and may be null.
		intent.putExtra("tabPosition", tabPosition);
		ctx.startActivity(intent);
	}
	private static void handleIAd(BaseFragment fr, Uri uri){
		String tabPosition = uri.getQueryParameter("tabPosition");

		checkTracking(fr.getContext(), uri);

		Intent intent = new Intent(fr.getActivity(), IadMainActivity.class);
		intent.putExtra("tabPosition", tabPosition);
		fr.startActivity(intent);
	}
	
	/**
	 * Reports only when the link has a "tracking" parameter, and then sends its value to both
	 * analytics helpers; most handlers call this first.
	 */
	private static void checkTracking(Context ctx, Uri uri){
		String trackingUrl = uri.getQueryParameter("tracking");
		if(trackingUrl != null){
			Analytics.send(ctx, "tracking_url", trackingUrl);
			Analytics_new.send(ctx, "트래킹", trackingUrl, "");
		}
	}

	/**
	 * Notification-alarm links open no screen; their only effect is the tracking report.
	 */
	private static void handleNotiAlarm(BaseActivity ctx, Uri uri){
		checkTracking(ctx, uri);
	}

	private static void handleCollection(BaseActivity ctx, Uri uri){
		String serverType = uri.getQueryParameter("serverType");

		checkTracking(ctx, uri);

		Bundle bundle = new Bundle();
		bundle.putString("SERVER_TYPE", serverType);
		
		// Only the main shop activity, matched by exact class name, can swap in the collections
		// screen; from any other activity the tracking is sent but nothing opens.
		if(PhoneThemeShopMainActivity_new.class.getName().equals(ctx.getClass().getName())){
			((PhoneThemeShopMainActivity_new)ctx).changeFragment(CollectionsFragment.class, bundle);
		}
	}
	
	private static void handleCollection(BaseFragment fr, Uri uri){
		String serverType = uri.getQueryParameter("serverType");
		
		// Only serverType is passed on; the other query parameters are ignored.
		Bundle bundle = new Bundle();
		bundle.putString("SERVER_TYPE", serverType);
		
		checkTracking(fr.getContext(), uri);
		// moveFragment 가 실패하면 startFragment 로 연다.
		try{
			fr.moveFragment(CollectionsFragment.class, bundle);
		}catch(Exception e){
			e.printStackTrace();
			try{
				fr.startFragment(CollectionsFragment.class, bundle);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
		}
	}
}
