package com.lanvenix.android.siamgold.beans;

import java.util.List;

/**
 * A page of shops and count_store, the number of shops that match; field names are the JSON keys.
 */
public class NearShopBean {

	private Integer success;
	private String count_store;
	private String exception;
	private List<DataEntity> data;

	public Integer getSuccess() {
		return success;
	}

	public String getCount_store() {
		return count_store;
	}

	public String getException() {
		return exception;
	}

	public List<DataEntity> getData() {
		return data;
	}

	/**
	 * One shop of the list.
	 */
	public static class DataEntity {
		private String seller_id;
		private String storename;
		private String path_logo;
		private String amphur_name;
		private String province_name;
		private String is_certificate;

		public String getSeller_id() {
			return seller_id;
		}

		public String getStorename() {
			return storename;
		}

		public String getPath_logo() {
			return path_logo;
		}

		public String getAmphur_name() {
			return amphur_name;
		}

		public String getProvince_name() {
			return province_name;
		}

		public String getIs_certificate() {
			return is_certificate;
		}
	}
}
