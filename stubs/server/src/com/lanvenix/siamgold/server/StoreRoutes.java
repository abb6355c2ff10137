package com.lanvenix.siamgold.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The shop directory: provinces, categories, shops, products and promotions, loaded from the JSON
 * files in data/store and kept in memory while the server runs. The lists below are the one store
 * every endpoint reads, so the seller endpoints change them in place (under a lock on the list)
 * and the read endpoints show the change. Image paths in the data ("/images/store/x.png", the file
 * data/store/images/x.png) become URLs of this server; uploaded images go in IMAGES under their path.
 */
class StoreRoutes {

    static final Path STORE = LocalServer.DATA.resolve("store");
    static final List<Map<String, Object>> PROVINCES = load("provinces.json");
    static final List<Map<String, Object>> CATEGORIES = load("categories.json");
    /** Shops, one per seller account (email and password sign in). */
    static final List<Map<String, Object>> SHOPS = load("shops.json");
    static final List<Map<String, Object>> PRODUCTS = load("products.json");
    static final List<Map<String, Object>> PROMOTIONS = load("promotions.json");
    static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<String, byte[]>();

    static void register(LocalServer server) {
        server.route("/api/v1/categorys", ex -> reply(ex, page(LocalServer.params(ex), list(ex, CATEGORIES, null))));
        server.route("/api/v1/products/category_by_id", ex -> {
            Map<String, String> params = LocalServer.params(ex);
            String id = params.get("mCategory_id");
            reply(ex, page(params, products(ex, p -> p.get("category_id").equals(id))));
        });
        server.route("/api/v1/products/get_by_recommend", ex ->
                reply(ex, page(LocalServer.params(ex), products(ex, p -> "1".equals(p.get("recommend"))))));
        server.route("/api/v1/products/search", ex -> {
            Map<String, String> params = LocalServer.params(ex);
            String keyword = params.getOrDefault("mKeyword", "");
            reply(ex, page(params, products(ex, p -> contains(p.get("product_name"), keyword))));
        });
        server.route("/api/v1/products/get_by_seller_id", ex -> {
            Map<String, String> params = LocalServer.params(ex);
            String id = params.get("seller_id");
            reply(ex, page(params, products(ex, p -> p.get("seller_id").equals(id))));
        });
        server.route("/api/v1/store/gets", ex -> {
            Map<String, String> params = LocalServer.params(ex);
            String keyword = params.getOrDefault("mKeyword", "");
            List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> shop : snapshot(SHOPS))
                if (contains(shop.get("storename"), keyword))
                    shops.add(shopView(ex, shop));
            Map<String, Object> reply = page(params, shops);
            reply.put("count_store", String.valueOf(shops.size()));
            reply(ex, reply);
        });
        server.route("/api/v1/store/get_by_id", ex -> {
            Map<String, Object> shop = shop(LocalServer.params(ex).get("seller_id"));
            List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
            if (shop != null)
                data.add(shopView(ex, shop));
            reply(ex, data.isEmpty() ? failure("store not found") : ok(data));
        });
        server.route("/api/v1/promotions", ex -> reply(ex, page(LocalServer.params(ex), promotions(ex, null))));
        server.route("/api/v1/promotions/get_by_id", ex -> {
            Map<String, String> params = LocalServer.params(ex);
            String id = params.get("seller_id");
            reply(ex, page(params, promotions(ex, id)));
        });
        server.route("/images/store/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] image = IMAGES.get(path);
            Path file = STORE.resolve("images").resolve(path.substring("/images/store/".length())).normalize();
            if (image == null && file.startsWith(STORE.resolve("images")) && Files.isRegularFile(file))
                image = Files.readAllBytes(file);
            if (image == null)
                LocalServer.send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
            else
                LocalServer.send(ex, 200, "image/png", image);
        });
        // Stand-in for the static map renderer (StoreDetailFragment's map image): a plain tile
        // with the marker's place at its centre, of the asked size.
        server.route("/maps/api/staticmap", ex -> {
            // Unlike the real static map service, which draws the map around the centre and zoom
            // it is asked for and puts each marker at its own location, this stub reads only size
            // and markers: every other parameter is ignored, the pin is always drawn at the tile's
            // middle, and only the text after the last "|" of markers is written as a caption in
            // the lower left corner.
            Map<String, String> p = LocalServer.params(ex);
            String[] size = p.getOrDefault("size", "0x0").split("x");
            int w = Math.max(64, Integer.parseInt(size[0])), h = Math.max(64, Integer.parseInt(size[1]));
            BufferedImage tile = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = tile.createGraphics();
            g.setColor(new Color(0xE8EFD9));
            g.fillRect(0, 0, w, h);
            g.setColor(new Color(0xD32F2F));
            g.fillOval(w / 2 - 8, h / 2 - 16, 16, 16);
            g.setColor(Color.DARK_GRAY);
            g.drawString(p.getOrDefault("markers", "").replaceAll(".*\\|", ""), 6, h - 6);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(tile, "png", png);
            LocalServer.send(ex, 200, "image/png", png.toByteArray());
        });
    }

    interface Filter {
        boolean accept(Map<String, Object> item);
    }

    private static List<Map<String, Object>> load(String name) {
        try (Reader r = Files.newBufferedReader(STORE.resolve(name), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, new TypeToken<ArrayList<LinkedHashMap<String, Object>>>() {
            }.getType());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<Map<String, Object>> snapshot(List<Map<String, Object>> list) {
        synchronized (list) {
            return new ArrayList<Map<String, Object>>(list);
        }
    }

    static boolean contains(Object text, String keyword) {
        return String.valueOf(text).toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    static Map<String, Object> ok(List<Map<String, Object>> data) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("success", 1);
        reply.put("exception", "");
        reply.put("data", data);
        return reply;
    }

    static Map<String, Object> failure(String exception) {
        Map<String, Object> reply = ok(new ArrayList<Map<String, Object>>());
        reply.put("success", 0);
        reply.put("exception", exception);
        return reply;
    }

    static void reply(HttpExchange ex, Map<String, Object> reply) throws IOException {
        LocalServer.json(ex, reply);
    }

    /** The items of page mPage (from 1) of mLimit items of params; without mLimit, all of them. */
    static Map<String, Object> page(Map<String, String> params, List<Map<String, Object>> items) {
        if (!params.containsKey("mLimit"))
            return ok(items);
        int limit = Integer.parseInt(params.get("mLimit"));
        int from = (Integer.parseInt(params.getOrDefault("mPage", "1")) - 1) * limit;
        return ok(new ArrayList<Map<String, Object>>(items.subList(Math.min(from, items.size()), Math.min(from + limit, items.size()))));
    }

    static List<Map<String, Object>> list(HttpExchange ex, List<Map<String, Object>> items, Filter filter) {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : snapshot(items))
            if (filter == null || filter.accept(item))
                data.add(urls(ex, new LinkedHashMap<String, Object>(item)));
        return data;
    }

    /** "/images/x.png" as a URL of this server, as the client that asked reached it. */
    static String url(HttpExchange ex, Object path) {
        String text = String.valueOf(path);
        return text.startsWith("/") ? "http://" + ex.getRequestHeaders().getFirst("Host") + text : text;
    }

    private static Map<String, Object> urls(HttpExchange ex, Map<String, Object> item) {
        for (Map.Entry<String, Object> e : item.entrySet())
            if (String.valueOf(e.getValue()).startsWith("/images/"))
                e.setValue(url(ex, e.getValue()));
        return item;
    }

    static Map<String, Object> shop(String sellerId) {
        for (Map<String, Object> shop : snapshot(SHOPS))
            if (shop.get("seller_id").equals(sellerId))
                return shop;
        return null;
    }

    static String name(List<Map<String, Object>> list, String idKey, Object id, String nameKey) {
        for (Map<String, Object> item : snapshot(list))
            if (item.get(idKey).equals(id))
                return String.valueOf(item.get(nameKey));
        return "";
    }

    @SuppressWarnings("unchecked")
    static String amphurName(Object amphurId) {
        for (Map<String, Object> province : snapshot(PROVINCES)) {
            String name = name((List<Map<String, Object>>) province.get("amphurs"), "amphur_id", amphurId, "amphur_name");
            if (!name.isEmpty())
                return name;
        }
        return "";
    }

    /** A shop as the store endpoints show it: names for its place, longtitude too, no password. */
    static Map<String, Object> shopView(HttpExchange ex, Map<String, Object> shop) {
        Map<String, Object> view = new LinkedHashMap<String, Object>(shop);
        view.remove("password");
        view.put("province_name", name(PROVINCES, "province_id", shop.get("province"), "province_name"));
        view.put("amphur_name", amphurName(shop.get("amphur")));
        view.put("longtitude", shop.get("longitude"));
        return urls(ex, view);
    }

    /** Products that pass the filter, each joined with its category and its shop. */
    static List<Map<String, Object>> products(HttpExchange ex, Filter filter) {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> product : snapshot(PRODUCTS)) {
            Map<String, Object> shop = shop(String.valueOf(product.get("seller_id")));
            if (shop == null || !filter.accept(product))
                continue;
            Map<String, Object> view = new LinkedHashMap<String, Object>(product);
            view.put("product_photo_thumb", product.get("product_photo"));
            view.put("category_name", name(CATEGORIES, "category_id", product.get("category_id"), "category_name"));
            Map<String, Object> seller = shopView(ex, shop);
            view.put("storename", seller.get("storename"));
            view.put("store_photo", seller.get("path_logo"));
            for (String key : new String[]{"line_id", "phone", "latitude", "longitude", "province_name", "amphur_name", "is_certificate"})
                view.put(key, seller.get(key));
            data.add(urls(ex, view));
        }
        return data;
    }

    /** All promotions, or one seller's, each joined with its seller. */
    static List<Map<String, Object>> promotions(HttpExchange ex, String sellerId) {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> promotion : snapshot(PROMOTIONS)) {
            Map<String, Object> shop = shop(String.valueOf(promotion.get("seller_id")));
            if (shop == null || sellerId != null && !sellerId.equals(promotion.get("seller_id")))
                continue;
            Map<String, Object> view = new LinkedHashMap<String, Object>(promotion);
            view.put("path_photo_thumb", promotion.get("path_photo"));
            Map<String, Object> seller = shopView(ex, shop);
            for (String key : new String[]{"storename", "path_logo", "amphur_name", "province_name", "phone", "latitude", "longitude", "line_id"})
                view.put(key, seller.get(key));
            data.add(urls(ex, view));
        }
        return data;
    }
}
