/*
 * Signs a seller in and copies the account into preferences. The login button validates the email
 * and password and checks the network before starting LoginAsyncTask. That task posts the form,
 * and on success copies eight account fields into preferences before returning "OK". onPostExecute
 * then broadcasts "LOGIN" and finishes, or shows a dialog with the server's refusal or a
 * connection error.
 */
package com.lanvenix.android.siamgold;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.util.Utils;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Seller sign-in with email and password. On success it stores the seller's account in the
 * preferences the store screens read (KEY_SELLER_ID and the rest) and broadcasts "LOGIN".
 */
public class StoreLoginActivity extends AppCompatActivity {

    /**
     * Each pair is a preference key and the JSON field copied into it; for example seller_id "42"
     * is stored under KEY_SELLER_ID, and a missing field is stored as "".
     */
    private static final String[][] PREF_KEYS = {{"KEY_SELLER_ID", "seller_id"}, {"KEY_SELLER_CODE", "seller_code"},
            {"KEY_STORENAME", "storename"}, {"KEY_EMAIL", "email"}, {"KEY_PATH_LOGO", "path_logo"},
            {"KEY_COUNT_PRODUCTS", "count_products"}, {"KEY_PACKAGE_NAME", "package_name"},
            {"KEY_EXPIRY_DATE", "expiry_date"}};

    private EditText mEmailEditText;
    private EditText mPasswordEditText;
    private RelativeLayout mProgressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.text_header)).setText(getString(R.string.title_activity_store_login));

        mEmailEditText = findViewById(R.id.emailEditText);
        mPasswordEditText = findViewById(R.id.passwordEditText);
        mProgressView = findViewById(R.id.progressView);
        mProgressView.setVisibility(View.GONE);

        Button loginButton = findViewById(R.id.loginButton);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = mEmailEditText.getText().toString().trim();
                // Unlike the email, the password is not trimmed, so spaces count.
                String password = mPasswordEditText.getText().toString();
                if (email.equals("")) {
                    mEmailEditText.setError(getString(R.string.error_message_email));
                } else if (password.equals("")) {
                    mPasswordEditText.setError(getString(R.string.error_message_password));
                } else if (Utils.isOnline(StoreLoginActivity.this)) {
                    new LoginAsyncTask().execute(email, password);
                } else {
                    Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), StoreLoginActivity.this, false);
                }
            }
        });
    }

    /** Posts email and password to login; answers "OK", the server's refusal, or null. */
    private class LoginAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            mProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                RequestBody body = new FormBody.Builder()
                        .add("email", params[0])
                        .add("password", params[1])
                        .build();
                Request request = new Request.Builder()
                        .url(ServerUrl.of("https://shop-backend.example/api/v1/login"))
                        .post(body)
                        .build();
                Response response = new OkHttpClient().newCall(request).execute();
                JSONObject json = new JSONObject(response.body().string());
                // A missing or non-1 success value (optInt gives 0 when absent) returns the
                // server's exception text, and no prefs are written.
                if (json.optInt("success") != 1) {
                    return json.optString("exception");
                }
                // Only the first element of the data array is used; an empty or missing array
                // throws and ends as null.
                JSONObject account = json.getJSONArray("data").getJSONObject(0);
                // Written on the background thread before onPostExecute runs, so the new account
                // is already in prefs when "LOGIN" is broadcast.
                for (String[] key : PREF_KEYS) {
                    GlobalConstant.setPreData(key[0], account.optString(key[1]), StoreLoginActivity.this);
                }
                return "OK";
            } catch (Exception e) {
                // Any exception becomes null, which is shown as the no-connection dialog.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressView.setVisibility(View.GONE);
            if (result == null) {
                Utils.showNoHeaderAlertDialog(getString(R.string.no_connect_desc), StoreLoginActivity.this, false);
            } else if (result.equals("OK")) {
                Intent intent = new Intent("LOGIN");
                // The TYPE extra is sent as an empty string.
                intent.putExtra("TYPE", "");
                sendBroadcast(intent);
                finish();
            } else {
                Utils.showNoHeaderAlertDialog(result, StoreLoginActivity.this, false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaving by the arrow sends no broadcast and stores nothing.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
