/*
 * Answers the app's content requests: each route maps to a handler that reads the read-only
 * Catalog and, for favourite flags, page update times and watch counts, the shared State, mostly
 * while holding its lock. Handlers build Json.ok or Json.fail answers with a log note, and most
 * unknown or offline videos, hotels, pages and audio texts answer status 10009. Searches match
 * substrings ignoring case and cut results with from/size paging. Channel pages are matched by a
 * path pattern rather than a fixed route, and hotelInfo expects the caller to hold the state lock.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The content host: home channels of a page group and each channel's page
 * (its dataUrl, served as {@code /cnt/page/<pageId>.json} on the res host), page updates,
 * destination and video search, discovery (leaderboards, hotel search, quick tags, promotion),
 * video details, recommendations, episodes, hotels and tips per video, video file descriptors,
 * the service agreement and the TTS article text. Answers come from the catalog plus the
 * requesting user's favourites.
 */
final class ContentApi implements Api {
    /** Status of "video not available". */
    static final int VIDEO_NOT_AVAILABLE = 10009;
    private static final Pattern PAGE_DATA = Pattern.compile("/cnt/page/(\\d+)\\.json");
    private static final int MAX_ASSOCIATIONS = 10;

    private final State state;
    private final Catalog catalog;

    ContentApi(State state) {
        this.state = state;
        this.catalog = state.catalog;
    }

    @Override
    public void register(Router router) {
        router.on("/content/getIndexPagePath", this::getIndexPagePath);
        router.when("channel page data", req -> PAGE_DATA.matcher(req.path()).matches(), this::pageData);
        router.on("/content/pullPage", this::pullPage);
        router.on("/content/searchDestination", this::searchDestination);
        router.on("/content/associationKeyword", this::associationKeyword);
        router.on("/content/searchForVideo", this::searchForVideo);
        router.on("/content/getLeaderboardList", this::getLeaderboardList);
        router.on("/content/searchForHotel", this::searchForHotel);
        router.on("/content/searchForTag", this::searchForTag);
        router.on("/content/searchFindPage", this::searchFindPage);
        router.on("/content/getPromotion", this::getPromotion);
        router.on("/content/getHotelLeaderboard", this::getHotelLeaderboard);
        router.on("/content/getHotel", this::getHotel);
        router.on("/content/getVideoDetail", this::getVideoDetail);
        router.on("/content/getRecommendList", this::getRecommendList);
        router.on("/content/getVideoEpisodeList", this::getVideoEpisodeList);
        router.on("/content/getHotelList", this::getHotelList);
        router.on("/content/getTips", this::getTips);
        router.on("/html/tips.html", this::tipsPage);
        router.on("/content/queryVideoFiles", this::queryVideoFiles);
        router.on("/content/getServiceHtml", this::getServiceHtml);
        router.on("/content/getArAudioContent", this::getArAudioContent);
    }

    // ----- home -----

    /** datas.list: the channels of the page group, each with its dataUrl and update time. */
    Response getIndexPagePath(Request req) {
        int group = req.intParam("pageGroupId", 28);
        List<Object> list = new ArrayList<Object>();
        synchronized (state) {
            for (Catalog.Channel c : catalog.channels) {
                if (c.pageGroupId != group) {
                    continue;
                }
                list.add(Json.obj(
                        "name", c.name,
                        "pageId", c.pageId,
                        "updateTime", state.pageTime(c.pageId),
                        "dataUrl", catalog.host("res") + "/cnt/page/" + c.pageId + ".json",
                        "img", c.img,
                        "style", c.style,
                        "type", c.type));
            }
        }
        return Json.ok(Json.obj("list", list)).note(list.size() + " channels");
    }

    /** A channel's page: top-level updatetime and datas.bannerList/contentList. */
    Response pageData(Request req) {
        Matcher m = PAGE_DATA.matcher(req.path());
        m.matches();
        int pageId = Integer.parseInt(m.group(1));
        Catalog.Channel c = catalog.channel(pageId);
        if (c == null) {
            return Response.notFound("page " + pageId);
        }
        return Response.json(channelContent(c, state.pageTime(pageId), true));
    }

    /** The page again when it changed after updateTime; otherwise datas is left out (no update). */
    Response pullPage(Request req) {
        int pageId = req.intParam("pageId", -1);
        long since = req.longParam("updateTime", 0);
        Catalog.Channel c = catalog.channel(pageId);
        if (c == null) {
            return Json.fail(VIDEO_NOT_AVAILABLE, "页面不存在");
        }
        long time;
        synchronized (state) {
            time = state.pageTime(pageId);
        }
        boolean changed = time > since;
        return Response.json(channelContent(c, changed ? time : since, changed))
                .note(changed ? "updated" : "no update");
    }

    private Map<String, Object> channelContent(Catalog.Channel c, long time, boolean withDatas) {
        return Json.obj(
                "status", Json.OK,
                "msg", "",
                "updatetime", String.valueOf(time),
                "datas", withDatas ? Json.obj("bannerList", c.banners, "contentList", c.contents) : null);
    }

    // ----- search -----

    Response searchDestination(Request req) {
        return Json.ok(Json.obj("tag", catalog.destinationTags));
    }

    /**
     * Suggestions containing the keyword (ignoring case): flag 1 (home) from destinations, video
     * names and tags; flag 2 (discovery) from hotels, cities, hotel tags and leaderboards.
     */
    Response associationKeyword(Request req) {
        String keyword = req.param("keyword", "");
        int flag = req.intParam("flag", 1);
        Set<String> candidates = new LinkedHashSet<String>();
        if (flag == 2) {
            for (Catalog.Hotel h : catalog.hotels) {
                candidates.add(h.city);
            }
            for (Catalog.Hotel h : catalog.hotels) {
                candidates.add(h.name);
                candidates.add(h.ename);
            }
            candidates.addAll(catalog.hotelSearchTags);
            for (Catalog.Hotel h : catalog.hotels) {
                candidates.addAll(h.tags);
            }
            for (Catalog.Leaderboard l : catalog.leaderboards) {
                candidates.add(l.name);
            }
        } else {
            candidates.addAll(catalog.destinationTags);
            for (Catalog.Video v : catalog.videos) {
                candidates.add(v.destination);
            }
            for (Catalog.Video v : catalog.videos) {
                candidates.add(v.name);
            }
            for (Catalog.Video v : catalog.videos) {
                candidates.addAll(v.tags);
            }
        }
        List<Object> list = new ArrayList<Object>();
        if (!keyword.isEmpty()) {
            for (String name : candidates) {
                if (contains(name, keyword)) {
                    list.add(Json.obj("keyword", keyword, "name", name));
                    if (list.size() >= MAX_ASSOCIATIONS) {
                        break;
                    }
                }
            }
        }
        return Json.ok(list).note(list.size() + " suggestions");
    }

    /**
     * Episodes matching the text: all episodes of a video whose name, destination or tags match,
     * and single episodes whose own name or description match. from/size page the result.
     */
    Response searchForVideo(Request req) {
        String content = req.param("content", "");
        List<Object> list = new ArrayList<Object>();
        if (!content.isEmpty()) {
            for (Catalog.Video v : catalog.videos) {
                boolean whole = contains(v.name, content) || contains(v.destination, content)
                        || containsAny(v.tags, content);
                for (Catalog.Episode e : v.episodes) {
                    if (e.offline) {
                        continue;
                    }
                    if (whole || contains(e.name, content) || contains(e.desc, content)) {
                        list.add(Json.obj("videoId", v.videoId, "idx", e.idx, "name", e.name, "image", e.img));
                    }
                }
            }
        }
        List<Object> page = page(list, req);
        return Json.ok(page).note(page.size() + " of " + list.size() + " episodes");
    }

    // ----- discovery / hotels -----

    Response getLeaderboardList(Request req) {
        List<Object> list = new ArrayList<Object>();
        for (Catalog.Leaderboard l : catalog.leaderboards) {
            list.add(Json.obj("id", l.id, "name", l.name, "img", l.img));
        }
        return Json.ok(list);
    }

    /** Hotels whose name, English name, city, tags or leaderboard name contain the text. */
    Response searchForHotel(Request req) {
        String content = req.param("content", "");
        long userId = req.longParam("userId", -1);
        List<Object> list = new ArrayList<Object>();
        if (!content.isEmpty()) {
            synchronized (state) {
                for (Catalog.Hotel h : catalog.hotels) {
                    if (contains(h.name, content) || contains(h.ename, content) || contains(h.city, content)
                            || containsAny(h.tags, content) || inLeaderboardNamed(h.id, content)) {
                        list.add(hotelInfo(h, catalog.leaderboardOf(h.id), userId));
                    }
                }
            }
        }
        List<Object> page = page(list, req);
        return Json.ok(page).note(page.size() + " hotels");
    }

    /** Hotels carrying the tag. */
    Response searchForTag(Request req) {
        String tag = req.param("tagName", "");
        long userId = req.longParam("userId", -1);
        List<Object> list = new ArrayList<Object>();
        synchronized (state) {
            for (Catalog.Hotel h : catalog.hotels) {
                for (String t : h.tags) {
                    if (t.equalsIgnoreCase(tag)) {
                        list.add(hotelInfo(h, catalog.leaderboardOf(h.id), userId));
                        break;
                    }
                }
            }
        }
        List<Object> page = page(list, req);
        return Json.ok(page).note(page.size() + " hotels");
    }

    Response searchFindPage(Request req) {
        return Json.ok(Json.obj("tag", catalog.hotelSearchTags));
    }

    Response getPromotion(Request req) {
        List<Object> hotels = new ArrayList<Object>();
        for (Catalog.Promotion p : catalog.promotion) {
            Catalog.Hotel h = catalog.hotel(p.hotelId);
            if (h != null) {
                int lid = p.lid > 0 ? p.lid : catalog.leaderboardOf(h.id);
                hotels.add(Json.obj("id", h.id, "lid", lid, "name", h.name));
            }
        }
        return Json.ok(Json.obj("hotels", hotels));
    }

    /** The hotels of a leaderboard in rank order, with the user's collect flag (1 yes, 2 no). */
    Response getHotelLeaderboard(Request req) {
        int lid = req.intParam("lid", -1);
        long userId = req.longParam("userId", -1);
        Catalog.Leaderboard l = catalog.leaderboard(lid);
        List<Object> hotels = new ArrayList<Object>();
        if (l == null) {
            return Json.ok(Json.obj("code", 0, "hotels", hotels)).note("no leaderboard " + lid);
        }
        synchronized (state) {
            for (Integer id : l.hotels) {
                Catalog.Hotel h = catalog.hotel(id);
                if (h != null) {
                    hotels.add(hotelInfo(h, lid, userId));
                }
            }
        }
        return Json.ok(Json.obj("code", 1, "hotels", hotels));
    }

    Response getHotel(Request req) {
        Catalog.Hotel h = catalog.hotel(req.intParam("hotelId", -1));
        if (h == null) {
            return Json.fail(VIDEO_NOT_AVAILABLE, "酒店不存在");
        }
        synchronized (state) {
            return Json.ok(hotelInfo(h, catalog.leaderboardOf(h.id), req.longParam("userId", -1)));
        }
    }

    /** JsonHotelInfo keys. Call with the state locked. */
    private Map<String, Object> hotelInfo(Catalog.Hotel h, int lid, long userId) {
        boolean collected = userId > 0 && state.data(userId).hotelFavs.containsKey(h.id);
        return Json.obj("id", h.id, "lid", lid, "name", h.name, "ename", h.ename, "image", h.image,
                "comment", h.comment, "collect", collected ? 1 : 2);
    }

    private boolean inLeaderboardNamed(int hotelId, String text) {
        for (Catalog.Leaderboard l : catalog.leaderboards) {
            if (l.hotels.contains(hotelId) && contains(l.name, text)) {
                return true;
            }
        }
        return false;
    }

    // ----- details / playback -----

    /** The episode's details with the user's favourite flags (1 favourite, 2 not); 10009 if gone. */
    Response getVideoDetail(Request req) {
        long userId = req.longParam("userId", -1);
        Catalog.Video v = catalog.video(req.longParam("videoId", -1));
        Catalog.Episode e = episode(v, req.intParam("idx", 0));
        if (v == null || e == null) {
            return Json.fail(VIDEO_NOT_AVAILABLE, "视频不存在");
        }
        if (e.offline) {
            return Json.fail(VIDEO_NOT_AVAILABLE, "视频已下线");
        }
        List<Object> hotTags = new ArrayList<Object>();
        for (String tag : v.tags) {
            Catalog.Video other = otherVideoWithTag(v, tag);
            Catalog.Video target = other != null ? other : v;
            Catalog.Episode first = target.first();
            hotTags.add(Json.obj("name", tag, "videoId", target.videoId, "idx", first == null ? 1 : first.idx));
        }
        Catalog.Episode next = null;
        int pos = v.episodes.indexOf(e);
        if (pos + 1 < v.episodes.size()) {
            next = v.episodes.get(pos + 1);
        }
        synchronized (state) {
            State.UserData d = userId > 0 ? state.data(userId) : null;
            boolean collected = d != null && d.videoFavs.containsKey(v.videoId + ":" + e.idx);
            boolean albumCollected = d != null && d.albumFavs.containsKey(v.videoId);
            return Json.ok(Json.obj(
                    "videoId", v.videoId,
                    "idx", e.idx,
                    "videoName", e.name,
                    "seriesName", v.name,
                    "desc", e.desc,
                    "collected", collected ? 1 : 2,
                    "albumCollected", albumCollected ? 1 : 2,
                    "videoNum", v.episodes.size(),
                    "nextIdx", next == null ? 0 : next.idx,
                    "nextVideoId", next == null ? 0 : v.videoId,
                    "watchNum", state.watchNum(v.videoId, e),
                    "timeLen", e.timeLen,
                    "onlineTime", v.onlineTime,
                    "shareUrl", nonNull(catalog.shareUrlBase) + v.videoId + "/" + e.idx,
                    "hotTags", hotTags,
                    "offlineCache", 0,
                    "download_rate", 0)).note(v.name + " / " + e.name);
        }
    }

    /** Other videos, most shared tags/destination first (up to 8), each with its first episode. */
    Response getRecommendList(Request req) {
        final Catalog.Video v = catalog.video(req.longParam("videoId", -1));
        List<Catalog.Video> others = new ArrayList<Catalog.Video>();
        for (Catalog.Video o : catalog.videos) {
            if (o != v && o.first() != null && !o.first().offline) {
                others.add(o);
            }
        }
        if (v != null) {
            Collections.sort(others, new Comparator<Catalog.Video>() {
                @Override
                public int compare(Catalog.Video a, Catalog.Video b) {
                    return Integer.compare(affinity(v, b), affinity(v, a));
                }
            });
        }
        List<Object> list = new ArrayList<Object>();
        synchronized (state) {
            for (Catalog.Video o : others) {
                if (list.size() >= 8) {
                    break;
                }
                Catalog.Episode first = o.first();
                list.add(Json.obj("videoId", o.videoId, "idx", first.idx, "name", o.name, "img", o.img,
                        "watchNum", state.watchNum(o.videoId, first), "timeLen", first.timeLen, "desc", o.desc));
            }
        }
        return Json.ok(list);
    }

    private static int affinity(Catalog.Video a, Catalog.Video b) {
        int n = 0;
        for (String t : b.tags) {
            if (a.tags.contains(t)) {
                n++;
            }
        }
        if (a.destination != null && a.destination.equals(b.destination)) {
            n += 2;
        }
        return n;
    }

    /** datas: the album's name and image and its episodes. */
    Response getVideoEpisodeList(Request req) {
        Catalog.Video v = catalog.video(req.longParam("videoId", -1));
        if (v == null) {
            return Json.fail(VIDEO_NOT_AVAILABLE, "视频不存在");
        }
        List<Object> episodes = new ArrayList<Object>();
        for (Catalog.Episode e : v.episodes) {
            episodes.add(Json.obj("videoId", v.videoId, "idx", e.idx, "name", e.name, "img", e.img,
                    "backImg", e.backImg, "desc", e.desc));
        }
        return Json.ok(Json.obj("videoName", v.name, "videoImg", v.img, "episodeList", episodes))
                .note(episodes.size() + " episodes");
    }

    /** The hotels shown in the video: id, name, img, eName and key/value info lines. */
    Response getHotelList(Request req) {
        Catalog.Video v = catalog.video(req.longParam("videoId", -1));
        List<Object> list = new ArrayList<Object>();
        if (v != null) {
            for (Integer id : v.hotels) {
                Catalog.Hotel h = catalog.hotel(id);
                if (h != null) {
                    list.add(Json.obj("id", h.id, "name", h.name, "img", h.image, "eName", h.ename, "info", h.info));
                }
            }
        }
        return Json.ok(list).note(list.size() + " hotels");
    }

    /**
     * datas.html: the address of the tips page (the app loads it into a WebView), or "" when the
     * episode and the video have no tips.
     */
    Response getTips(Request req) {
        Catalog.Video v = catalog.video(req.longParam("videoId", -1));
        Catalog.Episode e = episode(v, req.intParam("idx", 0));
        if (v == null) {
            return Json.fail(VIDEO_NOT_AVAILABLE, "视频不存在");
        }
        String tips = tipsOf(v, e);
        String url = tips.isEmpty() ? "" : catalog.host("res") + "/html/tips.html?videoId=" + v.videoId
                + "&idx=" + (e != null ? e.idx : req.intParam("idx", 0));
        return Json.ok(Json.obj("html", url));
    }

    /** The tips page: the episode's tips, else the video's, with the scrollUp()/scrollDown() the app calls. */
    Response tipsPage(Request req) {
        Catalog.Video v = catalog.video(req.longParam("videoId", -1));
        String tips = v == null ? "" : tipsOf(v, episode(v, req.intParam("idx", 0)));
        if (tips.isEmpty()) {
            return Response.notFound("tips");
        }
        return Response.html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + SystemApi.escape(v.name)
                + "</title>\n<script>function scrollUp(){window.scrollBy(0,-window.innerHeight*0.8);}"
                + "function scrollDown(){window.scrollBy(0,window.innerHeight*0.8);}</script></head>\n"
                + "<body style=\"background:transparent;color:#e0e0e0\">\n" + tips + "\n</body></html>\n");
    }

    private static String tipsOf(Catalog.Video v, Catalog.Episode e) {
        return nonNull(e != null && e.tips != null ? e.tips : v.tips);
    }

    /**
     * Where the episode's files are: the app plays videoPath + "cn/video.ssm/" (or "en/...")
     * + high.fileName. 10009 for an unknown or offline episode.
     */
    Response queryVideoFiles(Request req) {
        Catalog.Video v = catalog.video(req.longParam("videoId", -1));
        Catalog.Episode e = episode(v, req.intParam("idx", 0));
        if (v == null || e == null || e.offline) {
            return Json.fail(VIDEO_NOT_AVAILABLE, "视频不可播放");
        }
        Catalog.Media m = catalog.media;
        // The playlist under this name is as long as the episode (ResApi); the player stand-in and
        // the downloader both read it, so the name is the plain file name.
        Map<String, Object> file = Json.obj("fileName", m.fileName, "fileSize", m.fileSize);
        String path = m.videoPath + v.videoId + "/" + e.idx + "/";
        return Json.ok(Json.obj(
                "language", m.language,
                "currentLanguage", m.currentLanguage,
                "videoPath", path,
                "high", file,
                "middle", file,
                "low", file)).note(path + (m.currentLanguage == 2 ? "en" : "cn") + "/video.ssm/" + m.fileName);
    }

    // ----- other screens -----

    Response getServiceHtml(Request req) {
        return Json.ok(Json.obj("url", catalog.serviceAgreementUrl));
    }

    /** datas.audio: the text the TTS screen reads. */
    Response getArAudioContent(Request req) {
        Catalog.ArContent a = catalog.arContent(req.intParam("arId", -1));
        if (a == null) {
            return Json.fail(VIDEO_NOT_AVAILABLE, "内容不存在");
        }
        return Json.ok(Json.obj("audio", a.audio)).note(a.title);
    }

    // ----- helpers -----

    /** The episode idx of the video; idx 0 (or missing) means the first episode. */
    private static Catalog.Episode episode(Catalog.Video v, int idx) {
        if (v == null) {
            return null;
        }
        return idx <= 0 ? v.first() : v.episode(idx);
    }

    private Catalog.Video otherVideoWithTag(Catalog.Video v, String tag) {
        for (Catalog.Video o : catalog.videos) {
            if (o != v && o.tags.contains(tag) && o.first() != null) {
                return o;
            }
        }
        return null;
    }

    /** from/size paging; empty or missing values mean from the start / everything. */
    static List<Object> page(List<Object> list, Request req) {
        int from = Math.max(0, req.intParam("from", 0));
        int size = req.intParam("size", -1);
        if (from >= list.size()) {
            return new ArrayList<Object>();
        }
        int to = size <= 0 ? list.size() : Math.min(list.size(), from + size);
        return new ArrayList<Object>(list.subList(from, to));
    }

    static boolean contains(String text, String part) {
        return text != null && part != null
                && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static boolean containsAny(List<String> texts, String part) {
        for (String t : texts) {
            if (contains(t, part)) {
                return true;
            }
        }
        return false;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
