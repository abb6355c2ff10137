/*
 * Shows a four-page store pager with a tab strip, and a search bar used only on the first two
 * pages. Typing is debounced through mHandler, and runnableView then runs a product or seller
 * search through Retrofit. Both searches fill the shared DataFactory.mSearchKeywordList, which is
 * displayed by the keyword list adapter. Whatever hint searchSelected last put on searchTextView
 * decides which search runs and what tapping a result opens. mKeyword is shared between the query
 * listener, the runnable and the response callbacks, so replies to outdated text are dropped.
 */
package com.lanvenix.android.siamgold;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvenix.android.siamgold.adapter.AdapterKeywordListView;
import com.lanvenix.android.siamgold.beans.CategoryDetailBean;
import com.lanvenix.android.siamgold.beans.NearShopBean;
import com.lanvenix.android.siamgold.retrofit.FeedAction;
import com.lanvenix.android.siamgold.util.ChangeColorTab;
import com.lanvenix.android.siamgold.util.DataFactory;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.util.Utils;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements OnClickListener so that tapping the search bar row can open the search overlay, which
 * onClick does.
 */
public class StoreActivity extends AppCompatActivity implements View.OnClickListener {

    private Dialog dialogAlert;

    private StoreMainFragment mStoreMainFragment;
    private StoreCategoryFragment mStoreCategoryFragment;
    private ChangeColorTab tabLayout;
    public MaterialSearchView searchView;
    private TextView searchTextView, mPackageTextView;
    private LinearLayout mSearchLayout;

    private ListView mListView;
    private AdapterKeywordListView mAdapterKeywordListView;
    /**
     * Created with no looper argument during activity construction, so it posts to the main thread
     * and runnableView may touch views; it is also used to drop a pending search when a newer one
     * is scheduled.
     */
    public final Handler mHandler = new Handler();
    /**
     * mKeyword always holds the latest query text, and callbacks compare against it. mResult holds
     * a status word ("NO_SEARCH", "NO_INTERNET", "NO_DATA", "FAILED") or is empty.
     */
    public String mKeyword = "", mResult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        ((Application) getApplication()).getDefaultTracker();

        Bundle extras = getIntent().getExtras();
        // Stays 0, the first page, when there are no extras or no "PAGE" key.
        int mPage = 0;
        if (extras != null) {
            mPage = extras.getInt("PAGE", 0);
        }

        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        ViewPager mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        tabLayout = findViewById(R.id.tabChangeColorTab);
        tabLayout.setViewpager(mViewPager);

        mViewPager.setCurrentItem(mPage);

        // bindWidgets must run first because setEvents and setAdapters use mListView,
        // mSearchLayout and searchTextView. setAdapters must run before any query arrives because
        // the query listener notifies mAdapterKeywordListView.
        bindWidgets();
        setEvents();
        setAdapters();

        // onPageScrolled fires many times during a swipe and again when a page settles, so
        // searchSelected reruns often. Each run clears the results and resets the hint for the
        // leftmost visible page.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                searchSelected(position);
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Empties the shared results and binds a fresh adapter. The query listener and runnableView
     * read mAdapterKeywordListView at call time, so they notify this new adapter. The hint set
     * here later steers runnableView and the row click.
     */
    void searchSelected(int position) {
        DataFactory.mSearchKeywordList.clear();
        mAdapterKeywordListView = new AdapterKeywordListView(StoreActivity.this);
        mListView.setAdapter(mAdapterKeywordListView);

        // The last two pages have no search, so their bar is hidden.
        if (position == 2 || position == 3) {
            mSearchLayout.setVisibility(View.GONE);

        } else {
            mSearchLayout.setVisibility(View.VISIBLE);
            // Only pages 0 and 1 reach this switch. Page 1 gets the shop hint and page 0 the
            // general one.
            switch (position) {
                case 1:
                    searchView.setHint(this.getString(R.string.text_search_shop));
                    searchTextView.setHint(this.getString(R.string.text_search_shop));
                    break;
                case 0:
                    searchView.setHint(this.getString(R.string.text_search));
                    searchTextView.setHint(this.getString(R.string.text_search));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search overlay and only leaves the activity when the overlay
        // is shut.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    private void setAdapters() {

        mAdapterKeywordListView = new AdapterKeywordListView(StoreActivity.this);
        mListView.setAdapter(mAdapterKeywordListView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The warning row of an empty list starts nothing, as in the recommend grid.
                if (DataFactory.mSearchKeywordList.size() == 0)
                    return;
                Intent intent;

                // With the literal hint checked here, the row is a product and opens by its index
                // in the shared list with TYPE 3. Otherwise the row is a seller built by
                // searchShops, and its seller id opens that store.
                if (searchTextView.getHint().equals("สินค้า")) {

                    intent = new Intent(getApplicationContext(), StoreProductDetailActivity.class);
                    intent.putExtra("POSITION", position);
                    intent.putExtra("TYPE", 3);
                } else {
                    intent = new Intent(getApplicationContext(), StoreProductActivity.class);
                    intent.putExtra("SELLER_ID", DataFactory.mSearchKeywordList.get(position).getSeller_id());
                }

                startActivity(intent);
            }
        });
    }

    /**
     * Configures the search overlay and wires the debounce and the show/hide swaps.
     */
    private void setEvents() {
        searchView = findViewById(R.id.search_view);
        searchView.setVoiceSearch(false);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setEllipsize(true);
        searchView.setHint(this.getString(R.string.text_search));
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Updated on every keystroke before any debounce, so a pending runnable and any
                // in-flight reply see the newest text.
                mKeyword = newText;
                mResult = "";

                // For two or more characters, any pending search is cancelled and a new one runs
                // 200 ms later, so quickly typing "abc" sends one request for "abc". Shorter text
                // empties the list at once but leaves a pending runnable in place.
                if (newText.length() >= 2) {
                    mHandler.removeCallbacks(runnableView);
                    mHandler.postDelayed(runnableView, 200);


                } else {
                    mResult = "NO_SEARCH";
                    DataFactory.mSearchKeywordList.clear();
                    mAdapterKeywordListView.notifyDataSetChanged();
                }
                return false;
            }
        });
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {

            @Override
            public void onSearchViewShown() {
                // While the overlay is open, results replace the tab strip; closing swaps them
                // back.
                tabLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSearchViewClosed() {
                tabLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * The toolbar is optional, but mSearchLayout must exist because its click listener is set
     * unconditionally.
     */
    private void bindWidgets() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        mSearchLayout = findViewById(R.id.searchLayout);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Safe to dereference because setSupportActionBar has just installed the toolbar as
            // the action bar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        }
        searchTextView = findViewById(R.id.filterKeyWordEditText);
        mListView = findViewById(R.id.listView);
        mSearchLayout.setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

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

    /**
     * Keeps at most one dialog in dialogAlert by dismissing any earlier one first. Only the close
     * button finishes the given activity, and only when isFinish is true. Cancelling with back
     * does not run that listener, so the activity stays and dialogAlert stays set until the next
     * call.
     */
    public void showAlertDialog(String header, String detail, final Activity activity, final boolean isFinish) {

        if (dialogAlert != null) {
            try {
                dialogAlert.dismiss();
                dialogAlert = null;
            } catch (Exception e) {

            }
        }

        dialogAlert = new Dialog(activity, R.style.ThemeDialogCustom);
        dialogAlert.setCancelable(true);
        // Window features must be requested before setContentView, or Android throws.
        dialogAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogAlert.setContentView(R.layout.dialog_alert);

        TextView headerTextView = dialogAlert.findViewById(R.id.headerTextView);
        TextView detailTextView = dialogAlert.findViewById(R.id.deteilTextView);
        Button closeButton = dialogAlert.findViewById(R.id.close_button);

        headerTextView.setText(header);
        detailTextView.setText(detail);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (dialogAlert != null)
                    dialogAlert.dismiss();
                dialogAlert = null;

                if (isFinish)
                    activity.finish();
            }
        });

        dialogAlert.show();

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.searchLayout) {
            searchView.showSearch();
        }
    }

    /**
     * Page 1's fragment is cached in mStoreMainFragment. The other pages are built new whenever
     * FragmentPagerAdapter asks, which it does only when the fragment manager lacks that page.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new StoreRecommendFragment();
                case 1:
                    // The bundle is attached once, on creation, since arguments must be set before
                    // the fragment is added.
                    if (mStoreMainFragment == null) {
                        mStoreMainFragment = new StoreMainFragment();
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("mIsBannerNeeded", true);
                        mStoreMainFragment.setArguments(bundle);
                    }
                    return mStoreMainFragment;
                case 2:
                    return new StorePromotionFragment();
                case 3:
                    return StoreNavFragment.newInstance();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Title resources do not follow page order: page 1 uses title_store_3 and page 2 uses
            // title_store_1. Each title is uppercased in the device locale.
            Locale l = Locale.getDefault();
            switch (position) {
                case 0:
                    return getString(R.string.title_store_0).toUpperCase(l);
                case 1:
                    return getString(R.string.title_store_3).toUpperCase(l);
                case 2:
                    return getString(R.string.title_store_1).toUpperCase(l);
                case 3:
                    return getString(R.string.title_store_4).toUpperCase(l);
            }
            return null;
        }
    }

    /**
     * Runs 200 ms after the last qualifying keystroke and checks connectivity at that moment
     * rather than when typing happened.
     */
    private final Runnable runnableView = new Runnable() {
        @Override
        public void run() {

            if (Utils.isOnline(getApplicationContext())) {

                // A shorter edit does not remove the pending runnable, so length is checked again.
                // Typing "ab" and then deleting to "a" within 200 ms lands in the else branch.
                if (mKeyword.length() > 1) {

                    if (searchTextView.getHint().equals("สินค้า"))
                        searchProducts();
                    else
                        searchShops();
                } else {

                    DataFactory.mSearchKeywordList.clear();
                    mAdapterKeywordListView.notifyDataSetChanged();
                }

            } else {

                // Offline, the list is emptied and the status becomes NO_INTERNET; no request is
                // made.
                mResult = "NO_INTERNET";
                DataFactory.mSearchKeywordList.clear();
                mAdapterKeywordListView.notifyDataSetChanged();
            }
        }
    };

    /**
     * Requests page "1" with size "10", so at most the first ten sellers. Each seller is mapped
     * into a product entity so the one keyword adapter can show both kinds of row.
     */
    public void searchShops(){

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerUrl.of("https://store-api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        FeedAction service = retrofit.create(FeedAction.class);

        // The callback runs later. Everything in it happens after the reset of mResult at the end
        // of this method. A reply to a keyword that has since changed is dropped.
        final String keyword = mKeyword;
        service.searchSeller(keyword, String.valueOf(1), String.valueOf(10)).enqueue(new Callback<NearShopBean>() {
            @Override
            public void onResponse(Call<NearShopBean> call, Response<NearShopBean> response) {

                if (!keyword.equals(mKeyword))
                    return;
                // Seller
                DataFactory.mSearchKeywordList.clear();

                if(response.isSuccessful()){

                    if(response.body().getData().size() > 0){

                        for(int i = 0; i < response.body().getData().size(); i++){

                            CategoryDetailBean.DataEntity mData = new CategoryDetailBean.DataEntity();
                            mData.setProduct_name(response.body().getData().get(i).getStorename());
                            mData.setSeller_id(response.body().getData().get(i).getSeller_id());
                            mData.setProduct_photo_thumb(response.body().getData().get(i).getPath_logo());
                            // Seller rows carry a fixed status price of "-1"; product rows keep
                            // whatever the server sends.
                            mData.setStatus_price("-1");
                            mData.setAmphur_name(response.body().getData().get(i).getAmphur_name());
                            mData.setProvince_name(response.body().getData().get(i).getProvince_name());

                            DataFactory.mSearchKeywordList.add(mData);
                        }

                    }else{
                        mResult = "NO_DATA";
                    }

                }else{
                    mResult = "FAILED";
                }
                mAdapterKeywordListView.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<NearShopBean> call, Throwable t) {

                if (!keyword.equals(mKeyword))
                    return;
                mResult = "FAILED";
                DataFactory.mSearchKeywordList.clear();
                mAdapterKeywordListView.notifyDataSetChanged();
            }
        });

        mResult = "";
    }

    /**
     * Same flow as searchShops, but server entities are added as they are, so a row's index
     * matches the position passed to the detail screen.
     */
    private void searchProducts() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerUrl.of("https://store-api.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        FeedAction service = retrofit.create(FeedAction.class);

        final String keyword = mKeyword;
        service.searchProducts(keyword, String.valueOf(1), String.valueOf(10)).enqueue(new Callback<CategoryDetailBean>() {
            @Override
            public void onResponse(Call<CategoryDetailBean> call, Response<CategoryDetailBean> response) {

                if (!keyword.equals(mKeyword))
                    return;
                DataFactory.mSearchKeywordList.clear();

                if (response.isSuccessful()) {

                    if (response.body().getData().size() > 0) {
                        DataFactory.mSearchKeywordList.addAll(response.body().getData());

                    } else {

                        mResult = "NO_DATA";
                    }

                } else {

                    mResult = "FAILED";
                }
                mAdapterKeywordListView.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<CategoryDetailBean> call, Throwable t) {

                if (!keyword.equals(mKeyword))
                    return;
                mResult = "FAILED";
                DataFactory.mSearchKeywordList.clear();
                mAdapterKeywordListView.notifyDataSetChanged();
            }

        });
        mResult = "";
    }
}
