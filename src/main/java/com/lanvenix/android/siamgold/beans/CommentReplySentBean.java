package com.lanvenix.android.siamgold.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to a posted reply: status 1 when it was stored.
 */
public class CommentReplySentBean {

	@SerializedName("status")
	@Expose
	private int status;

	public int getStatus() {
		return status;
	}
}
