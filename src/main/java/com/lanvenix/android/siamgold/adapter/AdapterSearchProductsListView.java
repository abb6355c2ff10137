/*
 * Shows product search results from the shared static DataFactory.mSearchProductsList, one row per
 * result. When the list is empty it shows a single row with a not-found label. getView inflates
 * the row layout only when no recycled view is given and caches its views in a ViewHolder tag. It
 * then switches between the content and the label and fills the name, price and thumbnail from the
 * entry at the row's position.
 */
package com.lanvenix.android.siamgold.adapter;

import android.content.Context;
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
import com.lanvenix.android.siamgold.beans.CategoryDetailBean;
import com.lanvenix.android.siamgold.util.DataFactory;

import java.text.DecimalFormat;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class AdapterSearchProductsListView extends BaseAdapter {


    private final LayoutInflater mInflater;
    private final Context mContext;

    public AdapterSearchProductsListView(Context context) {

        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // An empty result list still reports one row, so the not-found label has a row to appear
        // in.
        int arraySize = DataFactory.mSearchProductsList.size();
        if (arraySize == 0) {
            return 1;
        } else {
            return arraySize;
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

        ViewHolder holder;
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_listview_store_product_search, null);
            holder = new ViewHolder();
            holder.mContentLayout = convertView.findViewById(R.id.contentLayout);
            holder.textNameProduct = convertView.findViewById(R.id.text_name_product);
            holder.imageStoreProduct = convertView.findViewById(R.id.image_store_product);
            holder.textPriceStoreProduct = convertView.findViewById(R.id.text_price_store_product);
            holder.label_not_found_data = convertView.findViewById(R.id.label_not_found_data);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both visibilities are set on every bind, because a recycled row may still carry the
        // other state.
        if (DataFactory.mSearchProductsList.size() == 0) {
            holder.mContentLayout.setVisibility(View.GONE);
            holder.label_not_found_data.setVisibility(View.VISIBLE);

        } else {
            holder.mContentLayout.setVisibility(View.VISIBLE);
            holder.label_not_found_data.setVisibility(View.GONE);
            CategoryDetailBean.DataEntity dataEntity = DataFactory.mSearchProductsList.get(position);
            String nameProduct = dataEntity.getProduct_name();
            dataEntity.getProduct_detail();
            String imageProduct = dataEntity.getProduct_photo_thumb();
            // Only a status_price of "1" reveals the price; any other value shows the hidden-price
            // text after the label.
            if (dataEntity.getStatus_price().equals("1")) {
                String pricePro = dataEntity.getProduct_price();
                if (pricePro == null || pricePro.equals("")) {
                    pricePro = "0";
                }
                // Integer.parseInt accepts only whole-number text here. "25000" shows as 25,000
                // after the label, while a value such as "25000.50" raises a NumberFormatException
                // that this method does not catch.
                holder.textPriceStoreProduct.setText(mContext.getString(R.string.store_product_manage_adapter_text_price) + " " + new DecimalFormat("##,###,###.-").format(Integer.parseInt(pricePro)));
            } else {
                holder.textPriceStoreProduct.setText(mContext.getString(R.string.store_product_manage_adapter_text_price) + " " + mContext.getString(R.string.store_product_manage_adapter_text_price_hied));
            }
            // The name is parsed as HTML, so markup and entities render as styled text.
            Spanned result = Html.fromHtml(nameProduct);
            holder.textNameProduct.setText(result);
            // No crop is requested here, unlike the other product adapters; default_image shows
            // until the thumbnail loads.
            Glide.with(mContext).load(imageProduct).bitmapTransform(new RoundedCornersTransformation(mContext,0,0)).placeholder(R.drawable.default_image).into(holder.imageStoreProduct);
        }
        return convertView;

    }
    /**
     * Gives 0 for null, empty or non-numeric text; "42" gives 42, while "4.2" gives 0.
     */
    private int setStringToInt(String text) {
        int data;
        try {
            if (text == null || text.equals("")) {
                text = "0";
            }
            data = Integer.parseInt(text);
        } catch (Exception e) {
            data = 0;
        }
        return data;
    }
    /**
     * Groups digits by thousands, so 1234567 becomes "1,234,567".
     */
    private String decimalFormat(int number) {
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        return formatter.format(number);
    }


    /**
     * Caches the row's views so recycled rows skip findViewById.
     */
    static class ViewHolder {

        public LinearLayout mContentLayout;
        public TextView label_not_found_data;

        ImageView imageStoreProduct;
        TextView textNameProduct;
        TextView textPriceStoreProduct;

    }

}
