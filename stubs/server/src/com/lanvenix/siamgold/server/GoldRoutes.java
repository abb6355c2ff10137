/*
 * Serves gold prices, bank rates and charts from data files that are read again on each request.
 * history() turns each line of gold_history.txt that is neither blank nor starting with "#" into a
 * Row, then moves every row by the same whole number of days so that the last row falls on today's
 * date. goldData, chartPage and each GIF chart route work from that shifted list. goldData builds
 * three maps from the last row. DailyGold holds the prices and their change against the last row
 * of an earlier date, Extra holds prices derived from the premiums in gold_extra.properties
 * together with the low and high of each period in STAT_DAYS, and GoldSpot holds the spot figures.
 * Some values are fixed offsets of others here: GFFS is GFFB plus 100, the ask is the bid plus
 * 0.5, and the spot reads OPEN while the last row is less than 24 hours old.
 */
package com.lanvenix.siamgold.server;

import com.sun.net.httpserver.HttpExchange;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * Gold prices, bank rates and chart images, computed from gold_history.txt, gold_extra.properties
 * and exchange_rates.properties. The history is replayed as if its last day were today.
 */
class GoldRoutes {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int[] STAT_DAYS = {15, 30, 60, 90, 120, 150, 180, 360};

    /** One history row; newest last. */
    static class Row {
        LocalDateTime time;
        long gbb, gbs, gob, gos;
        double spot, silver;
        String bahtUsd;
    }

    static void register(LocalServer server) {
        server.route("/gold_data", ex -> LocalServer.json(ex, goldData(
                Integer.parseInt(LocalServer.params(ex).getOrDefault("historyrows", "50")))));
        server.route("/exchange_rate", ex -> {
            Map<String, Object> rate = new LinkedHashMap<String, Object>();
            Properties p = LocalServer.properties("exchange_rates.properties");
            for (String key : p.stringPropertyNames())
                if (key.endsWith("_BUY") || key.endsWith("_SELL"))
                    rate.put(key, p.getProperty(key));
            LocalServer.json(ex, Map.of("rate", rate));
        });
        server.route("/rate.xml", ex -> LocalServer.send(ex, 200, "application/rss+xml; charset=utf-8",
                rateFeed().getBytes(StandardCharsets.UTF_8)));
        server.route("/lotto/siamgold/get_chart.php", ex -> LocalServer.send(ex, 200, "text/html; charset=utf-8",
                chartPage(Integer.parseInt(LocalServer.params(ex).getOrDefault("interval", "15"))).getBytes(StandardCharsets.UTF_8)));
        chart(server, "/charts/metals/gold/tny_au_en_usoz_4.gif", "Gold spot, 4 days", 4, false);
        chart(server, "/charts/metals/gold/t24_au_en_usoz_2.gif", "Gold spot, 24 hours", 1, false);
        chart(server, "/LFgif/au0030lnb.gif", "Gold spot, 30 days", 30, false);
        chart(server, "/images/live/nygoldw.gif", "New York gold, week", 7, false);
        chart(server, "/images/live/gold.gif", "Gold spot, 90 days", 90, false);
        chart(server, "/images/live/silver.gif", "Silver spot, 90 days", 90, true);
    }

    /** The bank rate feed: one item per currency of exchange_rates.properties, in the file's order. */
    static String rateFeed() throws IOException {
        Properties p = LocalServer.properties("exchange_rates.properties");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
                + "<title>Bank Exchange Rates</title>\n");
        for (String line : Files.readAllLines(LocalServer.DATA.resolve("exchange_rates.properties"), StandardCharsets.UTF_8)) {
            if (!line.contains("_BUY="))
                continue;
            String code = line.substring(0, line.indexOf("_BUY="));
            xml.append("<item><title>").append(code).append("</title><description><![CDATA[<table style='width:300px;'><tr>")
                    .append("<td style='width:70%;'>").append(code).append("</td><td style='width:30%;'></td></tr>")
                    .append("<tr><td style='width:70%;'>Buying</td><td style='width:30%;'>").append(p.getProperty(code + "_BUY"))
                    .append("</td></tr><tr><td style='width:70%;'>Selling</td><td style='width:30%;'>")
                    .append(p.getProperty(code + "_SELL")).append("</td></tr></table>]]></description><pubDate>")
                    .append(p.getProperty("pubDate")).append("</pubDate></item>\n");
        }
        return xml.append("</channel></rss>\n").toString();
    }

    /** The chart page: the bar buy price of the last days of the history as a line, with its high and low. */
    static String chartPage(int days) throws IOException {
        List<Row> rows = history();
        LocalDateTime from = rows.get(rows.size() - 1).time.minusDays(days);
        List<Row> shown = new ArrayList<Row>();
        for (Row r : rows)
            if (!r.time.isBefore(from))
                shown.add(r);
        Row min = shown.get(0), max = shown.get(0);
        for (Row r : shown) {
            min = r.gbb < min.gbb ? r : min;
            max = r.gbb > max.gbb ? r : max;
        }
        StringBuilder points = new StringBuilder();
        for (int i = 0; i < shown.size(); i++)
            points.append(10 + i * 580 / Math.max(1, shown.size() - 1)).append(',')
                    .append(190 - (shown.get(i).gbb - min.gbb) * 170 / Math.max(1, max.gbb - min.gbb)).append(' ');
        DecimalFormat money = new DecimalFormat("#,##0");
        return "<html><head><meta charset='utf-8'><title>Gold bar " + days + " days</title></head><body>"
                + "<h3>ราคาทองคำแท่งรับซื้อ " + days + " วัน: " + money.format(shown.get(shown.size() - 1).gbb) + "</h3>"
                + "<svg width='600' height='200'><polyline fill='none' stroke='#C9A227' stroke-width='2' points='"
                + points.toString().trim() + "'/></svg><p>High " + money.format(max.gbb) + " (" + max.time.format(TIME)
                + ") Low " + money.format(min.gbb) + " (" + min.time.format(TIME) + ")</p></body></html>";
    }

    static List<Row> history() throws IOException {
        List<Row> rows = new ArrayList<Row>();
        for (String line : Files.readAllLines(LocalServer.DATA.resolve("gold_history.txt"), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.isBlank())
                continue;
            String[] f = line.split("\\|");
            Row r = new Row();
            r.time = LocalDateTime.parse(f[0], TIME);
            r.gbb = Long.parseLong(f[1]);
            r.gbs = Long.parseLong(f[2]);
            r.gob = Long.parseLong(f[3]);
            r.gos = Long.parseLong(f[4]);
            r.spot = Double.parseDouble(f[5]);
            r.bahtUsd = f[6];
            r.silver = Double.parseDouble(f[7]);
            rows.add(r);
        }
        long shift = ChronoUnit.DAYS.between(rows.get(rows.size() - 1).time.toLocalDate(), LocalDate.now());
        for (Row r : rows)
            r.time = r.time.plusDays(shift);
        return rows;
    }

    static Map<String, Object> goldData(int historyRows) throws IOException {
        List<Row> rows = history();
        Row last = rows.get(rows.size() - 1);
        Row prevDay = last;
        for (Row r : rows)
            if (r.time.toLocalDate().isBefore(last.time.toLocalDate()))
                prevDay = r;

        StringBuilder lines = new StringBuilder();
        for (int i = rows.size() - 1, no = 1; i > 0 && no <= historyRows; i--, no++) {
            Row r = rows.get(i);
            if (lines.length() > 0)
                lines.append('\n');
            lines.append(no).append('|').append(r.time.format(TIME)).append('|').append(r.gbb).append('|').append(r.gbs)
                    .append('|').append(r.gob).append('|').append(r.gos).append('|').append(r.spot).append('|')
                    .append(r.bahtUsd).append('|').append(r.gbb - rows.get(i - 1).gbb);
        }
        Map<String, String> daily = new LinkedHashMap<String, String>();
        daily.put("date", last.time.toLocalDate().toString());
        daily.put("GBB", String.valueOf(last.gbb));
        daily.put("GBS", String.valueOf(last.gbs));
        daily.put("GOB", String.valueOf(last.gob));
        daily.put("GOS", String.valueOf(last.gos));
        daily.put("CHANGED_GBB", signed(last.gbb - prevDay.gbb));
        daily.put("CHANGED_GBS", signed(last.gbs - prevDay.gbs));
        daily.put("CHANGED_GOB", signed(last.gob - prevDay.gob));
        daily.put("CHANGED_GOS", signed(last.gos - prevDay.gos));
        daily.put("update_time", last.time.format(TIME));
        daily.put("last_update", last.time.format(TIME));
        daily.put("history", lines.toString());

        Properties p = LocalServer.properties("gold_extra.properties");
        long gffb = last.gbb + Long.parseLong(p.getProperty("GFF_PREMIUM"));
        long gffb99 = last.gbb + Long.parseLong(p.getProperty("GFF99_PREMIUM"));
        Map<String, String> extra = new LinkedHashMap<String, String>();
        for (String key : new String[]{"BSPOT", "CSPOT", "EXCHANGE", "EXBUY", "EXSELL"})
            extra.put(key, p.getProperty(key));
        extra.put("GFFB", String.valueOf(gffb));
        extra.put("GFFS", String.valueOf(gffb + 100));
        extra.put("GFFDIFF", signed(gffb - last.gbb));
        extra.put("GFFB99", String.valueOf(gffb99));
        extra.put("GFFS99", String.valueOf(gffb99 + 100));
        extra.put("GFFDIFF99", signed(gffb99 - last.gbb));
        extra.put("GOBFF", String.valueOf(gffb - 573));
        extra.put("GOSFF", String.valueOf(gffb + 600));
        extra.put("GODIFFFF", signed(gffb - 573 - last.gob));
        DecimalFormat money = new DecimalFormat("#,##0.00");
        for (int days : STAT_DAYS) {
            Row min = null, max = null;
            for (Row r : rows) {
                if (r.time.isBefore(last.time.minusDays(days)))
                    continue;
                if (min == null || r.gbb < min.gbb)
                    min = r;
                if (max == null || r.gbb > max.gbb)
                    max = r;
            }
            extra.put("STATGOLD" + days, money.format(min.gbb) + "|" + min.time.format(TIME) + "|"
                    + money.format(max.gbb) + "|" + max.time.format(TIME));
        }

        Row monthAgo = at(rows, last.time.minusDays(30)), yearAgo = at(rows, last.time.minusDays(365));
        double dayLow = last.spot, dayHigh = last.spot;
        for (Row r : rows)
            if (r.time.toLocalDate().equals(last.time.toLocalDate())) {
                dayLow = Math.min(dayLow, r.spot);
                dayHigh = Math.max(dayHigh, r.spot);
            }
        Duration age = Duration.between(last.time, LocalDateTime.now());
        Map<String, String> spot = new LinkedHashMap<String, String>();
        spot.put("status", age.toHours() < 24 ? "OPEN" : "CLOSED");
        spot.put("subStatus", Math.max(0, age.toHours()) + " hrs. " + Math.max(0, age.toMinutesPart()) + " mins ago");
        spot.put("closing", String.format("%.2f", prevDay.spot));
        spot.put("date", last.time.format(TIME));
        spot.put("bidask", String.format("%.2f/%.2f", last.spot, last.spot + 0.5));
        spot.put("lowhi", String.format("%.2f/%.2f", dayLow, dayHigh));
        spot.put("change", String.format("%+.2f", last.spot - prevDay.spot));
        spot.put("30daychg", String.format("%+.2f%%", 100 * (last.spot - monthAgo.spot) / monthAgo.spot));
        spot.put("1yearchg", String.format("%+.2f%%", 100 * (last.spot - yearAgo.spot) / yearAgo.spot));

        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("DailyGold", daily);
        data.put("Extra", extra);
        data.put("GoldSpot", spot);
        return data;
    }

    /** The last row at or before time, else the first. */
    private static Row at(List<Row> rows, LocalDateTime time) {
        Row found = rows.get(0);
        for (Row r : rows)
            if (!r.time.isAfter(time))
                found = r;
        return found;
    }

    private static String signed(long value) {
        return value > 0 ? "+" + value : String.valueOf(value);
    }

    /** A GIF line chart of the gold (or silver) spot over the last days of the history. */
    private static void chart(LocalServer server, String path, final String title, final int days, final boolean silver) {
        server.route(path, ex -> {
            List<Row> rows = history();
            LocalDateTime from = rows.get(rows.size() - 1).time.minusDays(days);
            List<Double> values = new ArrayList<Double>();
            for (Row r : rows)
                if (!r.time.isBefore(from))
                    values.add(silver ? r.silver : r.spot);
            LocalServer.send(ex, 200, "image/gif", drawChart(title, values));
        });
    }

    static byte[] drawChart(String title, List<Double> values) throws IOException {
        int w = 400, h = 200;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (double v : values) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        double span = Math.max(max - min, 0.01);
        g.setColor(new Color(0xC9A227));
        g.setStroke(new BasicStroke(2f));
        for (int i = 1; i < values.size(); i++) {
            int x0 = 10 + (i - 1) * (w - 20) / Math.max(1, values.size() - 1), x1 = 10 + i * (w - 20) / Math.max(1, values.size() - 1);
            int y0 = h - 20 - (int) ((values.get(i - 1) - min) / span * (h - 50));
            int y1 = h - 20 - (int) ((values.get(i) - min) / span * (h - 50));
            g.drawLine(x0, y0, x1, y1);
        }
        g.setColor(Color.DARK_GRAY);
        g.drawString(title + String.format("  %.2f - %.2f", min, max), 10, 15);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "gif", out);
        return out.toByteArray();
    }
}
