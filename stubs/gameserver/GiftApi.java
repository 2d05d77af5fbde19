/*
 * Part of the stand-in for the game's server (see GameServer): the Facebook gift activities (like
 * page, share, invite with reward tiers), the invite log and the reward claims.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import gameserver.GameServer.Request;

import static gameserver.GameServer.answer;
import static gameserver.SdkApi.*;

public class GiftApi {
    static final int LIKE_ID = 1, SHARE_ID = 2, INVITE_ID = 3, MAX_INVITE_NUM = 5;
    /** The invite reward tiers: {level id, friends to invite}. */
    static final int[][] TIERS = {{31, 1}, {32, 3}};

    private final Store store;
    private final String url;
    private final String begin, finish;

    private GiftApi(GameServer server) {
        this.store = server.store;
        this.url = server.url;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        begin = format.format(new Date(now - 86400000L));
        finish = format.format(new Date(now + 30 * 86400000L));
    }

    static void register(GameServer s) {
        GiftApi api = new GiftApi(s);
        s.route("/game/like", signed(api::like, "game_id", "lang_id", "time", "uid", "app_id"));
        s.route("/game/share", signed(api::share, "game_id", "lang_id", "time", "uid", "app_id"));
        s.route("/game/invite", signed(api::invite, "game_id", "lang_id", "time", "uid", "app_id"));
        s.route("/game/inviteLogQuery", signed(api::inviteQuery, "game_id", "uid", "activity_id", "app_id"));
        s.route("/game/inviteLogReport", signed(api::inviteReport, "game_id", "uid", "activity_id", "invite_uids", "app_id"));
        s.route("/game/activityReport", signed(api::activityReport, "game_id", "type", "activity_id", "level_id",
                "uid", "role_id", "server_id", "num", "lang_id", "app_id"));
    }

    /** An activity's common fields. */
    private JsonObject activity(int id, int status) {
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("begin_time", begin);
        a.addProperty("finish_time", finish);
        a.addProperty("status", status);
        a.addProperty("period", 30);
        a.addProperty("reward_url", url + "/page/site");
        return a;
    }

    /** The wrapper the fbgift beans read: the activity as the only element of the list. */
    private String list(Request r, JsonObject activity) {
        if (store.account(r.get("uid")) == null) return answer(USER_NOT_EXIST, "user not exist", null);
        JsonArray data = new JsonArray();
        data.add(activity);
        // "data" is the array Like/Share/InviteEventBean.getList() give.
        return answer(0, "ok", data);
    }

    private String like(Request r) {
        JsonObject a = activity(LIKE_ID, 1);
        a.addProperty("inform_status", 0);
        a.addProperty("upvote_config", "");
        a.addProperty("page_id", "gfgamepage");
        a.addProperty("page_url", url + "/page/fanpage");
        a.addProperty("page_token", "");
        a.addProperty("like_pic_url", url + "/img/like.png");
        a.addProperty("lang_intro", "<b>Like our fan page</b><br>Open the page and press Like.");
        a.addProperty("lang_mail", "Thank you for liking our page!");
        a.addProperty("likes", 0);
        return list(r, a);
    }

    private String share(Request r) {
        boolean claimed = store.claimed(r.get("uid"), 2, SHARE_ID, -1);
        JsonObject a = activity(SHARE_ID, claimed ? 2 : 1);
        a.addProperty("game_id", Integer.parseInt(GAME_ID));
        a.addProperty("name", "Share the game");
        a.addProperty("pic_url", url + "/img/share.png");
        a.addProperty("reward_id", 201);
        a.addProperty("reward_pic_url", url + "/img/share.png");
        a.addProperty("inform_status", "0");
        a.addProperty("share_config", "");
        a.addProperty("android_share_url", url + "/page/site");
        a.addProperty("lang_intro", "<b>Share the game</b><br>Share it on Facebook to get 20 Gems.");
        a.addProperty("lang_title", "Papa's game");
        a.addProperty("lang_desc", "Come and play with me!");
        a.addProperty("lang_mail", "Your share reward: 20 Gems.");
        return list(r, a);
    }

    private String invite(Request r) {
        JsonObject a = activity(INVITE_ID, 1);
        a.addProperty("inform_status", "0");
        a.addProperty("invite_config", "");
        a.addProperty("lang_intro", "Join me in the game!");
        a.addProperty("lang_mail", "Your invite reward.");
        a.addProperty("lang_invites_intro", "Invite friends to get rewards.");
        a.addProperty("lang_success", "Invitation sent.");
        a.addProperty("max_invite_num", MAX_INVITE_NUM);
        JsonArray rewards = new JsonArray();
        for (int[] tier : TIERS) {
            JsonObject item = new JsonObject();
            item.addProperty("id", tier[0]);
            item.addProperty("gift_id", 300 + tier[1]);
            item.addProperty("invite_num", tier[1]);
            item.addProperty("status", 1);
            item.addProperty("config", "");
            item.addProperty("lang_title", URLEncoder.encode("Invite " + tier[1] + " friend(s)", StandardCharsets.UTF_8));
            item.addProperty("lang_desc", URLEncoder.encode("Reward: " + tier[1] * 50 + " Gems", StandardCharsets.UTF_8));
            item.addProperty("send_reward_status", store.claimed(r.get("uid"), 3, INVITE_ID, tier[0]) ? 1 : 0);
            rewards.add(item);
        }
        a.add("rewards", rewards);
        return list(r, a);
    }

    private String inviteQuery(Request r) {
        if (!String.valueOf(INVITE_ID).equals(r.get("activity_id"))) return answer(ILLEGAL_REQUEST, "no such activity", null);
        return answer(0, "ok", store.invitedCount(r.get("uid"), INVITE_ID));
    }

    private String inviteReport(Request r) {
        if (!String.valueOf(INVITE_ID).equals(r.get("activity_id"))) return answer(ILLEGAL_REQUEST, "no such activity", null);
        if (store.account(r.get("uid")) == null) return answer(USER_NOT_EXIST, "user not exist", null);
        List<String> friends = Arrays.stream(r.get("invite_uids").split(","))
                .map(String::trim).filter(f -> !f.isEmpty()).collect(Collectors.toList());
        return answer(0, "ok", store.addInvites(r.get("uid"), INVITE_ID, friends));
    }

    /** A reward claim: share (type 2) once; an invite tier (type 3) once, when enough friends were invited. */
    private String activityReport(Request r) {
        String uid = r.get("uid");
        int type = Integer.parseInt(r.get("type")), activity = Integer.parseInt(r.get("activity_id")),
                level = Integer.parseInt(r.get("level_id"));
        if (store.account(uid) == null) return answer(USER_NOT_EXIST, "user not exist", null);
        if (type == 2 && activity == SHARE_ID && level == -1) {
            if (!store.claim(uid, type, activity, level)) return answer(INFO_ALREADY_EXIST, "reward already claimed", null);
            return answer(0, "ok", null);
        }
        if (type == 3 && activity == INVITE_ID) {
            for (int[] tier : TIERS) {
                if (tier[0] != level) continue;
                if (store.invitedCount(uid, activity) < tier[1]) return answer(ILLEGAL_REQUEST, "not enough friends invited", null);
                if (!store.claim(uid, type, activity, level)) return answer(INFO_ALREADY_EXIST, "reward already claimed", null);
                return answer(0, "ok", null);
            }
        }
        return answer(ILLEGAL_REQUEST, "no such reward", null);
    }
}
