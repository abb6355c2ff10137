package com.lanvenix.android.siamgold;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.ListFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanvenix.android.siamgold.beans.DailyGoldDataBean;
import com.lanvenix.android.siamgold.beans.ExtraBean;
import com.lanvenix.android.siamgold.beans.GoldSpotBean;
import com.lanvenix.android.siamgold.beans.HistoryBean;
import com.lanvenix.android.siamgold.cons.SiamGoldCons;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.util.Utils;
import com.lanvenix.siamgold.cmlistview.views.SettingListAdapter;

import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The launcher: the main pages in a ViewPager under a tab strip, and the gold data that the
 * history and spot pages show.
 */
public class SiamGoldActivity extends AppCompatActivity {

    private static final int[] TITLES = {R.string.title_main_0, R.string.title_main_1, R.string.title_main_2,
            R.string.title_main_3, R.string.title_main_4, R.string.title_main_5};

    private ViewPager mViewPager;
    private final HistoryFragment historyFragment = new HistoryFragment();
    private final SpotsFragment spotsFragment = new SpotsFragment();
    private GoldSpotBean goldSpotBean = new GoldSpotBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_siamgold);
        final Fragment[] pages = {historyFragment, spotsFragment, new ChartBarFragment(), new SettingsFragment(),
                new CurrencyFragment(), new ShopingFragment()};
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(mViewPager);
        goldSpotBean.loadFromPreference(this);
        findViewById(R.id.boardButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SiamGoldActivity.this, HouseForecaseMainActivity.class));
            }
        });
        // Runs once the pager is attached, so the pages' views exist when the data arrives.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        });
    }

    public void setCurrentIndexViewPager(int index) {
        mViewPager.setCurrentItem(index);
    }

    /**
     * Fetches gold_data with the number of history rows chosen by the pref "historyrows".
     */
    public void refreshData() {
        String rows = GlobalConstant.getPrefData("historyrows", this);
        String url = SiamGoldCons.GOLD_DATA_URL_200;
        if ("150".equals(rows))
            url = SiamGoldCons.GOLD_DATA_URL_150;
        else if ("100".equals(rows))
            url = SiamGoldCons.GOLD_DATA_URL_100;
        else if ("50".equals(rows))
            url = SiamGoldCons.GOLD_DATA_URL_50;
        new GoldDataTask().execute(ServerUrl.of(url));
    }

    private class GoldDataTask extends AsyncTask<String, Void, Boolean> {
        private final DailyGoldDataBean daily = new DailyGoldDataBean();
        private final ExtraBean extra = new ExtraBean();
        private final ArrayList<HistoryBean> historyList = new ArrayList<HistoryBean>();
        private final GoldSpotBean spot = new GoldSpotBean();

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Request request = new Request.Builder().url(params[0]).build();
                JSONObject data = new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
                JSONObject d = data.getJSONObject("DailyGold");
                daily.setDate(d.optString("date"));
                daily.setGbb_price(d.optString("GBB"));
                daily.setGbs_price(d.optString("GBS"));
                daily.setGob_price(d.optString("GOB"));
                daily.setGos_price(d.optString("GOS"));
                daily.setChanged_gbb(d.optString("CHANGED_GBB"));
                daily.setChanged_gbs(d.optString("CHANGED_GBS"));
                daily.setChanged_gob(d.optString("CHANGED_GOB"));
                daily.setChanged_gos(d.optString("CHANGED_GOS"));
                daily.setUpdate_time(d.optString("update_time"));
                daily.setLast_update(d.optString("last_update"));
                daily.setHistory(d.optString("history"));
                for (String line : daily.getHistory().split("\n")) {
                    HistoryBean bean = new HistoryBean();
                    bean.parseAndSet(line);
                    historyList.add(bean);
                }

                JSONObject e = data.getJSONObject("Extra");
                extra.setBspot(e.optString(ExtraBean.BSPOT));
                extra.setCspot(e.optString(ExtraBean.CSPOT));
                extra.setExchange(e.optString(ExtraBean.EXCHANGE));
                extra.setExbuy(e.optString(ExtraBean.EXBUY));
                extra.setExsell(e.optString(ExtraBean.EXSELL));
                extra.setGffb96(e.optString(ExtraBean.GFFB96));
                extra.setGffs96(e.optString(ExtraBean.GFFS96));
                extra.setGffdiff96(e.optString(ExtraBean.GFFDIFF96));
                extra.setGffb99(e.optString(ExtraBean.GFFB99));
                extra.setGffs99(e.optString(ExtraBean.GFFS99));
                extra.setGffdiff99(e.optString(ExtraBean.GFFDIFF99));
                extra.setGobff(e.optString(ExtraBean.GOBFF));
                extra.setGosff(e.optString(ExtraBean.GOSFF));
                extra.setGodiffff(e.optString(ExtraBean.GODIFFFF));
                extra.statPrice15DaysDataSource = e.optString(ExtraBean.STATGOLD15);
                extra.statPrice30DaysDataSource = e.optString(ExtraBean.STATGOLD30);
                extra.statPrice60DaysDataSource = e.optString(ExtraBean.STATGOLD60);
                extra.statPrice90DaysDataSource = e.optString(ExtraBean.STATGOLD90);
                extra.statPrice120DaysDataSource = e.optString(ExtraBean.STATGOLD120);
                extra.statPrice150DaysDataSource = e.optString(ExtraBean.STATGOLD150);
                extra.statPrice180DaysDataSource = e.optString(ExtraBean.STATGOLD180);
                extra.statPrice360DaysDataSource = e.optString(ExtraBean.STATGOLD360);

                JSONObject s = data.getJSONObject("GoldSpot");
                spot.setStatus(s.optString(GoldSpotBean.STATUS));
                spot.setSub_status(s.optString(GoldSpotBean.SUB_STATUS));
                spot.setClosing(s.optString("closing"));
                spot.setLastUpdate(s.optString(GoldSpotBean.LASTUPDATE));
                spot.setBidask(s.optString(GoldSpotBean.BIDASK));
                spot.setLowhi(s.optString(GoldSpotBean.LOWHI));
                spot.setChange(s.optString(GoldSpotBean.CHANGE));
                spot.set30daychg(s.optString(GoldSpotBean._30DAYCHG));
                spot.set1yearchg(s.optString(GoldSpotBean._1YEARCHG));
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            if (isFinishing())
                return;
            if (ok) {
                ArrayList<String> extraList = new ArrayList<String>();
                extraList.add(extra.statPrice15DaysDataSource);
                extraList.add(extra.statPrice30DaysDataSource);
                extraList.add(extra.statPrice60DaysDataSource);
                extraList.add(extra.statPrice90DaysDataSource);
                extraList.add(extra.statPrice120DaysDataSource);
                extraList.add(extra.statPrice150DaysDataSource);
                extraList.add(extra.statPrice180DaysDataSource);
                extraList.add(extra.statPrice360DaysDataSource);
                String adj = historyList.get(0).getAdj();
                historyFragment.updateHeader(adj.startsWith("-") ? adj : "+" + adj, daily.getChanged_gbb());
                historyFragment.updateData(extraList, historyList);
                spot.saveToPreference(SiamGoldActivity.this);
                goldSpotBean = spot;
            } else {
                Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), SiamGoldActivity.this, false);
            }
            historyFragment.onRefreshCompleted();
            spotsFragment.updateData(goldSpotBean);
        }
    }

    /** The settings page: the rows of SettingListAdapter. */
    public static class SettingsFragment extends ListFragment {
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            setListAdapter(new SettingListAdapter(getActivity()));
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            if (position == 7) // menu_fbAcc
                startActivity(new Intent(getActivity(), FacebookLoginActivity.class));
        }
    }
}
