/*
 * Builds one request according to the integer type given at construction, sends it on the loader's
 * background thread and hands back the response's data object. Types 0 and 1 ask for the recent
 * items of category 1 or 2. Type 2 asks for the detail of the ThemeItem passed to the
 * three-argument constructor. Type 101 sends a premium-pay request whose type field is the String
 * passed to the other constructor. Any other type, a null response or a caught exception gives
 * null.
 */
package com.telredex.app.pts.interwork;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.network.SessionHolder;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.ThemeItem;

public class KTMStoreLoader extends AsyncTaskLoader<Object> {
    private Context mContext;
    private String mServerType;
    private String mValue;
    private Request req;
    private ThemeItem m_ThemeItem;
    private int mType;
    String testName;
    /**
     * Its value differs from the other type codes, 0, 1, 2 and 101, that loadInBackground switches
     * on.
     */
    public final static int KTM_PRO_CHECK = 1111;
	
    public KTMStoreLoader(Context context, int type) {
        super(context);
        this.mContext = context;
        this.mType=type;
        mServerType = "ktm_shop";
    }
    
    /**
     * Used for type 2, which reads theme.id only when the load runs, so theme must be non-null by
     * then.
     */
    public KTMStoreLoader(Context context,int type,ThemeItem theme) {
        super(context);
        this.mContext = context;
        this.mType=type;
        m_ThemeItem=theme;
    }
    
    /**
     * Used for type 101: the string becomes the type field of the premium-pay request.
     */
    public KTMStoreLoader(Context context,int type,String price) {
        super(context);
        this.mContext = context;
        this.mType=type;
        mValue=price;
    }
	
    @Override
    protected void onStartLoading() {
            super.onStartLoading();
            // The base onStartLoading starts nothing, so without forceLoad no load would begin.
            // Because it is called every time, each start runs a new request even if a result was
            // delivered before.
            forceLoad();
    }

    @Override
    public Object loadInBackground() {
    
    	// A branch returns only on a non-null response; every other path breaks out to the shared
    	// null return.
    	switch (mType) {
		case 0:
		{
			// Same request as case 1 but with categoryId 1. The server type string names both the
			// request and the URL looked up in ServerList.
			req = new Request("ktm_shop");
	        req.params.put("req", "category_item_list_recent");
	        req.params.put("categoryId", "1");
	         
	        try {
	            Packet<Request> inPack = new Packet<Request>(req);
	            Packet outPack = PTSSession.sendPacket(
	                    ServerList.getUrlByServerType("ktm_shop"), inPack);
	            if ( outPack != null ) {
	                return outPack.getData();
	            }
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        break;
		}
		
		case 1:
		{
			req = new Request("ktm_shop");
	        req.params.put("req", "category_item_list_recent");
	        req.params.put("categoryId", "2");
	         
	        try {
	            Packet<Request> inPack = new Packet<Request>(req);
	            Packet outPack = PTSSession.sendPacket(
	                    ServerList.getUrlByServerType("ktm_shop"), inPack);
	            if ( outPack != null ) {
	                return outPack.getData();
	            }
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        break;
		}
		
		case 2:
		{
			req = new Request("ktm_shop");
	        req.params.put("req", "item_detail_info");
	        // Reads the id of the ThemeItem given to the three-argument constructor.
	        req.params.put("id", String.valueOf(m_ThemeItem.id));
	         
	        try {
	            Packet<Request> inPack = new Packet<Request>(req);
	            Packet outPack = PTSSession.sendPacket(
	                    ServerList.getUrlByServerType("ktm_shop"), inPack);
	            if ( outPack != null ) {
	                return outPack.getData();
	            }
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        break;
		}
		
		case 101:
			{
			// This branch uses the iad packet classes and SessionHolder with a fixed endpoint,
			// instead of PTSSession and ServerList.
			com.telredex.packet.iad.Packet.REQUEST_PREMIUM_PAY req = new com.telredex.packet.iad.Packet.REQUEST_PREMIUM_PAY();
	        req.type = mValue;
	        
	        try {
	            com.telredex.packet.iad.Packet<com.telredex.packet.iad.Packet.REQUEST_PREMIUM_PAY> inPack = 
	            		                    new com.telredex.packet.iad.Packet<com.telredex.packet.iad.Packet.REQUEST_PREMIUM_PAY>(req);
	            com.telredex.packet.iad.Packet outPack = SessionHolder.sendPacket(
	                    "https://server.example:8443/ads", inPack);
	            if ( outPack != null ) {
	                return outPack.getData();
	            }
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
        break;
			}
		
		case KTM_PRO_CHECK:
		{
			req = new Request();
	        req.params.put("ktmProVersionCode", String.valueOf(AccountManager.getUserId(mContext)));
	        break;
		}
		default:
			break;
		}
        // Reached by every failed or empty send, every unmatched type and the KTM_PRO_CHECK
        // branch, so the loader delivers null in all of those cases.
        return null;
    }

    @Override
    protected void onStopLoading() {
    	// Only defers to the base class; a load that is already running is not cancelled here.
    	super.onStopLoading();
    }
}
