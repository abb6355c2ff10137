/*
 * Maps one topic and its replies from JSON through @SerializedName; it has getters only, so every
 * value is fixed once parsed.
 */
package com.lanvenix.android.siamgold.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One topic of an author with its replies, as get_chat_reply lists them (newest topic first).
 */
public class CommentTopicBean {

	@SerializedName("topic_id")
	@Expose
	private String topicId;
	@SerializedName("fbID")
	@Expose
	private String fbID;
	@SerializedName("title")
	@Expose
	private String title;
	@SerializedName("trend")
	@Expose
	private String trend;
	@SerializedName("timestamp")
	@Expose
	private String timestamp;
	/**
	 * The JSON key "comment_detail" fills this string, while the key "comment" fills the list
	 * below; the field names do not follow the keys.
	 */
	@SerializedName("comment_detail")
	@Expose
	private String commentDetail;
	/**
	 * Count_comment is a separate string, not derived from the size of the comment list.
	 */
	@SerializedName("count_comment")
	@Expose
	private String countComment;
	@SerializedName("comment")
	@Expose
	private List<CommentDetailBean> comment;

	public String getTopicId() {
		return topicId;
	}

	public String getFbID() {
		return fbID;
	}

	public String getTitle() {
		return title;
	}

	public String getTrend() {
		return trend;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getCommentDetail() {
		return commentDetail;
	}

	public String getCountComment() {
		return countComment;
	}

	public List<CommentDetailBean> getComment() {
		return comment;
	}
}
