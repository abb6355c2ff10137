package com.lanvenix.android.siamgold.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.lanvenix.android.siamgold.util.ServerUrl;

import java.util.concurrent.Executor;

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

    /**
     * The callbacks touch views, so they run on the main thread on any host; Retrofit picks the
     * main thread by itself only on Dalvik.
     */
    private static final Executor MAIN_THREAD = new Executor() {
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public void execute(Runnable command) {
	    handler.post(command);
	}
    };

    private HttpManager() {
	// Scalars is registered before Gson because Retrofit tries converters in order. Without that
	// order, Gson would decode the Call<String> endpoints.
	Retrofit retrofit = new Retrofit.Builder().baseUrl(ServerUrl.of("https://app-server.example")).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).callbackExecutor(MAIN_THREAD).build();
	service = retrofit.create(FeedAction.class);
    }

    public FeedAction getService(){
	return service;
    }

}
