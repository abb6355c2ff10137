package com.facebook.login;

import android.app.Activity;

import java.util.Collection;

/**
 * Stand-in for Facebook Login (facebook-login; signing in needs Facebook's servers): logIn
 * hands back the identity of the Facebook account on this device; it keeps no session, so
 * logOut has nothing to forget. Only test code picks another account.
 */
public class LoginManager {

    public interface LoginCallback {
        void onSuccess(String id, String name, String email);
    }

    private static final LoginManager instance = new LoginManager();
    private static String accountId = "100000000000001", accountName = "SiamGold User", accountEmail = "user@mail.example";

    public static LoginManager getInstance() {
        return instance;
    }

    /** The Facebook account of this device; for tests. */
    public static void setAccount(String id, String name, String email) {
        accountId = id;
        accountName = name;
        accountEmail = email;
    }

    public void logIn(Activity activity, Collection<String> permissions, LoginCallback callback) {
        callback.onSuccess(accountId, accountName, permissions.contains("email") ? accountEmail : null);
    }

    public void logOut() {
    }
}
