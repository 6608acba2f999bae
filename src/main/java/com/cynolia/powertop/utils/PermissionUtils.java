package com.cynolia.powertop.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission check. When every permission is already granted the callback's onSucc runs
 * at once; otherwise the missing ones are asked for with requestCode and onFail runs, so the user
 * repeats the action after granting them.
 */
public class PermissionUtils {

    private static PermissionUtils instance;

    public interface PCallBack {
        void onSucc(int requestCode);

        void onFail(int requestCode);
    }

    public static PermissionUtils getInstance() {
        if (instance == null) {
            instance = new PermissionUtils();
        }
        return instance;
    }

    public void checkPermission(Activity activity, int requestCode, String[] permissions, PCallBack callBack) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callBack.onSucc(requestCode);
            return;
        }
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callBack.onSucc(requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
            callBack.onFail(requestCode);
        }
    }
}
