/*
 * Fills a vertical RecyclerView of sections, where each row shows a section's title above a
 * horizontal RecyclerView of that section's items. Each bind builds a new SectionListDataAdapter
 * and LinearLayoutManager for the nested list, so a rebound row starts its horizontal list again
 * from the beginning. The row's register button logs an analytics event and opens
 * StorePostActivity, and it is hidden when a seller id is stored in preferences. The more button
 * only shows a toast with the section name.
 */
package com.lanvenix.android.siamgold.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvenix.android.siamgold.R;
import com.lanvenix.android.siamgold.StorePostActivity;
import com.lanvenix.android.siamgold.models.SectionDataModel;
import com.lanvenix.android.siamgold.models.SingleItemModel;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {

	private final ArrayList<SectionDataModel> dataList;
	private final Context mContext;
	private final Tracker mTracker;

	public RecyclerViewDataAdapter(Context context, ArrayList<SectionDataModel> dataList, Tracker mTracker) {
		this.dataList = dataList;
		mContext = context;
		this.mTracker = mTracker;
	}

	@Override
	public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated without a parent, so the root's XML layout params are not applied against the
		// RecyclerView.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, null);
		return new ItemRowHolder(v);
	}

	@Override
	public void onBindViewHolder(ItemRowHolder itemRowHolder, int position) {

		final String sectionName = dataList.get(position).getHeaderTitle();

		ArrayList<SingleItemModel> singleSectionItems = dataList.get(position).getAllItemsInSection();

		itemRowHolder.itemTitle.setText(sectionName);

		// The nested adapter receives the section's own item list, so each section row shows only
		// its items.
		SectionListDataAdapter itemListDataAdapter = new SectionListDataAdapter(mContext, singleSectionItems);

		// Fixed size lets the nested list skip re-measuring itself when its adapter's contents
		// change.
		itemRowHolder.recycler_view_list.setHasFixedSize(true);
		itemRowHolder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,false));
		itemRowHolder.recycler_view_list.setAdapter(itemListDataAdapter);
		// With nested scrolling off, the inner list does not pass scroll gestures to enclosing
		// nested-scrolling parents.
		itemRowHolder.recycler_view_list.setNestedScrollingEnabled(false);

		itemRowHolder.registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTracker.send(new HitBuilders.EventBuilder().setCategory("StoreProduct").setAction("Click Register on Recommend").build());
				Intent intent = new Intent(v.getContext(), StorePostActivity.class);
				v.getContext().startActivity(intent);
			}
		});
		// An empty stored seller id shows the register button and any other value hides it;
		// getPrefData must not return null here.
		if (!GlobalConstant.getPrefData("KEY_SELLER_ID", mContext).equals("")) {
			itemRowHolder.registerButton.setVisibility(View.GONE);
		} else {
			itemRowHolder.registerButton.setVisibility(View.VISIBLE);
		}
		itemRowHolder.btnMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// sectionName is final so that this listener can capture the title of the section
				// bound here.
				Toast.makeText(v.getContext(), "click event on more, " + sectionName, Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public int getItemCount() {
		return (null != dataList ? dataList.size() : 0);
	}

	public class ItemRowHolder extends RecyclerView.ViewHolder {

		protected final TextView itemTitle;
		protected final TextView registerButton;
		protected final RecyclerView recycler_view_list;
		protected final Button btnMore;

		public ItemRowHolder(View view) {
			super(view);

			this.itemTitle = view.findViewById(R.id.itemTitle);
			this.recycler_view_list = view.findViewById(R.id.recycler_view_list);
			this.btnMore = view.findViewById(R.id.btnMore);
			this.registerButton = view.findViewById(R.id.registerButton);

		}
	}
}
