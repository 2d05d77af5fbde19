/*
 * Reads fields from server JSON responses: the top-level code and msg, the data member as a whole,
 * one string inside data, or data deserialized with Gson into a user or order-record bean. Each
 * method parses the text afresh and catches failures instead of throwing. The defaults are FAIL
 * for the code, an empty string for text and null for beans.
 */
package com.gf.sdk.utils;

import com.gf.sdk.bean.GFUser;
import com.gf.sdk.bean.OrderRecordBean;
import com.gf.sdk.enums.ErrorCode;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析工具类。用于解析服务器返回的信息
 *
 */
public class JsonHelper {

    /**
     * 获得Json中Code的值。
     *
     * @param json json字符串
     * @return ErrorCode 错误码对象
     */
    public static ErrorCode getCode(String json) {
        // Stays FAIL when the text doesn't parse, has no int "code", or ErrorCode.valueOf throws.
        ErrorCode code = ErrorCode.FAIL;

        try {
            JSONObject jsonObject = new JSONObject(json);
            int iCode = jsonObject.getInt("code");
            code = ErrorCode.valueOf(iCode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * 获得Json中Msg的值。
     *
     * @param json json字符串
     * @return json中Msg的值。
     */
    public static String getMsg(String json) {
        String msg = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            msg = jsonObject.getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msg;
    }

    /**
     * 解析包含GFUser数据的json，创建该类的对象
     *
     * @param json 服务器返回的json格式字符串
     * @return GFUser
     */
    public static GFUser getUserBean(String json) {
        GFUser user = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            Gson gson = new Gson();
            // The data object is turned back into text and handed to Gson; a missing or non-object
            // data member yields null.
            user = gson.fromJson(jsonObject.getJSONObject("data").toString(), GFUser.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return user;
    }

    /**
     * 解析包含在Data中的OrderRecordBean
     *
     * @param json 服务器返回的json格式字符串
     * @return OrderRecordBean
     */
    public static OrderRecordBean getOrderRecordBean(String json) {
        OrderRecordBean record = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            Gson gson = new Gson();
            // Works the same way as getUserBean: the result is null unless data is a JSON object
            // that Gson can map.
            record = gson.fromJson(jsonObject.getJSONObject("data").toString(), OrderRecordBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return record;
    }

    /**
     * 解析Data中的数据
     *
     * @param json 服务器返回的json格式字符串
     * @param key  对应的key
     * @return String
     */
    public static String getStringValueInData(String json, String key) {
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            // An empty string results if data is absent, is not an object, or lacks the key.
            data = jsonObject.getJSONObject("data").getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 解析data中的数据
     *
     * @param json 服务器返回的数据
     * @return data的值
     */
    public static String getData(String json) {
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            data = jsonObject.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
