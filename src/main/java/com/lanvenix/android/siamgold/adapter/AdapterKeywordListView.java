/*
 * Shows keyword search results from DataFactory.mSearchKeywordList for StoreActivity, with at most
 * ten rows. When the list is empty, a single warning row is shown, and its text depends on
 * StoreActivity.mResult. getCount and getView both branch on list size and mResult, so the two
 * must stay in step. Each row either shows the warning or shows a product with its name, round
 * thumbnail, and a price or location line.
 */
package com.lanvenix.android.siamgold.adapter;

import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.R;
import com.lanvenix.android.siamgold.StoreActivity;
import com.lanvenix.android.siamgold.beans.CategoryDetailBean;
import com.lanvenix.android.siamgold.util.CircleTransform;
import com.lanvenix.android.siamgold.util.DataFactory;
import com.facebook.FacebookSdk;

import java.text.DecimalFormat;

public class AdapterKeywordListView extends BaseAdapter {

    /**
     * One layout holds both the warning and the product content. Each bind toggles which one is
     * visible, because a recycled view may last have shown the other case.
     */
    static class ViewHolder {
        public LinearLayout mContentLayout;
        public TextView mWarningTextView;

        public ImageView mProductImageView;
        public TextView mProductNameTextView;
        public TextView mProductPriceTextView;
    }

    private final LayoutInflater mInflater;
    private final StoreActivity mContext;

    public AdapterKeywordListView(StoreActivity context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        int length = DataFactory.mSearchKeywordList.size();
        // mResult must be non-null. For example, 0 results with "NO_SEARCH" gives 0 rows, 0
        // results with any other value gives 1 row, 25 results gives 10, and 4 gives 4.
        if (length == 0) {
            // One row for the warning message, unless no search was made
            if (mContext.mResult.equals("NO_SEARCH")) {
                return 0;
            } else {
                return 1;
            }
        } else if (length > 10) {
            return 10;
        } else {
            return length;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_keyword_list, null);
            holder = new ViewHolder();

            holder.mWarningTextView = convertView.findViewById(R.id.warningTextView);

            holder.mContentLayout = convertView.findViewById(R.id.contentLayout);

            holder.mProductImageView = convertView.findViewById(R.id.productImageView);
            holder.mProductNameTextView = convertView.findViewById(R.id.productNameTextView);
            holder.mProductPriceTextView = convertView.findViewById(R.id.productPriceTextView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The branch depends on the list size, not the position, because the only row an empty
        // list produces is the warning row.
        if (DataFactory.mSearchKeywordList.size() == 0) {

            // An mResult other than the three checked values leaves the warning text as it was
            // last set on this view.
            if (mContext.mResult.equals("NO_INTERNET")) {
                holder.mWarningTextView.setText("ไม่สามารถเชื่อมต่อเซิร์ฟเวอร์ได้ กรุณาตรวจสอบการเชื่อมต่ออินเทอร์เน็ต");

            } else if (mContext.mResult.equals("NO_DATA")) {
                holder.mWarningTextView.setText(mContext.getString(R.string.label_not_found_data));

            } else if (mContext.mResult.equals("FAILED")) {
                holder.mWarningTextView.setText(
                        "เกิดข้อผิดพลาด ไม่สามารถเชื่อมต่อเซิร์ฟเวอร์ได้");

            }


            holder.mContentLayout.setVisibility(View.GONE);
            holder.mWarningTextView.setVisibility(View.VISIBLE);

        } else {

            holder.mContentLayout.setVisibility(View.VISIBLE);
            holder.mWarningTextView.setVisibility(View.GONE);

            // getCount caps rows at the list size and at ten, so position is always a valid index
            // here.
            CategoryDetailBean.DataEntity storeElement = DataFactory.mSearchKeywordList.get(position);

            String sProductName = storeElement.getProduct_name();
            String sProductImage_thumb = storeElement.getProduct_photo_thumb();

            Spanned result = Html.fromHtml(sProductName);
            holder.mProductNameTextView.setText(result);

            // The thumbnail is center-cropped and then passed through CircleTransform. The
            // placeholder shows during loading, and the image cross-fades in when it arrives.
            Glide.with(mContext).load(sProductImage_thumb).centerCrop()
                    .transform(new CircleTransform(FacebookSdk.getApplicationContext(), "#707477", 0))
                    .placeholder(R.drawable.default_image).crossFade().into(holder.mProductImageView);

            // status_price must be non-null. "-1" shows the district and province, "1" shows a
            // formatted price, and any other value shows the hidden-price label.
            String sStatus_price = storeElement.getStatus_price();

            // "-1" marks a store entry: show its location instead of a price
            if (sStatus_price.equals("-1")) {
                holder.mProductPriceTextView.setText(DataFactory.mSearchKeywordList.get(position).getAmphur_name() + ", " + DataFactory.mSearchKeywordList.get(position).getProvince_name());
            } else if (sStatus_price.equals("1")) {
                // A null or empty price becomes "0". A non-integer price throws in
                // Integer.parseInt. For example, "25000" is shown as "25,000.-".
                String sProductPrice = storeElement.getProduct_price();

                if (sProductPrice == null || sProductPrice.equals("")) {
                    sProductPrice = "0";
                }

                holder.mProductPriceTextView.setText(mContext.getString(R.string.store_product_manage_adapter_text_price) + " " + new DecimalFormat("##,###,###.-").format(Integer.parseInt(sProductPrice)));
            } else {
                holder.mProductPriceTextView.setText(mContext.getString(R.string.store_product_manage_adapter_text_price) + " " + mContext.getString(R.string.store_product_manage_adapter_text_price_hied));
            }

        }
        return convertView;
    }

    /**
     * Returns 0 for null, empty or unparsable input. For example, "7x" gives 0.
     */
    private int setStringToInt(String data) {
        int lData = 0;
        try {
            if (data == null || data.equals("")) {
                data = "0";
            }
            lData = Integer.parseInt(data);
        } catch (NumberFormatException e) {
            return lData;
        }
        return lData;
    }

    /**
     * Groups digits in threes. For example, 98765 gives "98,765".
     */
    private String decimalFormat(int data) {
        String strData = "";
        DecimalFormat myFormatter = new DecimalFormat("#,###,###");
        strData = myFormatter.format(data);
        return strData;
    }

}
