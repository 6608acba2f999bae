package com.cynolia.powertop.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the push SDK starts on PushManager.initialize to keep the push connection in the
 * app's process. Messages themselves reach IntentService.
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
