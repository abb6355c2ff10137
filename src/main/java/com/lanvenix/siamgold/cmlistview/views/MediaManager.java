/*
 * Holds references to a row's views, its adapter, an exchange-rate bean and a MediaPlayer, with
 * state kept as a plain int field. The public constructor sets state to
 * STATE_WAITING_FOR_DOWNLOAD. The package-private one leaves state at the int default 0, which is
 * the same value.
 */
package com.lanvenix.siamgold.cmlistview.views;

import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvenix.android.siamgold.beans.ExchangeRateBean;

public class MediaManager
{
	public static final int STATE_WAITING_FOR_DOWNLOAD = 0;
	public static final int STATE_WAITING_FOR_STOP = 1;
	public static final int STATE_WAITING_FOR_PLAY = 2;
	private final int PLAY_FINISH = 3;
	public TextView txvPubdate;
	public ImageView imgStatus;
	/**
	 * A MediaPlayer is created for every instance as soon as the object is built.
	 */
	private MediaPlayer mp = new MediaPlayer();

	public ImageView imgtitleImg_onDia;
	private String fileName;
	public TextView txvTitle;
	public ImageView imgtitleImg_onCM;
	private ExchangeRateBean exchangeBn;
	public CMListViewAdapter adp;
	private Thread mpTread;
	public int state;

	/**
	 * Reads adp.showList, so it needs an instance built with a non-null adapter.
	 */
	public void closeMP3()
	{
		// walks the shown rows without acting on them
		for (int i = 0; i < adp.showList.size(); i++)
		{
		}
	}

	public ExchangeRateBean getExchangeBn()
	{
		return exchangeBn;
	}

	public void setExchangeBn(ExchangeRateBean exchangeBn)
	{
		this.exchangeBn = exchangeBn;
	}

	/*
	 * Constructor
	 */
	MediaManager()
	{

	}

	/*
	 * Constructor with parameter
	 */
	public MediaManager(CMListViewAdapter adp, ExchangeRateBean exchangeBn)
	{
		this.exchangeBn = exchangeBn;
		this.state = STATE_WAITING_FOR_DOWNLOAD;
		this.adp = adp;
	}

}
