/*
 * Shows one category's products, from the CATEGORY_ID extra, as a paged grid held in the static
 * DataFactory.CategoryDetailList. reloadList starts again at page 1. The scroll listener calls
 * feedList for the next page, and both go through feedProduct, which fetches sizeNum items for
 * pageNum. Each response clears or appends, advances pageNum, and reinstalls the scroll listener.
 * The isLoading, isCanLoad and isLoadMore flags stop overlapping requests and end paging at a
 * short page.
 */
package com.lanvenix.android.siamgold;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvenix.android.siamgold.adapter.AdapterCategoryDetailListView;
import com.lanvenix.android.siamgold.beans.CategoryDetailBean;
import com.lanvenix.android.siamgold.retrofit.FeedAction;
import com.lanvenix.android.siamgold.util.DataFactory;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.util.Utils;
import com.google.gson.Gson;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StoreCategoryDetailActivity extends AppCompatActivity {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout mProgressView;
    // variables
    private int pageNum;
    private Gson gson = new Gson();
    private String mCategoryID;
    private String mCategoryName;
    private View footerView;
    /**
     * isLoading blocks overlapping requests. isCanLoad turns false once a short page arrives.
     * isLoadMore marks a next-page append as opposed to a reload.
     */
    private boolean isLoading, isCanLoad;
    public boolean isLoadMore;
    public final int sizeNum = 10;

    private GridViewWithHeaderAndFooter mListView;
    private AdapterCategoryDetailListView mAdapterCategoryDetailListView;
    /**
     * Kept so that reloadList can cancel a request still in flight.
     */
    private Call<CategoryDetailBean> mCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_category_detail);

        Bundle extras = getIntent().getExtras();
        if(extras == null) {
            // With no extras, both id and name stay null, and the null id is sent to the server as
            // is.
            mCategoryID = null;
        } else {
            mCategoryID = extras.getString("CATEGORY_ID");
            mCategoryName = extras.getString("CATEGORY_NAME");
        }

        this.bindWidgets();
        this.setWidgetEventListener();
        this.setAdapters();
        this.reloadList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The list is static and outlives this activity, so it is emptied here.
        DataFactory.CategoryDetailList.clear();
    }

    private void bindWidgets() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView text_header = findViewById(R.id.text_header);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            text_header.setText(mCategoryName);
        }

        mSwipeRefreshLayout = findViewById(R.id.refreshLayout);
        mProgressView = findViewById(R.id.progressView);

        mListView = findViewById(R.id.gridView);
        // Inflated against the grid for layout params but not attached; it is added as a footer
        // and hidden until a next-page load shows it.
        footerView = getLayoutInflater().inflate(R.layout.footer, mListView, false);
        mListView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
    }

    private void setWidgetEventListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList();
            }
        });

    }

    private void setAdapters() {

        mAdapterCategoryDetailListView = new AdapterCategoryDetailListView(this);
        mListView.setAdapter(mAdapterCategoryDetailListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                 // The footer's position equals the item count; with
                                                 // 10 items it sits at position 10, so taps on it are
                                                 // ignored.
                                                 if (position < DataFactory.CategoryDetailList.size()) {
                                                     Intent intent = new Intent(getApplicationContext(), StoreProductDetailActivity.class);
                                                     intent.putExtra("POSITION", position);
                                                     intent.putExtra("TYPE", 2);
                                                     startActivity(intent);

                                                 }
                                             }
                                         }
        );
    }

    /**
     * Called after every response and replaces the previous listener, so no scroll-driven load can
     * start before the first page arrives.
     */
    public void setScrollEvents() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Requires the last row to be visible, no request running, more pages expected,
                // and at least one page loaded. After a first page of 10 items, pageNum is 2 and
                // reaching the footer loads page 2.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !isLoading && isCanLoad && pageNum > 1) {
                    footerView.setVisibility(View.VISIBLE);
                    feedList();
                }
            }
        });
    }

    /**
     * Restarts from page 1, dropping a request still in flight. Setting isLoading first keeps
     * scroll-triggered loads out until the response returns.
     */
    private void reloadList() {
        if (Utils.isOnline(this)) {
            if (mCall != null)
                mCall.cancel();
            isLoading = true;
            isLoadMore = false;
            pageNum = 1;
            feedProduct();

        } else {

            // Offline, the indicators are turned off and the current list is left untouched.
            mProgressView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), this, false);
        }
    }

    private void feedList() {
        // Guards against the scroll listener firing repeatedly while a page is still loading.
        if (isLoading) {
            return;
        }

        if (Utils.isOnline(this)) {
            isLoading = true;
            isCanLoad = true;
            isLoadMore = true;
            feedProduct();

        } else {
            footerView.setVisibility(View.GONE);
            Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), this, false);
        }
    }

    public void feedProduct() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerUrl.of("https://store-api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        FeedAction service = retrofit.create(FeedAction.class);

        // The page number is read when the call is built. The size sent is sizeNum, because a
        // shorter page ends paging.
        mCall = service.queryCategoryProducts(mCategoryID, String.valueOf(pageNum), String.valueOf(sizeNum));
        mCall.enqueue(new Callback<CategoryDetailBean>() {
            @Override
            public void onResponse(Call<CategoryDetailBean> call, Response<CategoryDetailBean> response) {

                // Indicators are reset before any branch, so every outcome, including a null body,
                // leaves them hidden.
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressView.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);

                if (response.body() == null) {
                    // A null body, as with an error status, goes to onFailure with a null
                    // throwable. The call is not cancelled, so the alert is shown.
                    onFailure(call, null);
                    return;
                }

                // Compared as text, so this works whether success is parsed as a number or a
                // string.
                if (String.valueOf(response.body().getSuccess()).equals("1")) {
                    List<CategoryDetailBean.DataEntity> mData = response.body().getData();

                    // Page 1 replaces the list; later pages append to it.
                    if (pageNum == 1) {

                        isCanLoad = true;
                        DataFactory.CategoryDetailList.clear();
                    }

                    // A short page ends paging: 7 items means no further loads. A last page of
                    // exactly 10 costs one more request, which returns 0 items.
                    if (mData.size() < sizeNum)
                        isCanLoad = false;

                    if (mData.size() > 0) {

                        DataFactory.CategoryDetailList.addAll(response.body().getData());

                        // A reload re-sets the adapter, while a next-page load only notifies,
                        // which keeps the scroll position.
                        if (!isLoadMore)
                            mListView.setAdapter(mAdapterCategoryDetailListView);

                        if(pageNum == 1)
                            mListView.smoothScrollToPosition(0);

                        mAdapterCategoryDetailListView.notifyDataSetChanged();

                        // Advances only when items arrived, so an empty page leaves pageNum
                        // unchanged.
                        pageNum++;

                    } else {

                        if (!isLoadMore) {
                            mListView.setAdapter(mAdapterCategoryDetailListView);
                            mAdapterCategoryDetailListView.notifyDataSetChanged();
                        }
                    }

                } else {

                    Utils.showNoHeaderAlertDialog(response.body().getException().toString(), StoreCategoryDetailActivity.this, false);
                }


                isLoadMore = false;
                setScrollEvents();

            }

            @Override
            public void onFailure(Call<CategoryDetailBean> call, Throwable t) {

                // A call cancelled by reloadList returns silently, so the flags that the newer
                // request set are left intact.
                if (call.isCanceled())
                    return;
                isLoading = false;
                isLoadMore = false;
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressView.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
                Utils.showNoHeaderAlertDialog(getString(R.string.no_connect_desc), StoreCategoryDetailActivity.this, false);
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
