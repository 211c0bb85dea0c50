package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the handler of a request. Exact paths first (a route for the request's host before a
 * route for any host; a trailing ".action" is optional both ways, since the app writes some
 * paths with it and some without), then matcher routes in the order they were added (images by
 * suffix, statistics by number...). Nothing found gives 404.
 */
public final class Router {
    /** Computes the answer to one request. */
    public interface Handler {
        Response handle(Request req) throws Exception;
    }

    /** Decides whether a matcher route takes a request. */
    public interface Matcher {
        boolean matches(Request req);
    }

    private static final String ANY_HOST = "*";

    private final Map<String, Handler> exact = new ConcurrentHashMap<String, Handler>();
    private final List<Object[]> matchers = new ArrayList<Object[]>();

    /** Route for {@code path} on any host. */
    public Router on(String path, Handler handler) {
        return on(ANY_HOST, path, handler);
    }

    /** Route for {@code path} on one host only (for paths two hosts share). */
    public Router on(String host, String path, Handler handler) {
        exact.put(host.toLowerCase() + " " + stripAction(path), handler);
        return this;
    }

    /** Route for whatever request {@code matcher} accepts; {@code label} names it in errors. */
    public synchronized Router when(String label, Matcher matcher, Handler handler) {
        matchers.add(new Object[] {label, matcher, handler});
        return this;
    }

    Handler find(Request req) {
        String path = stripAction(req.path());
        Handler h = exact.get(req.host() + " " + path);
        if (h == null) {
            h = exact.get(ANY_HOST + " " + path);
        }
        if (h != null) {
            return h;
        }
        synchronized (this) {
            for (Object[] m : matchers) {
                if (((Matcher) m[1]).matches(req)) {
                    return (Handler) m[2];
                }
            }
        }
        return null;
    }

    private static String stripAction(String path) {
        return path.endsWith(".action") ? path.substring(0, path.length() - ".action".length()) : path;
    }
}
