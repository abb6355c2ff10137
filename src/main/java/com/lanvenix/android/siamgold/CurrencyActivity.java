/*
 * Shows foreign exchange buy and sell rates for seven currencies, plus a list of exchange news
 * items. onCreate binds the views and the refresh listener, fills the news list once from
 * XMLdomFeedParser, then starts FeedAsynTask. That task downloads JSON off the main thread and
 * parses it with Gson into a CurrencyBean. Its onPostExecute then writes each rate, formatted to
 * two decimals, into its TextView. Pull-to-refresh starts a new task for the rates only, while the
 * news list is built once per activity.
 */
package com.lanvenix.android.siamgold;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvenix.android.siamgold.beans.CurrencyBean;
import com.lanvenix.android.siamgold.beans.ExchangeRateBean;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.util.Utils;
import com.lanvenix.siamgold.cmlistview.beans.CMListViewBean;
import com.ralvitor.siamgold.dom.xml.XMLdomFeedParser;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CurrencyActivity extends AppCompatActivity {

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private TextView usd_buy, usd_sell, eur_buy, eur_sell, gbp_buy, gbp_sell, jpy_buy, jpy_sell, sgd_buy, sgd_sell, hkd_buy, hkd_sell, chf_buy, chf_sell;

    private ListView exchangeListView;
    private ExchangeAdapter exchangeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currency);

        // Views must be bound before setEvents and the loads, which use mSwipeRefreshLayout, the
        // list and the rate TextViews.
        bindWidgets();
        setEvents();

        parseXML();

        new FeedAsynTask().execute(ServerUrl.of("https://api.example:85/exchange_rate"));

    }

    private void bindWidgets() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView text_header = findViewById(R.id.text_header);
        // The header text is set only when the layout has a toolbar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            text_header.setText(getString(R.string.title_activity_currency));
        }

        mSwipeRefreshLayout = findViewById(R.id.refreshLayout);

        usd_buy = findViewById(R.id.usd_tv_buy);
        usd_sell = findViewById(R.id.usd_tv_sell);
        eur_buy = findViewById(R.id.eur_tv_buy);
        eur_sell = findViewById(R.id.eur_tv_sell);
        gbp_buy = findViewById(R.id.gbp_tv_buy);
        gbp_sell = findViewById(R.id.gbp_tv_sell);
        jpy_buy = findViewById(R.id.jpy_tv_buy);
        jpy_sell = findViewById(R.id.jpy_tv_sell);
        sgd_buy = findViewById(R.id.sgd_tv_buy);
        sgd_sell = findViewById(R.id.sgd_tv_sell);
        hkd_buy = findViewById(R.id.hkd_tv_buy);
        hkd_sell = findViewById(R.id.hkd_tv_sell);
        chf_buy = findViewById(R.id.chf_tv_buy);
        chf_sell = findViewById(R.id.chf_tv_sell);
        exchangeListView = findViewById(R.id.exchangeListView);
    }

    private void setEvents() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new FeedAsynTask().execute(ServerUrl.of("https://api.example:85/exchange_rate"));
            }
        });
    }

    /**
     * Copies each parsed item's description and publication date into a row model; a null result
     * from the parser yields an empty list. Any exception is swallowed, leaving the list as it
     * was.
     */
    public void parseXML() {
        try {

            List<ExchangeRateBean> datalist = XMLdomFeedParser.parseXmlToBean();
            List<CMListViewBean> mDataList = new ArrayList<CMListViewBean>();

            for (int i = 0; datalist != null && i < datalist.size(); i++) {
                CMListViewBean model = new CMListViewBean();
                model.setTitleTxt(datalist.get(i).getDescription());
                model.setTxtPubdate(datalist.get(i).getPubDate());
                mDataList.add(model);
            }
            // The adapter is created only the first time, so a later call would not replace rows
            // already shown.
            if (exchangeAdapter == null) {
                exchangeAdapter = new ExchangeAdapter(this, mDataList);
                exchangeListView.setAdapter(exchangeAdapter);
            }


        } catch (Exception e) {
        }
    }

    /**
     * Parses the text as a float and prints two decimals in the default locale, for example
     * 35.1234 becomes 35.12; null or non-numeric text throws, which the caller in onPostExecute
     * catches.
     */
    public String getFormatedPrice(String price) {

        return String.format("%.2f", Float.valueOf(price));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; other items use the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true shows the options menu without adding any items to it.
        return true;
    }


    public class FeedAsynTask extends AsyncTask<String, Void, String> {

        /**
         * Written in doInBackground and read in onPostExecute; it stays null when the download or
         * parsing fails.
         */
        private CurrencyBean currencyBean;

        @Override
        protected String doInBackground(String... params) {

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(params[0])
                    .build();

            try {
                // execute blocks until the reply arrives, which is why it runs in doInBackground;
                // any network, read or Gson error falls to the catch and the task returns null.
                Response response = client.newCall(request).execute();
                String json = response.body().string();
                Gson gson = new Gson();

                currencyBean = gson.fromJson(json, CurrencyBean.class);

                return json;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // stop the refresh indicator even when loading failed
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                // A null currencyBean or rate, or an unparsable price, throws and lands in the
                // catch. If that happens partway, the TextViews already set keep their new values
                // and the later ones keep their old text.
                CurrencyBean.RateBean rate = currencyBean.getRate();

                usd_buy.setText(getFormatedPrice(rate.getUSD_BUY()));
                usd_sell.setText(getFormatedPrice(rate.getUSD_SELL()));
                eur_buy.setText(getFormatedPrice(rate.getEUR_BUY()));
                eur_sell.setText(getFormatedPrice(rate.getEUR_SELL()));
                gbp_buy.setText(getFormatedPrice(rate.getGBP_BUY()));
                gbp_sell.setText(getFormatedPrice(rate.getGBP_SELL()));
                jpy_buy.setText(getFormatedPrice(rate.getJPY_BUY()));
                jpy_sell.setText(getFormatedPrice(rate.getJPY_SELL()));
                sgd_buy.setText(getFormatedPrice(rate.getSGD_BUY()));
                sgd_sell.setText(getFormatedPrice(rate.getSGD_SELL()));
                hkd_buy.setText(getFormatedPrice(rate.getHKD_BUY()));
                hkd_sell.setText(getFormatedPrice(rate.getHKD_SELL()));
                chf_buy.setText(getFormatedPrice(rate.getCHF_BUY()));
                chf_sell.setText(getFormatedPrice(rate.getCHF_SELL()));
            } catch (Exception e) {
                // Skipped while the activity is finishing, so no dialog is opened over a screen
                // that is closing.
                if (!isFinishing())
                    Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), CurrencyActivity.this, false);
            }
        }
    }


    /**
     * Renders each news item's HTML description in a WebView row, one row per CMListViewBean.
     */
    public class ExchangeAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;
        private final List<CMListViewBean> mDataList;

        public ExchangeAdapter(Context context, List<CMListViewBean> mDataList) {
            mInflater = LayoutInflater.from(context);
            this.mDataList = mDataList;
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself rather than the row model.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder holder = null;
            // Inflated only when no recycled row is passed in; a recycled row brings its
            // ViewHolder through the tag, so findViewById runs once per row view.
            if (view == null) {
                // INFLATE LAYOUT
                view = mInflater.inflate(R.layout.exchange_listitem, null);

                // BIND WIDGETS + KEEP IN HOLDER
                holder = new ViewHolder();
                holder.webView = view.findViewById(R.id.exchangeWebview);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            String html = mDataList.get(i).getTitleTxt();
            // These two replacements match the feed's styled table markup. They wrap the first
            // cell in red bold text and close that wrapping before the next row's cell. They must
            // run before the style removals below, which would erase the attributes they match.
            // replaceAll reads each pattern as a regex, where '.' matches any character.
            html = html.replaceAll("<table style='width:300px;'><tr><td style='width:70%;'>", "<table style='width:300px;'><tr><td style='width:70%;'><font color='red'><strong>");
            html = html.replaceAll("</td><td style='width:30%;'></td></tr><tr><td style='width:70%;'>", "</strong></font></td><td style='width:30%;'></td></tr><tr><td style='width:70%;'>");
            // Drops the fixed width styles from the table and from both cell kinds.
            html = html.replaceAll("style='width:300px;'", "");
            html = html.replaceAll("style='width:70%;'", "");
            html = html.replaceAll("style='width:30%;'", "");

            // Sent as base64, so a '%' or '#' in the feed text is not read as URL syntax; the
            // charset travels in the MIME type.
            holder.webView.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");

            return view;
        }

        public class ViewHolder {
            WebView webView;
        }
    }


}
