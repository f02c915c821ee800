/*
 * Stores the login as JSON under one preference key and announces changes. saveLoginData and
 * clearLoginInfo write the key, then notify observable; getLoginData parses it anew each time.
 * checkResultListener, checkResultObservable and claimedCodes are shared static state, and
 * claimedCodes lives only in memory.
 */
package com.alletec.scan.util;

import android.text.TextUtils;

import com.alletec.scan.data.LoginData;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Observable;
import java.util.Set;

/**
 * The logged-in user, kept in preferences across restarts.
 */
public class LoginManager {
    private static final String KEY_LOGIN_DATA = "login_data";

    /**
     * Notified with the LoginData on save and with null on clear.
     */
    public static final LoginObservable observable = new LoginObservable();
    /**
     * Notified when a new check result opens; open "maybe fake" screens close on it.
     */
    public static final LoginObservable checkResultObservable = new LoginObservable();
    /**
     * Codes whose policy the user has claimed.
     */
    public static final Set<String> claimedCodes = new HashSet<>();
    /**
     * Public and replaceable; the default only fires checkResultObservable with null.
     */
    public static CheckResultListener checkResultListener = new CheckResultListener() {
        @Override
        public void onCheckResult() {
            checkResultObservable.notifyChanged(null);
        }
    };

    public interface CheckResultListener {
        void onCheckResult();
    }

    /**
     * setChanged is protected in Observable; without it notifyObservers would notify nobody.
     */
    public static class LoginObservable extends Observable {
        public void notifyChanged(Object arg) {
            setChanged();
            notifyObservers(arg);
        }
    }

    public static boolean isLoggedIn() {
        LoginData data = getLoginData();
        // A record with an empty token counts as logged out.
        return data != null && !TextUtils.isEmpty(data.getToken());
    }

    public static LoginData getLoginData() {
        // Changes to the returned object are not saved; with nothing stored, null.
        return new Gson().fromJson(PreferenceUtils.getInstance().getString(KEY_LOGIN_DATA, null), LoginData.class);
    }

    public static void saveLoginData(LoginData data) {
        PreferenceUtils.getInstance().putString(KEY_LOGIN_DATA, new Gson().toJson(data));
        observable.notifyChanged(data);
    }

    public static void clearLoginInfo() {
        // A null value removes the key, so getLoginData then returns null.
        PreferenceUtils.getInstance().putString(KEY_LOGIN_DATA, null);
        observable.notifyChanged(null);
    }
}
