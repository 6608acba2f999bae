package com.cynolia.powertop.mange;

import android.app.Activity;

import java.util.Stack;

/**
 * The open activities, in the order they registered. Screens push themselves when created and
 * pop themselves in onDestroy; popAllActivity closes all of them (exit, logout).
 */
public class ActivityManager {

    private final Stack<Activity> activityStack = new Stack<>();

    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    /**
     * Only takes the activity off the stack; it does not finish it.
     */
    public void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void popAllActivity() {
        while (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }
}
