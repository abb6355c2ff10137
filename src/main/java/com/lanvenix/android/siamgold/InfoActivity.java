/*
 * Shows an about screen whose title carries the installed version name, read from the package
 * manager. Two images open outside links taken from string resources with ACTION_VIEW intents. One
 * is the fan page and the other is the developer's market listing.
 */
package com.lanvenix.android.siamgold;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class InfoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information);

        ImageView market = findViewById(R.id.market);
        ImageView logoCM = findViewById(R.id.logocm);
        TextView tv = findViewById(R.id.layout_info_titile);

        // Fallback if the package lookup fails; the title then reads "SiamGold v.LanveNix
        // SiamGold".
        String versionName = "LanveNix SiamGold";
        try {
            // Flags 0 asks for basic package info only, which already includes versionName.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        tv.setText("SiamGold v." + versionName);
        logoCM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlLine = getString(R.string.fanpage_site);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(urlLine));
                // startActivity throws ActivityNotFoundException if no installed app can handle
                // the URI.
                startActivity(intent);
            }
        });

        // market
        market.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPublisher = getString(R.string.market_developer_name);
                // The developer resource string is parsed as the URI to open, so it must hold a
                // full link that some installed app can view.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(appPublisher));
                startActivity(i);
            }
        });
    }
}
