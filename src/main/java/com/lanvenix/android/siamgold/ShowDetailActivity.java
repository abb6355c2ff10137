/*
 * Shows one item's title, timestamp, link text and optional image, all read from string extras of
 * the starting intent, with a back button that finishes the activity.
 */
package com.lanvenix.android.siamgold;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.lanvenix.android.siamgold.util.ServerUrl;

public class ShowDetailActivity extends FragmentActivity {
	
	private TextView txtTitle;
	private Button btnBack;
	private ImageView imgHangOut;
	private TextView txtTimestamp;
	private TextView txtUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_detail);
		
		// The starting intent must carry extras; getString gives null for a missing key, so that
		// field is set to null.
		String title = this.getIntent().getExtras().getString("title");
		String imageurl = this.getIntent().getExtras().getString("imageurl");
		String timestamp = this.getIntent().getExtras().getString("timestamp");
		String url = this.getIntent().getExtras().getString("url");
		
		
		// bindWidgets must run before the setText calls below, because it fills the view fields
		// they use.
		bindWidgets();		
		setWidgetsEventListener();
		
		this.txtTitle.setText(title);
		
		this.txtTimestamp.setText(timestamp);
		this.txtUrl.setText(url);
		// The image is loaded through Glide only for a non-empty URL, which is first passed
		// through ServerUrl.of.
		if (imageurl != null && !imageurl.isEmpty())
			Glide.with(this).load(ServerUrl.of(imageurl)).into(imgHangOut);
	}


	private void bindWidgets() {
		txtTitle = findViewById(R.id.txtTitle);
		txtTimestamp = findViewById(R.id.txtTimestamp);
		txtUrl = findViewById(R.id.txtUrl);
		btnBack = findViewById(R.id.btnBack);
		imgHangOut = findViewById(R.id.imgHangOut);
	}


	private void setWidgetsEventListener() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
