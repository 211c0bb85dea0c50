package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON helpers: one Gson instance (no HTML escaping, nulls left out as the app's beans expect
 * absent keys) and the envelope every bean reads: {@code {"status":1,"msg":"","updateTime":"..",
 * "datas":..}}.
 */
public final class Json {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Status the app treats as success. */
    public static final int OK = 1;

    private Json() {
    }

    /** An ordered map from alternating keys and values; null values are left out when written. */
    public static Map<String, Object> obj(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return map;
    }

    /** Success envelope around {@code datas} (which may be null). */
    public static Response ok(Object datas) {
        return Response.json(envelope(OK, "", datas));
    }

    /** Error envelope with one of the app's status codes. */
    public static Response fail(int status, String msg) {
        return Response.json(envelope(status, msg, null)).note("status " + status + " " + msg);
    }

    /** Envelope with a status and datas (used where an error still carries datas). */
    public static Map<String, Object> envelope(int status, String msg, Object datas) {
        return obj("status", status, "msg", msg, "updateTime", String.valueOf(System.currentTimeMillis()),
                "datas", datas);
    }
}
