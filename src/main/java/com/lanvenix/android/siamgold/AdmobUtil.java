package com.lanvenix.android.siamgold;

/**
 * The board's ad helper; HouseGeneralOpinionFragment only keeps a reference to one and the board
 * shows no ads.
 */
public class AdmobUtil {
}
