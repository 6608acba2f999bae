package com.cynolia.powertop.entities;

import java.util.List;

/**
 * Gson-mapped news list (news/category, selfNews, searchList, relatedList). Code "1" is
 * success; the screens read info even on failure, so the server always sends it.
 */
public class HomeNewListEty {

    private String code;
    private List<InfoBean> info;

    public String getCode() {
        return code;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * One news row. list_top 1 marks a top item; images holds the pictures of a row with several.
     */
    public static class InfoBean {

        private int list_id;
        private String list_title;
        private String list_title_img_url;
        private String list_source;
        private String list_time;
        private int list_top;
        private String[] images;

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

        public int getList_top() {
            return list_top;
        }

        public String[] getImages() {
            return images;
        }
    }
}
