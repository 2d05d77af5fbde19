/*
 * Part of the stand-in for the game's server (see GameServer): the goods list, the Google Play
 * purchase report that records an order, the order state and the user's order list.
 */
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import gameserver.GameServer.Request;
import gameserver.Store.Order;
import gameserver.Store.Product;

import static gameserver.GameServer.answer;
import static gameserver.SdkApi.*;

public class PayApi {
    private final Store store;

    private PayApi(Store store) {
        this.store = store;
    }

    static void register(GameServer s) {
        PayApi api = new PayApi(s.store);
        s.route("/game/goodsList", signed(api::goodsList, "game_id", "pay_channel_id", "app_id"));
        s.route("/order/reportAndroid", signed(api::report, "game_id", "purchase_data", "data_signature", "app_id"));
        s.route("/order/info", signed(api::info, "game_id", "server_id", "role_id", "uid", "cp_order_id", "app_id"));
        s.route("/user/orderList", signed(api::orderList, "uid", "page_num", "page_size", "app_id"));
    }

    private String goodsList(Request r) {
        JsonArray data = new JsonArray();
        for (Product p : store.products) {
            JsonObject item = new JsonObject();
            // The keys of com.gf.sdk.bean.GFProduct.
            item.addProperty("product_id", p.sku);
            item.addProperty("product_name", p.name);
            item.addProperty("product_price", p.price);
            item.addProperty("currency", p.currency);
            data.add(item);
        }
        return answer(0, "ok", data);
    }

    /** Records the Play purchase (purchase data JSON with the SDK's payload) as the payer's order. */
    private String report(Request r) {
        if (r.get("data_signature").isEmpty()) return answer(PARAMS_EXIST_NULL, "data_signature missing", null);
        Order o = new Order();
        try {
            JsonObject purchase = JsonParser.parseString(r.get("purchase_data")).getAsJsonObject();
            JsonObject payload = JsonParser.parseString(purchase.get("developerPayload").getAsString()).getAsJsonObject();
            o.orderId = purchase.get("orderId").getAsString();
            o.purchaseToken = purchase.get("purchaseToken").getAsString();
            o.goodsId = purchase.get("productId").getAsString();
            o.uid = payload.get("uid").getAsString();
            o.serverId = payload.get("server_id").getAsString();
            o.serverName = payload.get("server_name").getAsString();
            o.roleId = payload.get("role_id").getAsString();
            o.cpOrderId = payload.get("cp_order_id").getAsString();
        } catch (RuntimeException e) {
            return answer(ILLEGAL_REQUEST, "purchase_data invalid: " + e, null);
        }
        Product product = store.product(o.goodsId);
        if (product == null) return answer(PRODUCT_NOT_EXIST, "product not exist", null);
        o.price = product.price;
        if (store.account(o.uid) == null) return answer(USER_NOT_EXIST, "user not exist", null);
        if (!store.addOrder(o)) return answer(ORDER_INSERT_FAIL, "purchase already reported", null);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", o.orderId);
        return answer(0, "ok", data);
    }

    private String info(Request r) {
        for (Order o : store.orders(r.get("uid"))) {
            if (o.cpOrderId.equals(r.get("cp_order_id")) && o.serverId.equals(r.get("server_id"))
                    && o.roleId.equals(r.get("role_id"))) {
                JsonObject data = new JsonObject();
                data.addProperty("cp_order_id", o.cpOrderId);
                data.addProperty("order_id", o.orderId);
                data.addProperty("goods_id", o.goodsId);
                data.addProperty("goods_price", o.price);
                data.addProperty("create_date", o.createDate);
                return answer(0, "ok", data);
            }
        }
        return answer(FAIL, "order not found", null);
    }

    /** One page (page_num from 1) of the user's orders, newest first; count = rows on this page. */
    private String orderList(Request r) {
        if (store.account(r.get("uid")) == null) return answer(USER_NOT_EXIST, "user not exist", null);
        int page = Integer.parseInt(r.get("page_num")), size = Integer.parseInt(r.get("page_size"));
        List<Order> orders = store.orders(r.get("uid"));
        JsonArray rows = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(orders.size(), page * size); i++) {
            Order o = orders.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("goods_id", o.goodsId);
            row.addProperty("goods_price", o.price);
            row.addProperty("create_date", o.createDate);
            row.addProperty("server_name", o.serverName);
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", rows.size());
        data.add("rows", rows);
        return answer(0, "ok", data);
    }
}
