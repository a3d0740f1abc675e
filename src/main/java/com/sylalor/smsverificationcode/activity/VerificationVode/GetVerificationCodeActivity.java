/*
 * Collects the inputs for a verification-code request and opens the details screen with them.
 * Those inputs are a primary project, an optional extra project, a carrier operator, a province, a
 * city and a card key. Both projects come back from ProjectListActivity through
 * startActivityForResult, with request codes 0 and 1. Carrier, province and city are picked in
 * QueryFieldPopupWindow popups whose listeners store the picks in fields. Province and city lists
 * are fetched from the server as comma-separated text, and the city fetch needs a province value
 * first. On submit, placeholder picks (project id "-1", names "不限") are passed on as null.
 */
package com.sylalor.smsverificationcode.activity.VerificationVode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.model.Carrieroperator;
import com.sylalor.smsverificationcode.model.City;
import com.sylalor.smsverificationcode.model.CollectionProject;
import com.sylalor.smsverificationcode.model.Province;
import com.sylalor.smsverificationcode.model.QueryField;
import com.sylalor.smsverificationcode.util.CarrierOperators;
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

public class GetVerificationCodeActivity extends AppCompatActivity {
    /*获取验证码s*/
    private Toolbar toolbar;
    TextView selectProjectView;
    TextView extraProjectView;
    TextView carrierOperatorView;//运营商
    TextView provinceView; //省份
    TextView cityView;//城市
    EditText cardKeyInput; //卡密

    /**
     * Null until a pick returns from ProjectListActivity; may hold the "无" placeholder whose id is
     * "-1".
     */
    CollectionProject project;
    CollectionProject extraProject;
    City city;
    Province province;
    Carrieroperator carrierOperator;


    public static Intent createIntent(Context context){
        return new Intent(context, GetVerificationCodeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_get_verification_code);

        initViews();
    }

    public void initViews(){
        toolbar = ViewLocator.findView(this,R.id.app_toolbar);
        ToolbarNavigation.setupBackButton(this,toolbar);

        selectProjectView = ViewLocator.findView(this, R.id.select_project);

        selectProjectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 routes the returned project to the project field in
                // onActivityResult; the extra-project view below uses 1.
                startActivityForResult(ProjectListActivity.createIntent(GetVerificationCodeActivity.this),0);
            }
        });

        extraProjectView = ViewLocator.findView(this,R.id.et_extra_project);
        extraProjectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(ProjectListActivity.createIntent(GetVerificationCodeActivity.this),1);
            }
        });

        carrierOperatorView = ViewLocator.findView(this,R.id.et_carrieroperator);
        carrierOperatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The operator list is built locally by CarrierOperators, so unlike province and
                // city no request is made.
                new QueryFieldPopupWindow(GetVerificationCodeActivity.this,QueryFieldPopupWindow.SCREEN_BY,CarrierOperators.getOperators(),carrierOperatorView,carrierListener,carrierOperatorView);
            }
        });

        provinceView = ViewLocator.findView(this,R.id.tv_province);
        provinceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProvinces();
            }
        });
        cityView = ViewLocator.findView(this,R.id.tv_city);
        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCities();
            }
        });

        cardKeyInput = ViewLocator.findView(this,R.id.et_card_key);

        ViewLocator.findView(this,R.id.submit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing project or the "-1" placeholder blocks submit with a toast, so the
                // primary project is the only required input.
                if(project == null || project.id.equals("-1")){
                    ToastUtil.showToast("项目1为能为空");
                }else {
                    // Extra project "-1", province "不限" and city "不限" become null. The carrier
                    // operator is passed as stored and stays null if never picked. The card key
                    // text is passed untrimmed.
                    startActivity(GetVerificationCodeDetailsActivity.createIntent(GetVerificationCodeActivity.this, project.id.equals("-1")?null:project,extraProject != null && ! extraProject.id.equals("-1") ? extraProject:null,carrierOperator,province != null && !"不限".equals(province.name) ? province:null,city != null && !"不限".equals(city.name)? city:null,cardKeyInput.getText().toString()));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Android's RESULT_CANCELED is also 0, so resultCode alone cannot tell a pick from a back
        // press. A back press returns no data, so this null check is what separates the two.
        if(data != null) {
            if (requestCode == 0 && resultCode == 0) {
                project = (CollectionProject)data.getSerializableExtra("item");
                // The "无" row leaves the view blank but still stores the placeholder object, so
                // submit can reject it by id.
                if(project.id.equals("-1")){
                    selectProjectView.setText("");
                }else {
                    selectProjectView.setText(project.name);
                }
            }else if(requestCode == 1 && resultCode == 0){
                extraProject = (CollectionProject)data.getSerializableExtra("item");
                if(extraProject.id.equals("-1")){
                    extraProjectView.setText("");
                }else {
                    extraProjectView.setText(extraProject.name);
                }
            }
        }
    }

    /**
     * Keeps the "不限" row as a City named "不限"; submit turns it into null.
     */
    private QueryFieldPopupWindow.OnPopItemClick  cityListener = new QueryFieldPopupWindow.OnPopItemClick(){
        @Override
        public void OnPopItemClickListener(QueryFieldPopupWindow window, int type, QueryField item, int position) {
            window.bindQueryField(item);
            city = (City)item;
        }
    };
    /**
     * The cast assumes every entry from CarrierOperators.getOperators() is a Carrieroperator.
     */
    private QueryFieldPopupWindow.OnPopItemClick carrierListener = new QueryFieldPopupWindow.OnPopItemClick(){
        @Override
        public void OnPopItemClickListener(QueryFieldPopupWindow window, int type, QueryField item, int position) {
            window.bindQueryField(item);
            carrierOperator = (Carrieroperator)item;
        }
    };
    /**
     * Picking "不限" or another province also resets the city, since a city from the previous
     * province no longer applies. The city becomes a "不限" placeholder that submit drops.
     */
    private QueryFieldPopupWindow.OnPopItemClick provinceListener = new QueryFieldPopupWindow.OnPopItemClick(){
        @Override
        public void OnPopItemClickListener(QueryFieldPopupWindow window, int type, QueryField item, int position) {
            window.bindQueryField(item);
            // Kept so the city is reset only on a real change. Picking "A" first (previous null)
            // leaves the city alone; going from "A" to "B" resets it.
            Province previous = province;
            province = (Province)item;
            if("不限".equals(province.name) || previous != null && !previous.name.equals(province.name)){
                cityView.setText("");
                city = new City("不限");
            }
        }
    };

    /**
     * Each tap sends a new request and opens a new popup; nothing is cached between taps.
     */
    public void showProvinces(){
        HttpClient.get(getSupportFragmentManager(), ServerUrls.buildUrl(this, "service.asmx/GetAreaStr"), null,null, new HttpClient.Callback() {
            @Override
            public void onSuccess(String result) {
                Timber.d("result is :" + result);
                // Replies over 10 characters are parsed as a list. An empty reply means no data,
                // and any other short reply is shown verbatim as a message. For example, "A,B" (3
                // characters) appears as a toast.
                if (result.length() > 10) {
                    List<Province> provinces = new ArrayList<Province>();
                    // Each comma-separated piece becomes one province name as is, with no
                    // trimming.
                    String[] pros = result.split(",");
                    for (int i = 0; i < pros.length; i++) {
                        Province province = new Province();
                        province.name = pros[i];
                        provinces.add(province);
                    }
                    List<Province> items = new ArrayList<Province>(provinces.size() + 1);
                    // The "不限" row goes first so the user can clear the province filter from the
                    // same popup.
                    items.add(new Province("不限"));
                    items.addAll(provinces);

                    new QueryFieldPopupWindow(GetVerificationCodeActivity.this, QueryFieldPopupWindow.SCREEN_BY, items, provinceView, provinceListener, provinceView);

                } else if("".equals(result)){
                    ToastUtil.showToast("没有数据");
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

    /**
     * Reads the QueryField stored as the province view's tag and returns "" when there is none. A
     * tag of another type would make the cast throw.
     */
    private String getProvinceValue(){
        QueryField field = (QueryField)provinceView.getTag();
        return field != null ? field.value() : "";
    }

    public void showCities(){
        // Without a province value the city request has no area parameter to send, so it is
        // blocked here.
        if("".equals(getProvinceValue())){
            ToastUtil.showToast("请先选择省份");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("area", getProvinceValue());

        HttpClient.get(getSupportFragmentManager(), ServerUrls.buildUrl(this, "service.asmx/GetAreaSubStr"), params,null, new HttpClient.Callback() {
            @Override
            public void onSuccess(String result) {
                Timber.d("result is :" + result);
                // Same rules as the province reply: over 10 characters is a comma-separated list
                // with "不限" prepended.
                if (result.length() > 10) {
                    List<City> cities = new ArrayList<City>();
                    String[] names = result.split(",");
                    for (int i = 0; i < names.length; i++) {
                        City city = new City();
                        city.name = names[i];
                        cities.add(city);
                    }
                    List<City> items = new ArrayList<City>(cities.size() + 1);
                    items.add(new City("不限"));
                    items.addAll(cities);

                    new QueryFieldPopupWindow(GetVerificationCodeActivity.this, QueryFieldPopupWindow.SCREEN_BY, items,cityView ,cityListener, cityView);

                } else if(result.length() > 1){
                    List<City> cities = new ArrayList<City>();
                    cities.add(new City("不限"));
                    cities.add(new City(result));
                    new QueryFieldPopupWindow(GetVerificationCodeActivity.this, QueryFieldPopupWindow.SCREEN_BY, cities, cityView, cityListener, cityView);
                }else if("".equals(result)){
                    ToastUtil.showToast("没有数据");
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
