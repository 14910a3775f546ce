package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: runs the app under Robolectric, its host here. For each entry of -Dtaps
 * (decline, agree or none) it starts the app from its launcher intent, prints what shows,
 * taps the dialog as told and prints what followed. Run with {@code mvn test -Dtest=Start}.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** The activity that the manifest's launcher intent names, not yet created. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        ShadowAlertDialog.reset();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> activity = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity.asSubclass(Activity.class), intent);
    }

    /** Taps a dialog button and lets its posted click run. */
    static void tap(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that the manifest resolves for the next intent started, or null. */
    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        ResolveInfo info = next == null ? null : activity.getPackageManager().resolveActivity(next, 0);
        return info == null ? null : info.activityInfo.name;
    }

    static Object accepted() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PlayerPrefs", Context.MODE_PRIVATE)
                .getAll().get("PrivacyAccepted");
    }

    @Test
    public void run() throws Exception {
        for (String entry : System.getProperty("taps", "none").split(",")) {
            Activity activity = launch().setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog == null) {
                System.out.println("no dialog");
            } else {
                WebView web = (WebView) shadowOf(dialog).getView();
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + " | "
                        + shadowOf(web).getLastLoadDataWithBaseURL().data.split("\n")[0] + " | "
                        + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + " | "
                        + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
                if (entry.equals("decline")) {
                    tap(dialog, AlertDialog.BUTTON_NEGATIVE);
                } else if (entry.equals("agree")) {
                    tap(dialog, AlertDialog.BUTTON_POSITIVE);
                }
            }
            System.out.println("after " + entry + ": started " + started(activity) + ", finishing "
                    + activity.isFinishing() + ", PrivacyAccepted " + accepted());
        }
    }
}
