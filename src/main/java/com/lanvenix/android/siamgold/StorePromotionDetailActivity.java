/*
 * Shows the detail screen for one seller promotion. The logo, photo, text and store name come from
 * intent extras, while the location, phone, chat id and coordinates are read from the shared
 * DataFactory.SellerPromotionList at index POS. onCreate reads the extras, then bindWidgets finds
 * the views and registers this activity as their click listener, and only then does
 * setWidgetEventListener fill them. onClick switches on the clicked view's id to open the store's
 * products, dial the phone, open the map, or open a chat link. Every list lookup uses POS, so the
 * shared list must still hold the same entry at that index.
 */
package com.lanvenix.android.siamgold;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.beans.SellerPromotionBean;
import com.lanvenix.android.siamgold.util.CircleTransform;
import com.lanvenix.android.siamgold.util.DataFactory;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.google.gson.Gson;

public class StorePromotionDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mProfileImage;
    private TextView mMapButton;
    private ImageView mPromotionImage;

    /**
     * Index of this promotion in DataFactory.SellerPromotionList, used for every field not passed
     * as an extra.
     */
    private int mPos;
    private String mSellerID;
    private String mStoreName;
    private String mStorePhoto;
    private String mPathPhoto;
    private String mDetail;

    private Gson gson = new Gson();
    private TextView mStoreNameTextView;
    private TextView mPromotionDetailTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_promotion_detail);

        Bundle extras = getIntent().getExtras();
        // Returning before bindWidgets keeps setWidgetEventListener from running, so the shared
        // list is never indexed without a position.
        if (extras == null) {
            mSellerID = null;
            finish();
            return;
        } else {
            // getInt returns 0 when "POS" is absent, which would select the first list entry.
            mPos = extras.getInt("POS");
            mSellerID = extras.getString("SELLER_ID");
            mStoreName = extras.getString("STORE_NAME");
            mStorePhoto = extras.getString("STORE_PHOTO");
            mPathPhoto = extras.getString("PATH_PHOTO");
            mDetail = extras.getString("DETAIL");
        }

        bindWidgets();
        setWidgetEventListener();
    }

    private void bindWidgets() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView headerTextView = findViewById(R.id.text_header);
        // The header text is set only when the layout has a toolbar, and the up arrow enabled here
        // is handled in onOptionsItemSelected.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            headerTextView.setText(getString(R.string.title_activity_store_promotion_detail));
        }

        final SwipeRefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        final RelativeLayout progressView = findViewById(R.id.progressView);

        mProfileImage = findViewById(R.id.profileImage);
        mStoreNameTextView = findViewById(R.id.storeNameTextView);
        mPromotionImage = findViewById(R.id.promotionImage);
        mPromotionDetailTextView = findViewById(R.id.promotionDetailTextView);

        LinearLayout storeLayout = findViewById(R.id.storeLayout);
        mMapButton = findViewById(R.id.mapButton);

        LinearLayout leftButton = findViewById(R.id.leftButton);
        ImageView leftIcon = findViewById(R.id.leftIcon);
        TextView leftTextView = findViewById(R.id.leftTextView);

        LinearLayout rightButtonLine = findViewById(R.id.rightButtonLine);
        ImageView rightIcon = findViewById(R.id.rightIcon);
        TextView rightTextView = findViewById(R.id.rightTextView);

        // Only these four views get this activity as listener, and onClick tells them apart by id.
        mMapButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButtonLine.setOnClickListener(this);
        storeLayout.setOnClickListener(this);
    }

    /**
     * Must run after bindWidgets, because it writes into the view fields assigned there.
     */
    private void setWidgetEventListener() {
        mStoreNameTextView.setText(mStoreName);
        // The logo is cropped to a circle by CircleTransform with the arguments shown, and the
        // placeholder is shown until the image loads.
        Glide.with(this)
                .load(mStorePhoto)
                .centerCrop()
                .transform(new CircleTransform(getApplicationContext(), "#707477", 0))
                .placeholder(R.drawable.profile_icon)
                .crossFade()
                .into(mProfileImage);

        Glide.with(this)
                .load(mPathPhoto)
                .centerCrop()
                .placeholder(R.drawable.default_image)
                .crossFade()
                .into(mPromotionImage);

        mPromotionDetailTextView.setText(mDetail);

        // Joins the two names with a comma, so "A" and "B" become "A, B" on the map button.
        SellerPromotionBean.DataEntity dataFeed = DataFactory.SellerPromotionList.get(mPos);
        String amphur_name = dataFeed.getAmphur_name();
        String province_name = dataFeed.getProvince_name();

        mMapButton.setText(amphur_name + ", " + province_name);
    }

    /**
     * Returns true without adding items, so the only action handled is the home arrow.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home id comes from the toolbar's up arrow, and finishing returns to the previous
        // screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.storeLayout:
                Intent gotoStore = new Intent(StorePromotionDetailActivity.this, StoreProductActivity.class);
                gotoStore.putExtra("SELLER_ID", mSellerID);
                startActivity(gotoStore);
                break;
            case R.id.leftButton:
                // Any exception thrown while reading the entry or starting the call is caught, and
                // a long toast is shown instead.
                try {
                    SellerPromotionBean.DataEntity dataFeed = DataFactory.SellerPromotionList.get(mPos);
                    String phone = dataFeed.getPhone();

                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Your device cannot call out", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.mapButton:
                // The map screen gets the store name, the logo from the extras, and the
                // coordinates from the shared list, and is started for a result with
                // GlobalConstant.ACTIVITY_MAP as the request code.
                SellerPromotionBean.DataEntity dataFeed = DataFactory.SellerPromotionList.get(mPos);
                Intent gotoMap = new Intent(StorePromotionDetailActivity.this, MapGPSActivity.class);
                gotoMap.putExtra("PAGE", dataFeed.getStorename());
                gotoMap.putExtra("PHOTO", mStorePhoto);
                gotoMap.putExtra("LATITUDE", dataFeed.getLatitude());
                gotoMap.putExtra("LONGITUDE", dataFeed.getLongitude());

                startActivityForResult(gotoMap, GlobalConstant.ACTIVITY_MAP);
                break;
            case R.id.rightButtonLine:
                String line_id = DataFactory.SellerPromotionList.get(mPos).getLine_id();
                if (!line_id.equals("")) {
                    // The position of '@' picks the link form: with no '@', or an '@' past the
                    // start, the id is used as is after "~". A leading '@' is replaced by its
                    // encoded form "%40".
                    int atIndex = line_id.indexOf("@");
                    if (atIndex == -1) {
                        String urlApp = "http://line.me/ti/p/~" + line_id;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse(urlApp)));
                    } else if (atIndex == 0) {
                        // Keeps the text after the last '@', so "@shop" gives "shop" and "@@shop"
                        // also gives "shop".
                        String accountId = line_id.substring(line_id.lastIndexOf("@") + 1,
                                line_id.length());
                        String urlApp = "http://line.me/ti/p/%40" + accountId;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse(urlApp)));
                    } else {
                        String urlApp = "http://line.me/ti/p/~" + line_id;
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse(urlApp)));
                    }
                } else {
                    // An empty stored id shows a short toast with this fixed message instead of
                    // opening a link.
                    Toast.makeText(getApplicationContext(),
                            "\u0e44\u0e21\u0e48\u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e04\u0e49\u0e19\u0e2b\u0e32 Line ID \u0e17\u0e35\u0e48\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23\u0e44\u0e14\u0e49",
                            Toast.LENGTH_SHORT).show();
                }
        }
    }
}
