// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager: keeps the push on/off state and the registered
// intent service in SharedPreferences, starts the app's push service on initialize, and, in place of the push
// cloud, delivers messages through sendMessage.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("igexin_push", Context.MODE_PRIVATE);
    }

    public void initialize(Context context, Class<? extends Service> userServiceClass) {
        context.startService(new Intent(context, userServiceClass));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> userIntentService) {
        prefs(context).edit().putString("intent_service", userIntentService.getName()).apply();
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean("push_on", true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean("push_on", false).apply();
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean("push_on", true);
    }

    /**
     * The stand-in's delivery entry, in place of the push cloud: when push is on and an intent service is
     * registered, starts that service with the payload, which GTIntentService hands to onReceiveMessageData.
     * Returns whether the message was delivered.
     */
    public boolean sendMessage(Context context, byte[] payload) {
        String service = prefs(context).getString("intent_service", null);
        if (service == null || !isPushTurnedOn(context)) {
            return false;
        }
        String id = String.valueOf(System.currentTimeMillis());
        Intent intent = new Intent().setClassName(context, service);
        intent.putExtra(GTIntentService.EXTRA_TASK_ID, "task" + id);
        intent.putExtra(GTIntentService.EXTRA_MESSAGE_ID, "msg" + id);
        intent.putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
        context.startService(intent);
        return true;
    }
}
