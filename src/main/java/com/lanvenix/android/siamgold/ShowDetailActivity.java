package com.lanvenix.android.siamgold;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

/**
 * Shows a detail page built from the title, imageurl, timestamp and url extras of the launching
 * intent.
 */
public class ShowDetailActivity extends FragmentActivity {
	
	private TextView txtTitle;
	private Button btnBack;
	private ImageView imgHangOut;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The launching intent must carry an extras bundle, because getExtras() is dereferenced
		// directly here.
		String title = this.getIntent().getExtras().getString("title");
		String imageurl = this.getIntent().getExtras().getString("imageurl");
		String timestamp = this.getIntent().getExtras().getString("timestamp");
		String url = this.getIntent().getExtras().getString("url");
		
		
		bindWidgets();		
		setWidgetsEventListener();
		
		this.txtTitle.setText(title);
		
		Double.valueOf(timestamp);
		Double.valueOf(url);
	}


	private void bindWidgets() {
		
		
	}


	private void setWidgetsEventListener() {

		
	}
}
