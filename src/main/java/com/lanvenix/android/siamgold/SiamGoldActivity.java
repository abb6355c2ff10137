/*
 * Sets up the launcher and keeps its gold pages fed with data. onCreate starts a background XML
 * load, schedules the hourly AppService alarm, builds six pages with titles from TITLES, loads the
 * cached spot data from preferences, and then posts refreshData. refreshData picks a URL from the
 * "historyrows" pref and runs GoldDataTask, which parses the JSON off the main thread and hands
 * the results to historyFragment and spotsFragment in onPostExecute. It also saves the spot data
 * so the next launch has values before the network answers. SettingsFragment turns taps on
 * settings rows into screens or dialogs that write the alert and push prefs.
 */
package com.lanvenix.android.siamgold;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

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
import com.lanvenix.android.siamgold.util.FileManager;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.android.siamgold.util.HttpUtil;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.util.StringUtil;
import com.lanvenix.siamgold.cmlistview.views.SettingListAdapter;
import com.lanvenix.wakeful.AppService;

import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The launcher: the main pages in a ViewPager under a tab strip, and the gold data that the
 * history and spot pages show.
 */
public class SiamGoldActivity extends AppCompatActivity {

    /**
     * Indexed by the same position as the pages array in onCreate, so both must keep the same
     * order and length (six each).
     */
    private static final int[] TITLES = {R.string.title_main_0, R.string.title_main_1, R.string.title_main_2,
            R.string.title_main_3, R.string.title_main_4, R.string.title_main_5};

    private ViewPager mViewPager;
    /**
     * Kept as fields because GoldDataTask pushes data into these two pages after each download;
     * the other pages are only created in onCreate.
     */
    private final HistoryFragment historyFragment = new HistoryFragment();
    private final SpotsFragment spotsFragment = new SpotsFragment();
    /**
     * Starts as the copy saved in preferences and is replaced only by a successful fetch, so a
     * failed refresh still gives spotsFragment the last known values.
     */
    private GoldSpotBean goldSpotBean = new GoldSpotBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_siamgold);
        // Runs on the main thread before the background XML load below is started.
        GlobalConstant.setDBPathFolder(this);
        // loadXML runs on its own thread so onCreate does not wait on it; nothing here joins or
        // waits for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileManager.loadXML();
            }
        }).start();
        // Price alerts: AppService checks the prices every hour.
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR,
                PendingIntent.getService(this, 0, new Intent(this, AppService.class), 0));
        // Array order fixes the tab order: 0 history, 1 spots, 2 chart, 3 settings, 4 currency, 5
        // shopping. setCurrentIndexViewPager takes indices in this order.
        final Fragment[] pages = {historyFragment, spotsFragment, new ChartBarFragment(), new SettingsFragment(),
                new CurrencyFragment(), new ShopingFragment()};
        mViewPager = findViewById(R.id.pager);
        // getItem returns the same instances from the array every time, so the fields above stay
        // the live pages.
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
        // Loaded before any network call, so the spots page has data to show even if the first
        // fetch fails.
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

    /**
     * The index counts pages in the order of the pages array.
     */
    public void setCurrentIndexViewPager(int index) {
        mViewPager.setCurrentItem(index);
    }

    /**
     * Fetches gold_data with the number of history rows chosen by the pref "historyrows".
     */
    public void refreshData() {
        // Anything other than "150", "100" or "50", including an unset pref, keeps the 200-row
        // URL; for example "100" selects GOLD_DATA_URL_100.
        String rows = GlobalConstant.getPrefData("historyrows", this);
        String url = SiamGoldCons.GOLD_DATA_URL_200;
        if ("150".equals(rows))
            url = SiamGoldCons.GOLD_DATA_URL_150;
        else if ("100".equals(rows))
            url = SiamGoldCons.GOLD_DATA_URL_100;
        else if ("50".equals(rows))
            url = SiamGoldCons.GOLD_DATA_URL_50;
        // Each call starts a new task, so refreshes can overlap, and the one that finishes last
        // writes the pages last.
        new GoldDataTask().execute(ServerUrl.of(url));
    }

    /**
     * Takes one URL and yields true only if all three JSON sections were read. Its beans are
     * filled on the background thread and read only in onPostExecute, after doInBackground has
     * returned.
     */
    private class GoldDataTask extends AsyncTask<String, Void, Boolean> {
        private final DailyGoldDataBean daily = new DailyGoldDataBean();
        private final ExtraBean extra = new ExtraBean();
        private final ArrayList<HistoryBean> historyList = new ArrayList<HistoryBean>();
        private final GoldSpotBean spot = new GoldSpotBean();

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Request request = new Request.Builder().url(params[0]).build();
                // A blocking call that is acceptable here because doInBackground runs off the main
                // thread; the whole body is read into one string.
                JSONObject data = new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
                // getJSONObject throws when a section is missing, which fails the whole task,
                // while optString returns "" for a missing field, so single absent fields do not.
                JSONObject dailyJson = data.getJSONObject("DailyGold");
                daily.setDate(dailyJson.optString("date"));
                daily.setGbb_price(dailyJson.optString("GBB"));
                daily.setGbs_price(dailyJson.optString("GBS"));
                daily.setGob_price(dailyJson.optString("GOB"));
                daily.setGos_price(dailyJson.optString("GOS"));
                daily.setChanged_gbb(dailyJson.optString("CHANGED_GBB"));
                daily.setChanged_gbs(dailyJson.optString("CHANGED_GBS"));
                daily.setChanged_gob(dailyJson.optString("CHANGED_GOB"));
                daily.setChanged_gos(dailyJson.optString("CHANGED_GOS"));
                daily.setUpdate_time(dailyJson.optString("update_time"));
                daily.setLast_update(dailyJson.optString("last_update"));
                daily.setHistory(dailyJson.optString("history"));
                // Each newline-separated line becomes one HistoryBean, in server order; for
                // example "a\nb" gives two beans, and an empty history string gives a single bean
                // parsed from "".
                for (String line : daily.getHistory().split("\n")) {
                    HistoryBean bean = new HistoryBean();
                    bean.parseAndSet(line);
                    historyList.add(bean);
                }

                JSONObject extraJson = data.getJSONObject("Extra");
                extra.setBspot(extraJson.optString(ExtraBean.BSPOT));
                extra.setCspot(extraJson.optString(ExtraBean.CSPOT));
                extra.setExchange(extraJson.optString(ExtraBean.EXCHANGE));
                extra.setExbuy(extraJson.optString(ExtraBean.EXBUY));
                extra.setExsell(extraJson.optString(ExtraBean.EXSELL));
                extra.setGffb96(extraJson.optString(ExtraBean.GFFB96));
                extra.setGffs96(extraJson.optString(ExtraBean.GFFS96));
                extra.setGffdiff96(extraJson.optString(ExtraBean.GFFDIFF96));
                extra.setGffb99(extraJson.optString(ExtraBean.GFFB99));
                extra.setGffs99(extraJson.optString(ExtraBean.GFFS99));
                extra.setGffdiff99(extraJson.optString(ExtraBean.GFFDIFF99));
                extra.setGobff(extraJson.optString(ExtraBean.GOBFF));
                extra.setGosff(extraJson.optString(ExtraBean.GOSFF));
                extra.setGodiffff(extraJson.optString(ExtraBean.GODIFFFF));
                // The eight stat strings, covering 15 to 360 days, are stored on public fields
                // rather than through setters.
                extra.statPrice15DaysDataSource = extraJson.optString(ExtraBean.STATGOLD15);
                extra.statPrice30DaysDataSource = extraJson.optString(ExtraBean.STATGOLD30);
                extra.statPrice60DaysDataSource = extraJson.optString(ExtraBean.STATGOLD60);
                extra.statPrice90DaysDataSource = extraJson.optString(ExtraBean.STATGOLD90);
                extra.statPrice120DaysDataSource = extraJson.optString(ExtraBean.STATGOLD120);
                extra.statPrice150DaysDataSource = extraJson.optString(ExtraBean.STATGOLD150);
                extra.statPrice180DaysDataSource = extraJson.optString(ExtraBean.STATGOLD180);
                extra.statPrice360DaysDataSource = extraJson.optString(ExtraBean.STATGOLD360);

                JSONObject spotJson = data.getJSONObject("GoldSpot");
                spot.setStatus(spotJson.optString(GoldSpotBean.STATUS));
                spot.setSub_status(spotJson.optString(GoldSpotBean.SUB_STATUS));
                spot.setClosing(spotJson.optString("closing"));
                spot.setLastUpdate(spotJson.optString(GoldSpotBean.LASTUPDATE));
                spot.setBidask(spotJson.optString(GoldSpotBean.BIDASK));
                spot.setLowhi(spotJson.optString(GoldSpotBean.LOWHI));
                spot.setChange(spotJson.optString(GoldSpotBean.CHANGE));
                spot.set30daychg(spotJson.optString(GoldSpotBean._30DAYCHG));
                spot.set1yearchg(spotJson.optString(GoldSpotBean._1YEARCHG));
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // Skips all page updates once the activity is closing.
            if (isFinishing())
                return;
            if (ok) {
                // The list runs from the 15-day to the 360-day series, and historyFragment
                // receives them in that order.
                ArrayList<String> extraList = new ArrayList<String>();
                extraList.add(extra.statPrice15DaysDataSource);
                extraList.add(extra.statPrice30DaysDataSource);
                extraList.add(extra.statPrice60DaysDataSource);
                extraList.add(extra.statPrice90DaysDataSource);
                extraList.add(extra.statPrice120DaysDataSource);
                extraList.add(extra.statPrice150DaysDataSource);
                extraList.add(extra.statPrice180DaysDataSource);
                extraList.add(extra.statPrice360DaysDataSource);
                // The sign of the first history row's adj is made explicit: "-0.5" stays as it is
                // and "0.5" becomes "+0.5".
                String adj = historyList.get(0).getAdj();
                historyFragment.updateHeader(adj.startsWith("-") ? adj : "+" + adj, daily.getChanged_gbb());
                historyFragment.updateData(extraList, historyList);
                // Saved so the next launch's loadFromPreference starts from this fetch.
                spot.saveToPreference(SiamGoldActivity.this);
                goldSpotBean = spot;
            }
            // Called on both success and failure, so the history page always learns that the
            // refresh has ended.
            historyFragment.onRefreshCompleted();
            // On failure this passes the cached or previously fetched spot data again.
            spotsFragment.updateData(goldSpotBean);
        }
    }

    /** The settings page: the rows of SettingListAdapter. */
    public static class SettingsFragment extends ListFragment {
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The adapter is set here, where getActivity() already returns the host.
            setListAdapter(new SettingListAdapter(getActivity()));
        }

        /** Rows in SettingListAdapter's order; profile has no screen of its own here. */
        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // Positions must follow SettingListAdapter's row order; position 3 and any position
            // past 7 fall to default and do nothing.
            switch (position) {
                case 0: // upgrade
                case 4: // setup purchase
                    startActivity(new Intent(getActivity(), SubscribeActivity.class));
                    break;
                case 1: // setup
                    showAlertSetting();
                    break;
                case 2: // feedback
                    showFeedback();
                    break;
                case 5: // about us
                    startActivity(new Intent(getActivity(), InfoActivity.class));
                    break;
                case 6: // Facebook page
                    // The page address comes from the fanpage_site string resource and opens in
                    // whichever app handles a view of that URI.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fanpage_site))));
                    break;
                case 7: // Facebook account
                    startActivity(new Intent(getActivity(), FacebookLoginActivity.class));
                    break;
                default:
                    break;
            }
        }

        /** The price-alert limits that AppService reads, and the push switch. */
        private void showAlertSetting() {
            final Context context = getActivity();
            final View form = LayoutInflater.from(context).inflate(R.layout.alert_setting, null);
            final SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(context);
            final CheckBox push = form.findViewById(R.id.alertPush);
            final EditText above = form.findViewById(R.id.alertAbove);
            final EditText below = form.findViewById(R.id.alertBelow);
            final EditText diff = form.findViewById(R.id.alertDiff);
            // The push switch lives in the default SharedPreferences under the pushPref key and
            // shows as checked when it was never saved.
            push.setChecked(defaults.getBoolean(getString(R.string.pushPref), true));
            above.setText(GlobalConstant.getPrefData(GlobalConstant.ALERT_PRICE_ABOVE, context));
            below.setText(GlobalConstant.getPrefData(GlobalConstant.ALERT_PRICE_BELOW, context));
            diff.setText(GlobalConstant.getPrefData(GlobalConstant.ALERT_PRICE_DIFF, context));
            // Cancel only dismisses the dialog, so nothing is written unless Save is pressed.
            new AlertDialog.Builder(context)
                    .setTitle(R.string.menu_setup)
                    .setView(form)
                    .setPositiveButton(R.string.gold_save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // apply() writes in the background. The three limits below are saved
                            // trimmed but unchecked, so an empty field saves an empty string.
                            defaults.edit().putBoolean(getString(R.string.pushPref), push.isChecked()).apply();
                            GlobalConstant.setPreData(GlobalConstant.ALERT_PRICE_ABOVE, above.getText().toString().trim(), context);
                            GlobalConstant.setPreData(GlobalConstant.ALERT_PRICE_BELOW, below.getText().toString().trim(), context);
                            GlobalConstant.setPreData(GlobalConstant.ALERT_PRICE_DIFF, diff.getText().toString().trim(), context);
                        }
                    })
                    .setNegativeButton(R.string.gold_cancel, null)
                    .show();
        }

        /** Sends the typed feedback through HttpUtil.postFeedback. */
        private void showFeedback() {
            final Context context = getActivity();
            final EditText message = new EditText(context);
            message.setHint(R.string.gold_feedback_hint);
            new AlertDialog.Builder(context)
                    .setTitle(R.string.menu_feedback)
                    .setView(message)
                    .setPositiveButton(R.string.gold_feedback_send, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Blank or whitespace-only text closes the dialog without sending
                            // anything or showing a toast.
                            if (message.getText().toString().trim().equals(""))
                                return;
                            // Stays "" if the package lookup fails, and is then sent as an empty
                            // version.
                            String versionName = "";
                            try {
                                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                            } catch (PackageManager.NameNotFoundException e) {
                            }
                            // The device line joins maker, model and release; maker X, model Y on
                            // release 10 gives "X Y, Android 10".
                            HttpUtil.postFeedback(message.getText().toString(), StringUtil.getDeviceID(context),
                                    GlobalConstant.getPrefData(GlobalConstant.KEY_PERMISSION_EMAIL, context),
                                    Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE, versionName);
                            // Shown after every non-blank send, once postFeedback returns.
                            Toast.makeText(context, R.string.gold_feedback_thanks, Toast.LENGTH_LONG).show();
                        }
                    })
                    .setNegativeButton(R.string.gold_cancel, null)
                    .show();
        }
    }
}
