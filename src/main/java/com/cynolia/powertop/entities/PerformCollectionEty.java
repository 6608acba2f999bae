package com.cynolia.powertop.entities;

/**
 * Gson-mapped collect / delCollect answer; code "-2" means already collected.
 */
public class PerformCollectionEty {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
