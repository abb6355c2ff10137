/*
 * Gson fills each field from the JSON key named in its @SerializedName, so a Java field can be
 * renamed without touching the key; @Expose keeps the field when the Gson in use skips unannotated
 * fields.
 */
package com.lanvenix.android.siamgold.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One gold news item: title, author, picture, time ("yyyy-MM-dd HH:mm:ss") and link.
 */
public class News {

	@SerializedName("title")
	@Expose
	private String title;
	@SerializedName("author")
	@Expose
	private String author;
	@SerializedName("image")
	@Expose
	private String image;
	@SerializedName("timestamp")
	@Expose
	private String timestamp;
	@SerializedName("url")
	@Expose
	private String url;

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getImage() {
		return image;
	}

	/**
	 * Returned as sent and never parsed here; callers format or compare it themselves.
	 */
	public String getTimestamp() {
		return timestamp;
	}

	public String getUrl() {
		return url;
	}
}
