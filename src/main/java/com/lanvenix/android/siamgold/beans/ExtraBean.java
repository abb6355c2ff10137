/*
 * Holds extra market figures as strings, together with the string keys that name each kind of
 * figure. The constants give one key per value kind and one per statistic-graph range from 15 to
 * 360 days. The private fields start as empty strings and are reached through plain getters and
 * setters. The eight stat data-source fields are public and are read or assigned directly. Nothing
 * here ties a key constant to its field, parses a value or checks input, so the caller must pair
 * each key with its field.
 */
package com.lanvenix.android.siamgold.beans;

public class ExtraBean {
	public static final String BSPOT = "BSPOT";
	public static final String CSPOT = "CSPOT";
	public static final String EXCHANGE = "EXCHANGE";
	public static final String EXBUY = "EXBUY";
	public static final String EXSELL = "EXSELL";
	
	/**
	 * The constant names in this group end in 96 but their values do not: GFFB96 holds "GFFB",
	 * while GFFB99 holds "GFFB99". Compare against the string value, not the constant name.
	 */
	public static final String GFFB96 = "GFFB";
	public static final String GFFS96 = "GFFS";
	public static final String GFFDIFF96 = "GFFDIFF";
	public static final String GFFB99 = "GFFB99";
	public static final String GFFS99 = "GFFS99";
	public static final String GFFDIFF99 = "GFFDIFF99";
	
	
	/**
	 * The key string matches the constant name exactly in this group.
	 */
	public static final String GOBFF = "GOBFF";
	public static final String GOSFF = "GOSFF";
	public static final String GODIFFFF = "GODIFFFF";
	
	// STAT GRAPH
	public static final String STATGOLD15 = "STATGOLD15";
	/**
	 * Each key ends in a day count that matches one statPriceNDaysDataSource field below by number
	 * alone. For example, STATGOLD90 corresponds to statPrice90DaysDataSource.
	 */
	public static final String STATGOLD30 = "STATGOLD30";
	public static final String STATGOLD60 = "STATGOLD60";
	public static final String STATGOLD90 = "STATGOLD90";
	public static final String STATGOLD120 = "STATGOLD120";
	public static final String STATGOLD150 = "STATGOLD150";
	public static final String STATGOLD180 = "STATGOLD180";
	public static final String STATGOLD360 = "STATGOLD360";

	/**
	 * Every value defaults to the empty string rather than null, so a getter returns "" until its
	 * setter runs.
	 */
	private String gffb96 = "";
	private String gffs96 = "";
	private String gffdiff96 = "";
	private String gffb99 = "";
	private String gffs99 = "";
	private String gffdiff99 = "";
	
	private String gobff = "";
	private String gosff = "";
	private String godiffff = "";
	
	/**
	 * The spot and exchange values are kept as raw strings with no numeric formatting, unlike the
	 * price beans.
	 */
	private String bspot = "";
	private String cspot = "";
	private String exchange = "";
	private String exbuy = "";
	private String exsell = "";

	/**
	 * Public and mutable with no accessors, unlike the private fields above, so callers assign
	 * them directly. Each holds one range's data as a single string and stays empty until
	 * assigned.
	 */
	public String statPrice15DaysDataSource = "";
	public String statPrice30DaysDataSource = "";
	public String statPrice60DaysDataSource = "";
	public String statPrice90DaysDataSource = "";
	public String statPrice120DaysDataSource = "";
	public String statPrice150DaysDataSource = "";
	public String statPrice180DaysDataSource = "";
	public String statPrice360DaysDataSource = "";

	public String getGffb96() {
		return gffb96;
	}

	/**
	 * Stores the argument unchanged, with no trimming or null check, so passing null replaces the
	 * empty default with null.
	 */
	public void setGffb96(String gffb96) {
		this.gffb96 = gffb96;
	}

	public String getGffs96() {
		return gffs96;
	}

	public void setGffs96(String gffs96) {
		this.gffs96 = gffs96;
	}

	public String getGffdiff96() {
		return gffdiff96;
	}

	public void setGffdiff96(String gffdiff96) {
		this.gffdiff96 = gffdiff96;
	}

	public String getGffb99() {
		return gffb99;
	}

	public void setGffb99(String gffb99) {
		this.gffb99 = gffb99;
	}

	public String getGffs99() {
		return gffs99;
	}

	public void setGffs99(String gffs99) {
		this.gffs99 = gffs99;
	}

	public String getGffdiff99() {
		return gffdiff99;
	}

	public void setGffdiff99(String gffdiff99) {
		this.gffdiff99 = gffdiff99;
	}

	public String getGobff() {
		return gobff;
	}

	public void setGobff(String gobff) {
		this.gobff = gobff;
	}

	public String getGosff() {
		return gosff;
	}

	public void setGosff(String gosff) {
		this.gosff = gosff;
	}

	public String getGodiffff() {
		return godiffff;
	}

	public void setGodiffff(String godiffff) {
		this.godiffff = godiffff;
	}

	public String getBspot() {
		return bspot;
	}

	public void setBspot(String bspot) {
		this.bspot = bspot;
	}

	public String getCspot() {
		return cspot;
	}

	public void setCspot(String cspot) {
		this.cspot = cspot;
	}

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public String getExbuy() {
		return exbuy;
	}

	public void setExbuy(String exbuy) {
		this.exbuy = exbuy;
	}

	public String getExsell() {
		return exsell;
	}

	public void setExsell(String exsell) {
		this.exsell = exsell;
	}

}
