/*
 * Unity activity that forwards lifecycle events and game requests to the Platform singleton and
 * reports results back to the game. onCreate reads settings from manifest metadata through
 * initParams, starts a launch report, optionally initializes the SDK and checks the launching
 * intent for a deep link. Most public methods are called from the game side and post their
 * Platform call to the main looper with the shared callback. The callback's handlers wrap each
 * result as a {code, data} JSON string and send it to the CallbackObject game object. deviceUtil
 * is static and set in onCreate, so the device helpers need onCreate to have run first.
 */
package com.rendanex.channels.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.rendanex.channels.core.Platform;
import com.rendanex.channels.core.bean.OrderInfo;
import com.rendanex.channels.core.bean.RoleInfo;
import com.rendanex.channels.core.interfaces.ChannelCallback;
import com.rendanex.channels.core.interfaces.ChannelInterface;
import com.rendanex.utils.hid.DeviceUtil;
import com.rendanex.utils.pushreport.PushReport;
import com.rendanex.utils.tool.ManifestUtil;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Bridge extends UnityPlayerActivity {
	private static final String TAG = "Bridge";
	/**
	 * Manifest metadata keys read in initParams.
	 */
	private final static String CHANNEL_ID = "com.rendanex.channels.bridge.channelid";
	private final static String USE_GAME_UPDATE = "com.rendanex.channels.bridge.usegameupdate";
	private final static String INIT_WHEN_LAUNCH = "com.rendanex.channels.bridge.initwhenlaunch";
	private final static String LAUNCH_REPORT_URL = "com.rendanex.channels.bridge.launchreporturl";
	/**
	 * Result code that counts as success; any other code is passed to the game unchanged as the
	 * failure code.
	 */
	private final static int MSG_SUCCESS = 0;
	
	/**
	 * UnitySendMessage delivers by name, so these must match the receiving game object and its
	 * method names in the game.
	 */
	private static final String GAME_OBJECT_NAME = "CallbackObject";
	private static final String CALLBACK_LOGIN = "OnSdkLoginResult";
	private static final String CALLBACK_INIT = "OnSdkInitResult";
	private static final String CALLBACK_LOGOUT = "OnSdkLogout";
	private static final String CALLBACK_EXIT = "OnSdkExit";
    private static final String CALLBACK_DEEP_LINK_CLICK = "OnDeepLinkClick";
	
    /**
     * Only intents whose URI scheme equals this value are handled as deep links.
     */
    private static final String DEEP_LINK_SCHEME = "ppsg2jp";
	private int channelId;
	private boolean useGameUpdate;
	private boolean initWhenLaunch;
	private String launchReportUrl;
    /**
     * Static, so it is shared by all Bridge instances and replaced each time onCreate runs.
     */
    private static DeviceUtil deviceUtil;

	/**
	 * Shared by every SDK call made from this activity. Replies pass through String2Json, so the
	 * game receives {code, data}, where data is itself a JSON string.
	 */
	private ChannelCallback callback = new ChannelCallback() {
		@Override
		public void onInitResult(int code, String msg) {
			Log.d(TAG, "onInitResult, code:" + code + ", msg:" + msg);
			// For example, success sends {"code":0,"data":"{\"msg\":\"Init succeeded!\"}"} to
			// OnSdkInitResult.
			if (code == MSG_SUCCESS) {
				String jsonStr = String2Json(0, Msg2Json("Init succeeded!"));
				sendMessageToUnity(CALLBACK_INIT, jsonStr);
			} else {
				String jsonStr = String2Json(code, Msg2Json("Init failed!"));
				sendMessageToUnity(CALLBACK_INIT, jsonStr);
			}
		}

		@Override
		public void onInitResult(int code, String msg, String initJson) {
			Log.d(TAG, "onInitResult, code:" + code + ", msg:" + msg + ", json:" + initJson);
			if (code == MSG_SUCCESS) {
				String jsonStr = String2Json(0, initJson);
				sendMessageToUnity(CALLBACK_INIT, jsonStr);
			} else {
				String jsonStr = String2Json(code, Msg2Json("Init failed!"));
				sendMessageToUnity(CALLBACK_INIT, jsonStr);
			}
		}
		
		@Override
		public void onLoginResult(int code, String uid, String token, String msg) {
			Log.d(TAG, "onLoginResult, code:" + code + ", uid:" + uid + ", msg:" + msg);
			// A null uid or token becomes an empty string, so the game always finds both keys. The
			// token is sent under the key sid.
			if (code == MSG_SUCCESS) {
				JSONObject object = new JSONObject();
				try {
					object.put("uid", uid == null ? "" : uid);
					object.put("sid", token == null ? "" : token);
					object.put("msg", "Login succeeded!");
					
					String jsonStr = String2Json(0, object.toString());
					sendMessageToUnity(CALLBACK_LOGIN, jsonStr);
				} catch (JSONException e) {
					// If JSON building throws, nothing is sent, so the game gets no login reply.
					e.printStackTrace();
				}
			} else {
				JSONObject object = new JSONObject();
				try {
					object.put("msg", "Login failed!");
					
					String jsonStr = String2Json(code, object.toString());
					sendMessageToUnity(CALLBACK_LOGIN, jsonStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onLogoutResult(int code, String msg) {
			Log.d(TAG, "onLogoutResult, code:" + code + ", msg:" + msg);
			if (code == MSG_SUCCESS) {
				String jsonStr = String2Json(0, Msg2Json("Logout succeeded!"));
				sendMessageToUnity(CALLBACK_LOGOUT, jsonStr);
			} else {
				String jsonStr = String2Json(code, Msg2Json("Logout failed!"));
				sendMessageToUnity(CALLBACK_LOGOUT, jsonStr);
			}
		}

		@Override
		public void onExitResult(int code, String msg) {
			if (code == MSG_SUCCESS) {
				String jsonStr = String2Json(0, Msg2Json("Exit succeeded!"));
				sendMessageToUnity(CALLBACK_EXIT, jsonStr);
			} else {
				String jsonStr = String2Json(code, Msg2Json("Exit faled!"));
				sendMessageToUnity(CALLBACK_EXIT, jsonStr);
			}
		}

        @Override
		public void onResult(String jsonStr) {
        	Log.d(TAG, "onResult, jsonStr:" + jsonStr);
		}

		@Override
		public void onPayResult(int code, OrderInfo order, String msg) {
			
		}
    };

	/**
	 * Must run before the launch report and the initWhenLaunch check in onCreate, because both use
	 * the values read here.
	 */
	private void initParams(Context context) {
		channelId = ManifestUtil.getIntData(context, CHANNEL_ID);
		useGameUpdate = ManifestUtil.getBoolData(context, USE_GAME_UPDATE);
		initWhenLaunch = ManifestUtil.getBoolData(context, INIT_WHEN_LAUNCH);
		launchReportUrl = ManifestUtil.getStringData(context, LAUNCH_REPORT_URL);

		Log.d(TAG, String.format("channelId:%d\nuseGameUpdate:%b\ninitWhenLaunch:%b\nlaunchReportUrl:%s",
				channelId, useGameUpdate, initWhenLaunch, launchReportUrl));
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		initParams(this);

		// Platform receives onCreate before init can be triggered below.
		Platform.getInstance().onCreate(this, savedInstanceState);
        Bridge.deviceUtil = new DeviceUtil(this);
        // The channel id is sent as its decimal string.
        deviceUtil.launchReport(this, String.valueOf(this.channelId), launchReportUrl);

		if (initWhenLaunch) {
			SdkInit();
		}

        // Handles a deep link in the launching intent; later links arrive through onNewIntent.
        deepLinkClicked(getIntent());
    }

	@Override
	public void onPause() {
		super.onPause();
        Platform.getInstance().onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
        Platform.getInstance().onResume(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
        Platform.getInstance().onStop(this);
	}
	
	@Override
	public void onDestroy() {
        // Platform is notified before the activity's own teardown, the reverse of the order in the
        // other lifecycle hooks.
        Platform.getInstance().onDestroy(this);
		super.onDestroy();
	}
	
	@Override
	public void onStart() {
		super.onStart();
        Platform.getInstance().onStart(this);
	}
	
	@Override
	public void onRestart() {
		super.onRestart();
        Platform.getInstance().onRestart(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Platform.getInstance().onNewIntent(this, intent);

		deepLinkClicked(intent);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Platform.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so the back key only does what Platform does with it.
		Platform.getInstance().onBackPressed(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Platform.getInstance().onConfigurationChanged(this, newConfig);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When Platform reports it handled the event, dispatch stops and false is returned, so the
		// activity's own dispatch never sees the touch.
		if(Platform.getInstance().dispatchTouchEvent(this, ev)) {
            return false;
        }

        return super.dispatchTouchEvent(ev);
	}

    /**
     * Example: a URI with the matching scheme, host shop and query id=7 sends page shop, id 7 and
     * a msg holding the full URI. A missing id becomes an empty string, and a missing or empty
     * host sends nothing.
     */
    private void deepLinkClicked(Intent intent) {
        if (intent == null) return;

        Log.d(TAG, "DeepLinkClicked");
        Uri uri = intent.getData();
        if((null == uri) || !DEEP_LINK_SCHEME.equals(uri.getScheme())) {
            return ;
        }

        String pageName = uri.getHost();
        String param = uri.getQueryParameter("id");
        if((null == pageName) || (0 == pageName.length())) {
            return ;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("page", pageName);
            json.put("id", (null == param) ? "" : param);
			json.put("msg", "Open from " + uri.toString());

            String jsonStr = String2Json(0, json.toString());
            sendMessageToUnity(CALLBACK_DEEP_LINK_CLICK, jsonStr);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * These device helpers use the static deviceUtil and therefore need onCreate to have run.
	 */
	public String GetLocalID() {
		Log.d(TAG, "GetLocalID.");
		return deviceUtil.getLocalID();
	}
	
	public String GetTicket() {
		Log.d(TAG, "GetTicket.");
		return deviceUtil.getTicket();
	}
	
	public void RefreshTicket() {
		Log.d(TAG, "RefreshTicket.");
		deviceUtil.refreshTicket();
	}
	
	public String GetDeviceInfo() {
		Log.d(TAG, "GetDeviceInfo.");
		return deviceUtil.getDeviceInfo();
	}
	
	public String GetUniqueDeviceId() {
		// Reads the ANDROID_ID value from the system's secure settings.
		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.d(TAG, "GetUniqueDeviceId:" + deviceId);
		return deviceId;
	}
	
	public int GetSubChannelId() {
		return -1;
	}
	
	public void SdkInit() {
		Log.d(TAG, "SdkInit.");
		// Posts to the main looper so Platform.init runs on the UI thread, whatever thread calls
		// this. The result arrives later through the callback's onInitResult.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Platform.getInstance().init(Bridge.this, callback);
			}
		});
	}
	
	public void SdkEnterGame(String zoneId, String roleId, String roleName) {
		Log.d(TAG, "SdkEnterGame");
	}
	
	public void SubmitPlayerInfo(String id,
	                         	 String playerId,
                         	 	 String playerName,
                         	 	 String playerLevel,
	                         	 String playerVipLevel,
                         	 	 String playerMoney, 
		                         String serverId,
		                         String serverName,
                         	 	 String unionId,
                         	 	 String unionName,
	                         	 int playerCreateTime,
	                         	 int playerLevelUpTime,
	                         	 int playerloginTime,
                             int gameEvent) {
		Log.d(TAG, "SubmitPlayerInfo - playerId: " + playerId);
		Log.d(TAG, "SubmitPlayerInfo - playerName: " + playerName);
		Log.d(TAG, "SubmitPlayerInfo - serverId: " + serverId);
		Log.d(TAG, "SubmitPlayerInfo - playerCreateTime: " + playerCreateTime);
		Log.d(TAG, "SubmitPlayerInfo - playerLevelUpTime: " + playerLevelUpTime);
		Log.d(TAG, "SubmitPlayerInfo - playerloginTime: " + playerloginTime);
		Log.d(TAG, "SubmitPlayerInfo - gameEvent: " + gameEvent);

		// Empty or null level and guild id are sent as "0"; the other fields pass through
		// unchanged, even when empty.
		playerLevel = TextUtils.isEmpty(playerLevel) ? "0" : playerLevel;

		RoleInfo roleData = new RoleInfo();
		roleData.setId(id);
		roleData.setRoleId(playerId);
		roleData.setRoleName(playerName);
		roleData.setRoleLevel(playerLevel);
		roleData.setVipLevel(playerVipLevel);
		roleData.setRoleMoney(playerMoney);
		roleData.setRoleCreateTime(playerCreateTime);
		roleData.setRoleLevelUpTime(playerLevelUpTime);
		roleData.setRoleLoginTime(playerloginTime);
		roleData.setServerId(serverId);
		roleData.setServerName(serverName);
		unionId = TextUtils.isEmpty(unionId) ? "0" : unionId;
		roleData.setGuildId(unionId);
		roleData.setGuildName(unionName);

		// Runs directly on the calling thread, unlike the posted SDK calls.
		Platform.getInstance().updateRoleInfo(this, gameEvent, roleData);

        // Only on the enter-game event is the push token fetched and reported with the account and
        // role ids. A null or empty token is sent as an empty string.
        if (gameEvent == ChannelInterface.ROLE_ENTER_GAME) {
            String token = callExtendMethodReturnString("PushToken", null);
            token = TextUtils.isEmpty(token) ? "" : token;
            Log.d(TAG, "Token:" + token);
            PushReport report = new PushReport(this);
            report.report(id, playerId, token);
        }
	}

	public void SdkLogin() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Platform.getInstance().login(Bridge.this, callback);
			}
		});
	}

	/**
	 * methodName must not be null, since equals is called on it. Calls named PurchaseSuccess
	 * return without reaching Platform; all others are posted to the main thread.
	 */
	public void callExtendMethod(final String methodName, final String data) {
		Log.d(TAG, "callExtendMethod, methodName:" + methodName + ", data = " + data);
		if (methodName.equals("PurchaseSuccess")) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Platform.getInstance().callExtendMethod(Bridge.this, methodName, data, callback);
			}
		});
	}

	/**
	 * Only PushToken is forwarded, and synchronously on the calling thread; every other name
	 * returns null.
	 */
	public String callExtendMethodReturnString(final String methodName, final String data) {
		Log.d(TAG, "callExtendMethodReturnString, methodName:" + methodName + ", data = " + data);
		String result = null;

		if(methodName.equals("PushToken")) {
			result = Platform.getInstance().callExtendMethodReturnString(this, methodName, data, callback);
		}

		return result;
	}


	public void SdkOrderGoods(final String orderNumber,
	                               final double priceInPlatformCurrency,
	                               final String goodsId,
                                   final int goodsIndex,
		                           final String goodsName,
	                               final String extraInfo) {
		Log.d(TAG, "SdkOrderGoods - orderNumber: " + orderNumber);
		Log.d(TAG, "SdkOrderGoods - priceInPlatformCurrency: " + priceInPlatformCurrency);
		Log.d(TAG, "SdkOrderGoods - goodsId: " + goodsId);
		Log.d(TAG, "SdkOrderGoods - goodsName: " + goodsName);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
                // Builds a one-item order whose unit and total price are both the given price,
                // with the currency fixed to CNY.
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.setOrderId(orderNumber);
                orderInfo.setProductId(goodsId);
                orderInfo.setProductIndex(goodsIndex);
                orderInfo.setProductName(goodsName);
                orderInfo.setCurrency("CNY");
                orderInfo.setCount(1);
                orderInfo.setTotalPrice(priceInPlatformCurrency);
				orderInfo.setUnitPrice(priceInPlatformCurrency);
                Platform.getInstance().pay(Bridge.this, orderInfo, callback);
			}
		});
	}

	// 不支持：只是个占位的方法
	public void SdkResumeGame() {
	}

	public void SdkShowOrHideFloatingIcon(final boolean visible) {
        // Does nothing when Platform reports no floating window. The check runs on the calling
        // thread and the show or hide on the main thread.
        if (Platform.getInstance().existFloatingWindow(this)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Platform.getInstance().showFloatingWindow(Bridge.this, visible);
                }
            });
        }
	}

	public boolean SdkHasPlayerCenter() {
		return Platform.getInstance().existUserCenter(this);
	}

	public void SdkShowPlayerCenter() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Platform.getInstance().showUserCenter(Bridge.this);
			}
		});
	}

    public boolean SdkHasForum() {
        return Platform.getInstance().existForum(this);
    }

    public void SdkShowForum() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Platform.getInstance().showForum(Bridge.this);
            }
        });
    }

	// 不支持：只是个占位的方法
	public boolean SdkHasLogoutInPlayerCenter() {
		return false;
	}

	public boolean HasLogout() {
		return Platform.getInstance().existLogout(this);
	}

	public void SdkLogout() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Platform.getInstance().logout(Bridge.this, callback);
			}
		});
	}

    public boolean SdkHasExit() {
        return Platform.getInstance().existExit(this);
    }

    public void SdkExit() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Platform.getInstance().exit(Bridge.this, callback);
            }
        });
    }
	
	/**
	 * The channel type and the SDK type both report the channel id from the manifest.
	 */
	public int SdkGetChannelType() {
		return channelId;
	}
	
	public int SdkGetSdkType() {
		return channelId;
	}
	
	public boolean ShouldUseDefaultUpgradingDialog() {
        return useGameUpdate;
	}

	private void sendMessageToUnity(String method, String message) {
		// Delivers to the named object and method with the message as one string argument.
		UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, method, message);
	}

	/**
	 * The payload is stored as a string, so a JSON text such as {"msg":...} ends up escaped inside
	 * data. Returns null if JSON building throws.
	 */
	public String String2Json(int code, String msg) {
		String jsonStr = null;
		try {
			JSONObject json = new JSONObject();
			json.put("code", code);
			json.put("data", msg);
			jsonStr = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	/**
	 * Builds {"msg": msg}, used as the data payload passed to String2Json.
	 */
	public String Msg2Json(String msg) {
		String jsonStr = null;
		try {
			JSONObject json = new JSONObject();
			json.put("msg", msg);
			jsonStr = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}
}
