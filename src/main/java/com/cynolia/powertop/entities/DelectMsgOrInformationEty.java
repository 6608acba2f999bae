package com.cynolia.powertop.entities;

/**
 * Gson-mapped answer of delNotification and delCollect.
 */
public class DelectMsgOrInformationEty {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
