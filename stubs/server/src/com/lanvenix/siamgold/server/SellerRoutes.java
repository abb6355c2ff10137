/*
 * Serves the seller endpoints by reading and changing the shop, product and promotion lists that
 * StoreRoutes holds. Sign-in matches the email without regard to case and needs the stored
 * password to be non-empty and equal to the posted one. Registration refuses a blank field or an
 * email already in use, then gives the new shop one more than the largest seller_id and the
 * defaults from new_shop.json. save and delete add, edit or remove an item only when its seller_id
 * matches the posted one, and they do so while holding that list's lock. Refusals reply with the
 * text of seller/messages.properties. Multipart.read splits the body on its boundary bytes and
 * keeps each part that has a filename as bytes and every other part as UTF-8 text. Uploaded images
 * are numbered in the order they arrive and stored in StoreRoutes.IMAGES.
 */
package com.lanvenix.siamgold.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The seller side: sign-in, registration, the account and its profile, and adding, editing and
 * deleting a seller's products and promotions. It changes the lists of StoreRoutes in place, so
 * the store endpoints show each change; uploaded images go in StoreRoutes.IMAGES under
 * /images/store/upload/, which the store's image route serves. Defaults of a new shop, the refusals and the package page are the data
 * files in data/seller.
 */
class SellerRoutes {

    private static int uploads;

    static void register(LocalServer server) {
        server.route("/api/v1/login", ex -> {
            Map<String, String> p = LocalServer.params(ex);
            for (Map<String, Object> shop : StoreRoutes.snapshot(StoreRoutes.SHOPS))
                if (String.valueOf(shop.get("email")).equalsIgnoreCase(p.getOrDefault("email", ""))
                        && !"".equals(shop.get("password")) && shop.get("password").equals(p.get("password"))) {
                    Map<String, Object> account = new LinkedHashMap<String, Object>();
                    for (String key : new String[]{"seller_id", "seller_code", "storename", "email", "package_name", "expiry_date"})
                        account.put(key, shop.get(key));
                    account.put("path_logo", StoreRoutes.url(ex, shop.get("path_logo")));
                    account.put("count_products", String.valueOf(StoreRoutes.products(ex, x -> x.get("seller_id").equals(shop.get("seller_id"))).size()));
                    StoreRoutes.reply(ex, StoreRoutes.ok(List.of(account)));
                    return;
                }
            StoreRoutes.reply(ex, StoreRoutes.failure(message("login_refused")));
        });
        server.route("/api/v1/register", ex -> {
            Map<String, String> p = LocalServer.params(ex);
            for (String key : new String[]{"fullname", "storename", "email", "password", "phone"})
                if (p.getOrDefault(key, "").isBlank()) {
                    StoreRoutes.reply(ex, StoreRoutes.failure(message("missing_field")));
                    return;
                }
            synchronized (StoreRoutes.SHOPS) {
                for (Map<String, Object> shop : StoreRoutes.SHOPS)
                    if (String.valueOf(shop.get("email")).equalsIgnoreCase(p.get("email"))) {
                        StoreRoutes.reply(ex, StoreRoutes.failure(message("email_taken")));
                        return;
                    }
                Map<String, Object> shop = new LinkedHashMap<String, Object>();
                String id = nextId(StoreRoutes.SHOPS, "seller_id");
                shop.put("seller_id", id);
                shop.put("seller_code", String.format("SG%04d", Integer.parseInt(id)));
                for (String key : new String[]{"storename", "fullname", "email", "password", "phone"})
                    shop.put(key, p.get(key).trim());
                try (Reader r = Files.newBufferedReader(LocalServer.DATA.resolve("seller/new_shop.json"), StandardCharsets.UTF_8)) {
                    shop.putAll(new Gson().<Map<String, Object>>fromJson(r, new TypeToken<LinkedHashMap<String, Object>>() {
                    }.getType()));
                }
                StoreRoutes.SHOPS.add(shop);
            }
            StoreRoutes.reply(ex, StoreRoutes.ok(new ArrayList<Map<String, Object>>()));
        });
        server.route("/api/v1/user/get_account", ex -> {
            Map<String, Object> shop = StoreRoutes.shop(LocalServer.params(ex).get("seller_id"));
            if (shop == null) {
                StoreRoutes.reply(ex, StoreRoutes.failure(message("not_found")));
                return;
            }
            Map<String, Object> account = new LinkedHashMap<String, Object>(shop);
            account.remove("password");
            account.put("path_logo", StoreRoutes.url(ex, shop.get("path_logo")));
            StoreRoutes.reply(ex, StoreRoutes.ok(List.of(account)));
        });
        server.route("/api/v1/province", ex -> {
            List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> province : StoreRoutes.snapshot(StoreRoutes.PROVINCES))
                data.add(Map.of("province_id", province.get("province_id"), "province_name", province.get("province_name")));
            StoreRoutes.reply(ex, StoreRoutes.ok(data));
        });
        server.route("/api/v1/amphur", ex -> {
            String id = LocalServer.params(ex).get("province_id");
            List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> province : StoreRoutes.snapshot(StoreRoutes.PROVINCES))
                if (province.get("province_id").equals(id))
                    data.addAll(amphurs(province));
            StoreRoutes.reply(ex, StoreRoutes.ok(data));
        });
        server.route("/api/v1/store/update", ex -> {
            Multipart form = Multipart.read(ex);
            Map<String, Object> shop = StoreRoutes.shop(form.text("seller_id"));
            if (shop == null) {
                StoreRoutes.reply(ex, StoreRoutes.failure(message("not_found")));
                return;
            }
            String logo = "";
            synchronized (StoreRoutes.SHOPS) {
                for (String key : new String[]{"fullname", "storename", "email", "phone", "line_id", "address", "province",
                        "amphur", "latitude", "longitude", "time_open", "time_close"})
                    shop.put(key, form.text(key));
                shop.put("status_holiday", form.text("holiday"));
                // list_holiday comes as a Java list's text, "[0, 6, 7]" or "[]".
                String list = form.text("list_holiday").replaceAll("[\\[\\]\\s]", "");
                shop.put("date_holiday", list.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(list.split(","))));
                if (form.file("file_upload") != null) {
                    logo = upload(form.file("file_upload"));
                    shop.put("path_logo", logo);
                }
            }
            Map<String, Object> saved = new LinkedHashMap<String, Object>();
            saved.put("path_logo", logo.isEmpty() ? "" : StoreRoutes.url(ex, logo));
            saved.put("storename", shop.get("storename"));
            StoreRoutes.reply(ex, StoreRoutes.ok(List.of(saved)));
        });
        server.route("/api/v1/products/add", ex -> save(ex, StoreRoutes.PRODUCTS, "product_id", "product_photo",
                "category_id", "product_name", "product_detail", "product_price", "status_price"));
        server.route("/api/v1/products/edit", ex -> save(ex, StoreRoutes.PRODUCTS, "product_id", "product_photo",
                "category_id", "product_name", "product_detail", "product_price", "status_price"));
        server.route("/api/v1/promotions/add", ex -> save(ex, StoreRoutes.PROMOTIONS, "promotion_id", "path_photo",
                "short_title", "detail"));
        server.route("/api/v1/promotions/edit", ex -> save(ex, StoreRoutes.PROMOTIONS, "promotion_id", "path_photo",
                "short_title", "detail"));
        server.route("/api/v1/products/delete_by_id", ex -> delete(ex, StoreRoutes.PRODUCTS, "product_id"));
        server.route("/api/v1/promotions/delete_by_id", ex -> delete(ex, StoreRoutes.PROMOTIONS, "promotion_id"));
        server.route("/webview/package/", ex -> LocalServer.send(ex, 200, "text/html; charset=utf-8",
                Files.readAllBytes(LocalServer.DATA.resolve("seller/package.html"))));
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> amphurs(Map<String, Object> province) {
        return (List<Map<String, Object>>) province.get("amphurs");
    }

    static String message(String key) throws IOException {
        Properties p = LocalServer.properties("seller/messages.properties");
        return p.getProperty(key);
    }

    /** One more than the largest numeric id in the list. */
    private static String nextId(List<Map<String, Object>> list, String idKey) {
        int max = 0;
        for (Map<String, Object> item : list)
            max = Math.max(max, Integer.parseInt(String.valueOf(item.get(idKey))));
        return String.valueOf(max + 1);
    }

    private static synchronized String upload(byte[] image) {
        String path = "/images/store/upload/" + (++uploads) + ".png";
        StoreRoutes.IMAGES.put(path, image);
        return path;
    }

    /**
     * Adds (no id given) or edits the seller's item of the list from a multipart form: the fields
     * named, and the photo when a file_upload comes. A new item is listed first.
     */
    private static void save(HttpExchange ex, List<Map<String, Object>> list, String idKey, String photoKey, String... fields) throws IOException {
        Multipart form = Multipart.read(ex);
        String sellerId = form.text("seller_id");
        if (StoreRoutes.shop(sellerId) == null) {
            StoreRoutes.reply(ex, StoreRoutes.failure(message("not_found")));
            return;
        }
        for (String key : fields)
            if (form.text(key).isBlank() && !key.equals("product_price") && !key.equals("product_detail")) {
                StoreRoutes.reply(ex, StoreRoutes.failure(message("missing_field")));
                return;
            }
        synchronized (list) {
            Map<String, Object> item = null;
            if (form.text(idKey).isEmpty()) {
                item = new LinkedHashMap<String, Object>();
                item.put(idKey, nextId(list, idKey));
                item.put("seller_id", sellerId);
                item.put(photoKey, "");
                if (list == StoreRoutes.PRODUCTS)
                    item.put("recommend", "0");
                list.add(0, item);
            } else {
                for (Map<String, Object> x : list)
                    if (x.get(idKey).equals(form.text(idKey)) && x.get("seller_id").equals(sellerId))
                        item = x;
                if (item == null) {
                    StoreRoutes.reply(ex, StoreRoutes.failure(message("not_found")));
                    return;
                }
            }
            for (String key : fields)
                item.put(key, form.text(key));
            if (form.file("file_upload") != null)
                item.put(photoKey, upload(form.file("file_upload")));
        }
        StoreRoutes.reply(ex, StoreRoutes.ok(new ArrayList<Map<String, Object>>()));
    }

    /** Removes the seller's item with the posted id. */
    private static void delete(HttpExchange ex, List<Map<String, Object>> list, String idKey) throws IOException {
        Map<String, String> p = LocalServer.params(ex);
        boolean removed;
        synchronized (list) {
            removed = list.removeIf(x -> x.get(idKey).equals(p.get(idKey)) && x.get("seller_id").equals(p.get("seller_id")));
        }
        StoreRoutes.reply(ex, removed ? StoreRoutes.ok(new ArrayList<Map<String, Object>>()) : StoreRoutes.failure(message("not_found")));
    }

    /** A multipart/form-data body: its text parts (UTF-8) and its file parts. */
    static class Multipart {
        private final Map<String, String> texts = new LinkedHashMap<String, String>();
        private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

        static Multipart read(HttpExchange ex) throws IOException {
            Multipart form = new Multipart();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = LocalServer.readAll(ex.getRequestBody());
            byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, boundary, 0);
            while (at >= 0) {
                int start = at + boundary.length + 2; // past the boundary and its CRLF
                int next = indexOf(body, boundary, start);
                if (next < 0)
                    break;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] value = Arrays.copyOfRange(body, headersEnd + 4, next - 2); // less the CRLF before the boundary
                String name = attribute(headers, "name");
                if (attribute(headers, "filename") != null)
                    form.files.put(name, value);
                else
                    form.texts.put(name, new String(value, StandardCharsets.UTF_8));
                at = next;
            }
            return form;
        }

        String text(String name) {
            return texts.getOrDefault(name, "");
        }

        byte[] file(String name) {
            return files.get(name);
        }

        private static String attribute(String headers, String key) {
            int i = headers.indexOf("; " + key + "=\"");
            if (i < 0)
                return null;
            int from = i + key.length() + 4;
            return headers.substring(from, headers.indexOf('"', from));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++)
                    if (data[i + j] != pattern[j])
                        continue outer;
                return i;
            }
            return -1;
        }
    }
}
