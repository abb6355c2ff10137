/*
 * Shows one GoldSpotBean as six fixed rows: bid/ask, change, low/high, 30-day change, one-year
 * change and a status line. Each bind first resets the row's styling, then sets label, value and
 * colour by position, so recycled rows never keep another row's look.
 */
package com.lanvenix.siamgold.cmlistview.views;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvenix.android.siamgold.R;
import com.lanvenix.android.siamgold.beans.GoldSpotBean;
import com.lanvenix.android.siamgold.util.GlobalConstant;

public class GoldSpotListAdapter extends BaseAdapter
{
	private final LayoutInflater mInflater;
	private final GoldSpotBean mGoldSpotBean;

	public GoldSpotListAdapter(Context context, GoldSpotBean mGoldSpotBean)
	{
		this.mGoldSpotBean = mGoldSpotBean;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount()
	{
		// The fixed count matches cases 0 to 5 in getView, so the default case is not reached.
		return 6;

	}

	public Object getItem(int position)
	{
		// getItem and getItemId give no per-row data.
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;

		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.goldspot_content, null);
			viewHolder = new ViewHolder();
			viewHolder.title = convertView.findViewById(com.facebook.R.id.title);
			viewHolder.value = convertView.findViewById(R.id.value);

			// Tablet text size is set only when a row is first inflated; it stays because rows are
			// reused within this adapter.
			if (GlobalConstant.IS_FOR_TABLETS)
			{
				viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
				viewHolder.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			}

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A recycled row may come from the status row or a red one.
		viewHolder.title.setVisibility(View.VISIBLE);
		viewHolder.value.setTextColor(Color.parseColor("#414042"));
		switch (position)
		{
			case 0:
			{
				viewHolder.title.setText("Bid/Ask: ");
				viewHolder.value.setText(mGoldSpotBean.getBidask());
				break;
			}
			case 1:
			{
				viewHolder.title.setText("Change: ");
				viewHolder.value.setText(mGoldSpotBean.getChange());
				// Any value without a plus sign turns red, zero or empty included: "-3.20" is red,
				// while "+1.50" keeps the dark grey set above.
				if (mGoldSpotBean.getChange().indexOf("+") == -1)
				{
					viewHolder.value.setTextColor(Color.RED);
				}
				break;
			}
			case 2:
			{
				viewHolder.title.setText("Low/Hi: ");
				viewHolder.value.setText(mGoldSpotBean.getLowhi());
				break;
			}
			case 3:
			{
				viewHolder.title.setText("30dayChg: ");
				viewHolder.value.setText(mGoldSpotBean.get30daychg());
				if (mGoldSpotBean.get30daychg().indexOf("+") == -1)
				{
					viewHolder.value.setTextColor(Color.RED);
				}
				break;
			}
			case 4:
			{
				viewHolder.title.setText("1yearChg: ");
				viewHolder.value.setText(mGoldSpotBean.get1yearchg());
				if (mGoldSpotBean.get1yearchg().indexOf("+") == -1)
				{
					viewHolder.value.setTextColor(Color.RED);
				}
				break;
			}
			case 5:
			{
				// INVISIBLE rather than GONE keeps the label's space in the layout.
				viewHolder.title.setVisibility(View.INVISIBLE);
				// "Updated 2 hrs. 15 mins" becomes "Updated 2:15 mins", then "Updated 2:15 hrs",
				// then "UPDATED 2:15 HRS"; a null status throws here.
				viewHolder.value.setText(mGoldSpotBean.getSub_status().replace(" hrs. ", ":").replace("mins", "hrs").toUpperCase());
				viewHolder.value.setTextColor(Color.BLACK);
				break;
			}
			default:
				break;
		}

		return convertView;
	}

	private class ViewHolder
	{
		public TextView title;
		public TextView value;
	}
}
