package com.ixrorix.server;

import com.ixrorix.sdk.core.ZYApiCore;
import com.ixrorix.sdk.libx.encrypt.EncryptX;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the SDK server (sign-in, billing, component update): an HTTPS server on
 * 127.0.0.1:443 for the host of ZYApiCore.BASE_URL (the JVM's hosts file points it here; its TLS
 * key is the javax.net.ssl.trustStore file). It decrypts each request with the game's key and
 * answers from what it was given: users, orders paid only when the caller marks them, component
 * versions; any other GET is a file it was given.
 */
public class SdkServer {
    private final byte[] key;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, String> orders = new HashMap<>();
    private final Set<String> paid = new HashSet<>();
    private final Map<String, TreeMap<Integer, String>> components = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int orderCount;
    private HttpsServer server;

    private SdkServer(String gameKey) throws GeneralSecurityException {
        key = MessageDigest.getInstance("MD5").digest(gameKey.getBytes(StandardCharsets.UTF_8));
    }

    public static SdkServer start(String gameKey) throws Exception {
        SdkServer sdkServer = new SdkServer(gameKey);
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = sdkServer.server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", sdkServer::handle);
        server.start();
        return sdkServer;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addUser(String username, String password, String openid, boolean isReal, String mobile)
            throws JSONException {
        passwords.put(username, EncryptX.md5().encode(password));
        users.put(username, new JSONObject().put("openid", openid).put("isReal", isReal).put("mobile", mobile));
    }

    /** Marks the order the game made under this order id as paid. */
    public synchronized void setPaid(String gameOrderId) {
        paid.add(gameOrderId);
    }

    /** Offers version of component, its zip served by this server. */
    public synchronized void addComponent(String name, int version, byte[] zip) {
        String path = "components/" + name + "-" + version + ".zip";
        files.put(path, zip);
        components.computeIfAbsent(name, k -> new TreeMap<>()).put(version, ZYApiCore.BASE_URL + path);
    }

    public synchronized void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = "POST".equals(exchange.getRequestMethod())
                    ? answer(path, new JSONObject(decrypt(in.readAllBytes())))
                    : files.get(path);
        } catch (JSONException | GeneralSecurityException e) {
            body = null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private byte[] answer(String path, JSONObject request) throws JSONException {
        JSONObject data = new JSONObject();
        switch (path) {
            case "api/account/user/login": {
                String username = request.optString("username");
                if (!request.optString("password").equals(passwords.get(username))) {
                    return result(1, "账号或密码错误", null);
                }
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                data = new JSONObject(users.get(username).toString()).put("token", token);
                break;
            }
            case "api/pay/order/create":
                if (!tokens.contains(request.optString("_token"))) {
                    return result(2, "请先登录", null);
                }
                String orderSn = "SN" + (++orderCount);
                orders.put(orderSn, request.optString("vorderid"));
                data.put("order_sn", orderSn);
                break;
            case "api/pay/order/test": {
                String gameOrderId = orders.get(request.optString("order_sn"));
                if (gameOrderId == null) {
                    return result(3, "订单不存在", null);
                }
                if (!paid.contains(gameOrderId)) {
                    return result(4, "订单未支付", null);
                }
                return result(0, "支付成功", null);
            }
            case "api/component/check": {
                JSONArray asked = request.getJSONArray("components");
                JSONArray answer = new JSONArray();
                for (int i = 0; i < asked.length(); i++) {
                    JSONObject component = asked.getJSONObject(i);
                    String name = component.getString("component_name");
                    JSONArray versions = new JSONArray();
                    TreeMap<Integer, String> known = components.getOrDefault(name, new TreeMap<>());
                    for (Map.Entry<Integer, String> v : known.tailMap(component.getInt("version_num"), false).entrySet()) {
                        versions.put(new JSONObject().put("version_num", v.getKey()).put("update_url", v.getValue()));
                    }
                    answer.put(new JSONObject().put("component_name", name).put("versions", versions));
                }
                data.put("components", answer);
                break;
            }
            default:
                return null;
        }
        return result(0, "", data);
    }

    private static byte[] result(int code, String msg, JSONObject data) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).putOpt("data", data)
                .toString().getBytes(StandardCharsets.UTF_8);
    }

    private String decrypt(byte[] body) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(body, 0, 16));
        return new String(cipher.doFinal(Arrays.copyOfRange(body, 16, body.length)), StandardCharsets.UTF_8);
    }
}
