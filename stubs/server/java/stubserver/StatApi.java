package stubserver;

import java.util.regex.Pattern;

/**
 * Statistics: behaviour events on the statistics host and ad events on the ad
 * statistics host arrive as {@code GET /<event>?...}. They are only logged (the request line
 * shows host, event number and parameters) and answered 200; the app ignores the answer.
 */
final class StatApi implements Api {
    private static final Pattern EVENT = Pattern.compile("/\\d+");

    @Override
    public void register(Router router) {
        router.when("statistics event", req -> EVENT.matcher(req.path()).matches(), this::event);
    }

    Response event(Request req) {
        return Response.empty().note("statistics event " + req.path().substring(1));
    }
}
