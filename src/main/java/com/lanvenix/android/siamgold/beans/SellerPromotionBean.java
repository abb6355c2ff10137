/*
 * Gson maps the answer's data array to the DataEntity list and fills each entry's fields by key
 * name, so a key the server leaves out or renames is read as null rather than failing. Unlike the
 * other page beans, it has no success or exception field, so any such keys in the answer are
 * dropped.
 */
package com.lanvenix.android.siamgold.beans;

import java.util.List;

/**
 * A page of all sellers' promotions, each with its seller's details; field names are the JSON keys.
 */
public class SellerPromotionBean {

	/**
	 * Null when the answer has no data key.
	 */
	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	/**
	 * One promotion and its seller.
	 */
	public static class DataEntity {
		private String seller_id;
		private String storename;
		private String path_logo;
		private String path_photo;
		private String path_photo_thumb;
		private String detail;
		private String amphur_name;
		private String province_name;
		private String phone;
		/**
		 * Latitude and longitude are kept as text as sent; turning them into numbers is left to
		 * the caller, which meets null for a missing key.
		 */
		private String latitude;
		private String longitude;
		private String line_id;

		public String getSeller_id() {
			return seller_id;
		}

		public String getStorename() {
			return storename;
		}

		public String getPath_logo() {
			return path_logo;
		}

		public String getPath_photo() {
			return path_photo;
		}

		public String getPath_photo_thumb() {
			return path_photo_thumb;
		}

		public String getDetail() {
			return detail;
		}

		public String getAmphur_name() {
			return amphur_name;
		}

		public String getProvince_name() {
			return province_name;
		}

		public String getPhone() {
			return phone;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}

		public String getLine_id() {
			return line_id;
		}
	}
}
