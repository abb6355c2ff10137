package com.lanvenix.android.siamgold.beans;

import java.util.List;

/**
 * A page of one seller's own promotions; field names are the JSON keys.
 */
public class PromotionDetailBean {

	private Integer success;
	private String exception;
	private List<DataEntity> data;

	public Integer getSuccess() {
		return success;
	}

	public String getException() {
		return exception;
	}

	public List<DataEntity> getData() {
		return data;
	}

	/**
	 * One promotion of the seller.
	 */
	public static class DataEntity {
		private String promotion_id;
		private String short_title;
		private String detail;
		private String path_photo;
		private String path_photo_thumb;

		public String getPromotion_id() {
			return promotion_id;
		}

		public String getShort_title() {
			return short_title;
		}

		public String getDetail() {
			return detail;
		}

		public String getPath_photo() {
			return path_photo;
		}

		public String getPath_photo_thumb() {
			return path_photo_thumb;
		}
	}
}
