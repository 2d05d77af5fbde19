/*
 * Runs in-app purchases through the Play Billing library from one shared instance. init builds a
 * BillingClient tied to purchasesUpdatedListener and connects, and the connection listener
 * reconnects on every drop and, on setup success, drains already-purchased items. pay first looks
 * for existing purchases and handles them; only when none exist does it query the SKU and launch
 * the billing flow, packing server id, role id and uid into the account identifier and the CP
 * order id into the profile identifier. handlePurchase unpacks those, signs them with MD5, reports
 * to the server, consumes on success and, when purchaseFinished is still false, relaunches the
 * requested SKU through payforlost. The async callbacks share mOrderInfo, paycode, mActivity and
 * purchaseFinished, which pay and payforlost overwrite on each call.
 */
package com.rendanex.sdk.third.google;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.JsonObject;
import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.bean.OrderInfo;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.behavior.EventDispatcher;
import com.rendanex.sdk.behavior.PurchaseBehavior;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.http.BaseHttpHelper;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.utils.JsonHelper;
import com.rendanex.sdk.utils.MD5Util;
import com.rendanex.sdk.utils.ManifestUtil;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewGooglePay {
    private static final String TAG = "GooglePay";
    /**
     * Order from the latest pay or payforlost; the purchase listener stamps the Google order id on
     * it before tracking.
     */
    private OrderInfo mOrderInfo;
    private Activity mActivity;
    private BillingClient billingClient;
    /**
     * SKU from the latest pay; payforlost reuses it once a leftover purchase has been reported and
     * consumed.
     */
    private String paycode;
    /**
     * 商品sku列表
     */
    private List<String> skuList;

    /**
     * 是否Init成功，标识
     */
    public boolean hasInit = false;
    private static NewGooglePay _instance = null;
    /**
     * True only between a successful setup and the next disconnect; pay and getGoodsInfo refuse to
     * query while it is false.
     */
    public boolean mIsServiceConnected = false;
    /**
     * False from the start of pay until a new purchase arrives through the listener or the setup
     * query; handlePurchase's callbacks relaunch paycode only while it is false.
     */
    private boolean purchaseFinished = true;

    /**
     * Overwritten by each handlePurchase from the account identifier string of the purchase being
     * handled.
     */
    String server_id;
    String role_id;
    String uid;
    /**
     * Set in init and used to look up toast strings, so init must run before pay, payforlost or
     * getGoodsInfo can report a failure.
     */
    Context mcontext;

    /**
     * Creates the instance on first use; later calls return that same object.
     */
    public static NewGooglePay getInstance() {
        if (_instance == null) {
            synchronized (NewGooglePay.class) {
                _instance = new NewGooglePay();
            }
        }
        return _instance;
    }

    /**
     * These match the Play Billing response codes; only OK (0) is compared anywhere in this class.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;//操作成功
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;//用户点取消按钮
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;//服务连接失败
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;//购买流程不可用
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;//产品不可销售
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;//参数无效,api调用错误
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;//购买时发生了问题(通常是出现无法恢复的错误)
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;//用户已拥有该商品
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;//用户没有用来消费的商品

    /**
     * 定义监听器
     * 实现PurchasesUpdatedListener这个接口并重写onPurchasesUpdated这个回调方法来监听所有可能和会更新购买相关的事件；
     * 所有的发生更新的购买事件发生时onPurchasesUpdated这个回调方法都会被调用
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            int responseCode = billingResult.getResponseCode();//获取结果状态码
            // Only an OK result with a non-null list is handled; cancellation (1) or any other
            // code produces no toast and no pay result here.
            if (responseCode == BILLING_RESPONSE_RESULT_OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    // Pending purchases are skipped; only items in the PURCHASED state are tracked
                    // and reported.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                        ToastUtil.showWithResName("hrg_toast_pay_success");
                        if (mOrderInfo != null) {
                            mOrderInfo.setThirdOrderId(purchase.getOrderId());
                            PurchaseBehavior.trackEvent(mOrderInfo);
                        }
                        // Set before handlePurchase so its report and consume callbacks do not
                        // start payforlost for a purchase that just completed.
                        purchaseFinished = true;
                        handlePurchase(purchase);
                    }
                }
            }
        }
    };

    /**
     * 实例化Google支付类
     */
    public void init(Context context) {
        Log.i(TAG, "init");
        // Pending purchases must be enabled on the builder; the client must exist before
        // startServiceConnection uses it.
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases().build();
        startServiceConnection();
        mcontext = context;
        // Set as soon as the connection starts, before setup has finished, so it does not imply
        // mIsServiceConnected.
        hasInit = true;
    }

    public void startServiceConnection() {
        // Asynchronous; the outcome arrives in mBillingClientStateListener.
        billingClient.startConnection(mBillingClientStateListener);
    }

    BillingClientStateListener mBillingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {//服务连接中断
            Log.i(TAG, "onBillingServiceDisconnected");
            mIsServiceConnected = false;
            // Retries at once on every disconnect; mIsServiceConnected stays false until setup
            // succeeds again.
            startServiceConnection();
        }

        @Override
        public void onBillingSetupFinished(@NonNull BillingResult billingResult) {//初始化连接完成
            Log.i(TAG, "onBillingSetupFinished");
            int responseCode = billingResult.getResponseCode();
            if (responseCode == BILLING_RESPONSE_RESULT_OK) {
                mIsServiceConnected = true;
                // Every successful setup re-reads owned items so purchases left unreported or
                // unconsumed by an earlier run are processed.
                queryAndConsumePurchase();
            }
        }
    };

    /**
     * 发起购买
     * 先处理未完成的购买订单，没有时再查询SKU并拉起支付
     */
    public void pay(String goodcode, OrderInfo orderInfo, Activity activity) {
        mOrderInfo = orderInfo;
        paycode = goodcode;
        mActivity = activity;
        // Marks the requested purchase as outstanding so the handlePurchase callbacks know to
        // launch it after clearing any leftover purchase.
        purchaseFinished = false;
        // When disconnected, the call only starts a reconnect and shows the failure toast with
        // code -1; the caller must call pay again.
        if (mIsServiceConnected) {
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener(){
                @Override
               public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchaseList) {
                    // Any owned item blocks the new launch: it is handled with purchaseFinished
                    // still false, and after it is consumed payforlost launches paycode.
                    if(purchaseList.size()>0){
                        for (Purchase purchase : purchaseList) {
                            Log.i(TAG, String.valueOf(purchase));
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                handlePurchase(purchase);
                            }
                        }
                    }else{
                        List<String> skuList = new ArrayList<>();
                        skuList.add(paycode);
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                        billingClient.querySkuDetailsAsync(params.build(),
                                new SkuDetailsResponseListener() {
                                    @Override
                                   public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                        Log.i(TAG, "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode() + ",skuDetailsList.size=" + skuDetailsList.size());
                                        // Process the result.
                                        if(billingResult.getResponseCode() == BILLING_RESPONSE_RESULT_OK){
                                            if(skuDetailsList.size()>0){
                                                for (SkuDetails skuDetails : skuDetailsList) {
                                                    Log.i(TAG, "Sku=" + skuDetails.getSku()+",price="+skuDetails.getPrice());
                                                    //拉起Google支付面板，获取支付结果回调
                                                    //重新拼接游戏方将需要返回的内容
                                                    String user_str = orderInfo.getServerId() + "|" + orderInfo.getRoleId() + "|" + SDKConfig.getInstance().getUid();
                                                    // The profile identifier carries the CP order id and
                                                    // comes back as cp_order_id in handlePurchase.
                                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
                                                            .setObfuscatedAccountId(user_str).setObfuscatedProfileId(orderInfo.getCpOrderId())
                                                            .build();
                                                    BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
                                                    int responseCode = result.getResponseCode();
                                                    // OK only means the purchase sheet opened; the
                                                    // purchase itself arrives later through
                                                    // purchasesUpdatedListener.
                                                    if (responseCode == BILLING_RESPONSE_RESULT_OK) {
                                                        // 支付接口调用成功
                                                        Log.i(TAG, "成功启动google支付");
                                                    } else {
                                                        Log.i(TAG, "LaunchBillingFlow Fail,code=" + responseCode);
                                                        ToastUtil.showWithMsg(ResUtil.getString(mcontext, "hrg_toast_pay_fail") + ": " + responseCode);
                                                        // For example, code 7 logs the event
                                                        // "purchase_fail_7".
                                                        HRGGameSDK.getInstance().trackEvent("purchase_fail_" + responseCode);
                                                    }
                                                }
                                            }else{
                                                Log.i(TAG, "skuDetailsList is empty.");
                                            }
                                        }else{
                                            Log.i(TAG, "Get SkuDetails Failed,Msg="+billingResult.getDebugMessage());
                                        }
                                    }
                                });
                    }
                }
            });


        } else {
            startServiceConnection();
            ToastUtil.showWithMsg(ResUtil.getString(mcontext, "hrg_toast_pay_fail") + ": -1");
        }
    }

    /**
     * Repeats the SKU-query-and-launch step of pay but checks neither the connection nor existing
     * purchases; the handlePurchase callbacks call it to resume the purchase that a leftover one
     * blocked.
     */
    public void payforlost(String goodcode, OrderInfo orderInfo, Activity activity) {
        mOrderInfo = orderInfo;
        paycode = goodcode;
        mActivity = activity;
        purchaseFinished = false;
        List<String> skuList = new ArrayList<>();
        skuList.add(paycode);
         SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
         params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
         billingClient.querySkuDetailsAsync(params.build(),
                 new SkuDetailsResponseListener() {
                     @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                         Log.i(TAG, "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode() + ",skuDetailsList.size=" + skuDetailsList.size());
                         // Process the result.
                         if(billingResult.getResponseCode() == BILLING_RESPONSE_RESULT_OK){
                             if(skuDetailsList.size()>0){
                                 for (SkuDetails skuDetails : skuDetailsList) {
                                     Log.i(TAG, "Sku=" + skuDetails.getSku()+",price="+skuDetails.getPrice());
                                     //拉起Google支付面板，获取支付结果回调
                                     //重新拼接游戏方将需要返回的内容
                                     String user_str = orderInfo.getServerId() + "|" + orderInfo.getRoleId() + "|" + SDKConfig.getInstance().getUid();
                                     BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
                                             .setObfuscatedAccountId(user_str).setObfuscatedProfileId(orderInfo.getCpOrderId())
                                             .build();
                                     BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
                                     int responseCode = result.getResponseCode();
                                     if (responseCode == BILLING_RESPONSE_RESULT_OK) {
                                         // 支付接口调用成功
                                         Log.i(TAG, "成功启动google支付");
                                     } else {
                                         Log.i(TAG, "LaunchBillingFlow Fail,code=" + responseCode);
                                         ToastUtil.showWithMsg(ResUtil.getString(mcontext, "hrg_toast_pay_fail") + ": " + responseCode);
                                         HRGGameSDK.getInstance().trackEvent("purchase_fail_" + responseCode);
                                     }
                                 }
                             }else{
                                 Log.i(TAG, "skuDetailsList is empty.");
                             }
                         }else{
                             Log.i(TAG, "Get SkuDetails Failed,Msg="+billingResult.getDebugMessage());
                         }
                     }
                 });

     }



    /**
     * 将购买结果上报服务器，上报成功后消耗该商品。
     */
    public void handlePurchase(Purchase purchase) {
        Log.i(TAG, "handlePurchase");
        String attach = purchase.getAccountIdentifiers().getObfuscatedAccountId();
        // The split is on a literal '|', escaped because split takes a regex; the identifier must
        // hold at least three fields as written by pay or payforlost.
        String[] attaches = attach.split("\\|");
        server_id = attaches[0];
        role_id = attaches[1];
        uid = attaches[2];



        String game_id = ManifestUtil.GAME_ID;
        // Only the first SKU of the purchase is reported.
        String goods_id = purchase.getSkus().get(0);
        // status "4" and src "3" are fixed values sent as they are and included in the signature.
        String status = "4";
        String purchase_token = purchase.getPurchaseToken();
        String cp_order_id = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        String src = "3";
        String appId = ManifestUtil.APP_ID;

        // Eleven fields joined by '|' in this exact order, the last being ManifestUtil.SECRET_KEY,
        // which is not itself sent; for example "g|s1|r9|u7|sku|4|tok|cp1|3|app|" followed by the
        // key is hashed into sign.
        String signFormat = "%s|%s|%s|%s|%s|%s|%s|%s|%s|%s|%s";
        String sign = MD5Util.encode(String.format(signFormat, game_id, server_id, role_id, uid
                , goods_id, status,  purchase_token, cp_order_id ,src , appId, ManifestUtil.SECRET_KEY));

        Map<String, String> params = new HashMap<>();
        params.put("game_id", game_id);
        params.put("server_id", server_id);
        params.put("role_id", role_id);
        params.put("uid", uid);
        params.put("goods_id", goods_id);
        // Sent as order_status, although the signed string uses the same value under the name
        // status.
        params.put("order_status", status);
        params.put("purchase_token", purchase_token);
        params.put("cp_order_id", cp_order_id);
        params.put("src", src);
        params.put("app_id",appId);
        params.put("sign", sign);
        // Consumption happens only after the server accepts the report, so a failed report leaves
        // the purchase owned and it shows up again in the next queryAndConsumePurchase or pay
        // query.
        SDKHttpHelper.reportGoooglePayResult(params, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "" + JsonHelper.getCode(response));
                // The server's response code is only logged; any response reaching onSuccess leads
                // to consumption.
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                billingClient.consumeAsync(consumeParams, new ConsumeResponseListener(){
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                        Log.i(TAG, String.valueOf(billingResult.getResponseCode()) +purchaseToken);
                        if(billingResult.getResponseCode() == BILLING_RESPONSE_RESULT_OK){
                            Log.i(TAG, String.valueOf(purchaseFinished));
                            // Success reaches the game only after consumption succeeds; a failed
                            // consume dispatches nothing and does not relaunch.
                            EventDispatcher.getInstance().payResult(ErrorCode.SUCCESS);
                            // Still false only when the purchase came from pay's leftover branch,
                            // so the originally requested SKU is launched now.
                            if(!purchaseFinished){
                                payforlost(paycode, mOrderInfo, mActivity);
                            }
                        }

                    }
                });
            }

            @Override
            public void onFailure(String error) {
                Log.i(TAG, "error" + error);
                // The purchase stays unconsumed, but the requested SKU is still launched if it is
                // outstanding.
                if(!purchaseFinished){
                    payforlost(paycode, mOrderInfo, mActivity);
                }
            }
        });
    }

    private void purchaseFinish(){
        ToastUtil.showWithResName("hrg_toast_pay_success");
        EventDispatcher.getInstance().payResult(ErrorCode.SUCCESS);
    }


    /**
     * 查询是否有未处理好的购买订单，如果有就进入handlePurchase处理。
     */
    public void queryAndConsumePurchase() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener(){
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchaseList) {
                if(purchaseList.size()>0){
                    for (Purchase purchase : purchaseList) {
                        Log.i(TAG, String.valueOf(purchase));
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // Marks purchases found at setup as complete so their report and
                            // consume callbacks do not call payforlost.
                            purchaseFinished = true;
                            handlePurchase(purchase);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取商品信息，返回给游戏方一个json串商品信息内容
     */
    public void getGoodsInfo(List<String> goods) {
        // A null argument keeps the previous list, so the first call must pass a non-null list or
        // skuList.toString() throws.
        if (goods != null) {
            skuList = goods;
        }
        Log.i(TAG, skuList.toString());
        // When disconnected, it only starts a reconnect and sends no result; the caller must call
        // again.
        if (mIsServiceConnected) {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            if(billingResult == null || skuDetailsList == null){return;}
                            Log.i(TAG, "querySkuDetailsAsync=getResponseCode==" + billingResult.getResponseCode() + ",skuDetailsList.size=" + skuDetailsList.size());
                            // Process the result.
                            if(billingResult.getResponseCode() == BILLING_RESPONSE_RESULT_OK && skuDetailsList.size()>0){
                                JsonObject js = new JsonObject();
                                String currency = "";
                                for (SkuDetails skuDetails : skuDetailsList) {
                                    String sku = skuDetails.getSku();
                                    Log.i(TAG, "Sku=" + sku+",price="+skuDetails.getPrice());
                                    // The currency is derived once from the first SKU by dropping
                                    // '.' and ',' and then every digit run, e.g. "$1,299.00" gives
                                    // "$129900" and then "$".
                                    if(currency!= null && currency.equals("")){
                                        currency = skuDetails.getPrice().replace(".", "").replace(",", "").replaceAll("\\d+","");
                                    }
                                    // Each price loses that currency text, so "$1,299.00" becomes
                                    // "1,299.00" and "$4.99" becomes "4.99", giving JSON such as
                                    // {"sku_a":"1,299.00","sku_b":"4.99","currency":"$"}.
                                    String price = skuDetails.getPrice().replace(currency, "");
                                    js.addProperty(sku, price);
                                }
                                js.addProperty("currency", currency);
                                Log.d("AlneLor.", "GooglePay, " + " " + js.toString());
                                EventDispatcher.getInstance().getGoodsInfo(ErrorCode.SUCCESS, js.toString());
                            }
                        }
                    }
            );
        } else {
            startServiceConnection();
        }
    }
}
