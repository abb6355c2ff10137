/*
 * Backs CMListView with two lists: showList holds the rows the ListView sees, and hiddenList holds
 * rows waiting for the next page. setRows installs both lists, showNext moves up to one page from
 * the front of hiddenList into showList and refreshes, and canShowNext tells the caller whether a
 * footer is still needed. getView binds title and date from each row's bean and picks a flag image
 * by row position alone. The map methods must be called before rows are drawn, since getView finds
 * child views by those ids.
 */
package com.lanvenix.siamgold.cmlistview.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanvenix.android.siamgold.R;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.siamgold.cmlistview.beans.CMListViewBean;
import com.lanvenix.siamgold.cmlistviews.cons.CMListViewCons;

import java.util.ArrayList;
import java.util.List;

public class CMListViewAdapter extends BaseAdapter
{
	// use for calculate view
	public int showSize = CMListViewCons.DEFAULT_SHOWNITEMS;

	private final Context context;
	/**
	 * Layout inflated for each new row; the ids given to the map methods are looked up as children
	 * of it.
	 */
	private int resourceID = 0;
	private int imageResourceID = 0;
	private int textTitleResourceID = 0;
	private int textPubdateResourceID = 0;
	private int imageStatusResourceID = 0;

	// list data
	public List<CMListViewBean> showList;
	private List<CMListViewBean> hiddenList;

	// use for calculate 
	public int currentShowSize = showSize;
	/**
	 * Shown while no flag has been picked; it is loaded once in the constructor rather than per
	 * row.
	 */
	private final Drawable loadingImageDrawable;

	// ---------------------------------------------------------------------------------------

	public List<CMListViewBean> getShowList()
	{
		return showList;
	}

	public void setShowList(List<CMListViewBean> showList)
	{
		this.showList = showList;
	}

	// ---------------------------------------------------------------------------------------

	public void clear()
	{
		// Empties both lists in place; currentShowSize keeps its value until the next setRows.
		showList.clear();
		hiddenList.clear();
	}

	// ---------------------------------------------------------------------------------------

	public CMListViewAdapter(Context context, int resourceID, int showSizePerPage)
	{
		// Field initialisers ran before this body, so currentShowSize still holds the default page
		// size here, not showSizePerPage; setRows resets it.
		this.showSize = showSizePerPage;
		this.context = context;
		this.resourceID = resourceID;

		showList = new ArrayList<CMListViewBean>();
		hiddenList = new ArrayList<CMListViewBean>();

		loadingImageDrawable = context.getResources().getDrawable(R.drawable.loadingimg);
	}

	// ---------------------------------------------------------------------------------------

	public void mapImageView(int imageResourceID)
	{
		this.imageResourceID = imageResourceID;
	}

	// ---------------------------------------------------------------------------------------

	public void mapTitleTextView(int textTitleResourceID)
	{
		this.textTitleResourceID = textTitleResourceID;
	}

	// ---------------------------------------------------------------------------------------

	public void mapPubdateTextView(int textPubdateResourceID)
	{
		this.textPubdateResourceID = textPubdateResourceID;
	}

	// ---------------------------------------------------------------------------------------

	public void mapStatusImageView(int imageStatusResourceID)
	{
		this.imageStatusResourceID = imageStatusResourceID;
	}

	// ---------------------------------------------------------------------------------------

	public int getCount()
	{
		return showList.size();
	}

	// ---------------------------------------------------------------------------------------

	public Object getItem(int position)
	{
		return showList.get(position);
	}

	// ---------------------------------------------------------------------------------------

	public long getItemId(int position)
	{
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	// ---------------------------------------------------------------------------------------

	public void clearRow()
	{
		showList.clear();
		hiddenList.clear();
	}

	// ---------------------------------------------------------------------------------------

	public boolean canShowNext()
	{
		// True while any row is still hidden; CMListView drops its footer once this turns false.
		return (hiddenList.size() > 0);
	}

	// ---------------------------------------------------------------------------------------

	public boolean showNext()
	{
		if (hiddenList.size() != 0)
		{
			// Raises the target by one page, then moves rows from the head of hiddenList until
			// showList reaches the target or hiddenList runs out. With showSize 10, 10 shown and
			// 15 hidden, the first call targets 20 and moves 10, leaving 5 and returning false.
			// The second call targets 30, moves the last 5 and returns true.
			currentShowSize += showSize;

			// The loop stops on an exact size match, which works because setRows sets
			// currentShowSize to the shown size, so showList starts at or below the target.
			while (showList.size() != currentShowSize && hiddenList.size() != 0)
			{
				// add hidden item to show list
				showList.add(hiddenList.get(0));

				// remove it from hidden list
				hiddenList.remove(0);
			}
		}

		// Update adapter
		notifyDataSetChanged();

		// True when nothing is left hidden, the caller's cue to drop the footer; also true when
		// called with hiddenList already empty.
		return !canShowNext();
	}

	// ---------------------------------------------------------------------------------------

	private Drawable flagDrawable;

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = null;
		final CMListViewBean cmListViewBn = showList.get(position);
		final CMListViewHolder cmListViewHolder;

		// check for existing view
		if (convertView == null)
		{
			cmListViewHolder = new CMListViewHolder();
			// Child views are found once per new row and cached in a holder stored as the view's
			// tag, so recycled rows skip findViewById.
			view = LayoutInflater.from(this.context).inflate(resourceID, null);

			cmListViewHolder.txvTitle = view.findViewById(textTitleResourceID);
			cmListViewHolder.imgtitleImg_onCM = view.findViewById(imageResourceID);
			cmListViewHolder.txvPubdate = view.findViewById(textPubdateResourceID);
			cmListViewHolder.imgStatus = view.findViewById(imageStatusResourceID);

			view.setTag(cmListViewHolder);
		}
		else
		{
			view = convertView;
			cmListViewHolder = (CMListViewHolder) convertView.getTag();
		}

		// Tablet sizing is reapplied on every bind: 25 sp text and an image height of 90, which
		// layout params take in pixels.
		if (GlobalConstant.IS_FOR_TABLETS)
		{
			cmListViewHolder.txvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			cmListViewHolder.txvPubdate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);

			// set layout height.
			cmListViewHolder.imgtitleImg_onCM.getLayoutParams().height = 90;
		}

		cmListViewHolder.txvTitle.setText(cmListViewBn.getTitleTxt());
		cmListViewHolder.txvPubdate.setText(cmListViewBn.getTxtPubdate());

		// The flag depends only on the row's position, not on the bean, so rows must arrive in the
		// matching currency order. Positions 0 to 2 share one image and 3 to 31 each have their
		// own. Because flagDrawable is a field, a position past 31 keeps the image picked by the
		// previous getView call.
		if (position == 0 || position == 1 || position == 2)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.usd);
		}
		else if (position == 3)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.gbp);
		}
		else if (position == 4)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.eur);
		}
		else if (position == 5)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.jpy);
		}
		else if (position == 6)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.hkd);
		}
		else if (position == 7)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.myr);
		}
		else if (position == 8)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.sgd);
		}
		else if (position == 9)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.bnd);
		}
		else if (position == 10)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.cny);
		}
		else if (position == 11)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.idr);
		}
		else if (position == 12)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.inr);
		}
		else if (position == 13)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.krw);
		}
		else if (position == 14)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.lak);
		}
		else if (position == 15)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.php);
		}
		else if (position == 16)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.twd);
		}
		else if (position == 17)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.aud);
		}
		else if (position == 18)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.nzd);
		}
		else if (position == 19)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.chf);
		}
		else if (position == 20)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.dkk);
		}
		else if (position == 21)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.nok);
		}
		else if (position == 22)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.sek);
		}
		else if (position == 23)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.cad);
		}
		else if (position == 24)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.rub);
		}
		else if (position == 25)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.vnd);
		}
		else if (position == 26)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.zar);
		}
		else if (position == 27)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.aed);
		}
		else if (position == 28)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.bhd);
		}
		else if (position == 29)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.omr);
		}
		else if (position == 30)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.qar);
		}
		else if (position == 31)
		{
			flagDrawable = this.context.getResources().getDrawable(R.drawable.sar);
		}

		// Show the loading image until a flag has been picked
		if (flagDrawable == null)
		{
			cmListViewHolder.imgtitleImg_onCM.setImageDrawable(loadingImageDrawable);
		}
		else
		{
			cmListViewHolder.imgtitleImg_onCM.setImageDrawable(flagDrawable);
		}

		return view;
	}

	/**
	 * Both lists are taken by reference, not copied, so the caller's lists become the adapter's
	 * state.
	 */
	public void setRows(List<CMListViewBean> show, List<CMListViewBean> hidden)
	{
		showList = show;
		hiddenList = hidden;
		// Resetting the target here makes the next showNext grow showList by exactly one page from
		// its new size.
		currentShowSize = show.size();
	}
}
