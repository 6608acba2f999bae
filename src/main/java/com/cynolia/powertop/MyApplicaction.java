package com.cynolia.powertop;

import android.app.Application;

import com.cynolia.powertop.entities.LoginEty;
import com.cynolia.powertop.mange.ActivityManager;

import org.xutils.x;

/**
 * The app's controller: holds the logged-in user and the stack of open activities. StartbackAty
 * and LoginAty fill in the user; logout sets it back to null.
 */
public class MyApplicaction extends Application {

    private static MyApplicaction controller;
    private ActivityManager activityManager;
    private String user_id;
    private String token;
    private LoginEty.UserInfoBean userInfoBean;

    @Override
    public void onCreate() {
        super.onCreate();
        controller = this;
        activityManager = new ActivityManager();
        x.Ext.init(this);
    }

    public static MyApplicaction getController() {
        return controller;
    }

    public ActivityManager getActivityManager() {
        return activityManager;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public LoginEty.UserInfoBean getUserInfoBean() {
        return userInfoBean;
    }

    public void setUserInfoBean(LoginEty.UserInfoBean userInfoBean) {
        this.userInfoBean = userInfoBean;
    }
}
