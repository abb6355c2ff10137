package com.lanvenix.android.siamgold.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The board privilege of an account: level is "admin" for the accounts that may push news.
 */
public class Admin {

	@SerializedName("level")
	@Expose
	private String level;

	public String getLevel() {
		return level;
	}
}
