/*
 * Maps one board row from JSON through @SerializedName, so a field name may differ from its key,
 * as topic_id becomes topicId.
 */
package com.lanvenix.android.siamgold.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One row of the opinion board: an author's latest topic. Likes and the reply count are integer
 * strings.
 */
public class CommentHomeBean {

	@SerializedName("topic_id")
	@Expose
	private String topicId;
	@SerializedName("fbID")
	@Expose
	private String fbID;
	@SerializedName("title")
	@Expose
	private String title;
	@SerializedName("comment")
	@Expose
	private String comment;
	@SerializedName("trend")
	@Expose
	private String trend;
	@SerializedName("timestamp")
	@Expose
	private String timestamp;
	/**
	 * Likes has the only setter, so it is the one value that can change after parsing; it stays a
	 * string, so a new count must be written as text.
	 */
	@SerializedName("likes")
	@Expose
	private String likes;
	@SerializedName("count_comment")
	@Expose
	private String countComment;

	public String getTopicId() {
		return topicId;
	}

	public String getFbID() {
		return fbID;
	}

	public String getTitle() {
		return title;
	}

	public String getComment() {
		return comment;
	}

	public String getTrend() {
		return trend;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getLikes() {
		return likes;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public String getCountComment() {
		return countComment;
	}
}
