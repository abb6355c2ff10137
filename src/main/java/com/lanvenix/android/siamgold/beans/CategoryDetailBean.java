/*
 * Holds one reply of a product query as Gson fills it: a success flag, an exception text and a
 * list of products. Each product is a flat set of string fields, with its store's data repeated in
 * every product. Only a few product fields have setters, so the rest are fixed at parse time.
 */
package com.lanvenix.android.siamgold.beans;

import java.util.List;

/**
 * A page of products (by category, recommended, searched or one seller's); field names are the JSON keys.
 */
public class CategoryDetailBean {

	/**
	 * Null when the reply has no such key, since the field is a boxed Integer.
	 */
	private Integer success;
	private String exception;
	/**
	 * Null when the reply lacks data; an empty array gives an empty list.
	 */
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
	 * One product with its store's name, photo, contacts and place. status_price is "1" when the price is shown.
	 */
	public static class DataEntity {
		/**
		 * Sent back as product_id when the edit form saves.
		 */
		private String product_id;
		private String seller_id;
		/**
		 * Matched against CategoryBean ids to select the product's entry in the edit form's
		 * spinner.
		 */
		private String category_id;
		private String category_name;
		private String product_name;
		private String product_detail;
		/**
		 * Text as the server sent it; the edit form puts it straight into the price field.
		 */
		private String product_price;
		private String status_price;
		/**
		 * The edit form loads this full photo, not the thumbnail.
		 */
		private String product_photo;
		private String product_photo_thumb;
		private String storename;
		private String store_photo;
		private String line_id;
		private String phone;
		/**
		 * Kept as text; no parsing happens here.
		 */
		private String latitude;
		private String longitude;
		private String province_name;
		private String amphur_name;
		private String is_certificate;

		public String getProduct_id() {
			return product_id;
		}

		public String getSeller_id() {
			return seller_id;
		}

		public void setSeller_id(String seller_id) {
			this.seller_id = seller_id;
		}

		public String getCategory_id() {
			return category_id;
		}

		public String getCategory_name() {
			return category_name;
		}

		public String getProduct_name() {
			return product_name;
		}

		public void setProduct_name(String product_name) {
			this.product_name = product_name;
		}

		public String getProduct_detail() {
			return product_detail;
		}

		public String getProduct_price() {
			return product_price;
		}

		public String getStatus_price() {
			return status_price;
		}

		public void setStatus_price(String status_price) {
			this.status_price = status_price;
		}

		public String getProduct_photo() {
			return product_photo;
		}

		public String getProduct_photo_thumb() {
			return product_photo_thumb;
		}

		public void setProduct_photo_thumb(String product_photo_thumb) {
			this.product_photo_thumb = product_photo_thumb;
		}

		public String getStorename() {
			return storename;
		}

		public String getStore_photo() {
			return store_photo;
		}

		public String getLine_id() {
			return line_id;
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

		public String getProvince_name() {
			return province_name;
		}

		public void setProvince_name(String province_name) {
			this.province_name = province_name;
		}

		public String getAmphur_name() {
			return amphur_name;
		}

		public void setAmphur_name(String amphur_name) {
			this.amphur_name = amphur_name;
		}

		public String getIs_certificate() {
			return is_certificate;
		}
	}
}
