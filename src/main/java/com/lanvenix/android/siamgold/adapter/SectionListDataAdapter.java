/*
 * Shows a horizontal row of cards, each with an item's name and an image loaded by Glide. The
 * item's position is kept as the title view's id, and a tap reads it back to pick an entry from
 * DataFactory.CategoryList rather than from itemsList. That entry's id and name are passed as
 * extras to StoreCategoryDetailActivity, so the two lists must match index for index. A tap does
 * nothing while CategoryList is empty.
 */
package com.lanvenix.android.siamgold.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvenix.android.siamgold.R;
import com.lanvenix.android.siamgold.StoreCategoryDetailActivity;
import com.lanvenix.android.siamgold.beans.CategoryBean;
import com.lanvenix.android.siamgold.models.SingleItemModel;
import com.lanvenix.android.siamgold.util.DataFactory;

import java.util.ArrayList;

public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder> {

	private final ArrayList<SingleItemModel> itemsList;
	private final Context mContext;

	public SectionListDataAdapter(Context mContext, ArrayList<SingleItemModel> itemsList) {
		this.itemsList = itemsList;
		this.mContext = mContext;
	}

	@Override
	public SingleItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated without a parent, so the card's XML layout params are not applied against the
		// RecyclerView.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_single_card, null);
		return new SingleItemRowHolder(v);
	}

	@Override
	public void onBindViewHolder(SingleItemRowHolder holder, int position) {

		SingleItemModel singleItem = itemsList.get(position);

		holder.tvTitle.setText(singleItem.getName());
		// The item position is stored as the title's id for the click handler
		holder.tvTitle.setId(position);
		// Caches the image on disk, shows default_image both while loading and on failure, and
		// fades the result in.
		Glide.with(mContext)
				.load(singleItem.getUrl())
				.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.drawable.default_image)
				.crossFade()
				.error(R.drawable.default_image)
				.into(holder.itemImage);
	}

	@Override
	public int getItemCount() {
		// Reports zero cards when no list was given.
		return (null != itemsList ? itemsList.size() : 0);
	}

	public class SingleItemRowHolder extends RecyclerView.ViewHolder {

		protected final TextView tvTitle;

		protected final ImageView itemImage;

		public SingleItemRowHolder(View view) {
			super(view);

			this.tvTitle = view.findViewById(R.id.tvTitle);
			this.itemImage = view.findViewById(R.id.itemImage);

			// The listener is attached once per holder and reads the title id at click time, so a
			// recycled card opens the item it currently shows.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int id = tvTitle.getId();
					if (DataFactory.CategoryList.size() > 0) {
						// The id must be below CategoryList's size, or get throws
						// IndexOutOfBoundsException; the size check only rules out an empty list.
						CategoryBean.DataEntity categoryBean = DataFactory.CategoryList.get(id);

						final String categoryId = String.valueOf(categoryBean.getCategory_id());
						String categoryName = categoryBean.getCategory_name();
						Intent intent = new Intent(v.getContext(), StoreCategoryDetailActivity.class);
						intent.putExtra("CATEGORY_ID", categoryId);
						intent.putExtra("CATEGORY_NAME", categoryName);
						v.getContext().startActivity(intent);
					}
				}
			});

		}
	}
}
