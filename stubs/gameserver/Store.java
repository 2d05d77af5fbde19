/*
 * Part of the stand-in for the game's server (see GameServer): the data it keeps in memory
 * (accounts, device ids, e-mail codes, products, orders, reports, invites and reward claims) and
 * the settings the config endpoint answers, which a test may change.
 */
package gameserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {
    /** What /game/config answers; a test may flip these (GameServer.start().config.allowShare = false). */
    public static class Config {
        public volatile boolean allowShare = true;
        public volatile boolean fbActivityOpen = true;
        public volatile boolean showFloatingBall = true;
        public volatile String supportEmail = "support@gf-game.example";
    }

    public static class Account {
        public final String uid;
        /** The bound e-mail ("" until one is bound or registered) and its password (MD5 hex as sent). */
        public volatile String email = "";
        public volatile String password = "";
        public volatile String thirdUsername = "";
        public volatile int enabled = 1;
        /** The token of the last login. */
        public volatile String token = "";

        Account(String uid) {
            this.uid = uid;
        }
    }

    public static class Product {
        public final String sku;
        public final String name;
        public final float price;
        public final String currency;

        Product(String sku, String name, float price, String currency) {
            this.sku = sku;
            this.name = name;
            this.price = price;
            this.currency = currency;
        }
    }

    public static class Order {
        public String orderId, purchaseToken, uid, goodsId, serverId, serverName, roleId, cpOrderId, createDate;
        public float price;
    }

    public final Config config = new Config();
    public final List<Product> products = List.of(
            new Product("gf.gem.60", "60 Gems", 0.99f, "USD"),
            new Product("gf.gem.300", "300 Gems", 4.99f, "USD"));

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** uid by login key: "guest|unique_id", "email|address" or "third|name|id". */
    private final Map<String, String> logins = new HashMap<>();
    private final Map<String, String> deviceIds = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> reports = new HashMap<>();
    private final Map<String, Set<String>> invites = new HashMap<>();
    private final Set<String> claims = new HashSet<>();
    private int nextUid = 10001;

    /** The account logged in under key, made on first sight when create is true (else null). */
    public synchronized Account account(String key, boolean create) {
        String uid = logins.get(key);
        if (uid == null && create) {
            Account a = new Account(String.valueOf(nextUid++));
            accounts.put(a.uid, a);
            logins.put(key, a.uid);
            return a;
        }
        return uid == null ? null : accounts.get(uid);
    }

    public synchronized Account account(String uid) {
        return uid == null ? null : accounts.get(uid);
    }

    public synchronized Account accountByEmail(String email) {
        return account("email|" + email.toLowerCase(), false);
    }

    /** Binds an e-mail and password to the account so it logs in by e-mail from now on. */
    synchronized void setEmail(Account a, String email, String password) {
        a.email = email;
        a.password = password;
        logins.put("email|" + email.toLowerCase(), a.uid);
    }

    /** A fresh token for a login. */
    synchronized String newToken(Account a) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        return a.token;
    }

    synchronized String deviceId(String androidId) {
        return deviceIds.computeIfAbsent(androidId, k -> "gf" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
    }

    /** Makes and keeps a 6-digit code for the e-mail (replacing an older one). */
    synchronized String newCode(String email) {
        String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        codes.put(email.toLowerCase(), code);
        return code;
    }

    /** The code last sent to the e-mail and not used yet for a reset, or null. */
    public synchronized String lastCode(String email) {
        return codes.get(email.toLowerCase());
    }

    synchronized void dropCode(String email) {
        codes.remove(email.toLowerCase());
    }

    public synchronized Product product(String sku) {
        for (Product p : products) {
            if (p.sku.equals(sku)) return p;
        }
        return null;
    }

    /** Records the order unless its purchase token was reported before. */
    public synchronized boolean addOrder(Order order) {
        for (Order o : orders) {
            if (o.purchaseToken.equals(order.purchaseToken)) return false;
        }
        order.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        orders.add(order);
        return true;
    }

    /** The user's orders, newest first. */
    public synchronized List<Order> orders(String uid) {
        List<Order> found = new ArrayList<>();
        for (Order o : orders) {
            if (o.uid.equals(uid)) found.add(0, o);
        }
        return found;
    }

    synchronized void report(String kind, Map<String, String> params) {
        reports.computeIfAbsent(kind, k -> new ArrayList<>()).add(new LinkedHashMap<>(params));
    }

    /** The reports of a kind ("install", "enterGame", "share"), oldest first, as their parameters. */
    public synchronized List<Map<String, String>> reports(String kind) {
        return new ArrayList<>(reports.getOrDefault(kind, List.of()));
    }

    /** Adds invited friends (each counted once per user and activity); gives the count after. */
    public synchronized int addInvites(String uid, int activityId, List<String> friendIds) {
        Set<String> friends = invites.computeIfAbsent(uid + "|" + activityId, k -> new HashSet<>());
        friends.addAll(friendIds);
        return friends.size();
    }

    public synchronized int invitedCount(String uid, int activityId) {
        return invites.getOrDefault(uid + "|" + activityId, Set.of()).size();
    }

    /** Records a reward claim; false when the same claim was made before. */
    synchronized boolean claim(String uid, int type, int activityId, int levelId) {
        return claims.add(uid + "|" + type + "|" + activityId + "|" + levelId);
    }

    public synchronized boolean claimed(String uid, int type, int activityId, int levelId) {
        return claims.contains(uid + "|" + type + "|" + activityId + "|" + levelId);
    }
}
