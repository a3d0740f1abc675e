/*
 * Shows one date's business records for the operation type given by the "op" extra, fetched page
 * by page from the GetWsStr service and appended to a load-more list. onCreate builds the views
 * and sets the date to today before the first request, so dateText is filled when that request is
 * sent. The date picker, the search button and the load-more listener change shared state (the
 * date fields, dateText and page). The search button and the load-more listener then call
 * loadBusinessList again, whose callbacks either append rows or step page back.
 */
package com.sylalor.smsverificationcode.activity.BusinessList;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.data.SessionPreferences;
import com.sylalor.smsverificationcode.util.Md5Util;
import com.sylalor.smsverificationcode.util.ServerUrls;
import com.sylalor.smsverificationcode.util.ToolbarNavigation;
import com.sylalor.smsverificationcode.util.ViewLocator;
import com.sylalor.smsverificationcode.model.Business;
import com.sylalor.smsverificationcode.widget.LoadMoreListView;
import com.ixvanex.mes.core.util.ToastUtil;
import com.ixvanex.mes.request.http.HttpClient;
import com.ixvanex.mes.request.http.JsonParser;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class BusinessListActivity extends AppCompatActivity {
    private Toolbar toolbar;
    TextView dateView;
    LoadMoreListView listView;

    BusinessListAdapter adapter;

    /**
     * Formed by updateDate as year-MM-day, with the month zero-padded and the day not, so month 3
     * and day 5 end in "-03-5"; it is sent as IfTime and hashed into pc.
     */
    private String dateText;

    int year;
    // kept 1-based once updateDate() has run
    int month;
    int day;
    final int dateDialogId = 1;

    /**
     * Value of the "op" extra, 0 when absent; it chooses the toolbar title and is sent unchanged
     * as the "op" parameter.
     */
    private int opType = 0;

    /**
     * 1-based page number sent as "pg"; it is raised by the load-more listener, lowered again when
     * that page fails to load, and set back to 1 by a search.
     */
    private int page = 1;

    /**
     * Total page count from the last successful reply's "pgsl"; it stays 0 until then.
     */
    private int pageCount = 0;

    /**
     * op 0 gives the normal list title, any other value the exclusive one.
     */
    public static Intent newIntent(Context context, int op) {
        return new Intent(context, BusinessListActivity.class)
                .putExtra("op", op);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_list);

        opType = getIntent().getIntExtra("op", 0);

        initViews();

        // Runs after initViews has set dateText to today, so the first page asks for today's
        // records.
        loadBusinessList();

    }

    private void initViews() {
        toolbar = ViewLocator.findView(this, R.id.app_toolbar);

        TextView titleView = ViewLocator.findView(this, R.id.app_toolbar_title);

        ToolbarNavigation.setupBackButton(this, toolbar);

        dateView = ViewLocator.findView(this, R.id.et_date);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(dateDialogId);
            }
        });

        listView = ViewLocator.findView(this, R.id.list_view);
        adapter = new BusinessListAdapter(this);
        listView.setAdapter(adapter);

        listView.setEmptyView(ViewLocator.findView(this, R.id.emptyview));

        if (opType == 0) {
            titleView.setText("正常业务列表");
        } else {
            titleView.setText("专属业务列表");
        }

        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onloadMore() {
                // With pageCount 3 and page 3 nothing more is fetched, and the list is only marked
                // complete.
                if (pageCount == page) {
                    listView.setLoadCompleted();
                    return;
                }
                // Raised before the request so that it asks for the next page; onFailure and an
                // empty reply lower it again.
                page++;
                loadBusinessList();
            }
        });

        ViewLocator.findView(this, R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search restarts from page 1 with the current dateText; the old rows are
                // dropped first because showBusinessList only appends.
                adapter.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                loadBusinessList();
            }
        });

        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        updateDate();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dialog = null;
        switch (id) {
            case dateDialogId:
                // The picker takes a 0-based month, hence month - 1 from the 1-based field.
                dialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_DARK, dateSetListener, year, month - 1, day);
                dialog.getDatePicker().setCalendarViewShown(false);
                break;
        }
        return dialog;
    }

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        // The picker reports a 0-based month, stored as it is because updateDate adds one.
        public void onDateSet(DatePicker datePicker, int y, int m, int d) {
            year = y;
            month = m;
            day = d;

            // Only the shown date changes here; the list is reloaded when the search button is
            // pressed.
            updateDate();
        }
    };

    /**
     * Expects month to be 0-based on entry, since it always adds one before formatting; onCreate
     * and the picker both supply it that way.
     */
    public void updateDate() {
        month++;
        String mm = month < 10 ? "0" + month : "" + month;
        dateText = new StringBuffer().append(year).append("-").append(mm).append("-").append(day).toString();
        dateView.setText(dateText);
    }

    public void loadBusinessList() {
        SessionPreferences sessionPreferences = SessionPreferences.getInstance(this);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("token", sessionPreferences.getUserToken());
        params.put("IfTime", dateText);
        // pc is the upper-cased result of Md5Util.md5 over dateText followed by the token, so it
        // depends on both the date and the session.
        params.put("pc", Md5Util.md5(dateText + params.get("token"), "UTF-8").toUpperCase());
        params.put("pg", page);
        params.put("op", opType);


        HttpClient.get(getSupportFragmentManager(), ServerUrls.buildUrl(this, "service.asmx/GetWsStr"), params, null, new HttpClient.Callback() {
            @Override
            public void onFailure(String errorMsg) {
                Timber.d("errorMsg is :" + errorMsg);
                ToastUtil.showToast(errorMsg);
                // 加载失败：退回页码，可再次加载这一页
                if (page > 1) page--;
                listView.setLoadCompleted();
            }

            @Override
            public void onSuccess(String result) {
                Timber.d("result is :" + result);

                // A reply of ten characters or fewer is not read as JSON; it, like a reply that is
                // not JSON, is shown to the user as a message.
                JSONObject jsonObject = result.length() > 10 ? JsonParser.parseObject(result) : null;

                int count = jsonObject == null ? 0 : jsonObject.getIntValue("count");
                // A missing or zero count covers both a reply too short to parse and a page
                // without rows; either way page is stepped back so the same page can be requested
                // again.
                if (count == 0) {
                    ToastUtil.showToast(jsonObject == null ? result : "没查询到数据!");
                    if (page > 1) page--;
                    listView.setLoadCompleted();
                } else {
                    Gson gson = new Gson();
                    pageCount = jsonObject.getIntValue("pgsl");
                    // data holds the rows as a JSON array string, which Gson maps onto Business
                    // objects; pgsl above is what the load-more listener compares page against.
                    List<Business> businessList = gson.fromJson(jsonObject.getString("data"), new TypeToken<List<Business>>() {
                    }.getType());
                    showBusinessList(businessList);
                }

            }
        });

    }

    public void showBusinessList(List<Business> businessList) {
        listView.setLoadCompleted();
        adapter.addAll(businessList);
        adapter.notifyDataSetChanged();
    }
}
