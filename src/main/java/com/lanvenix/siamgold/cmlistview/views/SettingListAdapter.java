/*
 * Feeds a settings menu of eight rows, each with a localized title from string resources and an
 * icon chosen by position in getView. The order of mTitle and the cases in the switch must match,
 * since both are indexed by the same position.
 */
package com.lanvenix.siamgold.cmlistview.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenix.android.siamgold.R;
import com.lanvenix.android.siamgold.util.GlobalConstant;

public class SettingListAdapter extends BaseAdapter
{
	private final String[] mTitle;
	private final LayoutInflater mInflater;

	public SettingListAdapter(Context context)
	{
		// Titles are resolved once here, so a locale change shows up only in a newly built
		// adapter.
		mTitle = new String[] {
				context.getString(R.string.menu_upgrade),
				context.getString(R.string.menu_setup),
				context.getString(R.string.menu_feedback),
				context.getString(R.string.menu_profile),
				context.getString(R.string.menu_setup_purchase),
				context.getString(R.string.menu_aboutus),
				context.getString(R.string.menu_fb),
				context.getString(R.string.menu_fbAcc),
		};
		mInflater = LayoutInflater.from(context);
	}

	public int getCount()
	{
		// There are eight titles, so positions run 0 to 7 and the switch's default branch is not
		// reached.
		return mTitle.length;
	}

	public Object getItem(int position)
	{
		// Rows expose no item object, and every id is 0.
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
			convertView = mInflater.inflate(R.layout.setting_adapter_content, null);
			viewHolder = new ViewHolder();
			viewHolder.title = convertView.findViewById(com.facebook.R.id.title);
			viewHolder.image = convertView.findViewById(com.facebook.R.id.image);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Unlike GoldSpotListAdapter, tablet sizing is reapplied on every bind: 25 sp title text
		// and an icon height of 90 pixels.
		if (GlobalConstant.IS_FOR_TABLETS)
		{
			viewHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);

			// set layout height.
			viewHolder.image.getLayoutParams().height = 90;
		}

		// Every bind sets both title and icon, so a recycled row never shows a previous row's
		// content.
		viewHolder.title.setText(mTitle[position]);

		switch (position)
		{
			case 0:
			{
				viewHolder.image.setImageResource(R.drawable.upgrade_image);
				break;
			}
			case 1:
			{
				viewHolder.image.setImageResource(R.drawable.setting_icon);
				break;
			}
			case 2:
			{
				viewHolder.image.setImageResource(R.drawable.report_icon);
				break;
			}
			case 3:
			{
				viewHolder.image.setImageResource(R.drawable.regid_icon);
				break;
			}
			case 4:
			{
				viewHolder.image.setImageResource(R.drawable.adv2_icon);
				break;
			}
			case 5:
			{
				viewHolder.image.setImageResource(R.drawable.aboutus_tab_icon);
				break;
			}
			case 6:
			{
				viewHolder.image.setImageResource(R.drawable.facebook2_icon);
				break;
			}
			case 7:
			{
				viewHolder.image.setImageResource(R.drawable.ic_account);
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
		public ImageView image;
	}
}
