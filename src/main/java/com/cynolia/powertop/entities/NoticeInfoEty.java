/*
 * Holds one system message. Gson fills the fields from JSON keys of the same names, so renaming a
 * field breaks the mapping.
 */
package com.cynolia.powertop.entities;

/**
 * Gson-mapped noticeInfo answer: info is the one message asked for.
 */
public class NoticeInfoEty {

    private String code;
    private String msg;
    /**
     * A single object rather than a list, unlike SystemMessageEty.
     */
    private InfoBean info;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public InfoBean getInfo() {
        return info;
    }

    /**
     * Same title, content and time fields as SystemMessageEty.InfoBean, but without the id.
     */
    public static class InfoBean {

        private String notification_title;
        private String notification_content;
        private String notification_time;

        public String getNotification_title() {
            return notification_title;
        }

        public String getNotification_content() {
            return notification_content;
        }

        public String getNotification_time() {
            return notification_time;
        }
    }
}
