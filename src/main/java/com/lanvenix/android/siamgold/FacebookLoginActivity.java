/*
 * Shows whether a Facebook account is signed in and lets the user switch that state. The stored
 * FB_ID decides what showAccount displays. A successful login writes id, name and email to
 * CMPrefUtil, broadcasts "LOGIN" and closes the screen. Logout clears the same three keys,
 * broadcasts "LOGOUT" and redraws in place.
 */
package com.lanvenix.android.siamgold;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.login.LoginManager;
import com.lanvenix.android.siamgold.util.CMPrefUtil;
import com.lanvenix.android.siamgold.util.GlobalConstant;

import java.util.Arrays;

/**
 * Facebook sign-in for the opinion board: signing in stores FB_ID, FB_NAME and FB_EMAIL in the
 * FB_LOGIN prefs that CMPrefUtil reads and broadcasts "LOGIN"; signing out removes them and
 * broadcasts "LOGOUT".
 */
public class FacebookLoginActivity extends AppCompatActivity {

    private TextView mAccountText;
    private View mLoginButton, mLogoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_login);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.menu_fbAcc);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mAccountText = findViewById(R.id.accountText);
        mLoginButton = findViewById(R.id.loginButton);
        mLogoutButton = findViewById(R.id.logoutButton);

        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for public_profile and email. Only onSuccess is handled here, so the prefs
                // and the broadcast change only when a sign-in succeeds.
                LoginManager.getInstance().logIn(FacebookLoginActivity.this, Arrays.asList("public_profile", "email"),
                        new LoginManager.LoginCallback() {
                            @Override
                            public void onSuccess(String id, String name, String email) {
                                CMPrefUtil.putString(GlobalConstant.FB_ID, id);
                                CMPrefUtil.putString(GlobalConstant.FB_NAME, name);
                                CMPrefUtil.putString(GlobalConstant.FB_EMAIL, email);
                                // The broadcast carries no extras, so listeners for "LOGIN" must
                                // read the prefs again to get the account.
                                sendBroadcast(new Intent("LOGIN"));
                                finish();
                            }
                        });
            }
        });
        mLogoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().logOut();
                // The three keys are removed after the SDK logout so that showAccount below sees
                // FB_ID as null and shows the login button again.
                CMPrefUtil.remove(GlobalConstant.FB_ID);
                CMPrefUtil.remove(GlobalConstant.FB_NAME);
                CMPrefUtil.remove(GlobalConstant.FB_EMAIL);
                sendBroadcast(new Intent("LOGOUT"));
                showAccount();
            }
        });
        showAccount();
    }

    /**
     * FB_ID alone decides the state: null means signed out and any stored value means signed in.
     * FB_NAME, or an empty string if it is missing, goes into fb_logged_in.
     */
    private void showAccount() {
        String id = CMPrefUtil.getString(GlobalConstant.FB_ID, null);
        mAccountText.setText(id == null ? getString(R.string.fb_logged_out)
                : getString(R.string.fb_logged_in, CMPrefUtil.getString(GlobalConstant.FB_NAME, "")));
        // Exactly one of the two buttons is visible at a time, always the opposite of the other.
        mLoginButton.setVisibility(id == null ? View.VISIBLE : View.GONE);
        mLogoutButton.setVisibility(id == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate simply closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
