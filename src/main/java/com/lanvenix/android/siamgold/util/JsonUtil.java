package com.lanvenix.android.siamgold.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class JsonUtil {

    /**
     * Blocking. Reads a JSON object of objects, such as gold_data, into section -> key -> value,
     * every value as a string; members that are not objects are left out.
     */
    public static HashMap<String, HashMap<String, String>> getContent(String url) throws IOException, JSONException {
        Request request = new Request.Builder().url(url).build();
        JSONObject data = new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
        HashMap<String, HashMap<String, String>> content = new HashMap<String, HashMap<String, String>>();
        for (Iterator<String> sections = data.keys(); sections.hasNext(); ) {
            String name = sections.next();
            JSONObject section = data.optJSONObject(name);
            if (section == null)
                continue;
            HashMap<String, String> values = new HashMap<String, String>();
            for (Iterator<String> keys = section.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, section.getString(key));
            }
            content.put(name, values);
        }
        return content;
    }
}
