/*
 * Shows the products held in the shared static DataFactory.ProductList, each row with its name,
 * price and thumbnail, and opens the product detail screen when a thumbnail is tapped.
 * getItemCount reads the list size directly, and onBindViewHolder looks up each row by its index
 * in that same list, so the list has to be filled before the adapter is notified.
 */
package com.lanvenix.android.siamgold.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.R;
import com.lanvenix.android.siamgold.StoreProductDetailActivity;
import com.lanvenix.android.siamgold.beans.CategoryDetailBean;
import com.lanvenix.android.siamgold.util.DataFactory;
import com.lanvenix.android.siamgold.util.GlobalConstant;

import java.text.DecimalFormat;

public class StoreProductRecyclerViewAdapter extends RecyclerView.Adapter<StoreProductRecyclerViewAdapter.MyViewHolder> {


    private final Context mContext;
    public StoreProductRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_store_product, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Skips binding when position is outside the list's current size.
        if (position < getItemCount()) {

            CategoryDetailBean.DataEntity dataEntity = DataFactory.ProductList.get(position);

            // The product name is stored as HTML and is shown as styled text.
            Spanned productName = Html.fromHtml(dataEntity.getProduct_name());
            String path = dataEntity.getProduct_photo_thumb();
            // A status_price of 1 shows the price; any other value shows the hidden-price string
            // after the same label.
            if (dataEntity.getStatus_price().equals("1")) {
                String productPrice = dataEntity.getProduct_price();
                // A null or empty price is shown as 0; otherwise the value must be a whole number,
                // since parseInt throws on anything else, and it is printed with comma grouping.
                if (productPrice == null || productPrice.equals("")) {
                    productPrice = "0";
                }
                holder.textPriceStoreProduct.setText(mContext.getString(R.string.store_product_manage_adapter_text_price) + " " + new DecimalFormat("##,###,###.-").format(Integer.parseInt(productPrice)));
            } else {
                holder.textPriceStoreProduct.setText(mContext.getString(R.string.store_product_manage_adapter_text_price) + " " + mContext.getString(R.string.store_product_manage_adapter_text_price_hied));
            }
            holder.textNameProduct.setText(productName);
            // Fits the thumbnail into the view with a cross-fade, using default_image both while
            // loading and when loading fails.
            Glide.with(mContext).load(path)
                    .fitCenter()
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .crossFade()
                    .into(holder.imageStoreProduct);

            holder.imageStoreProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, StoreProductDetailActivity.class);
                    // The detail screen receives the row index captured at bind time together with
                    // the store-product type constant.
                    intent.putExtra("POSITION", position);
                    intent.putExtra("TYPE", GlobalConstant.TYPE_STORE_PRODUCT);
                    // NEW_TASK lets startActivity work even when mContext is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter then shows no rows.
        if (DataFactory.ProductList != null) {
            return DataFactory.ProductList.size();
        } else {
            return 0;
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView textNameProduct;
        final ImageView imageStoreProduct;
        final TextView textPriceStoreProduct;

        public MyViewHolder(View itemView) {
            super(itemView);
            textNameProduct = itemView.findViewById(R.id.text_name_product);
            imageStoreProduct = itemView.findViewById(R.id.image_store_product);
            textPriceStoreProduct = itemView.findViewById(R.id.text_price_store_product);

        }

    }
}
