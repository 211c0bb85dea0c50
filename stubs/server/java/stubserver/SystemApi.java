package stubserver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Start-up answers: the update XML on res.updates.example and the system
 * configuration on system.service.example, which points every domain at the hosts named in
 * the catalog and hands out the ad privilege, the user's region and a token.
 */
final class SystemApi implements Api {
    private static final Pattern UPDATE_XML =
            Pattern.compile("/android/cnt/(tv|tablet|phone)/version_(tv|tablet|phone)_common_cnt_(-?\\d+)\\.xml");
    private static final String[] DOMAINS = {
        "system", "user", "pay", "content", "api", "account", "res", "statistics", "video", "previewVideo", "ad"
    };

    private final State state;

    SystemApi(State state) {
        this.state = state;
    }

    @Override
    public void register(Router router) {
        router.when("update xml", req -> UPDATE_XML.matcher(req.path()).matches(), this::updateXml);
        router.on("/system/systemConfiguration", this::systemConfiguration);
    }

    /** {@code <data status="1">} with version, minver, path and info properties. */
    Response updateXml(Request req) {
        Matcher m = UPDATE_XML.matcher(req.path());
        m.matches();
        Catalog.Update u;
        synchronized (state) {
            u = state.update;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<data status=\"1\">\n");
        property(sb, "version", u.version);
        property(sb, "minver", u.minver);
        property(sb, "path", u.path);
        property(sb, "info", u.info);
        sb.append("</data>\n");
        return Response.xml(sb.toString()).note(m.group(1) + " entrance " + m.group(3) + ", version " + u.version);
    }

    private static void property(StringBuilder sb, String key, String value) {
        sb.append("  <property key=\"").append(key).append("\" value=\"").append(escape(value)).append("\"/>\n");
    }

    static String escape(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("\n", "&#10;");
    }

    /** datas: code, domainSettings (one base URL per area), privilege.ad, token, userLocal. */
    Response systemConfiguration(Request req) {
        Catalog c = state.catalog;
        java.util.Map<String, Object> domains = Json.obj();
        for (String d : DOMAINS) {
            domains.put(d, c.host(d));
        }
        boolean ads;
        synchronized (state) {
            ads = state.adsEnabled;
        }
        return Json.ok(Json.obj(
                "code", 1,
                "domainSettings", domains,
                "privilege", Json.obj("ad", ads),
                "token", c.token,
                "userLocal", c.userLocal));
    }
}
