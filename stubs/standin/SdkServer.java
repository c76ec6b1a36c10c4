/* Stand-in for the SDK's server (not to be had here): a small HTTP server on loopback that keeps
 * accounts, tokens, roles and orders in memory and answers each SDKConstant URL in the JSON the
 * beans read. Web orders stay unpaid until a test calls markWebOrderPaid. */
package standin;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class SdkServer {
    public static final String PACKAGE_CODE = "10001";
    private static final int OK = 100000;
    private static final Gson GSON = new Gson();
    /** The pay types' icons: one solid colour each (1x1 PNG). */
    private static final Map<String, String> ICONS = Map.of(
            "/img/gp.png", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGMwWREMAAJDATC0A0gkAAAAAElFTkSuQmCC",
            "/img/card.png", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNwav0CAALIAbyWt4nEAAAAAElFTkSuQmCC",
            "/img/bg.png", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGN49uwZAAVoArMCxcTLAAAAAElFTkSuQmCC");

    static class Account {
        long id;
        String username;
        String password;
        String google;
        String facebook;
        String googleAuth;
        String facebookAuth;
    }

    static class Order {
        String orderId;
        String pfOrderId;
        String productCode;
        long userId;
        boolean paid;
    }

    private final Map<String, Account> byName = new HashMap<>();
    private final Map<String, Account> byToken = new HashMap<>();
    private final Map<String, Account> byPlatformId = new HashMap<>();
    private final Map<String, Long> characters = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Order> webOrders = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final Random random = new Random();
    private final HttpServer server;
    private int configFailures;
    private final Map<String, Object> nextAnswers = new HashMap<>();
    private boolean risky;
    /** Every path asked, in order, so a run can see what reached the server. */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    public SdkServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        Log.i("SdkServer", "listening on 127.0.0.1:" + port);
    }

    public void stop() {
        server.stop(0);
    }

    /** A test's own call: the next {@code times} config requests fail. */
    public synchronized void failConfig(int times) {
        configFailures = times;
    }

    /** A test's own call: the next request to this path gets this answer (a JSON map, raw text, or null for a 404). */
    public synchronized void answerNext(String path, Object answer) {
        nextAnswers.put(path, answer);
    }

    /** A test's own call: the risk check refuses payment. */
    public synchronized void setRisky(boolean risky) {
        this.risky = risky;
    }

    /** A test's own call: the player paid this web order on the payment page. */
    public synchronized void markWebOrderPaid(String pfOrderId) {
        webOrders.get(pfOrderId).paid = true;
    }

    private synchronized void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            calls.add(path);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            Map<String, Object> p = body.size() == 0 ? new HashMap<>()
                    : GSON.fromJson(body.toString("UTF-8"), new TypeToken<Map<String, Object>>() { }.getType());
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            Account user = byToken.get(ex.getRequestHeaders().getFirst("Authorization"));
            Object answer = nextAnswers.containsKey(path) ? nextAnswers.remove(path) : route(path, p, user, base);
            byte[] out;
            if (answer instanceof byte[]) {
                out = (byte[]) answer;
                ex.getResponseHeaders().set("Content-Type", "image/png");
            } else if (answer instanceof String) {
                out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            } else {
                out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            }
            ex.sendResponseHeaders(answer == null ? 404 : 200, out.length);
            OutputStream os = ex.getResponseBody();
            os.write(out);
            os.close();
        } catch (Exception e) {
            Log.e("SdkServer", "error", e);
            ex.close();
        }
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", OK);
        m.put("message", "");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> fail(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        return m;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String str(Map<String, Object> p, String key) {
        Object v = p.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private String newToken(Account a) {
        String token = UUID.randomUUID().toString();
        byToken.put(token, a);
        return token;
    }

    private Account newAccount(String name, String password) {
        Account a = new Account();
        a.id = ids.incrementAndGet();
        a.username = name;
        a.password = password;
        byName.put(name, a);
        return a;
    }

    /** "google:<sub>" or "facebook:<sub>": the platform identity that a token carries ({sub, name, email}), or null.
     *  /oauth/render/google takes either platform's token: a Google id token names its audience. */
    private static String platformKey(String path, String token) {
        try {
            Map<String, Object> id = GSON.fromJson(new String(Base64.getDecoder().decode(token), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Object>>() { }.getType());
            boolean google = path.startsWith("/oauth") ? id.containsKey("aud") : path.endsWith("google");
            return id.get("sub") == null ? null : (google ? "google:" : "facebook:") + id.get("sub");
        } catch (Exception e) {
            return null;
        }
    }

    private Object route(String path, Map<String, Object> p, Account user, String base) {
        boolean known = PACKAGE_CODE.equals(str(p, "packageCode"));
        switch (path) {
            case "/sdk/device/installation":
                return known ? ok(map("deviceId", "dev-" + ids.incrementAndGet())) : fail(1001, "Unknown package");
            case "/sdk/package/config":
                if (configFailures > 0) {
                    configFailures--;
                    Map<String, Object> notReady = fail(1007, "Config not ready");
                    notReady.put("data", map("packageConfig", map("packageCode", PACKAGE_CODE)));
                    return notReady;
                }
                if (!known) {
                    return fail(1001, "Unknown package");
                }
                return ok(map("packageConfig", map("packageCode", PACKAGE_CODE),
                        "packageThirdConfig", map("geeTest", map("appId", "gt-example"),
                                "facebook", map("pageId", "1234567890", "pageName", "ExampleGame", "appSecret", "secret",
                                        "shareUrl", base + "/pages/share")),
                        "appConfigList", Arrays.asList(map("pageName", "客服", "pageUrl", base + "/pages/help"),
                                map("pageName", "隐私协议", "pageUrl", base + "/pages/terms"))));
            case "/sdk/user/random":
                return known ? ok(map("username", "guest" + (100000 + random.nextInt(900000)),
                        "password", Long.toString(Math.abs(random.nextLong()), 36).substring(0, 8))) : fail(1001, "Unknown package");
            case "/sdk/user/register": {
                String name = str(p, "username");
                if (name.length() < 6 || str(p, "password").isEmpty()) {
                    return fail(1008, "Account and password are required");
                }
                if (byName.containsKey(name)) {
                    return fail(1003, "Account already exists");
                }
                Account a = newAccount(name, str(p, "password"));
                return ok(map("userId", a.id, "username", name, "token", newToken(a), "cpToken", "cp-" + newToken(a)));
            }
            case "/sdk/user/login": {
                Account a = byName.get(str(p, "username"));
                if (a == null || !a.password.equals(str(p, "password"))) {
                    return fail(1002, "Wrong account or password");
                }
                return ok(map("userId", a.id, "token", newToken(a), "cpToken", "cp-" + newToken(a),
                        "facebook", a.facebook != null, "google", a.google != null,
                        "facebookAuth", a.facebookAuth, "googleAuth", a.googleAuth));
            }
            case "/sdk/user/login/google":
            case "/sdk/user/login/facebook": {
                String key = platformKey(path, str(p, "token"));
                if (key == null) {
                    return fail(1009, "Invalid platform token");
                }
                Account a = byPlatformId.get(key);
                boolean isNew = a == null;
                if (isNew) {
                    a = newAccount(key.substring(0, 2) + "_" + key.substring(key.indexOf(':') + 1), UUID.randomUUID().toString().replace("-", ""));
                    bind(a, key);
                }
                return ok(map("userId", a.id, "username", a.username, "password", a.password,
                        "token", newToken(a), "cpToken", "cp-" + newToken(a), "newUser", isNew));
            }
            case "/sdk/user/bind/google":
            case "/sdk/user/bind/facebook":
            case "/oauth/render/google": {
                if (user == null) {
                    return fail(1010, "Please log in");
                }
                String key = platformKey(path, str(p, "token"));
                if (key == null) {
                    return fail(1009, "Invalid platform token");
                }
                Account owner = byPlatformId.get(key);
                if (owner != null && owner != user) {
                    return fail(1004, "This " + key.substring(0, key.indexOf(':')) + " account is already bound to another player");
                }
                bind(user, key);
                return ok(null);
            }
            case "/sdk/user/platform-info":
                if (user == null) {
                    return fail(1010, "Please log in");
                }
                String auth = GSON.toJson(map("icon", p.get("icon"), "name", p.get("name"), "email", p.get("email")));
                if ("1".equals(str(p, "type")) || "1.0".equals(str(p, "type"))) {
                    user.facebookAuth = auth;
                } else {
                    user.googleAuth = auth;
                }
                return ok(null);
            case "/sdk/user/password":
                if (user == null) {
                    return fail(1010, "Please log in");
                }
                if (!user.password.equals(str(p, "password")) || str(p, "newPassword").isEmpty()) {
                    return fail(1002, "Wrong password");
                }
                user.password = str(p, "newPassword");
                return ok(null);
            case "/sdk/user/token":
                return user == null ? fail(1010, "Please log in") : map("code", OK, "content", "ut-" + newToken(user));
            case "/sdk/risk/session":
                return ok(null);
            case "/sdk/event/custom":
                return user == null ? fail(1010, "Please log in") : ok(null);
            case "/sdk/character/submit": {
                if (user == null || !String.valueOf(user.id).equals(str(p, "userId"))) {
                    return fail(1010, "Please log in");
                }
                String key = user.id + "/" + str(p, "areaCode") + "/" + str(p, "areaName");
                if (!characters.containsKey(key)) {
                    characters.put(key, ids.incrementAndGet());
                }
                return ok(map("characterId", characters.get(key)));
            }
            case "/sdk/pay/risk":
                return map("code", OK, "data", !risky);
            case "/sdk/pay/config": {
                if (user == null) {
                    return fail(1010, "Please log in");
                }
                boolean web = str(p, "propCode").startsWith("web.");
                return ok(map("enableThird", web, "priceDollar", "0.99", "packagePayConfigList", Arrays.asList(
                        map("iconUrl", base + "/img/gp.png", "payType", "GOOGLE_PLAY", "tag", 1, "defaultChoose", !web, "backgroundUrl", base + "/img/bg.png"),
                        map("iconUrl", base + "/img/card.png", "payType", "CARD", "tag", 2, "defaultChoose", web, "backgroundUrl", base + "/img/bg.png"))));
            }
            case "/sdk/pay/order":
            case "/sdk/pay/order/platform": {
                if (user == null) {
                    return fail(1010, "Please log in");
                }
                Order o = new Order();
                o.orderId = String.valueOf(ids.incrementAndGet());
                o.productCode = str(p, "productCode");
                o.userId = user.id;
                orders.put(o.orderId, o);
                if (path.endsWith("order")) {
                    return ok(map("orderId", Long.parseLong(o.orderId), "subscription", false));
                }
                o.pfOrderId = "pf" + o.orderId;
                webOrders.put(o.pfOrderId, o);
                return ok(map("orderId", o.orderId, "pfOrderId", o.pfOrderId, "tpPayUrl", base + "/pay/web?pfOrderId=" + o.pfOrderId + "&orderId=" + o.orderId));
            }
            case "/sdk/pay/notify/google": {
                Order o = orders.get(str(p, "orderId"));
                if (o == null || o.pfOrderId != null || str(p, "token").isEmpty()) {
                    return fail(1005, "Unknown order");
                }
                o.paid = true;
                return ok(map("currency", "0.99"));
            }
            case "/sdk/pay/notify/platform": {
                Order o = webOrders.get(str(p, "pfOrderId"));
                if (o == null) {
                    return fail(1005, "Unknown order");
                }
                return o.paid ? ok(null) : fail(1006, "Order not paid");
            }
            case "/sdk/pay/order/check": {
                Order o = orders.get(str(p, "orderId"));
                return o == null ? fail(1005, "Unknown order") : ok(map("payStatus", o.paid, "currency", 0.99));
            }
            case "/pay/web":
                return "<html><body><h3>Pay</h3><button onclick=\"var q=new URLSearchParams(location.search);"
                        + "mhtSDK.checkOrderId(q.get('pfOrderId'),'CARD',q.get('orderId'))\">Paid</button>"
                        + "<button onclick=\"mhtSDK.cancel()\">Cancel</button></body></html>";
            case "/img/gp.png":
            case "/img/card.png":
            case "/img/bg.png":
                return Base64.getDecoder().decode(ICONS.get(path));
            case "/pages/help":
            case "/pages/terms":
            case "/pages/share":
                return "<html><body><p>" + path.substring(7) + "</p><button onclick=\"mhtSDK.cancel()\">Close</button></body></html>";
            default:
                return null;
        }
    }

    private void bind(Account a, String key) {
        byPlatformId.put(key, a);
        if (key.startsWith("google")) {
            a.google = key;
        } else {
            a.facebook = key;
        }
    }
}
