/*
 * Lists a store's promotions from DataFactory.mPromotionManagementList for
 * StorePromotionManagementActivity. An empty list becomes one row with a "not found" label. Each
 * row's left button opens StoreEditPromotionActivity in EDIT mode, and its right button opens a
 * confirmation dialog whose OK calls the activity's delete. Click listeners are attached once,
 * when a row view is inflated. They read the row index from the button's tag, which getView
 * rewrites on every bind, so a recycled row acts on the row it currently shows.
 */
package com.lanvenix.android.siamgold.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.R;
import com.lanvenix.android.siamgold.StoreEditPromotionActivity;
import com.lanvenix.android.siamgold.StorePromotionManagementActivity;
import com.lanvenix.android.siamgold.beans.PromotionDetailBean;
import com.lanvenix.android.siamgold.util.DataFactory;

import java.text.DecimalFormat;

public class AdapterPromotionManagementListView extends BaseAdapter {

    /**
     * Holds the content layout, the not-found label, the promotion image and title, and the two
     * buttons with their icons and texts.
     */
    static class ViewHolder {
        public RelativeLayout mContentLayout;
        public TextView label_not_found_data;
        public ImageView mPromotionImage;
        public TextView promotionDetailTextView;

        public LinearLayout mLeftButton;
        public ImageView mLeftIcon;
        public TextView mLeftTextView;

        public LinearLayout mRightButton;
        public ImageView mRightIcon;
        public TextView mRightTextView;
    }

    private final LayoutInflater mInflater;
    private final StorePromotionManagementActivity mContext;
    /**
     * Holds the confirmation dialog that is currently open, if any. Each call to
     * confirmDeleteDialog replaces it.
     */
    private Dialog dialogConfirmDelete = null;

    public AdapterPromotionManagementListView(StorePromotionManagementActivity context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // For example, 0 promotions gives 1 row for the label, and 3 promotions gives 3 rows.
        int length = DataFactory.mPromotionManagementList.size();
        // An empty list still shows one row with the "not found" label
        if (length == 0) {
            return 1;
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
            convertView = mInflater.inflate(R.layout.item_store_promotion_detail_list, null);
            holder = new ViewHolder();

            holder.mContentLayout = convertView.findViewById(R.id.contentLayout);
            holder.label_not_found_data = convertView.findViewById(R.id.label_not_found_data);
            holder.mPromotionImage = convertView.findViewById(R.id.promotionImage);
            holder.promotionDetailTextView = convertView.findViewById(R.id.promotionDetailTextView);

            holder.mLeftButton = convertView.findViewById(R.id.leftButton);
            holder.mLeftIcon = convertView.findViewById(R.id.leftIcon);
            holder.mLeftTextView = convertView.findViewById(R.id.leftTextView);

            holder.mRightButton = convertView.findViewById(R.id.rightButton);
            holder.mRightIcon = convertView.findViewById(R.id.rightIcon);
            holder.mRightTextView = convertView.findViewById(R.id.rightTextView);

            // The position is read from the tag when the click happens, not when the listener is
            // created, so recycled views stay correct.
            holder.mLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int pos = Integer.valueOf(view.getTag().toString());
                    Intent intent = new Intent(mContext, StoreEditPromotionActivity.class);
                    // The edit screen receives the list index under "POSITION", not the promotion
                    // id, together with TYPE "EDIT".
                    intent.putExtra("POSITION", pos);
                    intent.putExtra("TYPE", "EDIT");
                    mContext.startActivity(intent);
                }
            });

            holder.mRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int pos = Integer.valueOf(view.getTag().toString());
                    confirmDeleteDialog(pos);
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The buttons sit inside the hidden content layout, so their tags are not needed on the
        // empty-list row.
        if (DataFactory.mPromotionManagementList.size() == 0) {
            holder.mContentLayout.setVisibility(View.GONE);
            holder.label_not_found_data.setVisibility(View.VISIBLE);

        } else {

            holder.mContentLayout.setVisibility(View.VISIBLE);
            holder.label_not_found_data.setVisibility(View.GONE);

            PromotionDetailBean.DataEntity storeElement = DataFactory.mPromotionManagementList.get(position);

            String PROMOTION_PATH_PHOTO_THUMB = storeElement.getPath_photo_thumb();
            String PROMOTION_TITLE = storeElement.getShort_title();
            Glide.with(mContext).load(PROMOTION_PATH_PHOTO_THUMB).fitCenter().crossFade().placeholder(R.drawable.default_image).into(holder.mPromotionImage);
            holder.promotionDetailTextView.setText(PROMOTION_TITLE);

            // Both tags are rewritten on every bind, so the listeners attached at inflation target
            // this position.
            holder.mLeftButton.setTag(position);
            holder.mRightButton.setTag(position);

        }

        return convertView;
    }

    /**
     * Returns 0 for null, empty or unparsable input. For example, "3.5" gives 0.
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
     * Groups digits in threes. For example, 1500 gives "1,500".
     */
    private String decimalFormat(int data) {
        String strData = "";
        DecimalFormat myFormatter = new DecimalFormat("#,###,###");
        strData = myFormatter.format(data);
        return strData;
    }

    /**
     * Keeps at most one confirmation dialog open. Any earlier dialog is dismissed before a new one
     * is built for pos.
     */
    public void confirmDeleteDialog(final int pos) {

        if (dialogConfirmDelete != null) {
            // A failed dismiss is ignored so that a new dialog is still created.
            try {
                dialogConfirmDelete.dismiss();
                dialogConfirmDelete = null;
            } catch (Exception e) {
            }
        }

        dialogConfirmDelete = new Dialog(mContext, R.style.ThemeDialogCustom);
        // Cancelable means the back key also closes the dialog without deleting.
        dialogConfirmDelete.setCancelable(true);
        // A window feature must be requested before setContentView, or the framework throws.
        dialogConfirmDelete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConfirmDelete.setContentView(R.layout.dialog_confirm_delete);

        final TextView headerTextView = dialogConfirmDelete.findViewById(R.id.headerTextView);
        final TextView detailTextView = dialogConfirmDelete.findViewById(R.id.detailTextView);
        Button ok_button = dialogConfirmDelete.findViewById(R.id.ok_button);
        Button cancel_button = dialogConfirmDelete.findViewById(R.id.cancel_button);
        headerTextView.setText(mContext.getString(R.string.confirm_title));
        headerTextView.setVisibility(View.VISIBLE);
        detailTextView.setText(mContext.getString(R.string.term_save_dialog_delete_title_promotion));
        ok_button.setText(mContext.getString(R.string.term_save_dialog_delete_button_ok));
        cancel_button.setText(mContext.getString(R.string.term_save_dialog_delete_button_cancel));

        // pos is fixed when the dialog opens, but the promotion id is looked up when OK is
        // pressed. The position is passed as a string, so 2 becomes "2".
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String PROMOTION_ID = DataFactory.mPromotionManagementList.get(pos).getPromotion_id();
                mContext.delete(PROMOTION_ID, pos + "");
                dialogConfirmDelete.dismiss();
            }
        });

        // Cancel only closes the dialog, and the list is left unchanged.
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogConfirmDelete.dismiss();
            }
        });
        dialogConfirmDelete.show();
    }
}
