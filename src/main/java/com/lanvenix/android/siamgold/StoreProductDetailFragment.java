/*
 * Renders one product page inside StoreProductDetailActivity's pager and turns taps into follow-up
 * actions. newInstance stores the page index and list type as arguments, and onCreate keeps the
 * type. onCreateView binds the views and, only when the host's list is non-empty, wires click
 * listeners and calls setData. setData fetches the item at the page index from the host and fills
 * the store header, certificate badge, location, price and both images. onClick then uses the
 * fields setData saved to open the gallery, the map, a call, a LINE profile link or the seller's
 * store page.
 */
package com.lanvenix.android.siamgold;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.beans.CategoryDetailBean;
import com.lanvenix.android.siamgold.util.CircleTransform;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.facebook.FacebookSdk;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class StoreProductDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument keys shared by newInstance, onCreate and setData; the page index is read again from
     * the arguments in setData rather than kept in a field.
     */
    private static final String ARG_PAGE = "param1";
    private static final String ARG_TYPE = "param2";
    private ImageView mProfileImage;
    private TextView mStoreNameTextView;
    private ImageView mProductImageView;
    private TextView mProductNameTextView;
    private TextView mProductDetailTextView;
    private TextView mProductPriceTextView;
    private TextView mMapButton;
    private ImageView mCertificate;

    /**
     * Filled by setData and read only in onClick, so they stay null when the host list is empty;
     * in that case no click listener is registered either.
     */
    private String mSellerID;
    private String mStorePhoto;
    private String mLineID;
    private String mLatitude;
    private String mLongitude;
    private String mStoreName;
    private String mProductImage;
    private int mType;
    private String mPhone;


    /**
     * page is the index into the host's list. type is the list kind (1 to 6), which decides what a
     * tap on the store header does.
     */
    public static StoreProductDetailFragment newInstance(int page, int type) {

        StoreProductDetailFragment fragment = new StoreProductDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A public no-argument constructor lets the system recreate the fragment; state returns
     * through the arguments Bundle, which is why newInstance uses setArguments instead of
     * constructor parameters.
     */
    public StoreProductDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getInt(ARG_PAGE);
            mType = getArguments().getInt(ARG_TYPE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_store_product_detail, container, false);
        mProfileImage = rootView.findViewById(R.id.profileImage);
        mStoreNameTextView = rootView.findViewById(R.id.storeNameTextView);
        mProductImageView = rootView.findViewById(R.id.productImageView);
        mProductNameTextView = rootView.findViewById(R.id.productNameTextView);
        mProductDetailTextView = rootView.findViewById(R.id.productDetailTextView);
        mProductPriceTextView = rootView.findViewById(R.id.productPriceTextView);
        RelativeLayout mStoreLayout = rootView.findViewById(R.id.storeLayout);
        mMapButton = rootView.findViewById(R.id.mapButton);
        LinearLayout mLeftButton = rootView.findViewById(R.id.leftButton);
        ImageView mLeftIcon = rootView.findViewById(R.id.leftIcon);
        TextView mLeftTextView = rootView.findViewById(R.id.leftTextView);
        LinearLayout mRightButton = rootView.findViewById(R.id.rightButton);
        ImageView mRightIcon = rootView.findViewById(R.id.rightIcon);
        TextView mRightTextView = rootView.findViewById(R.id.rightTextView);
        mCertificate = rootView.findViewById(R.id.certificate);

        // The cast requires the host to be StoreProductDetailActivity; any other host throws
        // ClassCastException here.
        StoreProductDetailActivity activity = (StoreProductDetailActivity) getActivity();
        int countSearchList = activity.getCountSearchList();

        // With an empty host list the view is returned with layout defaults and no listeners, so
        // onClick never runs against unset fields.
        if (countSearchList > 0) {
            mProductImageView.setOnClickListener(this);
            mMapButton.setOnClickListener(this);
            mLeftButton.setOnClickListener(this);
            mRightButton.setOnClickListener(this);
            mStoreLayout.setOnClickListener(this);
            //init data
            setData();
        }
        return rootView;
    }

    private void setData() {
        // Reads the item at this page's index straight from the host list; the index is valid as
        // long as the host adapter's count matches that list.
        CategoryDetailBean.DataEntity mProduct = ((StoreProductDetailActivity) getActivity()).getListData(getArguments().getInt(ARG_PAGE));
        String mProductName = mProduct.getProduct_name();
        mProductImage = mProduct.getProduct_photo();
        String mProductDetail = mProduct.getProduct_detail();
        String mProductPrice = mProduct.getProduct_price();
        mStorePhoto = mProduct.getStore_photo();
        String mStatusPrice = mProduct.getStatus_price();
        mSellerID = mProduct.getSeller_id();
        mStoreName = mProduct.getStorename();
        mLineID = mProduct.getLine_id();
        mLatitude = mProduct.getLatitude();
        mLongitude = mProduct.getLongitude();
        mPhone = mProduct.getPhone();
        String mProvinceName = mProduct.getProvince_name();
        String mAmphurName = mProduct.getAmphur_name();

        // The badge shows only for the exact string "1", and getIs_certificate must not return
        // null, since equals is called on its result.
        if (mProduct.getIs_certificate().equals("1"))
            mCertificate.setVisibility(View.VISIBLE);
        else
            mCertificate.setVisibility(View.GONE);

        mStoreNameTextView.setText(mStoreName);
        // The label is the amphur name, a comma and a space, then the province name, e.g. "X" and
        // "Y" give "X, Y".
        mMapButton.setText(mAmphurName + ", " + mProvinceName);
        mProductNameTextView.setText(mProductName);
        mProductDetailTextView.setText(mProductDetail);

        // A status of exactly "1" shows the price; any other value shows the hidden-price string
        // instead of a number. mStatusPrice must be non-null.
        if (mStatusPrice.equals("1")) {
            //ราคา
            String mPrice = "0";
            // A null or empty price falls back to "0" before parsing; a non-empty price must be a
            // whole number in int range for Integer.parseInt.
            if (!(mProductPrice == null || mProductPrice.equals(""))) {
                mPrice = mProductPrice;
            }
            // The pattern groups digits in threes, so 1500000 is shown as 1,500,000 followed by
            // the pattern's trailing characters.
            mProductPriceTextView.setText(getString(R.string.store_product_manage_adapter_text_price) +
                    " " + new DecimalFormat("##,###,###.-").format(Integer.parseInt(mPrice)));
        } else {
            mProductPriceTextView.setText(getString(R.string.store_product_manage_adapter_text_price)
                    + " " + getString(R.string.store_product_manage_adapter_text_price_hied));
        }
        // The store photo is cropped and then drawn as a circle by CircleTransform, with the
        // profile icon shown while loading and when loading fails.
        Glide.with(this).load(mStorePhoto)
                .centerCrop()
                .transform(new CircleTransform(FacebookSdk.getApplicationContext(),
                        "#707477", 0))
                .placeholder(R.drawable.profile_icon)
                .crossFade()
                .error(R.drawable.profile_icon)
                .into(mProfileImage);

        // The product photo shows the default image while loading and on failure; the same URL is
        // what the gallery receives on tap.
        Glide.with(this)
                .load(mProductImage)
                .crossFade()
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(mProductImageView);

    }

    @Override
    public void onClick(View view) {
        Intent mIntent;
        String mAddLineID;
        switch (view.getId()) {
            case R.id.productImageView:
                // The gallery gets a one-item list holding just this product's photo URL.
                ArrayList<String> mImages = new ArrayList<>();
                mImages.add(mProductImage);
                mIntent = new Intent(getActivity(), GalleryActivity.class);
                mIntent.putStringArrayListExtra("images", mImages);
                startActivity(mIntent);
                break;
            case R.id.mapButton:
                mIntent = new Intent(getActivity(), MapGPSActivity.class);
                mIntent.putExtra("PAGE", mStoreName);
                mIntent.putExtra("LATITUDE", mLatitude);
                mIntent.putExtra("PHOTO", mStorePhoto);
                mIntent.putExtra("LONGITUDE", mLongitude);
                // Started with request code ACTIVITY_MAP; the extras carry the coordinates as the
                // strings saved by setData.
                startActivityForResult(mIntent, GlobalConstant.ACTIVITY_MAP);
                break;
            case R.id.leftButton:
                try {
                    // ACTION_CALL places the call directly instead of opening the dialer; any
                    // exception from startActivity, for example when the call permission is
                    // missing, is reported with a toast instead of ending the app.
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhone)));
                } catch (Exception e) {
                    Toast.makeText(FacebookSdk.getApplicationContext(),
                            "Your device cannot call out",
                            Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.rightButton:

                // mLineID must be non-null; an empty id shows a toast instead of opening a link.
                if (!mLineID.equals("")) {
                    int atIndex = mLineID.indexOf("@");
                    // Without "@", the id is appended after "~" as it is, e.g. "shop1" gives the
                    // path ~shop1.
                    if (atIndex == -1) {//not found
                        String mUrl = "http://line.me/ti/p/~" + mLineID;
                        Intent mIntentLine = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                        startActivity(mIntentLine);
                    } else if (atIndex == 0) {//found position = 0
                        mAddLineID = mLineID.substring(mLineID.lastIndexOf("@") + 1, mLineID.length());
                        String mUrl = "http://line.me/ti/p/%40" + mAddLineID;
                        Intent mIntentLine = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                        startActivity(mIntentLine);
                    } else {
                        String mUrl = "http://line.me/ti/p/~" + mLineID;
                        Intent mIntentLine = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                        startActivity(mIntentLine);
                    }
                } else {
                    Toast.makeText(FacebookSdk.getApplicationContext(),
                            "ไม่สามารถค้นหา Line ID ที่ต้องการได้",
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.storeLayout:

                // Type 1 finishes the host activity instead of opening a store page. Types 2 to 6
                // open StoreProductActivity for this seller. Any other type does nothing.
                if (mType == GlobalConstant.TYPE_STORE_PRODUCT) {
                    getActivity().finish();
                } else if (mType == GlobalConstant.TYPE_STORE_CATEGORY) {
                    Intent mIntentStoreDetail = new Intent(getActivity(), StoreProductActivity.class);
                    mIntentStoreDetail.putExtra("SELLER_ID", mSellerID);
                    startActivity(mIntentStoreDetail);
                } else if (mType == 3) {
                    Intent mIntentStoreDetail = new Intent(getActivity(), StoreProductActivity.class);
                    mIntentStoreDetail.putExtra("SELLER_ID", mSellerID);
                    startActivity(mIntentStoreDetail);
                } else if (mType == GlobalConstant.TYPE_STORE_RECOMMEND) {
                    Intent mIntentStoreDetail = new Intent(getActivity(), StoreProductActivity.class);
                    mIntentStoreDetail.putExtra("SELLER_ID", mSellerID);
                    startActivity(mIntentStoreDetail);
                } else if (mType == GlobalConstant.TYPE_STORE_RECOMMEND_HOME || mType == 6) {
                    Intent mIntentStoreDetail = new Intent(getActivity(), StoreProductActivity.class);
                    mIntentStoreDetail.putExtra("SELLER_ID", mSellerID);
                    startActivity(mIntentStoreDetail);
                }
                break;
        }
    }
}
