package com.lanvenix.android.siamgold.beans;

import java.util.List;

/**
 * The product categories, the whole list in one reply; field names are the JSON keys.
 */
public class CategoryBean {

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
	 * One category: its id, name and photo URL.
	 */
	public static class DataEntity {
		private String category_id;
		private String category_name;
		private String category_photo;

		public String getCategory_id() {
			return category_id;
		}

		public String getCategory_name() {
			return category_name;
		}

		public String getCategory_photo() {
			return category_photo;
		}
	}
}
