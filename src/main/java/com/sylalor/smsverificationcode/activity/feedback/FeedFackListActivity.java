/*
 * Shows the user's submitted complaints with their replies and lets the user delete one. onCreate
 * sets up the list and starts loadFeedbacks, which fetches one page from the TsjyList endpoint;
 * showFeedbacks then replaces the adapter contents. A long press on a row opens confirmDelete, and
 * confirming calls deleteFeedback. A successful delete reloads the list so the screen matches the
 * server. Every request carries the session token from SessionPreferences.
 */
package com.sylalor.smsverificationcode.activity.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.data.SessionPreferences;
import com.sylalor.smsverificationcode.model.FeedFackInfo;
import com.sylalor.smsverificationcode.util.ServerUrls;
import com.sylalor.smsverificationcode.util.ToolbarNavigation;
import com.sylalor.smsverificationcode.util.ViewLocator;
import com.ixvanex.mes.core.util.ToastUtil;
import com.ixvanex.mes.request.http.HttpClient;
import com.ixvanex.mes.request.http.JsonParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 投诉回复列表activity
 */
public class FeedFackListActivity extends AppCompatActivity{

    private Toolbar toolbar;
    /**
     * Page number sent as pg; nothing in this class changes it, so each load asks for page 1.
     */
    private int page = 1;

    ListView listView;
    FeedbackAdapter adapter;

    public static Intent newIntent(Context context) {
        return new Intent(context, FeedFackListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);

        initViews();
        loadFeedbacks();
    }

    private void initViews() {
        toolbar = ViewLocator.findView(this, R.id.app_toolbar);
        ((TextView)ViewLocator.findView(this, R.id.app_toolbar_title)).setText("投诉回复列表");
        ToolbarNavigation.setupBackButton(this, toolbar);

        listView = ViewLocator.findView(this, R.id.list_view);
        adapter = new FeedbackAdapter(this);
        listView.setAdapter(adapter);
        // When the adapter holds no items the list shows the emptyview layout instead, which the
        // count 0 branch in loadFeedbacks relies on.
        listView.setEmptyView(ViewLocator.findView(this, R.id.emptyview));

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item's id, not the row position, identifies the record on the
                // server.
                confirmDelete(adapter.getItem(position).id);
                // Returning true consumes the long press so it is not also handled as a normal
                // click.
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Asks for confirmation before deleting. id is final so the positive button callback can pass
     * it to deleteFeedback; the negative button only closes the dialog.
     */
    public void confirmDelete(final String id){
        new AlertDialog.Builder(this)
                .setTitle("确认要删除吗？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteFeedback(id);

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Deletes one record through the TsjyDel endpoint. A body of exactly "1" triggers
     * loadFeedbacks so the deleted row disappears. Any other body is shown as a toast, and the
     * list is left unchanged.
     */
    public void deleteFeedback(String id){
        SessionPreferences sessionPref = SessionPreferences.getInstance(this);

        Map<String,Object> params = new HashMap<String, Object>();
        params.put("token",sessionPref.getUserToken());
        params.put("id",id);

        HttpClient.get(getSupportFragmentManager(),
                ServerUrls.buildUrl(this, "service.asmx/TsjyDel"),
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
                        if ("1".equals(result)) {
                            loadFeedbacks();
                        }else{
                            ToastUtil.showToast(result);
                        }
                    }
                });
    }

    /**
     * Requests the current page of feedback from the TsjyList endpoint and updates the list on
     * success; a failure only shows a toast and keeps the current rows.
     */
    public void loadFeedbacks(){
        SessionPreferences sessionPref = SessionPreferences.getInstance(this);

        Map<String,Object> params = new HashMap<String, Object>();
        params.put("token",sessionPref.getUserToken());
        params.put("pg",page);


        HttpClient.get(getSupportFragmentManager(),
                ServerUrls.buildUrl(this, "service.asmx/TsjyList"),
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
                        // Bodies of ten characters or fewer are treated as a plain message rather
                        // than data and shown as a toast; for example, a short error text never
                        // reaches the JSON parser.
                        if(result.length()>10){
                            Gson gson = new Gson();
                            JSONObject jsonObject = JsonParser.parseObject(result);
                            // A reply that is not JSON is shown as a message. A count of 0 empties
                            // the list, so the empty view shows, and a toast appears.
                            if(jsonObject == null){
                                ToastUtil.showToast(result);
                            }else if(jsonObject.getIntValue("count")==0){
                                adapter.clear();
                                adapter.notifyDataSetChanged();
                                ToastUtil.showToast("没查询到数据!");
                            }else{
                                // The data field is read as a JSON string and converted by Gson
                                // into a typed list of FeedFackInfo through the TypeToken.
                                List<FeedFackInfo> data = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<FeedFackInfo>>() {}.getType());
                                showFeedbacks(data);
                            }
                        }else{
                            ToastUtil.showToast(result);
                        }
                    }
                });
    }

    /**
     * Replaces the current rows rather than appending to them, so repeated loads and the reload
     * after a delete never duplicate entries.
     */
    public void showFeedbacks(List<FeedFackInfo> data){
        adapter.clear();
        adapter.addAll(data);
        adapter.notifyDataSetChanged();
    }
}
