/*
 * Pairs an adapter with a Handler. On a message whose what is 0, and only while isUpdated is set,
 * the handler stores movieDrawable on the held bean, clears the flag and refreshes the adapter.
 */
package com.lanvenix.siamgold.cmlistview.views;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.lanvenix.siamgold.cmlistview.beans.CMListViewBean;

public class CMListViewHolderThread
{
	private Thread imageLoadingThread;
	private boolean isUpdated = false;

	private Drawable movieDrawable;
	private CMListViewBean cmListViewBn;
	private final CMListViewAdapter cmListAdapter;
	private String imageFile;

	public Thread getImageLoadingThread()
	{
		return imageLoadingThread;
	}

	public void setImageLoadingThread(Thread imageLoadingThread)
	{
		this.imageLoadingThread = imageLoadingThread;
	}

	public CMListViewHolderThread(CMListViewAdapter cmListAdapter)
	{
		this.cmListAdapter = cmListAdapter;
	}

	/**
	 * Each call returns a new instance; nothing is shared between instances.
	 */
	public static CMListViewHolderThread getInstance(CMListViewAdapter cmListAdapter)
	{
		return new CMListViewHolderThread(cmListAdapter);

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so that
	 * thread must have one, and handleMessage runs on it.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int state = msg.what;
			switch (state)
			{
				case 0:
					if (isUpdated)
					{
						// Clearing the flag first means a repeated message 0 does nothing until
						// isUpdated is set again.
						isUpdated = false;
						cmListViewBn.setImageDrawable(movieDrawable);
						cmListAdapter.notifyDataSetChanged();
					}
					break;
			}
		}
	};
}
