/*
 * Lists the user's exclusive business items from PKGetXMStr and lets each one be copied, queried
 * or deleted. The list is reloaded on every onResume, so items added through the two search
 * screens opened from the toolbar menu appear on return. A tap offers to copy the item's key or to
 * ask PKXMHMZLStr for its count of available numbers. A long press asks for confirmation and calls
 * PKDelXMStr, then reloads the list when the reply is "1". Replies are plain delimited text, which
 * showAbutmentList parses into ExclusiveBusiness objects with labelled field values.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.data.SessionPreferences;
import com.sylalor.smsverificationcode.util.ClipboardHelper;
import com.sylalor.smsverificationcode.util.ServerUrls;
import com.sylalor.smsverificationcode.util.ToolbarNavigation;
import com.sylalor.smsverificationcode.util.ViewLocator;
import com.sylalor.smsverificationcode.model.ExclusiveBusiness;
import com.sylalor.smsverificationcode.views.ClearEditText;
import com.ixvanex.mes.core.util.ToastUtil;
import com.ixvanex.mes.request.http.HttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class BusinessAbutmentListActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {
    private Toolbar toolbar;

    ClearEditText searchEdit;

    ListView listView;

    ExclusiveBusinessAdapter adapter;

    public static Intent newIntent(Context context) {
        return new Intent(context, BusinessAbutmentListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_exclusive_abutment_list);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in onCreate refreshes the list each time the screen comes back
        // to the front, including after the add screens close.
        loadAbutmentList();
    }

    private void initViews() {
        toolbar = ViewLocator.findView(this, R.id.app_toolbar);

        toolbar.inflateMenu(R.menu.business_menu);
        toolbar.setOnMenuItemClickListener(this);

        ToolbarNavigation.setupBackButton(this, toolbar);


        searchEdit = ViewLocator.findView(this, R.id.project_key);
        listView = ViewLocator.findView(this, R.id.list_view);

        adapter = new ExclusiveBusinessAdapter(this);
        listView.setAdapter(adapter);



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ExclusiveBusiness business = (ExclusiveBusiness) adapter.getItem(position);

                // The key was stored with the "对接key:" label in showAbutmentList; the label is
                // removed so only the raw key is copied.
                showItemOptions(business.id, business.key.replace("对接key:", ""));
            }

        });


        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final ExclusiveBusiness business = (ExclusiveBusiness) adapter.getItem(position);

                confirmDelete(business.id);
                // Returning true consumes the long press, so the tap listener does not also fire
                // for it.
                return true;
            }
        });

    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.add_by_key:
                startActivity(BusinessAbutmentListSearchKeyActivity.createIntent(this));
                return true;
            case R.id.add_by_name:
                startActivity(BusinessAbutmentListSearchNameActivity.createIntent(this));
                return true;
            default:
                return false;
        }
    }

    /**
     * Offers three buttons: copy the key to the clipboard, query the available number count for
     * the item id, or cancel.
     */
    public void showItemOptions(final String id, final String key) {
        new AlertDialog.Builder(this)
                .setTitle("选择你要的功能？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("复制key", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ClipboardHelper.copyText(BusinessAbutmentListActivity.this, key);
                    }
                })
                .setNegativeButton("查询号码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        queryPhoneNumber(id);
                    }
                })
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Deletion happens only after the positive button; cancel just closes the dialog.
     */
    public void confirmDelete(final String id) {
        new AlertDialog.Builder(this)
                .setTitle("确认要删除吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteItem(id);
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
     * The server replies "1" on success, which triggers a reload; any other text is shown as a
     * toast and the list is left as it is.
     */
    public void deleteItem(String id) {
        SessionPreferences sessionPreferences = SessionPreferences.getInstance(this);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", sessionPreferences.getUserToken());
        params.put("id", id);

        HttpClient.get(getSupportFragmentManager(), ServerUrls.buildUrl(this, "service.asmx/PKDelXMStr"), params, null, new HttpClient.Callback() {
            @Override
            public void onFailure(String errorMsg) {
                Timber.d("errorMsg is :" + errorMsg);
                ToastUtil.showToast(errorMsg);

            }

            @Override
            public void onSuccess(String result) {
                Timber.d("result is :" + result);

                if ("1".equals(result)) { //成功

                    loadAbutmentList();
                } else {
                    ToastUtil.showToast(result);
                }

            }
        });
    }

    /**
     * Sends the item id with the session token and shows the raw reply in the count dialog without
     * checking it.
     */
    public void queryPhoneNumber(String id) {
        SessionPreferences sessionPreferences = SessionPreferences.getInstance(this);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", sessionPreferences.getUserToken());
        params.put("id", id);

        HttpClient.get(getSupportFragmentManager(), ServerUrls.buildUrl(this, "service.asmx/PKXMHMZLStr"), params, null, new HttpClient.Callback() {
            @Override
            public void onFailure(String errorMsg) {
                Timber.d("errorMsg is :" + errorMsg);
                ToastUtil.showToast(errorMsg);

            }

            @Override
            public void onSuccess(String result) {
                Timber.d("result is :" + result);
                showAvailableCount(result);
            }
        });
    }

    /**
     * Builds a one-off dialog from view_item_use_phone_number, with the reply placed after the
     * "可用号码数量为:" label; the reply is not parsed, so any server text appears in the count slot.
     */
    protected void showAvailableCount(String count) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_item_use_phone_number, null);
        TextView countView = ViewLocator.findView(view, R.id.tv_number);

        countView.setText("可用号码数量为:" + count);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("可用号码数量");
        dialog.setView(view);

        dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fetches every item for the session token in one request, with no paging.
     */
    public void loadAbutmentList() {
        SessionPreferences sessionPreferences = SessionPreferences.getInstance(this);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", sessionPreferences.getUserToken());

        HttpClient.get(getSupportFragmentManager(), ServerUrls.buildUrl(this, "service.asmx/PKGetXMStr"), params, null, new HttpClient.Callback() {
            @Override
            public void onFailure(String errorMsg) {
                Timber.d("errorMsg is :" + errorMsg);
                ToastUtil.showToast(errorMsg);

            }

            @Override
            public void onSuccess(String result) {
                Timber.d("result is :" + result);

                // Replies longer than ten characters are taken as the item list. Shorter non-empty
                // text other than "1" is an error message. An empty reply or "1" means there are
                // no items, so the empty view is shown and the adapter cleared.
                if (result.length() > 10) {
                    showAbutmentList(result);
                } else if (!"".equals(result) && !"1".equals(result)) {
                    ToastUtil.showToast(result);
                } else {
                    findViewById(R.id.emptyview).setVisibility(View.VISIBLE);
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Turns the delimited reply into ExclusiveBusiness objects and replaces the adapter's contents
     * with them. Each record must have at least nine fields in this order: id, number, name, type,
     * receive price, send price, exclusive fee, service type and key, plus an optional tenth
     * card-dealer field. A record with fewer than nine fields throws
     * ArrayIndexOutOfBoundsException.
     */
    public void showAbutmentList(String result) {
        ArrayList<ExclusiveBusiness> list = new ArrayList<ExclusiveBusiness>();
        ExclusiveBusiness business;
        // records are separated by "|;|", fields by "|,|"
        String[] lists = result.split("\\|;\\|");

        // A reply with no record separator yields one element and takes the else branch, which
        // builds its record the same way as the loop. split drops trailing empty strings, so a
        // reply ending in "|;|" adds no empty record.
        if (lists.length > 1) {
            for (int i = 0; i < lists.length; i++) {
                business = new ExclusiveBusiness();
                String[] strings = lists[i].split("\\|,\\|");

                // id is kept bare because it is sent back to the server; every other field gets a
                // label prefixed for display, so strings[1] "A7" becomes "编号:A7".
                business.id = strings[0];
                business.number = "编号:" + strings[1];
                business.name = "名称:" + strings[2];
                business.type = "类型:" + strings[3];
                business.receivePrice = "接收价格:" + strings[4];
                business.sendPrice = "发送价格:" + strings[5];
                business.price = "专属费:" + strings[6];
                business.businessType = "服务类型:" + strings[7];
                business.key = "对接key:" + strings[8];

                // Only a record of exactly ten fields supplies the card-dealer value; nine fields,
                // or more than ten, give the label "卡商:" alone.
                business.cardId = "卡商:" + (strings.length == 10 ? strings[9] : "");

                list.add(business);
            }
        } else {
            business = new ExclusiveBusiness();

            String[] strings = lists[0].split("\\|,\\|");

            business.id = strings[0];
            business.number = "编号:" + strings[1];
            business.name = "名称:" + strings[2];
            business.type = "类型:" + strings[3];
            business.receivePrice = "接收价格:" + strings[4];
            business.sendPrice = "发送价格:" + strings[5];
            business.price = "专属费:" + strings[6];
            business.businessType = "服务类型:" + strings[7];
            business.key = "对接key:" + strings[8];

            business.cardId = "卡商:" + (strings.length == 10 ? strings[9] : "");

            list.add(business);
        }

        // The empty view is hidden here and shown again only by loadAbutmentList when the reply
        // holds no items.
        if (list.size() > 0)
            findViewById(R.id.emptyview).setVisibility(View.GONE);

        // The adapter is cleared before adding, so each reload replaces the rows instead of
        // appending to them.
        adapter.clear();
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
    }

}
