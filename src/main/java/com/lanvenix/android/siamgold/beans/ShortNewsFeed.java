package com.lanvenix.android.siamgold.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One line of the news marquee.
 */
public class ShortNewsFeed {

	@SerializedName("title")
	@Expose
	private String title;

	public String getTitle() {
		return title;
	}
}
