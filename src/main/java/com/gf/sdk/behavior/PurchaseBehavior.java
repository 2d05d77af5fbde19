/*
 * Builds MD5-signed requests for the order list, payment state check, purchase report and product
 * list, and hands each result to a caller callback. Every request signs the same way: the sent
 * values are joined with "|" in a fixed order, the secret key is appended, the string is
 * MD5-encoded and added as "sign", while the key itself never enters the request map. The product
 * list response is parsed into a map kept in the ProductUtil singleton. trackEvent and thirdTrack
 * read that map to find an order's price and currency before reporting the purchase to Facebook
 * and Adjust, fetching the list first when it is missing.
 */
package com.gf.sdk.behavior;

import com.gf.sdk.bean.GFOrder;
import com.gf.sdk.bean.GFProduct;
import com.gf.sdk.bean.OrderRecordBean;
import com.gf.sdk.callback.DataCallback;
import com.gf.sdk.callback.EventCallback;
import com.gf.sdk.enums.ErrorCode;
import com.gf.sdk.http.BaseHttpHelper;
import com.gf.sdk.http.SDKHttpHelper;
import com.gf.sdk.third.adjust.AdjustSDK;
import com.gf.sdk.third.facebook.FacebookEvent;
import com.gf.sdk.utils.AccountUtil;
import com.gf.sdk.utils.JsonHelper;
import com.gf.sdk.utils.Logger;
import com.gf.sdk.utils.MD5Util;
import com.gf.sdk.utils.ManifestUtil;
import com.gf.sdk.utils.ProductUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class PurchaseBehavior {
	private static final String TAG = "PurchaseBehavior";
	
	/**
	 * 请求订单列表
	 * @param pageNum
	 * @param pageSize
	 * @param callback
	 */
	public static void getOrderList(int pageNum, int pageSize, final DataCallback callback) {
		final String appId = ManifestUtil.APP_ID;
		String secretKey = ManifestUtil.SECRET_KEY;
		String uid = AccountUtil.getInstance().getCurrentUser().getUid();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("page_num", String.valueOf(pageNum));
		map.put("page_size", String.valueOf(pageSize));
		map.put("app_id", appId);
		// For uid "u1", page 1, size 20 and app id "a", this signs "u1|1|20|a|" followed by the
		// secret key; %d prints the ints in decimal, matching the String.valueOf values in the
		// map.
		String signStr = String.format("%s|%d|%d|%s|%s", uid, pageNum, pageSize, appId, secretKey);
		String sign = MD5Util.encode(signStr);
		map.put("sign", sign);
		// callback is invoked without a null check on both paths, so it must be non-null.
		SDKHttpHelper.getOrderList(map, new BaseHttpHelper.HttpCallback() {

			@Override
			public void onSuccess(String response) {
				ErrorCode code = JsonHelper.getCode(response);
				// Only a SUCCESS code gets a parsed OrderRecordBean; any other server code is
				// forwarded with null data.
				if (code == ErrorCode.SUCCESS) {
					OrderRecordBean orderRecordBean = JsonHelper.getOrderRecordBean(response);
					callback.onResult(code, orderRecordBean);
				} else {
					callback.onResult(code, null);
				}
			}

			@Override
			public void onFailure(String response) {
				// A transport failure always reports FAIL, whatever the body holds.
				callback.onResult(ErrorCode.FAIL, null);
			}
		});
	}
	
	/**
	 * 获取SDK订单验证结果
	 * @param serverId
	 * @param roleId
	 * @param cpOrderId
	 */
	public static void getPayState(String serverId, String roleId, String cpOrderId, final EventCallback callback) {
		String gameId =  ManifestUtil.GAME_ID;
		final String appId = ManifestUtil.APP_ID;
		String secretKey = ManifestUtil.SECRET_KEY;
		String uid = AccountUtil.getInstance().getCurrentUser().getUid();
		Map<String, String> map = new HashMap<String, String>();
		map.put("game_id", gameId);
		map.put("server_id", serverId);
		map.put("role_id", roleId);
		map.put("uid", uid);
		map.put("cp_order_id", cpOrderId);
		map.put("app_id", appId);
		String signStr = String.format("%s|%s|%s|%s|%s|%s|%s", gameId, serverId, roleId, uid, cpOrderId, appId, secretKey);
		String sign = MD5Util.encode(signStr);
		map.put("sign", sign);
		SDKHttpHelper.getPayStateVail(map, new BaseHttpHelper.HttpCallback() {
			
			@Override
			public void onSuccess(String response) {
				ErrorCode code = JsonHelper.getCode(response);
				// The raw response is forwarded for every parsed code, not only SUCCESS, so the
				// receiver must check code before trusting the body.
				callback.onGetPayStateVail(code, response);
			}
			
			@Override
			public void onFailure(String response) {
				callback.onGetPayStateVail(ErrorCode.FAIL, null);
			}
		});
	}
	
	/**
	 * 上报支付结果
	 * @param purchaseData
	 * @param dataSignature
	 * @param callback
	 */
	public static void reportPayResult(String purchaseData, String dataSignature, final DataCallback callback) {
		Logger.debug(TAG, "report order result");
		final String gameId = ManifestUtil.GAME_ID;
		final String appId = ManifestUtil.APP_ID;
		final String secretKey = ManifestUtil.SECRET_KEY;
		
		// Plain concatenation is used here, so a null argument is signed as the text "null" while
		// the map holds the null itself.
		String signStr = gameId + "|" + purchaseData + "|" + dataSignature + "|" + appId + "|" + secretKey;
		Logger.error(TAG, "signStr: " + gameId + "|" + purchaseData + "|" + dataSignature + "|" + appId);
		Map<String, String> map = new HashMap<String, String>();
		map.put("game_id", gameId);
		map.put("purchase_data", purchaseData);
		map.put("data_signature", dataSignature);
		map.put("app_id", appId);
		String sign = MD5Util.encode(signStr);
		map.put("sign", sign);
		Logger.error(TAG, "post data: " + map.toString());
		SDKHttpHelper.reportPayResult(map, new BaseHttpHelper.HttpCallback() {
			
			@Override
			public void onSuccess(String data) {
				Logger.error(TAG, "Report result. data:" + data);
				// Any HTTP success reports SUCCESS; the code in the response body is not read.
				// Unlike the other requests, callback may be null here.
				if (null != callback)
					callback.onResult(ErrorCode.SUCCESS, null);
			}
			
			@Override
			public void onFailure(String error) {
				Logger.error(TAG, "Report exception. Error:" + error);
				if (null != callback)
					callback.onResult(ErrorCode.FAIL, null);
			}
		});
	}
	
	/**
	 * 请求商品信息
	 * @param payChannelId
	 * @param callback
	 */
	public static void getProductList(final int payChannelId, final EventCallback callback) {
		String gameId = ManifestUtil.GAME_ID;
		String appId = ManifestUtil.APP_ID;
		String secretKey = ManifestUtil.SECRET_KEY;
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("game_id", gameId);
		map.put("app_id", appId);
		map.put("pay_channel_id", String.valueOf(payChannelId));
		// payChannelId is signed with %d and sent via String.valueOf, so both forms carry the same
		// decimal text.
		String signStr = String.format("%s|%d|%s|%s", gameId, payChannelId, appId, secretKey);
		String sign = MD5Util.encode(signStr);
		map.put("sign", sign);
		SDKHttpHelper.getProductList(map, new BaseHttpHelper.HttpCallback() {
			
			@Override
			public void onSuccess(String response) {
				ErrorCode code = JsonHelper.getCode(response);
				if (code == ErrorCode.SUCCESS) {
					Logger.debug(TAG, "Get product list successful.");
					String data = JsonHelper.getData(response);
					// data must be a JSON array; Gson's getAsJsonArray throws on any other
					// element, and nothing here catches it.
					JsonArray dArray = new JsonParser().parse(data).getAsJsonArray();
					Gson gson = new Gson();
					Map<String, GFProduct> productMap = new HashMap<String, GFProduct>();
					for (JsonElement jsonElement : dArray) {
						GFProduct product = gson.fromJson(jsonElement, GFProduct.class);
						// Products are keyed by product id, so a duplicate id keeps the last
						// element in the array.
						productMap.put(product.getProductId(), product);
					}
					// The new map replaces the stored one; thirdTrack later looks products up in
					// it by order SKU.
					ProductUtil.getInstance().setProductMap(productMap);
					ProductUtil.getInstance().description();
					
					if (null != callback)
						callback.onGetProductListResult(ErrorCode.SUCCESS);
				} else {
					Logger.error(TAG, "Get product list failed.");
					
					if (null != callback)
						callback.onGetProductListResult(ErrorCode.FAIL);
				}
			}
			
			@Override
			public void onFailure(String error) {
				Logger.error(TAG, "Get product list failed.");
				
				if (null != callback)
					callback.onGetProductListResult(ErrorCode.FAIL);
			}
		});
	}
	
	/**
	 * 充值第三方统计
	 * @param info
	 */
	public static void trackEvent(final GFOrder info) {
		if (info == null) {
			Logger.error(TAG, "Track fail, order info is null.");
			return;
		}
		
		if (ProductUtil.getInstance().isExist()) {
			thirdTrack(info);
		} else {
			Logger.debug(TAG, "Product list not exist, begin request.");
			// The list is requested with pay channel id 8; if that request fails, the callback
			// does nothing and the event is never tracked.
			getProductList(8, new EventCallback() {
				
				@Override
				public void onGetProductListResult(ErrorCode code) {
					if (code == ErrorCode.SUCCESS) {
						thirdTrack(info);
					}
				}
			});
		}
	}
	
	/**
	 * 第三方统计接口
	 * @param order 订单信息
	 */
	private static void thirdTrack(GFOrder order) {
		if (order == null) {
			Logger.error(TAG, "Third track fail, order info is null.");
			return;
		}
		
		// The SKU must match a product id from the list, or tracking stops here.
		GFProduct product = ProductUtil.getInstance().getProduct(order.getSku());
		if (product == null) {
			Logger.error(TAG, "Third track deliver failed, product is null.");
			return;
		}
		
		String ccyCode = product.getCurrency();
		// Price and currency come from the product list, not from the order, so both reports use
		// the catalog values.
		float price = product.getProductPrice();
		
		FacebookEvent.logPurchase(price, ccyCode);
		AdjustSDK.paySuccess(order.getCpOrderId(), price, ccyCode);
		Logger.info(TAG, "Track successful.");
	}
}
