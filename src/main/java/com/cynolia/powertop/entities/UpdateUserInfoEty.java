/*
 * Two read-only string fields that get values only through reflection, since nothing in the class
 * sets them.
 */
package com.cynolia.powertop.entities;

/**
 * Gson-mapped updateUserInfo (nickname) answer.
 */
public class UpdateUserInfoEty {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
