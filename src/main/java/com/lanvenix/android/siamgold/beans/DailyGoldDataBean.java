/*
 * Holds one day's gold price record as strings. The four price setters try to parse their input as
 * a double and, on success, store it reformatted with grouping and two decimals; input that fails
 * to parse is stored unchanged. The change, date, time and history fields are stored exactly as
 * given. The four prices and four changes start at "0" rather than null.
 */
package com.lanvenix.android.siamgold.beans;

import java.text.DecimalFormat;

public class DailyGoldDataBean {
	/**
	 * Static and mutable, so one value is shared across every instance; no method in this class
	 * reads or writes it.
	 */
	public static int mode = 0;
	private String date;
	private String gbb_price = "0";
	private String gbs_price = "0";
	private String gob_price = "0";
	private String gos_price = "0";
	private String changed_gbb = "0";
	private String changed_gbs = "0";
	private String changed_gob = "0";
	private String changed_gos = "0";
	private String update_time;
	private String history;
	private String last_update;
	/**
	 * Gives comma grouping and exactly two decimals: 1234.5 becomes "1,234.50". Because the
	 * integer part uses only #, 0.5 becomes ".50". Each instance has its own formatter.
	 */
	final DecimalFormat df = new DecimalFormat("##,###.00");

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getGbb_price() {
		return gbb_price;
	}

	public void setGbb_price(String gbb_price) {
		// A null input throws NullPointerException and non-numeric text throws
		// NumberFormatException; both are swallowed and the raw string is stored. An already
		// formatted value such as "1,234.50" also fails to parse because of the comma, so setting
		// it again keeps it as is.
		try {
			double v = Double.parseDouble(gbb_price);
			gbb_price = df.format(v);
		} catch (Exception e) {
		}
		
		this.gbb_price = gbb_price;
	}

	public String getGbs_price() {
		return gbs_price;
	}

	public void setGbs_price(String gbs_price) {
		// Uses the same parse-then-format rule as setGbb_price, with the same fallback to the raw
		// string.
		try {
			double v = Double.parseDouble(gbs_price);
			gbs_price = df.format(v);
		} catch (Exception e) {
		}
		
		this.gbs_price = gbs_price;
	}

	public String getGob_price() {
		return gob_price;
	}

	public void setGob_price(String gob_price) {
		try {
			double v = Double.parseDouble(gob_price);
			gob_price = df.format(v);
		} catch (Exception e) {
		}	
		
		this.gob_price = gob_price;
	}

	public String getGos_price() {
		return gos_price;
	}

	public void setGos_price(String gos_price) {
		try {
			double v = Double.parseDouble(gos_price);
			gos_price = df.format(v);
		} catch (Exception e) {
		}		
		
		this.gos_price = gos_price;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getChanged_gbb() {
		return changed_gbb;
	}

	/**
	 * The change values skip the formatter, so they keep the input's own precision and spelling,
	 * unlike the prices.
	 */
	public void setChanged_gbb(String changed_gbb) {
		this.changed_gbb = changed_gbb;
	}

	public String getChanged_gbs() {
		return changed_gbs;
	}

	public void setChanged_gbs(String changed_gbs) {
		this.changed_gbs = changed_gbs;
	}

	public String getChanged_gob() {
		return changed_gob;
	}

	public void setChanged_gob(String changed_gob) {
		this.changed_gob = changed_gob;
	}

	public String getChanged_gos() {
		return changed_gos;
	}

	public void setChanged_gos(String changed_gos) {
		this.changed_gos = changed_gos;
	}

	public String getHistory() {
		return history;
	}

	public void setHistory(String history) {
		this.history = history;
	}

	public String getLast_update() {
		return last_update;
	}

	public void setLast_update(String last_update) {
		this.last_update = last_update;
	}

	
}
