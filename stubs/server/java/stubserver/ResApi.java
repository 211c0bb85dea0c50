/*
 * Answers file requests on any host by path alone with generated content: placeholder PNGs, pages
 * built from the catalog, playlists as long as the episode or ad, and filler segments and APK
 * bytes.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Files on any host, matched by path: images (solid PNG placeholders, see {@link Png}), web pages
 * under {@code /html/<name>} (service agreement, ad pages...), HLS playlists and segments for
 * videos and ad videos (a playlist as long as the episode or ad), and the update APK.
 */
final class ResApi implements Api {
    private static final Pattern IMAGE = Pattern.compile(".*\\.(png|jpe?g|gif|webp|bmp)", Pattern.CASE_INSENSITIVE);
    private static final Pattern HTML = Pattern.compile("/html/([^/]+)");
    private static final Pattern EPISODE_MEDIA = Pattern.compile(".*/(\\d+)/(\\d+)/(?:cn|en)/video\\.ssm/.*");
    private static final Pattern AD_MEDIA = Pattern.compile(".*/ad/(\\d+)/.*");
    private static final int SEGMENT_SECONDS = 10;

    private final State state;
    private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

    ResApi(State state) {
        this.state = state;
    }

    @Override
    public void register(Router router) {
        router.when("image", req -> IMAGE.matcher(req.path()).matches(), this::image);
        router.when("web page", req -> HTML.matcher(req.path()).matches(), this::html);
        router.when("hls playlist", req -> req.path().endsWith(".m3u8"), this::playlist);
        router.when("hls segment", req -> req.path().endsWith(".ts"), this::segment);
        router.when("apk", req -> req.path().endsWith(".apk"), this::apk);
    }

    Response image(Request req) {
        String path = req.path();
        int[] size = Png.sizeFor(path);
        int colour = Png.colourFor(path);
        String key = size[0] + "x" + size[1] + "#" + colour;
        byte[] png = images.get(key);
        if (png == null) {
            png = Png.solid(size[0], size[1], colour);
            images.put(key, png);
        }
        return Response.bytes("image/png", png).note(String.format("png %dx%d #%06x", size[0], size[1], colour));
    }

    Response html(Request req) {
        Matcher m = HTML.matcher(req.path());
        m.matches();
        Catalog.Page p = state.catalog.page(m.group(1));
        if (p == null) {
            return Response.notFound("page " + m.group(1));
        }
        return Response.html("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + SystemApi.escape(p.title)
                + "</title></head>\n<body>\n<h2>" + SystemApi.escape(p.title) + "</h2>\n" + p.body + "\n</body></html>\n");
    }

    /** A VOD playlist of 10-second segments covering the episode's (or ad's) length. */
    Response playlist(Request req) {
        int seconds = mediaSeconds(req.path());
        StringBuilder sb = new StringBuilder();
        sb.append("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:").append(SEGMENT_SECONDS)
                .append("\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        int left = seconds;
        int n = 0;
        while (left > 0) {
            int len = Math.min(SEGMENT_SECONDS, left);
            sb.append("#EXTINF:").append(len).append(".0,\nseg").append(n++).append(".ts\n");
            left -= len;
        }
        sb.append("#EXT-X-ENDLIST\n");
        return Response.text(200, "application/vnd.apple.mpegurl", sb.toString()).note(seconds + " s");
    }

    /** A few empty MPEG-TS packets (the player stand-in keeps its own clock). */
    Response segment(Request req) {
        // Every segment is the same four filler packets whatever its place or length in the
        // playlist, so a player gets no picture or sound.
        byte[] ts = new byte[188 * 4];
        Arrays.fill(ts, (byte) 0xFF);
        for (int i = 0; i < 4; i++) {
            ts[i * 188] = 0x47;
            ts[i * 188 + 1] = 0x1F;
            ts[i * 188 + 2] = (byte) 0xFF;
            ts[i * 188 + 3] = 0x10;
        }
        return Response.bytes("video/mp2t", ts);
    }

    /** Some bytes in the APK's place (only fetched when an update is offered). */
    Response apk(Request req) {
        // Only the first four bytes form an archive header and the rest stay zero, so this body is
        // no installable package.
        byte[] body = new byte[4096];
        body[0] = 'P';
        body[1] = 'K';
        body[2] = 3;
        body[3] = 4;
        return Response.bytes("application/vnd.android.package-archive", body);
    }

    private int mediaSeconds(String path) {
        Matcher m = EPISODE_MEDIA.matcher(path);
        if (m.matches()) {
            Catalog.Video v = state.catalog.video(Long.parseLong(m.group(1)));
            Catalog.Episode e = v == null ? null : v.episode(Integer.parseInt(m.group(2)));
            if (e != null && e.timeLen > 0) {
                return e.timeLen;
            }
        }
        m = AD_MEDIA.matcher(path.toLowerCase(Locale.ROOT));
        if (m.matches()) {
            JsonObject ad = state.catalog.ad(Integer.parseInt(m.group(1)));
            if (ad != null && ad.has("adTimeLength") && ad.get("adTimeLength").getAsInt() > 0) {
                return ad.get("adTimeLength").getAsInt();
            }
        }
        return 60;
    }
}
