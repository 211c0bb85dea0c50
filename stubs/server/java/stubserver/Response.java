package stubserver;

import java.nio.charset.Charset;

/**
 * What a handler answers: HTTP status, content type and body bytes. Backend errors travel inside
 * JSON bodies (status codes the app knows) with HTTP 200, as the app's own servers did.
 */
public final class Response {
    static final Charset UTF8 = Charset.forName("UTF-8");

    final int status;
    final String contentType;
    final byte[] body;
    /** Short note appended to the request's log line (may be null). */
    String note;

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body == null ? new byte[0] : body;
    }

    /** A JSON answer built from maps/lists/beans by Gson. */
    public static Response json(Object value) {
        return new Response(200, "application/json;charset=UTF-8", Json.GSON.toJson(value).getBytes(UTF8));
    }

    public static Response text(int status, String contentType, String text) {
        return new Response(status, contentType, text.getBytes(UTF8));
    }

    public static Response xml(String text) {
        return text(200, "text/xml;charset=UTF-8", text);
    }

    public static Response html(String text) {
        return text(200, "text/html;charset=UTF-8", text);
    }

    public static Response bytes(String contentType, byte[] body) {
        return new Response(200, contentType, body);
    }

    /** An empty 200, for fire-and-forget calls whose answer is ignored. */
    public static Response empty() {
        return text(200, "text/plain;charset=UTF-8", "");
    }

    public static Response notFound(String what) {
        return text(404, "application/json;charset=UTF-8",
                Json.GSON.toJson(Json.obj("status", 404, "msg", "not found: " + what)));
    }

    /** Attaches a note for the log line. */
    public Response note(String note) {
        this.note = note;
        return this;
    }

    public int status() {
        return status;
    }

    public String bodyText() {
        return new String(body, UTF8);
    }
}
