/*
 * Shows buy and sell exchange rates for seven currencies. It fetches them as JSON off the main
 * thread and writes them into fourteen text views. onCreateView inflates the layout, looks up the
 * views and wires the listeners, then starts a FeedAsynTask. A swipe-to-refresh starts another
 * task. The task parses the response with Gson into a field that onPostExecute reads back on the
 * main thread, or shows a no-network dialog when nothing came back. Separately, parseXML and
 * ExchangeAdapter turn parsed XML feed items into WebView rows whose HTML is restyled before
 * loading.
 */
package com.lanvenix.android.siamgold;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvenix.android.siamgold.beans.CurrencyBean;
import com.lanvenix.android.siamgold.beans.ExchangeRateBean;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.util.Utils;
import com.lanvenix.siamgold.cmlistview.beans.CMListViewBean;
import com.ralvitor.siamgold.dom.xml.XMLdomFeedParser;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CurrencyFragment extends Fragment {

	private View rootView;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Buy and sell text views for each currency: bindWidget fills them, and only onPostExecute
	 * writes their text.
	 */
	private TextView usd_sell, usd_buy, eur_sell, eur_buy, gbp_sell, gbp_buy, jpy_sell, jpy_buy, sgd_sell, sgd_buy, hkd_sell, hkd_buy, chf_sell, chf_buy;

	private View mCompact_layout;

	private ExchangeAdapter exchangeAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView must be set before bindWidget, because every lookup goes through it.
		// bindWidget must run before setEvents, which attaches listeners to the views it finds.
		rootView = inflater.inflate(R.layout.fragment_currency, container, false);

		bindWidget();
		setEvents();
		/*
		 * parse Bank rate */
		new FeedAsynTask().execute(ServerUrl.of("https://rates.example:85/exchange_rate"));
		return rootView;
	}

	/**
	 * Copies each parsed ExchangeRateBean's description and publish date into a CMListViewBean. A
	 * null list fails the loop guard at once and yields an empty list. Any exception is swallowed,
	 * leaving the adapter as it was.
	 */
	public void parseXML() {
		try {
			List<ExchangeRateBean> mList = XMLdomFeedParser.parseXmlToBean();
			List<CMListViewBean> mDataList = new ArrayList<CMListViewBean>();

			for (int i = 0; mList != null && (i < mList.size()); i++) {
				CMListViewBean bean = new CMListViewBean();
				bean.setTitleTxt(mList.get(i).getDescription());
				bean.setTxtPubdate(mList.get(i).getPubDate()); //Set Update from XML Pubdate
				mDataList.add(bean);
			}

			// Only the first successful call creates the adapter, so later calls build a list but
			// keep the first adapter and its data.
			if (exchangeAdapter == null) {
				exchangeAdapter = new ExchangeAdapter(getActivity(), mDataList);
			}
		} catch (Exception ex) {

		}

	}

	private void setEvents() {
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reload the rates; the task stops the refresh indicator when it's finished.
				new FeedAsynTask().execute(ServerUrl.of("https://rates.example:85/exchange_rate"));
			}
		});

		mCompact_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is started with the application context obtained from FacebookSdk
				// rather than with the fragment's own activity.
				Intent intent = new Intent(FacebookSdk.getApplicationContext(), CurrencyActivity.class);
				startActivity(intent);
			}
		});

	}

	private void bindWidget() {
		mSwipeRefreshLayout = rootView.findViewById(R.id.refreshLayout);

		usd_buy = rootView.findViewById(R.id.usd_tv_buy);
		usd_sell = rootView.findViewById(R.id.usd_tv_sell);
		eur_buy = rootView.findViewById(R.id.eur_tv_buy);
		eur_sell = rootView.findViewById(R.id.eur_tv_sell);
		gbp_buy = rootView.findViewById(R.id.gbp_tv_buy);
		gbp_sell = rootView.findViewById(R.id.gbp_tv_sell);
		jpy_buy = rootView.findViewById(R.id.jpy_tv_buy);
		jpy_sell = rootView.findViewById(R.id.jpy_tv_sell);
		sgd_buy = rootView.findViewById(R.id.sgd_tv_buy);
		sgd_sell = rootView.findViewById(R.id.sgd_tv_sell);
		hkd_buy = rootView.findViewById(R.id.hkd_tv_buy);
		hkd_sell = rootView.findViewById(R.id.hkd_tv_sell);
		chf_buy = rootView.findViewById(R.id.chf_tv_buy);
		chf_sell = rootView.findViewById(R.id.chf_tv_sell);
		mCompact_layout = rootView.findViewById(R.id.compact_layout);


		ImageView moreButton = rootView.findViewById(R.id.moreButton);
		// The panel's views live in the host activity's layout.
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each tap builds a fresh CustomMoreApp. setMoreApp must run before showMoreApp,
				// because it sets the activity and the badge fields that showMoreApp reads.
				CustomMoreApp moreApp = new CustomMoreApp();
				moreApp.setMoreApp(getActivity());
				moreApp.showMoreApp();
			}
		});

	}

	/**
	 * Parses the text as a float and prints two decimals in the default locale, so "35.1234" gives
	 * "35.12" and "0.5" gives "0.50". Null or non-numeric text throws, which onPostExecute's catch
	 * absorbs.
	 */
	public String getFormatedPrice(String priceTxt) {
		return String.format("%.2f", Float.valueOf(priceTxt));
	}

	/**
	 * Fetches the rate feed for the URL in params[0]. It parses the feed in the background and
	 * fills the rate views on the main thread.
	 */
	public class FeedAsynTask extends AsyncTask<String, Void, String> {

		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
		 * write visible to the main-thread callback.
		 */
		private CurrencyBean currencyBean;

		@Override
		protected String doInBackground(String... params) {
			OkHttpClient client = new OkHttpClient();
			Request request = new Request.Builder()
					.url(params[0])
					.build();
			try {
				// Any failure here, whether network, a null body or a Gson parse error, reaches
				// the catch before the return and yields null.
				String responseData = client.newCall(request).execute().body().string();
				Gson gson = new Gson();
				currencyBean = gson.fromJson(responseData, CurrencyBean.class);

				return responseData;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// The spinner is cleared first so it stops on both success and failure.
			mSwipeRefreshLayout.setRefreshing(false);

			if (result != null) {
				try {
					// Views are filled in order, so if one value fails to parse, the views before
					// it show new rates and the rest keep their old text.
					CurrencyBean.RateBean data = currencyBean.getRate();

					usd_buy.setText(getFormatedPrice(data.getUSD_BUY()));
					usd_sell.setText(getFormatedPrice(data.getUSD_SELL()));
					eur_buy.setText(getFormatedPrice(data.getEUR_BUY()));
					eur_sell.setText(getFormatedPrice(data.getEUR_SELL()));
					gbp_buy.setText(getFormatedPrice(data.getGBP_BUY()));
					gbp_sell.setText(getFormatedPrice(data.getGBP_SELL()));
					jpy_buy.setText(getFormatedPrice(data.getJPY_BUY()));
					jpy_sell.setText(getFormatedPrice(data.getJPY_SELL()));
					sgd_buy.setText(getFormatedPrice(data.getSGD_BUY()));
					sgd_sell.setText(getFormatedPrice(data.getSGD_SELL()));
					hkd_buy.setText(getFormatedPrice(data.getHKD_BUY()));
					hkd_sell.setText(getFormatedPrice(data.getHKD_SELL()));
					chf_buy.setText(getFormatedPrice(data.getCHF_BUY()));
					chf_sell.setText(getFormatedPrice(data.getCHF_SELL()));

					mSwipeRefreshLayout.setRefreshing(false);
				} catch (Exception ex) {

				}
			} else {
				// getActivity is null once the fragment is detached, and then the dialog is
				// skipped.
				if (getActivity() != null) {
					Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), getActivity(), false);
				}
			}

		}
	}

	/**
	 * Lists CMListViewBean items, each rendered as HTML in a WebView. getItem returns the position
	 * itself, not the bean.
	 */
	public class ExchangeAdapter extends BaseAdapter {

		private final LayoutInflater mInflater;
		private final List<CMListViewBean> mDataList;

		public ExchangeAdapter(Context applicationContext, List<CMListViewBean> mList) {
			mInflater = LayoutInflater.from(applicationContext);
			this.mDataList = mList;
		}

		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.exchange_listitem, null);
				holder = new ViewHolder();
				holder.webView = convertView.findViewById(R.id.exchangeWebview);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The first cell of the table is wrapped in red bold, and the second replacement
			// closes those tags at the end of the row before the next one. The width styles are
			// stripped only afterwards, because both earlier patterns include them and would no
			// longer match.
			String html = mDataList.get(position).getTitleTxt().replaceAll("<table style='width:300px;'><tr><td style='width:70%;'>", "<table style='width:300px;'><tr><td style='width:70%;'><font color='red'><strong>");
			html = html.replaceAll("</td><td style='width:30%;'></td></tr><tr><td style='width:70%;'>", "</strong></font></td><td style='width:30%;'></td></tr><tr><td style='width:70%;'>");
			html = html.replaceAll("style='width:300px;'", "");
			html = html.replaceAll("style='width:70%;'", "");
			html = html.replaceAll("style='width:30%;'", "");

			// The HTML is sent as base64, so characters such as '%' or '#' in the markup are not
			// read as URL escapes or fragments.
			holder.webView.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");

			return convertView;
		}

		/**
		 * Stored in the row's tag, so a recycled row reuses its WebView without another lookup.
		 */
		public class ViewHolder {
			WebView webView;

		}

	}
}
