/*
 * Lets the user look up an exclusive item by key and then dock with it. searchKey sends the typed
 * key and the user token to PKFindKEYStr. showKeyResults splits the reply into ExclusiveBusiness
 * rows with display labels and loads them into the adapter. The add button needs at least one row
 * and then asks for confirmation. submitKeyAbutment takes only the first row, strips the labels
 * again, sends the result to PKaddKEYStr and closes the screen on success.
 */
package com.sylalor.smsverificationcode.activity.ExclusiveBusiness;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.data.SessionPreferences;
import com.sylalor.smsverificationcode.model.ExclusiveBusiness;
import com.sylalor.smsverificationcode.util.StringUtils;
import com.sylalor.smsverificationcode.util.ServerUrls;
import com.sylalor.smsverificationcode.util.ToolbarNavigation;
import com.sylalor.smsverificationcode.util.ViewLocator;
import com.ixvanex.mes.core.util.ToastUtil;
import com.ixvanex.mes.request.http.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class BusinessAbutmentListSearchKeyActivity extends AppCompatActivity {

    private Toolbar toolbar;

    ListView listView;
    EditText keyInput;
    /**
     * Holds the rows parsed by showKeyResults; both the add-button guard and submitKeyAbutment
     * read it, so it must be filled by a search before docking.
     */
    ExclusiveBusinessAdapter adapter;

    public static Intent createIntent(Context context) {
        return new Intent(context, BusinessAbutmentListSearchKeyActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_exclusive_abutment_search_key);

        initViews();

    }

    private void initViews() {

        toolbar = ViewLocator.findView(this, R.id.app_toolbar);
        ToolbarNavigation.setupBackButton(this, toolbar);

        keyInput = ViewLocator.findView(this, R.id.et_key);
        ViewLocator.findView(this, R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchKey();
            }
        });

        ViewLocator.findView(this, R.id.enter_add_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitKeyAbutment reads item 0, so an empty list, including one cleared by a
                // "-1" reply, stops here with a toast instead.
                if (adapter.getCount() <= 0) {
                    ToastUtil.showToast("请先查询你对接的专属项目");
                    return;
                }
                showConfirmDialog();
            }
        });

        listView = ViewLocator.findView(this, R.id.list_view);
        adapter = new ExclusiveBusinessAdapter(this);
        listView.setAdapter(adapter);

        // Taps are ignored; docking always uses the first row, not a tapped one.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

    }

    public void showConfirmDialog() {
        new AlertDialog.Builder(this)
                .setTitle("确认要对接吗？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        submitKeyAbutment();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Sends the card id and key of row 0 only, so with several search results the rest are never
     * submitted.
     */
    public void submitKeyAbutment() {
        SessionPreferences preferences = SessionPreferences.getInstance(this);
        Map<String, Object> params = new HashMap<>();
        params.put("token", preferences.getUserToken());
        ExclusiveBusiness business = (ExclusiveBusiness) adapter.getItem(0);
        // The prefixes removed here must match the ones showKeyResults adds; for example cardId
        // "卡商:A1" and key "对接key:K9" become "A1|,|K9", card id first.
        String key = business.cardId.replace("卡商:", "") + "|,|" + business.key.replace("对接key:", "");
        params.put("db", key);
        String url = ServerUrls.buildUrl(this, "service.asmx/PKaddKEYStr");
        HttpClient.get(getSupportFragmentManager(), url, params, null, new HttpClient.Callback() {
            @Override
            public void onFailure(String errorMsg) {
                Timber.d("errorMsg is :" + errorMsg);
                ToastUtil.showToast(errorMsg);
            }

            @Override
            public void onSuccess(String result) {
                Timber.d("result is :" + result);
                // Success is judged only by reply length: five or more characters count as docked
                // and close the screen, while a shorter reply is shown as the message.
                if (result.length() >= 5) {
                    ToastUtil.showToast("对接成功");
                    finish();
                } else {
                    ToastUtil.showToast(result);
                }
            }
        });
    }

    public void searchKey() {
        if (StringUtils.isEmpty(keyInput.getText().toString())) {
            ToastUtil.showToast("专属key不可以为空");
        } else {
            SessionPreferences preferences = SessionPreferences.getInstance(this);
            Map<String, Object> params = new HashMap<>();
            params.put("token", preferences.getUserToken());
            params.put("str", keyInput.getText().toString());
            String url = ServerUrls.buildUrl(this, "service.asmx/PKFindKEYStr");
            HttpClient.get(getSupportFragmentManager(), url, params, null, new HttpClient.Callback() {
                @Override
                public void onFailure(String errorMsg) {
                    Timber.d("errorMsg is :" + errorMsg);
                    ToastUtil.showToast(errorMsg);
                }

                @Override
                public void onSuccess(String result) {
                    Timber.d("result is :" + result);
                    // A reply longer than ten characters is treated as record data, exactly "-1"
                    // means no match, and any other short text is shown as an error.
                    if (result.length() > 10) {
                        showKeyResults(result);
                    } else if ("-1".equals(result)) {
                        // Clearing drops stale results, so the add button refuses until a new
                        // search succeeds.
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                        ViewLocator.findView(BusinessAbutmentListSearchKeyActivity.this, R.id.emptyview).setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showToast(result);
                    }
                }
            });
        }
    }

    /**
     * Records are split on "|;|" and fields on "|,|".
     */
    public void showKeyResults(String result) {
        List<ExclusiveBusiness> exclusiveBusinesses = new ArrayList<>();
        // split takes a regex, so the pipes and semicolon are escaped to match literally.
        String[] records = result.split("\\|;\\|");
        // Both branches parse a record the same way; a reply with no "|;|" goes to the else path
        // as one record. Each record needs fields 0 to 8 or the indexing throws.
        if (records.length > 1) {
            for (int i = 0; i < records.length; i++) {
                ExclusiveBusiness business = new ExclusiveBusiness();
                String[] fields = records[i].split("\\|,\\|");
                business.id = fields[0];
                // Each shown value gets a Chinese label; the key and card id labels are stripped
                // again in submitKeyAbutment.
                business.number = "编号:" + fields[1];
                business.name = "名称:" + fields[2];
                business.type = "类型:" + fields[3];
                business.receivePrice = "接收价格:" + fields[4];
                business.sendPrice = "发送价格:" + fields[5];
                business.price = "专属费:" + fields[6];
                business.businessType = "服务类型:" + fields[7];
                business.key = "对接key:" + fields[8];
                // The tenth field is optional; a nine-field record gives cardId "卡商:", which
                // submits as an empty card id.
                String cardId = fields.length > 9 ? fields[9] : "";
                business.cardId = "卡商:" + cardId;
                exclusiveBusinesses.add(business);
            }
        } else {
            ExclusiveBusiness business = new ExclusiveBusiness();
            String[] fields = records[0].split("\\|,\\|");
            business.id = fields[0];
            business.number = "编号:" + fields[1];
            business.name = "名称:" + fields[2];
            business.type = "类型:" + fields[3];
            business.receivePrice = "接收价格:" + fields[4];
            business.sendPrice = "发送价格:" + fields[5];
            business.price = "专属费:" + fields[6];
            business.businessType = "服务类型:" + fields[7];
            business.key = "对接key:" + fields[8];
            String cardId = fields.length > 9 ? fields[9] : "";
            business.cardId = "卡商:" + cardId;
            exclusiveBusinesses.add(business);
        }
        // Hides the empty view that a previous "-1" reply may have shown.
        ViewLocator.findView(this, R.id.emptyview).setVisibility(View.GONE);
        // Clearing before addAll replaces the old results instead of appending to them.
        adapter.clear();
        adapter.addAll(exclusiveBusinesses);
        adapter.notifyDataSetChanged();
    }

}
