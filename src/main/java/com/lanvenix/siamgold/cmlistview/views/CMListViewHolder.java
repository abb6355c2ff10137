/*
 * Caches a row's title, date, flag and status views so getView skips repeated lookups.
 */
package com.lanvenix.siamgold.cmlistview.views;

import android.widget.ImageView;
import android.widget.TextView;

public class CMListViewHolder
{
	public TextView txvTitle;
	public ImageView imgtitleImg_onCM;
	public TextView txvPubdate;
	public ImageView imgStatus;
}
