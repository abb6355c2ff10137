/*
 * Shows six chart images, each loaded from a remote GIF through ServerUrl.of, and opens
 * LandscapeGraphActivity when any chart is tapped. onCreateView binds the six views first and then
 * calls feedAndDraw, which needs those fields set; calling feedAndDraw again reloads all six
 * charts.
 */
package com.lanvenix.android.siamgold;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanvenix.android.siamgold.util.ServerUrl;
import com.lanvenix.android.siamgold.view.LoaderImageView;

public class ChartBarFragment extends Fragment {


    /**
     * Assigned in onCreateView. feedAndDraw dereferences them, so it must not run before the view
     * is created.
     */
    private LoaderImageView graph0, graph1, graph2, graph3, graph4, graph5;

    public ChartBarFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chart_bar, container, false);

        graph0 = rootView.findViewById(R.id.graph0);
        graph1 = rootView.findViewById(R.id.graph1);
        graph2 = rootView.findViewById(R.id.graph2);
        graph3 = rootView.findViewById(R.id.graph3);
        graph4 = rootView.findViewById(R.id.graph4);
        graph5 = rootView.findViewById(R.id.graph5);

        feedAndDraw();

        // A tap on a chart opens the landscape chart screen.
        View.OnClickListener landscape = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LandscapeGraphActivity.class));
            }
        };
        // One shared listener serves all six chart views.
        for (View graph : new View[]{graph0, graph1, graph2, graph3, graph4, graph5})
            graph.setOnClickListener(landscape);

        return rootView;
    }

    public void feedAndDraw() {
        // Each address gets the current milliseconds appended as the dummy value, for example
        // dummy=1000 on one call and dummy=2000 on the next. The request URL therefore differs
        // each time, and a cached copy of the chart is not reused.
        graph0.setImageDrawable(ServerUrl.of("http://www.kitconet.com/charts/metals/gold/tny_au_en_usoz_4.gif?dummy="
                + String.valueOf(System.currentTimeMillis())));
        graph1.setImageDrawable(ServerUrl.of("http://www.kitconet.com/charts/metals/gold/t24_au_en_usoz_2.gif?dummy="
                + String.valueOf(System.currentTimeMillis())));
        graph2.setImageDrawable(ServerUrl.of("https://www.kitco.com/LFgif/au0030lnb.gif?dummy="
                + String.valueOf(System.currentTimeMillis())));

        graph3.setImageDrawable(ServerUrl.of("https://www.kitco.com/images/live/nygoldw.gif?dummy="
                + String.valueOf(System.currentTimeMillis())));

        graph4.setImageDrawable(ServerUrl.of("https://www.kitco.com/images/live/gold.gif?dummy="
                + String.valueOf(System.currentTimeMillis())));

        graph5.setImageDrawable(ServerUrl.of("https://www.kitco.com/images/live/silver.gif?dummy="
                + String.valueOf(System.currentTimeMillis())));

    }
}
