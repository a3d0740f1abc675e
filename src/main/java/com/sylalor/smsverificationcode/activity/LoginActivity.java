/*
 * Collects user name, password and server domain, checks that none is blank, and sends the user
 * name plus an upper-cased MD5 of the password to the UserLoginStr service through HttpClient. A
 * 32-character reply is taken as the session token: onLoginSuccess stores it with the user name in
 * SessionPreferences, keeps or blanks the saved password according to the remember box, and
 * replaces this screen with MainActivity. Any other reply is turned into a message by
 * ApiErrorMessages. fillSavedCredentials pre-fills the form on a later launch only when the
 * remember flag was set.
 */
package com.sylalor.smsverificationcode.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.data.SessionPreferences;
import com.sylalor.smsverificationcode.util.ApiErrorMessages;
import com.sylalor.smsverificationcode.util.Md5Util;
import com.sylalor.smsverificationcode.util.ServerUrls;
import com.sylalor.smsverificationcode.util.ViewLocator;
import com.sylalor.smsverificationcode.views.ClearEditText;
import com.ixvanex.mes.core.util.ToastUtil;
import com.ixvanex.mes.request.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class LoginActivity extends AppCompatActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    ClearEditText usernameInput;
    ClearEditText passwordInput;
    ClearEditText domainInput;
    Button loginButton;
    CheckBox rememberCheckBox;
    SessionPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must be assigned before fillSavedCredentials runs, since that method reads the saved
        // values from it.
        preferences = SessionPreferences.getInstance(this);
        bindViews();
        fillSavedCredentials();
    }

    public void bindViews() {
        usernameInput = ViewLocator.findView(this, R.id.username);
        passwordInput = ViewLocator.findView(this, R.id.password);
        domainInput = ViewLocator.findView(this, R.id.domain_name);
        loginButton = ViewLocator.findView(this, R.id.login_button);
        rememberCheckBox = ViewLocator.findView(this, R.id.checkbox);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
        //注册
        ViewLocator.findView(this, R.id.login_reg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens appReg.aspx, with its address built by ServerUrls, inside WebViewActivity
                // rather than a native screen.
                String webUrl = ServerUrls.buildUrl(LoginActivity.this, "appReg.aspx");
                startActivity(WebViewActivity.createIntent(LoginActivity.this, webUrl, "注册"));
            }
        });
    }

    public void fillSavedCredentials() {
        if (preferences.isSaveLoginPwd()) {
            rememberCheckBox.setChecked(true);
            usernameInput.setText(preferences.getUserName());
            passwordInput.setText(preferences.getPassword());
            domainInput.setText(preferences.getServerDomain());
        }
    }

    /**
     * Returns true when something is wrong, so attemptLogin returns early on true; fields are
     * checked in order and only the first blank one is reported, with trimming used only to decide
     * blankness.
     */
    private boolean validateInputs() {
        boolean hasError = true;
        if (TextUtils.isEmpty(usernameInput.getText().toString().trim())) {
            ToastUtil.showToast("用户名不能为空");
        } else if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
            ToastUtil.showToast("密码不能为空");
        } else if (TextUtils.isEmpty(domainInput.getText().toString().trim())) {
            ToastUtil.showToast("服务器地址不能为空");
        } else {
            // save domain
            preferences.setServerDomain(domainInput.getText().toString());
            hasError = false;
        }
        return hasError;
    }

    public void attemptLogin() {
        if (validateInputs()) return;
        Map<String, Object> params = new HashMap<>();
        params.put("name", usernameInput.getText().toString());
        // The server receives the upper-cased MD5 of the password, not the typed text.
        String md5Password = Md5Util.md5(passwordInput.getText().toString(), "UTF-8").toUpperCase();
        params.put("psw", md5Password);
        String serviceUrl = ServerUrls.buildAltUrl(this, "service.asmx/UserLoginStr");
        HttpClient.get(getSupportFragmentManager(), serviceUrl, params, null, new HttpClient.Callback() {
            @Override
            public void onFailure(String errorMsg) {
                Timber.d("errorMsg is :" + errorMsg);
                ToastUtil.showToast(errorMsg);
            }

            @Override
            public void onSuccess(String result) {
                // a 32-character result is the user token and must not be logged
                Timber.d("result is :" + (result.length() == 32 ? "<token>" : result));
                // Length is the only test: any 32-character reply counts as a token, and every
                // shorter or longer reply is treated as an error code.
                if (result.length() == 32) {
                    onLoginSuccess(result);
                    return;
                }
                ToastUtil.showToast(ApiErrorMessages.translateErrorCode(result, "service.asmx/UserLoginStr"));
            }
        });

    }

    /**
     * Runs only after a 32-character reply; the token and user name are always stored because
     * MainActivity and the screens it opens read them from preferences.
     */
    private void onLoginSuccess(String userToken) {
        preferences.setUserToken(userToken);
        preferences.setUserName(usernameInput.getText().toString());
        // Checked stores the flag, password and domain so fillSavedCredentials can restore them;
        // unchecked clears the flag and password, while the domain saved during validation stays.
        if (rememberCheckBox.isChecked()) {
            // 保存用户到本地
            preferences.setSaveLoginPwd(true);
            preferences.setPassword(passwordInput.getText().toString());
            preferences.setServerDomain(domainInput.getText().toString());
        } else {
            // 不记住：清除已保存的密码
            preferences.setSaveLoginPwd(false);
            preferences.setPassword("");
        }
        startActivity(MainActivity.createIntent(this));
        // finish removes the login screen so Back from MainActivity does not return to it.
        finish();
    }

}
