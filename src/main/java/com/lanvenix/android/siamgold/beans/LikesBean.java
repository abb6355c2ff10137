package com.lanvenix.android.siamgold.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to a like: success is "1" when the like was counted.
 */
public class LikesBean {

	@SerializedName("success")
	@Expose
	private String success;

	public String getSuccess() {
		return success;
	}
}
