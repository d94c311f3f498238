/*
 * Replacement server (stand-in for the account server's POST /connect, port 8443): the IosRegist
 * requests of the start chain. "check" answers the account's uuid, block level and wallet;
 * "update-uuid" binds the account to the device it names. Accounts (by firebaseId, the login id)
 * with their block level and wallet are kept in memory; seed: stubs/server/data/core/accounts.json.
 * Other /connect packets (login, regist, ...) are left to other handlers, which may use the
 * accounts map and aesDecode for the fields the app sends encoded (util.AES256Util).
 */
package fakenet.handler;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import fakenet.FakeNet;
import fakenet.Handler;
import fakenet.Request;
import fakenet.Response;

public class CoreAccountHandler implements Handler {
    static final String IOS_REGIST = "com.telredex.packet.iad.Packet$IosRegist";

    /** Account by firebaseId: {firebaseId, uuid, blockLevel, wallet{jellies, membership{...}}}. */
    public final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();

    public CoreAccountHandler() {
        reset();
    }

    public void reset() {
        accounts.clear();
        for (JsonElement e : JsonParser.parseString(FakeNet.data("core/accounts.json")).getAsJsonArray()) {
            accounts.put(e.getAsJsonObject().get("firebaseId").getAsString(), e.getAsJsonObject());
        }
    }

    /** Decodes a field the app encoded with util.AES256Util (same key; IV = the key's first 16 bytes). */
    public static String aesDecode(String base64) throws Exception {
        byte[] key = "PhoneThemeShop-AES256-Account-K1".getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    @Override
    public Response handle(Request r) {
        if (r.port != 8443 || !"POST".equals(r.method) || !"/connect".equals(r.path)) return null;
        JsonObject packet = CorePtsHandler.envelope(r);
        if (packet == null || !IOS_REGIST.equals(CorePtsHandler.string(packet, "type")) || !(packet.get("data") instanceof JsonObject)) return null;

        JsonObject regist = packet.getAsJsonObject("data");
        String id = CorePtsHandler.string(regist, "firebaseId");
        JsonObject account = id == null ? null : accounts.get(id);
        if (account == null) return Response.status(401, "no such account");
        String type = CorePtsHandler.string(regist, "req_type");
        if ("update-uuid".equals(type)) {
            account.add("uuid", regist.get("uuid"));
        } else if (!"check".equals(type)) {
            return Response.status(400, "unknown req_type " + type);
        }
        return CorePtsHandler.packet(IOS_REGIST, account);
    }
}
