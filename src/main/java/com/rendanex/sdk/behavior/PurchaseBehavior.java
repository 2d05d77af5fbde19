/*
 * Sends the SDK's signed purchase requests to the server and turns the replies into callbacks:
 * order history, payment state, product catalog and purchase results. Each request takes the app
 * id, game id and secret key from ManifestUtil and the uid from the current account, and puts the
 * fields in a map. It then adds an MD5 "sign" over the pipe-joined values, always ending with the
 * secret key. Replies arrive asynchronously through SDKHttpHelper's HttpCallback and are passed on
 * as an ErrorCode, usually read from the response body. Purchase tracking relies on the product
 * map that the catalog request stores in ProductUtil, and loads that catalog first when it is
 * empty.
 */
package com.rendanex.sdk.behavior;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.rendanex.sdk.bean.HRGProduct;
import com.rendanex.sdk.bean.OrderInfo;
import com.rendanex.sdk.bean.OrderRecordBean;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.callback.DataCallback;
import com.rendanex.sdk.callback.EventCallback;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.http.BaseHttpHelper;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.third.AppsFlyerSDK;
import com.rendanex.sdk.third.FireBaseStatic;
import com.rendanex.sdk.third.facebook.FacebookEvent;
import com.rendanex.sdk.transaction.Transaction;
import com.rendanex.sdk.transaction.TransactionHelper;
import com.rendanex.sdk.transaction.UploadCallback;
import com.rendanex.sdk.utils.AccountUtil;
import com.rendanex.sdk.utils.JsonHelper;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.MD5Util;
import com.rendanex.sdk.utils.ManifestUtil;
import com.rendanex.sdk.utils.ProductUtil;

import java.util.HashMap;
import java.util.Map;

import static com.rendanex.sdk.enums.ErrorCode.FAIL;
import static com.rendanex.sdk.enums.ErrorCode.SUCCESS;

public class PurchaseBehavior {
    private static final String TAG = "PurchaseBehavior";

    /**
     * Fetches one page of the current user's orders. A SUCCESS code yields an OrderRecordBean,
     * while any other code or a transport failure yields a null record. A user must be logged in,
     * since the uid is read from the current account.
     */
    public static void getOrderList(int pageNum, int pageSize, final DataCallback dataCallback) {
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();

        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("page_num", String.valueOf(pageNum));
        params.put("page_size", String.valueOf(pageSize));
        params.put("app_id", appId);

        // The signature joins the four sent fields in this order (uid, page number, page size, app
        // id), then the secret key.
        String signStr = String.format("%s|%d|%d|%s|%s", uid, pageNum, pageSize, appId, secretKey);
        String sign = MD5Util.encode(signStr);
        params.put("sign", sign);

        SDKHttpHelper.getOrderList(params, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                // A transport success does not mean the request was accepted. The code inside the
                // response body decides whether the record is parsed.
                ErrorCode ret = JsonHelper.getCode(data);
                if (ret == SUCCESS) {
                    OrderRecordBean record = JsonHelper.getOrderRecordBean(data);
                    dataCallback.onResult(ret, record);
                } else {
                    dataCallback.onResult(ret, null);
                }
            }

            @Override
            public void onFailure(String error) {
                // The error text is dropped, so callers only ever see FAIL with no data.
                dataCallback.onResult(FAIL, null);
            }
        });
    }

    /**
     * Asks the server for the state of one order. The raw response string is passed back with its
     * code so the caller can read further fields. A transport failure gives FAIL and null.
     */
    public static void getPayState(String serverId, String roleId, String cpOrderId,
                                   final EventCallback callback) {
        String game_id = ManifestUtil.GAME_ID;
        String app_id = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();

        Map<String, String> params = new HashMap<>();
        params.put("game_id", game_id);
        params.put("server_id", serverId);
        params.put("role_id", roleId);
        params.put("uid", uid);
        params.put("cp_order_id", cpOrderId);
        params.put("app_id", app_id);

        // The HashMap has no order, so only this format string fixes the signed sequence: game,
        // server, role, uid, order id, app id, then the secret key. Adding or reordering a sent
        // field means changing this line as well.
        String signStr = String.format("%s|%s|%s|%s|%s|%s|%s", game_id, serverId, roleId, uid, cpOrderId, app_id,
                secretKey);
        String sign = MD5Util.encode(signStr);

        params.put("sign", sign);

        SDKHttpHelper.getPayStateVail(params, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                ErrorCode ret = JsonHelper.getCode(data);
                callback.onGetPayStateVail(ret, data);
            }

            @Override
            public void onFailure(String error) {
                callback.onGetPayStateVail(FAIL, null);
            }
        });
    }

    /**
     * Records a finished store purchase as a Transaction and hands it to TransactionHelper.
     * Nothing is sent from this method, and the Transaction it builds is the kind that
     * reportPayResult sends.
     */
    public static void savePayResult(Activity activity, OrderInfo orderInfo, String purchaseData,
                                     String dataSignature, int orderStatus) {
        Logger.debug(TAG, "save order result");
        String game_id = ManifestUtil.GAME_ID;
        String app_id = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();
        String serverId = orderInfo.getServerId();
        String roleId = orderInfo.getRoleId();
        String productId = orderInfo.getProductId();
        String cpOrderId = orderInfo.getCpOrderId();
        // The source value 3 goes both into the signature and into the Transaction, so the two
        // agree.
        int src = 3;
        // The signature is computed once, here, from these values and stored on the transaction.
        // The default branch of reportPayResult sends it as it is, without signing again.
        String plainStr = String.format("%s|%s|%s|%s|%s|%d|%s|%s|%s|%d|%s|%s",
                game_id,
                serverId,
                roleId,
                uid,
                productId,
                orderStatus,
                purchaseData,
                dataSignature,
                cpOrderId,
                src,
                app_id,
                secretKey);
        String sign = MD5Util.encode(plainStr);

        Transaction transaction = new Transaction();
        transaction.setSrc(src);
        transaction.setAppId(app_id);
        transaction.setGameId(game_id);
        transaction.setUid(uid);
        transaction.setRoleId(roleId);
        transaction.setServerId(serverId);
        transaction.setServerName(orderInfo.getServerName());
        transaction.setOrderId(cpOrderId);
        transaction.setProductId(productId);
        transaction.setOrderSatus(4);
        transaction.setPurchaseData(purchaseData);
        transaction.setDataSignature(dataSignature);
        transaction.setSign(sign);

        // Commits through the TransactionHelper instance obtained for this activity. What happens
        // to the transaction after that is decided there.
        TransactionHelper.getInstance(activity).commit(transaction);
    }

    /**
     * Sends one stored transaction to the server. Which fields are sent depends on the channel
     * area in SDKConfig.
     */
    public static void reportPayResult(final Transaction transaction,
                                       final UploadCallback callback) {
        Logger.debug(TAG, "report order result");

        Map<String, String> params = new HashMap<>();

        String channel = SDKConfig.getInstance().getChannel_area();
        // "HRG_JP" sends only the game id, purchase data, data signature and app id, and signs
        // those four freshly with the secret key. Every other area sends the full field set with
        // the sign saved by savePayResult.
        switch (channel) {
            case "HRG_JP"://HRG JP需求
                params.put("game_id", transaction.getGameId());
                params.put("purchase_data", transaction.getPurchaseData());
                params.put("data_signature", transaction.getDataSignature());
                params.put("app_id", transaction.getAppId());
                String secretKey = ManifestUtil.SECRET_KEY;
                String signStr = transaction.getGameId() + "|" + transaction.getPurchaseData() + "|" +
                        transaction.getDataSignature() + "|" + transaction.getAppId() + "|" + secretKey;
                params.put("sign", MD5Util.encode(signStr));
                break;

            default:
                params.put("game_id", transaction.getGameId());
                params.put("server_id", transaction.getServerId());
                params.put("role_id", transaction.getRoleId());
                params.put("uid", transaction.getUid());
                params.put("goods_id", transaction.getProductId());
                params.put("order_status", String.valueOf(transaction.getOrderSatus()));
                params.put("purchase_data", transaction.getPurchaseData());
                params.put("data_signature", transaction.getDataSignature());
                params.put("cp_order_id", transaction.getOrderId());
                params.put("server_name", transaction.getServerName());
                params.put("src", String.valueOf(transaction.getSrc()));
                params.put("app_id", transaction.getAppId());
                params.put("sign", transaction.getSign());
                break;
        }
        SDKHttpHelper.reportPayResult(params, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                Logger.error(TAG, "Report result. data:" + data);
                // The callback is invoked only when the HTTP call succeeds, whatever code the body
                // holds. A failure is only logged, so the callback is never called in that case.
                callback.onSuccess();
            }

            @Override
            public void onFailure(String error) {
                Logger.error(TAG, "Report exception. Error:" + error);
            }
        });
    }

    /**
     * Loads the product catalog for a pay channel. The callback may be null; it is checked before
     * each use.
     */
    public static void getProductList(int payChannelId, final EventCallback callback) {
        String game_id = ManifestUtil.GAME_ID;
        String app_id = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;

        Map<String, String> params = new HashMap<>();
        params.put("game_id", game_id);
        params.put("app_id", app_id);
        params.put("pay_channel_id", String.valueOf(payChannelId));

        String signStr = String.format("%s|%d|%s|%s", game_id, payChannelId, app_id, secretKey);
        params.put("sign", MD5Util.encode(signStr));

        SDKHttpHelper.getProductList(params, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                if (JsonHelper.getCode(data) == SUCCESS) {
                    Logger.debug(TAG, "Get product list successful.");
                    JsonParser parser = new JsonParser();
                    // The response's data part is expected to be a JSON array of product objects.
                    JsonArray array = parser.parse(JsonHelper.getData(data)).getAsJsonArray();
                    Gson gson = new Gson();
                    HRGProduct product;
                    Map<String, HRGProduct> productMap = new HashMap<>();
                    // Products are keyed by product id, so if two elements share an id the later
                    // one wins. The finished map then replaces the map in ProductUtil as a whole.
                    for (JsonElement element : array) {
                        product = gson.fromJson(element, HRGProduct.class);
                        productMap.put(product.getProductId(), product);
                    }
                    ProductUtil.getInstance().setProductMap(productMap);
                    ProductUtil.getInstance().description();
                    if (callback != null) {
                        callback.onGetProductListResult(SUCCESS);
                    }
                } else {
                    Logger.error(TAG, "Get product list failed.");
                    if (callback != null) {
                        callback.onGetProductListResult(FAIL);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                Logger.error(TAG, "Get product list failed.");
                if (callback != null) {
                    callback.onGetProductListResult(FAIL);
                }
            }
        });
    }

    /**
     * Sends a purchase event for an order. If ProductUtil holds no products yet, the catalog is
     * requested for channel 8 first, and tracking runs only when that request succeeds; otherwise
     * the event is dropped with no error reported.
     */
    public static void trackEvent(final OrderInfo orderInfo) {
        if (orderInfo == null) {
            Logger.error(TAG, "Track fail, order info is null.");
            return;
        }
        if (ProductUtil.getInstance().isExist()) {
            thirdTrack(orderInfo);
        } else {
            Logger.debug(TAG, "Product list not exist, begin request.");
            getProductList(8, new EventCallback() {
                @Override
                public void onGetProductListResult(ErrorCode fetchStatus) {
                    if (fetchStatus == SUCCESS) {
                        thirdTrack(orderInfo);
                    }
                }
            });
        }
    }


    /**
     * Price, currency and content name all come from the cached product looked up by the order's
     * product id. An unknown product stops all three trackers, because there is no price to
     * report.
     */
    private static void thirdTrack(OrderInfo orderInfo) {
        if (orderInfo == null) {
            Logger.error(TAG, "Third track fail, order info is null.");
            return;
        }
        HRGProduct hrgProduct = ProductUtil.getInstance().getProduct(orderInfo.getProductId());
        if (hrgProduct == null) {
            Logger.error(TAG, "Third track deliver failed, product is null.");
            return;
        }

        String contentId = hrgProduct.getProductName();
        String currency = hrgProduct.getCurrency();
        float price = hrgProduct.getProductPrice();

        // AppsFlyer is used only when ENABLE_TRACKPAY is set. Its exceptions are caught so that
        // the Facebook and Firebase events below still run.
        try {
            if (ManifestUtil.ENABLE_TRACKPAY) {
                AppsFlyerSDK.trackPurchase(orderInfo.getThirdOrderId(), contentId, currency, price);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FacebookEvent.logPurchase(price, currency);

        FireBaseStatic.trackPurchase(orderInfo.getThirdOrderId(), contentId, currency, price);
        Logger.info(TAG, "Track successful.");
    }

}
