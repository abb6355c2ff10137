package com.lanvenix.android.siamgold;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class CustomMoreApp {

	/**
	 * Panel root: setMoreApp and the header tap hide it, and showMoreApp shows it.
	 */
	private RelativeLayout mMoerAppRelativeLayout;
	/**
	 * One badge per app, shown only while that app has no launch intent.
	 */
	private ImageView mApp_1_install, mApp_2_install, mApp_3_install, mApp_4_install, mApp_5_install, mApp_6_install, mApp_7_install;
	/**
	 * The activity passed to setMoreApp; held by this instance only.
	 */
	public Activity mContext;

	/**
	 * The n-th package name belongs with the n-th layout, icon and badge, so changing one entry
	 * means keeping the numbering aligned.
	 */
	private String mPackageApp_1, mPackageApp_2, mPackageApp_3, mPackageApp_4, mPackageApp_5, mPackageApp_6, mPackageApp_7;

	/**
	 * Every lookup goes through the activity, so its content view must hold all these ids. A
	 * missing one gives null, which fails when a listener or image is set on it.
	 */
	public void setMoreApp(Activity activity) {
		mContext = activity;

		mMoerAppRelativeLayout = mContext.findViewById(R.id.moerAppRelativeLayout);

		LinearLayout layoutTop = mContext.findViewById(R.id.moerAppLayoutTop);

		// Hidden here so the panel stays out of sight until showMoreApp is called.
		mMoerAppRelativeLayout.setVisibility(View.GONE);

		RelativeLayout mApp_1_layout = mContext.findViewById(R.id.app_1_Layout);
		RelativeLayout mApp_2_layout = mContext.findViewById(R.id.app_2_Layout);
		RelativeLayout mApp_3_layout = mContext.findViewById(R.id.app_3_Layout);
		RelativeLayout mApp_4_layout = mContext.findViewById(R.id.app_4_Layout);
		RelativeLayout mApp_5_layout = mContext.findViewById(R.id.app_5_Layout);
		RelativeLayout mApp_6_layout = mContext.findViewById(R.id.app_6_Layout);
		RelativeLayout mApp_7_layout = mContext.findViewById(R.id.app_7_Layout);

		ImageView mApp_1 = mContext.findViewById(R.id.app_1);
		ImageView mApp_2 = mContext.findViewById(R.id.app_2);
		ImageView mApp_3 = mContext.findViewById(R.id.app_3);
		ImageView mApp_4 = mContext.findViewById(R.id.app_4);
		ImageView mApp_5 = mContext.findViewById(R.id.app_5);
		ImageView mApp_6 = mContext.findViewById(R.id.app_6);
		ImageView mApp_7 = mContext.findViewById(R.id.app_7);
		// Looked up under app_8, this view opens the developer page instead of an app.
		ImageView mDeveloperName = mContext.findViewById(R.id.app_8);

		mApp_1_install = mContext.findViewById(R.id.app_1_install);
		mApp_2_install = mContext.findViewById(R.id.app_2_install);
		mApp_3_install = mContext.findViewById(R.id.app_3_install);
		mApp_4_install = mContext.findViewById(R.id.app_4_install);
		mApp_5_install = mContext.findViewById(R.id.app_5_install);
		mApp_6_install = mContext.findViewById(R.id.app_6_install);
		mApp_7_install = mContext.findViewById(R.id.app_7_install);

		// These names feed both the launch check and the market link, so one change updates both
		// paths.
		mPackageApp_1 = "com.lanvenix.droidslator.dictbundle";
		mPackageApp_2 = "com.lanvenix.droidslator.jp";
		mPackageApp_3 = "com.lanvenix.toeic";
		mPackageApp_4 = "com.lanvenix.android.cmcms.berded";
		mPackageApp_5 = "com.lanvenix.cmwebservice";
		mPackageApp_6 = "com.lanvenix.android.lotto";
		mPackageApp_7 = "com.lanvenix.guanteenquestion";

		mApp_1.setImageResource(R.drawable.cmapp_cmdict_selector);
		mApp_2.setImageResource(R.drawable.cmapp_jpdict_selector);
		mApp_3.setImageResource(R.drawable.cmapp_toeic_selector);
		mApp_4.setImageResource(R.drawable.cmapp_berded_selector);
		mApp_5.setImageResource(R.drawable.cmapp_oil_selector);
		mApp_6.setImageResource(R.drawable.cmapp_lotto_selector);
		mApp_7.setImageResource(R.drawable.cmapp_gteen_selector);

		mApp_1_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent LaunchIntent = mContext.getPackageManager().getLaunchIntentForPackage(mPackageApp_1);
				if (LaunchIntent != null) {
					LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(LaunchIntent);
				} else {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setData(Uri.parse("market://details?id=" + mPackageApp_1));
					mContext.startActivity(i);
				}
			}
		});

		// Same launch-or-market handling as the first tile, using the second package name.
		mApp_2_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent LaunchIntent = mContext.getPackageManager().getLaunchIntentForPackage(mPackageApp_2);
				if (LaunchIntent != null) {
					LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(LaunchIntent);
				} else {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setData(Uri.parse("market://details?id=" + mPackageApp_2));
					mContext.startActivity(i);
				}
			}
		});

		// Same handling for the third package.
		mApp_3_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent LaunchIntent = mContext.getPackageManager().getLaunchIntentForPackage(mPackageApp_3);
				if (LaunchIntent != null) {
					LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(LaunchIntent);
				} else {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setData(Uri.parse("market://details?id=" + mPackageApp_3));
					mContext.startActivity(i);
				}
			}
		});

		// Same handling for the fourth package.
		mApp_4_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent LaunchIntent = mContext.getPackageManager().getLaunchIntentForPackage(mPackageApp_4);
				if (LaunchIntent != null) {
					LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(LaunchIntent);
				} else {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setData(Uri.parse("market://details?id=" + mPackageApp_4));
					mContext.startActivity(i);
				}
			}
		});

		// Same handling for the fifth package.
		mApp_5_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent LaunchIntent = mContext.getPackageManager().getLaunchIntentForPackage(mPackageApp_5);
				if (LaunchIntent != null) {
					LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(LaunchIntent);
				} else {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setData(Uri.parse("market://details?id=" + mPackageApp_5));
					mContext.startActivity(i);
				}
			}
		});

		// Same handling for the sixth package.
		mApp_6_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent LaunchIntent = mContext.getPackageManager().getLaunchIntentForPackage(mPackageApp_6);
				if (LaunchIntent != null) {
					LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(LaunchIntent);
				} else {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setData(Uri.parse("market://details?id=" + mPackageApp_6));
					mContext.startActivity(i);
				}
			}
		});

		// Same handling for the seventh package.
		mApp_7_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent LaunchIntent = mContext.getPackageManager().getLaunchIntentForPackage(mPackageApp_7);
				if (LaunchIntent != null) {
					LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(LaunchIntent);
				} else {
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setData(Uri.parse("market://details?id=" + mPackageApp_7));
					mContext.startActivity(i);
				}
			}
		});

		// The target URI comes from a string resource. Unlike the tiles, this intent gets no
		// NEW_TASK flag.
		mDeveloperName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String developerMarketName = mContext.getString(R.string.market_developer_name);
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(developerMarketName));
				mContext.startActivity(i);
			}
		});

		// Tapping the header hides the panel; it comes back only through showMoreApp.
		layoutTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMoerAppRelativeLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The install state is checked on every show, so badges reflect apps added or removed since
	 * the last time the panel was shown.
	 */
	public void showMoreApp() {
		mMoerAppRelativeLayout.setVisibility(View.VISIBLE);
		//Install App
		if (mContext.getPackageManager().getLaunchIntentForPackage(mPackageApp_1) != null) {
			mApp_1_install.setVisibility(View.GONE);
		} else {
			mApp_1_install.setVisibility(View.VISIBLE);
		}

		if (mContext.getPackageManager().getLaunchIntentForPackage(mPackageApp_2) != null) {
			mApp_2_install.setVisibility(View.GONE);
		} else {
			mApp_2_install.setVisibility(View.VISIBLE);
		}

		if (mContext.getPackageManager().getLaunchIntentForPackage(mPackageApp_3) != null) {
			mApp_3_install.setVisibility(View.GONE);
		} else {
			mApp_3_install.setVisibility(View.VISIBLE);
		}

		if (mContext.getPackageManager().getLaunchIntentForPackage(mPackageApp_4) != null) {
			mApp_4_install.setVisibility(View.GONE);
		} else {
			mApp_4_install.setVisibility(View.VISIBLE);
		}

		if (mContext.getPackageManager().getLaunchIntentForPackage(mPackageApp_5) != null) {
			mApp_5_install.setVisibility(View.GONE);
		} else {
			mApp_5_install.setVisibility(View.VISIBLE);
		}

		if (mContext.getPackageManager().getLaunchIntentForPackage(mPackageApp_6) != null) {
			mApp_6_install.setVisibility(View.GONE);
		} else {
			mApp_6_install.setVisibility(View.VISIBLE);
		}

		// The last tile follows the same rule: badge gone when the app can be launched, visible
		// otherwise.
		if (mContext.getPackageManager().getLaunchIntentForPackage(mPackageApp_7) != null) {
			mApp_7_install.setVisibility(View.GONE);
		} else {
			mApp_7_install.setVisibility(View.VISIBLE);
		}
	}
}
