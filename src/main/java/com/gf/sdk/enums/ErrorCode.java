/*
 * Maps numeric server result codes to named constants and back. toString gives the number as text,
 * and the static table is keyed by that text, so valueOf(int) finds a constant by turning its
 * argument into text the same way; for example valueOf(-202) looks up "-202" and returns
 * EMAIL_NOT_EXIST.
 */
package com.gf.sdk.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * 错误码枚举类
 */
public enum ErrorCode {

    /**
     * 一般错误码
     */
    SUCCESS(0),
    FAIL(-1),
    NOT_SUPPORT_POST(-3),
    INT_ERROR(-4),
    SIGN_ERROR(-5),
    INFO_ALREADY_EXIST(-7),
    ILLEGAL_REQUEST(-9),
    CONTENT_EMPTY(-10),
    PARAMS_EXIST_NULL(-13),
    APPID_NOT_EXIST(-14),
    APPID_DISABLED(-15),

    /**
     * 用户信息错误码
     */
    EMAIL_ALREADY_EXIST(-200),
    REGISTER_FAIL(-201),
    EMAIL_NOT_EXIST(-202),
    OLD_PWD_INCORRECT(-203),
    USER_DISABLED(-204),
    USER_NOT_EXIST(-206),
    VERIFY_CODE_NOT_EXIST(-207),
    VERIFY_CODE_INCORRECT(-209),
    VERIFY_CODE_INVALID_FORMAT(-210),
    UID_AND_EMAIL_NOT_MATCH(-211),
    LANGUAGE_TYPE_NOT_EXIST(-212),
    EMAIL_INVAILD_FORMAT(-213),
    EMAIL_BEYOND_LENGTH(-214),
    USER_ID_BEYOND_LENGTH(-215),
    EMAIL_ALREADY_BIND(-216),
    USER_NOT_BIND(-218),
    EMAIL_SENT_BEYOND_TIMES(-219),

    /**
     * 订单信息错误码
     */
    PRODUCT_NOT_EXIST(-300),
    ORDER_INSERT_FAIL(-310);

    /**
     * Filled once in the static block below, after every constant has been built; a code with no
     * matching constant makes valueOf(int) return null.
     */
    private static final Map<String, ErrorCode> stringToErrorCode = new HashMap<String, ErrorCode>();

    static {
        for (ErrorCode e : ErrorCode.values()) {
            stringToErrorCode.put(e.toString(), e);
        }
    }

    private int value;

    ErrorCode(int i) {
        this.value = i;
    }

    public int getValue() {
        return value;
    }

    /**
     * Overloads the built-in lookup: valueOf("FAIL") still matches by constant name, while
     * valueOf(-1) matches by number.
     */
    public static ErrorCode valueOf(int i) {
        return stringToErrorCode.get(String.valueOf(i));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
