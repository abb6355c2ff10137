/*
 * Feeds a home-screen list whose rows come in three kinds chosen by position. Row 0 is either a
 * see-all row or a register-and-shop row with two buttons. Rows 1 and 2 show store logos from the
 * bean passed to setmLogo, and rows from 3 on show products from the shared static
 * DataFactory.RecommendHomeList. getItemViewType and getViewTypeCount report the same three kinds
 * that getView inflates, so the list only hands back a recycled view built for the same kind. The
 * row count and the product data both come from that shared list, so it must be filled before the
 * list is laid out.
 */
package com.lanvenix.android.siamgold.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.R;
import com.lanvenix.android.siamgold.RegisterGuide;
import com.lanvenix.android.siamgold.StoreActivity;
import com.lanvenix.android.siamgold.StorePostActivity;
import com.lanvenix.android.siamgold.beans.CategoryDetailBean;
import com.lanvenix.android.siamgold.beans.NearShopBean;
import com.lanvenix.android.siamgold.util.DataFactory;
import com.lanvenix.android.siamgold.util.GlobalConstant;

import java.text.DecimalFormat;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class AdapterRecommendHomeListView extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * Store logo data for rows 1 and 2; while it or its data is null, those rows are left unbound.
     */
    private NearShopBean mLogo;

    /**
     * Only stores the bean; rows 1 and 2 pick it up the next time they are bound.
     */
    public void setmLogo(NearShopBean mLogo) {
        this.mLogo = mLogo;
    }

    public AdapterRecommendHomeListView(Context context) {

        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Uses the size of the shared list but never less than 1, so an empty list still gives row
        // 0 its header; a list of 10 products gives 10 rows.
        int size = 0;
        try {
            size = DataFactory.RecommendHomeList.size();
        } catch (ArrayIndexOutOfBoundsException e) {
        }

        if (size == 0) {
            return 1;
        } else {
            return size;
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

    /**
     * Position 0 is kind 0, positions 1 and 2 are kind 1, and every later position is kind 2.
     * These ranges must match the layout choices in getView, or a recycled view of another layout
     * would be rebound with null holder fields.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position >= 1 && position <= 2) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Inflates the layout for the row's kind only when no recycled view is given, and keeps the
     * looked-up views in a ViewHolder tag. It then binds logo rows and product rows on every call.
     * Row 0 gets no data binding, because its content and click handlers are set when it is
     * inflated.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();

            if (position == 0) {
                // A stored store name longer than one character picks the see-all layout; a
                // shorter or empty one picks the register-and-shop layout with its two buttons.
                if (GlobalConstant.getPrefData("KEY_STORENAME", mContext).length() > 1) {
                    convertView = mInflater.inflate(R.layout.item_see_all, null);
                } else {
                    convertView = mInflater.inflate(R.layout.item_register_shopping, null);

                    holder.mSaleProduct = convertView.findViewById(R.id.saleProduct);
                    holder.mSaleProduct.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A KEY_SHOW_GUIDE value of "pass" opens StorePostActivity directly;
                            // any other value opens RegisterGuide instead.
                            if (GlobalConstant.getPrefData("KEY_SHOW_GUIDE", mContext).equals("pass")) {
                                Intent intent = new Intent(mContext, StorePostActivity.class);
                                // FLAG_ACTIVITY_NEW_TASK lets these launches work even when
                                // mContext is not an Activity.
                                mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            } else {
                                Intent intent = new Intent(mContext, RegisterGuide.class);
                                mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        }
                    });
                    holder.mBuyProduct = convertView.findViewById(R.id.buyProduct);
                    holder.mBuyProduct.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext, StoreActivity.class);
                            intent.putExtra("PAGE", 0);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }
            if (position >= 1 && position <= 2) {
                convertView = mInflater.inflate(R.layout.item_listview_store_product_logo, null);
                holder.tvLogo = convertView.findViewById(R.id.tvLogo);
                holder.profile_image = convertView.findViewById(R.id.profile_image);
            }
            if (position >= 3) {
                convertView = mInflater.inflate(R.layout.item_listview_store_product_grid, null);
                holder.mContentLayout = convertView.findViewById(R.id.contentLayout);
                holder.label_not_found_data = convertView.findViewById(R.id.label_not_found_data);
                holder.textNameProduct = convertView.findViewById(R.id.text_name_product);
                holder.imageStoreProduct = convertView.findViewById(R.id.image_store_product);
                holder.textPriceStoreProduct = convertView.findViewById(R.id.text_price_store_product);

            }
            // Only the views of the inflated layout are set in the holder and the rest stay null,
            // which is why the binding below is split by the same position ranges.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (position >= 1 && position <= 2) {
            if (mLogo != null) {
                if (mLogo.getData() != null) {
                    // Row 1 reads logo entry 0 and row 2 reads entry 1, so the bean's data must
                    // hold at least two entries.
                    String path_logo = mLogo.getData().get(position - 1).getPath_logo();
                    Glide.with(mContext).load(path_logo).centerCrop().into(holder.profile_image);
                    holder.tvLogo.setText(mLogo.getData().get(position - 1).getStorename());
                }
            }
        }
        // Product rows use the row position itself as the list index, so list entries 0 to 2 never
        // appear here; with 10 products, rows 3 to 9 show entries 3 to 9.
        if (position >= 3 && position < getCount()) {
            if (DataFactory.RecommendHomeList.size() == 0) {
                holder.mContentLayout.setVisibility(View.GONE);
                holder.label_not_found_data.setVisibility(View.VISIBLE);
            } else {
                holder.mContentLayout.setVisibility(View.VISIBLE);
                holder.label_not_found_data.setVisibility(View.GONE);
                CategoryDetailBean.DataEntity dataEntity = null;
                String namProduct = "";
                try {
                    dataEntity = DataFactory.RecommendHomeList.get(position);
                    namProduct = dataEntity.getProduct_name();
                } catch (ArrayIndexOutOfBoundsException e) {
                    namProduct = "";
                }

                String imageProduct = "";
                try {
                    imageProduct = dataEntity.getProduct_photo_thumb();
                } catch (ArrayIndexOutOfBoundsException e) {
                    imageProduct = "";
                }

                // The price shows only when status_price is "1"; otherwise the hidden-price text
                // follows the label. A null or empty price becomes 0. A fraction such as "1500.50" is
                // rounded away, and text that is not a number is shown as it is. Digits are grouped
                // by thousands, so 1500000 starts "1,500,000".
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

                // The product name is parsed as HTML, so markup and entities in it render as
                // styled text.
                holder.textNameProduct.setText(Html.fromHtml(namProduct));
                // Glide loads the thumbnail asynchronously into the recycled ImageView and shows
                // default_image until the thumbnail arrives.
                Glide.with(mContext).load(imageProduct).centerCrop().bitmapTransform(new RoundedCornersTransformation(mContext,0,0)).placeholder(R.drawable.default_image).into(holder.imageStoreProduct);

            }
        }
        return convertView;
    }

    /**
     * Turns text into an int and gives 0 for null, empty or non-numeric text; "42" gives 42, while
     * "4.2" gives 0.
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
     * Holds the views of all three row layouts in one type; each instance fills only the fields
     * for the layout it was created with.
     */
    static class ViewHolder {

        public View mSaleProduct;
        ImageView profile_image;
        public View mBuyProduct;
        TextView tvLogo;
        RelativeLayout layout;

        LinearLayout mContentLayout;
        TextView label_not_found_data;
        TextView textNameProduct;
        ImageView imageStoreProduct;
        TextView textPriceStoreProduct;
        RelativeLayout mContentLayout2;
    }

}
