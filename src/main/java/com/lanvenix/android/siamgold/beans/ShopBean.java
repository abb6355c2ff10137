/*
 * Gson fills the fields by their JSON key names, so each field name must match its key exactly.
 * The store sits in the one-element data list, and getData().get(0) reads it.
 */
package com.lanvenix.android.siamgold.beans;

import java.util.List;

/**
 * One store's page; data holds that one store. Field names are the JSON keys (longtitude so spelt).
 */
public class ShopBean {

	/**
	 * A primitive int, so an answer without success reads as 0 rather than null, unlike the
	 * Integer success of the other beans.
	 */
	private int success;
	private String exception;
	/**
	 * Null when the key is missing and empty when no store came back; check both before taking
	 * element 0.
	 */
	private List<DataEntity> data;

	public int getSuccess() {
		return success;
	}

	public String getException() {
		return exception;
	}

	public List<DataEntity> getData() {
		return data;
	}

	/**
	 * The store: logo, name, hours, contacts and place.
	 */
	public static class DataEntity {
		private String path_logo;
		private String storename;
		private String time_open;
		private String time_close;
		private String line_id;
		private String latitude;
		/**
		 * Renaming this to longitude would stop it matching the key and leave it null; the getter
		 * keeps the same spelling.
		 */
		private String longtitude;
		private String phone;
		private String province_name;
		private String amphur_name;
		/**
		 * Kept as the server's string; its values are not interpreted here.
		 */
		private String is_certificate;
		private String address;

		public String getPath_logo() {
			return path_logo;
		}

		public String getStorename() {
			return storename;
		}

		public String getTime_open() {
			return time_open;
		}

		public String getTime_close() {
			return time_close;
		}

		public String getLine_id() {
			return line_id;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getLongtitude() {
			return longtitude;
		}

		public String getPhone() {
			return phone;
		}

		public String getProvince_name() {
			return province_name;
		}

		public String getAmphur_name() {
			return amphur_name;
		}

		public String getIs_certificate() {
			return is_certificate;
		}

		public String getAddress() {
			return address;
		}
	}
}
