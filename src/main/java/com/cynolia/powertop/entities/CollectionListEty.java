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

    public static class InfoBean {

        private int list_id;
        private String list_title;
        private String list_title_img_url;
        private String list_source;
        private String list_time;

        public int getList_id() {
            return list_id;
        }

        public String getList_title() {
            return list_title;
        }

        public String getList_title_img_url() {
            return list_title_img_url;
        }

        public String getList_source() {
            return list_source;
        }

        public String getList_time() {
            return list_time;
        }
    }
}
