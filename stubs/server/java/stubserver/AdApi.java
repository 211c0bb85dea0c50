package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The ad host: getVogueItem.action answers an AdInfoList for a slot (templateId:
 * 27 splash, 25 promotion, 26 pre-roll, 28 pause, 29 corner, 11 end, 7 player banner), leaving
 * out the ads in excludeIds and those bound to other videos; cf.action answers a slot's
 * configuration (seconds before the first ad, and ad id 0 = none shown yet).
 * Pre-roll, end and banner slots get every eligible ad (played in turn); the corner slot the one
 * after the last shown (adId); pause and promotion take turns; splash the first. Ad video URLs
 * carry their length (adTimeLength) for the player stand-in.
 */
final class AdApi implements Api {
    static final int SPLASH = 27;
    static final int PROMOTION = 25;
    static final int PRE = 26;
    static final int PAUSE = 28;
    static final int CORNER = 29;
    static final int END = 11;
    static final int PLAYER_BANNER = 7;

    /** Keys of the catalog's ad entries that are the stand-in's own, not AdInfo's. */
    private static final String[] INTERNAL_KEYS = {"templateId", "type", "videoIds", "comment"};

    private final State state;

    AdApi(State state) {
        this.state = state;
    }

    @Override
    public void register(Router router) {
        router.on("/apollo/getVogueItem.action", this::getVogueItem);
        router.on("/apollo/cf.action", this::configure);
    }

    Response getVogueItem(Request req) {
        int templateId = req.intParam("templateId", -1);
        int lastId = req.intParam("adId", 0);
        long videoId = req.longParam("videoId", -1);
        Set<Integer> excluded = ids(req.param("excludeIds", ""));
        List<JsonObject> candidates = new ArrayList<JsonObject>();
        for (JsonElement e : state.catalog.ads) {
            JsonObject ad = e.getAsJsonObject();
            if (intOf(ad, "templateId") != templateId || excluded.contains(intOf(ad, "adId"))) {
                continue;
            }
            if (ad.has("videoIds") && ad.get("videoIds").getAsJsonArray().size() > 0) {
                boolean bound = false;
                for (JsonElement v : ad.get("videoIds").getAsJsonArray()) {
                    bound |= v.getAsLong() == videoId;
                }
                if (!bound) {
                    continue;
                }
            }
            candidates.add(ad);
        }
        List<JsonObject> chosen = new ArrayList<JsonObject>();
        if (!candidates.isEmpty()) {
            switch (templateId) {
                case PRE:
                case END:
                case PLAYER_BANNER:
                    chosen.addAll(candidates);
                    break;
                case CORNER:
                    chosen.add(after(candidates, lastId));
                    break;
                case PAUSE:
                case PROMOTION:
                    synchronized (state) {
                        chosen.add(candidates.get(state.nextTurn(templateId) % candidates.size()));
                    }
                    break;
                default:
                    chosen.add(candidates.get(0));
                    break;
            }
        }
        List<Object> adList = new ArrayList<Object>();
        StringBuilder ids = new StringBuilder();
        for (JsonObject ad : chosen) {
            JsonObject out = ad.deepCopy();
            for (String k : INTERNAL_KEYS) {
                out.remove(k);
            }
            // The player stand-in takes a media's length from "#duration=<ms>": the ad's own.
            String video = out.has("videoUrl") ? out.get("videoUrl").getAsString() : "";
            if (!video.isEmpty() && !video.contains("#") && intOf(ad, "adTimeLength") > 0) {
                out.addProperty("videoUrl", video + "#duration=" + intOf(ad, "adTimeLength") * 1000);
            }
            adList.add(out);
            ids.append(ids.length() == 0 ? "" : ",").append(intOf(ad, "adId"));
        }
        int type = chosen.isEmpty() ? 0 : intOf(chosen.get(0), "type");
        return Response.json(Json.obj("status", Json.OK, "msg", "", "type", type, "num", adList.size(),
                "adList", adList)).note("slot " + templateId + ": ads [" + ids + "]");
    }

    /** status, msg, time (seconds before the first ad of the slot) and adId 0. */
    Response configure(Request req) {
        int templateId = req.intParam("templateId", -1);
        Catalog.AdConfig c = state.catalog.adConfig(templateId);
        int time = c == null ? 0 : c.time;
        return Response.json(Json.obj("status", Json.OK, "msg", "", "time", time, "adId", 0))
                .note("slot " + templateId + ": first ad after " + time + " s");
    }

    /** The candidate after the one with id lastId (the first when lastId is not among them). */
    private static JsonObject after(List<JsonObject> candidates, int lastId) {
        for (int i = 0; i < candidates.size(); i++) {
            if (intOf(candidates.get(i), "adId") == lastId) {
                return candidates.get((i + 1) % candidates.size());
            }
        }
        return candidates.get(0);
    }

    private static int intOf(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static Set<Integer> ids(String list) {
        Set<Integer> ids = new HashSet<Integer>();
        for (String s : list.split("[,;|]")) {
            try {
                ids.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                // "null" or empty: nothing excluded
            }
        }
        return ids;
    }
}
