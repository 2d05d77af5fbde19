/*
 * Part of the stand-in for the game's server (see GameServer): the SDK's server info, game config,
 * device id, install, account (guest, e-mail, third-party, bind, passwords, e-mail codes) and
 * report endpoints, and the sign check they all share.
 */
package gameserver;

import com.google.gson.JsonObject;

import gameserver.GameServer.Request;
import gameserver.GameServer.Route;
import gameserver.Store.Account;

import static gameserver.GameServer.answer;

public class SdkApi {
    /** The manifest's com.gf.secretkey, com.gf.gameid and com.gf.appid (prefixes stripped). */
    static final String SECRET = "gfsecret0123456789";
    static final String GAME_ID = "1001";
    static final String APP_ID = "2001";

    /** The client's ErrorCode values used here. */
    static final int FAIL = -1, SIGN_ERROR = -5, INFO_ALREADY_EXIST = -7, ILLEGAL_REQUEST = -9,
            PARAMS_EXIST_NULL = -13, APPID_NOT_EXIST = -14, EMAIL_ALREADY_EXIST = -200,
            EMAIL_NOT_EXIST = -202, OLD_PWD_INCORRECT = -203, USER_DISABLED = -204,
            USER_NOT_EXIST = -206, VERIFY_CODE_NOT_EXIST = -207, VERIFY_CODE_INCORRECT = -209,
            VERIFY_CODE_INVALID_FORMAT = -210, LANGUAGE_TYPE_NOT_EXIST = -212,
            EMAIL_INVAILD_FORMAT = -213, EMAIL_ALREADY_BIND = -216, USER_NOT_BIND = -218,
            PRODUCT_NOT_EXIST = -300, ORDER_INSERT_FAIL = -310;

    private static final String EMAIL = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";

    private final GameServer server;
    private final Store store;

    private SdkApi(GameServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(GameServer s) {
        SdkApi api = new SdkApi(s);
        s.route("/info/index", signed(api::info, "device_id", "env", "app_id"));
        s.route("/game/config", signed(api::config, "game_id", "app_id"));
        s.route("/user/getAndroidDeviceId", signed(api::deviceId, "imei", "android_id", "mac_address",
                "os_version", "brand", "model", "serial", "app_id"));
        s.route("/game/install", signed(api::install, "game_id", "type", "token", "app_id"));
        s.route("/user/guest", signed(api::guest, "unique_id", "type", "token", "game_id", "app_id"));
        s.route("/user/login", signed(api::login, "email", "password", "type", "token", "game_id", "app_id"));
        s.route("/user/register", signed(api::register, "email", "password", "type", "token", "game_id", "app_id"));
        s.route("/user/thirdAccount", signed(api::third, "third_id", "third_name", "third_username",
                "third_email", "type", "token", "game_id", "app_id"));
        s.route("/user/bindEmail", signed(api::bindEmail, "uid", "email", "password", "app_id"));
        s.route("/user/changePassword", signed(api::changePassword, "uid", "opassword", "npassword", "app_id"));
        s.route("/user/sendEmailCode", signed(api::sendEmailCode, "email", "type", "lang", "app_id"));
        s.route("/user/validatorCode", signed(api::validateCode, "email", "code", "type", "app_id"));
        s.route("/user/forgetPassword", signed(api::forgetPassword, "email", "code", "password", "app_id"));
        s.route("/game/enterGame", signed(api::enterGame, "game_id", "server_id", "uid", "pid", "src", "app_id"));
        s.route("/game/shareReport", signed(api::shareReport, "game_id", "uid", "server_id", "role_id",
                "share_channel", "type", "ext", "app_id"));
    }

    /**
     * The route behind the checks every endpoint makes: all named parameters present, sign =
     * MD5 of their values in this order joined with '|' plus '|' + secret, known app and game.
     */
    static Route signed(Route route, String... names) {
        return r -> {
            for (String name : names) {
                if (r.get(name) == null) return answer(PARAMS_EXIST_NULL, name + " missing", null);
            }
            if (!r.signed(SECRET, names)) return answer(SIGN_ERROR, "sign error", null);
            if (!APP_ID.equals(r.get("app_id"))) return answer(APPID_NOT_EXIST, "app_id not exist", null);
            if (r.get("game_id") != null && !GAME_ID.equals(r.get("game_id"))) return answer(ILLEGAL_REQUEST, "unknown game", null);
            return route.handle(r);
        };
    }

    private String info(Request r) {
        JsonObject data = new JsonObject();
        data.addProperty("url", server.url);
        return answer(0, "ok", data);
    }

    private String config(Request r) {
        Store.Config c = store.config;
        JsonObject data = new JsonObject();
        // The keys of com.gf.sdk.bean.GameConfig.Data; flags are 1 = on.
        data.addProperty("allow_share", c.allowShare ? 1 : 0);
        data.addProperty("fb_activity_open", c.fbActivityOpen ? 1 : 0);
        data.addProperty("show_floating_ball", c.showFloatingBall ? 1 : 0);
        data.addProperty("support_email", c.supportEmail);
        data.addProperty("ws_dz", server.url + "/page/site");
        data.addProperty("privacy_url", server.url + "/page/privacy");
        return answer(0, "ok", data);
    }

    private String deviceId(Request r) {
        JsonObject data = new JsonObject();
        data.addProperty("device_id", store.deviceId(r.get("android_id")));
        return answer(0, "ok", data);
    }

    private String install(Request r) {
        store.report("install", r.params);
        return answer(0, "ok", null);
    }

    private String guest(Request r) {
        return loggedIn(store.account("guest|" + r.get("unique_id"), true));
    }

    private String login(Request r) {
        Account a = store.accountByEmail(r.get("email"));
        if (a == null) return answer(EMAIL_NOT_EXIST, "email not exist", null);
        if (!a.password.equals(r.get("password"))) return answer(OLD_PWD_INCORRECT, "password incorrect", null);
        return loggedIn(a);
    }

    private String register(Request r) {
        String email = r.get("email");
        if (!email.matches(EMAIL)) return answer(EMAIL_INVAILD_FORMAT, "email format invalid", null);
        if (r.get("password").isEmpty()) return answer(PARAMS_EXIST_NULL, "password empty", null);
        if (store.accountByEmail(email) != null) return answer(EMAIL_ALREADY_EXIST, "email already exists", null);
        Account a = store.account("email|" + email.toLowerCase(), true);
        store.setEmail(a, email, r.get("password"));
        return loggedIn(a);
    }

    private String third(Request r) {
        Account a = store.account("third|" + r.get("third_name") + "|" + r.get("third_id"), true);
        a.thirdUsername = r.get("third_username");
        return loggedIn(a);
    }

    /** Answers the account as GFUser reads it, with a fresh token. */
    private String loggedIn(Account a) {
        if (a.enabled == 0) return answer(USER_DISABLED, "user disabled", null);
        String token = store.newToken(a);
        JsonObject user = new JsonObject();
        user.addProperty("uid", a.uid);
        user.addProperty("email", a.email);
        user.addProperty("password", a.password);
        user.addProperty("third_username", a.thirdUsername);
        user.addProperty("enabled", a.enabled);
        user.addProperty("bind_email", a.email.isEmpty() ? 0 : 1);
        user.addProperty("token", token);
        return answer(0, "ok", user);
    }

    private String bindEmail(Request r) {
        Account a = store.account(r.get("uid"));
        String email = r.get("email");
        if (a == null) return answer(USER_NOT_EXIST, "user not exist", null);
        if (!email.matches(EMAIL)) return answer(EMAIL_INVAILD_FORMAT, "email format invalid", null);
        if (!a.email.isEmpty() || store.accountByEmail(email) != null) return answer(EMAIL_ALREADY_BIND, "email already bound", null);
        store.setEmail(a, email, r.get("password"));
        return answer(0, "ok", null);
    }

    private String changePassword(Request r) {
        Account a = store.account(r.get("uid"));
        if (a == null) return answer(USER_NOT_EXIST, "user not exist", null);
        if (a.email.isEmpty()) return answer(USER_NOT_BIND, "no email bound", null);
        if (!a.password.equals(r.get("opassword"))) return answer(OLD_PWD_INCORRECT, "old password incorrect", null);
        a.password = r.get("npassword");
        return answer(0, "ok", null);
    }

    private String sendEmailCode(Request r) {
        String email = r.get("email");
        if (!email.matches(EMAIL)) return answer(EMAIL_INVAILD_FORMAT, "email format invalid", null);
        if (!r.get("lang").matches("[1-4]")) return answer(LANGUAGE_TYPE_NOT_EXIST, "language type not exist", null);
        if (store.accountByEmail(email) == null) return answer(EMAIL_NOT_EXIST, "email not exist", null);
        System.out.println("Server: e-mail to " + email + ": code " + store.newCode(email));
        return answer(0, "ok", null);
    }

    /** Null when the request's code is the one sent to its e-mail, else the error answer. */
    private String codeError(Request r) {
        String sent = store.lastCode(r.get("email"));
        if (!r.get("code").matches("\\d{4,6}")) return answer(VERIFY_CODE_INVALID_FORMAT, "code format invalid", null);
        if (sent == null) return answer(VERIFY_CODE_NOT_EXIST, "code not exist", null);
        if (!sent.equals(r.get("code"))) return answer(VERIFY_CODE_INCORRECT, "code incorrect", null);
        return null;
    }

    private String validateCode(Request r) {
        String error = codeError(r);
        return error != null ? error : answer(0, "ok", null);
    }

    private String forgetPassword(Request r) {
        String error = codeError(r);
        if (error != null) return error;
        Account a = store.accountByEmail(r.get("email"));
        if (a == null) return answer(EMAIL_NOT_EXIST, "email not exist", null);
        a.password = r.get("password");
        store.dropCode(r.get("email"));
        return answer(0, "ok", null);
    }

    private String enterGame(Request r) {
        if (store.account(r.get("uid")) == null) return answer(USER_NOT_EXIST, "user not exist", null);
        store.report("enterGame", r.params);
        return answer(0, "ok", null);
    }

    private String shareReport(Request r) {
        if (store.account(r.get("uid")) == null) return answer(USER_NOT_EXIST, "user not exist", null);
        store.report("share", r.params);
        return answer(0, "ok", null);
    }
}
