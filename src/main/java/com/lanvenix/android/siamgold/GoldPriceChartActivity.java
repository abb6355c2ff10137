/*
 * Shows two gold price charts, each in a LoaderImageView given an address built by ServerUrl.of.
 * An up arrow closes the screen.
 */
package com.lanvenix.android.siamgold;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvenix.android.siamgold.cons.SiamGoldCons;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.view.LoaderImageView;

/**
 * The gold price chart opened from the board's forecast block: the 24-hour and the 90-day gold
 * spot charts.
 */
public class GoldPriceChartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_price_chart);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.title_gold_chart);
        // graph0 takes SiamGoldCons.GRAPH_URL and graph1 takes GlobalConstant.GRAPH_URL_GOLD. Both
        // are set after setContentView so that findViewById finds both views.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((LoaderImageView) findViewById(R.id.graph0)).setImageDrawable(ServerUrl.of(SiamGoldCons.GRAPH_URL));
        ((LoaderImageView) findViewById(R.id.graph1)).setImageDrawable(ServerUrl.of(GlobalConstant.GRAPH_URL_GOLD));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate, and returning true marks the tap
        // as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
