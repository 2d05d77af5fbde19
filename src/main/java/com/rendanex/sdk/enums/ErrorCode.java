/*
 * Numeric result codes returned by the server, with a lookup from the integer back to the
 * constant. toString returns the number rather than the constant's name, and that string also
 * serves as the lookup key.
 */
package com.rendanex.sdk.enums;

import java.util.HashMap;
import java.util.Map;

public enum ErrorCode {
    SUCCESS(0),//OK
    FAIL(-1),


    //*************** Common **********************
    NOT_SUPPORT_POST(-3),
    INT_ERROR(-4),
    SIGN_ERROR(-5),
    INFO_ALREADY_EXIST(-7),
    ILLEGAL_REQUEST(-9),
    CONTENT_EMPTY(-10),
    PARAMS_EXIST_NULL(-13),
    APPID_NOT_EXIST(-14),
    APPID_DISABLED(-15),


    //*************** USER ********************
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
    PWD_INCORRECT(-225),
    THD_BEEN_BINDED(-226),
    ACCOUNT_ALREADY_BINDED(-227),
    BIND_FAILED(-228),


    //*************** PAY ********************
    PRODUCT_NOT_EXIST(-300),
    ORDER_INSERT_FAIL(-310),
    ;

    // Reverse-lookup map from the numeric code's string form to the ErrorCode
    private static final Map<String, ErrorCode> stringToErrorCode = new HashMap<>();

    static {
        // The static block runs after every constant has been built, so toString already yields
        // the number; for example, SIGN_ERROR is stored under "-5".
        for (ErrorCode errorCode : ErrorCode.values()) {
            stringToErrorCode.put(errorCode.toString(), errorCode);
        }
    }

    private int value;

    ErrorCode(int value){

        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * valueOf(-5) turns the int into "-5", which maps to SIGN_ERROR. A code that is not declared,
     * such as -6, returns null. The enum's built-in valueOf(String) still looks constants up by
     * name.
     */
    public static ErrorCode valueOf(int value) {
        return stringToErrorCode.get(String.valueOf(value));
    }

    /**
     * Since this override prints the number, name() is the way to get a constant's identifier.
     */
    public String toString(){
        return String.valueOf(value);
    }



}
