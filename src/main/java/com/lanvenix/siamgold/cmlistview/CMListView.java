/*
 * Builds a paged list. The constructor looks up row and footer resources by name and wires them
 * into a CMListViewAdapter, with a footer button that starts disabled as "Loading". setRows splits
 * the data into a visible first page and a hidden remainder. updateFooter then enables the button
 * so that each click reveals another page. The footer is removed once nothing stays hidden, and
 * clearViews or addFooter put it back.
 */
package com.lanvenix.siamgold.cmlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lanvenix.siamgold.cmlistview.beans.CMListViewBean;
import com.lanvenix.siamgold.cmlistview.views.CMListViewAdapter;
import com.lanvenix.siamgold.cmlistviews.cons.CMListViewCons;

import java.util.ArrayList;
import java.util.List;

public class CMListView extends ListView
{
	// for footer
	final Button btnNext;
	final View footer;

	// for data
	public CMListViewAdapter cmAdapter;

	public CMListViewAdapter getCmAdapter()
	{
		return cmAdapter;
	}

	public void setCmAdapter(CMListViewAdapter cmAdapter)
	{
		this.cmAdapter = cmAdapter;
	}

	public CMListView(Context context, AttributeSet attrs)
	{

		super(context, attrs);

		// inialize views
		String imgtitleImg_onCM = context.getPackageName() + ":id/ListViewImg";
		String textTitle = context.getPackageName() + ":id/ListViewTitleTxt";
		String textPubdate = context.getPackageName() + ":id/ListViewPubdateTxt";
		String imgStatus = context.getPackageName() + ":id/statusImg";

		String btnNextName = context.getPackageName() + ":id/ListViewNextBtn";
		String settingContentName = context.getPackageName() + ":layout/cmlist_content";
		String footerName = context.getPackageName() + ":layout/cmlist_footer";

		// Each name has the "package:type/name" form, so getIdentifier needs no separate type or
		// package argument; a name with no matching resource gives 0.
		int resImgTitle = getResources().getIdentifier(imgtitleImg_onCM, null, null);
		int resTitle = getResources().getIdentifier(textTitle, null, null);
		int resPubdate = getResources().getIdentifier(textPubdate, null, null);
		int resImgStatus = getResources().getIdentifier(imgStatus, null, null);

		int idButtonNext = getResources().getIdentifier(btnNextName, null, null);
		int idSetting = getResources().getIdentifier(settingContentName, null, null);
		int idFooter = getResources().getIdentifier(footerName, null, null);

		// create footer view
		LayoutInflater inflater = LayoutInflater.from(context);
		// The footer is inflated against this list for its layout parameters but not attached,
		// since addFooterView does the attaching.
		footer = inflater.inflate(idFooter, this, false);
		btnNext = footer.findViewById(idButtonNext);
		btnNext.setText("Loading");
		btnNext.setEnabled(false);

		cmAdapter = new CMListViewAdapter(context, idSetting, CMListViewCons.DEFAULT_SHOWNITEMS);
		cmAdapter.mapImageView(resImgTitle);
		cmAdapter.mapTitleTextView(resTitle);
		cmAdapter.mapPubdateTextView(resPubdate);
		cmAdapter.mapStatusImageView(resImgStatus);

		// set adapter 
		addFooterView(footer);
		// The footer is added before setAdapter, which older ListView versions require for a
		// footer to show.
		setAdapter(cmAdapter);

	}

	// ---------------------------------------------------------------------------------------

	public void clearViews()
	{
		// Empties both page lists in the adapter; the footer count check re-adds the footer only
		// after updateFooter or a click removed it, so repeated calls don't add it twice.
		cmAdapter.clear();

		// Update footer view if neccessary
		if (getFooterViewsCount() == 0)
			addFooterView(footer);
	}

	// ---------------------------------------------------------------------------------------

	public void updateFooter()
	{
		btnNext.setText("Next");
		btnNext.setEnabled(true);
		btnNext.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// showNext returns true once the hidden list is empty, so the footer goes away on
				// the click that reveals the last page.
				boolean hideFooter = cmAdapter.showNext();

				if (hideFooter)
				{
					// Remove footer result
					removeFooterView(footer);
				}
			}
		});

		// Remove footer if not needing it
		if (!cmAdapter.canShowNext())
		{
			// Covers data that fits on one page, where no click would ever come to remove the
			// footer.
			removeFooterView(footer);
		}
	}

	// ---------------------------------------------------------------------------------------

	public void addFooter()
	{
		addFooterView(footer);
	}

	// ---------------------------------------------------------------------------------------

	public void setFocus()
	{
	}

	// ---------------------------------------------------------------------------------------

	public void setRows(List<CMListViewBean> listItems)
	{
		int size = listItems.size();
		List<CMListViewBean> showRows = null;
		List<CMListViewBean> hiddenRows = null;

		// With N = DEFAULT_SHOWNITEMS, a list of N + 5 items gives N shown rows and 5 hidden ones;
		// a list of N or fewer shows all and hides none.
		if (size > CMListViewCons.DEFAULT_SHOWNITEMS)
		{
			// The sublists are copied because subList is only a view of listItems, and the adapter
			// later removes rows from the hidden list.
			showRows = new ArrayList<CMListViewBean>(listItems.subList(0, CMListViewCons.DEFAULT_SHOWNITEMS));
			hiddenRows = new ArrayList<CMListViewBean>(listItems.subList(CMListViewCons.DEFAULT_SHOWNITEMS, listItems.size()));
		}
		else
		{
			// Here the adapter keeps the caller's own list, so the adapter's clear and clearRow
			// empty that list too.
			showRows = listItems;
			hiddenRows = new ArrayList<CMListViewBean>();
		}

		cmAdapter.setRows(showRows, hiddenRows);
		cmAdapter.notifyDataSetChanged();
	}

	// ---------------------------------------------------------------------------------------

	public void clearRow()
	{
		cmAdapter.clearRow();
	}

	// ---------------------------------------------------------------------------------------
}
