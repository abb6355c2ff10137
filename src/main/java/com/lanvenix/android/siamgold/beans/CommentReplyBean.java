package com.lanvenix.android.siamgold.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a reply. Its keys match CommentDetailBean except fb_id, fb_name and
 * opinion_trend. Every value, including timestamp, is kept as the raw string, and a key absent
 * from the JSON leaves its field null.
 */
public class CommentReplyBean{

	@SerializedName("comment_id")
	@Expose
	private String commentId;
	/**
	 * Keyed "fb_id" with an underscore, unlike "fbID" in CommentDetailBean.
	 */
	@SerializedName("fb_id")
	@Expose
	private String fbId;
	@SerializedName("fb_name")
	@Expose
	private String fbName;
	@SerializedName("fb_email")
	@Expose
	private String fbEmail;
	@SerializedName("gmail")
	@Expose
	private String gmail;
	@SerializedName("opinion_trend")
	@Expose
	private String opinionTrend;
	/**
	 * Kept unparsed, so any date conversion is left to the caller.
	 */
	@SerializedName("timestamp")
	@Expose
	private String timestamp;
	@SerializedName("comment_detail")
	@Expose
	private String commentDetail;

	/**
	 * 
	 * @return
	 *         The commentId
	 */
	public String getCommentId() {
		return commentId;
	}

	/**
	 * 
	 * @param commentId
	 *        The comment_id
	 */
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	/**
	 * 
	 * @return
	 *         The fbId
	 */
	public String getFbId() {
		return fbId;
	}

	/**
	 * 
	 * @param fbId
	 *        The fb_id
	 */
	public void setFbId(String fbId) {
		this.fbId = fbId;
	}

	/**
	 * 
	 * @return
	 *         The fbName
	 */
	public String getFbName() {
		return fbName;
	}

	/**
	 * 
	 * @param fbName
	 *        The fb_name
	 */
	public void setFbName(String fbName) {
		this.fbName = fbName;
	}

	/**
	 * 
	 * @return
	 *         The fbEmail
	 */
	public String getFbEmail() {
		return fbEmail;
	}

	/**
	 * 
	 * @param fbEmail
	 *        The fb_email
	 */
	public void setFbEmail(String fbEmail) {
		this.fbEmail = fbEmail;
	}

	/**
	 * 
	 * @return
	 *         The gmail
	 */
	public String getGmail() {
		return gmail;
	}

	/**
	 * 
	 * @param gmail
	 *        The gmail
	 */
	public void setGmail(String gmail) {
		this.gmail = gmail;
	}

	/**
	 * 
	 * @return
	 *         The opinionTrend
	 */
	public String getOpinionTrend() {
		return opinionTrend;
	}

	/**
	 * 
	 * @param opinionTrend
	 *        The opinion_trend
	 */
	public void setOpinionTrend(String opinionTrend) {
		this.opinionTrend = opinionTrend;
	}

	/**
	 * 
	 * @return
	 *         The timestamp
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * 
	 * @param timestamp
	 *        The timestamp
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * 
	 * @return
	 *         The commentDetail
	 */
	public String getCommentDetail() {
		return commentDetail;
	}

	/**
	 * 
	 * @param commentDetail
	 *        The comment_detail
	 */
	public void setCommentDetail(String commentDetail) {
		this.commentDetail = commentDetail;
	}

}
