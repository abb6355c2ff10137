/*
 * Shows one page in an embedded WebView under a toolbar title, both taken from the launching
 * intent's extras.
 */
package com.lanvenix.android.siamgold;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * A web page in the app: extras HEAD_NAME (the title) and URL.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // With no extras at all, the title is empty and an empty URL is loaded.
        Bundle b = getIntent().getExtras();
        ((TextView) findViewById(R.id.text_header)).setText(b == null ? "" : b.getString("HEAD_NAME", ""));
        WebView webView = findViewById(R.id.webView);
        // Setting a WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(b == null ? "" : b.getString("URL", ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
