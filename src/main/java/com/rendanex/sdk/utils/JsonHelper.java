/*
 * Parses server responses shaped as an object with code, msg and data fields, turning parts of
 * them into strings, ints, ErrorCode values or Gson-built beans. Each method catches parse errors
 * and returns a fallback instead: null, "", -1 or ErrorCode.FAIL, which callers must check for.
 */
package com.rendanex.sdk.utils;

import com.google.gson.Gson;
import com.rendanex.sdk.bean.HRGUser;
import com.rendanex.sdk.bean.OrderRecordBean;
import com.rendanex.sdk.enums.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    /**
     * Returns null on invalid input. The element getters below catch only JSONException, so they
     * need a non-null object.
     */
    public static JSONObject decode(String response) {
        JSONObject jsonResultObj = null;
        try {
            jsonResultObj = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonResultObj;
    }

    /**
     * Returns "" when the key is missing; org.json turns a number value into its text.
     */
    public static String GetStringElement(JSONObject jsonResultObj, String key) {
        String value = "";
        try {
            value = jsonResultObj.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Reads data.key; a missing or non-object data field, or a missing key, gives "".
     */
    public static String getStringValueInData(String response, String key) {
        String value = "";

        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject dataJson = jsonObject.getJSONObject("data");
            value = dataJson.getString(key);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return value;
    }

    /**
     * Returns -1 when the key is missing or not numeric; org.json converts numeric strings.
     */
    public static int GetIntElement(JSONObject jsonResultObj, String key) {
        int value = -1;
        try {
            value = jsonResultObj.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Returns FAIL when the text does not parse, code is missing, or the ErrorCode lookup throws.
     */
    public static ErrorCode getCode(String response) {
        ErrorCode errorCode = ErrorCode.FAIL;
        try {
            JSONObject jsonObject = new JSONObject(response);
            errorCode = ErrorCode.valueOf(jsonObject.getInt("code"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return errorCode;
    }

    /**
     * When data is an object or array, its JSON text is returned.
     */
    public static String getData(String response) {
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            data = jsonObject.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
    
    public static String getMsg(String response) {
        String msg = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            msg = jsonObject.getString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Gson fills HRGUser from the data object's fields; the result is null if data is absent or
     * not an object.
     */
    public static HRGUser getUserBean(String response) {
        HRGUser userBean = null;
        try {
            JSONObject jsonObj = new JSONObject(response);
            String data = jsonObj.getJSONObject("data").toString();
            Gson gson = new Gson();
            userBean = gson.fromJson(data, HRGUser.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return userBean;
    }

    public static OrderRecordBean getOrderRecordBean(String response) {
        OrderRecordBean orderRecordBean = null;
        try {
            JSONObject jsonObj = new JSONObject(response);
            String data = jsonObj.getJSONObject("data").toString();
            Gson gson = new Gson();
            orderRecordBean = gson.fromJson(data, OrderRecordBean.class);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return orderRecordBean;
    }

}
