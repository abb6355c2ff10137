/*
 * Shows the store's recommended products in a grid with a category strip above it. The strip is a
 * RecyclerView placed as the grid's header and fed from a list of sections that holds at most one
 * category section, built from DataFactory.CategoryList. The grid pages 10 items at a time from
 * the recommend query into DataFactory.RecommendList. pageNum, isLoading, isCanLoad and isLoadMore
 * are shared by reloadList, the scroll-triggered feedList and the asynchronous callback, which
 * drops answers for pages a reload has superseded. Categories are fetched once per view creation.
 * LOGIN and LOGOUT broadcasts redraw the category header.
 */
package com.lanvenix.android.siamgold;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvenix.android.siamgold.adapter.AdapterRecommendListView;
import com.lanvenix.android.siamgold.adapter.AdapterStorePromotionListView;
import com.lanvenix.android.siamgold.adapter.RecyclerViewDataAdapter;
import com.lanvenix.android.siamgold.beans.CategoryBean;
import com.lanvenix.android.siamgold.beans.CategoryDetailBean;
import com.lanvenix.android.siamgold.models.Contextor;
import com.lanvenix.android.siamgold.models.SectionDataModel;
import com.lanvenix.android.siamgold.models.SingleItemModel;
import com.lanvenix.android.siamgold.retrofit.FeedAction;
import com.lanvenix.android.siamgold.util.DataFactory;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.util.Utils;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * This is example of using recycler view items in a list view.
 */

public class StoreRecommendFragment extends Fragment {

    /**
     * Set in onCreate and passed to RecyclerViewDataAdapter in onCreateView. This order works
     * because onCreate runs before onCreateView.
     */
    private Tracker mTracker;


    private RelativeLayout mProgressView;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    private static Gson gson = new Gson();
    private GridViewWithHeaderAndFooter mListView;
    private AdapterStorePromotionListView mAdapterStorePromotionListView;
    private AdapterRecommendListView mAdapterRecommendListView;
    private RecyclerViewDataAdapter adapter;
    /**
     * The same list object is handed to the category adapter. createCategorySection changes it in
     * place, so the adapter sees changes after a notify.
     */
    private ArrayList<SectionDataModel> sections;
    public View footerView;
    /**
     * Next page to request. It is reset to 1 on reload and advanced only after a non-empty page.
     */
    private int pageNum;
    /**
     * True only while a scroll-triggered page is in flight. It keeps the response from re-setting
     * the grid adapter.
     */
    private boolean isLoadMore;
    /**
     * Becomes false when a page is shorter than sizeNum. A page-1 response sets it true again.
     */
    private boolean isCanLoad;
    /**
     * Blocks overlapping requests; every callback that passes the stale-page check clears it.
     */
    private boolean isLoading;
    public final int sizeNum = 10;

    public StoreRecommendFragment() {
    }

    /**
     * Creates the fragment with an empty arguments bundle, so nothing is read from arguments
     * later.
     */
    public static StoreRecommendFragment newInstance() {
        StoreRecommendFragment fragment = new StoreRecommendFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize tracker.
        mTracker = ((Application) getActivity().getApplication()).getDefaultTracker();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_store_recommend, container, false);

        mSwipeRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        mListView = rootView.findViewById(R.id.gridView);
        // The header is inflated without a parent, so it is not attached until addHeaderView
        // below.
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_head_category, null);
        RecyclerView my_recycler_view = view.findViewById(R.id.my_recycler_view);
        // The footer is added to the grid but hidden. The scroll listener shows it while a further
        // page loads.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.footer, mListView, false);
        mListView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
        mProgressView = rootView.findViewById(R.id.progressView);


        sections = new ArrayList<SectionDataModel>();

        my_recycler_view.setHasFixedSize(true);

        // The adapter receives the sections list while it is still empty. createCategorySection
        // fills it below.
        adapter = new RecyclerViewDataAdapter(Contextor.getInstance().getContext(), sections,mTracker);
        my_recycler_view.setLayoutManager(new LinearLayoutManager(Contextor.getInstance().getContext(), LinearLayoutManager.VERTICAL, false));
        my_recycler_view.setAdapter(adapter);
        // The header and footer are both added here, before setAdapters gives the grid its
        // adapter.
        mListView.addHeaderView(view);


        setWidgetEventListener();
        setAdapters();
        reloadList();

        // Builds the section from whatever CategoryList already holds, which may be empty.
        // getCategory then refreshes the list and rebuilds the section when its answer arrives.
        createCategorySection();
        getCategory();
        updateLoginView();

        // Registered on the application context obtained from FacebookSdk. onDestroy unregisters
        // both receivers from the same context.
        FacebookSdk.getApplicationContext().registerReceiver(mMessageLogin, new IntentFilter("LOGIN"));
        FacebookSdk.getApplicationContext().registerReceiver(mMessageLogout, new IntentFilter("LOGOUT"));


        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        FacebookSdk.getApplicationContext().unregisterReceiver(mMessageLogin);
        FacebookSdk.getApplicationContext().unregisterReceiver(mMessageLogout);

    }


    private final BroadcastReceiver mMessageLogin = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateLoginView();
        }
    };

    private final BroadcastReceiver mMessageLogout = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateLoginView();
        }
    };


    /**
     * Reads KEY_SELLER_ID from preferences, where an empty value means no seller, and notifies the
     * category adapter in both cases.
     */
    private void updateLoginView() {
        if (!GlobalConstant.getPrefData("KEY_SELLER_ID", getActivity()).equals("")) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Dropping the first section before adding one keeps sections at a single category
     * section, however many times categories reload. The outer loop runs exactly once.
     */
    public void createCategorySection() {
        if (sections.size() > 0)
            sections.remove(0);
        for (int i = 1; i <= 1; i++) {

            SectionDataModel section = new SectionDataModel();

            if (i == 1) {
                // getActivity() returns null once the fragment is detached. The exception this
                // causes is caught, and a fixed title is used instead.
                try {
                    section.setHeaderTitle(getActivity().getString(R.string.text_section_category));
                } catch (Exception e) {
                    section.setHeaderTitle("หมวดหมู่สินค้า");
                }
            }

            ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
            // Each category becomes one item carrying its name and photo, in CategoryList order.
            for (int j = 0; j < DataFactory.CategoryList.size(); j++) {
                CategoryBean.DataEntity category_obj = DataFactory.CategoryList.get(j);

                String category_name = category_obj.getCategory_name();
                String category_photo = category_obj.getCategory_photo();

                singleItem.add(new SingleItemModel(category_name, category_photo));
            }

            section.setAllItemsInSection(singleItem);

            sections.add(section);

        }

    }


    private void setAdapters() {

        // GridView custom adapter
        mAdapterRecommendListView = new AdapterRecommendListView(getActivity());
        mListView.setAdapter(mAdapterRecommendListView);

        // The clicked position and TYPE_STORE_RECOMMEND are passed to the detail screen. Nothing
        // opens while RecommendList is empty.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (DataFactory.RecommendList.size() > 0) {
                    Intent intent = new Intent(Contextor.getInstance().getContext(), StoreProductDetailActivity.class);
                    intent.putExtra("POSITION", position);
                    intent.putExtra("TYPE", GlobalConstant.TYPE_STORE_RECOMMEND);
                    startActivity(intent);
                }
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


    /**
     * Unlike feedList, this clears isLoadMore, so the page-1 response re-sets the adapter and
     * scrolls to the top. Moving pageNum to 1 makes any load-more answer still in flight stale.
     */
    private void reloadList() {
        if (Utils.isOnline(Contextor.getInstance().getContext())) {
            isLoading = true;
            isLoadMore = false;
            pageNum = 1;
            feedProduct();


        } else {
            mProgressView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(Contextor.getInstance().getContext(), R.string.no_connect_desc, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The isLoading check makes repeated onScroll calls during one load harmless. pageNum is kept
     * so the next page is requested.
     */
    private void feedList() {
        if (isLoading) {
            return;
        }
        if (Utils.isOnline(Contextor.getInstance().getContext())) {
            isLoading = true;
            isCanLoad = true;
            isLoadMore = true;
            feedProduct();
        } else {
            footerView.setVisibility(View.GONE);
            Toast.makeText(Contextor.getInstance().getContext(), R.string.no_connect_desc, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Re-installed after every page response. It fires when first plus visible equals total. For
     * example, 3 + 8 = 11 fetches the next page if loading is allowed and pageNum is above 1.
     */
    public void setScrollEvents() {

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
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
     * A new Retrofit instance is built per call. The page and size are sent as strings.
     */
    public void feedProduct() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerUrl.of("https://store.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        FeedAction feedApi = retrofit.create(FeedAction.class);

        // Captured so the callback can discard an answer for a page replaced by a reload.
        final int page = pageNum;
        Call<CategoryDetailBean> call = feedApi.queryRecommend(String.valueOf(pageNum), String.valueOf(sizeNum));
        call.enqueue(new Callback<CategoryDetailBean>() {
            @Override
            public void onResponse(Call<CategoryDetailBean> call, Response<CategoryDetailBean> response) {
                // The answer to a page asked before a reload restarted at page 1 is dropped.
                if (page != pageNum) {
                    return;
                }
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressView.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
                // A null body, such as from a non-success HTTP status, keeps the current page and
                // list. The next load repeats the same page.
                if (response.body() == null) {
                    isLoadMore = false;
                    Toast.makeText(Contextor.getInstance().getContext(), "Connection Errors", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only a success value whose text form is exactly "1" is treated as data. Anything
                // else shows the server's exception text.
                if (String.valueOf(response.body().getSuccess()).equals("1")) {
                    List<CategoryDetailBean.DataEntity> data_list = response.body().getData();

                    if (pageNum == 1) {
                        isCanLoad = true;
                        DataFactory.RecommendList.clear();
                    }

                    // For example, 4 items (fewer than 10) stop further scroll loads. A last page
                    // of exactly 10 leaves loading on until an empty page comes back.
                    if (data_list.size() < sizeNum) {
                        isCanLoad = false;
                    }

                    if (data_list.size() > 0) {
                        DataFactory.RecommendList.addAll(response.body().getData());

                        // Only a full reload re-sets the adapter. A load-more just notifies, which
                        // keeps the grid's scroll position. A grid not laid out yet (a page rebuilt
                        // by the pager) keeps its adapter: setAdapter sizes a row by its columns.
                        if (!isLoadMore && mListView.isLaidOut()) {
                            mListView.setAdapter(mAdapterRecommendListView);
                        }
                        // Page 1 returns the grid to the top, because its rows replaced the old
                        // list.
                        if (pageNum == 1) {
                            mListView.smoothScrollToPosition(0);
                        }

                        mAdapterRecommendListView.notifyDataSetChanged();
                        // Advances only after rows were added. After pages 1 and 2, the next
                        // request is page 3.
                        pageNum++;

                    } else {
                        // An empty first page after a reload re-sets and redraws the grid, so the
                        // cleared list shows as empty.
                        if (!isLoadMore && mListView.isLaidOut()) {
                            mListView.setAdapter(mAdapterRecommendListView);
                            mAdapterRecommendListView.notifyDataSetChanged();
                        }
                    }


                } else {
                    // On failure nothing changes except the toast; pageNum and RecommendList stay
                    // as they were.
                    Object error_des = response.body().getException();
                    Toast.makeText(Contextor.getInstance().getContext(), error_des.toString(), Toast.LENGTH_SHORT).show();
                }


                isLoadMore = false;
                // Runs after every response that passes the stale-page check. Scroll loading
                // therefore only becomes possible after the first answer.
                setScrollEvents();
            }

            @Override
            public void onFailure(Call<CategoryDetailBean> call, Throwable t) {
                // Clears both flags, so pull-to-refresh and scrolling can start a new request
                // later.
                isLoading = false;
                isLoadMore = false;
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressView.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
                Toast.makeText(Contextor.getInstance().getContext(), "Connection Errors", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the whole category list in one unpaged request. A failed request is ignored, and the
     * header keeps its current section.
     */
    public void getCategory() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerUrl.of("https://store.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        FeedAction feedApi = retrofit.create(FeedAction.class);

        Call<CategoryBean> call = feedApi.getCategory();
        call.enqueue(new Callback<CategoryBean>() {
            @Override
            public void onResponse(Call<CategoryBean> call, Response<CategoryBean> response) {
                if (response.body() == null) {
                    return;
                }
                // The list is cleared before the size check. An empty response therefore leaves
                // CategoryList empty, while sections keeps the section built earlier.
                DataFactory.CategoryList.clear();

                if (response.body().getData().size() > 0) {
                    DataFactory.CategoryList.addAll(response.body().getData());
                    createCategorySection();
                }

                // The adapter is notified even when no categories arrived, so the header redraws
                // with the existing section.
                adapter.notifyDataSetChanged();


            }

            @Override
            public void onFailure(Call<CategoryBean> call, Throwable t) {

            }
        });
    }


}
