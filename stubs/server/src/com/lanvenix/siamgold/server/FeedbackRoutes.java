package com.lanvenix.siamgold.server;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The feedback that the app posts (submit_feedback.php), kept in memory while the server runs.
 */
public class FeedbackRoutes {

    private static final List<Map<String, String>> FEEDBACK = new CopyOnWriteArrayList<Map<String, String>>();

    static void register(LocalServer server) {
        server.route("/lotto/app/submit_feedback.php", ex -> {
            Map<String, String> form = LocalServer.params(ex);
            if (!"POST".equals(ex.getRequestMethod()) || form.getOrDefault("feedback", "").isBlank()) {
                LocalServer.send(ex, 400, "text/plain", "feedback required".getBytes(StandardCharsets.UTF_8));
                return;
            }
            FEEDBACK.add(form);
            LocalServer.json(ex, Map.of("status", "ok", "received", FEEDBACK.size()));
        });
    }

    /** The feedback forms received so far, oldest first. */
    public static List<Map<String, String>> received() {
        return Collections.unmodifiableList(FEEDBACK);
    }
}
