/*
 * Gson fills code and msg from JSON keys of the same names.
 */
package com.cynolia.powertop.entities;

/**
 * Gson-mapped feedback answer.
 */
public class OpinionEty {

    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
