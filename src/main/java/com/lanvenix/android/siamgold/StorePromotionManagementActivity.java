/*
 * Shows the promotions of the seller whose id is stored under KEY_SELLER_ID as a paged list. Pages
 * of 10 are loaded into the shared DataFactory.mPromotionManagementList, which the list adapter
 * reads. reloadList restarts at page 1 on create, on pull-to-refresh and on an EDIT_PROMOTION
 * broadcast. After each response a scroll listener fetches the next page once the last row shows.
 * pageNum and the isLoading, isCanLoad and isLoadMore flags are shared by these paths and the
 * Retrofit and AsyncTask callbacks, all of which run on the main thread. A delete posts to the
 * delete endpoint, removes the row by id and then broadcasts DELETE_PROMOTION.
 */
package com.lanvenix.android.siamgold;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvenix.android.siamgold.adapter.AdapterPromotionManagementListView;
import com.lanvenix.android.siamgold.beans.DeleteBean;
import com.lanvenix.android.siamgold.beans.PromotionDetailBean;
import com.lanvenix.android.siamgold.retrofit.FeedAction;
import com.lanvenix.android.siamgold.util.DataFactory;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.util.Utils;
import com.google.gson.Gson;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StorePromotionManagementActivity extends AppCompatActivity {

    private RelativeLayout mProgressView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private AdapterPromotionManagementListView mAdapterPromotionDetailListView;
    private View footerView;
    /**
     * Next page to request, reset to 1 by reloadList. The response callback increments it only
     * after a page with rows, so it stays 1 until a non-empty first page arrives, and the scroll
     * listener never loads more while it is 1.
     */
    private int pageNum;
    /**
     * True while a scroll-triggered page is in flight. It stops the response from re-setting the
     * adapter for appended rows, and every callback that passes the stale-page check clears it.
     */
    private boolean isLoadMore;
    /**
     * Becomes false when a page returns fewer than sizeNum rows, which ends scroll loading. A
     * page-1 response sets it true again.
     */
    private boolean isCanLoad;
    /**
     * Set before each request and cleared in its callback. feedList returns at once while it is
     * set, so load-more requests never overlap.
     */
    private boolean isLoading;
    private final Gson gson = new Gson();
    /**
     * Read from preferences in onCreate and sent as the seller_id form field by the delete task.
     * Page queries read the preference themselves instead.
     */
    private String sellerID;

    /**
     * Page size sent with every query. A response shorter than this is taken as the last page.
     */
    public final int sizeNum = 10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_promotion_management);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.getString("SELLER_ID");
        }

        // view objects
        bindWidgets();

        // "listen view action"
        setWidgetEventListener();

        // set custom adapter to list view
        setAdapters();

        // Runs before sellerID is assigned. This is harmless because feedPromotion reads the
        // preference directly.
        reloadList();

        sellerID = GlobalConstant.getPrefData("KEY_SELLER_ID", this);
        // Both receivers are registered on the application context, so onDestroy must unregister
        // them from that same context. EDIT_PROMOTION reloads from page 1. DELETE_PROMOTION only
        // redraws the list.
        getApplicationContext().registerReceiver(mEditPromotion, new IntentFilter("EDIT_PROMOTION"));
        getApplicationContext().registerReceiver(mDeletePromotion, new IntentFilter("DELETE_PROMOTION"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApplicationContext().unregisterReceiver(mEditPromotion);
        getApplicationContext().unregisterReceiver(mDeletePromotion);
    }

    private final BroadcastReceiver mEditPromotion = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadList();
        }
    };

    private final BroadcastReceiver mDeletePromotion = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // When this activity's delete task sends the broadcast, the row has already been
            // removed from the shared list, so a redraw is enough.
            mAdapterPromotionDetailListView.notifyDataSetChanged();
        }
    };

    private void bindWidgets() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView mHeaderText = findViewById(R.id.text_header);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mHeaderText.setText(getString(R.string.title_activity_store_promotion_managment));
        }


        mSwipeRefreshLayout = findViewById(R.id.refreshLayout);
        mProgressView = findViewById(R.id.progressView);
        mListView = findViewById(R.id.listView);
        // The footer is inflated against the list for layout params but not attached. It is then
        // added as the list footer and hidden; it is shown only while a further page loads.
        footerView = getLayoutInflater().inflate(R.layout.footer, mListView, false);
        mListView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);

        Button mAddProduct = findViewById(R.id.addProduct);

        mAddProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StoreEditPromotionActivity.class);
                intent.putExtra("TYPE", "ADD");
                startActivity(intent);
            }
        });
    }

    private void setWidgetEventListener() {
        // pull down to refresh event
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList();
            }
        });
    }

    private void setAdapters() {
        // standard custom adapter
        mAdapterPromotionDetailListView = new AdapterPromotionManagementListView(this);
        mListView.setAdapter(mAdapterPromotionDetailListView);
    }

    /**
     * This listener is installed again after every page response. onScroll triggers when the last
     * item, counting the footer, is visible. For example, 10 rows plus the footer make
     * totalItemCount 11, and first 3 plus 8 visible equals 11. A fetch then starts if no load is
     * running, more pages may exist and pageNum is above 1.
     */
    public void setScrollEvents() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    if (!isLoading && isCanLoad && pageNum > 1) {
                        footerView.setVisibility(View.VISIBLE);
                        feedList();
                    }
                }
            }
        });
    }

    /**
     * Resetting pageNum to 1 also makes any load-more answer still in flight stale, so its
     * callback drops it. isCanLoad is not touched here; the page-1 response sets it.
     */
    private void reloadList() {
        if (Utils.isOnline(this)) {
            isLoading = true;
            pageNum = 1;
            feedPromotion();
        } else {
            mProgressView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), this, false);
        }
    }

    /**
     * pageNum is left unchanged so the request asks for the page after the last one loaded. Going
     * offline only hides the footer and shows an alert.
     */
    private void feedList() {
        if (isLoading) {
            return;
        }
        if (Utils.isOnline(this)) {
            isLoading = true;
            isCanLoad = true;
            isLoadMore = true;
            feedPromotion();
        } else {
            footerView.setVisibility(View.GONE);
            Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), this, false);
        }
    }

    /**
     * Both values are passed as strings to the AsyncTask. The row is later found by PromotionID in
     * the shared list.
     */
    public void delete(String PromotionID, String Position) {
        if (Utils.isOnline(this)) {
            new deletePromotionAsyncTask().execute(PromotionID, Position);
        } else {
            mProgressView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), this, false);
        }
    }

    /**
     * A new Retrofit instance is built for each call. The seller id is read from preferences at
     * call time.
     */
    public void feedPromotion() {

        String seller_id = GlobalConstant.getPrefData("KEY_SELLER_ID", this);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerUrl.of("https://store.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        FeedAction feedApi = retrofit.create(FeedAction.class);

        // Captures the requested page so the callback can tell whether a reload has restarted
        // paging meanwhile.
        final int page = pageNum;
        Call<PromotionDetailBean> call = feedApi.queryPromotion(seller_id, String.valueOf(pageNum), String.valueOf(sizeNum));

        call.enqueue(new Callback<PromotionDetailBean>() {
            @Override
            public void onResponse(Call<PromotionDetailBean> call, Response<PromotionDetailBean> response) {
                // The answer to a page asked before a reload restarted at page 1 is dropped.
                if (page != pageNum) {
                    return;
                }
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressView.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
                // Retrofit gives a null body for non-success responses. pageNum and the list stay
                // as they were, so the same page is requested next time.
                if (response.body() == null) {
                    isLoadMore = false;
                    return;
                }

                // Page 1 replaces the shared list. It is cleared only when the answer arrives, so
                // the old rows stay visible until then.
                if (pageNum == 1) {
                    isCanLoad = true;
                    DataFactory.mPromotionManagementList.clear();
                }

                // For example, 7 rows (fewer than 10) end scroll loading. A last page of exactly
                // 10 keeps isCanLoad true, and the next request comes back empty.
                if (response.body().getData().size() < sizeNum) {
                    isCanLoad = false;
                }

                if (response.body().getData().size() > 0) {
                    DataFactory.mPromotionManagementList.addAll(response.body().getData());

                    if (!isLoadMore) {
                        mListView.setAdapter(mAdapterPromotionDetailListView);
                    }
                    if (pageNum == 1) {
                        mListView.smoothScrollToPosition(0);
                    }
                    // The counter advances only on non-empty pages. After two full pages, pageNum
                    // is 3.
                    pageNum++;
                } else {
                    if (!isLoadMore) {
                        mListView.setAdapter(mAdapterPromotionDetailListView);
                    }


                }

                isLoadMore = false;
                mAdapterPromotionDetailListView.notifyDataSetChanged();
                // Installing the listener after the first response means scroll loading cannot
                // start before page 1 has arrived.
                setScrollEvents();
            }

            @Override
            public void onFailure(Call<PromotionDetailBean> call, Throwable t) {
                isLoading = false;
                isLoadMore = false;
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressView.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * This is an inner class, so it reaches the activity's views, gson and sellerID.
     * doInBackground runs the blocking request off the main thread; onPreExecute and onPostExecute
     * toggle the progress view around it.
     */
    public class deletePromotionAsyncTask extends AsyncTask<String, Void, String> {

        int position;
        String PromotionID;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            PromotionID = strings[0];
            position = Integer.valueOf(strings[1]);

            try {
                OkHttpClient client = new OkHttpClient();
                FormBody body = new FormBody.Builder()
                        .add("seller_id", sellerID)
                        .add("promotion_id", PromotionID)
                        .build();
                Request request = new Request.Builder()
                        .url(ServerUrl.of("https://store.example/api/v1/promotions/delete_by_id"))
                        .post(body)
                        .build();

                // A synchronous call, which is only permitted here because doInBackground runs on
                // a worker thread.
                okhttp3.Response response = client.newCall(request).execute();
                String res = response.body().string();


                DeleteBean feedback = gson.fromJson(res, DeleteBean.class);
                // The delete counts as done only when the text form of success is exactly "1";
                // only then does onPostExecute remove the row from the shared list by its id.
                if (String.valueOf(feedback.getSuccess()).equals("1")) {

                    return "OK";


                } else {
                    // Any result other than "OK" is treated as an error message, so this text is
                    // shown as an alert by onPostExecute.
                    return feedback.getException().toString();
                }


            } catch (Exception e) {
                return null;
            }

        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mProgressView.setVisibility(View.GONE);

            if (s != null) {


                if (s.equals("OK")) {
                    // Only the first row with a matching id is removed, and the adapter is
                    // notified right away.
                    for (int i = 0; i < DataFactory.mPromotionManagementList.size(); i++) {
                        if (DataFactory.mPromotionManagementList.get(i).getPromotion_id().equals(PromotionID)) {
                            DataFactory.mPromotionManagementList.remove(i);
                            mAdapterPromotionDetailListView.notifyDataSetChanged();
                            break;
                        }
                    }
                    // This activity's own mDeletePromotion receiver also gets this broadcast and
                    // redraws the list once more.
                    Intent intent = new Intent("DELETE_PROMOTION");
                    sendBroadcast(intent);
                } else {
                    Utils.showNoHeaderAlertDialog(s, StorePromotionManagementActivity.this, false);
                }
            } else {
                Utils.showNoHeaderAlertDialog(getString(R.string.no_connect_desc), StorePromotionManagementActivity.this, false);
            }
        }
    }

    /**
     * Returning true without inflating anything shows an empty options menu. The toolbar's up
     * button still works.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow enabled in bindWidgets arrives as android.R.id.home and closes this
            // screen.
            case android.R.id.home:
                finish();
                break;
            default:

                return super.onOptionsItemSelected(item);
        }
        return true;
    }


}
