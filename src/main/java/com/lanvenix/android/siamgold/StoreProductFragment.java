/*
 * Shows one seller's products in a two-column grid, fetching the store record and pages of
 * products from the server through Retrofit. Each resume or pull-to-refresh fetches the store
 * again and restarts the product list at page 1. Scrolling to the end then asks for the next page.
 * Product replies are written into the shared DataFactory.ProductList, which is cleared when page
 * 1 arrives, and the adapter is notified after each reply. The fields pageNum, isLoading,
 * isCanLoad and isLoadMore carry the paging state between a request and its callback, and the host
 * activity must be StoreProductActivity.
 */
package com.lanvenix.android.siamgold;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvenix.android.siamgold.adapter.StoreProductRecyclerViewAdapter;
import com.lanvenix.android.siamgold.beans.CategoryDetailBean;
import com.lanvenix.android.siamgold.beans.ShopBean;
import com.lanvenix.android.siamgold.models.Contextor;
import com.lanvenix.android.siamgold.retrofit.FeedAction;
import com.lanvenix.android.siamgold.util.DataFactory;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.util.Utils;
import com.facebook.FacebookSdk;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StoreProductFragment extends Fragment {

    /**
     * Page size sent with every product request; a reply shorter than this marks the last page.
     */
    public final int sizeNum = 10;
    public String mSellerID;
    /**
     * Set while a product request is in flight; feedProductList refuses to start another while it
     * holds.
     */
    private boolean isLoading;
    /**
     * Set only for scroll-triggered loads, so that their reply appends to the list without setting
     * the adapter on the view again.
     */
    private boolean isLoadMore;
    /**
     * Cleared once a page comes back with fewer than sizeNum items, which stops scroll loads until
     * page 1 is fetched again.
     */
    private boolean isCanLoad;
    /**
     * Next page to request; reloads set it to 1 and each non-empty reply advances it by one.
     */
    private int pageNum = 0;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    private StoreProductRecyclerViewAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private RelativeLayout mProgressView, layoutContianer;
    private LinearLayout layoutNonItem;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private static Gson gson = new Gson();
    private String mStorePhoto, mSellerName, mTimeOpen, mTimeClose, mLineID, mLatitude, mLongtitude, mPhone, mProvince, mAmphur, mIsCertificate;
    private View rootView;
    private FloatingActionButton btnFloatingLocation,btnFloatingChat,btnFloatingPhone;
    private FloatingActionMenu mFabMenu;

    /**
     * Puts the seller id in the arguments under "mSellerID", where onCreate reads it back;
     * arguments are kept when the system recreates the fragment.
     */
    public static StoreProductFragment newInstance(String sellerId, Context context) {
        StoreProductFragment fragment = new StoreProductFragment();

        Bundle bundle = new Bundle();
        bundle.putString("mSellerID", sellerId);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getArguments() is null unless arguments were set, as newInstance does, and this line
        // would then throw.
        mSellerID = getArguments().getString("mSellerID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_store_product, container, false);
        bindWidgets();
        setEventWidgetsListener();
        return rootView;
    }

    private void bindWidgets() {
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        layoutContianer = rootView.findViewById(R.id.layoutContainer);
        layoutNonItem = rootView.findViewById(R.id.layoutNonItem);
        mLayoutManager = new GridLayoutManager(getContext(), 2);
        mAdapter = new StoreProductRecyclerViewAdapter(FacebookSdk.getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        mProgressView = rootView.findViewById(R.id.progressView);
        // Hidden until setUI shows it at the start of a fetch.
        mProgressView.setVisibility(View.GONE);

        mFabMenu = rootView.findViewById(R.id.fab_menu);
        btnFloatingLocation = rootView.findViewById(R.id.fab1);
        btnFloatingChat = rootView.findViewById(R.id.fab2);
        btnFloatingPhone = rootView.findViewById(R.id.fab3);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Both fetches run on every resume, including the first one after onCreateView, so the
        // data is reloaded whenever the screen comes back.
        getShop();
        reloadProductList();
    }


    /**
     * If the views are not bound yet, mProgressView is null and the resulting exception is
     * swallowed.
     */
    public void setUI() {
        try {

            mProgressView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    private void setEventWidgetsListener() {

        // A pull restarts both the store fetch and the product list from page 1; the spinner is
        // stopped by the product reply, its failure, or the offline branch of reloadProductList.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        setUI();
                        getShop();
                        reloadProductList();
                    }
                });

        // The menu's map, LINE and phone buttons tap the store page's own: the info tab's
        // navigation button and the header's LINE and call buttons.
        View.OnClickListener storeAction = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any view other than the location and chat buttons, here the phone button, maps
                // to the header's call button.
                int id = view == btnFloatingLocation ? R.id.btnStreetView : view == btnFloatingChat ? R.id.rightLayout : R.id.leftLayout;
                getActivity().findViewById(id).performClick();
            }
        };
        btnFloatingLocation.setOnClickListener(storeAction);
        btnFloatingChat.setOnClickListener(storeAction);
        btnFloatingPhone.setOnClickListener(storeAction);

        // Closing the menu on outside touches is switched on one second after the listeners are
        // set, through a Handler on the thread running onCreateView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mFabMenu.setClosedOnTouchOutside(true);
            }
        }, 1000);

    }


    public void setScrollEvents() {

        // Clearing first keeps a single listener even though this runs after every product reply.
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can trigger a load.
                if (dy > 0) //check for scroll down
                {
                    mLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    // True when the last item is on screen: with first visible position 6, 4
                    // visible children and 10 items, 6 + 4 == 10 and the next page is requested.
                    if ((pastVisiblesItems + visibleItemCount) == totalItemCount) {
                        if (!isLoading && isCanLoad) {

                            // pageNum is above 1 only after page 1 has come back non-empty, so
                            // scrolling cannot ask for more before the first page is in.
                            if (pageNum > 1)
                                feedProductList();
                        }
                    }
                }
            }
        });
    }

    /**
     * Unlike feedProductList, this ignores isLoading and always restarts at page 1; a reply still
     * in flight for another page is then dropped by the page check in feedProduct.
     */
    private void reloadProductList() {

        if (!Utils.isOnline(getActivity())) {
            mProgressView.setVisibility(View.GONE);
            // Offline, the pull spinner must be stopped here because no reply will come to stop
            // it.
            mSwipeRefreshLayout.setRefreshing(false);
            Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), getActivity(), false);
        } else {
            isLoading = true;
            pageNum = 1;
            setUI();
            feedProduct();
        }
    }


    private void feedProductList() {

        // Stops several scroll events in a row from each sending a request for the same page.
        if (isLoading) return;

        if (!Utils.isOnline(getActivity())) {
            Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), getActivity(), false);
        } else {
            isLoading = true;
            isCanLoad = true;
            isLoadMore = true;
            feedProduct();
        }
    }

    /**
     * Shares the progress view with the product fetch; each reply or failure hides it, so the
     * first to arrive does.
     */
    public void getShop() {
        if (!Utils.isOnline(getActivity())) {
            mProgressView.setVisibility(View.GONE);
            Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), getActivity(), false);
        } else {
            setUI();
            feedShop();
        }
    }

    /**
     * Builds a new Retrofit instance and service on each call and fetches the store record for
     * mSellerID.
     */
    public void feedShop() {

        // creating retrofit object
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerUrl.of("https://shop.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //creating the service
        FeedAction service = retrofit.create(FeedAction.class);

        //creating the call
        Call<ShopBean> call = service.getStoreByID(mSellerID);

        // handling response
        call.enqueue(new Callback<ShopBean>() {
            @Override
            public void onResponse(Call<ShopBean> call, Response<ShopBean> response) {

                mProgressView.setVisibility(View.GONE);
                // Retrofit gives a null body for an error HTTP status, which here shows a
                // connection toast.
                if (response.body() == null) {
                    Toast.makeText(Contextor.getInstance().getContext(), R.string.no_connect_desc, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only a success value whose text is "1" counts; the first data entry fills the
                // store fields, and an empty list leaves them as they were.
                if (String.valueOf(response.body().getSuccess()).equals("1")) {
                    List<ShopBean.DataEntity> data = response.body().getData();
                    if (data.size() > 0) {
                        mStorePhoto = data.get(0).getPath_logo();
                        mSellerName = data.get(0).getStorename();
                        mTimeOpen = data.get(0).getTime_open();
                        mTimeClose = data.get(0).getTime_close();
                        mLineID = data.get(0).getLine_id();
                        mLatitude = data.get(0).getLatitude();
                        mLongtitude = data.get(0).getLongtitude();
                        mPhone = data.get(0).getPhone();
                        mProvince = data.get(0).getProvince_name();
                        mAmphur = data.get(0).getAmphur_name();
                        mIsCertificate = data.get(0).getIs_certificate();

                    }

                } else {
                    response.body().getException();
                }

            }

            @Override
            public void onFailure(Call<ShopBean> call, Throwable t) {

                mProgressView.setVisibility(View.GONE);
                Toast.makeText(Contextor.getInstance().getContext(), R.string.no_connect_desc, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Requests page pageNum of sizeNum products for mSellerID; the reply updates the shared list,
     * the empty-state layouts, the tab title and the paging flags.
     */
    public void feedProduct() {

        // creating retrofit object
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerUrl.of("https://shop.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //creating the service
        FeedAction service = retrofit.create(FeedAction.class);

        //creating the call
        final int page = pageNum;
        Call<CategoryDetailBean> call = service.queryProduct(mSellerID, String.valueOf(pageNum), String.valueOf(sizeNum));

        // handling response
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
                // A missing body leaves pageNum unchanged, so the next load asks for the same page
                // again.
                if (response.body() == null) {
                    isLoadMore = false;
                    return;
                }

                // The shared list is cleared only when the page 1 reply arrives, not when the
                // reload starts, so the old products stay in it until then.
                if (pageNum == 1) {
                    isCanLoad = true;
                    DataFactory.ProductList.clear();
                }
                // A reply of 7 items with sizeNum 10 ends paging; exactly 10 leaves it open, and
                // the next page may then come back empty.
                if (response.body().getData().size() < sizeNum) {
                    isCanLoad = false;
                }

                if (response.body().getData().size() > 0) {
                    mProgressView.setVisibility(View.GONE);
                    layoutContianer.setVisibility(View.VISIBLE);
                    layoutNonItem.setVisibility(View.GONE);
                    DataFactory.ProductList.addAll(response.body().getData());

                    // On a reload the adapter is set on the view again before the notify below.
                    if (!isLoadMore) {
                        mRecyclerView.setAdapter(mAdapter);
                    }

                    if (pageNum == 1) {
                        mRecyclerView.smoothScrollToPosition(0);
                    }
                    pageNum++;
                } else {

                    // An empty reply shows the no-item layout only on page 1; an empty later page
                    // leaves the list as it is.
                    if (pageNum < 2) {
                        layoutContianer.setVisibility(View.GONE);
                        layoutNonItem.setVisibility(View.VISIBLE);

                        if (!isLoadMore) {
                            mRecyclerView.setAdapter(mAdapter);
                        }
                    }

                }
                isLoadMore = false;
                mAdapter.notifyDataSetChanged();

                if (DataFactory.ProductList != null) {
                    // The activity is null once the fragment is detached, and the title update is
                    // then skipped; otherwise the tab title carries the product count in brackets.
                    if (getActivity() != null)
                        ((StoreProductActivity) getActivity()).setTitleTabs("สินค้าทั้งหมด(" + DataFactory.ProductList.size() + ")");
                }
                // Called after every product reply, replacing the scroll listener each time.
                setScrollEvents();
            }

            @Override
            public void onFailure(Call<CategoryDetailBean> call, Throwable t) {

                // Clearing isLoading lets a later scroll or refresh try again; pageNum is
                // unchanged, so the same page is retried.
                isLoading = false;
                isLoadMore = false;
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressView.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the floating menu with its animation so it is not left open when the fragment
        // returns.
        mFabMenu.close(true);
    }
}
