/*
 * Reads four string extras once in onCreate and fills the toolbar, the store name, the coordinate
 * line and a round store photo from them. The navigate button builds a geo: view intent from the
 * same latitude and longitude. The up arrow only finishes the screen.
 */
package com.lanvenix.android.siamgold;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.util.CircleTransform;

/**
 * A store's place: extras PAGE (the store name), PHOTO, LATITUDE and LONGITUDE. No map renders
 * here, so it shows the store and its coordinates, and "navigate" hands them to a maps app.
 */
public class MapGPSActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_gps);
        Bundle b = getIntent().getExtras();
        // With no extras bundle or a missing key, each value falls back to "", so the text views
        // and the geo URI get empty parts instead of null.
        String name = b == null ? "" : b.getString("PAGE", "");
        String photo = b == null ? "" : b.getString("PHOTO", "");
        // Declared final because the click listener below captures them.
        final String latitude = b == null ? "" : b.getString("LATITUDE", "");
        final String longitude = b == null ? "" : b.getString("LONGITUDE", "");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home arrow shown here arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.text_header)).setText(getString(R.string.title_activity_map_gps));
        ((TextView) findViewById(R.id.storeNameTextView)).setText(name);
        ((TextView) findViewById(R.id.coordinateTextView)).setText(getString(R.string.text_coordinates, latitude, longitude));
        // The default logo is shown while the photo loads and again if the load fails.
        Glide.with(this).load(photo).transform(new CircleTransform(this, "#707477", 0))
                .placeholder(R.drawable.logo_default).error(R.drawable.logo_default)
                .into((ImageView) findViewById(R.id.storeImageView));
        findViewById(R.id.navigateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // For latitude "13.75" and longitude "100.5" the URI is
                    // "geo:13.75,100.5?q=13.75,100.5", so the same point is given both as the map
                    // centre and as the query to mark.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude)));
                } catch (Exception e) {
                    // No maps app to hand the place to.
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes this screen and returns to whatever started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
