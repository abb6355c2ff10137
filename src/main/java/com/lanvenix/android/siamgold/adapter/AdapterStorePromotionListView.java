/*
 * Lists seller promotions from the shared static DataFactory.SellerPromotionList. Each row shows
 * the store name, the promotion text, a round logo and a promotion photo; an empty list gives a
 * single not-found row. getView inflates and caches the row views only for a new row. On every
 * call it then switches between content and label and starts two Glide loads, one for the logo and
 * one for the photo.
 */
package com.lanvenix.android.siamgold.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.R;
import com.lanvenix.android.siamgold.beans.SellerPromotionBean;
import com.lanvenix.android.siamgold.util.CircleTransform;
import com.lanvenix.android.siamgold.util.DataFactory;
import com.facebook.FacebookSdk;

import java.text.DecimalFormat;

public class AdapterStorePromotionListView extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final Context mContext;

    public AdapterStorePromotionListView(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Never reporting fewer than one row lets the empty state show its label.
        int arraySize = DataFactory.SellerPromotionList.size();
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
    public View getView(int position, View convertView, final ViewGroup parent) {

        ViewHolder holder;
        View view;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_store_promotion_list, null);
            holder = new ViewHolder();
            holder.mContentLayout = view.findViewById(R.id.contentLayout);
            holder.mProfileImage = view.findViewById(R.id.profileImage);
            holder.mDetailTextView = view.findViewById(R.id.detailTextView);
            holder.mStoreNameTextView = view.findViewById(R.id.storeNameTextView);
            holder.mPromotionImage = view.findViewById(R.id.promotionImage);
            holder.label_not_found_data = view.findViewById(R.id.label_not_found_data);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Visibility is reset for both views on every bind, because a recycled row may come from
        // the other state.
        if (DataFactory.SellerPromotionList.size() == 0) {
            holder.mContentLayout.setVisibility(View.GONE);
            holder.label_not_found_data.setVisibility(View.VISIBLE);
        } else {
            holder.mContentLayout.setVisibility(View.VISIBLE);
            holder.label_not_found_data.setVisibility(View.GONE);
            // The row position is used directly as the list index.
            SellerPromotionBean.DataEntity dataEntity = DataFactory.SellerPromotionList.get(position);
            String storename = dataEntity.getStorename();
            String detail = dataEntity.getDetail();
            // The logo below is passed through CircleTransform, built on the FacebookSdk
            // application context, with profile_icon as placeholder, and it cross-fades in once
            // loaded.
            String logo = dataEntity.getPath_logo();
            String photoThumb = dataEntity.getPath_photo_thumb();

            holder.mStoreNameTextView.setText(storename);
            holder.mDetailTextView.setText(detail);


            // glide
            Glide.with(mContext)
                    .load(logo)
                    .centerCrop()
                    .transform(new CircleTransform(FacebookSdk.getApplicationContext(), "#707477", 0))
                    .placeholder(R.drawable.profile_icon)
                    .crossFade()
                    .into(holder.mProfileImage);

            // The promotion photo is center-cropped to fill its view, with default_image shown
            // until it loads.
            Glide.with(mContext)
                    .load(photoThumb)
                    .centerCrop()
                    .placeholder(R.drawable.default_image)
                    .crossFade()
                    .into(holder.mPromotionImage);
        }

        return view;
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
     * Caches the row's views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public LinearLayout mContentLayout;
        public ImageView mProfileImage;
        public TextView mDetailTextView;
        public TextView mStoreNameTextView;
        public ImageView mPromotionImage;
        public TextView label_not_found_data;

    }
}
