/*
 * Answers the username and pay-page paths from plain fields, and decrypts the value field for
 * every other path before routing it. Registration, password login and fast login all end in
 * login, which maps a fresh random token to the account. The small-id, role and order-creation
 * paths look that token up from the token field. handle and markPaid are synchronized, and the
 * private helpers run only inside handle. One counter, lastNumber, numbers user names, uids and
 * order ids alike.
 */
package standin;

import com.google.gson.JsonObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the channel SDK's server and the channel's pay pages (not the real server). It knows
 * this app's id, keys and member id from quicksdk_config.properties (the channel's registration of
 * the app). Request bodies: the form field "value" holds the Base64 of the AES/ECB/PKCS5 encrypted
 * JSON (key: the login key); signs are the MD5 hex of the named fields in order plus the login key
 * (the pay key for orders). Answers: {"code":..,"message":..,"data":{..}}, HTTP status = code.
 * No order is ever paid unless a test calls markPaid.
 */
public class ChannelBackend implements StandInServer.Backend {
    static final String HOST = "channel-sdk.example";

    /** Role reports received, as "roleId:type". */
    public final List<String> roleReports = new CopyOnWriteArrayList<>();

    private final Properties app = new Properties();
    private final Map<String, String> uidByRandStr = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>(); // by login name
    private final Map<String, Account> sessions = new HashMap<>(); // by token
    private final Map<String, Order> orders = new LinkedHashMap<>(); // by order id
    private int lastNumber = 10000;

    private static final class Account {
        final String uid = UUID.randomUUID().toString().substring(0, 8);
        final String name;
        final String password;
        final List<String> smallIds = new ArrayList<>();

        Account(String name, String password) {
            this.name = name;
            this.password = password;
        }
    }

    private static final class Order {
        final String id;
        final JsonObject fields;
        boolean paid;

        Order(String id, JsonObject fields) {
            this.id = id;
            this.fields = fields;
        }
    }

    ChannelBackend() {
        try (InputStream in = ChannelBackend.class.getResourceAsStream("/quicksdk_config.properties")) {
            app.load(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** What a payment at the channel would do: marks the order with this cp order id paid. */
    public synchronized void markPaid(String cpOrderId) {
        for (Order order : orders.values()) {
            if (cpOrderId.equals(order.fields.get("cp_order_id").getAsString())) {
                order.paid = true;
                return;
            }
        }
        throw new IllegalArgumentException("no order " + cpOrderId);
    }

    @Override
    public synchronized StandInServer.Answer handle(String path, Map<String, String> params) throws Exception {
        if (path.equals("/pay/page")) {
            Order order = orders.get(params.get("order_id"));
            return order == null ? answer(404, "no such order", null) : StandInServer.Answer.html("<html><body><h1>"
                    + order.fields.get("product_name").getAsString() + " x" + order.fields.get("product_number").getAsString()
                    + "</h1><p>" + field(order.fields, "character_name") + ", " + field(order.fields, "server_name")
                    + "</p><p>" + order.fields.get("money").getAsString() + "</p><p>order " + order.id + ": "
                    + (order.paid ? "paid" : "awaiting payment") + "</p></body></html>");
        }
        if (path.equals("/api/user/username")) {
            if (!app.getProperty("MEMBER_ID").equals(params.get("member_id"))) {
                return answer(403, "unknown member", null);
            }
            String name;
            do {
                name = "u" + ++lastNumber;
            } while (accounts.containsKey(name));
            return answer(200, "ok", Map.of("username", name));
        }
        JsonObject in;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(app.getProperty("LOGIN_KEY").getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] json = cipher.doFinal(Base64.getDecoder().decode(params.getOrDefault("value", "")));
            in = StandInServer.GSON.fromJson(new String(json, StandardCharsets.UTF_8), JsonObject.class);
        } catch (Exception e) {
            return answer(400, "value cannot be read", null);
        }
        Account session = sessions.get(params.get("token"));
        switch (path) {
            case "/api/sdk/uid":
                if (field(in, "rand_str").isEmpty()) {
                    return answer(400, "rand_str missing", null);
                }
                return answer(200, "ok", Map.of("uid", uidByRandStr.computeIfAbsent(field(in, "rand_str"), r -> String.valueOf(++lastNumber))));
            case "/api/user/fast_login":
                if (!signed(in, "LOGIN_KEY", "uid", "appid")) {
                    return answer(403, "appid or sign refused", null);
                }
                if (!uidByRandStr.containsValue(field(in, "uid"))) {
                    return answer(404, "uid not issued", null);
                }
                return login(accounts.computeIfAbsent("sdk:" + field(in, "uid"), name -> new Account(name, null)));
            case "/api/user/login": {
                if (!signed(in, "LOGIN_KEY", "user_name", "passwd", "appid")) {
                    return answer(403, "appid or sign refused", null);
                }
                Account account = accounts.get(field(in, "user_name"));
                if (account == null || !account.password.equals(field(in, "passwd"))) {
                    return answer(401, "wrong user name or password", null);
                }
                return login(account);
            }
            case "/api/user/register":
                if (!signed(in, "LOGIN_KEY", "user_name", "passwd", "repasswd", "appid", "member_id")) {
                    return answer(403, "appid or sign refused", null);
                }
                return register(field(in, "user_name"), in);
            case "/api/user/phone_register":
                if (!signed(in, "LOGIN_KEY", "phone", "passwd", "repasswd", "code", "appid", "member_id")) {
                    return answer(403, "appid or sign refused", null);
                }
                if (field(in, "phone").isEmpty() || field(in, "code").isEmpty()) {
                    return answer(400, "phone or code missing", null);
                }
                return register(field(in, "phone"), in);
            case "/api/small/add":
                if (session == null) {
                    return answer(401, "invalid token", null);
                }
                if (field(in, "small_id").isEmpty()) {
                    return answer(400, "small_id missing", null);
                }
                session.smallIds.add(field(in, "small_id"));
                return answer(200, "ok", Map.of("small_id", field(in, "small_id"), "count", session.smallIds.size()));
            case "/api/role/report":
                if (session == null) {
                    return answer(401, "invalid token", null);
                }
                roleReports.add(field(in, "role_id") + ":" + field(in, "type"));
                return answer(200, "ok", null);
            case "/api/pay/create": {
                if (session == null) {
                    return answer(401, "invalid token", null);
                }
                if (!signed(in, "PAY_KEY", "cp_order_id", "money", "appid")) {
                    return answer(403, "appid or sign refused", null);
                }
                Order order = new Order("CH" + ++lastNumber, in);
                orders.put(order.id, order);
                return answer(200, "ok", Map.of("order_id", order.id, "pay_url", "http://" + HOST + "/pay/page?order_id=" + order.id));
            }
            case "/api/pay/state": {
                Order order = orders.get(field(in, "order_id"));
                if (order == null) {
                    return answer(404, "no such order", null);
                }
                String state = order.paid ? "paid" : "unpaid";
                return answer(200, state, Map.of("order_id", order.id, "state", state));
            }
            default:
                return answer(404, "no such path " + path, null);
        }
    }

    private StandInServer.Answer register(String name, JsonObject in) {
        if (!field(in, "passwd").equals(field(in, "repasswd")) || field(in, "passwd").isEmpty()) {
            return answer(400, "passwords differ or are empty", null);
        }
        if (accounts.containsKey(name)) {
            return answer(409, "already registered", null);
        }
        Account account = new Account(name, field(in, "passwd"));
        accounts.put(name, account);
        return login(account);
    }

    private StandInServer.Answer login(Account account) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        return answer(200, "ok", Map.of("uid", account.uid, "username", account.name, "token", token));
    }

    /** The app id must be this app's and the sign the MD5 of the fields in order plus the key. */
    private boolean signed(JsonObject in, String key, String... names) throws Exception {
        if (!app.getProperty("APPID").equals(field(in, "appid"))
                || (in.has("member_id") && !app.getProperty("MEMBER_ID").equals(field(in, "member_id")))) {
            return false;
        }
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append(field(in, name));
        }
        text.append(app.getProperty(key));
        return StandInServer.md5(text.toString()).equals(field(in, "sign"));
    }

    private static String field(JsonObject in, String name) {
        return in.has(name) ? in.get(name).getAsString() : "";
    }

    private static StandInServer.Answer answer(int code, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        if (data != null) {
            body.put("data", data);
        }
        return new StandInServer.Answer(code, "application/json; charset=utf-8",
                StandInServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }
}
