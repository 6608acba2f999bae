package com.cynolia.powertop.entities;

import java.io.Serializable;

/**
 * Gson-mapped login answer; code "1" is success and user_info then holds the user. LoginAty also
 * stores it as JSON in the "pwoertop" prefs (key info), which StartbackAty reads back.
 */
public class LoginEty {

    private String code;
    private String msg;
    private UserInfoBean user_info;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserInfoBean getUser_info() {
        return user_info;
    }

    /**
     * Serializable, so LoginAty can hand it back in the "userInfo" result extra.
     */
    public static class UserInfoBean implements Serializable {

        private String user_id;
        private String user_name;
        private String user_phone;
        private String user_portrait_url;
        private String token_value;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_phone() {
            return user_phone;
        }

        public String getUser_portrait_url() {
            return user_portrait_url;
        }

        public void setUser_portrait_url(String user_portrait_url) {
            this.user_portrait_url = user_portrait_url;
        }

        public String getToken_value() {
            return token_value;
        }
    }
}
