package com.cynolia.powertop.entities;

import java.util.List;

/**
 * Gson-mapped collectList answer: the user's collected articles.
 */
public class CollectionListEty {

    private String code;
    private String msg;
    private List<InfoBean> info;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * A collected article: the same fields as a news list row.
     */
    public static class InfoBean extends HomeNewListEty.InfoBean {
    }
}
