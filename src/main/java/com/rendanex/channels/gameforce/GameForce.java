/*
 * Adapts the GFGameSDK to the game's channel interface: it forwards Activity and Application
 * lifecycle events, turns SDK error codes into the ChannelCallback status constants, and builds
 * SDK orders from the game's orders. The goods table read from the manifest in init and the role
 * stored by updateRoleInfo are both shared state that pay depends on, so init and a role update
 * must come before any payment. Login and logout results arrive through the listener registered in
 * init, not through the callbacks passed to those calls.
 */
package com.rendanex.channels.gameforce;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gf.sdk.GFGameApplication;
import com.gf.sdk.GFGameSDK;
import com.gf.sdk.bean.GFOrder;
import com.gf.sdk.callback.GFGameSDKCallback;
import com.gf.sdk.enums.ErrorCode;
import com.rendanex.channels.core.Channel;
import com.rendanex.channels.core.bean.OrderInfo;
import com.rendanex.channels.core.bean.RoleInfo;
import com.rendanex.channels.core.interfaces.ChannelCallback;
import com.rendanex.utils.tool.ManifestUtil;

import org.json.JSONObject;

public class GameForce extends Channel {
    private static final String TAG = "GameForce";
    private static final String GOODS_INFO = "com.rendanex.channels.gameforce.goodsinfo";
    /**
     * JSON text read in initParams; null until init has run.
     */
    private String goodsInfo;
    /**
     * Latest role reported by the game, reused by pay for role and server fields.
     */
    private RoleInfo mRoleInfo;

    private void initParams(Context context) {
        goodsInfo = ManifestUtil.getStringData(context, GOODS_INFO);
        Log.d(TAG, "initParams, goodsInfo:" + goodsInfo);
    }

    @Override
    public void onAppCreate(Application application) {
        // The SDK needs the Application before any Activity-level call, hence its own hook.
        GFGameApplication.initialize(application);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        GFGameSDK.getInstance().onCreate(activity.getIntent());
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        GFGameSDK.getInstance().onResume();
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        GFGameSDK.getInstance().onStart();
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        GFGameSDK.getInstance().onStop();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        GFGameSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onDestroy(Activity activity) {
        GFGameSDK.getInstance().onDestroy();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        GFGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void init(Activity activity, final ChannelCallback callback) {
        initParams(activity);
        // This one listener carries every later login, logout and init result back to the callback
        // given here, so the callback passed to login and logout is not used.
        GFGameSDK.getInstance().init(activity, new GFGameSDKCallback() {
            @Override
            public void onInitResult(ErrorCode errorCode) {
                if (errorCode == ErrorCode.SUCCESS) {
                    callback.onInitResult(ChannelCallback.SUCCESS, "init success");
                } else {
                    callback.onInitResult(ChannelCallback.FAILURE, "init fail");
                }
            }

            @Override
            public void onPurchaseResult(ErrorCode errorCode) {
            }

            @Override
            public void onLoginResult(ErrorCode errorCode, String userName, String userToken) {
                if (errorCode == ErrorCode.SUCCESS) {
                    callback.onLoginResult(ChannelCallback.SUCCESS, userName, userToken, "login success");
                } else {
                    // On failure the game receives null uid and token, never stale values.
                    callback.onLoginResult(ChannelCallback.FAILURE, null, null, "login fail");
                }
            }

            @Override
            public void onLogoutResult(ErrorCode errorCode) {
                if (errorCode == ErrorCode.SUCCESS) {
                    callback.onLogoutResult(ChannelCallback.SUCCESS, "logout success");
                } else {
                    callback.onLogoutResult(ChannelCallback.FAILURE, "logout fail");
                }
            }
        });
    }

    @Override
    public void login(Activity activity, ChannelCallback callback) {
        GFGameSDK.getInstance().login(activity);
    }

    @Override
    public void logout(Activity activity, ChannelCallback callback) {
        GFGameSDK.getInstance().logout();
    }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, final ChannelCallback callback) {
        // Both defaults stand if parsing fails; sku is assigned only after the type is read, so a
        // missing key, a null goodsInfo or a value without ";" all leave it empty.
        String sku = "";
        String skuType = "inapp";
        try {
            // goodsInfo maps a product id to "sku;type", type "0" meaning inapp, anything else subs
            JSONObject json = new JSONObject(goodsInfo);
            // Example: goodsInfo {"p1":"gem100xx;1"} and product id "p1" give parts
            // ["gem100xx","1"], so skuType becomes "subs" and sku "gem100xx".
            String value = json.getString(orderInfo.getProductId());
            String parts[] = value.split(";");
            if (parts[1].equals("0")) {
                skuType = "inapp";
            } else {
                skuType = "subs";
            }
            sku = parts[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The user sees a toast and the game gets the exception code, as Platform reports a pay
        // it cannot start.
        if (TextUtils.isEmpty(sku)) {
            Toast.makeText(activity, "Payment Exception", Toast.LENGTH_SHORT).show();
            if (callback != null) {
                callback.onPayResult(ChannelCallback.EXCEPTION, orderInfo, "Payment Exception");
            }
            return;
        }

        GFOrder order = new GFOrder();
        order.setCpOrderId(orderInfo.getOrderId());
        Log.d(TAG, "setCpOrderId: " + order.getCpOrderId());
        // the configured sku carries two trailing characters that the SDK does not take
        order.setSku(sku.substring(0, sku.length() - 2));
        Log.d(TAG, "setSku: " + order.getSku());
        order.setSkuType(skuType);
        Log.d(TAG, "setSkuType: " + order.getSkuType());
        // Reads the role stored by updateRoleInfo, so the game must report a role before paying.
        order.setRoleId(mRoleInfo.getRoleId());
        Log.d(TAG, "setRoleId: " + order.getRoleId());
        order.setServerId(mRoleInfo.getServerId());
        Log.d(TAG, "setServerId: " + order.getServerId());
        order.setServerName(mRoleInfo.getServerName());
        Log.d(TAG, "setServerName: " + order.getServerName());

        // The SDK shows its own purchase flow from here.
        GFGameSDK.getInstance().pay(activity, order);
    }

    @Override
    public boolean existLogout(Activity activity) {
        // Tells the game a logout action is available.
        return true;
    }

    @Override
    public boolean existUpdateRoleInfo(Activity activity) {
        return true;
    }

    @Override
    public void updateRoleInfo(Activity activity, int type, RoleInfo roleInfo) {
        // The role is stored for any type value, even one that matches none of the branches below
        // and so reports nothing to the SDK.
        mRoleInfo = roleInfo;
        // Each known type maps to the SDK's matching event constant with the same role, server and
        // level fields.
        if (type == ROLE_CREATE) {
            Log.d(TAG, "ROLE_CREATE");
            GFGameSDK.getInstance().setGameInfo(mRoleInfo.getRoleId(), mRoleInfo.getServerId(), mRoleInfo.getServerName(), roleInfo.getRoleLevel(), GFGameSDK.CREATE_ROLE);
        } else if (type == ROLE_ENTER_GAME) {
            Log.d(TAG, "ROLE_ENTER_GAME");
            GFGameSDK.getInstance().setGameInfo(mRoleInfo.getRoleId(), mRoleInfo.getServerId(), mRoleInfo.getServerName(), roleInfo.getRoleLevel(), GFGameSDK.ENTER_GAME);
        } else if (type == ROLE_LEVEL_UP) {
            Log.d(TAG, "ROLE_LEVEL_UP");
            GFGameSDK.getInstance().setGameInfo(mRoleInfo.getRoleId(), mRoleInfo.getServerId(), mRoleInfo.getServerName(), roleInfo.getRoleLevel(), GFGameSDK.LEVEL_UP);
        }
    }

    @Override
    public void callExtendMethod(Activity activity, String method, String extendData, ChannelCallback callback) {
        // Only the names "Facebook" and "SetEnv" do anything; other names are ignored without a
        // callback.
        if (method.equals("Facebook")) {
            Log.d(TAG, "begin facebook activty");
            GFGameSDK.getInstance().startFBActivity(activity);
        } else if (method.equals("SetEnv")) {
            Log.d(TAG, "begin set env:" + extendData);
            // extendData is passed as is to the SDK as the environment value.
            GFGameSDK.getInstance().setEnv(extendData);
        }
    }

    @Override
    public String callExtendMethodReturnString(Activity activity, String method, String extendData, ChannelCallback callback) {
        String pushToken = null;
        // Any method name other than "PushToken" returns null.
        if (method.equals("PushToken")) {
            pushToken = GFGameSDK.getInstance().getPushToken();
            Log.d(TAG, "get push token:" + pushToken);
        }
        return pushToken;
    }
}
