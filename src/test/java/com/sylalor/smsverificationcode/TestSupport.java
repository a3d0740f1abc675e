/*
 * Shared setup for the Robolectric tests, which talk to a real local PlatformServer over HTTP.
 * Each test must call startServer first: it clears the SessionPreferences singleton and changes
 * ServerUrls' static ports, which later requests read. A request's result reaches the UI only when
 * the main looper is idled, so helpers that send requests return only after waitFor has run the
 * looper until a visible result appears. dialog, press and popupList read Robolectric's records of
 * shown windows.
 */
package com.sylalor.smsverificationcode;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylalor.smsverificationcode.activity.LoginActivity;
import com.sylalor.smsverificationcode.data.SessionPreferences;
import com.sylalor.smsverificationcode.util.ServerUrls;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import platform.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: a fresh SessionPreferences and stand-in server for each test, signing in through
 * LoginActivity, and waiting for HttpClient's callbacks.
 */
public class TestSupport {

    /** Starts the stand-in on free ports and points ServerUrls at them. */
    public static PlatformServer startServer() throws Exception {
        // Cleared first, so the test's first login reads fresh preferences bound to this test's
        // Application.
        resetPreferences();
        // Port 0 asks the system for free ports, so repeated runs do not clash; port() and
        // altPort() report the ports chosen.
        PlatformServer server = new PlatformServer(0, 0);
        ServerUrls.port = String.valueOf(server.port());
        ServerUrls.altPort = String.valueOf(server.altPort());
        return server;
    }

    /** Logs in through LoginActivity; gives the intent it started (MainActivity). */
    public static Intent signIn(String password, boolean remember) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        fillLogin(login, password);
        // performClick toggles the box, so remember checks it only when the screen opened with it
        // unchecked.
        if (remember) login.findViewById(R.id.checkbox).performClick();
        login.findViewById(R.id.login_button).performClick();
        final Intent[] started = new Intent[1];
        // The baseline count lets a refusal be recognised by a new toast rather than by an older
        // one.
        final int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        // Stops on either outcome: a started activity means success, and a new toast means the
        // login was refused, in which case null is returned.
        waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null
                || org.robolectric.shadows.ShadowToast.shownToastCount() > toasts);
        return started[0];
    }

    /** Types the stand-in's account, the password and this machine's address into the form. */
    public static void fillLogin(LoginActivity login, String password) {
        ((TextView) login.findViewById(R.id.username)).setText(PlatformServer.USER);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        ((TextView) login.findViewById(R.id.domain_name)).setText("127.0.0.1");
    }

    /** Taps a row as a user would. */
    public static void tapRow(ListView list, int position) {
        // The row view is built through the adapter so the click carries a real view, and the id
        // passed equals the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The AlertDialog shown last that is still showing, leaving out HttpClient's loading dialog. */
    public static android.app.AlertDialog dialog() {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Searches from newest to oldest so the top dialog wins; dismissed dialogs stay in
        // Robolectric's list and are skipped by the isShowing check.
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.app.Dialog d = shown.get(i);
            // ProgressDialog extends AlertDialog, hence the extra exclusion.
            if (d instanceof android.app.AlertDialog && !(d instanceof android.app.ProgressDialog) && d.isShowing()) {
                return (android.app.AlertDialog) d;
            }
        }
        return null;
    }

    /** Presses a button of that dialog; the dialog hands the click on through the main looper. */
    public static void press(int button) {
        // Throws a NullPointerException when no matching dialog is showing.
        dialog().getButton(button).performClick();
        // Idling lets the posted click reach the dialog's listener before the caller checks
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The child list of the QueryFieldPopupWindow shown last. */
    public static ListView popupList() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Null when no popup was ever shown or the last one has been dismissed.
        return popup == null || !popup.isShowing() ? null : (ListView) popup.getContentView().findViewById(R.id.child_query_field_list);
    }

    /** How many requests of the method reached the stand-in. */
    public static int count(PlatformServer server, String method) {
        int n = 0;
        // Requests are recorded as the method name, then '?', then the query. Matching on the '?'
        // stops one method name from matching a longer name with the same prefix.
        for (String request : server.requests) if (request.startsWith(method + "?")) n++;
        return n;
    }

    public static String text(android.app.Activity activity, int id) {
        // Throws if the id is missing or the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static SessionPreferences preferences() {
        // Uses the same singleton as the app, so values the screens saved are visible here.
        return SessionPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The singleton outlives Robolectric's Application of each test. */
    public static void resetPreferences() throws Exception {
        // Setting the static field to null makes the next getInstance build a new object bound to
        // the current test's Application.
        Field instance = SessionPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds, for at most about five seconds (the sandbox's clock stands still). */
    public static void waitFor(Condition condition) throws Exception {
        // Idles once before the first check, so a condition already met by posted work passes
        // without sleeping.
        shadowOf(Looper.getMainLooper()).idle();
        boolean holds = condition.holds();
        // 500 tries of 10 ms each bound the wait in real time; the sleep gives the request time to
        // be answered off the main thread.
        for (int i = 0; i < 500 && !holds; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            holds = condition.holds();
        }
        // A timeout fails the calling test instead of letting it assert on stale state.
        if (!holds) throw new AssertionError("timed out");
    }

    public interface Condition {
        /**
         * May throw checked exceptions, which waitFor passes on to the test.
         */
        boolean holds() throws Exception;
    }
}
