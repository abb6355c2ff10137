/*
 * Holds shared integer constants: a default shown-item count of 40 and three distinct state codes
 * numbered 0 to 2.
 */
package com.lanvenix.siamgold.cmlistviews.cons;

public class CMListViewCons {
	public static final int DEFAULT_SHOWNITEMS = 40;

	// ========== States ==============
	public static final int STATE_WAITING_FOR_DOWNLOAD = 0;
	public static final int STATE_WAITING_FOR_STOP = 1;
	public static final int STATE_WAITING_FOR_PLAY = 2;
	// ========== States ==============
}
