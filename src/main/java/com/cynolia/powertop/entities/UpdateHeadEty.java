package com.cynolia.powertop.entities;

/**
 * Gson-mapped upload answer: path is the stored head image.
 */
public class UpdateHeadEty {

    private String code;
    private String msg;
    private String path;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getPath() {
        return path;
    }
}
