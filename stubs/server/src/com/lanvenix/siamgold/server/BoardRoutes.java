package com.lanvenix.siamgold.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The opinion board (topics, replies, likes, privileges), the gold news and the forecast block,
 * seeded from data/board and kept in memory with what the app posts. The board shows each
 * author's latest topic; a like, which names only the author, counts on that topic.
 */
class BoardRoutes {

    static final Path BOARD = LocalServer.DATA.resolve("board");

    /** One topic of an author and its replies; field names are the seed's JSON keys. */
    static class Topic {
        String topic_id, fbID, title, trend, timestamp, comment, likes;
        List<Map<String, String>> replies = new ArrayList<Map<String, String>>();
    }

    private static List<Topic> topics;
    private static List<Map<String, String>> news;
    private static int nextId;

    static void register(LocalServer server) throws IOException {
        topics = read("comments.json", new TypeToken<List<Topic>>() {}.getType());
        news = read("news.json", new TypeToken<List<Map<String, String>>>() {}.getType());
        for (Topic t : topics) {
            nextId = Math.max(nextId, Integer.parseInt(t.topic_id));
            for (Map<String, String> r : t.replies)
                nextId = Math.max(nextId, Integer.parseInt(r.get("comment_id")));
        }
        String base = "/lotto/siamgold/";
        server.route(base + "get_chat_all.php", ex -> LocalServer.json(ex, board(LocalServer.params(ex).get("trend"))));
        server.route(base + "get_chat_reply.php", ex -> LocalServer.json(ex, thread(LocalServer.params(ex).get("fb_id"))));
        server.route(base + "submit_chat.php", ex -> LocalServer.send(ex, 200, "text/plain", post(LocalServer.params(ex)).getBytes(StandardCharsets.UTF_8)));
        server.route(base + "submit_chat_reply.php", ex -> LocalServer.json(ex, Map.of("status", reply(LocalServer.params(ex)))));
        server.route(base + "submit_chat_like.php", ex -> LocalServer.json(ex, Map.of("success", like(LocalServer.params(ex).get("fb_id")))));
        server.route(base + "get_chat_privilege.php", ex -> LocalServer.json(ex, Map.of("level",
                Files.readAllLines(BOARD.resolve("admins.txt")).contains(LocalServer.params(ex).get("account")) ? "admin" : "member")));
        server.route(base + "insert.php", BoardRoutes::insertNews);
        server.route(base + "get_shortnews.php", ex -> LocalServer.json(ex, activeNews()));
        server.route(base + "get_shortnews_highlight.php", ex -> LocalServer.json(ex, activeNews()));
        server.route(base + "images/", ex -> LocalServer.send(ex, 200, "image/png",
                Files.readAllBytes(BOARD.resolve("images").resolve(Path.of(ex.getRequestURI().getPath()).getFileName()))));
        server.route("/forcast/api/GetGoldForecast", ex -> LocalServer.json(ex, forecast()));
    }

    private static <T> T read(String name, java.lang.reflect.Type type) throws IOException {
        try (Reader r = Files.newBufferedReader(BOARD.resolve(name), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, type);
        }
    }

    private static String now() {
        return LocalDateTime.now().format(GoldRoutes.TIME);
    }

    /** Newest first: by timestamp, then by id. */
    private static final Comparator<Topic> NEWEST = Comparator.comparing((Topic t) -> t.timestamp)
            .thenComparing(t -> Integer.parseInt(t.topic_id)).reversed();

    /** The author's topics, newest first. */
    private static List<Topic> topicsOf(String fbId) {
        List<Topic> list = new ArrayList<Topic>();
        for (Topic t : topics)
            if (t.fbID.equals(fbId))
                list.add(t);
        list.sort(NEWEST);
        return list;
    }

    /** Each author's latest topic with that trend ("all" or none: every trend), newest first. */
    static synchronized List<Map<String, String>> board(String trend) {
        Map<String, Topic> latest = new LinkedHashMap<String, Topic>();
        for (Topic t : topics)
            if (!latest.containsKey(t.fbID))
                latest.put(t.fbID, topicsOf(t.fbID).get(0));
        List<Topic> rows = new ArrayList<Topic>(latest.values());
        rows.sort(NEWEST);
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Topic t : rows) {
            if (trend != null && !trend.equals("all") && !trend.equals(t.trend))
                continue;
            Map<String, String> row = new LinkedHashMap<String, String>();
            row.put("topic_id", t.topic_id);
            row.put("fbID", t.fbID);
            row.put("title", t.title);
            row.put("comment", t.comment);
            row.put("trend", t.trend);
            row.put("timestamp", t.timestamp);
            row.put("likes", t.likes);
            row.put("count_comment", String.valueOf(t.replies.size()));
            out.add(row);
        }
        return out;
    }

    /** The author's topics with their replies, newest topic first; [] for no author. */
    static synchronized List<Map<String, Object>> thread(String fbId) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Topic t : topicsOf(fbId)) {
            Map<String, Object> topic = new LinkedHashMap<String, Object>();
            topic.put("topic_id", t.topic_id);
            topic.put("fbID", t.fbID);
            topic.put("title", t.title);
            topic.put("trend", t.trend);
            topic.put("timestamp", t.timestamp);
            topic.put("comment_detail", t.comment);
            topic.put("count_comment", String.valueOf(t.replies.size()));
            topic.put("comment", t.replies);
            out.add(topic);
        }
        return out;
    }

    static synchronized String post(Map<String, String> p) {
        if (p.get("fb_id") == null || p.get("comment") == null || p.get("trend") == null)
            return "0";
        Topic t = new Topic();
        t.topic_id = String.valueOf(++nextId);
        t.fbID = p.get("fb_id");
        t.title = p.getOrDefault("fb_name", "");
        t.trend = p.get("trend");
        t.comment = p.get("comment");
        t.timestamp = now();
        t.likes = "0";
        topics.add(t);
        return "1";
    }

    static synchronized int reply(Map<String, String> p) {
        for (Topic t : topics) {
            if (!t.topic_id.equals(p.get("topic_id")) || !t.fbID.equals(p.get("fb_comment_id")) || p.get("fb_id") == null)
                continue;
            Map<String, String> r = new LinkedHashMap<String, String>();
            r.put("comment_id", String.valueOf(++nextId));
            r.put("fbID", p.get("fb_id"));
            r.put("title", p.getOrDefault("fb_name", ""));
            r.put("fb_email", p.getOrDefault("fb_email", ""));
            r.put("gmail", p.getOrDefault("gmail", ""));
            r.put("trend", p.getOrDefault("trend", ""));
            r.put("timestamp", now());
            r.put("comment_detail", p.getOrDefault("comment", ""));
            t.replies.add(r);
            return 1;
        }
        return 0;
    }

    static synchronized String like(String fbId) {
        List<Topic> own = topicsOf(fbId);
        if (own.isEmpty())
            return "0";
        own.get(0).likes = String.valueOf(Integer.parseInt(own.get(0).likes) + 1);
        return "1";
    }

    private static void insertNews(HttpExchange ex) throws IOException {
        Map<String, String> p = LocalServer.params(ex);
        if (p.get("edit_title") == null || p.get("edit_title").isEmpty()) {
            LocalServer.send(ex, 400, "text/plain", "edit_title missing".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> item = new LinkedHashMap<String, String>();
        item.put("title", p.get("edit_title"));
        item.put("author", p.getOrDefault("edit_author", ""));
        item.put("type", p.getOrDefault("edit_type", ""));
        item.put("fbid", p.getOrDefault("fbid", ""));
        item.put("status", p.getOrDefault("status", "active"));
        item.put("timestamp", now());
        item.put("image", "");
        item.put("url", "");
        synchronized (BoardRoutes.class) {
            news.add(item);
        }
        LocalServer.send(ex, 200, "text/plain", "1".getBytes(StandardCharsets.UTF_8));
    }

    /** The active news, newest first. */
    static synchronized List<Map<String, String>> activeNews() {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> item : news)
            if ("active".equals(item.get("status")))
                out.add(item);
        Collections.reverse(out);
        out.sort(Comparator.comparing((Map<String, String> n) -> n.get("timestamp")).reversed());
        return out;
    }

    /**
     * Today's bar prices and change, the forecast (today plus the average daily change of the
     * last days) and the gold spot with its change, written into the labels of
     * forecast.properties; changes are coloured by their sign.
     */
    static Map<String, List<String>> forecast() throws IOException {
        Properties p = LocalServer.properties("board/forecast.properties");
        List<GoldRoutes.Row> rows = GoldRoutes.history();
        List<GoldRoutes.Row> closes = new ArrayList<GoldRoutes.Row>();
        for (GoldRoutes.Row r : rows) {
            LocalDate day = r.time.toLocalDate();
            if (!closes.isEmpty() && closes.get(closes.size() - 1).time.toLocalDate().equals(day))
                closes.set(closes.size() - 1, r);
            else
                closes.add(r);
        }
        GoldRoutes.Row last = closes.get(closes.size() - 1), prev = closes.get(closes.size() - 2);
        int days = Math.min(Integer.parseInt(p.getProperty("days")), closes.size() - 1);
        long step = (last.gbb - closes.get(closes.size() - 1 - days).gbb) / days;
        String[] values = {String.format("%,d", last.gbb), String.format("%,d", last.gbs), signed(last.gbb - prev.gbb),
                String.format("%,d", last.gbb + step), String.format("%,d", last.gbs + step), signed(step),
                String.format("%.2f", last.spot), String.format("%+.2f", last.spot - prev.spot)};
        double[] signs = {0, 0, last.gbb - prev.gbb, 0, 0, step, 0, last.spot - prev.spot};
        List<String> labels = new ArrayList<String>(), colors = new ArrayList<String>();
        for (int i = 0; i < values.length; i++) {
            labels.add(String.format(p.getProperty("label." + i), values[i]));
            colors.add(p.getProperty(signs[i] > 0 ? "color.up" : signs[i] < 0 ? "color.down" : "color.same"));
        }
        Map<String, List<String>> out = new LinkedHashMap<String, List<String>>();
        out.put("forecasts", labels);
        out.put("colors", colors);
        return out;
    }

    private static String signed(long value) {
        return value > 0 ? "+" + value : String.valueOf(value);
    }
}
