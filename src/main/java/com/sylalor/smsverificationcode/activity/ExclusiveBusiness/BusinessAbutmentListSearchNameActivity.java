/*
 * Lets the user search projects by keyword and dock with one at chosen prices. searchName sends
 * the keyword and user token to PKFindXMStr. showNameResults turns the reply into ProjectInfo rows
 * in the adapter. Tapping a row opens a dialog showing that project, with receive and send price
 * inputs. Confirming with both prices filled sends the id and prices to PKaddXMStr. Unlike the key
 * search, the screen stays open after docking and has no empty-result view.
 */
package com.sylalor.smsverificationcode.activity.ExclusiveBusiness;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.data.SessionPreferences;
import com.sylalor.smsverificationcode.model.ProjectInfo;
import com.sylalor.smsverificationcode.util.KeyboardHelper;
import com.sylalor.smsverificationcode.util.ServerUrls;
import com.sylalor.smsverificationcode.util.StringUtils;
import com.sylalor.smsverificationcode.util.ToolbarNavigation;
import com.sylalor.smsverificationcode.util.ViewLocator;
import com.sylalor.smsverificationcode.views.ClearEditText;
import com.ixvanex.mes.core.util.ToastUtil;
import com.ixvanex.mes.request.http.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class BusinessAbutmentListSearchNameActivity extends AppCompatActivity {

    private Toolbar toolbar;

    ListView listView;
    EditText keyInput;
    /**
     * Item taps index into this adapter, so its rows must come from the latest showNameResults
     * call.
     */
    ProjectInfoAdapter adapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, BusinessAbutmentListSearchNameActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_exclusive_abutment_search_name);

        initViews();

    }

    protected void showAddDialog(final ProjectInfo info) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_add_project_business, null);
        ClearEditText projectName = ViewLocator.findView(dialogView, R.id.project_name);
        // For display only; submission uses info.id, not this text. Id "12" and name "abc" show as
        // "(12)abc".
        projectName.setText("(" + info.id + ")" + info.name);
        final ClearEditText receivePriceInput = ViewLocator.findView(dialogView, R.id.receive_price);
        final ClearEditText sendPriceInput = ViewLocator.findView(dialogView, R.id.send_price);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("对接项目");
        alertDialogBuilder.setView(dialogView);
        // Builder buttons dismiss the dialog after their listener runs. So when a check fails, the
        // toast appears, the dialog still closes, and the row must be tapped again.
        alertDialogBuilder.setPositiveButton("确认对接", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //获取EditView中的输入内容
                if (StringUtils.isEmpty(receivePriceInput.getText().toString())) {
                    ToastUtil.showToast("接收价格不能为空");
                } else if (StringUtils.isEmpty(sendPriceInput.getText().toString())) {
                    ToastUtil.showToast("发送价格不能为空");
                } else {
                    // The prices are passed on as typed text; only emptiness is checked here.
                    submitProjectAbutment(info.id, receivePriceInput.getText().toString(), sendPriceInput.getText().toString());
                    dialog.dismiss();
                }
            }
        });

        alertDialogBuilder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    public void submitProjectAbutment(String id, String receivePrice, String sendPrice) {
        SessionPreferences preferences = SessionPreferences.getInstance(this);
        Map<String, Object> params = new HashMap<>();
        params.put("token", preferences.getUserToken());
        // Fields use the same "|,|" separator as the replies; id "12", receive "0.5" and send
        // "0.3" give "12|,|0.5|,|0.3".
        String db = id + "|,|" + receivePrice + "|,|" + sendPrice;
        params.put("db", db);
        String url = ServerUrls.buildUrl(this, "service.asmx/PKaddXMStr");
        HttpClient.get(getSupportFragmentManager(), url, params, null, new HttpClient.Callback() {
            @Override
            public void onFailure(String errorMsg) {
                Timber.d("errorMsg is :" + errorMsg);
                ToastUtil.showToast(errorMsg);
            }

            @Override
            public void onSuccess(String result) {
                Timber.d("result is :" + result);
                // Uses the same length rule as the key screen: five or more characters count as
                // success. The screen stays open so more projects can be docked.
                if (result.length() >= 5) {
                    ToastUtil.showToast("对接成功");
                } else {
                    ToastUtil.showToast(result);
                }
            }
        });
    }

    private void initViews() {

        toolbar = ViewLocator.findView(this, R.id.app_toolbar);
        ToolbarNavigation.setupBackButton(this, toolbar);

        keyInput = ViewLocator.findView(this, R.id.et_key);
        ViewLocator.findView(this, R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard, using the search button as the reference view, before
                // the request starts.
                KeyboardHelper.hideKeyboard(ViewLocator.findView(BusinessAbutmentListSearchNameActivity.this, R.id.search_btn));
                searchName();
            }
        });

        listView = ViewLocator.findView(this, R.id.list_view);
        adapter = new ProjectInfoAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the adapter's current rows, so the dialog gets the tapped
                // project.
                showAddDialog((ProjectInfo) adapter.getItem(i));
            }
        });

    }

    public void searchName() {
        if (StringUtils.isEmpty(keyInput.getText().toString())) {
            ToastUtil.showToast("关键字不可以为空");
        } else {
            SessionPreferences preferences = SessionPreferences.getInstance(this);
            Map<String, Object> params = new HashMap<>();
            params.put("token", preferences.getUserToken());
            params.put("str", keyInput.getText().toString());
            String url = ServerUrls.buildUrl(this, "service.asmx/PKFindXMStr");
            HttpClient.get(getSupportFragmentManager(), url, params, null, new HttpClient.Callback() {
                @Override
                public void onFailure(String errorMsg) {
                    Timber.d("errorMsg is :" + errorMsg);
                    ToastUtil.showToast(errorMsg);
                }

                @Override
                public void onSuccess(String result) {
                    Timber.d("result is :" + result);
                    // Replies longer than ten characters are parsed as records and anything
                    // shorter is shown as a toast. The previous results stay listed in that case,
                    // because there is no "-1" branch here.
                    if (result.length() > 10) {
                        showNameResults(result);
                    } else {
                        ToastUtil.showToast(result);
                    }
                }
            });
        }
    }

    /**
     * Uses the same separators as showKeyResults: records on "|;|", fields on "|,|". Each record
     * needs at least three fields, or the indexing throws. Extra fields are ignored.
     */
    public void showNameResults(String result) {
        List<ProjectInfo> projectInfos = new ArrayList<>();
        String[] records = result.split("\\|;\\|");
        // Both branches parse the same way; the else path handles a reply with a single record.
        if (records.length > 1) {
            for (int i = 0; i < records.length; i++) {
                ProjectInfo projectInfo = new ProjectInfo();
                String[] fields = records[i].split("\\|,\\|");
                projectInfo.id = fields[0];
                projectInfo.name = fields[1];
                projectInfo.type = fields[2];
                projectInfos.add(projectInfo);
            }
        } else {
            ProjectInfo projectInfo = new ProjectInfo();
            String[] fields = records[0].split("\\|,\\|");
            projectInfo.id = fields[0];
            projectInfo.name = fields[1];
            projectInfo.type = fields[2];
            projectInfos.add(projectInfo);
        }
        // Clearing first replaces the previous results instead of appending to them.
        adapter.clear();
        adapter.addAll(projectInfos);
        adapter.notifyDataSetChanged();
    }

}
