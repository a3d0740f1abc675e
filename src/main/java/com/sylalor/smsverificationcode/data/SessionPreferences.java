/*
 * Process-wide store for login state in one private SharedPreferences file: user name, password,
 * remember flag, server domain and token. Every getter falls back to an empty string or false when
 * nothing was written, and setters use apply, so a new value is readable at once while the disk
 * write happens in the background.
 */
package com.sylalor.smsverificationcode.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionPreferences {
    private static SessionPreferences instance = null;

    /**
     * Synchronized so concurrent first calls create a single instance; only the first caller's
     * context is used, and later contexts are ignored.
     */
    public static synchronized SessionPreferences getInstance(Context context) {
        if (instance == null) {            instance = new SessionPreferences(context);
        }
        return instance;
    }

    private final SharedPreferences preferences;

    private SessionPreferences(Context context) {
        preferences = context.getSharedPreferences("sms_verification_code", Context.MODE_PRIVATE);
    }


    public String getUserName() {
        return preferences.getString("user_name", "");
    }

    public void setUserName(String userName) {
        preferences.edit().putString("user_name", userName).apply();
    }

    public String getPassword() {
        return preferences.getString("password", "");
    }

    public void setSaveLoginPwd(boolean loginPwd){
        preferences.edit().putBoolean("isSaveLoginPwd",loginPwd).apply();
    }

    public boolean isSaveLoginPwd(){
        return preferences.getBoolean("isSaveLoginPwd",false);
    }

    public void setPassword(String password) {
        preferences.edit().putString("password", password).apply();
    }

    public void setServerDomain(String domain) {
        preferences.edit().putString("serverDomain",domain).apply();
    }

    public String getServerDomain() {
        return preferences.getString("serverDomain","");
    }

    public void setUserToken(String userToken){
        preferences.edit().putString("userToken",userToken).apply();
    }

    public String getUserToken(){
        return preferences.getString("userToken", "");
    }
}
