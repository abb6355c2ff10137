/*
 * Binds rows from the shared static list DataFactory.CategoryDetailList to the
 * item_listview_store_product layout, and handles clicks that open other screens for a row.
 * getView reads the list again on every bind, so it always shows whatever the list holds when the
 * ListView asks. onClick serves four view ids: store layout, map button, phone icon and LINE icon.
 * It reads the row index from the clicked view's tag, so whoever registers this adapter as a
 * listener must first tag that view with its row position.
 */
package com.lanvenix.android.siamgold.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.MapGPSActivity;
import com.lanvenix.android.siamgold.R;
import com.lanvenix.android.siamgold.StoreProductActivity;
import com.lanvenix.android.siamgold.beans.CategoryDetailBean;
import com.lanvenix.android.siamgold.util.DataFactory;
import com.facebook.FacebookSdk;

import java.text.DecimalFormat;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class AdapterCategoryDetailListView extends BaseAdapter implements View.OnClickListener {

    private final Context mContext;
    /**
     * Overwritten on every getView, so it holds the store photo of the row bound most recently.
     */
    private String mStorePhoto;

    public AdapterCategoryDetailListView(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows until the list has been set.
        if (DataFactory.CategoryDetailList==null){
            return 0;
        }else{
            return DataFactory.CategoryDetailList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Rows are looked up by position in DataFactory.CategoryDetailList, so no item object or
        // id is supplied.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Caches the row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        ImageView imageStoreProduct;
        TextView textNameProduct;
        TextView textPriceStoreProduct;
        CardView layoutContainer;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Positions at or beyond getCount are not bound, and the passed-in view is returned as it
        // came.
        if (position < getCount()) {
            if ( view == null) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_store_product, null);
                    viewHolder = new ViewHolder();
                    viewHolder.textNameProduct = view.findViewById(R.id.text_name_product);
                    viewHolder.imageStoreProduct = view.findViewById(R.id.image_store_product);
                    viewHolder.textPriceStoreProduct = view.findViewById(R.id.text_price_store_product);
                    viewHolder.layoutContainer = view.findViewById(R.id.layoutContainer);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            String mNameProduct = DataFactory.CategoryDetailList.get(position).getProduct_name();
            String mPhotoProduct = DataFactory.CategoryDetailList.get(position).getProduct_photo_thumb();
            mStorePhoto = DataFactory.CategoryDetailList.get(position).getStore_photo();
            // Only a status_price of "1" shows a number; any other value shows the hidden-price
            // label. status_price must be non-null, because equals is called on it.
            if  ( DataFactory.CategoryDetailList.get(position).getStatus_price().equals("1") ) {
                String price = DataFactory.CategoryDetailList.get(position).getProduct_price();
                if (price == null || price.equals("")) {
                    price = "0";
                }
                // The price must be an integer string, since Integer.parseInt throws on values
                // such as "1500.50". For example, "1500000" is shown as "1,500,000.-" after the
                // price label.
                viewHolder.textPriceStoreProduct.setText(mContext.getString(R.string.store_product_manage_adapter_text_price) + " " + new DecimalFormat("##,###,###.-").format(Integer.parseInt(price)));
            } else {
                viewHolder.textPriceStoreProduct.setText(mContext.getString(R.string.store_product_manage_adapter_text_price) + " " + mContext.getString(R.string.store_product_manage_adapter_text_price_hied));
            }
            // Parses the name as HTML, so tags and entities in product names show as styled text.
            Spanned result = Html.fromHtml(mNameProduct);
            viewHolder.textNameProduct.setText(result);
            // The placeholder shows in the image view while Glide loads the thumbnail.
            Glide.with(mContext).load(mPhotoProduct).fitCenter().
                    bitmapTransform(new RoundedCornersTransformation(mContext, 0, 0)).placeholder(R.drawable.default_image).into(viewHolder.imageStoreProduct);
        }
        return view;
    }

    /**
     * Returns 0 for null, empty or unparsable input. For example, "12a" gives 0 and "42" gives 42.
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
     * Groups digits in threes with no decimal part. For example, 1234567 gives "1,234,567".
     */
    private String decimalFormat(int data) {
        String strData = "";
        DecimalFormat myFormatter = new DecimalFormat("#,###,###");
        strData = myFormatter.format(data);
        return strData;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.storeLayout:
                // The tag is turned into text and then parsed as the row index, so a non-numeric
                // tag throws NumberFormatException.
                int jStoreLayout = Integer.valueOf(v.getTag().toString());
                String sSELLER_ID = DataFactory.CategoryDetailList.get(jStoreLayout).getSeller_id();
                Intent iStoreLayout = new Intent(mContext, StoreProductActivity.class);
                // StoreProductActivity receives the seller id under the "SELLER_ID" key.
                iStoreLayout.putExtra("SELLER_ID",sSELLER_ID);
                mContext.startActivity(iStoreLayout);
                break;

            case R.id.mapButton:
                int jMapButton = Integer.valueOf(v.getTag().toString());
                CategoryDetailBean.DataEntity storeElement = DataFactory.CategoryDetailList.get(jMapButton);
                String mPAGE = storeElement.getStorename();
                String mLATITUDE = storeElement.getLatitude();
                String mLONGITUDE = storeElement.getLongitude();
                // The map screen gets the store name as "PAGE", its photo, and the latitude and
                // longitude as strings, not numbers.
                Intent iStore = new Intent(mContext, MapGPSActivity.class);
                iStore.putExtra("PAGE", mPAGE);
                iStore.putExtra("PHOTO", storeElement.getStore_photo());
                iStore.putExtra("LATITUDE", mLATITUDE);
                iStore.putExtra("LONGITUDE", mLONGITUDE);
                mContext.startActivity(iStore);
                break;

            case R.id.phoneIcon:
                int jPhoneIcon = Integer.valueOf(v.getTag().toString());
                String sPHONE = DataFactory.CategoryDetailList.get(jPhoneIcon).getPhone();
                try {
                    // ACTION_CALL places the call without a dialer step and needs the CALL_PHONE
                    // permission. If it is denied, or nothing handles the intent, the exception is
                    // caught and a toast is shown instead.
                    Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sPHONE));
                    mContext.startActivity(dialIntent);
                } catch (Exception e) {
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Your device cannot call out", Toast.LENGTH_LONG).show();

                }
                break;
            case R.id.lineIcon:
                int jLineIcon = Integer.valueOf(v.getTag().toString());
                String sLINE_ID = DataFactory.CategoryDetailList.get(jLineIcon).getLine_id();
                // An empty LINE id only shows a toast. The id must be non-null.
                if (sLINE_ID.equals("")) {
                    Toast.makeText(FacebookSdk.getApplicationContext(), "ไม่สามารถค้นหา Line ID ที่ต้องการได้", Toast.LENGTH_SHORT).show();
                } else {
                    String url_line = "";
                    // Where the "@" sits picks the URL form. With no "@", as in "shop01", the "~"
                    // form is used with the whole id.
                    int atIndex = sLINE_ID.indexOf("@");
                    if (atIndex == -1) {
                        url_line = "http://line.me/ti/p/~" + sLINE_ID;
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url_line));
                        mContext.startActivity(i);
                    } else if (atIndex == 0) {
                        // A leading "@" marks an official account id, which LINE expects as %40<id>
                        sLINE_ID = sLINE_ID.substring(sLINE_ID.lastIndexOf("@") + 1, sLINE_ID.length());
                        url_line = "http://line.me/ti/p/%40" + sLINE_ID;
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url_line));
                        mContext.startActivity(i);
                    } else {
                        // An "@" after the first character keeps the whole id. For example,
                        // "my@id" uses the "~" form as it is.
                        url_line = "http://line.me/ti/p/~" + sLINE_ID;
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url_line));
                        mContext.startActivity(i);
                    }
                }
                break;
        }
    }
}
