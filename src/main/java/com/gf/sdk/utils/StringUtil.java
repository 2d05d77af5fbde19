/*
 * Static string helpers: blank tests, regex checks for digits, letters, email and mobile-number
 * formats, and a separator join. isLetterOrNumber, isEmail and isMobile first reject blank input
 * through isEmpty, and the email and mobile checks return false if matching throws.
 */
package com.gf.sdk.utils;

import java.util.regex.Pattern;

public class StringUtil {

    /**
     * 判断字符串是否是空，包括null和去掉空格之后等于""，都代表为空
     * 
     * @param str 要判断的字符串
     * @return 返回true，表示是空，false不是空
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only input such as "  " counts as empty because trim() leaves "".
        return str == null || str.equals("") || str.trim().equals("");
    }

    /**
     * 正则表达式：验证数字
     */
    public static boolean isNumeric(String str) {
        // The * quantifier lets the empty string match, so isNumeric("") is true.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 正则表达式：验证字母
     */
    public static boolean isLetter(String str) {
        // With no quantifier the pattern matches exactly one ASCII letter: "a" is true, while "ab"
        // and "" are false.
        Pattern pattern = Pattern.compile("[a-zA-Z]");
        return pattern.matcher(str).matches();
    }

    /**
     * 正则表达式：验证数字 或字母
     */
    public static boolean isLetterOrNumber(String s) {
        if (isEmpty(s)) {
            return false;
        }
        // One or more ASCII letters or digits and nothing else; blank input was already rejected
        // above.
        return s.matches("^[a-zA-Z0-9]+$");
    }



    /**
     * 正则表达式：验证邮箱
     */
    public static boolean isEmail(String str) {
        if (isEmpty(str)) {
            return false;
        }
        boolean flag = false;
        try {
            // Local part of word characters joined by single dots or hyphens, then @, then domain
            // labels joined by dots or hyphens, ending in a dot and a final label.
            Pattern pattern =
                    Pattern.compile("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$");
            flag = pattern.matcher(str).matches();
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * 正则表达式：验证手机号
     */
    public static boolean isMobile(String str) {
        if (isEmpty(str)) {
            return false;
        }
        boolean flag = false;
        try {
            // Eleven digits in all: a leading 1, then one of 3, 4, 5, 7, 8 or 9, then nine more
            // digits.
            Pattern pattern = Pattern.compile("^1[345789]\\d{9}$");
            flag = pattern.matcher(str).matches();
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * join - 用给定的symbol将给定的字符串拼接起来
     */
    public static String join(String symbol, Object... values) {
        if (values == null || values.length == 0) {
            return null;
        }

        String separator = symbol;
        if (separator == null) {
            separator = "";
        }

        // Only an initial capacity; the builder grows as needed.
        StringBuilder sb = new StringBuilder(values.length * 2 - 1);

        // Example: join(", ", "a", 2) builds "a, 2, " and the setLength below cuts the trailing
        // separator, leaving "a, 2"; a null element is appended as "null".
        for (int i = 0; i < values.length; i++) {
            sb.append(values[i]);
            sb.append(separator);
        }

        // 去掉末尾多余的分隔符
        sb.setLength(sb.length() - separator.length());
        return sb.toString();
    }
}
