/*
 * Carries one gold spot quote as strings and moves it between plain accessors, an Android Parcel
 * and the app's private SharedPreferences file. The Parcel constructor reads the nine fields in
 * exactly the order writeToParcel writes them, and CREATOR lets Android rebuild instances from
 * that stream. saveToPreference and loadFromPreference use the key constants for eight of the
 * fields. The closing value is never written to or read from preferences, so after a load it keeps
 * whatever value the object already had.
 */
package com.lanvenix.android.siamgold.beans;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

public class GoldSpotBean implements Parcelable {
	/**
	 * The preferences file is private to this app.
	 */
	public final static int mode = Context.MODE_PRIVATE;
	/**
	 * File name shared by saving and loading; both must use this name and the same mode to see the
	 * same stored values.
	 */
	public final static String GOLDSPOT_PREFS = "GoldSpotShared";
	public final static String STATUS = "status";
	public final static String SUB_STATUS = "subStatus";
	/**
	 * The last-update value is stored under the key "date", not "lastUpdate".
	 */
	public final static String LASTUPDATE = "date";
	public final static String BIDASK = "bidask";
	public final static String LOWHI = "lowhi";
	public final static String _30DAYCHG = "30daychg";
	public final static String _1YEARCHG = "1yearchg";
	public final static String CHANGE = "change";

	/**
	 * Defaults are empty strings, so a freshly built bean writes "" rather than null to both the
	 * Parcel and preferences.
	 */
	private String status = "";
	private String sub_status = "";
	private String closing = "";
	private String lastUpdate = "";
	private String bidask = "";
	private String lowhi = "";
	private String change = "";
	private String _30daychg = "";
	private String _1yearchg = "";

	public GoldSpotBean() {
	}

	/**
	 * Must read the fields in the same order writeToParcel writes them. Since every field is a
	 * string, a mismatch raises no error and only shifts values into the wrong fields.
	 */
	protected GoldSpotBean(Parcel in) {
		status = in.readString();
		sub_status = in.readString();
		closing = in.readString();
		lastUpdate = in.readString();
		bidask = in.readString();
		lowhi = in.readString();
		change = in.readString();
		_30daychg = in.readString();
		_1yearchg = in.readString();
	}

	/**
	 * Android finds this field by name to unmarshal the class, so it must stay public, static,
	 * final and named CREATOR.
	 */
	public static final Creator<GoldSpotBean> CREATOR = new Creator<GoldSpotBean>() {
		@Override
		public GoldSpotBean createFromParcel(Parcel in) {
			return new GoldSpotBean(in);
		}

		@Override
		public GoldSpotBean[] newArray(int size) {
			return new GoldSpotBean[size];
		}
	};

	public String getSub_status() {
		return sub_status;
	}

	public void setSub_status(String sub_status) {
		this.sub_status = sub_status;
	}

	public String get1yearchg() {
		return _1yearchg;
	}

	public void set1yearchg(String _1yearchg) {
		this._1yearchg = _1yearchg;
	}

	public String get30daychg() {
		return _30daychg;
	}

	public void set30daychg(String _30daychg) {
		this._30daychg = _30daychg;
	}

	public String getBidask() {
		return bidask;
	}

	public void setBidask(String bidask) {
		this.bidask = bidask;
	}

	public String getChange() {
		return change;
	}

	public void setChange(String change) {
		this.change = change;
	}

	public String getClosing() {
		return closing;
	}

	public void setClosing(String closing) {
		this.closing = closing;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getLowhi() {
		return lowhi;
	}

	public void setLowhi(String lowhi) {
		this.lowhi = lowhi;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Writes eight fields, every field except closing, through a single editor, so they are
	 * committed together.
	 */
	public void saveToPreference(Activity act) {
		SharedPreferences sharedPref = act.getSharedPreferences(GOLDSPOT_PREFS, mode);
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putString(STATUS, getStatus());
		editor.putString(SUB_STATUS, getSub_status());
		editor.putString(LASTUPDATE, getLastUpdate());
		editor.putString(BIDASK, getBidask());
		editor.putString(LOWHI, getLowhi());
		editor.putString(_30DAYCHG, get30daychg());
		editor.putString(_1YEARCHG, get1yearchg());
		editor.putString(CHANGE, getChange());

		// commit writes synchronously on the calling thread and returns a success flag that is not
		// checked here.
		editor.commit();

	}

	/**
	 * Missing keys fall back to "" for status, sub-status and last update, and to "N/A" for the
	 * five quote figures. A load before any save therefore gives empty status text and "N/A"
	 * figures. closing is not touched.
	 */
	public void loadFromPreference(Activity act) {
		SharedPreferences sharedPref = act.getSharedPreferences(GOLDSPOT_PREFS, mode);

		this.setStatus(sharedPref.getString(STATUS, ""));
		this.setSub_status(sharedPref.getString(SUB_STATUS, ""));
		this.setLastUpdate(sharedPref.getString(LASTUPDATE, ""));
		this.setBidask(sharedPref.getString(BIDASK, "N/A"));
		this.setLowhi(sharedPref.getString(LOWHI, "N/A"));
		this.set30daychg(sharedPref.getString(_30DAYCHG, "N/A"));
		this.set1yearchg(sharedPref.getString(_1YEARCHG, "N/A"));
		this.setChange(sharedPref.getString(CHANGE, "N/A"));

	}

	@Override
	public int describeContents() {
		// Returns 0 because only strings are written and no file descriptors are involved.
		return 0;
	}

	/**
	 * Writes all nine strings in the fixed order the Parcel constructor reads them back; flags is
	 * not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(status);
		dest.writeString(sub_status);
		dest.writeString(closing);
		dest.writeString(lastUpdate);
		dest.writeString(bidask);
		dest.writeString(lowhi);
		dest.writeString(change);
		dest.writeString(_30daychg);
		dest.writeString(_1yearchg);
	}
}
