/*
 * Gson target for the discover-list response: a status code and message, plus a list of InfoBean
 * feed entries. Gson binds fields by name, so each field name must equal its JSON key, and a
 * renamed field is left null or zero without error. DiscoverFragment treats a code of "1" as
 * success, and appends each page's info list to the first page's list. It also branches on
 * self_type to choose the detail screen and the history record type.
 */
package com.cynolia.powertop.entities;

import java.util.List;

public class DiscoverEty {

    /**
     * Kept as a String, and success is tested as text equal to "1", not as a number.
     */
    private String code;
    private String msg;
    /**
     * Null when the response has no info key; DiscoverFragment calls size() and addAll on it after
     * a success code.
     */
    private List<InfoBean> info;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * One feed entry. DiscoverFragment reads self_video_url and self_thumbnail_url for video-type
     * entries, and self_img_url for the others.
     */
    public static class InfoBean {

        /**
         * Numeric id. It is stored as a String newsid in browse history and sent as a String extra
         * to the video screen, but sent as an int extra to the article screen.
         */
        private int self_id;
        private String self_title;
        private String self_contents;
        private String self_video_url;
        private String self_img_url;
        private String self_time;
        private String self_source;
        private int self_issue;
        /**
         * Compared against fixed strings in DiscoverFragment; any value other than the video and
         * text strings, null included, is recorded as the third history type.
         */
        private String self_type;
        private String self_thumbnail_url;
        private String self_video_time;

        public int getSelf_id() {
            return self_id;
        }

        public void setSelf_id(int self_id) {
            this.self_id = self_id;
        }

        public String getSelf_title() {
            return self_title;
        }

        public void setSelf_title(String self_title) {
            this.self_title = self_title;
        }

        public String getSelf_contents() {
            return self_contents;
        }

        public void setSelf_contents(String self_contents) {
            this.self_contents = self_contents;
        }

        public String getSelf_video_url() {
            return self_video_url;
        }

        public void setSelf_video_url(String self_video_url) {
            this.self_video_url = self_video_url;
        }

        public String getSelf_img_url() {
            return self_img_url;
        }

        public void setSelf_img_url(String self_img_url) {
            this.self_img_url = self_img_url;
        }

        public String getSelf_time() {
            return self_time;
        }

        public void setSelf_time(String self_time) {
            this.self_time = self_time;
        }

        public String getSelf_source() {
            return self_source;
        }

        public void setSelf_source(String self_source) {
            this.self_source = self_source;
        }

        public int getSelf_issue() {
            return self_issue;
        }

        public void setSelf_issue(int self_issue) {
            this.self_issue = self_issue;
        }

        public String getSelf_type() {
            return self_type;
        }

        public void setSelf_type(String self_type) {
            this.self_type = self_type;
        }

        public String getSelf_thumbnail_url() {
            return self_thumbnail_url;
        }

        public void setSelf_thumbnail_url(String self_thumbnail_url) {
            this.self_thumbnail_url = self_thumbnail_url;
        }

        public String getSelf_video_time() {
            return self_video_time;
        }

        public void setSelf_video_time(String self_video_time) {
            this.self_video_time = self_video_time;
        }
    }
}
