package com.cynolia.powertop.utils;

public class StringUtil {

    /**
     * True for null and for an empty string.
     */
    public static boolean isObjectEmpty(Object object) {
        return object == null || (object instanceof String && ((String) object).length() == 0);
    }
}
