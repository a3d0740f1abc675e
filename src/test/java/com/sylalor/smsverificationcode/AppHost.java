/*
 * Runs itself through JUnitCore from main, so the Robolectric runner builds the sandbox before the
 * single test launches the activity. That test resolves the package's launch intent, starts the
 * named activity, then walks the window's view tree depth first. For each printed view it writes
 * the resource entry name, the simple class name and, for text views, the quoted text.
 */
package com.sylalor.smsverificationcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: does the host's part under Robolectric. It starts the activity that the manifest's
 * launcher intent names, with the manifest's application, and prints each visible view's id and
 * text. Run by `mvn -q test-compile exec:exec@start`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    public static void main(String[] args) {
        // The exit status is 0 on success and 1 on any failure, so a build step can tell the
        // outcome.
        System.exit(JUnitCore.runClasses(AppHost.class).wasSuccessful() ? 0 : 1);
    }

    /** Starts the activity that the manifest's launcher intent names, as the host does. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no launcher activity this is null, and the next line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the decor view holds the
        // laid-out screen.
        return Robolectric.buildActivity(type, launch).setup().get();
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println(activity.getApplication().getClass().getName() + " started " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A GONE or INVISIBLE view hides its whole subtree, because the return comes before its
        // children are visited.
        if (view.getVisibility() != View.VISIBLE) return;
        // Ids of 0 or below, such as View.NO_ID, are skipped, but the view's children are still
        // visited.
        if (view.getId() > 0 && view.getResources() != null) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            try {
                System.out.println(view.getResources().getResourceEntryName(view.getId()) + " ("
                        + view.getClass().getSimpleName() + ")" + text);
            } catch (android.content.res.Resources.NotFoundException ignored) {
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
