package com.lanvenix.android.siamgold.util;

/**
 * The one setting: the system property siamgold.server (for example http://127.0.0.1:8085).
 * When it is set, every server URL the app names goes to that server, path and query kept;
 * unset, the given URL stays.
 */
public class ServerUrl {

    public static String of(String url) {
        String server = System.getProperty("siamgold.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }
}
