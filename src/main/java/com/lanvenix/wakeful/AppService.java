/*
 * Runs a periodic gold price check under a wake lock and posts a status-bar alert when fetched
 * prices cross limits stored in preferences. doWakefulWork first asks isExpiredYet whether the
 * stored alert expiry has passed; if so, it keeps a run counter in preferences and goes on only
 * every 20th run. It then fetches the price JSON, tests the GFFB and GBB values against the above,
 * below or difference limits, and passes any matching message to generateNotification.
 * saveAlertDate moves that same expiry forward, so it and isExpiredYet must keep the same date
 * pattern.
 */
package com.lanvenix.wakeful;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.lanvenix.android.siamgold.R;
import com.lanvenix.android.siamgold.SiamGoldActivity;
import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.android.siamgold.util.JsonUtil;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.commonsware.cwac.wakeful.WakefulIntentService;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The price check runs inside doWakefulWork on the service's worker thread, so the wake lock is
 * held until the fetch and any alert finish.
 */
public class AppService extends WakefulIntentService {

	/**
	 * The name passed to super names the intent service's worker thread.
	 */
	public AppService() {
		super("AppService");
	}

	@Override
	protected void doWakefulWork(Intent workIntent) {
		final Context context = this.getApplicationContext();
		try {
			if (isExpiredYet(context)) {
				// Without an active alert period, only every 20th run goes on to check prices
				int nonProCount = GlobalConstant.getPrefInt("ALERT_NON_PRO_COUNT", 0, context) + 1;
				// Example: a stored count of 18 becomes 19, is saved and the run ends; a stored 19
				// becomes 20, so the count resets and the check goes ahead.
				if (nonProCount < 20) {
					GlobalConstant.setPreInt("ALERT_NON_PRO_COUNT", nonProCount, context);
					return;
				}
				// Resetting to zero makes the next 19 runs skip again.
				GlobalConstant.setPreInt("ALERT_NON_PRO_COUNT", 0, context);
			}

			// Any exception inside this check is caught there, and the run ends without a
			// notification.
			new Runnable() {
				// The runnable is invoked directly with run(), not on a new thread, so it
				// completes synchronously inside doWakefulWork.
				public void run() {
					try {
						HashMap<String, HashMap<String, String>> data = JsonUtil.getContent(ServerUrl.of("https://prices.example:85/gold_data?historyrows=50"));
						// A missing key or a non-numeric value throws here and ends the run
						// without a notification.
						int GFFB = Integer.valueOf(data.get("Extra").get("GFFB")).intValue();
						int GBB = Integer.valueOf(data.get("DailyGold").get("GBB")).intValue();
						String BahtChar = getString(R.string.BAHT_SIGN_UTF8);
						// GBB is formatted with US grouping for display, e.g. 20300 becomes
						// "20,300".
						String priceString = NumberFormat.getNumberInstance(Locale.US).format(GBB);
						// Example: a GFFB of 20350 and a GBB of 20300 give a diff of 50.
						int diff = GFFB - GBB;
						Intent intent = new Intent(context, SiamGoldActivity.class);
						intent.putExtra("type", "forcecast_notification");

						String alertDiff = GlobalConstant.getPrefData("ALERT_PRICE_DIFF", context);
						String alertAboveDiff = GlobalConstant.getPrefData("ALERT_PRICE_ABOVE", context);
						String alertBelowDiff = GlobalConstant.getPrefData("ALERT_PRICE_BELOW", context);
						// The band of 50 applies whenever the difference preference is stored
						// empty.
						int limitPrice = 50;
						if (!alertDiff.equals(""))
							limitPrice = Integer.valueOf(GlobalConstant.getPrefData("ALERT_PRICE_DIFF", context));
						// The branches exclude each other: a set above limit wins, then a set
						// below limit, and the difference band is used only when neither is set.
						if (!alertAboveDiff.equals("")) {
							int limitAboveDiff = Integer.valueOf(alertAboveDiff);
							// The limit is tested against GFFB, while the body text shows the GBB
							// price.
							if (GFFB > limitAboveDiff) {
								String contentText = getString(R.string.forecast_notification1) + " " + priceString + (BahtChar);
								String contentTitle = getString(R.string.forecast_notification_price_more) + " " + NumberFormat.getNumberInstance(Locale.US).format(limitAboveDiff) + (BahtChar);
								generateNotification(context, contentText, contentTitle, intent);
							}
						} else if (!alertBelowDiff.equals("")) {
							int limitBelowDiff = Integer.valueOf(alertBelowDiff);
							if (GFFB < limitBelowDiff) {
								String contentText = getString(R.string.forecast_notification1) + " " + priceString + (BahtChar);
								String contentTitle = getString(R.string.forecast_notification_price_more_down) + " " + NumberFormat.getNumberInstance(Locale.US).format(limitBelowDiff) + (BahtChar);
								generateNotification(context, contentText, contentTitle, intent);
							}
						} else if (diff > limitPrice) {
							String contentText = getString(R.string.forecast_notification1) + " " + priceString + (BahtChar);
							// The plus sign is added by hand because positive ints format without
							// one; the downward title's negative diff already carries its minus.
							String contentTitle = getString(R.string.forecast_notification_up) + " +" + String.valueOf(diff) + (BahtChar);
							generateNotification(context, contentText, contentTitle, intent);
						} else if (diff < limitPrice * -1) {
							String contentText = getString(R.string.forecast_notification1) + " " + priceString + (BahtChar);
							String contentTitle = getString(R.string.forecast_notification_down) + " " + String.valueOf(diff) + (BahtChar);
							generateNotification(context, contentText, contentTitle, intent);
						} else {
							getString(R.string.forecast_notification1);
							getString(R.string.forecast_notification_sideway);
						}
					} catch (Exception ex) {
					}
				}
			}.run();
		} catch (Exception ex) {
		}
	}

	/**
	 * Returns true when the stored expiry is now or in the past, and also when it is missing or
	 * unparsable, because any parse failure lands in the catch.
	 */
	public static boolean isExpiredYet(Context context) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy hh:mm:ss");
			Date expireDate = format.parse(GlobalConstant.getPrefData("ALERT_EXPIRE_DATE", context));
			return !(expireDate.after(new Date()));
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Posts only while the push preference is on, which counts as on when unset; msg becomes the
	 * body and message the title. The fixed id 1 makes each alert replace the one before.
	 */
	public static void generateNotification(Context context, String msg, String message, Intent intent) {
		if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.pushPref), true)) {
			NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder = new Notification.Builder(context);
			builder.setAutoCancel(false);
			builder.setContentTitle(message);
			builder.setContentText(msg);
			builder.setSmallIcon(R.drawable.ic_stat_siamgold);
			builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK));
			builder.setOngoing(true);
			builder.build();
			Notification notification = builder.getNotification();
			// Setting FLAG_AUTO_CANCEL on the built notification is what lets a tap dismiss it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_SOUND;
			mNotificationManager.notify(1, notification);
		}
	}

	/**
	 * Extends the alert expiry by addDay days and stores it in the pattern isExpiredYet parses; if
	 * anything throws, the stored value stays as it was.
	 */
	public static void saveAlertDate(Context context, int addDay) {
		try {
			Calendar activeDate = Calendar.getInstance();
			SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy hh:mm:ss");
			// Extend from the stored expiry date if it is still in the future, otherwise from now
			Date curDate;
			try {
				curDate = format.parse(GlobalConstant.getPrefData("ALERT_EXPIRE_DATE", context));
				if (!curDate.after(new Date())) {
					curDate = new Date();
				}
			} catch (Exception e) {
				curDate = new Date();
			}
			activeDate.setTime(curDate);
			// Example: an expiry 10 days ahead plus an addDay of 30 ends 40 days ahead; an expired
			// one plus 30 ends 30 days from now.
			activeDate.add(Calendar.DATE, addDay);
			GlobalConstant.setPreData("ALERT_EXPIRE_DATE", format.format(activeDate.getTime()), context);
		} catch (Exception ex) {
		}
	}
}
