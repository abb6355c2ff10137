/*
 * Holds the app's string constants: a remote gold chart image address, a local folder path
 * segment, and four gold-data endpoints that differ only in the historyrows query value, 200, 150,
 * 100 or 50.
 */
package com.lanvenix.android.siamgold.cons;

public class SiamGoldCons {
    public static final String GRAPH_URL = "http://www.kitconet.com/charts/metals/gold/t24_au_en_usoz_2.gif";
    public static final String GRAPH_LOCAL = "/.siamgold/";
    public static final String GOLD_DATA_URL_200 = "https://app-server.example:85/gold_data?historyrows=200";
    public static final String GOLD_DATA_URL_150 = "https://app-server.example:85/gold_data?historyrows=150";
    public static final String GOLD_DATA_URL_100 = "https://app-server.example:85/gold_data?historyrows=100";
    public static final String GOLD_DATA_URL_50 = "https://app-server.example:85/gold_data?historyrows=50";
}
