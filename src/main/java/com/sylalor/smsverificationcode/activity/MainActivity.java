/*
 * Home menu shown after login: each button starts another screen, and the web-page buttons build
 * addresses with ServerUrls and open them in WebViewActivity. The recharge and recharge-query
 * pages get the saved user name and password from SessionPreferences appended as URL-encoded yhmc
 * and psw query parameters. Logout sends the saved token to the UserExitStr service; only a reply
 * of "1" clears the token and returns to LoginActivity, while any other reply is shown as a toast
 * and the user stays here.
 */
package com.sylalor.smsverificationcode.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.data.SessionPreferences;
import com.sylalor.smsverificationcode.activity.BusinessList.BusinessListActivity;
import com.sylalor.smsverificationcode.activity.ExclusiveBusiness.BusinessAbutmentListActivity;
import com.sylalor.smsverificationcode.activity.VerificationVode.GetVerificationCodeActivity;
import com.sylalor.smsverificationcode.activity.feedback.AddFeedBackActivity;
import com.sylalor.smsverificationcode.activity.feedback.FeedFackListActivity;
import com.sylalor.smsverificationcode.util.ServerUrls;
import com.sylalor.smsverificationcode.util.ViewLocator;
import com.ixvanex.mes.core.util.ToastUtil;
import com.ixvanex.mes.request.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class MainActivity extends AppCompatActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindButtons();
    }

    /**
     * Binds every menu button in the layout; each handler only starts a screen, except logout,
     * which makes a network call first.
     */
    public void bindButtons() {
        ViewLocator.findView(this, R.id.btn_get_verrification_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(GetVerificationCodeActivity.createIntent(MainActivity.this));
            }
        });
        ViewLocator.findView(this, R.id.btn_select_ordinary_business).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both business buttons open BusinessListActivity; the integer passed to
                // newIntent, 0 here and 1 for the next button, is all that tells the two lists
                // apart.
                startActivity(BusinessListActivity.newIntent(MainActivity.this, 0));
            }
        });
        ViewLocator.findView(this, R.id.btn_select_exclusive_business).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(BusinessListActivity.newIntent(MainActivity.this, 1));
            }
        });
        ViewLocator.findView(this, R.id.btn_exclusive_business_manger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the management list for the same business data through its own activity,
                // with no extra argument.
                startActivity(BusinessAbutmentListActivity.newIntent(MainActivity.this));
            }
        });
        ViewLocator.findView(this, R.id.btn_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preferences are read at click time so the values current at that moment are
                // used; the password is the one LoginActivity keeps only when the remember box was
                // checked.
                SessionPreferences preferences = SessionPreferences.getInstance(MainActivity.this);
                String url = ServerUrls.buildUrl(MainActivity.this, "appcz.aspx");
                // Uri.encode escapes both values so characters like & or spaces cannot split the
                // query; for example a user name "a b" is sent as a%20b.
                url = url+"?yhmc="+Uri.encode(preferences.getUserName())+"&psw="+Uri.encode(preferences.getPassword());
                startActivity(WebViewActivity.createIntent(MainActivity.this, url, "充值"));
            }
        });
        ViewLocator.findView(this, R.id.btn_recharge_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionPreferences preferences = SessionPreferences.getInstance(MainActivity.this);
                String url = ServerUrls.buildUrl(MainActivity.this, "appCzList.aspx");
                // Same credential query as the recharge button, appended to the recharge list page
                // instead.
                url = url+"?yhmc="+Uri.encode(preferences.getUserName())+"&psw="+Uri.encode(preferences.getPassword());
                startActivity(WebViewActivity.createIntent(MainActivity.this, url, "充值查询"));
            }
        });
        ViewLocator.findView(this, R.id.btn_complain_propose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AddFeedBackActivity.newIntent(MainActivity.this));
            }
        });
        ViewLocator.findView(this, R.id.btn_complain_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(FeedFackListActivity.newIntent(MainActivity.this));
            }
        });
        ViewLocator.findView(this, R.id.btn_modify_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ModifyPasswordActivity.createIntent(MainActivity.this));
            }
        });
        ViewLocator.findView(this, R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        ViewLocator.findView(this, R.id.btn_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Help and about pages are static .htm files on the same server and are opened
                // without any credentials.
                String url = ServerUrls.buildUrl(MainActivity.this, "appHelp.htm");
                startActivity(WebViewActivity.createIntent(MainActivity.this, url, "使用帮助"));
            }
        });
        ViewLocator.findView(this, R.id.btn_self).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ServerUrls.buildUrl(MainActivity.this, "appAbout.htm");
                startActivity(WebViewActivity.createIntent(MainActivity.this, url, "关于我们"));
            }
        });
    }

    /**
     * 用户退出登录
     */
    public void logout() {
        // The token saved at login is the only parameter; it is cleared locally only after the
        // server confirms the logout.
        Map<String, Object> params = new HashMap<>();
        params.put("token", SessionPreferences.getInstance(this).getUserToken());
        String serviceUrl = ServerUrls.buildAltUrl(this, "service.asmx/UserExitStr");
        HttpClient.get(getSupportFragmentManager(), serviceUrl, params, null, new HttpClient.Callback() {
            @Override
            public void onFailure(String errorMsg) {
                Timber.d("errorMsg is :" + errorMsg);
                ToastUtil.showToast(errorMsg);
            }

            @Override
            public void onSuccess(String result) {
                Timber.d("result is :" + result);
                // Only the exact string "1" counts as success; any other reply, including an empty
                // one, leaves the token and screen unchanged and is shown verbatim.
                if ("1".equals(result)) {
                    SessionPreferences.getInstance(MainActivity.this).setUserToken("");
                    startActivity(LoginActivity.createIntent(MainActivity.this));
                    // finish drops the home screen so Back from the login screen cannot return to
                    // it.
                    finish();
                    return;
                }
                ToastUtil.showToast(result);
            }
        });
    }
}
