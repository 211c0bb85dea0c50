package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * One request as the handlers see it. Through the proxy setting every request line carries an
 * absolute URI ({@code http://host/path?query}); host and port are taken from it, or from the
 * Host header when a client calls the server directly. Query parameters are percent-decoded;
 * when a name repeats, the first value wins (the app puts its own parameters before the cookie).
 */
public final class Request {
    /** Parameters every app URL carries (device cookie and sign); left out of the log line. */
    static final Set<String> COOKIE_PARAMS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "ck_did", "ck_height", "ck_platform", "ck_sysVer", "ck_ua", "ck_width", "ck_version",
            "entranceID", "env", "site", "version", "sign")));

    private final String method;
    private final String host;
    private final int port;
    private final String path;
    private final String rawQuery;
    private final Map<String, String> params;
    private final Headers headers;
    private final byte[] body;

    Request(String method, String host, int port, String path, String rawQuery, Headers headers, byte[] body) {
        this.method = method;
        this.host = host == null ? "" : host.toLowerCase();
        this.port = port;
        this.path = path == null || path.isEmpty() ? "/" : path;
        this.rawQuery = rawQuery;
        this.params = parseQuery(rawQuery);
        this.headers = headers == null ? new Headers() : headers;
        this.body = body == null ? new byte[0] : body;
    }

    static Request from(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        int port = uri.getPort();
        if (host == null) {
            String h = ex.getRequestHeaders().getFirst("Host");
            if (h != null) {
                int colon = h.lastIndexOf(':');
                if (colon > 0 && h.indexOf(']') < colon) {
                    host = h.substring(0, colon);
                    try {
                        port = Integer.parseInt(h.substring(colon + 1));
                    } catch (NumberFormatException e) {
                        port = -1;
                    }
                } else {
                    host = h;
                }
            }
        }
        byte[] body = readAll(ex.getRequestBody());
        return new Request(ex.getRequestMethod(), host, port, uri.getPath(), uri.getRawQuery(),
                ex.getRequestHeaders(), body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return map;
        }
        for (String piece : rawQuery.split("&")) {
            if (piece.isEmpty()) {
                continue;
            }
            int eq = piece.indexOf('=');
            String name = decode(eq < 0 ? piece : piece.substring(0, eq));
            String value = eq < 0 ? "" : decode(piece.substring(eq + 1));
            if (!map.containsKey(name)) {
                map.put(name, value);
            }
        }
        return map;
    }

    /** Percent-decodes as UTF-8; a malformed escape leaves the text as it came. */
    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public String method() {
        return method;
    }

    /** Lower-case host name without port, e.g. {@code pdcontent.vendor.example}. */
    public String host() {
        return host;
    }

    public int port() {
        return port;
    }

    /** Decoded path, e.g. {@code /content/getVideoDetail}. */
    public String path() {
        return path;
    }

    public String rawQuery() {
        return rawQuery;
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** The decoded parameter, or null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The decoded parameter, trimmed; {@code def} when absent or empty. */
    public String param(String name, String def) {
        String v = params.get(name);
        return v == null || v.trim().isEmpty() ? def : v.trim();
    }

    public int intParam(String name, int def) {
        String v = param(name, null);
        if (v == null) {
            return def;
        }
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public long longParam(String name, long def) {
        String v = param(name, null);
        if (v == null) {
            return def;
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    public byte[] body() {
        return body;
    }

    /** Path and query for the log, without the cookie/sign parameters every URL carries. */
    String loggableTarget() {
        StringBuilder sb = new StringBuilder(path);
        boolean first = true;
        boolean cookie = false;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (COOKIE_PARAMS.contains(e.getKey())) {
                cookie = true;
                continue;
            }
            sb.append(first ? '?' : '&').append(e.getKey()).append('=').append(e.getValue());
            first = false;
        }
        if (cookie) {
            sb.append(first ? "?" : " ").append("[+cookie]");
        }
        String s = sb.toString();
        return s.length() > 400 ? s.substring(0, 400) + "..." : s;
    }
}
