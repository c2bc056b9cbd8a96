/*
 * Reads and writes the login flag and user id in one private preferences file. The test base
 * writes the same file and keys directly, so these names must stay in step with it.
 */
package com.welvatia.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in state and the user's id, kept in the app's shared preferences.
 */
public class SessionManager {

    private static final String PREF_NAME = "WelvatiaSession";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    private static final String KEY_USER_ID = "userId";

    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setLogin(boolean isLoggedIn) {
        // commit writes synchronously, so a read right after setLogin sees the new value. The
        // stored user id is left as it was.
        pref.edit().putBoolean(KEY_IS_LOGGED_IN, isLoggedIn).commit();
    }

    public boolean isLoggedIn() {
        // Defaults to false, so an app with nothing stored counts as logged out.
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public String sessionUserId() {
        return pref.getString(KEY_USER_ID, "");
    }
}
