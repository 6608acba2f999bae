/*
 * Holds the message list. Each field is filled by Gson from the JSON key of the same name, so
 * field names must match the server's keys.
 */
package com.cynolia.powertop.entities;

import java.util.List;

/**
 * Gson-mapped notification answer: the user's system messages.
 */
public class SystemMessageEty {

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
     * One message row: NoticeInfoEty.InfoBean's fields plus notification_id.
     */
    public static class InfoBean {

        /**
         * An int in Java, so the server's value must parse as a number for Gson.
         */
        private int notification_id;
        private String notification_title;
        private String notification_content;
        private String notification_time;

        public int getNotification_id() {
            return notification_id;
        }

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
