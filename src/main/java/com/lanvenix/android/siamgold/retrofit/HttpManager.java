/*
 * Builds one Retrofit client for the app server on first use and hands out the FeedAction
 * implementation it generates.
 */
package com.lanvenix.android.siamgold.retrofit;

import com.lanvenix.android.siamgold.util.ServerUrl;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class HttpManager {
    private static HttpManager instance;
    private final FeedAction service;

    public static HttpManager getInstance() {
	if (instance == null) instance = new HttpManager();
	return instance;
    }

    private HttpManager() {
	// Converters are consulted in order. Scalars comes first, so String responses stay raw text;
	// Gson would accept every type if placed first.
	Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerUrl.of("https://app-server.example")).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
	service = retrofit.create(FeedAction.class);
    }

    public FeedAction getService(){
	return service;
    }

}
