/*
 * Wraps OkHttp for a blocking GET that returns the body text, a background form POST whose
 * response is discarded, and a stream-to-file copy. postFeedback builds a fixed set of form fields
 * and passes them to postHttpData, which sends them on a new thread.
 */
package com.lanvenix.android.siamgold.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {
    public static String getHTML(String url) {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .build();

        try {
            // execute blocks until the response arrives, so this must not run on Android's main
            // thread, where network calls throw NetworkOnMainThreadException.
            Response response = client.newCall(request).execute();
            // string() reads the whole body and closes it. The body is returned for any status
            // code, and null comes back only after an IOException.
            return response.body().string().trim();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

	/**
	 * Copies in 1 KB chunks until read returns -1. Both streams are closed either way. Any
	 * exception returns false, and the target file may then hold only part of the data.
	 */
	public static boolean copyInputStream(InputStream is, File to) {
        byte[] bytes = new byte[1024];
        int b;

        // Because the input stream is listed as a resource, this method closes the caller's
        // stream, so callers must not reuse it.
        try (is; DataOutputStream os = new DataOutputStream(new FileOutputStream(to))) {
            while ((b = is.read(bytes)) >= 0) {
                os.write(bytes, 0, b);
            }

            return true;
        } catch (Exception ignored) {
        }

        return false;
    }

    public static void postHttpData(final String url, final RequestBody postData) {
        // Returns at once, and the caller gets no result or error from the request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = new OkHttpClient();

                try {
                    client.newCall(new Request.Builder().url(url).post(postData).build()).execute().close();
                } catch (Exception ex) {
                    ex.getStackTrace();
                }
            }
        }).start();
    }

    public static void postFeedback(String feedback, String deviceId, String email, String deviceInfo, String versionName) {
        // FormBody.Builder.add rejects null, so every argument must be non-null.
        RequestBody postData = new FormBody.Builder()
                .add("udid", deviceId)
                .add("userid", email)
                .add("feedback", feedback)
                .add("appVersion", versionName)
                .add("deviceInfo", deviceInfo)
                .add("appName", "SiamGold")
                .add("creden", "YOUR_CREDENTIAL")
                .build();
        
        postHttpData(ServerUrl.of("https://goldapp.example/lotto/app/submit_feedback.php"), postData);
    }

}
