/*
 * Lets a logged-in user change the password: the three fields are checked for blanks and for a
 * matching confirmation, then the saved user name with the old and new passwords goes to the
 * UpdatePswStr service. A reply of "1" wipes the saved password and token and restarts at
 * LoginActivity in a fresh task; any other reply is shown as a toast and the form stays open.
 */
package com.sylalor.smsverificationcode.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.data.SessionPreferences;
import com.sylalor.smsverificationcode.util.ServerUrls;
import com.sylalor.smsverificationcode.util.ToolbarNavigation;
import com.sylalor.smsverificationcode.util.ViewLocator;
import com.sylalor.smsverificationcode.views.ClearEditText;
import com.ixvanex.mes.core.util.ToastUtil;
import com.ixvanex.mes.request.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class ModifyPasswordActivity extends AppCompatActivity {
    public static Intent createIntent(Context context) {
        return new Intent(context, ModifyPasswordActivity.class);
    }

    private Toolbar toolbar;
    ClearEditText oldPassInput;
    ClearEditText newPassInput;
    ClearEditText confirmPassInput;
    Button modifyButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pass);
        bindViews();
    }

    public void bindViews() {
        toolbar = ViewLocator.findView(this, R.id.app_toolbar);
        ToolbarNavigation.setupBackButton(this, toolbar);

        oldPassInput = ViewLocator.findView(this, R.id.old_pass);
        newPassInput = ViewLocator.findView(this, R.id.new_pass);
        confirmPassInput = ViewLocator.findView(this, R.id.enter_new_pass);

        modifyButton = ViewLocator.findView(this, R.id.modify_button);
        modifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPasswordChange();
            }
        });
    }


    /**
     * Returns true on the first problem found, in field order; trimmed text decides both blankness
     * and the match, so "abc " and "abc" count as equal here.
     */
    private boolean validateInputs() {
        boolean hasError = true;
        if (TextUtils.isEmpty(oldPassInput.getText().toString().trim())) {
            ToastUtil.showToast("旧密码不能为空");
        } else if (TextUtils.isEmpty(newPassInput.getText().toString().trim())) {
            ToastUtil.showToast("新密码不能为空");
        } else if (TextUtils.isEmpty(confirmPassInput.getText().toString().trim())) {
            ToastUtil.showToast("确认新密码不能为空");
        }else if(!newPassInput.getText().toString().trim().equals(confirmPassInput.getText().toString().trim())){
            ToastUtil.showToast("两次密码不一致");
        } else {
            hasError = false;
        }
        return hasError;
    }

    public void submitPasswordChange() {
        if (validateInputs()) return;
        final SessionPreferences sessionPreferences = SessionPreferences.getInstance(this);
        Map<String, Object> params = new HashMap<>();
        // The user name comes from preferences, where LoginActivity stored it, not from this form.
        params.put("name", sessionPreferences.getUserName());
        // Both passwords are sent as typed and untrimmed, without the MD5 step that LoginActivity
        // applies.
        params.put("oldpsw", oldPassInput.getText().toString());
        params.put("newpsw", newPassInput.getText().toString());
        String serviceUrl = ServerUrls.buildAltUrl(this, "service.asmx/UpdatePswStr");
        HttpClient.get(getSupportFragmentManager(), serviceUrl, params, null, new HttpClient.Callback() {
            @Override
            public void onFailure(String errorMsg) {
                Timber.d("errorMsg is :" + errorMsg);
                ToastUtil.showToast(errorMsg);            }

            @Override
            public void onSuccess(String result) {
                Timber.d("result is :" + result);
            // Clearing password and token means the next login starts with no stored session;
            // NEW_TASK with CLEAR_TASK removes MainActivity and this screen from the back stack,
            // so no finish call is needed.
            if("1".equals(result)){
                sessionPreferences.setPassword("");
                sessionPreferences.setUserToken("");
                ToastUtil.showToast("密码修改成功请重新登录");
                startActivity(LoginActivity.createIntent(ModifyPasswordActivity.this)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }else{
                ToastUtil.showToast(result);
            }
            }
        });

    }
}
