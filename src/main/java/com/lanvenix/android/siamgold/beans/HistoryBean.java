/*
 * Holds one history row parsed from a pipe-separated text line. parseAndSet splits the line and
 * passes nine positional values through the setters. The four price setters reformat numeric input
 * as grouped two-decimal text and keep any input that fails to parse as given.
 */
package com.lanvenix.android.siamgold.beans;

import java.text.DecimalFormat;

public class HistoryBean {
	private String no;
	private String date_time;
	private String gbb_price = "0";
	private String gbs_price = "0";
	private String gob_price = "0";
	private String gos_price = "0";
	private String goldspot;
	private String bht_utd;
	private String adj;
	/**
	 * Uses the pattern "##,###.00", so 1234.5 is stored as "1,234.50" and 0.5 as ".50".
	 */
	final DecimalFormat df = new DecimalFormat("##,###.00");

	/**
	 * Expects at least nine fields in the order: no, date_time, four prices, goldspot, bht_utd,
	 * adj. The setters run in that order, so the line "a|b|c" sets the first three fields, then
	 * index 3 throws and the exception is swallowed, leaving the rest unchanged. Fields after the
	 * ninth are ignored, and a null line changes nothing.
	 */
	public void parseAndSet(String str_line) {
		try {
			// split takes a regex, so the pipe is escaped; an unescaped "|" would split between
			// every character. Trailing empty fields are dropped, so a line ending in an empty adj
			// yields only eight elements and leaves adj unchanged.
			String[] strArr = str_line.split("\\|");
			setNo(strArr[0]);
			setDate_time(strArr[1]);
			setGbb_price(strArr[2]);
			setGbs_price(strArr[3]);
			setGob_price(strArr[4]);
			setGos_price(strArr[5]);
			setGoldspot(strArr[6]);
			setBht_utd(strArr[7]);
			setAdj(strArr[8]);
		} catch (Exception e) {
		}

	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getDate_time() {
		return date_time;
	}

	public void setDate_time(String date_time) {
		this.date_time = date_time;
	}

	public String getGoldspot() {
		return goldspot;
	}

	public void setGoldspot(String goldspot) {
		this.goldspot = goldspot;
	}

	public String getBht_utd() {
		return bht_utd;
	}

	public void setBht_utd(String bht_utd) {
		this.bht_utd = bht_utd;
	}

	public String getAdj() {
		return adj;
	}

	public void setAdj(String adj) {
		this.adj = adj;
	}

	public String getGbb_price() {
		return gbb_price;
	}

	public void setGbb_price(String gbb_price) {

		// Null or non-numeric input is stored unchanged, and so is a comma-grouped value, which
		// fails to parse.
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
}
