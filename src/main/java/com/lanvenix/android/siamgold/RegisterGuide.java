/*
 * Shows a static guide whose only logic is the next button, which stores the seen flag, starts
 * StorePostActivity and then finishes, and the up arrow, which just finishes.
 */
package com.lanvenix.android.siamgold;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lanvenix.android.siamgold.util.GlobalConstant;

/**
 * The guide shown before a store registers. Going on marks it seen (KEY_SHOW_GUIDE "pass", so the
 * home grid opens the form directly next time) and opens the registration form.
 */
public class RegisterGuide extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_guide);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.text_header)).setText(getString(R.string.title_activity_register_guide));

        findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before the form opens, so it stays set even if the user
                // backs out of the form.
                GlobalConstant.setPreData("KEY_SHOW_GUIDE", "pass", RegisterGuide.this);
                startActivity(new Intent(RegisterGuide.this, StorePostActivity.class));
                // Finishing removes the guide from the back stack, so Back from the form does not
                // land here again.
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaving by the arrow does not set the flag, so the guide shows again next time.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
