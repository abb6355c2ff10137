package com.lanvenix.android.siamgold.beans;

/**
 * The answer to deleting a product or a promotion; field names are the JSON keys.
 */
public class DeleteBean {

	private Integer success;
	private String exception;

	public Integer getSuccess() {
		return success;
	}

	public String getException() {
		return exception;
	}
}
