/*
 * Landscape chart screen with a WebView chart and six image charts, plus back and refresh buttons.
 * Each load empties the app cache directory, loads the chart page with JavaScript enabled and
 * gives each image a URL carrying the current time. Refresh repeats that whole load, and back
 * finishes the activity. An ad is requested only when GlobalConstant.subscribeStatusFlag is
 * non-null.
 */
package com.lanvenix.android.siamgold;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lanvenix.android.siamgold.util.GlobalConstant;
import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.view.LoaderImageView;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LandscapeGraphActivity extends Activity {

  private AdView adView;

  private ImageView bakbtn, landmode_RefreshBtn;
  private WebView conditionWebView;

  private LoaderImageView graph0, graph1, graph2, graph3, graph4, graph5;

  /**
   * Walks dir recursively and deletes every entry last modified before now minus numDays days,
   * returning how many were deleted. numDays is multiplied by a long, so 2 gives a cutoff of now
   * minus 172,800,000 ms without int overflow, and 0 makes the cutoff the current moment.
   */
  public static int clearCacheFolder(final File dir, final int numDays) {
    int deletedFiles = 0;
    if (dir != null && dir.isDirectory()) {
      try {
        for (File child : dir.listFiles()) {
          // A subdirectory is emptied first because File.delete removes only empty directories;
          // the directory itself is then deleted if it is also older than the cutoff.
          if (child.isDirectory()) {
            deletedFiles += clearCacheFolder(child, numDays);
          }
          if (child.lastModified() < new Date().getTime() - numDays * DateUtils.DAY_IN_MILLIS) {
            if (child.delete()) {
              deletedFiles++;
            }
          }
        }
      } catch (Exception e) {
      }
    }
    return deletedFiles;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.summary_graph_land);

    initWidget_LandMode();
    loadUrlContent();

    createAdmob();

    landmode_RefreshBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadUrlContent();
      }
    });

    bakbtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        finish();
      }
    });

  }

  public void createAdmob() {
    if (GlobalConstant.subscribeStatusFlag != null) {
      // The null check keeps this to one ad request per activity instance.
      if (adView == null) {
        adView = findViewById(R.id.adView);
        CMAdmobUtil.requestAdmob(adView, this);
      }
    }
  }

  private void initWidget_LandMode() {
    bakbtn = findViewById(R.id.bakbtn);
    landmode_RefreshBtn = findViewById(R.id.refreshbtn);
    conditionWebView = findViewById(R.id.conditionWebview);
    graph0 = findViewById(R.id.graph0);
    graph1 = findViewById(R.id.graph1);
    graph2 = findViewById(R.id.graph2);
    graph3 = findViewById(R.id.graph3);
    graph4 = findViewById(R.id.graph4);
    graph5 = findViewById(R.id.graph5);
  }

  /**
   * Returns the most recent Friday on or before today as yyyy-MM-dd. Friday and Saturday sort
   * after THURSDAY and map to this week's Friday; Sunday through Thursday map to this week's
   * Friday minus seven days. For example, a Wednesday moves ahead two days to Friday, then back
   * one week. The result depends on the locale's first day of the week, since set(DAY_OF_WEEK)
   * stays within the current week.
   */
  private String firstDayOfWeek() {

    Date date = new Date();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    int day = calendar.get(Calendar.DAY_OF_WEEK);
    calendar.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
    if (day > Calendar.THURSDAY)
      return new SimpleDateFormat("yyyy-MM-dd").format(new Date(calendar.getTime().getTime()));
    else
      return new SimpleDateFormat("yyyy-MM-dd").format(new Date(calendar.getTime().getTime() - DateUtils.WEEK_IN_MILLIS));

  }


  private void loadUrlContent() {

    // Passed to the chart page as its interval query parameter.
    String interval = "15";
    // An age of 0 clears every cached file older than now, so earlier chart downloads are gone
    // before the reload.
    clearCacheFolder(this.getCacheDir(), 0);

    conditionWebView.getSettings().setJavaScriptEnabled(true);
    conditionWebView.loadUrl(ServerUrl.of("https://siamgold.in.th/lotto/siamgold/get_chart.php?status=upgrade&interval=" + interval));

    // The dummy parameter carries the current time in milliseconds, so each load asks for a new
    // URL instead of one a cache could answer.
    graph0.setImageDrawable(ServerUrl.of("http://www.kitconet.com/charts/metals/gold/tny_au_en_usoz_4.gif?dummy=" + String.valueOf(System.currentTimeMillis())));
    graph1.setImageDrawable(ServerUrl.of("http://www.kitconet.com/charts/metals/gold/t24_au_en_usoz_2.gif?dummy=" + String.valueOf(System.currentTimeMillis())));

    graph2.setImageDrawable(ServerUrl.of("https://www.kitco.com/LFgif/au0030lnb.gif?dummy=" + String.valueOf(System.currentTimeMillis())));
    graph3.setImageDrawable(ServerUrl.of("https://www.kitco.com/images/live/nygoldw.gif?dummy=" + String.valueOf(System.currentTimeMillis())));

    graph4.setImageDrawable(ServerUrl.of("https://www.kitco.com/images/live/gold.gif?dummy=" + String.valueOf(System.currentTimeMillis())));
    graph5.setImageDrawable(ServerUrl.of("https://www.kitco.com/images/live/silver.gif?dummy=" + String.valueOf(System.currentTimeMillis())));


  }


}
