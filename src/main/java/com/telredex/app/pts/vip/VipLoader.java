/*
 * Loads VIP data off the main thread for one request kind fixed at construction. Each start forces
 * a fresh load. loadInBackground picks the request by mType, sends it through
 * PTSSession.sendPacket and returns the response payload, whose runtime type depends on the kind.
 * A null response, a caught exception or an unmatched type all yield null, so callers must handle
 * null and cast by the kind they requested.
 */
package com.telredex.app.pts.vip;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.telredex.app.pts.network.NetworkUnstableException;
import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.app.pts.util.AdvertisingHelper;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.VipPacket;

public class VipLoader extends AsyncTaskLoader<Object>{
    private Context mContext;

    /**
     * This holds the last Request built for the Request-based kinds and is overwritten on each
     * such load.
     */
    private Request req;

    /**
     * These are the request kinds compared against mType; 3 has no constant and, like any other
     * unlisted value, makes loadInBackground return null.
     */
    public final static int VIP_REQ_INFO = 0;
    public final static int VIP_REQ_BANNER = 1;
    public final static int VIP_REQ_MYPAGE = 2;
    public final static int VIP_REQ_COUPON_THEME = 4;
    public final static int VIP_DIV_THEME = 5;

    private int mType;

    public VipLoader(Context context, int type) {
        super(context);
        mContext = context;
        mType = type;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // AsyncTaskLoader does not load on its own when started; calling forceLoad on every start
        // means each restart resends the request instead of reusing an earlier result.
        forceLoad();
    }

    @Override
    public Object loadInBackground() {
        if(mType == VIP_REQ_INFO){
            VipPacket.REQUEST_USER_COUPON request = new VipPacket.REQUEST_USER_COUPON();
            request.device_id = AdvertisingHelper.getDeviceID(mContext);
            request.device_ad_id = AdvertisingHelper.getAdId(mContext, false);
            request.user_idx = AccountManager.getUserId(mContext);

            try {
                Packet<VipPacket.REQUEST_USER_COUPON> requestPacket = new Packet<>(request);
                // The unchecked cast only fixes the compile-time type; the payload leaves as
                // Object, so a type mismatch surfaces only where the caller casts it.
                Packet<VipPacket.USER_INFO[]> response = (Packet<VipPacket.USER_INFO[]>) PTSSession.sendPacket("http://service.example:8080/PTS/pts_ad", requestPacket);
                if (response != null) {
                    return response.getData();
                }
            } catch (NetworkUnstableException e) {
                e.printStackTrace();
            }
        }
        else if(mType == VIP_REQ_BANNER){

            try {
                // The banner request sends the bare string as its payload rather than a request
                // object.
                Packet<String> requestPacket = new Packet<>("banner");
                Packet<VipPacket.BANNER_LIST[]> response = (Packet<VipPacket.BANNER_LIST[]>) PTSSession.sendPacket("http://service.example:8080/PTS/pts_ad", requestPacket);
                if (response != null) {
                    return response.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(mType == VIP_REQ_MYPAGE){

            // Request-based kinds name a server type, carry the operation in the req parameter,
            // and take their URL from ServerList for that server type.
            req = new Request("kt30");
            req.params.put("req", "item_list_recent_vip");

            try {
                Packet<Request> requestPacket = new Packet<>(req);
                Packet response = PTSSession.sendPacket(ServerList.getUrlByServerType("kt30"), requestPacket);

                if (response != null) {
                    return response.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if(mType == VIP_REQ_COUPON_THEME){
            req = new Request("coupon_theme");
            req.params.put("req", "item_list_recent");
            try {
                Packet<Request> requestPacket = new Packet<>(req);
                // This branch resolves the URL from the Request's own serverType instead of
                // repeating the literal.
                Packet response = PTSSession.sendPacket(ServerList.getUrlByServerType(req.serverType), requestPacket);

                if (response != null) {
                    return response.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if(mType == VIP_DIV_THEME){
            // This uses the same server type as VIP_REQ_MYPAGE; only the req operation differs.
            req = new Request("kt30");
            req.params.put("req", "item_list_vip_main");

            try {
                Packet<Request> requestPacket = new Packet<>(req);
                Packet response = PTSSession.sendPacket(ServerList.getUrlByServerType("kt30"), requestPacket);

                if (response != null) {
                    return response.getData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This is reached for unmatched types, null responses and caught failures alike.
        return null;
    }
}
