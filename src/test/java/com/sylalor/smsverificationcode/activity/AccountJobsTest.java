/*
 * End-to-end account scenarios, each run against a PlatformServer started in setUp and stopped in
 * tearDown. Each test drives real activities with clicks, waits with waitFor for the HTTP round
 * trip, and then checks up to three outcomes: the activity started next, the latest toast, and
 * what SessionPreferences kept. Checks on requests read server.requests, which holds each call's
 * method and query in arrival order.
 */
package com.sylalor.smsverificationcode.activity;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.sylalor.smsverificationcode.AppHost;
import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.TestSupport;
import com.sylalor.smsverificationcode.data.SessionPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import platform.PlatformServer;

import static com.sylalor.smsverificationcode.TestSupport.fillLogin;
import static com.sylalor.smsverificationcode.TestSupport.preferences;
import static com.sylalor.smsverificationcode.TestSupport.signIn;
import static com.sylalor.smsverificationcode.TestSupport.text;
import static com.sylalor.smsverificationcode.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, server web pages, log out, change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        // startServer also resets SessionPreferences, so no token or remembered account carries
        // over between tests.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void wrongPasswordShowsTranslatedError() throws Exception {
        // A refused login starts no activity, so signIn returns null once the error toast appears.
        assertNull(signIn("wrong", false));
        // The server's refusal reaches the user as a readable Chinese message.
        assertEquals("用户或密码错误", ShadowToast.getTextOfLatestToast());
        // No token is stored, so the empty default remains.
        assertEquals("", preferences().getUserToken());
    }

    @Test
    public void loginSavesTokenRemembersAccountAndOpensMain() throws Exception {
        Intent started = signIn(PlatformServer.PASSWORD, true);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        SessionPreferences preferences = preferences();
        // A successful login stores the token, which is 32 characters long here.
        assertEquals(32, preferences.getUserToken().length());
        // With remember checked, the flag, account name, password and domain are all persisted.
        assertTrue(preferences.isSaveLoginPwd());
        assertEquals(PlatformServer.USER, preferences.getUserName());
        assertEquals(PlatformServer.PASSWORD, preferences.getPassword());
        assertEquals("127.0.0.1", preferences.getServerDomain());
        // the password travels as its upper-case MD5
        assertTrue(server.requests.get(0).contains("psw=62CC2D8B4BF2D8728120D052163A77DF"));
    }

    @Test
    public void loadingDialogGoesThoughTheScreenIsRecreatedDuringTheRequest() throws Exception {
        // Building the controller by hand keeps it available for recreate below.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        fillLogin(controller.get(), PlatformServer.PASSWORD);
        // While the lock is held, the loading dialog must be up as exactly one fragment, and
        // recreate runs before any answer can arrive.
        synchronized (server) { // the stand-in answers once this is left
            controller.get().findViewById(R.id.login_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
            // Recreation rebuilds the activity, and its fragment manager restores the pending
            // dialog into the new instance.
            controller.recreate();
        }
        // Once the lock is released, the login completes and its token is saved.
        waitFor(() -> preferences().getUserToken().length() == 32);
        // The loading fragment must then leave the recreated activity, not just the destroyed one.
        waitFor(() -> controller.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void loginWithoutRememberKeepsTheAccountButNoPassword() throws Exception {
        // the recharge page is still told the user
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn(PlatformServer.PASSWORD, false)).setup().get();
        // psw= ends the URL with no value, which shows the password was not kept.
        assertOpensPage(main, R.id.btn_recharge, "http://127.0.0.1:" + server.port() + "/appcz.aspx?yhmc=demo&psw=", "充值");
        // unchecking "remember" forgets a remembered password
        signIn(PlatformServer.PASSWORD, true);
        // launch opens the real launcher screen, which prefills from the remembered login, so the
        // checkbox starts checked here and the click unchecks it.
        final LoginActivity login = (LoginActivity) AppHost.launch();
        login.findViewById(R.id.checkbox).performClick();
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
        // The new login no longer saves the password.
        assertFalse(preferences().isSaveLoginPwd());
        // A freshly launched login screen shows an empty password field.
        assertEquals("", text(AppHost.launch(), R.id.password));
    }

    /**
     * Clicks the button, builds WebViewActivity from the intent it started, and compares the
     * loaded URL and toolbar title exactly, query included.
     */
    private void assertOpensPage(android.app.Activity from, int button, String url, String title) {
        from.findViewById(button).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(title, text(page, R.id.app_toolbar_title));
    }

    @Test
    public void webPagesOpenWithTheirTitles() throws Exception {
        // Logging in with remember makes the account pages carry the real password.
        Intent main = signIn(PlatformServer.PASSWORD, true);
        String site = "http://127.0.0.1:" + server.port() + "/";
        String account = "?yhmc=demo&psw=" + PlatformServer.PASSWORD;
        // Registration opens from the login screen and takes no account query.
        assertOpensPage(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.login_reg, site + "appReg.aspx", "注册");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertOpensPage(activity, R.id.btn_recharge, site + "appcz.aspx" + account, "充值");
        assertOpensPage(activity, R.id.btn_recharge_select, site + "appCzList.aspx" + account, "充值查询");
        // The help and about pages are static .htm files loaded without the account query.
        assertOpensPage(activity, R.id.btn_help, site + "appHelp.htm", "使用帮助");
        assertOpensPage(activity, R.id.btn_self, site + "appAbout.htm", "关于我们");
    }

    @Test
    public void logoutClearsTokenAndOpensLogin() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, signIn(PlatformServer.PASSWORD, false)).setup().get();
        activity.findViewById(R.id.btn_logout).performClick();
        final Intent[] started = new Intent[1];
        // Awaited rather than read at once, because the switch to LoginActivity may come after the
        // logout request.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
        // The main screen finishes, the token is cleared, and the last request is the exit call
        // carrying the token.
        assertTrue(activity.isFinishing());
        assertEquals("", preferences().getUserToken());
        assertTrue(server.requests.get(server.requests.size() - 1).startsWith("UserExitStr?token="));
    }

    @Test
    public void changePasswordChecksFieldsThenOnlyTheNewPasswordWorks() throws Exception {
        // Remember is on, so a saved password exists that a successful change must clear.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn(PlatformServer.PASSWORD, true)).setup().get();
        main.findViewById(R.id.btn_modify_password).performClick();
        final ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((TextView) activity.findViewById(R.id.old_pass)).setText(PlatformServer.PASSWORD);
        ((TextView) activity.findViewById(R.id.new_pass)).setText("next456");
        ((TextView) activity.findViewById(R.id.enter_new_pass)).setText("next457");
        // The request count before the mismatched attempt, used to show that the check happens on
        // the device.
        int sent = server.requests.size();
        activity.findViewById(R.id.modify_button).performClick();
        // Mismatched new passwords are rejected locally with a toast, and no request is sent.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests.size());

        ((TextView) activity.findViewById(R.id.enter_new_pass)).setText("next456");
        activity.findViewById(R.id.modify_button).performClick();
        final Intent[] started = new Intent[1];
        // Success sends the user back to LoginActivity after the server answers.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("密码修改成功请重新登录", ShadowToast.getTextOfLatestToast());
        // Both the saved password and the token are cleared, which forces a fresh login even
        // though remember was on.
        assertEquals("", preferences().getPassword());
        assertEquals("", preferences().getUserToken());

        // The server now refuses the old password.
        assertNull(signIn(PlatformServer.PASSWORD, false));
        assertEquals("用户或密码错误", ShadowToast.getTextOfLatestToast());
        // The server accepts the new password.
        assertFalse(signIn("next456", false) == null);
    }
}
