/*
 * Checks BaseActivity's template. The subclass supplies only a layout id and an initViews hook,
 * and by the time initViews runs, the layout is already inflated because findViewById finds the
 * login button. The test also checks that the base class's fragmentManager field holds the
 * activity's own fragment manager.
 */
package com.ixvanex.mes.core.base;

import android.widget.TextView;

import com.sylalor.smsverificationcode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class LoginScreen extends BaseActivity {
        String loginLabel;

        @Override
        protected int getLayoutId() {
            return R.layout.activity_login;
        }

        @Override
        protected void initViews() {
            // Reads the button's label inside initViews, so a null view here would mean the layout
            // was set after the hook ran.
            loginLabel = ((TextView) findViewById(R.id.login_button)).getText().toString();
        }
    }

    @Test
    public void subclassGetsItsLayoutAndInitViews() {
        LoginScreen activity = Robolectric.buildActivity(LoginScreen.class).setup().get();
        assertEquals("登录", activity.loginLabel);
        assertEquals(activity.fragmentManager, activity.getFragmentManager());
    }
}
