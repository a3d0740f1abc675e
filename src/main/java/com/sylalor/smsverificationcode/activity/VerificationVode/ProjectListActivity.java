/*
 * Shows the collection projects for the caller to choose one and returns the pick as the "item"
 * extra with result code 0. On create it loads the full list with the stored user token, and a
 * keyword search replaces the list with matches. Replies are records separated by "|;|" with
 * fields separated by "|,|" (id, name, price, type). parseProjects places a "无" row with id "-1"
 * at the top of the list. After any search, a tapped project's id is also sent to the server
 * through saveProject, whose reply is ignored.
 */
package com.sylalor.smsverificationcode.activity.VerificationVode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.data.SessionPreferences;
import com.sylalor.smsverificationcode.model.CollectionProject;
import com.sylalor.smsverificationcode.util.ServerUrls;
import com.sylalor.smsverificationcode.util.StringUtils;
import com.sylalor.smsverificationcode.util.ToolbarNavigation;
import com.sylalor.smsverificationcode.util.ViewLocator;
import com.sylalor.smsverificationcode.views.ClearEditText;
import com.ixvanex.mes.core.util.ToastUtil;
import com.ixvanex.mes.request.http.HttpClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ProjectListActivity extends AppCompatActivity{

    private Toolbar toolbar;
    ClearEditText keyInput;
    ListView listView;

    ProjectAdapter adapter;

    /**
     * Set on the first search and never cleared, so every later pick is also sent to saveProject,
     * including the "无" row with id "-1".
     */
    private boolean searching = false;

    public static Intent createIntent(Context context){
        return new Intent(context, ProjectListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_project);
        initViews();

        loadProjects();
    }

    private void initViews(){
        toolbar = ViewLocator.findView(this,R.id.app_toolbar);
        ToolbarNavigation.setupBackButton(this,toolbar);

        keyInput = ViewLocator.findView(this,R.id.project_key);

        listView = ViewLocator.findView(this,R.id.list_view);
        adapter = new ProjectAdapter(this);
        listView.setAdapter(adapter);

        ViewLocator.findView(this, R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchProjects();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The guard skips returning anything when the list is empty.
                if(adapter.getCount()>0){
                    if(searching){
                        CollectionProject project = (CollectionProject)adapter.getItem(position);
                        saveProject(project.id);
                    }
                    Intent data = new Intent();
                    data.putExtra("item",(Serializable)adapter.getItem(position));
                    // Code 0 equals RESULT_CANCELED; GetVerificationCodeActivity tells a pick from
                    // a back press by the non-null data.
                    setResult(0,data);
                    finish();
                }
            }
        });
    }

    /**
     * Both callbacks are empty, so the outcome of this request never reaches the user and
     * selection does not wait for it.
     */
    public void saveProject(String xmid){
        SessionPreferences sessionPreferences = SessionPreferences.getInstance(this);
        Map<String, Object> params = new HashMap<>();
        params.put("token", sessionPreferences.getUserToken());
        params.put("xmid", xmid);

        HttpClient.get(getSupportFragmentManager(), ServerUrls.buildUrl(this, "service.asmx/SetXMscStr"), params,null, new HttpClient.Callback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String errorMsg) {
            }
        });
    }

    public void loadProjects(){
        SessionPreferences sessionPreferences = SessionPreferences.getInstance(this);
        Map<String, Object> params = new HashMap<>();
        params.put("token", sessionPreferences.getUserToken());

        HttpClient.get(getSupportFragmentManager(), ServerUrls.buildUrl(this, "service.asmx/GetXMStr"), params,null, new HttpClient.Callback() {
            @Override
            public void onSuccess(String result) {
                Timber.d("result is :" + result);
                // Replies of 10 or fewer characters are shown as a message instead of parsed,
                // including an empty reply.
                if(result.length() > 10){
                    parseProjects(result);
                } else {
                    ToastUtil.showToast(result);
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Timber.d("errorMsg is :" + errorMsg);
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    /**
     * For example, "1|,|NameA|,|5|,|T1|;|2|,|NameB|,|6|,|T2" gives two projects. Each record must
     * hold at least four fields, or indexing throws ArrayIndexOutOfBoundsException. The
     * single-record branch parses records[0] the same way as the loop.
     */
    public void parseProjects(String result){
        List<CollectionProject> projects = new ArrayList<CollectionProject>();
        // split takes a regular expression, so the pipes are escaped to match them literally.
        String[] records = result.split("\\|;\\|");
        if(records.length>1){
            for(int i=0; i<records.length; i++){
                CollectionProject project = new CollectionProject();
                String[] items = records[i].split("\\|,\\|");
                project.id = items[0];
                project.name = items[1];
                project.price = items[2];
                project.type = items[3];
                projects.add(project);
            }
        }else {
            CollectionProject project = new CollectionProject();
            String[] items = records[0].split("\\|,\\|");
            project.id = items[0];
            project.name = items[1];
            project.price = items[2];
            project.type = items[3];
            projects.add(project);
        }
        // The previous list is dropped and "无" is put first, so each parse shows the placeholder
        // plus only the latest reply.
        adapter.clear();
        List<CollectionProject> items = new ArrayList<CollectionProject>();
        CollectionProject project = new CollectionProject();
        project.id = "-1";
        project.name = "无";
        project.price = "";
        project.type = "";
        items.add(project);
        items.addAll(projects);
        adapter.addAll(items);
        adapter.notifyDataSetChanged();
    }

    public void searchProjects(){
        if(StringUtils.isEmpty(keyInput.getText().toString().trim())){
            ToastUtil.showToast("项目关键字不可以为空");
        }else {
            searching = true;
            SessionPreferences sessionPreferences = SessionPreferences.getInstance(this);
            Map<String, Object> params = new HashMap<>();
            params.put("token", sessionPreferences.getUserToken());
            params.put("mc", keyInput.getText().toString().trim());

            HttpClient.get(getSupportFragmentManager(), ServerUrls.buildUrl(this, "service.asmx/GetXMmcStr"), params,null, new HttpClient.Callback() {
                @Override
                public void onSuccess(String result) {
                    Timber.d("result is :" + result);
                    if(result.length() > 10){
                        parseProjects(result);
                    } else if("".equals(result)){
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                    }else {
                        ToastUtil.showToast(result);
                    }
                }

                @Override
                public void onFailure(String errorMsg) {
                    Timber.d("errorMsg is :" + errorMsg);
                    ToastUtil.showToast(errorMsg);
                }
            });
        }

    }
}
