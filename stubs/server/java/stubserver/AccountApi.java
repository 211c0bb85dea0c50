package stubserver;

/**
 * Accounts on the account host: guests by autoRegister, accounts by mobile +
 * password + SMS code, sessions (uuid) by login/register, checked by verifyUUID. Error statuses
 * are those of the app's UserInfoManager: 11000 wrong password, 11001 bad password, 11002 SMS code
 * error, 11003 phone not registered, 11004 phone already registered, 11005 session not valid,
 * 13000 not this user, 10008 other registration error.
 */
final class AccountApi implements Api {
    static final int PASSWORD_ERROR = 11000;
    static final int PASSWORD_ILLEGAL = 11001;
    static final int SMS_CODE_ERROR = 11002;
    static final int PHONE_NOT_EXIST = 11003;
    static final int PHONE_EXIST = 11004;
    static final int VERIFY_TOKEN_ERROR = 11005;
    static final int REGISTER_UNKNOWN_ERROR = 10008;
    static final int NOT_THIS_USER = 13000;

    private final State state;

    AccountApi(State state) {
        this.state = state;
    }

    @Override
    public void register(Router router) {
        router.on("/account/autoRegister", this::autoRegister);
        router.on("/account/login", this::login);
        router.on("/account/logout", this::logout);
        router.on("/account/validatePhoneNum", this::validatePhoneNum);
        router.on("/account/getMobileCheckCode", this::getMobileCheckCode);
        router.on("/account/validateCheckCode", this::validateCheckCode);
        router.on("/account/register", this::register);
        router.on("/account/modifyPassword", this::modifyPassword);
        router.on("/account/verifyUUID", this::verifyUuid);
        router.on("/account/getWXUserInfo", this::getUserInfo);
        router.on("/account/getUserLocal", this::getUserLocal);
    }

    /**
     * Keeps a known user id, takes over an unknown positive one as a guest (a device coming back
     * after a restart of the stand-in), and makes a new guest for -1.
     */
    Response autoRegister(Request req) {
        long userId = req.longParam("userId", -1);
        synchronized (state) {
            State.User u = state.user(userId);
            if (u == null) {
                u = userId > 0 ? state.newGuest(userId) : state.newGuest();
            }
            return Json.ok(Json.obj(
                    "userId", u.id,
                    "token", u.token,
                    "headImgUrl", u.isAccount() ? nonNull(u.headImgUrl) : "",
                    "nickName", u.isAccount() ? nonNull(u.nickName) : "")).note("userId " + u.id);
        }
    }

    Response login(Request req) {
        String mobile = State.normalizeMobile(req.param("mobile"));
        String password = req.param("password", "");
        long deviceUser = req.longParam("userId", -1);
        synchronized (state) {
            State.User u = mobile == null ? null : state.byMobile.get(mobile);
            if (u == null) {
                return Json.fail(PHONE_NOT_EXIST, "手机号码未注册");
            }
            if (!u.password.equals(password)) {
                return Json.fail(PASSWORD_ERROR, "密码错误");
            }
            rememberGuest(u, deviceUser);
            String uuid = state.newSession(u);
            state.log.add("event: login " + mobile + " -> userId " + u.id);
            return Json.ok(Json.obj("userId", u.id, "uuid", uuid));
        }
    }

    /** Ends the user's sessions and gives back the guest id the device had (or a new guest). */
    Response logout(Request req) {
        long userId = req.longParam("userId", -1);
        synchronized (state) {
            state.endSessions(userId);
            Long guest = state.guestOf.remove(userId);
            State.User g = guest == null ? null : state.user(guest);
            if (g == null) {
                g = state.newGuest();
            }
            state.log.add("event: logout userId " + userId + " -> guest " + g.id);
            return Json.ok(Json.obj("userId", g.id));
        }
    }

    /** Never 1: 11003 = free to register, 11004 = registered. */
    Response validatePhoneNum(Request req) {
        String mobile = State.normalizeMobile(req.param("mobile"));
        if (mobile == null) {
            return Json.fail(SMS_CODE_ERROR, "手机号码格式错误");
        }
        synchronized (state) {
            if (state.byMobile.containsKey(mobile)) {
                return Json.fail(PHONE_EXIST, "手机号码已注册");
            }
            return Json.fail(PHONE_NOT_EXIST, "手机号码未注册");
        }
    }

    /** Issues a code (printed on the log) for any well-formed mobile. */
    Response getMobileCheckCode(Request req) {
        String mobile = State.normalizeMobile(req.param("mobile"));
        if (mobile == null) {
            return Json.fail(SMS_CODE_ERROR, "手机号码格式错误");
        }
        synchronized (state) {
            state.issueSms(mobile);
        }
        return Json.ok(null);
    }

    /** Checks the code without using it up; marks it verified (needed by modifyPassword). */
    Response validateCheckCode(Request req) {
        String mobile = State.normalizeMobile(req.param("mobile"));
        String code = req.param("code", "");
        synchronized (state) {
            State.Sms s = mobile == null ? null : state.sms(mobile);
            if (s == null || !s.code.equals(code)) {
                return Json.fail(SMS_CODE_ERROR, "验证码错误或已过期");
            }
            s.verified = true;
            return Json.ok(null);
        }
    }

    /** Creates the account and logs it in; uses up the SMS code. */
    Response register(Request req) {
        String mobile = State.normalizeMobile(req.param("mobile"));
        String password = req.param("password", "");
        String code = req.param("code", "");
        long deviceUser = req.longParam("userId", -1);
        if (mobile == null) {
            return Json.fail(REGISTER_UNKNOWN_ERROR, "手机号码格式错误");
        }
        synchronized (state) {
            if (state.byMobile.containsKey(mobile)) {
                return Json.fail(PHONE_EXIST, "手机号码已注册");
            }
            if (!State.PASSWORD.matcher(password).matches()) {
                return Json.fail(PASSWORD_ILLEGAL, "密码格式错误");
            }
            State.Sms s = state.sms(mobile);
            if (s == null || !s.code.equals(code)) {
                return Json.fail(SMS_CODE_ERROR, "验证码错误或已过期");
            }
            state.smsCodes.remove(mobile);
            State.User u = state.newAccount(mobile, password);
            rememberGuest(u, deviceUser);
            String uuid = state.newSession(u);
            return Json.ok(Json.obj("userId", u.id, "uuid", uuid));
        }
    }

    /**
     * Sets a new password for a mobile whose SMS code was verified (the forgotten-password steps
     * send no code here); uses up the code and ends the account's sessions.
     */
    Response modifyPassword(Request req) {
        String mobile = State.normalizeMobile(req.param("mobile"));
        String password = req.param("password", "");
        long deviceUser = req.longParam("userId", -1);
        synchronized (state) {
            State.User u = mobile == null ? null : state.byMobile.get(mobile);
            if (u == null) {
                return Json.fail(PHONE_NOT_EXIST, "手机号码未注册");
            }
            if (!State.PASSWORD.matcher(password).matches()) {
                return Json.fail(PASSWORD_ILLEGAL, "密码格式错误");
            }
            State.Sms s = state.sms(mobile);
            if (s == null || !s.verified) {
                return Json.fail(SMS_CODE_ERROR, "请先验证手机验证码");
            }
            state.smsCodes.remove(mobile);
            u.password = password;
            state.endSessions(u.id);
            state.log.add("event: password changed for " + mobile);
            long answerId = state.user(deviceUser) != null ? deviceUser : u.id;
            return Json.ok(Json.obj("userId", answerId));
        }
    }

    /** 1 when the uuid is a live session of this user. */
    Response verifyUuid(Request req) {
        long userId = req.longParam("userId", -1);
        String uuid = req.param("uuid", "");
        synchronized (state) {
            Long owner = state.sessions.get(uuid);
            if (owner == null) {
                return Json.fail(VERIFY_TOKEN_ERROR, "登录已失效");
            }
            if (owner != userId) {
                return Json.fail(NOT_THIS_USER, "非当前用户");
            }
            return Json.ok(null);
        }
    }

    /** headimgurl, nickname, phoneNum, bindStatus (no WeChat binding here, so 0). */
    Response getUserInfo(Request req) {
        long userId = req.longParam("userId", -1);
        synchronized (state) {
            State.User u = state.user(userId);
            if (u == null) {
                return Json.fail(NOT_THIS_USER, "用户不存在");
            }
            return Json.ok(Json.obj(
                    "headimgurl", nonNull(u.headImgUrl),
                    "nickname", nonNull(u.nickName),
                    "phoneNum", nonNull(u.mobile),
                    "status", u.isAccount() ? 1 : 0,
                    "bindStatus", 0));
        }
    }

    Response getUserLocal(Request req) {
        return Json.ok(Json.obj("userLocal", state.catalog.userLocal));
    }

    /** Remembers the guest id a device had when it became this account, for logout. */
    private void rememberGuest(State.User account, long deviceUser) {
        State.User g = state.user(deviceUser);
        if (g != null && !g.isAccount()) {
            state.guestOf.put(account.id, g.id);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
