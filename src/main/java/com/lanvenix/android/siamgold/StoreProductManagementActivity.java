/*
 * Shows a seller's products in a paged list with pull-to-refresh, loading more rows on scroll, and
 * edit and delete actions on each row. The rows come from the shared static list
 * DataFactory.mProductArrayList: feedProduct fills it page by page through a Retrofit call, and
 * deleteProductsAsyncTask removes an entry after the server confirms a delete. The flags
 * isLoading, isCanLoad and isLoadMore, together with pageNum, keep a reload from page 1 apart from
 * load-more requests. After each change, updateNum stores the list size and sends a LOGIN
 * broadcast. Receivers on the application context reload the list on EDIT_PRODUCT and redraw it on
 * DELETE_PRODUCT.
 */
package com.lanvenix.android.siamgold;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.beans.CategoryDetailBean;
import com.lanvenix.android.siamgold.beans.DeleteBean;
import com.lanvenix.android.siamgold.retrofit.FeedAction;
import com.lanvenix.android.siamgold.util.DataFactory;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.util.Utils;
import com.google.gson.Gson;

import java.text.DecimalFormat;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StoreProductManagementActivity extends AppCompatActivity {

    private TextView mTitleTextView,mTextHeader;
    private ListView mListView;
    private ListViewAdapter mAdapterListView;
    private RelativeLayout mProgressView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * isLoading blocks a second fetch while one is running. isCanLoad stays true until a page
     * comes back shorter than sizeNum. isLoadMore marks a fetch started by scrolling, so its
     * answer does not reset the adapter.
     */
    private boolean isLoading,isCanLoad,isLoadMore;
    private Dialog dialogConfirmDelete;
    private View footerView;
    /**
     * Page size sent with each request; a page with fewer items than this ends load-more.
     */
    public final int sizeNum=10;
    /**
     * Next page to request. It is set to 1 on reload and goes up only when a page brings at least
     * one item.
     */
    private int pageNum;
    /**
     * Read in onCreate and sent with delete requests; feedProduct reads its own copy from
     * preferences.
     */
    private String sellerID;

    /**
     * Any EDIT_PRODUCT broadcast reloads from page 1, so changes made in the editing screen show
     * up here.
     */
    private final BroadcastReceiver mEditProduct =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadProductList();
        }
    };
    /**
     * deleteProductsAsyncTask has already trimmed the list before DELETE_PRODUCT is sent, so this
     * only redraws and rewrites the stored count.
     */
    private final BroadcastReceiver mDeleteProduct =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mAdapterListView.notifyDataSetChanged();
            updateNum();
        }
    };

    private static final Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_product_management);

        // Order matters: setupToolbar and bindWidgets find the views that setAllText and
        // setAdapter then use, and the footer is added before setAdapter, which older platform
        // versions require.
        setupToolbar();
        bindWidgets();
        setAllText();
        setAdapter();
        setEventWidgetsListener();
        // This runs before sellerID is read, which is fine because feedProduct reads the seller id
        // from preferences itself.
        reloadProductList();

        sellerID = GlobalConstant.getPrefData("KEY_SELLER_ID", this);
        // Both receivers are registered on the application context, so onDestroy must unregister
        // them from that same context.
        getApplicationContext().registerReceiver(mEditProduct, new IntentFilter("EDIT_PRODUCT"));
        getApplicationContext().registerReceiver(mDeleteProduct, new IntentFilter("DELETE_PRODUCT"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApplicationContext().unregisterReceiver(mEditProduct);
        getApplicationContext().unregisterReceiver(mDeleteProduct);
    }

    private void updateNum(){
        // Stores the list size as text, for example "12", and sends LOGIN with an empty TYPE extra
        // so receivers elsewhere can pick up the new count.
        GlobalConstant.setPreData("KEY_COUNT_PRODUCTS", "" + DataFactory.mProductArrayList.size(), this);
        Intent intent = new Intent("LOGIN");
        intent.putExtra("TYPE", "");
        sendBroadcast(intent);
    }

    private void setupToolbar() {
        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            mTextHeader = findViewById(R.id.text_header);
        }

        // The toolbar's right icon opens StoreProductActivity for the seller id kept in
        // preferences.
        ImageView mRightIcon = findViewById(R.id.rightButton);

        mRightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StoreProductManagementActivity.this, StoreProductActivity.class);
                intent.putExtra("SELLER_ID", GlobalConstant.getPrefData("KEY_SELLER_ID", StoreProductManagementActivity.this ));
                startActivity(intent);
            }
        });
    }

    private void bindWidgets() {
        mTitleTextView = findViewById(R.id.titleTextView);
        mSwipeRefreshLayout = findViewById(R.id.refreshLayout);
        mListView = findViewById(R.id.listView);
        // The footer is inflated with the list as parent but not attached, then added hidden;
        // onScroll shows it while a later page loads.
        footerView = getLayoutInflater().inflate(R.layout.footer, mListView, false);
        mListView.addFooterView(footerView);
        footerView.setVisibility(View.GONE);
        mProgressView = findViewById(R.id.progressView);
        mProgressView.setVisibility(View.GONE);

        Button addProduct = findViewById(R.id.addProduct);
        // Add opens the editor in ADD mode with no POSITION extra, unlike row edits, which pass
        // the row index.
        addProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StoreProductManagementActivity.this,StoreProductEditingActivity.class);
                intent.putExtra("TYPE", "ADD");
                intent.putExtra("TEXT_HEADER", getString(R.string.store_product_edit_text_uploading_header));
                startActivity(intent);
            }
        });
    }

    private void setAllText() {
        mTextHeader.setText(getString(R.string.store_product_manage_text_header));
        mTitleTextView.setText(getString(R.string.store_product_manage_text_sub_header));
    }

    private void setAdapter() {
        mAdapterListView = new ListViewAdapter();
        mListView.setAdapter(mAdapterListView);
    }

    private void setEventWidgetsListener() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadProductList();
            }
        });
    }

    /**
     * Called after every successful page response, and each call replaces the previous scroll
     * listener.
     */
    public void setScrollEvents() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer, so this fires when the last row is on
                // screen, no fetch is running and more pages may exist. pageNum > 1 means a page
                // with items has arrived, so the empty placeholder row never triggers a load.
                // Example: after a first page of 10, pageNum is 2 and scrolling to the end asks
                // for page 2.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !isLoading && isCanLoad ) {
                    if (pageNum > 1) {
                        footerView.setVisibility(View.VISIBLE);
                        feedProductList();
                    }
                }
            }
        });
    }

    /**
     * Setting isLoading here makes feedProductList ignore scroll loads until this answer arrives.
     * The list is cleared only when the page-1 answer comes, so the old rows stay visible
     * meanwhile.
     */
    private void reloadProductList() {
        if (Utils.isOnline(this)) {
            isLoading = true;
            pageNum = 1;
            feedProduct();
        } else {
            mProgressView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), this, false);
        }
    }

    private void feedProductList() {
        // Returns at once while any fetch is running, so fast scrolling asks for one page at a
        // time.
        if (isLoading) {
            return;
        }

        if (Utils.isOnline(this)) {
            isLoading = true;
            isCanLoad=true;
            // isLoadMore keeps onResponse from setting the adapter again, which would jump the
            // list back to its top.
            isLoadMore=true;
            feedProduct();
        } else {
            footerView.setVisibility(View.GONE);
            Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), this, false);
        }
    }

    private void delete(String product_id, String pos) {
        if (Utils.isOnline(this)) {
            // The position travels as text because the task takes String parameters;
            // doInBackground parses it back.
            String[] str = {product_id, pos};
            deleteProductsAsyncTask asyncTask = new deleteProductsAsyncTask();
            asyncTask.execute(str);
        } else {
            mProgressView.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            Utils.showNoHeaderAlertDialog(getString(R.string.no_network_desc), StoreProductManagementActivity.this, false);
        }
    }

    /**
     * Holds a row's views so getView looks them up once for each inflated row rather than on each
     * bind.
     */
    public class ViewHolder {
        public RelativeLayout mContentLayout;
        public TextView label_not_found_data;

        ImageView mProductImageView;
        TextView mProductNameTextView;
        TextView mProductDetailTextView;
        TextView mProductCategoryTextView;
        TextView mProductPriceTextView;

        public LinearLayout mLeftButton;
        public ImageView mLeftIcon;
        public TextView mLeftTextView;
        public LinearLayout mRightButton;
        public ImageView mRightIcon;
        public TextView mRightTextView;
    }

    /**
     * Reads the shared static list directly, so any change to DataFactory.mProductArrayList shows
     * after notifyDataSetChanged.
     */
    public class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int productCount = DataFactory.mProductArrayList.size();
            // An empty list still reports one row, so the not-found label has a row to appear in.
            productCount = productCount == 0 ? 1 : productCount;
            return productCount;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Click listeners are attached once per inflated row and read the position from
                // the button tag at click time, because the row is reused for other positions.
                convertView = getLayoutInflater().inflate(R.layout.item_product_management_list, null);
                holder = new ViewHolder();

                holder.mContentLayout = convertView.findViewById(R.id.contentLayout);
                holder.label_not_found_data = convertView.findViewById(R.id.label_not_found_data);

                holder.mProductImageView = convertView.findViewById(R.id.productImageView);
                holder.mProductNameTextView = convertView.findViewById(R.id.productNameTextView);
                holder.mProductDetailTextView = convertView.findViewById(R.id.productDetailTextView);
                holder.mProductCategoryTextView = convertView.findViewById(R.id.productCategoryTextView);
                holder.mProductPriceTextView = convertView.findViewById(R.id.productPriceTextView);

                holder.mLeftButton = convertView.findViewById(R.id.leftButton);
                holder.mLeftIcon = convertView.findViewById(R.id.leftIcon);
                holder.mLeftTextView = convertView.findViewById(R.id.leftTextView);
                holder.mRightButton = convertView.findViewById(R.id.rightButton);
                holder.mRightIcon = convertView.findViewById(R.id.rightIcon);
                holder.mRightTextView = convertView.findViewById(R.id.rightTextView);

                holder.mLeftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tag holds the position set at the end of getView; the editor
                            // receives it as POSITION, an index into the shared list.
                            int pos = Integer.valueOf(view.getTag().toString());
                            Intent intent = new Intent(getApplicationContext(), StoreProductEditingActivity.class);
                            intent.putExtra("TYPE", "EDIT");
                            intent.putExtra("POSITION", pos);
                            intent.putExtra("TEXT_HEADER", getString(R.string.store_product_edit_text_editing_header));
                            startActivity(intent);
                        }
                    });

                holder.mRightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = Integer.valueOf(view.getTag().toString());
                        // The product id is looked up only when OK is pressed in the dialog.
                        confirmDeleteDialog(pos);
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            int productCount = DataFactory.mProductArrayList.size();
            if (productCount == 0) {
                // With no products, the one placeholder row hides the product content and shows
                // the not-found label.
                holder.mContentLayout.setVisibility(View.GONE);
                holder.label_not_found_data.setVisibility(View.VISIBLE);
            } else {
                holder.mContentLayout.setVisibility(View.VISIBLE);
                holder.label_not_found_data.setVisibility(View.GONE);

                // position indexes the shared list directly, since rows and entries match one to
                // one when the list is not empty.
                CategoryDetailBean.DataEntity dataEntity = DataFactory.mProductArrayList.get(position);

                String productName = dataEntity.getProduct_name();
                String productDetail = dataEntity.getProduct_detail();
                String productCategory = dataEntity.getCategory_name();
                String productImagePath = dataEntity.getProduct_photo_thumb();
                String productPrice;

                // Status "1" shows the price; any other status shows the hidden-price text
                // instead.
                if(dataEntity.getStatus_price().equals("1")) {
                    productPrice = dataEntity.getProduct_price();
                    DecimalFormat formatter = new DecimalFormat("##,###,###.-");
                    // A fraction is rounded away, and text that is not a number is shown as it is.
                    // The pattern groups digits in threes, so 1234567 is shown as 1,234,567.
                    try {
                        holder.mProductPriceTextView.setText(getString(R.string.store_product_manage_adapter_text_price) + " " + formatter.format(Double.parseDouble(productPrice)));
                    } catch (NumberFormatException e) {
                        holder.mProductPriceTextView.setText(getString(R.string.store_product_manage_adapter_text_price) + " " + productPrice);
                    }

                }else{
                    holder.mProductPriceTextView.setText(getString(R.string.store_product_manage_adapter_text_price) + " " + getString(R.string.store_product_manage_adapter_text_price_hied));
                }

                holder.mProductNameTextView.setText(productName);
                holder.mProductDetailTextView.setText(productDetail);
                holder.mProductCategoryTextView.setText(productCategory);

                // Glide shows default_image until the thumbnail has loaded.
                Glide.with(StoreProductManagementActivity.this).load(productImagePath)
                        .fitCenter()
                        .placeholder(R.drawable.default_image)
                        .crossFade()
                        .into(holder.mProductImageView);

                // The tags are set on every bind, so a reused row reports its current position.
                holder.mLeftButton.setTag(position);
                holder.mRightButton.setTag(position);
            }

            return convertView;
        }
    }
    public void confirmDeleteDialog(final int pos){
        // A dialog still open from an earlier call is dismissed first, so only one confirmation
        // shows at a time.
        if(dialogConfirmDelete != null) {
            try {
                dialogConfirmDelete.dismiss();
                dialogConfirmDelete = null;
            }catch (Exception e) {

            }
        }
        dialogConfirmDelete = new Dialog(this, R.style.ThemeDialogCustom);
        dialogConfirmDelete.setCancelable(true);
        dialogConfirmDelete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConfirmDelete.setContentView(R.layout.dialog_confirm_delete);

        TextView headerTextView = dialogConfirmDelete.findViewById(R.id.headerTextView);
        TextView detailTextView = dialogConfirmDelete.findViewById(R.id.detailTextView);

        Button okButton = dialogConfirmDelete.findViewById(R.id.ok_button);
        Button cancelButton = dialogConfirmDelete.findViewById(R.id.cancel_button);

        headerTextView.setText(getString(R.string.confirm_title));
        headerTextView.setVisibility(View.VISIBLE);
        detailTextView.setText(getString(R.string.term_save_dialog_delete_title));
        okButton.setText(getString(R.string.term_save_dialog_delete_button_ok));
        cancelButton.setText(getString(R.string.term_save_dialog_delete_button_cancel));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read at click time from the position passed in when the dialog was
                // built.
                String product_id =  DataFactory.mProductArrayList.get(pos).getProduct_id();
                delete(product_id,""+pos);
                // The dialog closes right after the task starts, and the task's progress view then
                // covers the request.
                dialogConfirmDelete.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogConfirmDelete.dismiss();
            }
        });
        dialogConfirmDelete.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow closes this screen and returns to the one below it.
        if(id==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the delete request off the main thread and applies the result on it. The result is "OK"
     * on success, the server's exception text when the delete is refused, or null when any
     * exception is thrown.
     */
    public class deleteProductsAsyncTask extends AsyncTask<String, Void, String> {

        int pos;
        /**
         * Kept as a field so onPostExecute can find the deleted product in the list by id.
         */
        String product_id;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strPID) {

            product_id = strPID[0];
            pos = Integer.valueOf(strPID[1]);

            try {
                OkHttpClient client = new OkHttpClient();

                // seller_id and product_id are sent as form fields in a POST.
                FormBody formBody = new FormBody.Builder()
                        .add("seller_id", sellerID)
                        .add("product_id", product_id)
                        .build();

                Request request = new Request.Builder()
                        .url(ServerUrl.of("https://shop-backend.example/api/v1/products/delete_by_id"))
                        .post(formBody)
                        .build();

                okhttp3.Response response = client.newCall(request).execute();
                // The body is read fully as text, then parsed with the shared Gson instance.
                String json = response.body().string();

                DeleteBean feedback = gson.fromJson(json, DeleteBean.class);

                // On success, onPostExecute removes the item from the shared list by its id. The
                // DELETE_PRODUCT broadcast then refreshes the adapter and the stored count.
                if (String.valueOf(feedback.getSuccess()).equals("1")) {
                    return "OK";
                }else{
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
            if (s != null ) {
                if(s.equals("OK")){
                    // The item is removed by id, not by pos, so the right entry goes even if the
                    // list changed during the request; only the first match is removed.
                    for (int i = 0; i < DataFactory.mProductArrayList.size(); i++) {
                        if (DataFactory.mProductArrayList.get(i).getProduct_id().equals(product_id)) {
                            DataFactory.mProductArrayList.remove(i);
                            mAdapterListView.notifyDataSetChanged();
                            break;
                        }
                    }
                    // DELETE_PRODUCT reaches mDeleteProduct, which redraws the list and rewrites
                    // the stored count.
                    Intent intent = new Intent("DELETE_PRODUCT");
                    sendBroadcast(intent);
                }else{
                    Utils.showNoHeaderAlertDialog(s, StoreProductManagementActivity.this, false);
                }
            } else {
                // A null result means the request or the parsing threw.
                Utils.showNoHeaderAlertDialog(getString(R.string.no_connect_desc), StoreProductManagementActivity.this, false);
            }
        }
    }

    /**
     * Builds a Retrofit client on each call and asks for page pageNum of sizeNum products for the
     * seller; Retrofit delivers the answer on the main thread, where it is merged into the shared
     * list.
     */
    public void feedProduct() {

        String sellerID = GlobalConstant.getPrefData("KEY_SELLER_ID", StoreProductManagementActivity.this);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerUrl.of("https://shop-backend.example"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        final FeedAction service = retrofit.create(FeedAction.class);
        // page keeps the page number at request time. A dropped answer leaves isLoading as the
        // newer request set it.
        final int page = pageNum;
        Call<CategoryDetailBean> call = service.queryProduct(sellerID, String.valueOf(pageNum), String.valueOf(sizeNum));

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
                // A null body, as Retrofit gives for an error status, ends the fetch without
                // touching the list.
                if (response.body() == null) {
                    isLoadMore = false;
                    return;
                }

                // A page-1 answer replaces the list, and the list is cleared only now. Load-more
                // is also allowed again.
                if(pageNum == 1){
                    isCanLoad = true;
                    DataFactory.mProductArrayList.clear();
                }

                // A short page means no more pages. For example, with sizeNum 10, a page of 7
                // items sets isCanLoad to false, so scrolling to the end stops asking.
                if(response.body().getData().size() < sizeNum){
                    isCanLoad = false;
                }

                if(response.body().getData().size() > 0){
                    DataFactory.mProductArrayList.addAll(response.body().getData());

                    // On a reload the adapter is set again, which brings the list back to its
                    // start; load-more skips this to keep the scroll position.
                    if(!isLoadMore) {
                        mListView.setAdapter(mAdapterListView);
                    }

                    if (pageNum == 1) {
                        mListView.smoothScrollToPosition(0);
                    }

                    // pageNum goes up only when items arrived, so an empty answer leaves it
                    // unchanged.
                    ++pageNum;
                }else{
                    if(!isLoadMore) {
                        mListView.setAdapter(mAdapterListView);
                    }
                }
                isLoadMore = false;
                mAdapterListView.notifyDataSetChanged();
                // The stored count follows the number of products loaded so far, not a total from
                // the server.
                updateNum();
                setScrollEvents();
            }

            @Override
            public void onFailure(Call<CategoryDetailBean> call, Throwable t) {

                // On failure the list and pageNum stay unchanged, so the next pull-to-refresh or
                // scroll can try again.
                isLoading = false;
                isLoadMore = false;
                mSwipeRefreshLayout.setRefreshing(false);
                mProgressView.setVisibility(View.GONE);
                footerView.setVisibility(View.GONE);
            }
        });
    }
}
