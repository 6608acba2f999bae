/*
 * Shows centered toasts through one shared Toast kept across calls, so a new message replaces the
 * previous text instead of queuing another toast. There are two kinds: plain makeText toasts,
 * where tv_msg is null, and toasts carrying the inflated layout_toast view, where tv_msg points at
 * its text. Each method reuses the shared toast only when it is already of its own kind, and
 * rebuilds it otherwise. Toasts are built from the application context, so the static reference
 * holds no activity.
 */
package com.cynolia.powertop.mange;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cynolia.powertop.R;

public class T {
    private static Toast toast;
    private static TextView tv_msg;

    public static void showShort(Context context, CharSequence message) {
        // A non-null tv_msg means the toast carries the custom view. It is rebuilt with makeText
        // so that setText is only called on a toast whose view makeText created, and tv_msg is
        // cleared to mark the plain kind.
        if (toast == null || tv_msg != null) {
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            tv_msg = null;
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showShort(Context context, int message) {
        if (toast == null || tv_msg != null) {
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            tv_msg = null;
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public static void showLong(Context context, CharSequence message) {
        if (toast == null || tv_msg != null) {
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            tv_msg = null;
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public static void showLong(Context context, int message) {
        if (toast == null || tv_msg != null) {
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            tv_msg = null;
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public static void show(final Context context, CharSequence message) {
        // Rebuilds when the current toast is plain. Otherwise only the custom TextView changes,
        // and the existing toast keeps its duration.
        if (toast == null || tv_msg == null) {
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            View view = LayoutInflater.from(context.getApplicationContext())
                    .inflate(R.layout.layout_toast, null);
            tv_msg = (TextView) view.findViewById(R.id.tv_msg);
            tv_msg.setText(message);
            toast.setView(view);
        } else {
            tv_msg.setText(message);
        }
        toast.show();
    }

    /**
     * time is passed straight through as the Toast duration, for example Toast.LENGTH_LONG.
     */
    public static void show(Context context, int message, int time) {
        if (toast == null || tv_msg != null) {
            toast = Toast.makeText(context.getApplicationContext(), message, time);
            toast.setGravity(Gravity.CENTER, 0, 0);
            tv_msg = null;
        } else {
            toast.setText(message);
            toast.setDuration(time);
        }
        toast.show();
    }

    /**
     * Cancels the shared toast but keeps the reference, so later calls can reuse it.
     */
    public static void hideToast() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
