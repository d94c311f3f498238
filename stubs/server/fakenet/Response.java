/* Replacement server (stand-in for the app's servers): an HTTP answer. */
package fakenet;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Response {
    public final int status;
    public final String reason;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    private Response(int status, String reason, byte[] body, String contentType) {
        this.status = status;
        this.reason = reason;
        this.body = body;
        headers.put("Content-Type", contentType);
    }

    public static Response json(String json) {
        return new Response(200, "OK", json.getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
    }

    public static Response json(Object o) {
        return json(new Gson().toJson(o));
    }

    public static Response text(String s) {
        return new Response(200, "OK", s.getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
    }

    public static Response html(String s) {
        return new Response(200, "OK", s.getBytes(StandardCharsets.UTF_8), "text/html; charset=UTF-8");
    }

    public static Response bytes(byte[] b, String contentType) {
        return new Response(200, "OK", b, contentType);
    }

    public static Response status(int status, String message) {
        return new Response(status, message, message.getBytes(StandardCharsets.UTF_8), "text/plain; charset=UTF-8");
    }

    public Response header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
