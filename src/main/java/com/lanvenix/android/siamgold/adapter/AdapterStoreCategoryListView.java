/*
 * Backs a ListView with the shared DataFactory.CategoryList, reading it on every call rather than
 * copying it, so whoever changes that list must notify the adapter before the view redraws. Each
 * row is inflated once and then recycled through a ViewHolder kept in the row's tag.
 */
package com.lanvenix.android.siamgold.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.R;
import com.lanvenix.android.siamgold.beans.CategoryBean;
import com.lanvenix.android.siamgold.util.DataFactory;

/**
 * The categories of DataFactory.CategoryList, one row each in list order (photo and name), so a
 * row's position indexes the list.
 */
public class AdapterStoreCategoryListView extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final Context mContext;

    public AdapterStoreCategoryListView(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return DataFactory.CategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return DataFactory.CategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses its holder; every field is set again below, so nothing from the
        // previous category remains.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_store_category, parent, false);
            holder = new ViewHolder();
            holder.categoryImageView = convertView.findViewById(R.id.categoryImageView);
            holder.categoryNameTextView = convertView.findViewById(R.id.categoryNameTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CategoryBean.DataEntity category = DataFactory.CategoryList.get(position);
        holder.categoryNameTextView.setText(category.getCategory_name());
        // Glide shows the placeholder until the photo loads, then crops the photo to fill the
        // image view.
        Glide.with(mContext).load(category.getCategory_photo()).centerCrop().placeholder(R.drawable.default_image).into(holder.categoryImageView);
        return convertView;
    }

    static class ViewHolder {
        ImageView categoryImageView;
        TextView categoryNameTextView;
    }
}
