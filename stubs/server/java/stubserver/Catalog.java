package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The seed data, read once from {@code stubs/server/catalog.json}: hosts handed out by the system
 * configuration, update XML values, accounts, home channels with their items, videos with
 * episodes, hotels, leaderboards, search tags, promotion, TTS texts, ads and web pages. Field
 * names follow the JSON keys. Read-only after loading; what changes at run time lives in
 * {@link State}.
 */
public final class Catalog {
    /** domainSettings keys (system, user, content, account, statistics, res, ad, ...) to base URLs. */
    Map<String, String> hosts = new LinkedHashMap<String, String>();
    boolean privilegeAd = true;
    String userLocal = "";
    String token = "";
    Update update = new Update();
    String serviceAgreementUrl;
    String feedbackUrl;
    String shareUrlBase;
    List<Page> pages = new ArrayList<Page>();
    List<Account> accounts = new ArrayList<Account>();
    List<Channel> channels = new ArrayList<Channel>();
    List<Video> videos = new ArrayList<Video>();
    List<Hotel> hotels = new ArrayList<Hotel>();
    List<Leaderboard> leaderboards = new ArrayList<Leaderboard>();
    List<String> destinationTags = new ArrayList<String>();
    List<String> hotelSearchTags = new ArrayList<String>();
    List<Promotion> promotion = new ArrayList<Promotion>();
    List<ArContent> arContents = new ArrayList<ArContent>();
    Media media = new Media();
    /** Ads as written in the file: AdInfo keys plus templateId, type and optional videoIds. */
    JsonArray ads = new JsonArray();
    List<AdConfig> adConfigs = new ArrayList<AdConfig>();
    /** The phone app's data, read by PhoneApi. */
    JsonObject phone;

    /** Update XML values (version below the app's versionName means "no update"). */
    static final class Update {
        String version = "1.00";
        String minver = "1.00";
        String path = "";
        String info = "";
    }

    /** A web page served under {@code /html/<name>} on any host. */
    static final class Page {
        String name;
        String title;
        String body;
    }

    static final class Account {
        long userId;
        String mobile;
        String password;
        String nickName;
        String headImgUrl;
    }

    /** A home channel (page) of a page group, with its banner and content items. */
    static final class Channel {
        int pageGroupId = 28;
        int pageId;
        String name;
        String img;
        int style = 1;
        int type = 1;
        long updateTime;
        List<Item> banners = new ArrayList<Item>();
        List<Item> contents = new ArrayList<Item>();
    }

    /** One banner/content item; the keys are those of the app's JsonChannelContent. */
    static final class Item {
        String name;
        String img;
        String backImg;
        String desc;
        String type;
        String igoto;
        String video;
        int idx;
    }

    /** A video (album) with its episodes; videoId + idx names one episode. */
    static final class Video {
        long videoId;
        String name;
        String desc;
        String img;
        String backImg;
        String destination;
        String onlineTime;
        List<String> tags = new ArrayList<String>();
        List<Integer> hotels = new ArrayList<Integer>();
        String tips;
        List<Episode> episodes = new ArrayList<Episode>();

        Episode episode(int idx) {
            for (Episode e : episodes) {
                if (e.idx == idx) {
                    return e;
                }
            }
            return null;
        }

        Episode first() {
            return episodes.isEmpty() ? null : episodes.get(0);
        }

        int totalSeconds() {
            int total = 0;
            for (Episode e : episodes) {
                total += e.timeLen;
            }
            return total;
        }
    }

    static final class Episode {
        int idx;
        String name;
        String desc;
        String img;
        String backImg;
        /** Seconds. */
        int timeLen;
        int watchNum;
        String tips;
        /** An offline episode answers "video not available" (10009). */
        boolean offline;
    }

    static final class Hotel {
        int id;
        String name;
        String ename;
        String image;
        String comment;
        String city;
        String shareurl;
        List<String> tags = new ArrayList<String>();
        List<KeyValue> info = new ArrayList<KeyValue>();
    }

    static final class KeyValue {
        String key;
        String value;
    }

    static final class Leaderboard {
        int id;
        String name;
        String img;
        List<Integer> hotels = new ArrayList<Integer>();
    }

    static final class Promotion {
        int hotelId;
        int lid;
    }

    static final class ArContent {
        int arId;
        String title;
        String audio;
    }

    /** Where video files live: play URL = videoPath(vid/idx/) + "cn/video.ssm/" + fileName. */
    static final class Media {
        String videoPath = "http://vod.media.example/cnt/";
        String fileName = "index.m3u8";
        long fileSize = 0;
        int language = 1;
        int currentLanguage = 1;
    }

    /** cf.action answer of one ad slot: seconds before the first ad. */
    static final class AdConfig {
        int templateId;
        int time;
    }

    // ----- loading -----

    /** Reads a catalog file. */
    static Catalog load(File file) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(file), Response.UTF8);
        try {
            Catalog c = Json.GSON.fromJson(reader, Catalog.class);
            if (c == null) {
                throw new IOException("empty catalog: " + file);
            }
            return c;
        } finally {
            reader.close();
        }
    }

    /**
     * Finds catalog.json: system property {@code stubserver.catalog}, else
     * {@code stubs/server/catalog.json} in the working directory or one of its parents.
     */
    static File locate() throws IOException {
        String prop = System.getProperty("stubserver.catalog");
        if (prop != null && !prop.isEmpty()) {
            return new File(prop);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, "stubs/server/catalog.json");
            if (f.isFile()) {
                return f;
            }
            f = new File(dir, "main/stubs/server/catalog.json");
            if (f.isFile()) {
                return f;
            }
            dir = dir.getParentFile();
        }
        throw new IOException("stubs/server/catalog.json not found from " + System.getProperty("user.dir")
                + " (set -Dstubserver.catalog=<file>)");
    }

    // ----- look-ups -----

    String host(String key) {
        String h = hosts.get(key);
        return h == null ? "" : h;
    }

    Video video(long videoId) {
        for (Video v : videos) {
            if (v.videoId == videoId) {
                return v;
            }
        }
        return null;
    }

    Hotel hotel(int id) {
        for (Hotel h : hotels) {
            if (h.id == id) {
                return h;
            }
        }
        return null;
    }

    Leaderboard leaderboard(int id) {
        for (Leaderboard l : leaderboards) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    /** The first leaderboard listing the hotel, or 0. */
    int leaderboardOf(int hotelId) {
        for (Leaderboard l : leaderboards) {
            if (l.hotels.contains(hotelId)) {
                return l.id;
            }
        }
        return 0;
    }

    Channel channel(int pageId) {
        for (Channel c : channels) {
            if (c.pageId == pageId) {
                return c;
            }
        }
        return null;
    }

    ArContent arContent(int arId) {
        for (ArContent a : arContents) {
            if (a.arId == arId) {
                return a;
            }
        }
        return null;
    }

    Page page(String name) {
        for (Page p : pages) {
            if (p.name != null && p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    AdConfig adConfig(int templateId) {
        for (AdConfig c : adConfigs) {
            if (c.templateId == templateId) {
                return c;
            }
        }
        return null;
    }

    JsonObject ad(int adId) {
        for (JsonElement e : ads) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("adId") && o.get("adId").getAsInt() == adId) {
                return o;
            }
        }
        return null;
    }
}
