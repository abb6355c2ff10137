package com.lanvenix.android.siamgold.beans;

import java.util.List;

/**
 * A seller's account as the profile form edits it; field names are the JSON keys.
 */
public class GetAccountBean {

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
	 * The account. province and amphur are ids; status_holiday is "0" (open every day) or "1" (closed on the
	 * date_holiday codes, "0" Monday to "6" Sunday and "7" official holidays).
	 */
	public static class DataEntity {
		private String seller_code;
		private String fullname;
		private String storename;
		private String email;
		private String phone;
		private String line_id;
		private String address;
		private String province;
		private String amphur;
		private String latitude;
		private String longitude;
		private String time_open;
		private String time_close;
		private String status_holiday;
		private List<String> date_holiday;
		private String path_logo;

		public String getSeller_code() {
			return seller_code;
		}

		public String getFullname() {
			return fullname;
		}

		public String getStorename() {
			return storename;
		}

		public String getEmail() {
			return email;
		}

		public String getPhone() {
			return phone;
		}

		public String getLine_id() {
			return line_id;
		}

		public String getAddress() {
			return address;
		}

		public String getProvince() {
			return province;
		}

		public String getAmphur() {
			return amphur;
		}

		public String getLatitude() {
			return latitude;
		}

		public String getLongitude() {
			return longitude;
		}

		public String getTime_open() {
			return time_open;
		}

		public String getTime_close() {
			return time_close;
		}

		public String getStatus_holiday() {
			return status_holiday;
		}

		public List<String> getDate_holiday() {
			return date_holiday;
		}

		public String getPath_logo() {
			return path_logo;
		}
	}
}
