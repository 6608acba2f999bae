/*
 * Checks that a string is an 11-digit mobile number starting with 1.
 */
package com.cynolia.powertop.mange;

import android.text.TextUtils;

/**手机号工具类*/

public class MobileUtil {
    /**
     * 检测手机号是否合法
     */
    public static boolean isMobileNO(String mobileNumber) {
        if (TextUtils.isEmpty(mobileNumber) || mobileNumber.length() != 11)
            return false;

        // A leading 1 followed by ten digits; the earlier length check already fixes the total at
        // 11.
        String regex = "[1][0-9]\\d{9}";

        return  mobileNumber.matches(regex);

    }

}
