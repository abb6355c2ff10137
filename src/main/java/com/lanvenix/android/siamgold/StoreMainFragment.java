/*
 * Shows a searchable, paged list of shops fetched from a server, with a header giving the total
 * shop count and a footer shown while the next page loads. Creating the view, typing in the filter
 * field and pull-to-refresh all cancel any running request and restart from page 1, and scrolling
 * to the end requests the next page. Results collect in the shared list DataFactory.AllShopsList,
 * which the adapter and the item click handler read directly. Three flags work together: isLoading
 * blocks overlapping page loads, isCanLoad stops paging after a short page, and isLoadMore tells
 * the response handler whether to keep the current adapter.
 */
package com.lanvenix.android.siamgold;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.beans.NearShopBean;
import com.lanvenix.android.siamgold.retrofit.FeedAction;
import com.lanvenix.android.siamgold.util.CircleTransform;
import com.lanvenix.android.siamgold.util.DataFactory;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.util.Utils;
import com.daimajia.slider.library.SliderLayout;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StoreMainFragment extends Fragment implements View.OnClickListener {

	private Tracker mTracker;

	private EditText mFilterKeyWordEditText;

	private RelativeLayout mProgressView;
	private ImageView mClearButton;
	private TextView mTotalStore;

	private View footerView;

	private static Gson gson = new Gson();
	/**
	 * A single adapter instance is reattached on each fresh load. It reads
	 * DataFactory.AllShopsList, not mDataArray.
	 */
	private final ListViewAdapter mAdapterListView = new ListViewAdapter();

	private SliderLayout mSlidingBanner;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView mListView;
	private ArrayList<NearShopBean.DataEntity> mDataArray = new ArrayList<NearShopBean.DataEntity>();

	/**
	 * The next page to request, counting from 1. It advances only when a page returns rows.
	 */
	private int pageNum = 1;
	public final int sizeNum = 10;

	/**
	 * Holds the latest request so a new search, a refresh or onDestroy can cancel it.
	 */
	private Call<NearShopBean> callGetAllShops;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View rootView = inflater.inflate(R.layout.fragment_store_main, container, false);

		mTracker = ((Application) getActivity().getApplication()).getDefaultTracker();

		mListView = rootView.findViewById(R.id.listView);

		View headView = getActivity().getLayoutInflater().inflate(R.layout.item_head_store, null);
		mTotalStore = headView.findViewById(R.id.textViewTotalStore);
		// The header row cannot be selected and shifts list positions by one, which the item click
		// handler corrects for.
		mListView.addHeaderView(headView, null, false);

		try {
			getArguments().getBoolean("mIsBannerNeeded", false);
		} catch (Exception e) {
		}

		mFilterKeyWordEditText = rootView.findViewById(R.id.filterKeyWordEditText);

		mClearButton = rootView.findViewById(R.id.clearButton);
		mClearButton.setVisibility(View.GONE);
		mClearButton.setOnClickListener(this);

		mSwipeRefreshLayout = rootView.findViewById(R.id.refreshLayout);
		mProgressView = rootView.findViewById(R.id.progressView);
		mProgressView.setVisibility(View.GONE);

		// Inflated against the list for its layout params but not attached, then added as a footer
		// and hidden until a next-page load starts.
		footerView = getActivity().getLayoutInflater().inflate(R.layout.footer, mListView, false);
		mListView.addFooterView(footerView);
		footerView.setVisibility(View.GONE);

		setEventWidgetsListener();

		// The first load goes through the same 200 ms delayed runnable that typing uses.
		mProgressView.setVisibility(View.VISIBLE);
		mHandler.removeCallbacks(runnableView);
		mHandler.postDelayed(runnableView, 200);

		return rootView;

	}

	@Override
	public void onResume() {
		super.onResume();

		hideKeyboard();

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Drops a queued search and cancels the pending request once the fragment is destroyed.
		mHandler.removeCallbacks(runnableView);
		if (callGetAllShops != null)
			callGetAllShops.cancel();

	}

	private void hideKeyboard() {
		// Focus is requested at once. Hiding the keyboard is posted 100 ms later and skipped if
		// the fragment has lost its activity by then.
		mFilterKeyWordEditText.requestFocus();
		mFilterKeyWordEditText.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (getActivity() == null)
					return;
				InputMethodManager keyboard = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.hideSoftInputFromWindow(mFilterKeyWordEditText.getApplicationWindowToken(), 0);
			}
		}, 100);
	}

	private void setEventWidgetsListener() {

		mFilterKeyWordEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void afterTextChanged(Editable s) {
				// The clear button appears only when the trimmed text is non-empty, so a field
				// holding only spaces keeps it hidden.
				if (s.toString().trim().length() != 0)
					mClearButton.setVisibility(View.VISIBLE);
				else
					mClearButton.setVisibility(View.GONE);

				// Debounce the search while typing
				mHandler.removeCallbacks(runnableView);
				// Each keystroke restarts the 200 ms wait, so four quick keystrokes send one
				// search for the final keyword.
				mHandler.postDelayed(runnableView, 200);

			}
		});

		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// The old request is cancelled first so its response cannot land after the reload
				// starts.
				if (callGetAllShops != null)
					callGetAllShops.cancel();

				reloadAllShopsList();

			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The not-found row of an empty list and the loading row start nothing.
				if (position > DataFactory.AllShopsList.size())
					return;
				Intent intent = new Intent(getActivity(), StoreProductActivity.class);
				// Position is offset by the header view
				intent.putExtra("SELLER_ID", DataFactory.AllShopsList.get(position - 1).getSeller_id());
				startActivity(intent);

			}
		});

	}

	/**
	 * Installed again after each handled response, so scrolling cannot trigger paging before the
	 * first result arrives.
	 */
	public void setScrollEvents() {
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {
				hideKeyboard();
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// totalItemCount includes the header and footer. With 1 header, 10 shops and a
				// footer (12 rows), a first visible item of 4 plus 8 visible rows equals 12 and
				// triggers a load. The pageNum > 1 check means page 1 has already delivered rows.
				if (firstVisibleItem + visibleItemCount == totalItemCount && !isLoading && isCanLoad) {
					if (pageNum > 1) {
						footerView.setVisibility(View.VISIBLE);
						feedAllShopsList();
					}
				}

			}
		});

	}

	/**
	 * isLoading is set while a request runs, isCanLoad allows further pages, and isLoadMore marks
	 * a next-page request.
	 */
	private boolean isLoading, isLoadMore, isCanLoad;

	/**
	 * Starts over from page 1 with isLoadMore false, so the response reattaches the adapter. When
	 * offline, it stops both progress indicators and shows an alert.
	 */
	private void reloadAllShopsList() {

		if (Utils.isOnline(getActivity())) {
			isLoading = true;
			isLoadMore = false;
			pageNum = 1;
			feedAllShops();
		} else {
			mProgressView.setVisibility(View.GONE);
			mSwipeRefreshLayout.setRefreshing(false);
			Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), getActivity(), false);
		}

	}

	private void feedAllShopsList() {
		// Makes the scroll listener ignore repeated end-of-list events while a page is in flight.
		if (isLoading)
			return; // Still loading

		if (Utils.isOnline(getActivity())) {
			isLoading = true;
			isCanLoad = true;
			isLoadMore = true;
			feedAllShops();
		} else {
			// When offline, only the footer is hidden. pageNum and isCanLoad stay as they were, so
			// a later scroll tries the same page again.
			footerView.setVisibility(View.GONE);
			Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), getActivity(), false);
		}

	}

	public final Handler mHandler = new Handler();

	private final Runnable runnableView = new Runnable() {

		@Override
		public void run() {
			// Drops a request for the previous keyword still in flight.
			if (callGetAllShops != null)
				callGetAllShops.cancel();
			reloadAllShopsList();
		}

	};

	@Override
	public void onPause() {

		super.onPause();

	}

	public void feedAllShops() {

		// A new Retrofit client is built for every request.
		Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerUrl.of("https://shops.example")).addConverterFactory(GsonConverterFactory.create()).build();

		// The keyword is read when the request is made and trimmed; an empty keyword is still
		// sent.
		String name = mFilterKeyWordEditText.getText().toString().trim();

		FeedAction action = retrofit.create(FeedAction.class);

		// Page number and page size are sent as strings.
		callGetAllShops = action.searchSeller(name, String.valueOf(pageNum), String.valueOf(sizeNum));

		callGetAllShops.enqueue(new Callback<NearShopBean>() {

			@Override
			public void onResponse(Call<NearShopBean> callRetrofit, Response<NearShopBean> response) {

				// The progress indicators are cleared before the body is checked, so an
				// unsuccessful HTTP response or a null body still stops them but leaves the list
				// and the other flags untouched.
				isLoading = false;
				mSwipeRefreshLayout.setRefreshing(false);
				mProgressView.setVisibility(View.GONE);
				footerView.setVisibility(View.GONE);

				if (response.isSuccessful() && response.body() != null && response.body().getSuccess() != null) {

					// The success field is compared as the string "1"; any other value goes to the
					// exception dialog.
					String completed = String.valueOf(response.body().getSuccess());
					// The count_store value is placed inside an HTML fragment that Html.fromHtml
					// renders as styled text.
					String totalStore = "ร้านค้าทั้งหมด <strong><font color='#FA4F09'>" + response.body().getCount_store() + "</font></strong> ร้าน";
					mTotalStore.setText(Html.fromHtml(totalStore), TextView.BufferType.SPANNABLE);
					if (completed.equals("1")) {

						List<NearShopBean.DataEntity> mDataArrayTemp = response.body().getData();
						// A page-1 response clears the shared list before adding rows, so a new
						// search replaces the old results.
						if (pageNum == 1) {

							// init setup
							isCanLoad = true;
							DataFactory.AllShopsList.clear();

						}

						// A short page ends paging. For example, 7 rows with sizeNum 10 sets
						// isCanLoad to false.
						if (response.body().getData().size() < sizeNum) {
							isCanLoad = false; // Can't Load more
						}

						if (mDataArrayTemp.size() > 0) {
							DataFactory.AllShopsList.addAll(mDataArrayTemp);

							// A fresh load reattaches the adapter; a next-page load keeps it so
							// the scroll position stays.
							if (!isLoadMore)
								mListView.setAdapter(mAdapterListView);

							if (pageNum == 1) {
								mListView.smoothScrollToPosition(0);
							}

							// Advanced only when rows arrive, so an empty first result leaves
							// pageNum at 1 and the onScroll check blocks paging.
							pageNum++;

						} else {

							if (!isLoadMore)
								mListView.setAdapter(mAdapterListView);

						}

					} else {

						final Object exception = response.body().getException();

						// The dialog is shown only while the fragment is attached to an activity.
						if (isAdded()) {
							Utils.showNoHeaderAlertDialog(exception.toString(), getActivity(), false);
						}

					}

					// Runs after both the success and error branches: it clears the load-more
					// flag, refreshes the rows and reinstalls the scroll listener.
					isLoadMore = false;
					mAdapterListView.notifyDataSetChanged();
					setScrollEvents();

				}

			}

			@Override
			public void onFailure(Call<NearShopBean> callRetrofit, Throwable throwable) {
				// A failure, including a cancelled call, clears the loading flags and indicators;
				// pageNum is unchanged.
				isLoading = false;
				isLoadMore = false;
				mSwipeRefreshLayout.setRefreshing(false);
				mProgressView.setVisibility(View.GONE);
				footerView.setVisibility(View.GONE);

			}
		});

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.clearButton:
			// Setting null text fires the text watcher, which hides this button and starts a new
			// search with an empty keyword.
			mFilterKeyWordEditText.setText(null);
			break;
		case R.id.registerButton:
			// The register button sends an analytics event, then opens the posting screen.
			mTracker.send(new HitBuilders.EventBuilder().setCategory("StoreProduct").setAction("Click Register on StoreMain").build());

			startActivity(new Intent(FacebookSdk.getApplicationContext(), StorePostActivity.class));

			break;
		}

	}

	/**
	 * Caches the views of one inflated row; it is stored in the row's tag so recycled rows skip
	 * the findViewById calls.
	 */
	public class ViewHolder {

		public RelativeLayout mContentLayout;
		public TextView label_not_found_data;
		public ImageView mStoreImageView;

		TextView mShopNameTextView;
		public TextView mDetailTextView;
		public ImageView mCertificate;

	}

	public class ListViewAdapter extends BaseAdapter {

		/**
		 * getItem returns null and getItemId returns 0; the click handler reads
		 * DataFactory.AllShopsList by position instead.
		 */
		@Override
		public Object getItem(int position) {

			return null;

		}

		@Override
		public long getItemId(int position) {

			return 0;

		}

		/**
		 * The list always has at least one row.
		 */
		@Override
		public int getCount() {

			// An empty list shows one row with the not-found label.
			int counter = DataFactory.AllShopsList.size();
			if (counter == 0)
				return 1;

			return counter;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			// A row is inflated only when the list has no recycled view to reuse.
			if (convertView == null) {

				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_gold_shop, null);

				holder = new ViewHolder();

				holder.mContentLayout = convertView.findViewById(R.id.contentLayout);
				holder.label_not_found_data = convertView.findViewById(R.id.label_not_found_data);
				holder.mStoreImageView = convertView.findViewById(R.id.storeImageView);
				holder.mShopNameTextView = convertView.findViewById(R.id.shopNameTextView);
				holder.mDetailTextView = convertView.findViewById(R.id.detailTextView);
				holder.mCertificate = convertView.findViewById(R.id.certificate);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			// With no shops, the single row hides its content and shows the not-found label.
			if (DataFactory.AllShopsList.size() == 0) {

				holder.mContentLayout.setVisibility(View.GONE);
				holder.label_not_found_data.setVisibility(View.VISIBLE);

			} else {

				holder.mContentLayout.setVisibility(View.VISIBLE);
				holder.label_not_found_data.setVisibility(View.GONE);

				// The logo is loaded through Glide, centre-cropped and drawn as a circle, with a
				// default image shown until it loads.
				Glide.with(getActivity())
						.load(DataFactory.AllShopsList.get(position).getPath_logo())
						.centerCrop()
						.transform(new CircleTransform(FacebookSdk.getApplicationContext(), "#707477", 0))
						.placeholder(R.drawable.default_image)
						.crossFade()
						.into(holder.mStoreImageView);

				String isCertificate = DataFactory.AllShopsList.get(position).getIs_certificate();
				String provinceName = DataFactory.AllShopsList.get(position).getProvince_name();
				String amphurName = DataFactory.AllShopsList.get(position).getAmphur_name();

				holder.mShopNameTextView.setText(DataFactory.AllShopsList.get(position).getStorename());
				// Shows the district, then the province, separated by a comma.
				holder.mDetailTextView.setText(amphurName + ", " + provinceName);

				// The certificate badge is shown only when is_certificate equals "1".
				if (isCertificate.equals("1"))
					holder.mCertificate.setVisibility(View.VISIBLE);
				else
					holder.mCertificate.setVisibility(View.GONE);

			}

			return convertView;

		}

	}

}
