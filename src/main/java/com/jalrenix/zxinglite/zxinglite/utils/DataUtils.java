/*
 * Sorts scanned text into integer type tags and turns tags into localized names.
 * convertTagTextToInt picks a tag by testing the text in a fixed order with the regex checks
 * below, and convertIntToTagText maps tags 0 to 10 to string resources. The two must agree on
 * numbering: 3 is a link, 4 a barcode, 5 a phone number and 6 an email.
 */
package com.jalrenix.zxinglite.zxinglite.utils;

import android.content.Context;
import android.text.TextUtils;

import com.jalrenix.zxinglite.zxinglite.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataUtils {

    /**
     * 获取对应类型的名称
     */
    public static String convertIntToTagText(Context context, int tagValue) {
        // Without a Context no resources can be read, so an empty string is returned.
        if (context == null) {
            return "";
        }
        String tagText;
        switch (tagValue) {
            case 0:
                tagText = context.getResources().getString(R.string.barcode_type_text);
                break;
            case 1:
                tagText = context.getResources().getString(R.string.barcode_type_commodity);
                break;
            case 2:
                tagText = context.getResources().getString(R.string.barcode_type_book);
                break;
            case 3:
                tagText = context.getResources().getString(R.string.barcode_type_weblink);
                break;
            case 4:
                tagText = context.getResources().getString(R.string.barcode_type_barcode);
                break;
            case 5:
                tagText = context.getResources().getString(R.string.barcode_type_phone_number);
                break;
            case 6:
                tagText = context.getResources().getString(R.string.barcode_type_email);
                break;
            case 7:
                tagText = context.getResources().getString(R.string.barcode_type_message);
                break;
            case 8:
                tagText = context.getResources().getString(R.string.barcode_type_receipt);
                break;
            case 9:
                tagText = context.getResources().getString(R.string.barcode_type_wifi_network);
                break;
            case 10:
                tagText = context.getResources().getString(R.string.barcode_type_train_ticket);
                break;
            // Any tag outside 0 to 10, such as -1, shows the same name as tag 0.
            default:
                tagText = context.getResources().getString(R.string.barcode_type_text);
                break;
        }
        return tagText;
    }

    public static int convertTagTextToInt(String tagName) {
        // Tag 0 is the result for empty or null text and for text that matches no rule.
        int tag = 0;
        if (!TextUtils.isEmpty(tagName)) {
            if (tagName.toLowerCase().trim().startsWith("http") || tagName.toLowerCase().trim().startsWith("www.")) {
                // 链接
                tag = 3;
            } else {
                // 首先判断是否为电话
                if (isMobilePhone(tagName)) {
                    tag = 5;
                } else if (isEmail(tagName)) {
                    tag = 6;
                } else if (isBarCode(tagName)) {
                    tag = 4;
                }
            }
        }
        return tag;
    }

    /**
     * 判断是不是手机号码
     */
    public static boolean isMobilePhone(String mobile) {
        // Spaces are stripped first, so "139 1234 5678" becomes 11 digits starting with 13 and
        // matches; other separators, such as dashes, make it fail.
        String regex = "^((13)|(15)|(17)|(14)|(18))\\d{9}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(removeAllSpace(mobile));
        return m.matches();
    }

    /**
     * 判断是不是邮箱
     */
    public static boolean isEmail(String email) {
        String regex = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(removeAllSpace(email));
        return m.matches();
    }

    /**
     * 判断是不是条形码
     */
    public static boolean isBarCode(String barCode) {
        // Thirteen digits with a non-zero first digit: "6901234567892" gives true and
        // "0901234567892" gives false.
        String regex = "^[1-9](\\d){12}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(removeAllSpace(barCode));
        return m.matches();
    }

    /**
     * 去除所有空格
     */
    public static String removeAllSpace(String fromStr) {
        // Only the space character is removed, not tabs or newlines; a null argument throws
        // NullPointerException.
        return fromStr.replace(" ", "");
    }
}
