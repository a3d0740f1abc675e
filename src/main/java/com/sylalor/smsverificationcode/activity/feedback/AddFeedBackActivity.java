/*
 * Collects a complaint or suggestion from the user and submits it to the server. onCreate inflates
 * the layout, and initViews wires two clicks. Tapping the type field opens a QueryFieldPopupWindow
 * of fixed categories, and popItemListener stores the selection. The submit button runs
 * submitFeedback, which validates through checkInput and then sends the session token, the chosen
 * type and the trimmed text. A reply of exactly "1" closes the screen; any other reply is shown as
 * a toast.
 */
package com.sylalor.smsverificationcode.activity.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.data.SessionPreferences;
import com.sylalor.smsverificationcode.model.FeedbackType;
import com.sylalor.smsverificationcode.model.QueryField;
import com.sylalor.smsverificationcode.util.ServerUrls;
import com.sylalor.smsverificationcode.util.ToolbarNavigation;
import com.sylalor.smsverificationcode.util.ViewLocator;
import com.sylalor.smsverificationcode.widget.QueryFieldPopupWindow;
import com.ixvanex.mes.core.util.ToastUtil;
import com.ixvanex.mes.request.http.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 投诉页面activity
 */
public class AddFeedBackActivity extends AppCompatActivity {

    private Toolbar toolbar;
    TextView typeView;
    EditText contentEdit;
    Button submitButton;
    /**
     * Value of the chosen category, set only by popItemListener; it stays null until the user
     * picks an item from the popup.
     */
    String feedbackType;

    /**
     * Builds the explicit intent that callers use to open this screen.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, AddFeedBackActivity.class);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    public void initViews(){
        toolbar = ViewLocator.findView(this, R.id.app_toolbar);
        ToolbarNavigation.setupBackButton(this, toolbar);
        typeView = ViewLocator.findView(this, R.id.et_type);
        contentEdit = ViewLocator.findView(this, R.id.feedback_edit);
        submitButton = ViewLocator.findView(this, R.id.feedback_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });

        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category list is rebuilt on every tap, so the popup always shows these nine
                // entries in this order.
                List<QueryField> fieldList = new ArrayList<QueryField>();
                fieldList.add(new FeedbackType("充值问题"));
                fieldList.add(new FeedbackType("取码问题"));
                fieldList.add(new FeedbackType("项目问题"));
                fieldList.add(new FeedbackType("功能建议"));
                fieldList.add(new FeedbackType("平台问题"));
                fieldList.add(new FeedbackType("客服问题"));
                fieldList.add(new FeedbackType("代理商问题"));
                fieldList.add(new FeedbackType("App问题"));
                fieldList.add(new FeedbackType("其他"));
                new QueryFieldPopupWindow(AddFeedBackActivity.this, QueryFieldPopupWindow.SCREEN_BY, fieldList, typeView, popItemListener, typeView);

            }
        });



    }

    private QueryFieldPopupWindow.OnPopItemClick popItemListener = new QueryFieldPopupWindow.OnPopItemClick() {
        @Override
        public void OnPopItemClickListener(QueryFieldPopupWindow popupWindow,
                                           int type, QueryField field, int position) {
            // Binds the picked field to the popup and keeps its value for the Lx request parameter
            // that submitFeedback sends.
            popupWindow.bindQueryField(field);
            feedbackType = field.value();


        }

    };


    /**
     * Returns true when input is missing and submission must stop, and false when both fields are
     * filled. Only the first problem is reported: an empty type shows one toast and the content is
     * not checked. Because of trim, whitespace-only text counts as empty.
     */
    private boolean checkInput() {
        boolean result = true;
        if (TextUtils.isEmpty(typeView.getText().toString().trim())) {
            ToastUtil.showToast("请选择类型");
        } else if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            ToastUtil.showToast("内容不能为空");
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Sends the feedback with a GET request to the TsjyAdd endpoint. It returns early when
     * checkInput reports missing input, so no request is made in that case.
     */
    public void submitFeedback(){
        if (checkInput()) {
            return;
        }

        SessionPreferences sessionPref = SessionPreferences.getInstance(this);

        Map<String,Object> params = new HashMap<String, Object>();
        params.put("token",sessionPref.getUserToken());
        params.put("Lx",feedbackType);
        // The content is trimmed here as well, matching what checkInput tested.
        params.put("nr",contentEdit.getText().toString().trim());


        HttpClient.get(getSupportFragmentManager(),
                ServerUrls.buildUrl(this, "service.asmx/TsjyAdd"),
                params,
                null,
                new HttpClient.Callback() {
                    @Override
                    public void onFailure(String errorMsg) {
                        Timber.d("errorMsg is :" + errorMsg);
                        ToastUtil.showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        Timber.d("result is :" + result);
                        // Only the exact body "1" counts as success. For example, a body of "0" or
                        // an error text is shown to the user as a toast, and the screen stays
                        // open.
                        if ("1".equals(result)) {
                            ToastUtil.showToast("数据提交成功");
                            finish();
                        }else{
                            ToastUtil.showToast(result);
                        }
                    }
                });


    }
}
