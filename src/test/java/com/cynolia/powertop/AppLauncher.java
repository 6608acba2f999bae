/*
 * Each wait polls TestSupport.waitFor and calls TestSupport.advance(100) on every try. Screens are
 * built one by one from the intents the previous screen started, because Robolectric does not
 * start them itself.
 */
package com.cynolia.powertop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynolia.powertop.aty.GuideActivity;
import com.cynolia.powertop.aty.StartbackAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app in its host: starts the stand-in news server, launches StartbackAty under Robolectric as Android
 * would, follows the screens it opens to MainActivity and prints each one (activity and visible texts); then
 * launches it a second time. Run it with the README's command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void run() {
        TestSupport.server();
        System.out.println("== first run");
        launch();
        System.out.println("== second run");
        launch();
    }

    private void launch() {
        // setup() takes the activity through create, start and resume, so the screen is ready to
        // read.
        Activity activity = Robolectric.buildActivity(StartbackAty.class).setup().get();
        print(activity, "splash");
        final Activity splash = activity;
        TestSupport.waitFor(() -> {
            TestSupport.advance(100);
            // Stops once the skip button shows (the ad stage) or once the splash is already
            // finishing.
            return splash.findViewById(R.id.v_skip).getVisibility() == View.VISIBLE || splash.isFinishing();
        });
        print(activity, "ad");
        while (!(activity instanceof MainActivity)) {
            final Activity current = activity;
            if (current instanceof GuideActivity) {
                // the guide waits for a tap on its pages
                ViewGroup pager = (ViewGroup) ((ViewGroup) current.findViewById(R.id.banner)).getChildAt(0);
                pager.getChildAt(0).performClick();
            } else {
                TestSupport.waitFor(() -> {
                    TestSupport.advance(100);
                    // peek leaves the intent queued, so getNextStartedActivity below can take it.
                    return shadowOf(current).peekNextStartedActivity() != null;
                });
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The new screen is built from the intent's component class and the intent itself, so
            // its extras reach it.
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
            print(activity, "opened");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing is printed and confirmed; ensureTV is the accept
        // button, the same one MainActivityTest clicks.
        if (dialog != null && dialog.isShowing()) {
            print(dialog.getWindow().getDecorView(), "dialog");
            dialog.findViewById(R.id.ensureTV).performClick();
        }
        // lets the first channel's news come in
        final long end = System.currentTimeMillis() + 3000;
        TestSupport.waitFor(() -> {
            TestSupport.advance(100);
            return System.currentTimeMillis() > end;
        });
        print(activity, "main");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // A class that cannot be found fails the run with an AssertionError.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(Activity activity, String when) {
        System.out.println("[" + when + "] " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), null);
    }

    private static void print(View root, String when) {
        if (when != null) {
            System.out.println("[" + when + "]");
        }
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("    " + texts);
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so each screen's texts print on one line.
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
