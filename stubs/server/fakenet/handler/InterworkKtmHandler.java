/*
 * Replacement server (stand-in for the theme maker partner's pro check, POST
 * /pts_maker/ktm_premium?ktmProVersionCode=<user idx> on port 702, that InterWorkActivity asks
 * before it starts the theme maker app): "0" when the account bought the pro version, else "1".
 * The purchase is AdsIadHandler's (REQUEST_PREMIUM_PAY on a device's point ledger); the account
 * (its idx) reaches that ledger through the device it is bound to (its uuid, set at login and by
 * the start's update-uuid).
 */
package fakenet.handler;

import com.google.gson.JsonObject;

import fakenet.FakeNet;
import fakenet.Handler;
import fakenet.Request;
import fakenet.Response;

public class InterworkKtmHandler implements Handler {

    @Override
    public Response handle(Request r) {
        if (r.port != 702 || !"/pts_maker/ktm_premium".equals(r.path)) return null;
        BrowsePtsHandler browse = FakeNet.handler(BrowsePtsHandler.class);
        JsonObject account = browse.account(browse.accountOfIdx(r.param("ktmProVersionCode")));
        String device = CorePtsHandler.string(account, "uuid");
        AdsIadHandler ads = FakeNet.handler(AdsIadHandler.class);
        synchronized (ads) {
            AdsIadHandler.Ledger ledger = device == null ? null : ads.ledgers.get(device);
            return Response.text(ledger != null && ledger.ktmPro ? "0" : "1");
        }
    }
}
