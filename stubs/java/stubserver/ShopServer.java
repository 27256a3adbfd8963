// Stand-in for the shop's REST server, which can't be had. It serves the catalogue of stubs/catalogue.json
// and keeps users, tokens, addresses, wallets and orders in memory. Alone: java stubserver.ShopServer [port]
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ShopServer {
    /** The catalogue and the users (with their addresses and orders); tests may read and change it. */
    public final JsonObject data;
    private final Map<String, String> tokens = new HashMap<>();
    private final byte[] placeholder;
    private final HttpServer http;
    private int seq = 1000;

    private ShopServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/catalogue.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        placeholder = Files.readAllBytes(Paths.get("stubs/placeholder.png"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public static ShopServer start(int port) throws IOException {
        ShopServer server = new ShopServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop server stand-in on http://localhost:" + server.port());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int code = 200;
        String type = "application/json; charset=utf-8";
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            // Any path under /uploads/ gets the same placeholder PNG, whatever file it names. The
            // shop's server instead returns the image that the path names, such as a product's
            // medium image built from its main_image name.
            if (path.startsWith("/uploads/")) {
                out = placeholder;
                type = "image/png";
            } else {
                JsonObject answer = answer(path, params(body, ex.getRequestURI().getRawQuery()), ex);
                if (answer == null) {
                    code = 404;
                    answer = fail("No such path: " + path);
                }
                out = answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            out = fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** A JSON body (JsonObjectRequest) or form fields (Volley getParams), as one object. */
    private static JsonObject params(String body, String query) {
        if (body.startsWith("{")) {
            return JsonParser.parseString(body).getAsJsonObject();
        }
        JsonObject in = new JsonObject();
        for (String text : new String[]{query, body}) {
            if (text == null || text.isEmpty()) continue;
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                in.addProperty(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return in;
    }

    private JsonObject answer(String path, JsonObject in, HttpExchange ex) {
        switch (path) {
            case "/api/get/admin": return ok("data", data.get("shop"));
            case "/api/login": return login(in);
            case "/api/signup": return signUp(in);
            case "/api/forget-password": return forgetPassword(in);
            case "/api/zipcode/check":
            case "/api/zipcode/validate": {
                boolean served = served(s(in, "zipcode"));
                return obj("success", served, "availability", served, "message", served ? "We deliver to this zip code" : "We do not deliver to this zip code yet");
            }
            case "/api/get/home/list": {
                JsonArray sections = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("home_sections")) {
                    JsonObject c = e.getAsJsonObject();
                    sections.add(obj("_id", s(c, "_id"), "name", s(c, "name"), "data", items(names(s(c, "_id")), false)));
                }
                return ok("json_data", sections, "product_image_paths", data.get("product_image_paths"));
            }
            case "/api/get/top-menu/list": {
                JsonArray menu = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("top_menu")) {
                    menu.add(obj("_id", s(e.getAsJsonObject(), "_id"), "name", s(e.getAsJsonObject(), "name")));
                }
                return ok("json_data", menu);
            }
            case "/api/get/banner/list": return ok("json_data", data.get("banners"), "category_image_paths", data.get("banner_image_paths"));
        }
        if (path.startsWith("/api/get/search/")) {
            String text = path.substring("/api/get/search/".length()).trim().toLowerCase();
            JsonArray found = new JsonArray();
            Set<String> cats = new HashSet<>();
            JsonArray catNames = new JsonArray();
            for (JsonObject p : activeProducts()) {
                if (!s(p, "name").toLowerCase().contains(text)) continue;
                found.add(item(p, true));
                for (JsonElement c : p.getAsJsonArray("categories")) {
                    if (cats.add(c.getAsString())) catNames.add(c.getAsString());
                }
            }
            return found.size() == 0 ? fail("No products found")
                    : ok("json_data", found, "categories", catNames, "product_image_paths", data.get("product_image_paths"));
        }
        if (path.startsWith("/api/get/category-products/") || path.startsWith("/api/get/products/")) {
            JsonArray found = items(names(path.substring(path.lastIndexOf('/') + 1)), false);
            return found.size() == 0 ? fail("No products found") : ok("json_data", found, "product_image_paths", data.get("product_image_paths"));
        }
        if (path.startsWith("/api/get/sub-category/")) {
            JsonObject top = find(data.getAsJsonArray("top_menu"), "_id", path.substring("/api/get/sub-category/".length()));
            return top == null ? fail("No such category") : ok("json_data", top.get("sub_categories"));
        }
        if (path.startsWith("/api/get/product/")) {
            JsonObject p = find(data.getAsJsonArray("products"), "_id", path.substring("/api/get/product/".length()));
            if (p == null) return fail("Product not found");
            JsonObject product = item(p, false);
            product.add("status", p.get("status"));
            return ok("product", product);
        }
        if (!path.startsWith("/api/user/") && !path.equals("/api/paytm-callback")) return null;
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        JsonObject user = auth == null ? null : find(users(), "_id", tokens.get(auth.replaceFirst("^Bearer ", "")));
        if (user == null || !user.get("active").getAsBoolean()) {
            return obj("success", false, "error", "Unauthenticated", "message", "Please log in again");
        }
        JsonArray addresses = user.getAsJsonArray("addresses");
        switch (path) {
            case "/api/user/profile": {
                JsonObject profile = user.deepCopy();
                profile.remove("password");
                profile.remove("orders");
                return ok("data", profile);
            }
            case "/api/user/profile/update": {
                String phone = s(in, "mobilenumber");
                JsonObject other = find(users(), "phone_no", phone);
                if (other != null && other != user) return fail("Mobile number already in use");
                if (!phone.isEmpty()) user.addProperty("phone_no", phone);
                if (!s(in, "firstname").isEmpty()) user.addProperty("name", s(in, "firstname"));
                user.addProperty("lastname", s(in, "lastname"));
                user.addProperty("email", s(in, "email"));
                return ok("message", "Profile updated");
            }
            case "/api/user/address/save": {
                JsonObject a = address(in);
                a.addProperty("_id", "a" + (++seq));
                addresses.add(a);
                return ok("message", "Address saved", "data", a);
            }
            case "/api/user/address/update": {
                JsonObject a = find(addresses, "_id", s(in, "_id"));
                if (a == null) return fail("Address not found");
                JsonObject changed = address(in);
                for (String k : changed.keySet()) a.add(k, changed.get(k));
                return ok("message", "Address updated", "data", a);
            }
            case "/api/user/address/delete": {
                JsonObject a = find(addresses, "_id", s(in, "addressid"));
                if (a == null) return fail("Address not found");
                addresses.remove(a);
                return ok("message", "Address deleted");
            }
            case "/api/user/orders": {
                JsonArray list = new JsonArray();
                JsonArray orders = user.getAsJsonArray("orders");
                for (int i = orders.size() - 1; i >= 0; i--) list.add(orders.get(i));
                return ok("data", list);
            }
            case "/api/user/order": return placeOrder(user, in, "http://" + ex.getRequestHeaders().getFirst("Host"));
            case "/api/paytm-callback": {
                JsonObject order = find(user.getAsJsonArray("orders"), "order_id", s(in, "ORDERID"));
                if (order == null || !"TXN_SUCCESS".equals(s(in, "STATUS"))) {
                    return fail(s(in, "RESPMSG").isEmpty() ? "Payment not received" : s(in, "RESPMSG"));
                }
                order.addProperty("payment_status", true);
                return ok("message", "Payment received for order " + s(order, "order_id"), "order_id", s(order, "order_id"));
            }
        }
        return null;
    }

    private JsonObject login(JsonObject in) {
        JsonObject user = find(users(), "phone_no", s(in, "phone_no"));
        if (user == null || !s(user, "password").equals(s(in, "password"))) {
            return obj("response", "error", "message", "Invalid phone number or password");
        }
        if (!user.get("active").getAsBoolean()) {
            return obj("response", "error", "message", "User is currently inactive");
        }
        return obj("response", "success", "result", obj("token", newToken(user), "_id", s(user, "_id"), "name", s(user, "name")));
    }

    private JsonObject signUp(JsonObject in) {
        String name = s(in, "name"), phone = s(in, "phone_no"), password = s(in, "password"), code = s(in, "referral");
        if (name.isEmpty() || phone.isEmpty() || password.isEmpty()) {
            return obj("response", "error", "message", "Name, mobile number and password are required");
        }
        if (find(users(), "phone_no", phone) != null) {
            return obj("response", "error", "message", "Mobile number already registered");
        }
        JsonObject referrer = code.isEmpty() ? null : find(users(), "referral", code);
        if (referrer != null) {
            int benefit = Integer.parseInt(s(data.getAsJsonObject("shop"), "wallet_benefit"));
            referrer.addProperty("referral_balance", referrer.get("referral_balance").getAsInt() + benefit);
        }
        String prefix = (name.toUpperCase().replaceAll("[^A-Z]", "") + "USER").substring(0, 4);
        String ownCode = prefix + (++seq);
        JsonObject user = obj("_id", "u" + seq, "name", name, "lastname", "", "email", "", "phone_no", phone, "password", password,
                "active", true, "referral", ownCode, "referral_balance", 0, "addresses", new JsonArray(), "orders", new JsonArray());
        users().add(user);
        return obj("response", "success", "message", "Registered", "referral_message", !code.isEmpty() && referrer == null,
                "result", obj("token", newToken(user), "_id", s(user, "_id"), "name", name));
    }

    private JsonObject forgetPassword(JsonObject in) {
        JsonObject user = find(users(), "phone_no", s(in, "phone_no"));
        if (user == null || s(in, "password").isEmpty()) {
            return obj("response", "error", "message", "Mobile number not registered");
        }
        user.addProperty("password", s(in, "password"));
        return obj("response", "success", "success", true, "message", "Password changed");
    }

    private JsonObject placeOrder(JsonObject user, JsonObject in, String base) {
        JsonArray items = in.has("products") ? in.getAsJsonArray("products") : new JsonArray();
        if (items.size() == 0) return fail("No products in the order");
        JsonObject given = in.has("address") ? in.getAsJsonObject("address") : new JsonObject();
        JsonObject addr = address(given);
        JsonObject saved = find(user.getAsJsonArray("addresses"), "_id", s(given, "_id"));
        if (saved != null) {
            for (String k : saved.keySet()) if (!addr.has(k)) addr.add(k, saved.get(k));
        }
        if (!served(s(addr, "zipcode"))) return fail("We do not deliver to " + s(addr, "zipcode") + " yet");
        JsonArray lines = new JsonArray();
        int sum = 0;
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            JsonObject p = find(data.getAsJsonArray("products"), "_id", s(it, "product_id"));
            if (p == null) return fail("Unknown product " + s(it, "product_id"));
            String price = s(it, "sale_price").isEmpty() ? s(p, "sale_price") : s(it, "sale_price");
            sum += Integer.parseInt(s(it, "quantity")) * Integer.parseInt(price);
            lines.add(obj("product_id", s(p, "_id"), "name", s(p, "name"), "main_image", s(p, "main_image"), "quantity", s(it, "quantity"), "sale_price", price));
        }
        if (in.has("wallet_use") && in.get("wallet_use").getAsBoolean()) {
            int deduction = Integer.parseInt(s(data.getAsJsonObject("shop"), "wallet_deduction"));
            int balance = user.get("referral_balance").getAsInt();
            if (balance < deduction) return fail("You don't have sufficient wallet balance");
            user.addProperty("referral_balance", balance - deduction);
        }
        String id = "ORD" + (++seq);
        String total = s(in, "total_amount").isEmpty() ? String.valueOf(sum) : s(in, "total_amount");
        String mode = s(in, "payment_mode").isEmpty() ? "cod" : s(in, "payment_mode");
        user.getAsJsonArray("orders").add(obj("order_id", id, "created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                "status", "pending", "total_amount", total, "delivery_charge", s(in, "delivery_charge").isEmpty() ? "0" : s(in, "delivery_charge"),
                "payment_mode", mode, "payment_status", false, "address", addr, "products", lines));
        JsonObject out = ok("order_id", id, "message", "Order placed successfully");
        if (mode.equals("paytm")) {
            JsonObject paramList = obj("MID", "RALNOV00STANDIN", "CUST_ID", s(user, "_id"), "ORDER_ID", id, "CHANNEL_ID", "WAP",
                    "WEBSITE", "APPSTAGING", "TXN_AMOUNT", total, "CALLBACK_URL", base + "/api/paytm-callback", "INDUSTRY_TYPE_ID", "Retail");
            // checkSum here is only the hex String.hashCode of the order id joined to the total,
            // and the MID is fixed. A Paytm checksum, by contrast, is made with the merchant's
            // key.
            out.add("paytm_data", obj("data", obj("total_amount", total, "order_id", id, "status", "PENDING", "transaction_url", base + "/paytm/transaction"),
                    "return_data", obj("checkSum", Integer.toHexString((id + total).hashCode()), "paramList", paramList)));
        }
        return out;
    }

    /** Category names for an id: the category itself and, for a top-menu item, its sub-categories. */
    private Set<String> names(String id) {
        Set<String> names = new HashSet<>();
        for (JsonElement e : data.getAsJsonArray("home_sections")) {
            if (s(e.getAsJsonObject(), "_id").equals(id)) names.add(s(e.getAsJsonObject(), "name"));
        }
        for (JsonElement e : data.getAsJsonArray("top_menu")) {
            boolean top = s(e.getAsJsonObject(), "_id").equals(id);
            if (top) names.add(s(e.getAsJsonObject(), "name"));
            for (JsonElement sub : e.getAsJsonObject().getAsJsonArray("sub_categories")) {
                if (top || s(sub.getAsJsonObject(), "_id").equals(id)) names.add(s(sub.getAsJsonObject(), "name"));
            }
        }
        return names;
    }

    private JsonArray items(Set<String> names, boolean search) {
        JsonArray found = new JsonArray();
        for (JsonObject p : activeProducts()) {
            for (JsonElement c : p.getAsJsonArray("categories")) {
                if (names.contains(c.getAsString())) {
                    found.add(item(p, search));
                    break;
                }
            }
        }
        return found;
    }

    private List<JsonObject> activeProducts() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("status").getAsInt() == 1) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject item(JsonObject p, boolean search) {
        JsonObject item = obj("_id", s(p, "_id"), "name", s(p, "name"), "price", s(p, "price"), "sale_price", s(p, "sale_price"), "main_image", s(p, "main_image"));
        if (search) {
            List<String> cats = new ArrayList<>();
            for (JsonElement c : p.getAsJsonArray("categories")) cats.add(c.getAsString());
            item.addProperty("category_name", String.join(",", cats));
            item.addProperty("prod_status", s(p, "status"));
        }
        return item;
    }

    private static JsonObject address(JsonObject in) {
        JsonObject a = new JsonObject();
        for (String k : new String[]{"street", "city", "zipcode", "landmark"}) {
            if (in.has(k)) a.addProperty(k, s(in, k));
        }
        return a;
    }

    private boolean served(String zip) {
        for (JsonElement z : data.getAsJsonArray("zipcodes")) {
            if (z.getAsString().equals(zip.trim())) return true;
        }
        return false;
    }

    private String newToken(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(user, "_id"));
        return token;
    }

    private JsonArray users() {
        return data.getAsJsonArray("users");
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value != null && !value.isEmpty() && s(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject ok(Object... kv) {
        JsonObject o = obj(kv);
        o.addProperty("success", true);
        return o;
    }

    private static JsonObject fail(String message) {
        return obj("success", false, "message", message);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], (String) v);
        }
        return o;
    }
}
