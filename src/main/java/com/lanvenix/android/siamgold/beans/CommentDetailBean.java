package com.lanvenix.android.siamgold.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommentDetailBean{

	@SerializedName("comment_id")
	@Expose
	private String commentId;
	/**
	 * The key is "fbID", while CommentReplyBean uses "fb_id", so the two beans cannot share one
	 * key mapping.
	 */
	@SerializedName("fbID")
	@Expose
	private String fbID;
	@SerializedName("title")
	@Expose
	private String title;
	@SerializedName("fb_email")
	@Expose
	private String fbEmail;
	@SerializedName("gmail")
	@Expose
	private String gmail;
	/**
	 * Keyed "trend" here but "opinion_trend" in CommentReplyBean.
	 */
	@SerializedName("trend")
	@Expose
	private String trend;
	@SerializedName("timestamp")
	@Expose
	private String timestamp;
	@SerializedName("comment_detail")
	@Expose
	private String commentDetail;

	/**
	 * 
	 * @return The commentId
	 */
	public String getCommentId() {
		return commentId;
	}

	/**
	 * 
	 * @param commentId
	 *            The comment_id
	 */
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	/**
	 * 
	 * @return The fbID
	 */
	public String getFbID() {
		return fbID;
	}

	/**
	 * 
	 * @param fbID
	 *            The fbID
	 */
	public void setFbID(String fbID) {
		this.fbID = fbID;
	}

	/**
	 * 
	 * @return The title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 
	 * @param title
	 *            The title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * 
	 * @return The fbEmail
	 */
	public String getFbEmail() {
		return fbEmail;
	}

	/**
	 * 
	 * @param fbEmail
	 *            The fb_email
	 */
	public void setFbEmail(String fbEmail) {
		this.fbEmail = fbEmail;
	}

	/**
	 * 
	 * @return The gmail
	 */
	public String getGmail() {
		return gmail;
	}

	/**
	 * 
	 * @param gmail
	 *            The gmail
	 */
	public void setGmail(String gmail) {
		this.gmail = gmail;
	}

	/**
	 * 
	 * @return The trend
	 */
	public String getTrend() {
		return trend;
	}

	/**
	 * 
	 * @param trend
	 *            The trend
	 */
	public void setTrend(String trend) {
		this.trend = trend;
	}

	/**
	 * 
	 * @return The timestamp
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * 
	 * @param timestamp
	 *            The timestamp
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * 
	 * @return The commentDetail
	 */
	public String getCommentDetail() {
		return commentDetail;
	}

	/**
	 * 
	 * @param commentDetail
	 *            The comment_detail
	 */
	public void setCommentDetail(String commentDetail) {
		this.commentDetail = commentDetail;
	}

}
