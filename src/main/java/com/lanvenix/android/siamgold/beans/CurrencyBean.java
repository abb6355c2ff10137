/*
 * Holds one set of currency exchange rates as plain strings. The outer object wraps a single
 * nested rate object, which keeps a buy and a sell value for each of seven currencies (USD, EUR,
 * GBP, JPY, SGD, HKD, CHF). Nothing here parses, checks or formats a value, so each getter returns
 * exactly the string that was set, and returns null until then.
 */
package com.lanvenix.android.siamgold.beans;

public class CurrencyBean {

	/**
	 * Stays null until setRate is called, so a chained read such as getRate().getUSD_BUY() throws
	 * NullPointerException on a fresh instance.
	 */
	private RateBean rate;

	public RateBean getRate() {
		return rate;
	}

	public void setRate(RateBean rate) {
		this.rate = rate;
	}

	/**
	 * Declared static, so it can be built on its own without an outer CurrencyBean and then
	 * attached through setRate.
	 */
	public static class RateBean {

		/**
		 * Fourteen fields, one buy and one sell per currency, named in upper case with an
		 * underscore. A reflection-based JSON mapper would match keys spelled exactly this way, so
		 * renaming a field changes the key it looks for.
		 */
		private String USD_BUY;
		private String USD_SELL;
		private String EUR_BUY;
		private String EUR_SELL;
		private String GBP_BUY;
		private String GBP_SELL;
		private String JPY_BUY;
		private String JPY_SELL;
		private String SGD_BUY;
		private String SGD_SELL;
		private String HKD_BUY;
		private String HKD_SELL;
		private String CHF_BUY;
		private String CHF_SELL;

		/**
		 * Every accessor pair below is a direct read or write of one field, with no conversion and
		 * no null check.
		 */
		public String getUSD_BUY() {
			return USD_BUY;
		}

		public void setUSD_BUY(String USD_BUY) {
			this.USD_BUY = USD_BUY;
		}

		public String getUSD_SELL() {
			return USD_SELL;
		}

		public void setUSD_SELL(String USD_SELL) {
			this.USD_SELL = USD_SELL;
		}

		public String getEUR_BUY() {
			return EUR_BUY;
		}

		public void setEUR_BUY(String EUR_BUY) {
			this.EUR_BUY = EUR_BUY;
		}

		public String getEUR_SELL() {
			return EUR_SELL;
		}

		public void setEUR_SELL(String EUR_SELL) {
			this.EUR_SELL = EUR_SELL;
		}

		public String getGBP_BUY() {
			return GBP_BUY;
		}

		public void setGBP_BUY(String GBP_BUY) {
			this.GBP_BUY = GBP_BUY;
		}

		public String getGBP_SELL() {
			return GBP_SELL;
		}

		public void setGBP_SELL(String GBP_SELL) {
			this.GBP_SELL = GBP_SELL;
		}

		public String getJPY_BUY() {
			return JPY_BUY;
		}

		public void setJPY_BUY(String JPY_BUY) {
			this.JPY_BUY = JPY_BUY;
		}

		public String getJPY_SELL() {
			return JPY_SELL;
		}

		public void setJPY_SELL(String JPY_SELL) {
			this.JPY_SELL = JPY_SELL;
		}

		public String getSGD_BUY() {
			return SGD_BUY;
		}

		public void setSGD_BUY(String SGD_BUY) {
			this.SGD_BUY = SGD_BUY;
		}

		public String getSGD_SELL() {
			return SGD_SELL;
		}

		public void setSGD_SELL(String SGD_SELL) {
			this.SGD_SELL = SGD_SELL;
		}

		public String getHKD_BUY() {
			return HKD_BUY;
		}

		public void setHKD_BUY(String HKD_BUY) {
			this.HKD_BUY = HKD_BUY;
		}

		public String getHKD_SELL() {
			return HKD_SELL;
		}

		public void setHKD_SELL(String HKD_SELL) {
			this.HKD_SELL = HKD_SELL;
		}

		public String getCHF_BUY() {
			return CHF_BUY;
		}

		public void setCHF_BUY(String CHF_BUY) {
			this.CHF_BUY = CHF_BUY;
		}

		public String getCHF_SELL() {
			return CHF_SELL;
		}

		public void setCHF_SELL(String CHF_SELL) {
			this.CHF_SELL = CHF_SELL;
		}

	}

}
