/*
 * Gson target for a related-items response with the same code/msg/info envelope as DiscoverEty,
 * but a smaller InfoBean with no contents, issue or type fields. Gson binds by field name, so the
 * names must equal the JSON keys exactly.
 */
package com.cynolia.powertop.entities;

import java.util.List;

public class RelatedListEty {

    private String code;
    private String msg;
    /**
     * Null when the response omits the info key.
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
     * Shares key names with DiscoverEty.InfoBean but is a separate type, so lists of the two
     * cannot be mixed without copying fields across.
     */
    public static class InfoBean {

        private String self_time;
        private int self_id;
        private String self_title;
        private String self_video_url;
        private String self_thumbnail_url;
        /**
         * Typed Object, so Gson keeps whatever JSON type arrives: a number becomes a Double, a
         * string stays a String, and null stays null.
         */
        private Object self_video_time;
        private String self_img_url;
        private String self_source;

        public String getSelf_time() {
            return self_time;
        }

        public void setSelf_time(String self_time) {
            this.self_time = self_time;
        }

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

        public String getSelf_video_url() {
            return self_video_url;
        }

        public void setSelf_video_url(String self_video_url) {
            this.self_video_url = self_video_url;
        }

        public String getSelf_thumbnail_url() {
            return self_thumbnail_url;
        }

        public void setSelf_thumbnail_url(String self_thumbnail_url) {
            this.self_thumbnail_url = self_thumbnail_url;
        }

        /**
         * Returns that raw value, so callers must check its runtime type before casting.
         */
        public Object getSelf_video_time() {
            return self_video_time;
        }

        public void setSelf_video_time(Object self_video_time) {
            this.self_video_time = self_video_time;
        }

        public String getSelf_img_url() {
            return self_img_url;
        }

        public void setSelf_img_url(String self_img_url) {
            this.self_img_url = self_img_url;
        }

        public String getSelf_source() {
            return self_source;
        }

        public void setSelf_source(String self_source) {
            this.self_source = self_source;
        }
    }
}
