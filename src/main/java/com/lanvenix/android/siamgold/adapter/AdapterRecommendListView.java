/*
 * Supplies product cards for a recommendation list backed by the shared static
 * DataFactory.RecommendList. It also acts as a click handler that opens a phone call, a map, a
 * LINE chat or a store page for one product. getView binds one card per list entry and hides the
 * card when the list is empty. onClick finds its entry through the clicked view's tag, which must
 * hold the row index as text. Both paths index the same list, so a tag only points at the right
 * product while the list keeps the order it had when the card was bound.
 */
package com.lanvenix.android.siamgold.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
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

public class AdapterRecommendListView extends BaseAdapter implements View.OnClickListener {
    private final LayoutInflater mInflater;
    private final Context mContext;
    private String mStorePhoto;

    public AdapterRecommendListView(Context context) {

        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, so the list shows a single card slot whose
        // container getView then hides.
        int arraySize = DataFactory.RecommendList.size();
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

        // Positions at or past getCount are returned unchanged, with no binding.
        if (position < getCount()) {
            ViewHolder holder;
            View view;
            if (convertView == null) {
                view = mInflater.inflate(R.layout.item_listview_store_product, null);
                holder = new ViewHolder();
                holder.textNameProduct = view.findViewById(R.id.text_name_product);
                holder.imageStoreProduct = view.findViewById(R.id.image_store_product);
                holder.textPriceStoreProduct = view.findViewById(R.id.text_price_store_product);
                holder.layoutContainer = view.findViewById(R.id.layoutContainer);

                view.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            // Because an empty list still yields one row, that row lands here and its container is
            // hidden instead of reading an entry.
            if (DataFactory.RecommendList.size() == 0) {
                holder.layoutContainer.setVisibility(View.GONE);
            } else {
                holder.layoutContainer.setVisibility(View.VISIBLE);
                CategoryDetailBean.DataEntity dataEntity = DataFactory.RecommendList.get(position);
                String namProduct = dataEntity.getProduct_name();
                String imageProduct = dataEntity.getProduct_photo_thumb();
                // This single field is overwritten on every bind, so it holds the store photo of
                // the row bound last. The map click sends the clicked row's own photo.
                mStorePhoto = dataEntity.getStore_photo();

                // The price shows only when status_price is "1"; a null or empty price becomes 0.
                // A fraction is rounded away, and text that is not a number is shown as it is.
                if (dataEntity.getStatus_price().equals("1")) {
                    String pricePro = dataEntity.getProduct_price();
                    if (pricePro == null || pricePro.equals("")) {
                        pricePro = "0";
                    }
                    try {
                        holder.textPriceStoreProduct.setText(mContext.getString(R.string.store_product_manage_adapter_text_price) + " " + new DecimalFormat("##,###,###.-").format(Double.parseDouble(pricePro)));
                    } catch (NumberFormatException e) {
                        holder.textPriceStoreProduct.setText(mContext.getString(R.string.store_product_manage_adapter_text_price) + " " + pricePro);
                    }
                } else {
                    holder.textPriceStoreProduct.setText(mContext.getString(R.string.store_product_manage_adapter_text_price) + " " + mContext.getString(R.string.store_product_manage_adapter_text_price_hied));
                }

                holder.textNameProduct.setText(Html.fromHtml(namProduct));
                // fitCenter keeps the whole thumbnail visible inside the view, and default_image
                // shows until the load finishes.
                Glide.with(mContext).load(imageProduct).fitCenter().bitmapTransform(new RoundedCornersTransformation(mContext,0,0)).placeholder(R.drawable.default_image).into(holder.imageStoreProduct);
            }
            return view;
        } else {
            return convertView;
        }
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
    private String decimalFormat(int text) {
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        return formatter.format(text);
    }

    /**
     * Each case parses the clicked view's tag as an index into RecommendList. A tag that is
     * missing or is not a number throws before any action is taken.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phoneIcon:
                int tagPhon = Integer.valueOf(v.getTag().toString());
                String phone = DataFactory.RecommendList.get(tagPhon).getPhone();
                // ACTION_CALL dials at once and needs the CALL_PHONE permission. Any exception
                // while starting it, including the SecurityException raised when that permission
                // is missing, is caught and turned into a toast.
                try {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Your device cannot call out", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.mapButton:
                int tagMap = Integer.valueOf(v.getTag().toString());
                CategoryDetailBean.DataEntity pojoMap = DataFactory.RecommendList.get(tagMap);
                String name = pojoMap.getStorename();
                String latitude = pojoMap.getLatitude();
                String longitude = pojoMap.getLongitude();
                // The map screen gets the store name under the PAGE key, together with the store
                // photo and the coordinates, all as the strings stored in the entry. The launches
                // in onClick add no FLAG_ACTIVITY_NEW_TASK, so they rely on mContext being an
                // Activity.
                Intent intent_map = new Intent(mContext, MapGPSActivity.class);
                intent_map.putExtra("PAGE", name);
                intent_map.putExtra("PHOTO", pojoMap.getStore_photo());
                intent_map.putExtra("LATITUDE", latitude);
                intent_map.putExtra("LONGITUDE", longitude);
                mContext.startActivity(intent_map);
                break;
            case R.id.lineIcon:
                int tagLineId = Integer.parseInt(v.getTag().toString());
                String line_id = DataFactory.RecommendList.get(tagLineId).getLine_id();

                // An empty LINE ID shows a toast instead of opening a link.
                if (!line_id.equals("")) {
                    Intent intent;
                    int indexLineId = line_id.indexOf("@");
                    if (indexLineId == (-1)) { // Line ID ที่กรอกมา ไม่มี @
                        String newLineId = "http://line.me/ti/p/~" + line_id;
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newLineId));
                        mContext.startActivity(intent);
                    } else if (indexLineId == 0) {// Line ID ที่กรอกมา มี @
                        int lastIndexLineId = line_id.lastIndexOf("@");

                        line_id = line_id.substring(lastIndexLineId + 1, line_id.length());
                        String newLineId = "http://line.me/ti/p/%40" + line_id;
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newLineId));
                        mContext.startActivity(intent);
                    } else {
                        String newLineId = "http://line.me/ti/p/~" + line_id;
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newLineId));
                        mContext.startActivity(intent);
                    }
                } else {
                    Toast.makeText(FacebookSdk.getApplicationContext(),
                            "ไม่สามารถค้นหา Line ID ที่ต้องการได้"
                            , Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.storeLayout:
                // The tapped entry's seller id is handed to StoreProductActivity as SELLER_ID.
                int tag = Integer.valueOf(v.getTag().toString());
                String seller_id = DataFactory.RecommendList.get(tag).getSeller_id();
                Intent intentStoreProduct = new Intent(mContext, StoreProductActivity.class);
                intentStoreProduct.putExtra("SELLER_ID", seller_id);
                mContext.startActivity(intentStoreProduct);
                break;
            default:
                break;
        }

    }

    /**
     * Caches the card's views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView imageStoreProduct;
        TextView textNameProduct;
        TextView textPriceStoreProduct;
        CardView layoutContainer;
    }

}
