package com.cynolia.powertop.utils;

/**
 * EventBus message between screens: "refreshMy" after a login or a profile change, "clearMy"
 * after logout.
 */
public class HandleEvent {

    private final String msg;

    public HandleEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
