/*
 * Shows one web page whose address and toolbar title arrive as intent extras built by
 * createIntent, and is used for the server pages opened from the login and home screens. The
 * WebView is set up by WebViewSettings, follows links inside itself, reports load progress to a
 * bar, reloads on every resume and is released by WebViewHelper on destroy.
 */
package com.sylalor.smsverificationcode.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylalor.smsverificationcode.R;
import com.sylalor.smsverificationcode.util.ToolbarNavigation;
import com.sylalor.smsverificationcode.util.ViewLocator;
import com.sylalor.smsverificationcode.widget.WebViewHelper;
import com.sylalor.smsverificationcode.widget.WebViewSettings;

import timber.log.Timber;

public class WebViewActivity extends AppCompatActivity {

    /**
     * Extra keys shared by createIntent and onCreate; both sides must use the same names or the
     * page and title arrive as null.
     */
    public static String URL_KEY = "web_url";
    public static String TITLE_KEY = "web_title";

    private WebView webView;
    private Toolbar toolbar;
    private TextView titleView;
    private ProgressBar progressBar;

    String url;
    String title;

    public static Intent createIntent(Context context, String url, String title) {
        return new Intent(context, WebViewActivity.class).putExtra(URL_KEY, url).putExtra(TITLE_KEY, title);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        toolbar = ViewLocator.findView(this, R.id.app_toolbar);
        ToolbarNavigation.setupBackButton(this, toolbar);

        url = getIntent().getStringExtra(URL_KEY);
        // the query may carry credentials, so only the part before it is logged
        Timber.d(">>>>>>>>>>>> url is :"+(url == null ? null : url.split("\\?")[0]));
        title = getIntent().getStringExtra(TITLE_KEY);
        bindViews();

        // config webview
        WebViewSettings.config(this,webView.getSettings());
        // Progress runs from 0 to 100; at 100 the bar is hidden and nothing shows it again, so
        // later loads run without it.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        loadPage();
    }

    private void loadPage() {
        titleView.setText(title);
        webView.loadUrl(url);
    }

    /**
     * 获取控件
     */
    private void bindViews() {
        titleView = ViewLocator.findView(this, R.id.app_toolbar_title);
        webView = ViewLocator.findView(this, R.id.web_view);
        progressBar = ViewLocator.findView(this, android.R.id.progress);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the first page is requested by loadPage and then
        // reloaded; afterwards it refreshes the page each time the screen comes back to the front.
        webView.reload();
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before super.onDestroy, while the activity is still intact.
        WebViewHelper.destroy(webView);
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
