/*
 * Lists gold spot prices in a ListView under a header showing the last update time.
 * Pull-to-refresh asks the host SiamGoldActivity to refresh, and new data come back through
 * updateData, which builds a new list adapter and stops the spinner.
 */
package com.lanvenix.android.siamgold;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvenix.android.siamgold.beans.GoldSpotBean;
import com.lanvenix.siamgold.cmlistview.views.GoldSpotListAdapter;

public class SpotsFragment extends Fragment {
	
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	private ListView spotList;	
		
	private TextView gsStatusTxt;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_spots, container, false);
		
		mSwipeRefreshLayout = view.findViewById(R.id.refreshLayout);
		
		spotList = view.findViewById(R.id.spotListView);
		
		gsStatusTxt = view.findViewById(R.id.header_goldspot);
		
		
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					// The cast needs the host activity to be SiamGoldActivity.
					public void onRefresh() {
						((SiamGoldActivity) getActivity()).refreshData();

					}
				});

		
		
		return view;
	}
	
	
	// ===========================================================
	// Public
	// ===========================================================
	
	public void updateData(GoldSpotBean gsBean){
		
		// Before onCreateView has run the views are null, so earlier updates are ignored.
		if (gsStatusTxt == null) return;		
		
		// Any exception from the bean or the adapter is swallowed here, so the spinner below is
		// still stopped.
		try {
		
			gsStatusTxt.setText("SPOT: " + gsBean.getLastUpdate());

			// A new adapter each time replaces the whole list instead of merging rows.
			spotList.setAdapter(new GoldSpotListAdapter(getActivity(), gsBean));
		
		} catch (Exception e) {
		}
		
		mSwipeRefreshLayout.setRefreshing(false);
		
	}

}
