/*
 * Collects five registration fields, checks them in a fixed order and, when all pass and the
 * device is online, runs RegisterAsyncTask on them. The task posts them as a form and shows the
 * progress overlay while it runs. It reduces the JSON reply to one string, which onPostExecute
 * turns into a dialog: "OK" for success, the server's exception text for a refusal, and null for
 * any failure to reach or read the server.
 */
package com.lanvenix.android.siamgold;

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

import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.util.Utils;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Registers a new store: owner, store name, email, password and phone go to register, and the
 * store then appears in the shop list. The seller signs in afterwards with StoreLoginActivity.
 */
public class StorePostActivity extends AppCompatActivity {

    private EditText mNameEditText;
    private EditText mNameStoreEditText;
    private EditText mEmailEditText;
    private EditText mPasswordEditText;
    private EditText mPhoneEditText;
    private RelativeLayout mProgressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_post);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow enabled here is handled by onOptionsItemSelected, which closes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.text_header)).setText(getString(R.string.title_activity_store_post));

        mNameEditText = findViewById(R.id.nameEditText);
        mNameStoreEditText = findViewById(R.id.nameStoreEditText);
        mEmailEditText = findViewById(R.id.emailEditText);
        mPasswordEditText = findViewById(R.id.passwordEditText);
        mPhoneEditText = findViewById(R.id.phoneEditText);
        mProgressView = findViewById(R.id.progressView);
        // The overlay starts hidden; only RegisterAsyncTask shows it and hides it again.
        mProgressView.setVisibility(View.GONE);

        Button regisButton = findViewById(R.id.btn_regis);
        regisButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkData();
            }
        });
    }

    /**
     * Shows at most one error per tap: the first empty or invalid field, in form order, gets the
     * error and nothing is sent. Names, email and phone are trimmed, so a field of spaces counts
     * as empty, while the password is taken as typed, spaces included.
     */
    private void checkData() {
        String name = mNameEditText.getText().toString().trim();
        String nameStore = mNameStoreEditText.getText().toString().trim();
        String email = mEmailEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString();
        String phone = mPhoneEditText.getText().toString().trim();
        if (name.equals("")) {
            mNameEditText.setError(getString(R.string.error_message_name));
        } else if (nameStore.equals("")) {
            mNameStoreEditText.setError(getString(R.string.error_message_name_store));
        } else if (email.equals("")) {
            mEmailEditText.setError(getString(R.string.error_message_email));
        } else if (password.equals("")) {
            mPasswordEditText.setError(getString(R.string.error_message_password));
        } else if (phone.length() <= 8 || phone.length() > 10) {
            mPhoneEditText.setError(getString(R.string.error_message_phone_number_max));
        } else if (Utils.isOnline(this)) {
            // The argument order is the order in which doInBackground reads params[0] to
            // params[4].
            new RegisterAsyncTask().execute(name, nameStore, email, password, phone);
        } else {
            Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), this, false);
        }
    }

    /** Posts the form to register; answers "OK", the server's refusal, or null. */
    private class RegisterAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            mProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                FormBody body = new FormBody.Builder()
                        .add("fullname", params[0])
                        .add("storename", params[1])
                        .add("email", params[2])
                        .add("password", params[3])
                        .add("phone", params[4])
                        .build();
                Request request = new Request.Builder()
                        .url(ServerUrl.of("https://shop-backend.example/api/v1/register"))
                        .post(body)
                        .build();
                // Runs synchronously on the task's background thread; a network error, a missing
                // body or a reply that is not a JSON object all throw and land in the catch below.
                Response response = new OkHttpClient().newCall(request).execute();
                JSONObject json = new JSONObject(response.body().string());
                // optInt gives 0 when "success" is absent or not a number, so only an explicit 1
                // counts; optString gives an empty string when "exception" is absent.
                return json.optInt("success") == 1 ? "OK" : json.optString("exception");
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            mProgressView.setVisibility(View.GONE);
            // Null means the request or parsing failed, so a generic connection message is shown
            // instead of a server text.
            if (result == null) {
                Utils.showNoHeaderAlertDialog(getString(R.string.no_connect_desc), StorePostActivity.this, false);
            } else if (result.equals("OK")) {
                // OK closes the form.
                Utils.showNoHeaderAlertDialog(getString(R.string.success_register), StorePostActivity.this, true);
            } else {
                Utils.showNoHeaderAlertDialog(result, StorePostActivity.this, false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
