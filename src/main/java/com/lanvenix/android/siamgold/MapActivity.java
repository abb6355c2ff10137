/*
 * Lets the user type a latitude and longitude, checks that both are numbers within range and
 * returns them as strings in the result intent. The extras fill in the fields first. The OK button
 * checks them with isCoordinate, and only a valid pair ends the screen with RESULT_OK.
 */
package com.lanvenix.android.siamgold;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Picks the store's position for the profile form: opens at the extras LATITUDE and LONGITUDE
 * (PAGE names the caller) and answers RESULT_OK with LATITUDE_BACK and LONGITUDE_BACK. Maps are
 * not rendered here, so the point is picked by its coordinates.
 */
public class MapActivity extends AppCompatActivity {

    private EditText mLatitudeEditText;
    private EditText mLongitudeEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.text_header)).setText(getString(R.string.title_activity_map));

        mLatitudeEditText = findViewById(R.id.latitudeEditText);
        mLongitudeEditText = findViewById(R.id.longitudeEditText);
        Bundle extras = getIntent().getExtras();
        // With no extras both fields stay empty, and a missing key also gives an empty field.
        if (extras != null) {
            mLatitudeEditText.setText(extras.getString("LATITUDE", ""));
            mLongitudeEditText.setText(extras.getString("LONGITUDE", ""));
        }

        Button okButton = findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String latitude = mLatitudeEditText.getText().toString().trim();
                String longitude = mLongitudeEditText.getText().toString().trim();
                // Latitude must lie within ±90 and longitude within ±180, bounds included: 90 and
                // -180 pass, while 90.5 fails. The error is shown on the latitude field even when
                // only the longitude is wrong.
                if (!isCoordinate(latitude, 90) || !isCoordinate(longitude, 180)) {
                    mLatitudeEditText.setError(getString(R.string.error_message_gps));
                    return;
                }
                Intent intent = new Intent();
                // The trimmed text is returned as typed, not the parsed number, so "13.75" goes
                // back unchanged.
                intent.putExtra("LATITUDE_BACK", latitude);
                intent.putExtra("LONGITUDE_BACK", longitude);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Empty or non-numeric text throws and gives false. "NaN" parses but fails the comparison, and
     * so does "Infinity".
     */
    private static boolean isCoordinate(String text, double limit) {
        try {
            return Math.abs(Double.parseDouble(text)) <= limit;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up leaves without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
