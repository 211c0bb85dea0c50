package stubserver;

import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The user host: server time, playback records, favourite
 * episodes and albums, favourite hotels, watched-video and fault reports. Everything is kept
 * per user id in {@link State}. Collect answers carry datas.code (1 = done, 0 = refused).
 */
final class UserApi implements Api {
    private static final String[] FAULTS = {
        "", "无法播放", "卡顿/中断", "音画不同步", "播放不流畅", "程序崩溃", "内存不足"
    };

    private final State state;
    private final Catalog catalog;

    UserApi(State state) {
        this.state = state;
        this.catalog = state.catalog;
    }

    @Override
    public void register(Router router) {
        router.on("/user/getTime", this::getTime);
        router.on("/user/queryRecordList", this::queryRecordList);
        router.on("/user/saveRecord", this::saveRecord);
        router.on("/user/cleanUserRecord", this::cleanUserRecord);
        router.on("/user/collect", this::collect);
        router.on("/user/likeAlbum", this::likeAlbum);
        router.on("/user/likeVideoOrEpisodeList", this::likeVideoOrEpisodeList);
        router.on("/user/clearCollectVideo", this::clearCollectVideo);
        router.on("/user/collectHotelList", this::collectHotelList);
        router.on("/user/addCollectHotel", this::addCollectHotel);
        router.on("/user/delHotelCollect", this::delHotelCollect);
        router.on("/user/clearCollectHotel", this::clearCollectHotel);
        router.on("/user/userWatchedVideo", this::userWatchedVideo);
        router.on("/user/faultReports", this::faultReports);
        router.on("/user/feedbackPath", this::feedbackPath);
    }

    Response getTime(Request req) {
        return Json.ok(Json.obj("time", System.currentTimeMillis()));
    }

    // ----- records -----

    /** The user's records, most recent first. */
    Response queryRecordList(Request req) {
        long userId = req.longParam("userId", -1);
        List<State.Record> list = new ArrayList<State.Record>();
        synchronized (state) {
            if (state.user(userId) == null) {
                return Json.fail(AccountApi.NOT_THIS_USER, "用户不存在");
            }
            list.addAll(state.data(userId).records.values());
        }
        Collections.reverse(list);
        // Newest first; among equal times the one stored later comes first (the sort is stable).
        Collections.sort(list, new Comparator<State.Record>() {
            @Override
            public int compare(State.Record a, State.Record b) {
                return Long.compare(b.updateTime, a.updateTime);
            }
        });
        return Json.ok(Json.obj("time", System.currentTimeMillis(), "userPlayRecords", list))
                .note(list.size() + " records");
    }

    /**
     * Stores the records (a JSON array of PlaybackRecord): one per episode, the newest wins;
     * names, description, image and percent are filled in from the catalog.
     */
    Response saveRecord(Request req) {
        long userId = req.longParam("userId", -1);
        String json = req.param("records", "");
        State.Record[] records;
        try {
            records = Json.GSON.fromJson(json, State.Record[].class);
        } catch (JsonParseException e) {
            return Json.fail(0, "records 格式错误");
        }
        if (records == null) {
            return Json.fail(0, "没有记录");
        }
        synchronized (state) {
            if (state.user(userId) == null) {
                return Json.fail(AccountApi.NOT_THIS_USER, "用户不存在");
            }
            State.UserData d = state.data(userId);
            int saved = 0;
            // The app lists the newest record first; stored last = newest, so go from the end.
            for (int i = records.length - 1; i >= 0; i--) {
                State.Record r = records[i];
                if (r == null) {
                    continue;
                }
                Catalog.Video v = catalog.video(r.videoId);
                Catalog.Episode e = v == null ? null : v.episode(r.idx);
                if (e == null) {
                    continue;
                }
                r.userId = userId;
                r.name = v.name;
                r.desc = e.desc;
                if (r.img == null || r.img.isEmpty()) {
                    r.img = e.img;
                }
                if (r.episodeName == null || r.episodeName.isEmpty()) {
                    r.episodeName = e.name;
                }
                if (r.timeLen > 0) {
                    r.percent = (int) Math.min(100, Math.max(0, (long) r.stopTime * 100 / r.timeLen));
                }
                if (r.updateTime <= 0) {
                    r.updateTime = System.currentTimeMillis();
                }
                String key = r.videoId + ":" + r.idx;
                State.Record old = d.records.get(key);
                if (old != null && old.updateTime > r.updateTime) {
                    continue;
                }
                d.records.remove(key);
                d.records.put(key, r);
                saved++;
            }
            return Json.ok(null).note("saved " + saved + " of " + records.length + " records, user " + userId);
        }
    }

    Response cleanUserRecord(Request req) {
        long userId = req.longParam("userId", -1);
        synchronized (state) {
            state.data(userId).records.clear();
        }
        return Json.ok(null);
    }

    // ----- favourite episodes and albums -----

    /** type 1 adds the episode to the user's favourites, 2 removes it. */
    Response collect(Request req) {
        long userId = req.longParam("userId", -1);
        long videoId = req.longParam("videoId", -1);
        int idx = req.intParam("idx", -1);
        int type = req.intParam("type", 0);
        synchronized (state) {
            Response refused = refuse(userId, type);
            if (refused != null) {
                return refused;
            }
            Catalog.Video v = catalog.video(videoId);
            if (v == null || v.episode(idx) == null) {
                return code(0, "视频不存在");
            }
            State.UserData d = state.data(userId);
            String key = videoId + ":" + idx;
            d.videoFavs.remove(key);
            if (type == 1) {
                d.videoFavs.put(key, System.currentTimeMillis());
            }
            return code(1, type == 1 ? "added " + key : "removed " + key);
        }
    }

    /** type 1 adds the album to the user's favourites, 2 removes it. */
    Response likeAlbum(Request req) {
        long userId = req.longParam("userId", -1);
        long videoId = req.longParam("videoId", -1);
        int type = req.intParam("type", 0);
        synchronized (state) {
            Response refused = refuse(userId, type);
            if (refused != null) {
                return refused;
            }
            if (catalog.video(videoId) == null) {
                return code(0, "视频不存在");
            }
            State.UserData d = state.data(userId);
            d.albumFavs.remove(videoId);
            if (type == 1) {
                d.albumFavs.put(videoId, System.currentTimeMillis());
            }
            return code(1, (type == 1 ? "added album " : "removed album ") + videoId);
        }
    }

    /** datas.list: favourite episodes (type 1) or albums (type 2, num = episode count), newest first. */
    Response likeVideoOrEpisodeList(Request req) {
        long userId = req.longParam("userId", -1);
        int type = req.intParam("type", 1);
        List<Object> list = new ArrayList<Object>();
        synchronized (state) {
            State.UserData d = state.data(userId);
            if (type == 2) {
                for (Long videoId : d.albumFavs.keySet()) {
                    Catalog.Video v = catalog.video(videoId);
                    Catalog.Episode first = v == null ? null : v.first();
                    if (first != null) {
                        list.add(0, Json.obj("videoId", v.videoId, "idx", first.idx, "num", v.episodes.size(),
                                "videoName", v.name, "img", v.img, "timeLen", v.totalSeconds(),
                                "brief", v.destination, "description", v.desc));
                    }
                }
            } else {
                for (String key : d.videoFavs.keySet()) {
                    String[] parts = key.split(":");
                    Catalog.Video v = catalog.video(Long.parseLong(parts[0]));
                    Catalog.Episode e = v == null ? null : v.episode(Integer.parseInt(parts[1]));
                    if (e != null) {
                        list.add(0, Json.obj("videoId", v.videoId, "idx", e.idx, "num", 0,
                                "videoName", e.name, "img", e.img, "timeLen", e.timeLen,
                                "brief", v.name, "description", e.desc));
                    }
                }
            }
        }
        return Json.ok(Json.obj("list", list)).note(list.size() + (type == 2 ? " albums" : " episodes"));
    }

    /** Removes all favourite episodes (type 1) or albums (type 2). */
    Response clearCollectVideo(Request req) {
        long userId = req.longParam("userId", -1);
        int type = req.intParam("type", 1);
        synchronized (state) {
            State.UserData d = state.data(userId);
            if (type == 2) {
                d.albumFavs.clear();
            } else {
                d.videoFavs.clear();
            }
        }
        return code(1, "cleared type " + type);
    }

    // ----- favourite hotels -----

    Response collectHotelList(Request req) {
        long userId = req.longParam("userId", -1);
        List<Object> list = new ArrayList<Object>();
        synchronized (state) {
            for (Map.Entry<Integer, Integer> e : state.data(userId).hotelFavs.entrySet()) {
                Catalog.Hotel h = catalog.hotel(e.getKey());
                if (h != null) {
                    list.add(0, Json.obj("hotelId", h.id, "leaderBoardId", e.getValue(), "name", h.name,
                            "ename", h.ename, "comment", h.comment, "image", h.image, "shareurl", h.shareurl));
                }
            }
        }
        return Json.ok(Json.obj("code", 1, "collectList", list)).note(list.size() + " hotels");
    }

    /** hotelId may list several ids separated by commas. */
    Response addCollectHotel(Request req) {
        long userId = req.longParam("userId", -1);
        int lid = req.intParam("leaderBoardId", 0);
        List<Integer> ids = ids(req.param("hotelId", ""));
        synchronized (state) {
            Response refused = refuse(userId, 1);
            if (refused != null) {
                return refused;
            }
            State.UserData d = state.data(userId);
            int added = 0;
            for (Integer id : ids) {
                if (catalog.hotel(id) != null) {
                    d.hotelFavs.remove(id);
                    d.hotelFavs.put(id, lid > 0 ? lid : catalog.leaderboardOf(id));
                    added++;
                }
            }
            return added > 0 ? code(1, "added hotels " + ids) : code(0, "酒店不存在");
        }
    }

    Response delHotelCollect(Request req) {
        long userId = req.longParam("userId", -1);
        List<Integer> ids = ids(req.param("hotelIds", ""));
        synchronized (state) {
            Response refused = refuse(userId, 2);
            if (refused != null) {
                return refused;
            }
            State.UserData d = state.data(userId);
            for (Integer id : ids) {
                d.hotelFavs.remove(id);
            }
        }
        return code(1, "removed hotels " + ids);
    }

    Response clearCollectHotel(Request req) {
        long userId = req.longParam("userId", -1);
        synchronized (state) {
            state.data(userId).hotelFavs.clear();
        }
        return code(1, "cleared hotels");
    }

    // ----- reports -----

    /** Counts one watch of the episode. */
    Response userWatchedVideo(Request req) {
        long videoId = req.longParam("videoId", -1);
        int idx = req.intParam("idx", -1);
        synchronized (state) {
            String key = videoId + ":" + idx;
            Integer n = state.watches.get(key);
            state.watches.put(key, n == null ? 1 : n + 1);
        }
        return Json.ok(null);
    }

    Response faultReports(Request req) {
        int type = req.intParam("type", 0);
        String label = type > 0 && type < FAULTS.length ? FAULTS[type] : "?";
        state.log.add("event: fault report from user " + req.param("userId", "?") + ": type " + type + " (" + label + ")");
        return Json.ok(null);
    }

    Response feedbackPath(Request req) {
        return Json.ok(Json.obj("url", catalog.feedbackUrl));
    }

    // ----- helpers -----

    /** Refuses an unknown user or a type other than 1/2 (null when the request may go on). */
    private Response refuse(long userId, int type) {
        if (state.user(userId) == null) {
            return Response.json(Json.envelope(AccountApi.NOT_THIS_USER, "用户不存在", Json.obj("code", 0)))
                    .note("unknown user " + userId);
        }
        if (type != 1 && type != 2) {
            return code(0, "type 错误");
        }
        return null;
    }

    private static Response code(int code, String note) {
        return Json.ok(Json.obj("code", code)).note("code " + code + ": " + note);
    }

    private static List<Integer> ids(String list) {
        List<Integer> ids = new ArrayList<Integer>();
        for (String s : list.split(",")) {
            try {
                ids.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                // not an id
            }
        }
        return ids;
    }
}
