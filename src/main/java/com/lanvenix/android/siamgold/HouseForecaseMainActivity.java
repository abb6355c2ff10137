/*
 * Loads three things in parallel before the opinion board tabs are shown. All comments are fetched
 * and their trends tallied, the gold forecast lists are saved into GlobalConstant, and the short
 * news titles are joined into one string. Each callback, on success or failure, calls loaded once,
 * and only the last of the three builds the four-tab pager, passing the tallies and the news
 * string to the first tab. A failed load just leaves zero counts, an empty string or the previous
 * forecast values.
 */
package com.lanvenix.android.siamgold;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanvenix.android.siamgold.beans.CommentHomeBean;
import com.lanvenix.android.siamgold.beans.ShortNewsFeed;
import com.lanvenix.android.siamgold.beans.TrackGold;
import com.lanvenix.android.siamgold.retrofit.FeedAction;
import com.lanvenix.android.siamgold.retrofit.HttpManager;
import com.lanvenix.android.siamgold.util.GlobalConstant;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The opinion board: the latest tab (HouseGeneralOpinionFragment) and the up, neutral and down
 * tabs. Before it builds them it counts the board's opinions by trend for the pie, fills the
 * forecast labels from GetGoldForecast and joins the short news for the marquee.
 */
public class HouseForecaseMainActivity extends AppCompatActivity {

    /**
     * Tab titles in the same order as the fragments built in loaded; the two arrays must stay in
     * step.
     */
    private static final int[] TITLES = {R.string.title_board_all, R.string.title_board_up,
            R.string.title_board_neutral, R.string.title_board_down};

    /**
     * The number of requests still outstanding. It must equal the number of enqueue calls in
     * onCreate, or the tabs appear too early or never.
     */
    private int pending = 3;
    private int countUp, countNeutral, countDown;
    private final StringBuilder shortNewsAll = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_forecase_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.title_board);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FeedAction service = HttpManager.getInstance().getService();
        service.getCommentAll("YOUR_API_KEY", "all").enqueue(new Callback<List<CommentHomeBean>>() {
            @Override
            public void onResponse(Call<List<CommentHomeBean>> call, Response<List<CommentHomeBean>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    for (CommentHomeBean comment : response.body()) {
                        // Matching is exact and case-sensitive, and a null or any other trend is
                        // not counted at all. With the trends up, up, down and "Up", the counts
                        // come to 2 up, 0 neutral and 1 down.
                        if ("up".equals(comment.getTrend()))
                            countUp++;
                        else if ("down".equals(comment.getTrend()))
                            countDown++;
                        else if ("neutral".equals(comment.getTrend()))
                            countNeutral++;
                    }
                }
                loaded();
            }

            @Override
            public void onFailure(Call<List<CommentHomeBean>> call, Throwable t) {
                loaded();
            }
        });
        service.getTrackGold().enqueue(new Callback<TrackGold>() {
            @Override
            public void onResponse(Call<TrackGold> call, Response<TrackGold> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // These are static fields, so a value from an earlier visit stays if this load
                    // fails.
                    GlobalConstant.VALUE_ASSOCICATION_FORECASTS = response.body().getForecasts();
                    GlobalConstant.VALUE_ASSOCICATION_FORECASTS_COLOR = response.body().getColors();
                }
                loaded();
            }

            @Override
            public void onFailure(Call<TrackGold> call, Throwable t) {
                loaded();
            }
        });
        service.getShortNewsFeed("YOUR_API_KEY").enqueue(new Callback<List<ShortNewsFeed>>() {
            @Override
            public void onResponse(Call<List<ShortNewsFeed>> call, Response<List<ShortNewsFeed>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    for (ShortNewsFeed news : response.body())
                        shortNewsAll.append(shortNewsAll.length() > 0 ? "     " : "").append(news.getTitle());
                }
                loaded();
            }

            @Override
            public void onFailure(Call<List<ShortNewsFeed>> call, Throwable t) {
                loaded();
            }
        });
    }

    /** Builds the tabs once the three loads have answered. */
    private void loaded() {
        // Retrofit runs these callbacks on the main thread, so the counter needs no lock. With
        // three requests it goes from 3 to 2 to 1 to 0, and only the call that reaches 0 carries
        // on. Nothing is built once the activity is finishing.
        if (--pending > 0 || isFinishing())
            return;
        // If no forecast was ever loaded, both lists become empty, so later readers find lists
        // rather than null.
        if (GlobalConstant.VALUE_ASSOCICATION_FORECASTS == null) {
            GlobalConstant.VALUE_ASSOCICATION_FORECASTS = new ArrayList<String>();
            GlobalConstant.VALUE_ASSOCICATION_FORECASTS_COLOR = new ArrayList<String>();
        }
        findViewById(R.id.progressbar).setVisibility(View.GONE);
        // The counts are passed as decimal strings, so 12 up comments become "12".
        final Fragment[] tabs = {HouseGeneralOpinionFragment.newInstance(String.valueOf(countUp),
                String.valueOf(countNeutral), String.valueOf(countDown), shortNewsAll.toString()),
                new HouseUpOpinionFragment(), new HouseNeutralOpinionFragment(), new HouseDownOpinionFragment()};
        ViewPager pager = findViewById(R.id.pager);
        // A limit of three keeps all four tab fragments alive, so swiping does not recreate them
        // or repeat their loads.
        pager.setOffscreenPageLimit(tabs.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instances. The adapter calls this only when the fragment
                // manager has no fragment for that position.
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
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
