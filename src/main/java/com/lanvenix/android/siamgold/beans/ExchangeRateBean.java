/*
 * Holds the description and publication date of one feed item, both plain strings set one by one.
 */
package com.lanvenix.android.siamgold.beans;

/**
 * One item of the bank rate feed (rate.xml).
 */
public class ExchangeRateBean {

    /**
     * Both fields start as empty strings, so the getters return "" until a setter runs.
     */
    private String description = "";
    private String pubDate = "";

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }
}
