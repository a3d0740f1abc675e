/*
 * Checks the login screen that AppHost.launch opens, starting from a cleared preference store each
 * time. With nothing stored the form is blank and unchecked. With saving enabled, the stored user
 * name, password and server domain are filled in. An empty user name is refused locally with a
 * toast. No server is started here; the refusal test treats the empty fragment list and the
 * absence of a started activity as proof that nothing proceeded past the check.
 */
package com.sylalor.smsverificationcode.activity;

import android.app.Activity;

import com.sylalor.smsverificationcode.AppHost;
import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.TestSupport;
import com.sylalor.smsverificationcode.data.SessionPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.widget.CheckBox;
import android.widget.TextView;

import static com.sylalor.smsverificationcode.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        // Preferences are read when the screen launches, so they are cleared first; otherwise
        // values written by rememberedAccountIsFilledIn would leak into the blank-form test.
        TestSupport.resetPreferences();
    }

    @Test
    public void launcherShowsEmptyLoginForm() throws Exception {
        Activity activity = AppHost.launch();
        assertTrue(activity instanceof LoginActivity);
        assertEquals("", text(activity, R.id.username));
        assertFalse(((CheckBox) activity.findViewById(R.id.checkbox)).isChecked());
        assertEquals("登录", text(activity, R.id.login_button));
    }

    @Test
    public void rememberedAccountIsFilledIn() throws Exception {
        SessionPreferences preferences = SessionPreferences.getInstance(RuntimeEnvironment.getApplication());
        // All four values are written before launch, because the form is filled only while the
        // screen starts up.
        preferences.setSaveLoginPwd(true);
        preferences.setUserName("demo");
        preferences.setPassword("secret");
        preferences.setServerDomain("127.0.0.1");
        Activity activity = AppHost.launch();
        assertTrue(((CheckBox) activity.findViewById(R.id.checkbox)).isChecked());
        assertEquals("demo", text(activity, R.id.username));
        assertEquals("secret", text(activity, R.id.password));
        assertEquals("127.0.0.1", text(activity, R.id.domain_name));
    }

    @Test
    public void emptyUserNameIsRefusedWithoutRequest() throws Exception {
        LoginActivity activity = (LoginActivity) AppHost.launch();
        ((TextView) activity.findViewById(R.id.password)).setText("secret");
        activity.findViewById(R.id.login_button).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        // The refusal stops at the toast: no fragment has been added and no further activity has
        // been started.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
