package com.cynolia.powertop.entities;

import java.util.List;

/**
 * Gson-mapped keyWords answer: info is the list of keywords shown as tags.
 */
public class KeyWordsEty {

    private String code;
    private String msg;
    private List<String> info;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<String> getInfo() {
        return info;
    }
}
