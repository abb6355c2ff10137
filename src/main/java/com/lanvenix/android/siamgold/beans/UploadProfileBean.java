package com.lanvenix.android.siamgold.beans;

import java.util.List;

/**
 * The answer to a profile save; field names are the JSON keys.
 */
public class UploadProfileBean {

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
	 * The saved store name and logo (an empty path_logo keeps the old logo).
	 */
	public static class DataEntity {
		private String path_logo;
		private String storename;

		public String getPath_logo() {
			return path_logo;
		}

		public String getStorename() {
			return storename;
		}
	}
}
