package com.lanvenix.android.siamgold.beans;

import java.util.List;

/**
 * The provinces a store can be in; field names are the JSON keys.
 */
public class ProvinceBean {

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
	 * One province.
	 */
	public static class DataEntity {
		private String province_id;
		private String province_name;

		public String getProvince_id() {
			return province_id;
		}

		public String getProvince_name() {
			return province_name;
		}
	}
}
