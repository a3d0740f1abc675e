package com.sylalor.smsverificationcode.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.TestSupport;
import com.sylalor.smsverificationcode.data.SessionPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.widget.CheckBox;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetPreferences();
    }

    private Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void launcherShowsEmptyLoginForm() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof LoginActivity);
        assertEquals("", ((TextView) activity.findViewById(R.id.username)).getText().toString());
        assertFalse(((CheckBox) activity.findViewById(R.id.checkbox)).isChecked());
        assertEquals("登录", ((TextView) activity.findViewById(R.id.login_button)).getText().toString());
    }

    @Test
    public void rememberedAccountIsFilledIn() throws Exception {
        SessionPreferences preferences = SessionPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.setSaveLoginPwd(true);
        preferences.setUserName("demo");
        preferences.setPassword("secret");
        preferences.setServerDomain("127.0.0.1");
        Activity activity = launch();
        assertTrue(((CheckBox) activity.findViewById(R.id.checkbox)).isChecked());
        assertEquals("demo", ((TextView) activity.findViewById(R.id.username)).getText().toString());
        assertEquals("secret", ((TextView) activity.findViewById(R.id.password)).getText().toString());
        assertEquals("127.0.0.1", ((TextView) activity.findViewById(R.id.domain_name)).getText().toString());
    }

    @Test
    public void emptyUserNameIsRefusedWithoutRequest() throws Exception {
        LoginActivity activity = (LoginActivity) launch();
        ((TextView) activity.findViewById(R.id.password)).setText("secret");
        activity.findViewById(R.id.login_button).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
