/*
 * Publishes the application's Resources and Context through static fields in onCreate, and plants
 * Timber's debug logging tree when the base context is attached.
 */
package com.ixvanex.mes.core.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import timber.log.Timber;

public class CoreApplication extends Application {
    private static CoreApplication instance;
    public static Resources resources;
    /**
     * Stays null until onCreate runs, so static readers such as ToastUtil must not run earlier.
     */
    public static Context context;
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        resources = instance.getResources();
        context =  getApplicationContext();
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Timber.plant(new Timber.DebugTree());
    }


}
