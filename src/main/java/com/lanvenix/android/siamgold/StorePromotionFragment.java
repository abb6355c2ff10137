/*
 * Shows a paged list of seller promotions with pull-to-refresh and load-more at the bottom.
 * onCreateView inflates the layout, adds a hidden footer, wires the refresh gesture and the
 * adapter, and loads page 1 through reloadList. feedPromotion asks the server for page pageNum
 * with sizeNum items and appends the results to DataFactory.SellerPromotionList, which the adapter
 * and the detail activity both read. Three flags coordinate loading: isLoading blocks overlapping
 * load-more calls, isCanLoad ends paging after a short page, and isLoadMore stops the adapter
 * being re-set while items are appended. The scroll listener that starts load-more is installed
 * only after a response arrives.
 */
package com.lanvenix.android.siamgold;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvenix.android.siamgold.adapter.AdapterStorePromotionListView;
import com.lanvenix.android.siamgold.beans.SellerPromotionBean;
import com.lanvenix.android.siamgold.retrofit.FeedAction;
import com.lanvenix.android.siamgold.util.DataFactory;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.util.Utils;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StorePromotionFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private AdapterStorePromotionListView mAdapterStorePromotionListView;

    public SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;

    public View footerView;
    /**
     * Page size sent with each request. A page with fewer items than this is taken as the last
     * one.
     */
    public final int sizeNum = 10;

    /**
     * Cleared when a page returns fewer than sizeNum items, and set again by a page-1 response or
     * by feedList.
     */
    private boolean isCanLoad;
    /**
     * True while a page after the first is being appended, so the response notifies the adapter
     * instead of re-setting it.
     */
    private boolean isLoadMore;
    /**
     * True from the start of a request until its response or failure, and checked by feedList and
     * the scroll listener.
     */
    private boolean isLoading;

    /**
     * Next page to request: reset to 1 by reloadList and raised by one after each non-empty page.
     */
    private int pageNum;
    private static Gson gson = new Gson();
    private RelativeLayout mProgressView;

    public StorePromotionFragment() {
    }

    public static StorePromotionFragment newInstance(String param1, String param2) {
        StorePromotionFragment fragment = new StorePromotionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_store_promotion, container, false);

        mSwipeRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        mListView = rootView.findViewById(R.id.listView);

        // The footer is a loading row below the items, kept hidden until the scroll listener
        // starts a load-more.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.footer, mListView, false);
        mListView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);

        mProgressView = rootView.findViewById(R.id.progressView);

        setWidgetEventListener();
        setAdapters();
        // The first load takes the same path as pull-to-refresh.
        reloadList();

        return rootView;
    }

    private void setAdapters() {
        mAdapterStorePromotionListView = new AdapterStorePromotionListView(getActivity());

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits after all items, so an item's position equals its index in the
                // shared list.
                if (DataFactory.SellerPromotionList.size() > 0) {
                    SellerPromotionBean.DataEntity dataFeed = DataFactory.SellerPromotionList.get(position);

                    String mSellerID = dataFeed.getSeller_id();
                    String mStoreName = dataFeed.getStorename();
                    String mStorePhoto = dataFeed.getPath_logo();
                    String mPhotoPath = dataFeed.getPath_photo();
                    String mDetail = dataFeed.getDetail();

                    // The extra keys match those read by StorePromotionDetailActivity, and POS
                    // lets it read further fields from the same list entry.
                    Intent gotoStoreDetail = new Intent(FacebookSdk.getApplicationContext(), StorePromotionDetailActivity.class);
                    gotoStoreDetail.putExtra("POS", position);
                    gotoStoreDetail.putExtra("SELLER_ID", mSellerID);
                    gotoStoreDetail.putExtra("STORE_NAME", mStoreName);
                    gotoStoreDetail.putExtra("STORE_PHOTO", mStorePhoto);
                    gotoStoreDetail.putExtra("PATH_PHOTO", mPhotoPath);
                    gotoStoreDetail.putExtra("DETAIL", mDetail);

                    startActivity(gotoStoreDetail);
                }
            }
        });
    }

    private void setWidgetEventListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList();
            }
        });
    }

    private void reloadList() {


        // Online, a reload restarts at page 1 in replace mode. Offline, both progress indicators
        // are stopped and a no-network dialog is shown.
        if (Utils.isOnline(getActivity())) {
            // reset page number
            isLoading = true;
            pageNum = 1;
            isLoadMore = false;
            feedPromotion();
        } else {
            mProgressView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), getActivity(), false);
        }
    }

    private void feedList() {

        // Returns while a request is in flight, so scrolling cannot start two load-more requests
        // at once.
        if (isLoading) {
            return;
        }

        if (Utils.isOnline(getActivity())) {
            isLoading = true;
            isCanLoad = true;
            isLoadMore = true;

            feedPromotion();
        } else {
            footerView.setVisibility(View.GONE);
            Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), getActivity(), false);
        }
    }

    /**
     * The condition holds when the last row, the footer included, is visible. For example, 10
     * items plus the footer give 11 rows, and with 5 rows visible from index 6, 6 + 5 = 11 starts
     * a load. pageNum > 1 requires at least one non-empty page to have loaded.
     */
    public void setScrollEvents() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean loadMore = firstVisibleItem + visibleItemCount == totalItemCount;
                if (loadMore && !isLoading && isCanLoad && pageNum > 1) {
                    footerView.setVisibility(View.VISIBLE);
                    feedList();
                }
            }
        });
    }

    public void feedPromotion() {
        String sellerId = GlobalConstant.getPrefData("KEY_SELLER_ID", getActivity());

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerUrl.of("https://promo-api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        FeedAction apiService = retrofit.create(FeedAction.class);
        // Stores the page this call asked for, so the callback can compare it with pageNum when
        // the answer arrives.
        final int page = pageNum;
        Call<SellerPromotionBean> call = apiService.getPromotionAll(String.valueOf(pageNum), String.valueOf(sizeNum));

        call.enqueue(new Callback<SellerPromotionBean>() {
            @Override
            public void onResponse(Call<SellerPromotionBean> call, Response<SellerPromotionBean> response) {
                // The answer to a page asked before a reload restarted at page 1 is dropped.
                if (page != pageNum) {
                    return;
                }
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressView.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
                // A page-1 answer empties the shared list first, so a refresh replaces the items
                // instead of adding duplicates.
                if (pageNum == 1) {
                    isCanLoad = true;
                    DataFactory.SellerPromotionList.clear();
                    mAdapterStorePromotionListView.notifyDataSetChanged();
                }

                // error responses carry no body
                if (response.body() == null) {
                    isLoadMore = false;
                    return;
                }

                // For example, 7 items against a size of 10 clears isCanLoad, so the scroll
                // listener stops asking for more.
                if (response.body().getData().size() < sizeNum) {
                    isCanLoad = false;
                }

                if (response.body().getData().size() > 0) {
                    DataFactory.SellerPromotionList.addAll(response.body().getData());
                    // The adapter is set on the first load, while a load-more only notifies it,
                    // which keeps the scroll position.
                    if (!isLoadMore) {
                        mListView.setAdapter(mAdapterStorePromotionListView);
                    }

                    if (pageNum == 1) {
                        mListView.smoothScrollToPosition(0);
                    }
                    // pageNum moves on only after a non-empty page. An empty first page leaves it
                    // at 1, so the scroll listener never loads more.
                    pageNum++;
                } else {
                    if (!isLoadMore) {
                        mListView.setAdapter(mAdapterStorePromotionListView);
                    }
                }

                isLoadMore = false;
                mAdapterStorePromotionListView.notifyDataSetChanged();

                // Installed again after each response, replacing the earlier listener.
                setScrollEvents();
            }

            @Override
            public void onFailure(Call<SellerPromotionBean> call, Throwable t) {
                // pageNum is left unchanged on failure, so the next load-more asks for the same
                // page again.
                isLoading = false;
                isLoadMore = false;
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressView.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
            }
        });
    }
}
