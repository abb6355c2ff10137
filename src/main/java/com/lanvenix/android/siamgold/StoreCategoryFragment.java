/*
 * A single ListView shows either the store categories or a paged product search, chosen by whether
 * the trimmed text in the filter field is empty. View creation, every text edit and
 * pull-to-refresh all go through reloadList, which resets paging and dispatches to getCategory or
 * searchProducts; reaching the list's end goes through feedList for the next page. Both request
 * callbacks fill static lists in DataFactory, set the matching adapter on a fresh load, advance
 * pageNum and hide the spinner, progress view and footer. The item click handler and
 * StoreProductDetailActivity read those same lists by position. isLoading, isCanLoad, isLoadMore
 * and pageNum together decide when the scroll listener may fetch another page.
 */
package com.lanvenix.android.siamgold;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvenix.android.siamgold.adapter.AdapterSearchProductsListView;
import com.lanvenix.android.siamgold.adapter.AdapterStoreCategoryListView;
import com.lanvenix.android.siamgold.beans.CategoryBean;
import com.lanvenix.android.siamgold.beans.CategoryDetailBean;
import com.lanvenix.android.siamgold.retrofit.FeedAction;
import com.lanvenix.android.siamgold.util.DataFactory;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.util.Utils;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements View.OnClickListener only so the clear button can route to onClick.
 */
public class StoreCategoryFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * One shared Gson instance, used by GetCategoryAsyncTask to parse the raw response body.
     */
    private static final Gson gson = new Gson();

    /**
     * True from dispatch until a callback runs; feedList and the scroll listener start nothing
     * while it is set.
     */
    private boolean isLoading;
    /**
     * Whether another page may exist; a page shorter than sizeNum clears it, for example 7 items
     * against 10.
     */
    private boolean isCanLoad;
    /**
     * True while a next-page request runs, so the callback appends rows without setting the
     * adapter again; every response or failure resets it.
     */
    public boolean isLoadMore;
    /**
     * The page to request next: reloadList sets it to 1 and each non-empty page adds one, so after
     * the first page loads it is 2.
     */
    private int pageNum;
    public final int sizeNum = 10;

    private ImageView mClearButton;
    private RelativeLayout mProgressView;
    public View footerView;

    public SwipeRefreshLayout mSwipeRefreshLayout;
    private EditText mFilterKeyWordEditText;

    private ListView mListView;
    private AdapterStoreCategoryListView mAdapterStoreCategoryListView;
    private AdapterSearchProductsListView mAdapterSearchProductsListView;
    /**
     * The latest Retrofit call, kept so reloadList can cancel it before starting over.
     */
    private Call<?> mCall;

    public static StoreCategoryFragment newInstance(String param1, String param2) {
        StoreCategoryFragment fragment = new StoreCategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public StoreCategoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_category, container, false);

        mFilterKeyWordEditText = view.findViewById(R.id.filterKeyWordEditText);
        mClearButton = view.findViewById(R.id.clearButton);
        mClearButton.setVisibility(View.GONE);
        mClearButton.setOnClickListener(StoreCategoryFragment.this);

        mSwipeRefreshLayout = view.findViewById(R.id.refreshLayout);
        mListView = view.findViewById(R.id.listView);
        // The footer is inflated against the list only for layout parameters, then added as the
        // last row and hidden until a next page is requested.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.footer, mListView, false);
        mListView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
        mProgressView = view.findViewById(R.id.progressView);

        setWidgetEventListener();
        // Adapters must exist before the first reload, because the response callbacks set them on
        // the list and call notifyDataSetChanged.
        setAdapters();

        // The first load uses whatever the field holds; an empty field leads to the category list.
        reloadList(mFilterKeyWordEditText.getText().toString().trim());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        hideKeyboard();
    }

    /**
     * Focuses the field, then hides the soft keyboard 100 ms later; the getActivity check skips
     * the work if the fragment was detached during the delay.
     */
    private void hideKeyboard() {
        mFilterKeyWordEditText.requestFocus();
        mFilterKeyWordEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null)
                    return;
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mFilterKeyWordEditText.getApplicationWindowToken(), 0);
            }
        }, 100);
    }

    private void setAdapters() {
        mAdapterStoreCategoryListView = new AdapterStoreCategoryListView(getActivity());
        mAdapterSearchProductsListView = new AdapterSearchProductsListView(getActivity());

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The branch follows the current text, not the adapter on the list, so the
                // position is read against CategoryList when the field is empty and
                // mSearchProductsList otherwise. The bounds checks also ignore the footer row:
                // with 10 items the footer is position 10 and fails the check.
                if (mFilterKeyWordEditText.getText().toString().trim().equals("")) {
                    if (position < DataFactory.CategoryList.size()) {
                        CategoryBean.DataEntity entity = DataFactory.CategoryList.get(position);
                        String categoryId = String.valueOf(entity.getCategory_id());
                        String categoryName = entity.getCategory_name();

                        Intent intent = new Intent(FacebookSdk.getApplicationContext(), StoreCategoryDetailActivity.class);
                        intent.putExtra("CATEGORY_ID", categoryId);
                        intent.putExtra("CATEGORY_NAME", categoryName);
                        startActivity(intent);
                    }
                } else {
                    if (position < DataFactory.mSearchProductsList.size()) {
                        Intent intent = new Intent(FacebookSdk.getApplicationContext(), StoreProductDetailActivity.class);
                        // Only the index and type 6 are passed, so the detail screen depends on
                        // mSearchProductsList still holding the same entries.
                        intent.putExtra("POSITION", position);
                        intent.putExtra("TYPE", 6);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void setWidgetEventListener() {
        mFilterKeyWordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reloads; typing two letters fires two reloads, and the second cancels
                // the first through mCall.
                String keyword = s.toString().trim();
                reloadList(keyword);

                if (keyword.length() != 0) {
                    mClearButton.setVisibility(View.VISIBLE);
                } else {
                    mClearButton.setVisibility(View.GONE);
                }
            }
        });

        // Pull-to-refresh reloads with the current keyword, so it refreshes whichever list is
        // showing.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                String keyword = mFilterKeyWordEditText.getText().toString().trim();
                reloadList(keyword);
            }
        });
    }

    /**
     * This starts a fresh load at page 1. It sets isLoading itself without checking it, so it runs
     * even while a page request is in flight, unlike feedList, and drops that request.
     */
    private void reloadList(String keyword) {
        // When offline, the spinner and progress view are cleared so they do not stay on screen
        // behind the alert.
        if (Utils.isOnline(getActivity())) {
            if (mCall != null)
                mCall.cancel();
            isLoading = true;
            isLoadMore = false;
            pageNum = 1;

            if (keyword.equals("")) {
                getCategory();
            } else {
                searchProducts(keyword);
            }
        } else {
            mProgressView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), getActivity(), false);
        }
    }

    /**
     * Unlike reloadList it keeps pageNum, so the request fetches the next page, and it returns at
     * once while a request is in flight.
     */
    private void feedList(String keyword) {

        if (isLoading)
            return;

        if (Utils.isOnline(getActivity())) {
            isLoading = true;
            isCanLoad = true;
            isLoadMore = true;

            if (keyword.equals("")) {
                getCategory();
            } else {
                searchProducts(keyword);
            }
        } else {
            // Hides the footer that the scroll listener showed just before calling here.
            footerView.setVisibility(View.GONE);
            Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), getActivity(), false);
        }
    }

    /**
     * Called after every response, replacing any earlier listener; any change of scroll state also
     * hides the keyboard.
     */
    public void setScrollEvents() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the list is reached
                if (firstVisibleItem + visibleItemCount == totalItemCount && !isLoading && isCanLoad && pageNum > 1) {
                    footerView.setVisibility(View.VISIBLE);
                    String keyword = mFilterKeyWordEditText.getText().toString().trim();
                    feedList(keyword);
                }
            }
        });
    }

    /**
     * Builds a Retrofit client on each call and asks for page pageNum of sizeNum products matching
     * the keyword.
     */
    public void searchProducts(String keyword) {

        String baseUrl = "https://shop.example";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerUrl.of(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        FeedAction feedAction = retrofit.create(FeedAction.class);
        Call<CategoryDetailBean> call = feedAction.searchProducts(keyword, String.valueOf(pageNum), String.valueOf(sizeNum));
        mCall = call;
        call.enqueue(new Callback<CategoryDetailBean>() {

            @Override
            public void onResponse(Call<CategoryDetailBean> call, Response<CategoryDetailBean> response) {

                // Retrofit gives a null body for an unsuccessful response; routing it to onFailure
                // resets the flags and hides the loading views.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                isLoading = false;

                mSwipeRefreshLayout.setRefreshing(false);
                mProgressView.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);

                // A fresh load clears the old results before this page is appended.
                if (pageNum == 1) {
                    isCanLoad = true;
                    DataFactory.mSearchProductsList.clear();
                }

                // A short page ends paging: 4 items against 10 clears isCanLoad, so the scroll
                // listener stops asking.
                if (response.body().getData().size() < sizeNum) {
                    isCanLoad = false;
                }

                if (response.body().getData().size() > 0) {
                    DataFactory.mSearchProductsList.addAll(response.body().getData());
                    // Only a fresh load sets the adapter, which switches the list away from
                    // categories; on load-more the adapter is left in place so the scroll position
                    // holds.
                    if (!isLoadMore) {
                        mListView.setAdapter(mAdapterSearchProductsListView);
                    }
                    if (pageNum == 1) {
                        mListView.smoothScrollToPosition(0);
                    }

                    // pageNum moves on only when items arrived, so an empty page leaves it
                    // unchanged.
                    pageNum++;
                } else {
                    // An empty fresh search still sets the search adapter, so the list shows the
                    // cleared results rather than the old categories.
                    if (!isLoadMore) {
                        mListView.setAdapter(mAdapterSearchProductsListView);
                    }
                }

                isLoadMore = false;
                mAdapterSearchProductsListView.notifyDataSetChanged();
                setScrollEvents();

            }

            @Override
            public void onFailure(Call<CategoryDetailBean> call, Throwable t) {
                isLoading = false;
                isLoadMore = false;

                mSwipeRefreshLayout.setRefreshing(false);
                mProgressView.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Requests the category list with no page or size parameters.
     */
    public void getCategory() {

        String baseUrl = "https://shop.example/";
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerUrl.of(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        FeedAction feedAction = retrofit.create(FeedAction.class);
        Call<CategoryBean> call = feedAction.getCategory();
        mCall = call;
        call.enqueue(new Callback<CategoryBean>() {

            @Override
            public void onResponse(Call<CategoryBean> call, Response<CategoryBean> response) {

                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                isLoading = false;

                mSwipeRefreshLayout.setRefreshing(false);
                mProgressView.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
                // CategoryList is emptied on every response, so it holds exactly the items this
                // response returned.
                DataFactory.CategoryList.clear();

                // The whole set has come, so there is no further page to load.
                if (pageNum == 1) {
                    isCanLoad = false;
                    DataFactory.CategoryList.clear();
                }

                if (response.body().getData().size() < sizeNum) {
                    isCanLoad = false;
                }

                if (response.body().getData().size() > 0) {
                    DataFactory.CategoryList.addAll(response.body().getData());
                    if (!isLoadMore) {
                        mListView.setAdapter(mAdapterStoreCategoryListView);
                    }
                    if (pageNum == 1) {
                        mListView.smoothScrollToPosition(0);
                    }

                    pageNum++;
                } else {
                    if (!isLoadMore) {
                        // An empty fresh result removes the adapter, leaving the list blank.
                        mListView.setAdapter(null);
                    }
                }

                isLoadMore = false;
                mAdapterStoreCategoryListView.notifyDataSetChanged();
                setScrollEvents();

            }

            @Override
            public void onFailure(Call<CategoryBean> call, Throwable t) {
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
        // Clearing the text fires afterTextChanged, which reloads the categories and hides this
        // button.
        switch (view.getId()) {
            case R.id.clearButton:
                mFilterKeyWordEditText.setText(null);
                break;
        }
    }

    /**
     * Another category loader: it posts mPage and mLimit as form fields through OkHttp, parses the
     * reply with Gson and fills CategoryList in the background. It returns "OK", "NOT", the
     * server's exception text, or null when anything throws, and onPostExecute turns that into the
     * UI outcome.
     */
    public class GetCategoryAsyncTask extends AsyncTask<String, Void, String> {

        public GetCategoryAsyncTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                OkHttpClient client = new OkHttpClient();

                FormBody formBody = new FormBody.Builder()
                        .add("mPage", String.valueOf(pageNum))
                        .add("mLimit", String.valueOf(sizeNum))
                        .build();
                Request newRequest = new Request.Builder()
                        .url(ServerUrl.of("https://shop.example/api/v1/categorys"))
                        .post(formBody)
                        .build();
                okhttp3.Response response = client.newCall(newRequest).execute();

                String jsonData = response.body().string();

                CategoryBean mCategoryBean = gson.fromJson(jsonData, CategoryBean.class);
                // success is compared through its string form against "1".
                if (String.valueOf(mCategoryBean.getSuccess()).equals("1")) {
                    List<CategoryBean.DataEntity> list = mCategoryBean.getData();
                    // A successful reply with no items returns "NOT" and leaves CategoryList
                    // untouched.
                    if (list.size() > 0) {
                        if (pageNum == 1) {
                            isCanLoad = true;
                            DataFactory.CategoryList.clear();
                        }

                        DataFactory.CategoryList.addAll(list);

                        if (list.size() < sizeNum) {
                            isCanLoad = false;
                        }

                        return "OK";
                    } else {
                        return "NOT";
                    }
                } else {
                    // On failure the server's exception text becomes the result, which
                    // onPostExecute shows as the dialog message.
                    return mCategoryBean.getException().toString();
                }
            } catch (Exception e) {
            }
            // Any exception is swallowed here, and the null result leads to the no-connection
            // dialog.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mSwipeRefreshLayout.setRefreshing(false);
            mProgressView.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            isLoading = false;

            // Every result other than "OK", "NOT" included, is shown to the user as the dialog
            // text.
            if (result != null) {
                if (result.equals("OK")) {
                    if (pageNum == 1) {
                        mListView.smoothScrollToPosition(0);
                    }
                    // pageNum advances only after a non-empty page, matching the Retrofit
                    // callbacks.
                    pageNum++;
                } else {
                    Utils.showNoHeaderAlertDialog(result, getActivity(), false);
                }
            } else {
                Utils.showNoHeaderAlertDialog(getString(R.string.no_connect_desc), getActivity(), false);
            }

            mAdapterStoreCategoryListView.notifyDataSetChanged();
            setScrollEvents();
        }
    }
}
