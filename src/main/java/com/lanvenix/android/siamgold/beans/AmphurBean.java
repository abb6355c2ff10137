package com.lanvenix.android.siamgold.beans;

import java.util.List;

/**
 * The amphurs (districts) of one province; field names are the JSON keys.
 */
public class AmphurBean {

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
	 * One amphur.
	 */
	public static class DataEntity {
		private String amphur_id;
		private String amphur_name;

		public String getAmphur_id() {
			return amphur_id;
		}

		public String getAmphur_name() {
			return amphur_name;
		}
	}
}
