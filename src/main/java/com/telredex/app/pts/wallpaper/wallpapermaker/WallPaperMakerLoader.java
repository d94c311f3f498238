/*
 * Runs one server request on a background thread, chosen by the integer code given to the
 * constructor, and returns the response packet's data as a plain Object for the caller to cast.
 * Each case builds a Request with a req parameter, plus ids for some, wraps it in a Packet and
 * sends it through PTSSession to the URL ServerList gives for the server type. A null response, a
 * caught exception or an unknown code all lead to a null result.
 */
package com.telredex.app.pts.wallpaper.wallpapermaker;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.telredex.app.pts.network.PTSSession;
import com.telredex.app.pts.network.ServerList;
import com.telredex.app.pts.user.AccountManager;
import com.telredex.packet.pts.CategoryItem;
import com.telredex.packet.pts.Packet;
import com.telredex.packet.pts.Request;
import com.telredex.packet.pts.ThemeItem;

public class WallPaperMakerLoader extends AsyncTaskLoader<Object>{
    private int rId;
    private Request req;
    private Context mContext;
    private CategoryItem m_CategoryItem;
    private ThemeItem m_ThemeItem;
    /**
     * Set to bg by every constructor; the font cases ignore it and use bg_maker_font.
     */
    private String serverType;

    /**
     * For codes that read no item, such as 222, 200, 201 and 202.
     */
    public WallPaperMakerLoader(Context context, int r) {
        super(context);
        rId = r;
        serverType = "bg";
    }

    /**
     * Needed for codes 203 and 204, which read the category id.
     */
    public WallPaperMakerLoader(Context context, int r, CategoryItem catItem) {
        super(context);
        rId = r;
        m_CategoryItem = catItem;
        serverType = "bg";
    }

    /**
     * Needed for codes 207 and 333, which read the item id.
     */
    public WallPaperMakerLoader(Context context, int r, ThemeItem themeItem){
        super(context);
        rId = r;
        m_ThemeItem = themeItem;
        serverType = "bg";
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // An AsyncTaskLoader does not start on its own; here each start runs loadInBackground
        // again, even if a result was already delivered.
        forceLoad();
    }

    @Override
    public Object loadInBackground() {
        switch(rId){
            case 222: // category list
                // Case 222 sends only req=category_list; the fragment that uses it casts the
                // result to CategoryItem[].
                req = new Request(serverType);
                req.params.put("req", "category_list");
                try {
                    Packet<Request> packet = new Packet<Request>(req);
                    // Sends synchronously on the loader's worker thread; the returned packet's
                    // data is passed back untouched.
                    Packet<Object> rPacket = PTSSession.sendPacket(ServerList.getUrlByServerType(serverType),packet);

                    // Only a null packet is checked; a packet carrying null data still yields
                    // null.
                    if(rPacket != null){
                        return rPacket.getData();
                    }
                } catch(Exception ex){
                    // Errors are printed and fall through to break, so the caller receives null.
                    ex.printStackTrace();
                }
                break;
            case 203: // recent items of a category
                req = new Request(serverType);
                // Requires the CategoryItem constructor, since m_CategoryItem is read here before
                // the try block.
                req.params.put("categoryId",String.valueOf(m_CategoryItem.id));
                req.params.put("req", "category_item_list_recent");

                try {
                    Packet<Request> packet = new Packet<Request>(req);
                    Packet<Object> rPacket = PTSSession.sendPacket(ServerList.getUrlByServerType(serverType),packet);

                    if(rPacket != null){
                        return rPacket.getData();
                    }
                } catch(Exception ex){
                    ex.printStackTrace();
                }
                break;
            case 204: // popular items of a category
                req = new Request(serverType);
                req.params.put("categoryId",String.valueOf(m_CategoryItem.id));
                // Same as 203 except for the req value.
                req.params.put("req", "category_item_list_pop_daily");

                try {
                    Packet<Request> packet = new Packet<Request>(req);
                    Packet<Object> rPacket = PTSSession.sendPacket(ServerList.getUrlByServerType(serverType),packet);

                    if(rPacket != null){
                        return rPacket.getData();
                    }
                } catch(Exception ex){
                    ex.printStackTrace();
                }
                break;

            case 205: // recent fonts
                // Font requests name their own server type, both in the Request and in the URL
                // lookup.
                req = new Request("bg_maker_font");
                req.params.put("req","item_list_recent");

                try {
                    Packet<Request> packet = new Packet<Request>(req);
                    Packet<Object> rPacket = PTSSession.sendPacket(ServerList.getUrlByServerType("bg_maker_font"),packet);

                    if(rPacket != null){
                        return rPacket.getData();
                    }
                } catch(Exception ex){
                    ex.printStackTrace();
                }
                break;

            case 206: // popular fonts
                req = new Request("bg_maker_font");
                req.params.put("req","item_list_pop");

                try {
                    Packet<Request> packet = new Packet<Request>(req);
                    Packet<Object> rPacket = PTSSession.sendPacket(ServerList.getUrlByServerType("bg_maker_font"),packet);

                    if(rPacket != null){
                        return rPacket.getData();
                    }
                } catch(Exception ex){
                    ex.printStackTrace();
                }
                break;

            case 207: // font detail
                req = new Request("bg_maker_font");
                req.params.put("req","item_detail_info");
                // Requires the ThemeItem constructor; also sends the current user id from
                // AccountManager.
                req.params.put("id", String.valueOf(m_ThemeItem.id));
                req.params.put("user_id", AccountManager.getUserId(getContext()));

                try {
                    Packet<Request> packet = new Packet<Request>(req);
                    Packet<Object> rPacket = PTSSession.sendPacket(ServerList.getUrlByServerType("bg_maker_font"),packet);

                    if(rPacket != null){
                        return rPacket.getData();
                    }
                } catch(Exception ex){
                    ex.printStackTrace();
                }
                break;

            // Codes 200, 201 and 202 differ only in the req value sent to the bg server.
            case 200: // beauty backgrounds
                req = new Request(serverType);
                req.params.put("req", "request_beauty_bg");

                try {
                    Packet<Request> packet = new Packet<Request>(req);
                    Packet<Object> rPacket = PTSSession.sendPacket(ServerList.getUrlByServerType(serverType),packet);

                    if(rPacket != null){
                        return rPacket.getData();
                    }
                } catch(Exception ex){
                    ex.printStackTrace();
                }
                break;

            case 201: // simple backgrounds
                req = new Request(serverType);
                req.params.put("req", "request_simple_bg");

                try {
                    Packet<Request> packet = new Packet<Request>(req);
                    Packet<Object> rPacket = PTSSession.sendPacket(ServerList.getUrlByServerType(serverType),packet);

                    if(rPacket != null){
                        return rPacket.getData();
                    }
                } catch(Exception ex){
                    ex.printStackTrace();
                }
                break;

            case 202: // pattern backgrounds
                req = new Request(serverType);
                req.params.put("req", "request_pattern_bg");

                try {
                    Packet<Request> packet = new Packet<Request>(req);
                    Packet<Object> rPacket = PTSSession.sendPacket(ServerList.getUrlByServerType(serverType),packet);

                    if(rPacket != null){
                        return rPacket.getData();
                    }
                } catch(Exception ex){
                    ex.printStackTrace();
                }
                break;

            // Same as 207 but sent to the bg server instead of the font server.
            case 333: // item detail
                req = new Request(serverType);
                req.params.put("req","item_detail_info");
                req.params.put("id", String.valueOf(m_ThemeItem.id));
                req.params.put("user_id", AccountManager.getUserId(getContext()));

                try {
                    Packet<Request> packet = new Packet<Request>(req);
                    Packet<Object> rPacket = PTSSession.sendPacket(ServerList.getUrlByServerType(serverType),packet);

                    if(rPacket != null){
                        return rPacket.getData();
                    }
                } catch(Exception ex){
                    ex.printStackTrace();
                }
                break;
        }

        // Reached on failure, on a null response or for an rId with no case.
        return null;
    }
}
