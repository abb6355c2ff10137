/*
 * Shows the shopping grid: a paged feed of recommended products fetched with Retrofit into the
 * shared DataFactory.RecommendHomeList, plus seller logos, both shown through one
 * AdapterRecommendHomeListView. onCreateView builds the grid and its footer button, wires
 * pull-to-refresh and calls reloadList, which resets to page 1 and starts both requests. After a
 * product page succeeds, setScrollEvents installs a scroll listener whose end-of-list check calls
 * feedList to fetch the next page. The flags isLoading, isLoadMore and isCanLoad, with pageNum,
 * are shared between these calls and the asynchronous callbacks. Taps on grid cells and buttons
 * send analytics events and open other activities.
 */
package com.lanvenix.android.siamgold;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvenix.android.siamgold.adapter.AdapterRecommendHomeListView;
import com.lanvenix.android.siamgold.beans.CategoryDetailBean;
import com.lanvenix.android.siamgold.beans.NearShopBean;
import com.lanvenix.android.siamgold.models.Contextor;
import com.lanvenix.android.siamgold.retrofit.FeedAction;
import com.lanvenix.android.siamgold.util.DataFactory;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.util.Utils;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ShopingFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static Gson gson = new Gson();
    private AdapterRecommendHomeListView mAdapterRecommendHomeListView;
    private GridViewWithHeaderAndFooter mGridView;

    private RelativeLayout mProgressView;

    /**
     * Set when a product page request starts and cleared in either callback; feedList and the
     * scroll check both refuse to start another page while it is set.
     */
    private boolean isLoading;
    /**
     * True only for a next-page request; when false, a successful page re-sets the grid adapter
     * and so rebinds the grid.
     */
    private boolean isLoadMore;
    /**
     * Cleared when a page returns fewer than sizeNum items, which stops the scroll listener from
     * asking for more.
     */
    private boolean isCanLoad;
    /**
     * Next page number to request; reloadList resets it to 1 and each non-empty page advances it
     * by one.
     */
    private int pageNum;
    /**
     * Items asked for per page; a shorter page is taken as the last one.
     */
    public final int sizeNum = 15;
    private Tracker mTracker;

    /**
     * Latest non-empty logo response, read by the tap handler for grid cells 1 and 2.
     */
    private NearShopBean mLogo;
    private TextView btnSeeAll;

    public SwipeRefreshLayout mSwipeRefreshLayout;

    public ShopingFragment() {
        // Required empty public constructor
    }

    /**
     * Packs both strings into the fragment arguments under ARG_PARAM1 and ARG_PARAM2.
     */
    public static ShopingFragment newInstance(String param1, String param2) {
        ShopingFragment fragment = new ShopingFragment();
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
        // The cast needs the host activity's application to be this app's Application class; the
        // tracker it returns sends every analytics event in this fragment.
        Application application = (Application) getActivity().getApplication();
        mTracker = application.getDefaultTracker();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shoping, container, false);

        mSwipeRefreshLayout = view.findViewById(R.id.refreshLayout);
        mGridView = view.findViewById(R.id.gridView);

        // The footer is inflated with the grid as parent only for layout params (attach is false),
        // then added as the grid footer; it holds btnSeeAll.
        View footerView = getActivity().getLayoutInflater().inflate(R.layout.item_btn_see_all, mGridView, false);
        mGridView.addFooterView(footerView);
        btnSeeAll = footerView.findViewById(R.id.btnSeeAll);

        mProgressView = view.findViewById(R.id.progressView);

        btnSeeAll.setOnClickListener(this);
        view.findViewById(R.id.btnStoreMain).setOnClickListener(this);
        // Listeners and the adapter must exist before reloadList, because its callbacks touch the
        // refresh layout, the adapter and the grid.
        setWidgetEventListener();
        setAdapters();
        reloadList();
        return view;
    }

    private void setAdapters() {
        mAdapterRecommendHomeListView = new AdapterRecommendHomeListView(Contextor.getInstance().getContext());
        mGridView.setAdapter(mAdapterRecommendHomeListView);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells from position 3 on are products; the raw grid position is passed as
                // POSITION, with TYPE 5, and only once at least one product has loaded.
                if(position >= 3 && DataFactory.RecommendHomeList.size() > 0){
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("ChatRoom")
                            .setAction("Click View Detail Product Page Shopping").build());
                    Intent intent = new Intent(FacebookSdk.getApplicationContext(), StoreProductDetailActivity.class);
                    intent.putExtra("POSITION", position);
                    intent.putExtra("TYPE", 5);
                    startActivity(intent);
                }

                if(position == 0){
                    mTracker.send(new HitBuilders.EventBuilder().setCategory("ChatRoom")
                            .setAction("Click Register ShoppingFragment").build());

                    // A stored store name longer than one character opens StoreActivity at page 0;
                    // otherwise the post screen opens if the guide flag equals "pass", else the
                    // registration guide.
                    if(GlobalConstant.getPrefData("KEY_STORENAME", getContext()).length() > 1) {
                        mTracker.send(new HitBuilders.EventBuilder().setCategory("ChatRoom")
                                .setAction("Click View All Product Page Shopping").build());
                        Intent intent = new Intent(FacebookSdk.getApplicationContext(), StoreActivity.class);
                        intent.putExtra("PAGE", 0);
                        startActivity(intent);
                    }else{
                        if(GlobalConstant.getPrefData("KEY_SHOW_GUIDE", getContext()).equals("pass")){
                            startActivity(new Intent(getContext(), StorePostActivity.class));
                        }else{
                            startActivity(new Intent(getContext(),RegisterGuide.class));
                        }
                    }
                }

                if(position >= 1 && position <= 2) {

                    mTracker.send(new HitBuilders.EventBuilder().setCategory("ChatRoom")
                            .setAction("Click View Detail Logo").build());
                    // Logos arrive asynchronously, so a tap before loadLogoShop succeeds, or on a
                    // cell with no logo, does nothing. Position 1 maps to logo index 0 and
                    // position 2 maps to index 1.
                    if(mLogo != null && mLogo.getData() != null && mLogo.getData().size() > position - 1){
                        Intent intent = new Intent(getActivity(), StoreProductActivity.class);
                        intent.putExtra("SELLER_ID", mLogo.getData().get(position - 1).getSeller_id());
                        startActivity(intent);
                    }
                }
            }
        });

        // Touch listener that hides/shows the footer button; it is created but never attached
        new View.OnTouchListener() {
            final int DISTANCE = 3;
            float startY = 0;
            float dist = 0;
            boolean isMenuHide = false;
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                if(action == MotionEvent.ACTION_DOWN){
                    startY = event.getY();
                }
                else if(action == MotionEvent.ACTION_MOVE){
                    dist = event.getY() - startY;
                    // Moving up at least 3 dp from startY hides the footer button once, and moving
                    // down more than 3 dp shows it again.
                    if(pxToDp((int) dist) <= -DISTANCE && !isMenuHide) {
                        isMenuHide = true;
                        hideMenuBar();
                    }
                    else if(pxToDp((int) dist) > DISTANCE && isMenuHide) {
                        isMenuHide = false;
                        showMenuBar();
                    }

                    // Resets startY while the finger keeps going in the current direction, so the
                    // next threshold is measured from the latest point.
                    if((isMenuHide && pxToDp((int) dist) <= -DISTANCE) || (!isMenuHide && pxToDp((int) dist) > 0))startY = event.getY();
                }
                else if(action == MotionEvent.ACTION_UP){
                    startY = 0;
                }

                return false;
            }
        };
    }

    private void setWidgetEventListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList();
            }
        });
    }

    public int pxToDp(int px) {
        // The density ratio uses integer division: at densityDpi 480 it is 480 / 160 = 3, so 30 px
        // gives 10.
        return Math.round(px / (getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public void showMenuBar(){
        // Slides btnSeeAll back to its resting place (translation 0) over 300 ms.
        AnimatorSet set = new AnimatorSet();

        set.playTogether(
                ObjectAnimator.ofFloat(btnSeeAll, View.TRANSLATION_Y, 0f)
        );


        // Set duration and start the animation
        set.setDuration(300);
        set.start();


    }

    public void hideMenuBar(){
        // Slides btnSeeAll down by its own height over 300 ms; a height of 0 before layout leaves
        // it in place.
        AnimatorSet set = new AnimatorSet();

        set.playTogether(
                ObjectAnimator.ofFloat(btnSeeAll, View.TRANSLATION_Y, btnSeeAll.getHeight())

        );


        // Set duration and start the animation
        set.setDuration(300);
        set.start();


    }


    private void reloadList() {
        // isLoading is set before the requests so the scroll check cannot start a second page
        // meanwhile.
        if (Utils.isOnline(getActivity())) {
            isLoading = true;
            isLoadMore = false;
            pageNum = 1;

            feedProduct();
            loadLogoShop();
        } else {
            // Offline, the progress view and spinner are stopped so a pull-to-refresh does not
            // keep spinning; isAdded guards getString and the dialog while detached.
            mProgressView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            if (isAdded()) {
                Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), getActivity(), false);
            }
        }
    }


    private void feedList() {
        // pageNum is not reset here, so the request asks for the page after the last one loaded;
        // logos are fetched again too.
        if (isLoading) return;
        if (Utils.isOnline(getActivity())) {
            isLoading = true;
            isCanLoad = true;
            isLoadMore = true;
            feedProduct();
            loadLogoShop();
        } else {
            if (isAdded()) {
                Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), getActivity(), false);
            }
        }
    }

    private void loadLogoShop() {
        // Requests seller logos with the arguments shown; a response with null or empty data is
        // ignored, so logos already shown stay.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerUrl.of("https://api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        FeedAction api = retrofit.create(FeedAction.class);
        Call<NearShopBean> logoCall = api.searchSeller("", String.valueOf(1), String.valueOf(2));
        logoCall.enqueue(new Callback<NearShopBean>() {
            @Override
            public void onResponse(Call<NearShopBean> call, Response<NearShopBean> response) {
                if (response.isSuccessful()) {
                    if (response.body() == null || response.body().getData() == null) return;
                    if(response.body().getData().size() <= 0)return;
                    mLogo = response.body();
                    mAdapterRecommendHomeListView.setmLogo(response.body());
                    mAdapterRecommendHomeListView.notifyDataSetChanged();

                }
            }

            // A failed logo request changes nothing; mLogo keeps its previous value.
            @Override
            public void onFailure(Call<NearShopBean> call, Throwable t) {

            }
        });
    }

    public void setScrollEvents() {
        // Each call replaces the grid's scroll listener. The end test holds when the last visible
        // row is the last item: first 20 plus 10 visible equals 30 total.
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if ((firstVisibleItem + visibleItemCount == totalItemCount && !isLoading && isCanLoad)) {
                    feedList();
                }
            }
        });
    }

    public void feedProduct() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerUrl.of("https://api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        FeedAction api = retrofit.create(FeedAction.class);
        Call<CategoryDetailBean> pageCall = api.queryRecommend(String.valueOf(pageNum), String.valueOf(sizeNum));
        pageCall.enqueue(new Callback<CategoryDetailBean>() {
            @Override
            public void onResponse(Call<CategoryDetailBean> call, Response<CategoryDetailBean> response) {
                // Reset before any check, so every response, even an error body, stops the spinner
                // and unblocks the next load.
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressView.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    // Without a body or a success value the list and flags stay as they are.
                    if (response.body() == null || response.body().getSuccess() == null) return;

                    // An empty data list returns here, leaving the shown list as it was.
                    if(response.body().getData() != null && response.body().getData().size() <= 0)return;

                    // String.valueOf compares the text of whatever object getSuccess holds against
                    // "1".
                    if (String.valueOf(response.body().getSuccess()).equals("1")) {
                        List<CategoryDetailBean.DataEntity> temp = response.body().getData();
                        // Page 1 replaces the shared list instead of appending, and re-enables
                        // paging.
                        if(pageNum == 1){
                            isCanLoad = true;
                            DataFactory.RecommendHomeList.clear();
                        }
                        // With sizeNum 15, a page of 15 items keeps paging on; a page of 9 marks
                        // the end.
                        if(temp.size() < sizeNum){
                            isCanLoad = false;
                        }
                        if(temp.size() > 0){
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                try {
                                    DataFactory.RecommendHomeList.add(response.body().getData().get(i));
                                } catch (ArrayIndexOutOfBoundsException e) {
                                }
                            }

                            // A fresh load re-sets the adapter so the grid rebinds, and page 1
                            // scrolls back to the top; pageNum advances only for a non-empty page.
                            if(!isLoadMore)mGridView.setAdapter(mAdapterRecommendHomeListView);
                            if(pageNum == 1)mGridView.smoothScrollToPosition(0);
                            pageNum = pageNum + 1;
                        }else if(!isLoadMore){
                            mGridView.setAdapter(mAdapterRecommendHomeListView);
                        }



                    } else {
                        // For any other success value, the body's exception object is shown as
                        // text in a dialog.
                        Object exception = response.body().getException();
                        if (isAdded()) {
                            Utils.showNoHeaderAlertDialog(exception.toString(), getActivity(), false);
                        }
                    }

                    // The scroll listener is installed here, so loading more by scrolling starts
                    // only after the first successful page.
                    isLoadMore = false;
                    mAdapterRecommendHomeListView.notifyDataSetChanged();
                    setScrollEvents();
                }
            }

            @Override
            public void onFailure(Call<CategoryDetailBean> call, Throwable t) {
                // Clearing both flags lets a later refresh or scroll retry the request.
                isLoading = false;
                isLoadMore = false;
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressView.setVisibility(View.GONE);
                if (isAdded()) {
                    Utils.showNoHeaderAlertDialog(getString(R.string.no_connect_desc), getActivity(), false);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // The footer's see-all button opens StoreActivity at page 0, as a registered seller's tap
        // on cell 0 does; btnStoreMain opens StoreMainActivity.
        if(view.getId() == R.id.btnSeeAll){
            mTracker.send(new HitBuilders.EventBuilder().setCategory("ChatRoom")
                    .setAction("Click View All Product Page Shopping").build());
            Intent intent = new Intent(FacebookSdk.getApplicationContext(), StoreActivity.class);
            intent.putExtra("PAGE", 0);
            startActivity(intent);
        } else if (view.getId() == R.id.btnStoreMain) {
            startActivity(new Intent(getActivity(), StoreMainActivity.class));
        }
    }
}
