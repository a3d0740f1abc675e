/*
 * Activity base that inflates the subclass's layout, calls initViews, then stores the platform
 * FragmentManager.
 */
package com.ixvanex.mes.core.base;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    protected FragmentManager fragmentManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        // Set only after initViews returns, so fragmentManager is still null inside initViews.
        fragmentManager = getFragmentManager();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();
}
