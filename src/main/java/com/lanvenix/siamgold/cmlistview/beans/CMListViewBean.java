/*
 * Plain data holder for one list row: title, publication date, tag, URL and an image drawable,
 * each with a getter and setter and no checks, so any field may be null until set.
 * CMListViewAdapter reads the title and date, and the holder thread's handler sets the drawable.
 */
package com.lanvenix.siamgold.cmlistview.beans;

import android.graphics.drawable.Drawable;

public class CMListViewBean
{
	private String tag;
	private String txtPubdate;
	private String titleTxt;
	private String url;
	private Drawable imageDrawable;

	public String getTag()
	{
		return tag;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}

	public String getTxtPubdate()
	{
		return txtPubdate;
	}

	public void setTxtPubdate(String txtPubdate)
	{
		this.txtPubdate = txtPubdate;
	}

	public String getTitleTxt()
	{
		return titleTxt;
	}

	public void setTitleTxt(String titleTxt)
	{
		this.titleTxt = titleTxt;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public Drawable getImageDrawable()
	{
		return imageDrawable;
	}

	public void setImageDrawable(Drawable imageDrawable)
	{
		this.imageDrawable = imageDrawable;
	}
}
