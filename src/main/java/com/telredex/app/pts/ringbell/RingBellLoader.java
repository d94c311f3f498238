/*
 * Fetches ringtone and alarm listings off the main thread for an AsyncTaskLoader consumer. rKind
 * chooses the backend and rId chooses the query within it. REQ_BELL_DECO streams an HTTP XML feed
 * through a SAX parser into a BellInfo list via RingBellManager.BellInfoParseHandler.
 * REQ_ALRAM_DECO sends a Request packet through PTSSession and returns the packet's data, cast to
 * CategoryItem[] or ThemeItem[] or left raw. Every start forces a fresh load, and most failures
 * are printed and turn into a null result.
 */
package com.telredex.app.pts.ringbell;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.loader.content.AsyncTaskLoader;

import com.telredex.app.pts.a.R;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.network.ServerList;
import com.telredex.packet.pts.BellInfo;
import com.telredex.packet.pts.CategoryItem;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.ThemeItem;

import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class RingBellLoader extends AsyncTaskLoader<Object>{
	/**
	 * Both groups share one numeric range: 0 and 1 are kinds passed as token, the rest are query
	 * ids passed as type. REQ_BELL_CATEGORY_DETAIL is handled in the alarm branch.
	 */
	public static final int REQ_BELL_DECO 					= 0;
	public static final int REQ_BELL_CATEGORY 				= 2;
	public static final int REQ_BELL_RECENT 				= 3;
	public static final int REQ_BELL_POP 					= 4;
	public static final int REQ_BELL_SEARCH 				= 5;
	public static final int REQ_BELL_PURCHASE 				= 6;
	public static final int REQ_ALRAM_CATEGORY				= 7;
	public static final int REQ_ALRAM_RECENT				= 8;
	public static final int REQ_ALRAM_POP					= 9;
	public static final int REQ_BELL_CATEGORY_DETAIL		= 10;
	public static final int REQ_ALRAM						= 11;
	public static final int REQ_ALRAM_DECO 					= 1;
	public static final int REQ_ALARM_CATEGORY_RECENT		= 13;
	public static final int REQ_ALARM_CATEGORY_POP			= 14;
	public static final int REQ_ALARM_CATEGORY_TOTAL		= 15;
	
	
	private Context	mContext;
	/**
	 * Holds the constructor's type argument and selects the case inside whichever branch rKind
	 * picks.
	 */
	private int 	rId;
	private int		rKind;
	private String	mExt;
	/**
	 * The handler appends to list as SAX events arrive, so both are created together at the start
	 * of each bell load.
	 */
	private RingBellManager.BellInfoParseHandler	handler;
	private ArrayList<BellInfo>				list;
	private CategoryItem[]					mCategoryItems;
	private ThemeItem[]						mThemeItems;
	/**
	 * Shared by the alarm cases that build their request into the field; REQ_ALRAM and
	 * onLoaderCategoryDetail use locals instead.
	 */
	private Request							req;
	private CategoryItem					categoryItem;
	private ThemeItem						themeItem;
	/**
	 * token goes to rKind and type to rId. mExt, categoryItem and themeItem stay null, so this
	 * form suits only queries that need no extra input, such as recent, popular or the category
	 * list.
	 */
	public RingBellLoader(Context context, int token, int type) {
		super(context);
		mContext = context;
		rId = type;
		rKind = token;
	}
	/**
	 * ext is the Subcategory value for REQ_BELL_CATEGORY and the search text for REQ_BELL_SEARCH.
	 */
	public RingBellLoader(Context context, int token, int type, String ext) {
		super(context);
		mContext 	= context;
		rId 		= type;
		mExt		= ext;
		rKind		= token; 
	}

	/**
	 * Needed for REQ_ALRAM, which sends themeItem.id as the item to download.
	 */
	public RingBellLoader(Context context, int token, int type, ThemeItem themeItem) {
		super(context);
		mContext 	= context;
		rId 		= type;
		rKind		= token;
		this.themeItem = themeItem;
	}
	
	/**
	 * Needed for the category detail cases, which send item.id as categoryId.
	 */
	public RingBellLoader(Context context, int token, int type, CategoryItem item) {
		super(context);
		mContext 	= context;
		rId 		= type;
		rKind		= token;
		categoryItem = item;
	}
	
	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// No result is cached between starts, so each start runs loadInBackground again.
		forceLoad();
	}
	@Override
	public Object loadInBackground() {
		String query;
		SAXParserFactory factory;
		SAXParser parser;
		Packet pack;
		if(rKind == REQ_BELL_DECO) {
			factory = SAXParserFactory.newInstance();
			try {
				parser = factory.newSAXParser();
				// A new list for each load keeps results from an earlier run out of this one.
				list = new ArrayList<BellInfo>(); 
				handler = new RingBellManager.BellInfoParseHandler(list);
				switch (rId) {
				case REQ_BELL_CATEGORY:
					query = "http://api.bellstore.co.kr/openapi/TB_content_list.asp?Category=C&Subcategory="+mExt;
					// parse opens the URI and blocks until the whole document is read, which is
					// why this runs in the loader's background thread.
					parser.parse(query, handler);
					break;
				case REQ_BELL_RECENT:
					query = "http://api.bellstore.co.kr/openapi/TB_content_list.asp?Category=A";
					parser.parse(query, handler);
					break;
				case REQ_BELL_POP:
					query = "http://api.bellstore.co.kr/openapi/TB_content_list.asp?Category=B";
					parser.parse(query, handler);
					break;
				case REQ_BELL_SEARCH:
					// URL-encodes the search text as UTF-8, so "a b" becomes "a+b" and non-ASCII
					// text becomes percent escapes.
					query = "http://api.bellstore.co.kr/openapi/TB_content_search.asp?keyword=A&query="+URLEncoder.encode(mExt,"UTF-8");
					parser.parse(query, handler);
					break;
				case REQ_BELL_PURCHASE:
					// The phone parameter comes from getPhoneNumber, which may show a toast when
					// the SIM number is unusable.
					query = "http://api.bellstore.co.kr/openapi/TB_Bell_BuyList.asp?mpid=YOUR_MPID&encgbn=N&phone="+getPhoneNumber(mContext);
					parser.parse(query, handler);
					if(list!=null) { 
						return list;
					}
					break;
				default:
					break;
				}
				// An unknown rId reaches here and returns an empty list rather than null.
				return list;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(rKind == REQ_ALRAM_DECO) {
			switch (rId) {
			case REQ_ALRAM_CATEGORY:
				req = new Request("sorimoa");
				req.params.put("req", "category_list");
				try {
					pack = PTSSession.sendPacket(ServerList.getUrlByServerType("sorimoa"), new Packet<>(req));
					if(pack!=null) { 
						// A ClassCastException from an unexpected payload type is also caught
						// below, so it yields null.
						mCategoryItems = (CategoryItem[]) pack.getData();
						return mCategoryItems;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case REQ_ALRAM_RECENT:
				req = new Request("sorimoa");
				req.params.put("req", "item_list_recent");
				try {
					pack = PTSSession.sendPacket(ServerList.getUrlByServerType("sorimoa"), new Packet<>(req));
					if(pack!=null) { 
						mThemeItems = (ThemeItem[]) pack.getData();
						return mThemeItems;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQ_ALARM_CATEGORY_POP:
				// Delegates with the daily-popular operation; categoryItem must be set by the
				// CategoryItem constructor.
				return onLoaderCategoryDetail("sorimoa", categoryItem, "category_item_list_pop_daily");
				
			case REQ_BELL_CATEGORY_DETAIL:
				req = new Request("sorimoa");
				// categoryItem is read before the try, so it must be non-null for this id.
				req.params.put("categoryId", String.valueOf(categoryItem.id));
				req.params.put("req", "category_item_list_recent");
				try {
					pack = PTSSession.sendPacket(ServerList.getUrlByServerType("sorimoa"), new Packet<>(req));
					if(pack!=null) { 
						return pack.getData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case REQ_ALARM_CATEGORY_RECENT:
				return onLoaderCategoryDetail("sorimoa", categoryItem, "category_item_list_recent");
				
			case REQ_ALARM_CATEGORY_TOTAL:
				return onLoaderCategoryDetail("sorimoa", categoryItem, "category_item_list_pop");
				
			case REQ_ALRAM_POP:
				req = new Request("sorimoa");
			    req.params.put("req", "item_list_pop");
			    // The popular list request also sends payment set to all.
			    req.params.put("payment", "all");
			    try {
			        pack = PTSSession.sendPacket(ServerList.getUrlByServerType("sorimoa"), new Packet<>(req));
			        if(pack!=null) {
			            mThemeItems = (ThemeItem[]) pack.getData();
			            return mThemeItems;
			        }
			    } catch (Exception e) {
			        e.printStackTrace();
			    }
			    break;
			case REQ_ALRAM:
				Request req = new Request("sorimoa");
				req.params.put("req", "download_item");
				// themeItem is read outside the try, so this id requires the ThemeItem
				// constructor.
				req.params.put("id", String.valueOf(themeItem.id));
				
				try {
					Packet downloadpack = PTSSession.sendPacket(ServerList.getUrlByServerType("sorimoa"), new Packet<>(req));
					if(downloadpack!=null) {
						return downloadpack.getData();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
		return null;
	}
	
	/**
	 * Builds the Request with the given server name and condition as the req operation, then sends
	 * it to the URL ServerList gives for the sorimoa type. item.id is read before the try. The
	 * result is also kept in mThemeItems. Returns null on a null packet or any exception.
	 */
	public ThemeItem[] onLoaderCategoryDetail(String server, CategoryItem item, String condition) {
		Request req = new Request(server);
		req.params.put("categoryId", String.valueOf(item.id));
		req.params.put("req", condition);
		try {
			Packet pack = PTSSession.sendPacket(ServerList.getUrlByServerType("sorimoa"), new Packet<>(req));
			if (pack != null) {
				mThemeItems = (ThemeItem[])pack.getData();
				return mThemeItems;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Replaces a +82 prefix with 0, so "+8210xxxxxxxx" becomes "010xxxxxxxx". Only numbers that
	 * then start with "01" are returned; anything else returns null after a toast.
	 */
	public static String getPhoneNumber(Context context) {
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String phoneNumber= mTelephonyMgr.getLine1Number().replace("+82", "0");
			//해외번호 체크하는 부분 
			if(phoneNumber!=null && phoneNumber.startsWith("01")) {
				return phoneNumber;
			} else {
				final Context toastContext = context;
				// The toast is posted to the main looper because loadInBackground calls this on a
				// worker thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(toastContext, R.string.not_support_nation_code, Toast.LENGTH_SHORT).show();
					}
				});
				return null;
			}
		} catch (Exception e) {
			//심카드가 없는경우 발생하는 오류처리
			Toast.makeText(context, R.string.sim_not_ready, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			return null;
		}

	}
}
