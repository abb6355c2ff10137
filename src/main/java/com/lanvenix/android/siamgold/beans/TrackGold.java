package com.lanvenix.android.siamgold.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The gold forecast block of the board: eight labels and their colours ("#RRGGBB"), in the
 * order of GlobalConstant.VALUE_ASSOCICATION_FORECASTS.
 */
public class TrackGold {

	@SerializedName("forecasts")
	@Expose
	private List<String> forecasts;
	@SerializedName("colors")
	@Expose
	private List<String> colors;

	public List<String> getForecasts() {
		return forecasts;
	}

	public List<String> getColors() {
		return colors;
	}
}
