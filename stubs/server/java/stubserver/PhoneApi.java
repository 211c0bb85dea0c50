package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The phone app's backend (catalog.json "phone"). Beans are GETs that
 * end with the device cookie (ck_did names the device) and get plain JSON back, parsed into the
 * bean's own class (no envelope). Hosts: the fixed interface lookup host, and the api, platform and
 * media hosts it hands out.
 *
 * Rules kept in memory: accounts with passwords (login ties the device to the account), user
 * types (2 while the paid period lasts), completing an account, changing its password,
 * favourites per account, interest points seen per viewer (account, else device), the resume point
 * per viewer and episode, orders for pay plans (an order is paid only when the app reports it
 * paid; paying with no account makes a device account that still needs completing), the
 * statuses the progress report answers (1 go on, 3 not logged in, 6 membership expired, 9 must buy,
 * 7 a guest's daily viewing time used up) and feedback.
 */
final class PhoneApi implements Api {
	/** Host of the interface lookup, fixed in the app (bean InterfaceUrl). */
	static final String INTERFACE_HOST = "interface.vodsite.example";
	/** The environment the app asks for (Globals.ENV). */
	static final String ENV = "2";
	private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_-]{6,20}");
	private static final Pattern PASSWORD = Pattern.compile("[A-Za-z0-9_-]{6,16}");
	private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9_.-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+");
	private static final Pattern QQ = Pattern.compile("[0-9]{5,13}");
	private static final Set<String> IDEA_TYPES = new HashSet<String>(
			java.util.Arrays.asList("BUG", "SUGGEST", "CONSULT", "OTHER"));
	private static final Pattern MEDIA = Pattern.compile(".*/(\\d+)/(\\d+)/(cn|en)/video\\.ssm/[^/]+\\.m3u8");

	/** catalog.json "phone". */
	static final class Data {
		Hosts hosts = new Hosts();
		int guestDailySeconds = 1800;
		List<Tag> tags = new ArrayList<Tag>();
		List<Film> films = new ArrayList<Film>();
		List<Point> points = new ArrayList<Point>();
		List<Free> free = new ArrayList<Free>();
		List<Account> accounts = new ArrayList<Account>();
		List<Plan> plans = new ArrayList<Plan>();
	}

	static final class Hosts {
		String api = "api.vodsite.example";
		String platform = "platform.vodsite.example";
		String statistics = "http://stat.vodsite.example";
		/** Base URL of the films' files: media + vid/vidx/ + cn/ or en/ + video.ssm/ + playlist. */
		String media = "http://media.vodsite.example/docume/";
	}

	static final class Tag {
		long id;
		int group;
		String name;
		int start;
	}

	static final class Film {
		int vid;
		String name;
		String img;
		String info;
		int hd;
		/** 1 Chinese, 2 English, 3 both. */
		int audio = 1;
		List<Long> tags = new ArrayList<Long>();
		List<Episode> episodes = new ArrayList<Episode>();

		Episode episode(int vidx) {
			for (Episode e : episodes) {
				if (e.vidx == vidx) {
					return e;
				}
			}
			return null;
		}
	}

	static final class Episode {
		int vidx;
		String idxName;
		String info;
		String img;
		int seconds;
		/** 1 free, 2 members only. */
		int playable = 1;
	}

	static final class Point {
		long qid;
		long tagId;
		String name;
		String img;
		String info;
		int vid;
		int vidx;
		int startTime;
	}

	/** An episode free for everyone until expire (inclusive). */
	static final class Free {
		int vid;
		int vidx;
		int point;
		String expire;
		String lineImg;
	}

	/** An account; paidUntil set means it paid once, a member while the date has not passed. */
	static final class Account {
		long userId;
		String uname;
		String password;
		String email;
		boolean registered;
		String paidFrom;
		String paidUntil;
		List<String> favourites = new ArrayList<String>();
	}

	static final class Plan {
		int planId;
		String planDesc;
		String money;
		int days;
		String cmccId;
		String support;
		String planImg;
	}

	static final class Order {
		String orderId;
		long userId;
		String did;
		Plan plan;
		boolean paid;
	}

	private final StubLog log;
	private final Data data;
	private final Map<Long, Account> users = new LinkedHashMap<Long, Account>();
	/** ck_did to the account the device signed in with or paid for. */
	private final Map<String, Long> devices = new HashMap<String, Long>();
	/** userId to its favourite episodes "vid:vidx", oldest first. */
	private final Map<Long, LinkedHashSet<String>> favourites = new HashMap<Long, LinkedHashSet<String>>();
	/** Viewer ("u<userId>" or "d<did>") to the interest points it has seen. */
	private final Map<String, Set<Long>> seen = new HashMap<String, Set<Long>>();
	/** Viewer + "|vid:vidx" to the second playback stopped at. */
	private final Map<String, Integer> progress = new HashMap<String, Integer>();
	/** did + "|" + date to the seconds a guest watched that day. */
	private final Map<String, Integer> guestSeconds = new HashMap<String, Integer>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private long nextUserId = 2101;
	private int nextOrder = 1;

	PhoneApi(State state) {
		this.log = state.log;
		Data d = state.catalog.phone == null ? null : Json.GSON.fromJson(state.catalog.phone, Data.class);
		this.data = d == null ? new Data() : d;
		for (Account a : data.accounts) {
			users.put(a.userId, a);
			favourites.put(a.userId, new LinkedHashSet<String>(a.favourites));
			nextUserId = Math.max(nextUserId, a.userId + 1);
		}
	}

	@Override
	public void register(Router router) {
		router.on(INTERFACE_HOST, "/getInterfaceUrl", this::getInterfaceUrl);
		String api = data.hosts.api;
		router.on(api, "/login", this::login);
		router.on(api, "/queryUserPayment", this::queryUserPayment);
		router.on(api, "/queryUserInfo", this::queryUserInfo);
		router.on(api, "/changePassword", this::changePassword);
		router.on(api, "/userFinish", this::userFinish);
		router.on(api, "/payCheck", this::payCheck);
		router.on(api, "/queryPayPlanList", this::queryPayPlanList);
		router.on(api, "/queryPayPlanInfoAjax", this::queryPayPlanInfoAjax);
		router.on(api, "/androidPayResultAjax", this::androidPayResultAjax);
		router.on(api, "/queryVideoFiles", this::queryVideoFiles);
		router.on(api, "/insertUserWatchedVideo", this::insertUserWatchedVideo);
		String platform = data.hosts.platform;
		router.on(platform, "/getVideoListTag", this::getVideoListTag);
		router.on(platform, "/getVideoList", this::getVideoList);
		router.on(platform, "/getFindFunList", this::getFindFunList);
		router.on(platform, "/getFreeList", this::getFreeList);
		router.on(platform, "/getMyFavorList", this::getMyFavorList);
		router.on(platform, "/cancleCollect", this::cancleCollect);
		router.on(platform, "/ideaBack", this::ideaBack);
		router.on(platform, "/getTVListInfo", this::getTVListInfo);
		router.on(platform, "/getMovieDetails", this::getMovieDetails);
		final String mediaHost = hostOf(data.hosts.media);
		router.when("phone hls playlist", req -> req.host().equals(mediaHost) && req.path().endsWith(".m3u8"),
				this::playlist);
	}

	// ----- start-up -----

	/** The api and platform hosts and the statistics base URL of the environment asked for. */
	Response getInterfaceUrl(Request req) {
		if (!ENV.equals(req.param("env", ""))) {
			return Response.json(Json.obj("status", 2)).note("unknown env " + req.param("env"));
		}
		return Response.json(Json.obj("status", 1, "interFaceList", Json.obj("api", data.hosts.api,
				"platform", data.hosts.platform, "statistics", data.hosts.statistics)));
	}

	// ----- accounts -----

	synchronized Response login(Request req) {
		String uname = req.param("uname", "");
		String password = req.param("password", "");
		Account a = byName(uname);
		if (a == null) {
			return Response.json(Json.obj("status", 2, "info", "用户不存在")).note("unknown user " + uname);
		}
		if (a.password == null || !a.password.equals(password)) {
			return Response.json(Json.obj("status", 2, "info", "用户名或密码错误")).note("wrong password for " + uname);
		}
		tie(req, a);
		log.add("event: phone login " + uname + " = user " + a.userId);
		return Response.json(Json.obj("status", 1, "userId", a.userId));
	}

	synchronized Response queryUserPayment(Request req) {
		Account a = users.get(req.longParam("userId", -1));
		if (a == null) {
			return Response.json(Json.obj("userType", 1));
		}
		return Response.json(Json.obj("userType", userType(a), "startTime", a.paidFrom, "endTime", a.paidUntil))
				.note("userType " + userType(a));
	}

	synchronized Response queryUserInfo(Request req) {
		Account a = users.get(req.longParam("userId", -1));
		if (a == null) {
			return Response.json(Json.obj("status", 2)).note("unknown user");
		}
		int state = userType(a) == 2 ? 1 : a.paidUntil != null ? 2 : 3;
		return Response.json(Json.obj("status", 1, "endTime", a.paidUntil, "payProblemState", state,
				"isRegister", a.registered ? 1 : 2, "userName", a.uname));
	}

	/** 1 changed, 2 no such account, 5 a field empty, 4 old password wrong, 6 bad length, 7 confirmation differs. */
	synchronized Response changePassword(Request req) {
		Account a = users.get(req.longParam("userId", -1));
		String ori = req.param("oriPassword", "");
		String pw = req.param("password", "");
		String confirm = req.param("confirmPw", "");
		int status;
		if (a == null || a.password == null) {
			status = 2;
		} else if (ori.isEmpty() || pw.isEmpty() || confirm.isEmpty()) {
			status = 5;
		} else if (!a.password.equals(ori)) {
			status = 4;
		} else if (pw.length() < 6 || pw.length() > 16) {
			status = 6;
		} else if (!pw.equals(confirm)) {
			status = 7;
		} else {
			a.password = pw;
			log.add("event: phone password changed for user " + a.userId);
			status = 1;
		}
		return Response.json(Json.obj("status", status)).note("status " + status);
	}

	/** Gives an account that still needs completing its name, password and e-mail: 1 done, 2 refused. */
	synchronized Response userFinish(Request req) {
		Account a = users.get(req.longParam("userId", -1));
		String uname = req.param("uname", "");
		String password = req.param("password", "");
		String email = req.param("email", "");
		String why = null;
		if (a == null) {
			why = "unknown user";
		} else if (a.registered) {
			why = "already complete";
		} else if (!NAME.matcher(uname).matches() || !PASSWORD.matcher(password).matches()
				|| !EMAIL.matcher(email).matches()) {
			why = "bad field";
		} else if (byName(uname) != null && byName(uname) != a) {
			why = "name taken";
		}
		if (why != null) {
			return Response.json(Json.obj("status", 2)).note(why);
		}
		a.uname = uname;
		a.password = password;
		a.email = email;
		a.registered = true;
		log.add("event: phone account " + a.userId + " completed as " + uname);
		return Response.json(Json.obj("status", 1));
	}

	// ----- pay -----

	/** The account this device signed in with or paid for: 1 with its id, 3 none, 2 no device named. */
	synchronized Response payCheck(Request req) {
		String did = req.param("ck_did", "");
		if (did.isEmpty()) {
			return Response.json(Json.obj("status", 2)).note("no device");
		}
		Long userId = devices.get(did);
		if (userId == null) {
			return Response.json(Json.obj("status", 3)).note("no account on device " + did);
		}
		return Response.json(Json.obj("status", 1, "userId", userId));
	}

	Response queryPayPlanList(Request req) {
		List<Object> list = new ArrayList<Object>();
		for (Plan p : data.plans) {
			list.add(Json.obj("planId", p.planId, "planImg", p.planImg, "support", p.support));
		}
		return Response.json(Json.obj("status", 1, "list", list)).note(list.size() + " plans");
	}

	/** Opens an unpaid order of the plan for the user (0 = no account yet). */
	synchronized Response queryPayPlanInfoAjax(Request req) {
		long userId = req.longParam("userId", 0);
		Plan plan = plan(req.intParam("planId", -1));
		if (plan == null) {
			return Response.json(Json.obj("status", 2, "info", "套餐不存在")).note("unknown plan");
		}
		if (userId > 0 && !users.containsKey(userId)) {
			return Response.json(Json.obj("status", 2, "info", "用户不存在")).note("unknown user " + userId);
		}
		Order o = new Order();
		o.orderId = String.format(Locale.ROOT, "DOC%s%05d", LocalDate.now().toString().replace("-", ""), nextOrder++);
		o.userId = Math.max(userId, 0);
		o.did = req.param("ck_did", "");
		o.plan = plan;
		orders.put(o.orderId, o);
		log.add("event: phone order " + o.orderId + " opened: plan " + plan.planId + ", user " + o.userId);
		return Response.json(Json.obj("orderId", o.orderId, "planDesc", plan.planDesc, "money", plan.money,
				"cmccId", plan.cmccId));
	}

	/**
	 * The app's report of how paying an order ended (status 1 paid, 2 not). Paid: the order's
	 * account (or the device's, or a new device account that still needs completing) becomes a
	 * member for the plan's days, counted on from a period still running; answer 1 with the userId.
	 * Not paid, or an unknown order: 2 with the reason in info.
	 */
	synchronized Response androidPayResultAjax(Request req) {
		Order o = orders.get(req.param("orderId", ""));
		if (o == null) {
			return Response.json(Json.obj("status", 2, "info", "订单不存在")).note("unknown order");
		}
		if (req.intParam("status", 2) != 1) {
			return Response.json(Json.obj("status", 2, "info", "支付未完成，订单" + o.orderId + "未付款"))
					.note("order " + o.orderId + " unpaid");
		}
		Account a = users.get(o.userId);
		String did = req.param("ck_did", o.did);
		if (a == null && devices.containsKey(did)) {
			a = users.get(devices.get(did));
		}
		if (a == null) {
			a = new Account();
			a.userId = nextUserId++;
			users.put(a.userId, a);
			favourites.put(a.userId, new LinkedHashSet<String>());
			log.add("event: phone device account " + a.userId + " made for device " + did);
		}
		if (!o.paid) {
			LocalDate today = LocalDate.now();
			LocalDate until = date(a.paidUntil);
			if (until == null || until.isBefore(today)) {
				a.paidFrom = today.toString();
				until = today;
			}
			a.paidUntil = until.plusDays(o.plan.days).toString();
			o.paid = true;
			o.userId = a.userId;
		}
		if (!did.isEmpty()) {
			devices.put(did, a.userId);
		}
		log.add("event: phone order " + o.orderId + " paid: user " + a.userId + " member until " + a.paidUntil);
		return Response.json(Json.obj("status", 1, "info", "支付成功", "userId", a.userId));
	}

	// ----- catalogue -----

	Response getVideoListTag(Request req) {
		int group = req.intParam("tagGroupId", -1);
		List<Object> list = new ArrayList<Object>();
		for (Tag t : data.tags) {
			if (t.group == group) {
				list.add(Json.obj("id", t.id, "name", t.name, "start", t.start));
			}
		}
		return Response.json(Json.obj("status", 1, "list", list)).note(list.size() + " tags");
	}

	/** The films of tag t1, from start to end (-1 = all). */
	Response getVideoList(Request req) {
		long tag = req.longParam("t1", -1);
		List<Object> all = new ArrayList<Object>();
		for (Film f : data.films) {
			if (f.tags.contains(tag)) {
				all.add(Json.obj("vid", f.vid, "name", f.name, "number", f.episodes.size(), "img", f.img,
						"info", f.info, "hd", f.hd));
			}
		}
		List<Object> list = range(all, req);
		return Response.json(Json.obj("status", 1, "list", list)).note(list.size() + " films");
	}

	/** The interest points of tag t1, each seen (2) or not (1) by the viewer. */
	synchronized Response getFindFunList(Request req) {
		long tag = req.longParam("t1", -1);
		Set<Long> mine = seenBy(req);
		List<Object> all = new ArrayList<Object>();
		for (Point p : data.points) {
			if (p.tagId == tag) {
				all.add(Json.obj("qid", String.valueOf(p.qid), "name", p.name, "status", mine.contains(p.qid) ? 2 : 1));
			}
		}
		List<Object> list = range(all, req);
		return Response.json(Json.obj("status", 1, "list", list)).note(list.size() + " points");
	}

	/** Episodes whose free period has not ended. */
	Response getFreeList(Request req) {
		List<Object> list = new ArrayList<Object>();
		for (Free fr : data.free) {
			Film f = film(fr.vid);
			Episode e = f == null ? null : f.episode(fr.vidx);
			if (e == null || !freeNow(fr)) {
				continue;
			}
			list.add(Json.obj("vid", f.vid, "vidx", e.vidx, "idxName", f.name + " " + e.idxName, "info", e.info,
					"type", 6, "playable", 1, "point", fr.point, "lineImg", fr.lineImg, "taginfo", tagNames(f),
					"expire", fr.expire));
		}
		return Response.json(Json.obj("status", 1, "list", list)).note(list.size() + " free");
	}

	synchronized Response getMyFavorList(Request req) {
		long userId = req.longParam("userId", -1);
		List<Object> list = new ArrayList<Object>();
		LinkedHashSet<String> favs = favourites.get(userId);
		if (favs != null) {
			for (String key : favs) {
				String[] p = key.split(":");
				Film f = film(Integer.parseInt(p[0]));
				Episode e = f == null ? null : f.episode(Integer.parseInt(p[1]));
				if (e != null) {
					list.add(0, Json.obj("vid", f.vid, "vidx", e.vidx, "idxName", f.name + " " + e.idxName,
							"lineImg", e.img, "playable", playable(f, e)));
				}
			}
		}
		return Response.json(Json.obj("status", 1, "list", list)).note(list.size() + " favourites of " + userId);
	}

	/** method "cancel" removes the episode from the favourites of the device's account. */
	synchronized Response cancleCollect(Request req) {
		Long userId = devices.get(req.param("ck_did", ""));
		String key = req.intParam("videoId", -1) + ":" + req.intParam("idx", -1);
		if (userId == null) {
			return Response.json(Json.obj("status", 2, "info", "请先登录")).note("no account on device");
		}
		if (!"cancel".equals(req.param("method", ""))) {
			return Response.json(Json.obj("status", 2, "info", "不支持的操作")).note("method " + req.param("method"));
		}
		LinkedHashSet<String> favs = favourites.get(userId);
		if (favs == null || !favs.remove(key)) {
			return Response.json(Json.obj("status", 2, "info", "没有收藏")).note(key + " not a favourite of " + userId);
		}
		return Response.json(Json.obj("status", 1, "info", "取消成功")).note("removed " + key + " for " + userId);
	}

	/** Feedback: category, content 1-90, QQ 5-13 digits, optional e-mail; 1 received, 2 refused. */
	Response ideaBack(Request req) {
		String type = req.param("type", "");
		String content = req.param("idea_content", "");
		String qq = req.param("qq", "");
		String email = req.param("email", "");
		boolean ok = IDEA_TYPES.contains(type) && content.length() >= 1 && content.length() <= 90
				&& QQ.matcher(qq).matches() && (email.isEmpty() || EMAIL.matcher(email).matches());
		if (!ok) {
			return Response.json(Json.obj("status", 2)).note("refused");
		}
		log.add("event: phone feedback from user " + req.param("userId", "?") + " (" + type + ", QQ " + qq + "): "
				+ content);
		return Response.json(Json.obj("status", 1));
	}

	Response getTVListInfo(Request req) {
		Film f = film(req.intParam("videoId", -1));
		List<Object> all = new ArrayList<Object>();
		if (f != null) {
			for (Episode e : f.episodes) {
				all.add(Json.obj("vidx", e.vidx, "idxName", e.idxName, "name", f.name, "img", e.img, "info", e.info,
						"playable", playable(f, e)));
			}
		}
		List<Object> list = range(all, req);
		return Response.json(Json.obj("status", f == null ? 2 : 1, "list", list)).note(list.size() + " episodes");
	}

	/**
	 * flag 2: the film videoId and its episodes. flag 1: the interest point qid (marked seen for
	 * the viewer) with the episode and second it plays from, and the points of its tag.
	 */
	synchronized Response getMovieDetails(Request req) {
		int flag = req.intParam("flag", 2);
		if (flag == 1) {
			Point p = point(req.longParam("qid", -1));
			Film f = p == null ? null : film(p.vid);
			Episode e = f == null ? null : f.episode(p.vidx);
			if (e == null) {
				return Response.json(Json.obj("status", 2)).note("unknown point");
			}
			Set<Long> mine = seenBy(req);
			mine.add(p.qid);
			long tag = req.longParam("tagId", -1) > 0 ? req.longParam("tagId", -1) : p.tagId;
			List<Object> list = new ArrayList<Object>();
			for (Point q : data.points) {
				Film qf = film(q.vid);
				Episode qe = qf == null ? null : qf.episode(q.vidx);
				if (q.tagId == tag && qe != null) {
					list.add(Json.obj("vid", q.vid, "vidx", q.vidx, "qid", String.valueOf(q.qid), "name", q.name,
							"idxName", qe.idxName, "duration", clock(qe.seconds), "img", q.img,
							"status", mine.contains(q.qid) ? 2 : 1, "playable", playable(qf, qe), "startTime", q.startTime));
				}
			}
			return Response.json(Json.obj("status", 1, "vid", f.vid, "vidx", e.vidx, "name", p.name, "img", p.img,
					"info", p.info, "playable", playable(f, e), "startTime", p.startTime, "list", list))
					.note("point " + p.qid + " seen by " + viewer(req));
		}
		Film f = film(req.intParam("videoId", -1));
		if (f == null || f.episodes.isEmpty()) {
			return Response.json(Json.obj("status", 2)).note("unknown film");
		}
		List<Object> list = new ArrayList<Object>();
		for (Episode e : f.episodes) {
			list.add(Json.obj("vid", f.vid, "vidx", e.vidx, "name", f.name, "idxName", e.idxName,
					"duration", clock(e.seconds), "img", e.img, "status", 1, "playable", playable(f, e), "startTime", 0));
		}
		Episode first = f.episodes.get(0);
		return Response.json(Json.obj("status", 1, "vid", f.vid, "vidx", first.vidx, "name", f.name, "img", f.img,
				"info", f.info, "playable", playable(f, first), "startTime", 0, "list", list));
	}

	// ----- playback -----

	/** The stream descriptor (XML): where the episode's playlists are and where to resume. */
	synchronized Response queryVideoFiles(Request req) {
		Film f = film(req.intParam("videoId", -1));
		Episode e = f == null ? null : f.episode(req.intParam("idx", -1));
		if (e == null) {
			return Response.xml("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<videofiles status=\"2\"/>\n")
					.note("unknown episode");
		}
		Integer spent = progress.get(viewer(req) + "|" + f.vid + ":" + e.vidx);
		int resume = spent == null || spent >= e.seconds - 10 ? 0 : spent;
		Episode next = f.episode(e.vidx + 1);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<videofiles status=\"1\">\n<video>");
		tag(sb, "videoId", f.vid);
		tag(sb, "mv_name", f.name + " " + e.idxName);
		tag(sb, "mv_url", data.hosts.media + f.vid + "/" + e.vidx + "/");
		tag(sb, "mv_spent", resume);
		tag(sb, "mv_start", 0);
		tag(sb, "mv_end", e.seconds);
		tag(sb, "mv_audio", f.audio);
		if ((f.audio & 1) != 0) {
			tag(sb, "mv_low_cn", "low_cn.mp4");
			tag(sb, "mv_high_cn", "high_cn.mp4");
			tag(sb, "m3u8_cn_low", "low.m3u8");
			tag(sb, "m3u8_cn_high", "high.m3u8");
		}
		if ((f.audio & 2) != 0) {
			tag(sb, "mv_low_en", "low_en.mp4");
			tag(sb, "mv_high_en", "high_en.mp4");
			tag(sb, "m3u8_en_low", "low.m3u8");
			tag(sb, "m3u8_en_high", "high.m3u8");
		}
		tag(sb, "mv_next_id", next == null ? 0 : f.vid);
		tag(sb, "mv_next_idx", next == null ? 0 : next.vidx);
		tag(sb, "androidVideoPath", data.hosts.media + f.vid + "/" + e.vidx + "/");
		sb.append("</video>\n</videofiles>\n");
		return Response.xml(sb.toString()).note("resume at " + resume + " s");
	}

	/**
	 * The progress report while playing. Answers status="N": 1 go on (the position is kept to
	 * resume from), 2 unknown episode, and for an episode only members may watch: 3 not logged in,
	 * 6 membership expired, 9 must buy; 7 when a guest has used up the day's viewing time.
	 */
	synchronized Response insertUserWatchedVideo(Request req) {
		Film f = film(req.intParam("videoId", -1));
		Episode e = f == null ? null : f.episode(req.intParam("idx", -1));
		Account a = users.get(req.longParam("userId", -1));
		int status;
		if (e == null) {
			status = 2;
		} else if (playable(f, e) == 1) {
			status = 1;
			if (a == null) {
				String day = req.param("ck_did", "") + "|" + LocalDate.now();
				Integer before = guestSeconds.get(day);
				int total = (before == null ? 0 : before) + Math.max(0, req.intParam("totalTime", 0));
				guestSeconds.put(day, total);
				if (total > data.guestDailySeconds) {
					status = 7;
				}
			}
		} else if (a == null) {
			status = 3;
		} else if (userType(a) == 2) {
			status = 1;
		} else {
			status = a.paidUntil != null ? 6 : 9;
		}
		if (status == 1) {
			progress.put(viewer(req) + "|" + f.vid + ":" + e.vidx, (int) seconds(req.param("stopTime", "0")));
		}
		return Response.xml("<watched status=\"" + status + "\"/>\n").note("status " + status);
	}

	/** An HLS playlist of 10-second segments as long as the episode. */
	Response playlist(Request req) {
		Matcher m = MEDIA.matcher(req.path());
		Film f = m.matches() ? film(Integer.parseInt(m.group(1))) : null;
		Episode e = f == null ? null : f.episode(Integer.parseInt(m.group(2)));
		if (e == null) {
			return Response.notFound(req.path());
		}
		StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n"
				+ "#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
		int n = 0;
		for (int left = e.seconds; left > 0; left -= 10) {
			sb.append("#EXTINF:").append(Math.min(10, left)).append(".0,\nseg").append(n++).append(".ts\n");
		}
		sb.append("#EXT-X-ENDLIST\n");
		return Response.text(200, "application/vnd.apple.mpegurl", sb.toString()).note(e.seconds + " s");
	}

	// ----- helpers -----

	private static String hostOf(String url) {
		String h = url.replaceFirst("^[a-z]+://", "");
		int slash = h.indexOf('/');
		return (slash < 0 ? h : h.substring(0, slash)).toLowerCase(Locale.ROOT);
	}

	private Account byName(String uname) {
		for (Account a : users.values()) {
			if (a.uname != null && a.uname.equals(uname)) {
				return a;
			}
		}
		return null;
	}

	private void tie(Request req, Account a) {
		String did = req.param("ck_did", "");
		if (!did.isEmpty()) {
			devices.put(did, a.userId);
		}
	}

	/** 2 while the paid period lasts (the end day included), else 1. */
	private static int userType(Account a) {
		LocalDate until = date(a.paidUntil);
		return until != null && !until.isBefore(LocalDate.now()) ? 2 : 1;
	}

	private static LocalDate date(String s) {
		if (s == null || s.isEmpty()) {
			return null;
		}
		try {
			return LocalDate.parse(s);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	private boolean freeNow(Free fr) {
		LocalDate until = date(fr.expire);
		return until != null && !until.isBefore(LocalDate.now());
	}

	/** 1 when everyone may watch the episode (free, or in a running free period), else 2. */
	private int playable(Film f, Episode e) {
		if (e.playable == 1) {
			return 1;
		}
		for (Free fr : data.free) {
			if (fr.vid == f.vid && fr.vidx == e.vidx && freeNow(fr)) {
				return 1;
			}
		}
		return 2;
	}

	private Film film(int vid) {
		for (Film f : data.films) {
			if (f.vid == vid) {
				return f;
			}
		}
		return null;
	}

	private Point point(long qid) {
		for (Point p : data.points) {
			if (p.qid == qid) {
				return p;
			}
		}
		return null;
	}

	private Plan plan(int planId) {
		for (Plan p : data.plans) {
			if (p.planId == planId) {
				return p;
			}
		}
		return null;
	}

	private String tagNames(Film f) {
		StringBuilder sb = new StringBuilder();
		for (Tag t : data.tags) {
			if (f.tags.contains(t.id)) {
				sb.append(sb.length() == 0 ? "" : "/").append(t.name);
			}
		}
		return sb.toString();
	}

	/** "u<userId>" for an account, else "d<device>". */
	private String viewer(Request req) {
		long userId = req.longParam("userId", -1);
		return users.containsKey(userId) ? "u" + userId : "d" + req.param("ck_did", "");
	}

	private Set<Long> seenBy(Request req) {
		String v = viewer(req);
		Set<Long> s = seen.get(v);
		if (s == null) {
			s = new HashSet<Long>();
			seen.put(v, s);
		}
		return s;
	}

	/** Items start (inclusive) to end (exclusive); end -1 or past the list = to the end. */
	private static List<Object> range(List<Object> all, Request req) {
		int start = Math.max(0, req.intParam("start", 0));
		int end = req.intParam("end", -1);
		if (end < 0 || end > all.size()) {
			end = all.size();
		}
		return start >= end ? new ArrayList<Object>() : new ArrayList<Object>(all.subList(start, end));
	}

	private static String clock(int seconds) {
		return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
	}

	private static double seconds(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static void tag(StringBuilder sb, String name, Object value) {
		sb.append('<').append(name).append('>').append(SystemApi.escape(String.valueOf(value)))
				.append("</").append(name).append('>');
	}
}
