package stubserver;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Everything that changes while the stand-in runs, kept in memory: users (guests and accounts
 * with passwords), sessions (uuid), SMS codes, and per user the favourite episodes, albums and
 * hotels and the playback records; plus watch counts, page update times, ad rotation and the
 * update XML values. Seeded from the {@link Catalog}. Handlers lock this object while they read
 * or change it. The public methods are for tests and the host.
 */
public final class State {
    /** SMS codes expire after this many milliseconds. */
    static final long SMS_VALID_MS = 10 * 60 * 1000L;
    /** Password rule the TV screens check too: a letter, then 5 to 19 letters or digits. */
    static final Pattern PASSWORD = Pattern.compile("[a-zA-Z][a-zA-Z0-9]{5,19}");
    private static final Pattern MOBILE = Pattern.compile("(?:\\+(\\d{1,3})-?)?(\\d{11})");

    final Catalog catalog;
    final StubLog log;
    final Random random = new SecureRandom();

    final Map<Long, User> users = new LinkedHashMap<Long, User>();
    final Map<String, User> byMobile = new HashMap<String, User>();
    /** uuid to user id. */
    final Map<String, Long> sessions = new HashMap<String, Long>();
    /** Normalised mobile to its outstanding code. */
    final Map<String, Sms> smsCodes = new HashMap<String, Sms>();
    final Map<Long, UserData> data = new HashMap<Long, UserData>();
    /** Account id to the guest id the device had when it logged in (given back on logout). */
    final Map<Long, Long> guestOf = new HashMap<Long, Long>();
    /** "videoId:idx" to watches counted since start. */
    final Map<String, Integer> watches = new HashMap<String, Integer>();
    /** pageId to the page's current update time. */
    final Map<Integer, Long> pageTimes = new HashMap<Integer, Long>();
    /** templateId to a turn counter, for slots that rotate their ads. */
    final Map<Integer, Integer> adTurns = new HashMap<Integer, Integer>();

    Catalog.Update update;
    boolean adsEnabled;
    long nextUserId = 100001;

    /** A guest (no mobile) or an account. */
    static final class User {
        long id;
        String mobile;
        String password;
        String nickName;
        String headImgUrl;
        String token;

        boolean isAccount() {
            return mobile != null;
        }
    }

    static final class Sms {
        String code;
        long issuedAt;
        boolean verified;
    }

    /** One user's favourites and records; insertion order = time order. */
    static final class UserData {
        final LinkedHashMap<String, Long> videoFavs = new LinkedHashMap<String, Long>();
        final LinkedHashMap<Long, Long> albumFavs = new LinkedHashMap<Long, Long>();
        /** hotelId to the leaderboard it was collected from. */
        final LinkedHashMap<Integer, Integer> hotelFavs = new LinkedHashMap<Integer, Integer>();
        final LinkedHashMap<String, Record> records = new LinkedHashMap<String, Record>();
    }

    /** A playback record; the keys are those of the app's PlaybackRecord. */
    static final class Record {
        long userId;
        long videoId;
        int idx;
        int site;
        int weekType;
        int stopTime;
        int timeLen;
        long updateTime;
        String img;
        String desc;
        String name;
        String episodeName;
        int percent;
    }

    State(Catalog catalog, StubLog log) {
        this.catalog = catalog;
        this.log = log;
        this.update = catalog.update;
        this.adsEnabled = catalog.privilegeAd;
        for (Catalog.Account a : catalog.accounts) {
            User u = new User();
            u.id = a.userId;
            u.mobile = normalizeMobile(a.mobile);
            u.password = a.password;
            u.nickName = a.nickName;
            u.headImgUrl = a.headImgUrl;
            u.token = newToken();
            users.put(u.id, u);
            if (u.mobile != null) {
                byMobile.put(u.mobile, u);
            }
            nextUserId = Math.max(nextUserId, u.id + 1);
        }
        for (Catalog.Channel c : catalog.channels) {
            pageTimes.put(c.pageId, c.updateTime);
        }
    }

    // ----- users -----

    /** "+86-13800138000" for "+86-13800138000", "+8613800138000" or "13800138000"; null if malformed. */
    static String normalizeMobile(String mobile) {
        if (mobile == null) {
            return null;
        }
        Matcher m = MOBILE.matcher(mobile.trim().replace(" ", ""));
        if (!m.matches()) {
            return null;
        }
        String cc = m.group(1) == null ? "86" : m.group(1);
        return "+" + cc + "-" + m.group(2);
    }

    User user(long id) {
        return users.get(id);
    }

    /** A new guest with a fresh id. */
    User newGuest() {
        return newGuest(nextUserId);
    }

    /** A guest with the given id (a device that comes back with an id this run has not seen). */
    User newGuest(long id) {
        User u = new User();
        u.id = id;
        u.token = newToken();
        users.put(id, u);
        nextUserId = Math.max(nextUserId, id + 1);
        log.add("event: guest user " + id + " created");
        return u;
    }

    User newAccount(String mobile, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.mobile = mobile;
        u.password = password;
        u.token = newToken();
        users.put(u.id, u);
        byMobile.put(mobile, u);
        log.add("event: account created: userId=" + u.id + " mobile=" + mobile);
        return u;
    }

    String newToken() {
        return "tk" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    String newSession(User u) {
        String uuid = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
        sessions.put(uuid, u.id);
        return uuid;
    }

    void endSessions(long userId) {
        sessions.values().removeIf(id -> id == userId);
    }

    UserData data(long userId) {
        UserData d = data.get(userId);
        if (d == null) {
            d = new UserData();
            data.put(userId, d);
        }
        return d;
    }

    /** Issues a 6-digit code for the mobile, replacing an earlier one, and logs it. */
    String issueSms(String mobile) {
        Sms s = new Sms();
        s.code = String.format("%06d", random.nextInt(1000000));
        s.issuedAt = System.currentTimeMillis();
        smsCodes.put(mobile, s);
        log.add("event: SMS code for " + mobile + ": " + s.code + " (valid 10 min, once)");
        return s.code;
    }

    /** The outstanding, unexpired code of a mobile, or null. */
    Sms sms(String mobile) {
        Sms s = smsCodes.get(mobile);
        if (s != null && System.currentTimeMillis() - s.issuedAt > SMS_VALID_MS) {
            smsCodes.remove(mobile);
            return null;
        }
        return s;
    }

    // ----- content -----

    int watchNum(long videoId, Catalog.Episode e) {
        Integer extra = watches.get(videoId + ":" + e.idx);
        return e.watchNum + (extra == null ? 0 : extra);
    }

    long pageTime(int pageId) {
        Long t = pageTimes.get(pageId);
        return t == null ? 0 : t;
    }

    int nextTurn(int templateId) {
        Integer t = adTurns.get(templateId);
        int turn = t == null ? 0 : t;
        adTurns.put(templateId, turn + 1);
        return turn;
    }

    // ----- for tests and the host -----

    /** The outstanding SMS code of a mobile (any accepted form), or null. */
    public synchronized String lastSmsCode(String mobile) {
        String m = normalizeMobile(mobile);
        Sms s = m == null ? null : sms(m);
        return s == null ? null : s.code;
    }

    /** Whether an account exists for the mobile. */
    public synchronized boolean hasAccount(String mobile) {
        String m = normalizeMobile(mobile);
        return m != null && byMobile.containsKey(m);
    }

    /** Changes the version the update XML offers (e.g. "1.10" to offer an update). */
    public synchronized void setUpdate(String version, String minver) {
        Catalog.Update u = new Catalog.Update();
        u.version = version;
        u.minver = minver;
        u.path = update.path;
        u.info = update.info;
        update = u;
        log.add("event: update XML now offers version " + version + " (minver " + minver + ")");
    }

    /** Turns the ad privilege of the system configuration on or off. */
    public synchronized void setAdsEnabled(boolean enabled) {
        adsEnabled = enabled;
        log.add("event: ads " + (enabled ? "enabled" : "disabled"));
    }

    /** Marks a home page as changed now, so pullPage hands it out again. */
    public synchronized void touchPage(int pageId) {
        pageTimes.put(pageId, System.currentTimeMillis());
        log.add("event: page " + pageId + " updated");
    }

    /** Ids of the episodes ("videoId:idx") the user has as favourites, newest last. */
    public synchronized List<String> videoFavourites(long userId) {
        return new ArrayList<String>(data(userId).videoFavs.keySet());
    }

    /** Number of playback records the server holds for the user. */
    public synchronized int recordCount(long userId) {
        return data(userId).records.size();
    }
}
