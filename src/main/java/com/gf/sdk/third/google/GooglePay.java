/*
 * Runs Google Play in-app billing for one order at a time. pay saves the activity and order, then
 * queries owned purchases and handles them one after another. Each purchase is reported to the
 * server through PurchaseBehavior and, once the report succeeds for an in-app item, consumed;
 * after that the new purchase flow is launched and its outcome goes to EventDispatcher.payResult.
 * Every helper call passes through executeTask, which first runs setup while the helper is not set
 * up. skuOnConsumingSet is shared state that stops a SKU from being consumed twice at once, or
 * bought while its consume is running.
 */
package com.gf.sdk.third.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.gf.sdk.bean.GFOrder;
import com.gf.sdk.behavior.EventDispatcher;
import com.gf.sdk.behavior.PurchaseBehavior;
import com.gf.sdk.callback.DataCallback;
import com.gf.sdk.constants.RequestCode;
import com.gf.sdk.enums.ErrorCode;
import com.gf.sdk.third.google.util.IabBroadcastReceiver;
import com.gf.sdk.third.google.util.IabHelper;
import com.gf.sdk.third.google.util.Purchase;
import com.gf.sdk.third.google.util.SkuDetails;
import com.gf.sdk.utils.AccountUtil;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class GooglePay implements IabBroadcastReceiver.IabBroadcastListener {

    private static final String TAG = "GooglePay";
    /**
     * Maps the three-character prefix of a log code, such as "04-", to the stage label that
     * debugLog puts in place of the two digits.
     */
    private static final Map<String, String> logMap;

    static {
        logMap = new HashMap<String, String>() {{
            put("00-", "构造");
            put("01-", "设置");
            put("02-", "查询");
            put("03-", "上报");
            put("04-", "消耗");
            put("05-", "购买");
            put("06-", "处理");
            put("07-", "接口");
            put("08-", "详情");
            put("09-", "结果");
            put("10-", "通知");
            put("11-", "恢复");
            put("12-", "销毁");
        }};
    }

    private IabHelper mHelper;
    private IabBroadcastReceiver mBroadcastReceiver;

    /**
     * Set by each pay call and read later by the asynchronous steps, so the values from the latest
     * pay call are the ones used.
     */
    private Activity mActivity;
    private GFOrder mOrderInfo;

    private Context applicationContext;
    /**
     * True only after a successful setup; while it is false, executeTask runs setup again before
     * each task.
     */
    private boolean isIabHelperSetupFinished;
    /**
     * SKUs with a consume request in flight; an entry is added before the request starts and
     * removed when it finishes, whatever the result.
     */
    private Set<String> skuOnConsumingSet;
    /**
     * Details cache keyed by SKU; only non-null results are stored, so a failed lookup is tried
     * again next time.
     */
    private Map<String, SkuDetails> skuDetailsMap;

    public GooglePay(Context context) {
        debugLog("00-1");
        // The application context also registers and unregisters the broadcast receiver; no
        // billing setup starts until the first task reaches executeTask.
        applicationContext = context.getApplicationContext();
        isIabHelperSetupFinished = false;
        skuOnConsumingSet = new HashSet<>();
        skuDetailsMap = new HashMap<>();
        mHelper = new IabHelper(applicationContext, null);
    }

    public void onResume() {
    }


    /*
        ---------------------
        Main entrance
        ---------------------
     */

    public void pay(Activity activity, GFOrder order) {
        // A null order returns without calling payResult. The runnable is the end of the chain and
        // runs after the pending purchases have been handled.
        debugLog("07-1");
        if (order == null) {
            debugLog("07-2:null");
            return;
        }
        mActivity = activity;
        mOrderInfo = order;
        // 1.先查询，之前未消耗的道具先上报并消耗
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // 5.再购买新的道具
                launchPurchaseFlow();
            }
        };
        queryPurchases(runnable);
    }

    /*
        ---------------------
        Sub methods
        ---------------------
     */

    private void startSetup(final Runnable postTask) {
        // On a successful setup postTask runs; on failure a non-null postTask is dropped and
        // EventDispatcher gets FAIL instead. The receiver is registered after either outcome.
        debugLog("01-1");
        SetupIabHelperTask task = new SetupIabHelperTask(mHelper, new SetupIabHelperTask.OnTaskFinish() {
            @Override
            public void onFinish(boolean result) {
                debugLog("01-2:" + result);
                // Storing the result lets later executeTask calls skip setup; after a failure it
                // stays false, so the next task tries setup again.
                isIabHelperSetupFinished = result;
                initReceiver();
                if (postTask != null && isIabHelperSetupFinished) {
                    postTask.run();
                } else if (postTask != null) {
                    // 设置失败时回复支付失败
                    EventDispatcher.getInstance().payResult(ErrorCode.FAIL);
                }
            }
        });
        task.run();
    }

    /**
     * Listens for the purchases-updated broadcast on the application context; when it arrives,
     * receivedBroadcast only writes a log line.
     */
    private void initReceiver() {
        // 只注册一次，重新设置时不再注册新的接收器
        if (mBroadcastReceiver != null) {
            return;
        }
        mBroadcastReceiver = new IabBroadcastReceiver(this);
        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        applicationContext.registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Example with pending purchases A and B: next reports A, A's consume finishes and runs next
     * again, which reports B; after B's consume next finds the iterator empty and runs postTask.
     * Because next passes itself to reportAsync as postTask, each purchase waits for the previous
     * one. A failed query gives null, which is handled like an empty list.
     */
    private void queryPurchases(final Runnable postTask) {
        debugLog("02-1");
        QueryPurchasesTask task = new QueryPurchasesTask(mHelper, new QueryPurchasesTask.OnTaskFinish() {
            @Override
            public void onFinish(List<Purchase> result) {
                int size = result == null ? 0 : result.size();
                debugLog("02-2:" + size);
                if (result != null && result.size() > 0) {
                    // 逐个处理，前一个处理完后再处理下一个，全部处理完后只执行一次后续操作
                    final Iterator<Purchase> pending = result.iterator();
                    Runnable next = new Runnable() {
                        @Override
                        public void run() {
                            if (pending.hasNext()) {
                                // 2.查询到的数据上报服务器
                                reportAsync(pending.next(), this);
                            } else if (postTask != null) {
                                postTask.run();
                            }
                        }
                    };
                    next.run();
                } else if (postTask != null) {
                    // 2.没有需要上报的数据
                    postTask.run();
                }
            }
        });
        executeTask(task);
    }

    private void consumeAsync(final Purchase purchase, final Runnable postTask) {
        // A null purchase returns without running postTask. A SKU already being consumed is not
        // sent again; postTask runs at once so a waiting chain keeps moving.
        debugLog("04-1");
        if (purchase == null) {
            debugLog("04-2:null");
            return;
        }
        if (skuOnConsumingSet.contains(purchase.getSku())) {
            debugLog("04-3:" + purchase.getSku());
            if (postTask != null) {
                postTask.run();
            }
            return;
        }
        skuOnConsumingSet.add(purchase.getSku());
        ConsumePurchaseTask task = new ConsumePurchaseTask(mHelper, purchase, new ConsumePurchaseTask.OnTaskFinish() {
            @Override
            public void onFinish(String result) {
                debugLog("04-4:" + result);
                skuOnConsumingSet.remove(purchase.getSku());
                // 4.消耗结束后执行后续操作
                if (postTask != null) {
                    postTask.run();
                }
            }
        });
        executeTask(task);
    }

    private void launchPurchaseFlow() {
        debugLog("05-1");
        // A SKU whose consume is still running cannot be bought yet, so FAIL is sent instead of
        // launching.
        if (skuOnConsumingSet.contains(mOrderInfo.getSku())) {
            debugLog("05-2:" + mOrderInfo.getSku());
            EventDispatcher.getInstance().payResult(ErrorCode.FAIL);
            return;
        }
        LaunchPurchaseFlowTask task = new LaunchPurchaseFlowTask(
                mHelper, mActivity, mOrderInfo.getSku(), mOrderInfo.getSkuType(),
                RequestCode.GOOGLE_PAY, genPayload(), new LaunchPurchaseFlowTask.OnTaskFinish() {
            @Override
            public void onFinish(Purchase result) {
                String info = result == null ? "null" : result.getSku();
                debugLog("05-3:" + info);
                // 5.购买得到的数据上报服务器
                reportAsync(result, null);
                // The report has no postTask and is not awaited, so payResult goes out right away
                // while the new purchase is still being reported and consumed.
                postProcess(result);
            }
        });
        executeTask(task);
    }

    /**
     * @param postTask 将被传递给消耗的队列，消耗结束后执行；不上报或上报失败时直接执行
     */
    private void reportAsync(final Purchase purchase, final Runnable postTask) {
        // Sends the original JSON and signature to the server. A successful report of an in-app
        // item leads to consumeAsync, which runs postTask when done. A failed report runs postTask
        // directly and leaves the purchase unconsumed. A null purchase returns without running
        // postTask.
        debugLog("03-1");
        if (purchase == null) {
            debugLog("03-2:null");
            return;
        }
        // 不上报订阅商品
        if (purchase.getItemType().equals(SkuType.SUBS)) {
            debugLog("03-3:no");
            if (postTask != null) {
                postTask.run();
            }
            return;
        }
        PurchaseBehavior.reportPayResult(purchase.getOriginalJson(), purchase.getSignature(),
                new DataCallback() {
                    @Override
                    public void onResult(ErrorCode error, Object data) {
                        debugLog("03-4:" + error);
                        if (error == ErrorCode.SUCCESS) {
                            if (purchase.getItemType().equals(SkuType.INAPP)) {
                                // 3.上报之后消耗道具
                                consumeAsync(purchase, postTask);
                            }
                        } else {
                            debugLog("03-5:error");
                            if (postTask != null) {
                                postTask.run();
                            }
                        }
                    }
                });
    }

    /**
     * @param purchase 购买的商品
     */
    private void postProcess(Purchase purchase) {
        // Any failed purchase flow arrives here as null and yields FAIL; on success the toast and
        // SUCCESS are sent before tracking.
        debugLog("06-1");
        if (purchase == null) {
            debugLog("06-2:null");
            EventDispatcher.getInstance().payResult(ErrorCode.FAIL);
            return;
        }
        // 6.购买流程成功时进行的后续操作
        ToastUtil.showWithResName("gf_toast_pay_success");
        EventDispatcher.getInstance().payResult(ErrorCode.SUCCESS);
        // Must come before trackEvent so the tracked order carries the Google order id.
        mOrderInfo.setGpOrderId(purchase.getOrderId());
        PurchaseBehavior.trackEvent(mOrderInfo);
    }

    private void querySkuDetails(final String sku, String skuType, final Runnable postTask) {
        // On a cache hit postTask still goes through executeTask, so it waits for setup when
        // needed. On a miss it runs after the lookup, whether or not details were found.
        debugLog("08-1");
        Runnable runnable;
        if (!skuDetailsMap.containsKey(sku)) {
            runnable = new QuerySkuDetailsTask(mHelper, sku, skuType, new QuerySkuDetailsTask.OnTaskFinish() {
                @Override
                public void onFinish(SkuDetails result) {
                    String info = result == null ? "null" : result.getSku();
                    debugLog("08-2:" + info);
                    if (result != null) {
                        skuDetailsMap.put(sku, result);
                    }
                    if (postTask != null) {
                        postTask.run();
                    }
                }
            });
        } else {
            runnable = postTask;
        }
        executeTask(runnable);
    }

    /*
        ---------------------
        Override methods
        ---------------------
     */

    public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Goes through executeTask so the helper is set up before it handles the result. Returns
        // true for any request code; the log shows whether the helper handled it.
        debugLog("09-1");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                debugLog("09-2:" + mHelper.handleActivityResult(requestCode, resultCode, data));
            }
        };
        executeTask(runnable);
        return true;
    }

    @Override
    public void receivedBroadcast() {
        debugLog("10-01");
    }

    public void onDestroy() {
        // unregisterReceiver throws when the receiver is not registered, hence the catch;
        // disposeWhenFinished lets a running helper operation end before release.
        debugLog("12-1");
        if (mBroadcastReceiver != null) {
            try {
                applicationContext.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    /*
        ---------------------
        Utils
        ---------------------
     */

    private String genPayload() {
        // Builds the developer payload as JSON from the order and the current user; order_status
        // and src are fixed numbers. Any exception leaves the payload empty and the purchase still
        // launches.
        String payload = "";
        try {
            JSONObject orderJson = new JSONObject();
            orderJson.put("server_id", mOrderInfo.getServerId());
            orderJson.put("role_id", mOrderInfo.getRoleId());
            orderJson.put("uid", AccountUtil.getInstance().getCurrentUser().getUid());
            orderJson.put("goods_id", mOrderInfo.getSku());
            orderJson.put("order_status", 4);
            orderJson.put("cp_order_id", mOrderInfo.getCpOrderId());
            orderJson.put("server_name", mOrderInfo.getServerName());
            orderJson.put("src", 3);
            payload = orderJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payload;
    }

    private void executeTask(Runnable task) {
        // Single gate for helper work: until setup has succeeded the task goes to startSetup,
        // which runs it after success; after that, tasks run at once. A null task only triggers
        // setup when it is needed.
        if (mHelper == null || !isIabHelperSetupFinished) {
            startSetup(task);
        } else if (task != null) {
            task.run();
        }
    }

    private void debugLog(String content) {
        // content needs at least three characters. Example: "05-3:sku" has prefix "05-", which
        // maps to the purchase label; that label replaces the digits "05" in the logged text. A
        // prefix with no mapping is logged unchanged.
        String prefix = content.substring(0, 3); // 存在3位前缀
        String number = content.substring(0, 2); // 存在2位数字
        String replacement = logMap.get(prefix);
        Logger.info(TAG, replacement != null ? content.replace(number, replacement) : content);
    }
}
