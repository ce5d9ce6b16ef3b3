/*
 * Stand-in for the app's own HTTP backend, which can't be had: a small working replacement on
 * 127.0.0.1, port from res/xml/config.xml (backend_port). Passport (SMS codes, register, login,
 * password reset), IM credentials, search suggestions, photo upload token and the upload host, app
 * and hybrid module releases with their zips, online H5 files, event reports and the pay order
 * signature. State is in memory, seeded from the data files in stubs/backend/. Answers in the
 * envelope {"ret": 0 | code, "msg": ..., "data": ...}; 40001 = token expired or unknown, 40002 =
 * forced app update (data.url).
 */
package com.brivenix.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.RSAPrivateKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class Backend {
    public static final int TOKEN_EXPIRED = 40001;
    public static final int FORCE_UPDATE = 40002;
    private static final int REFUSED = 1;
    private static final String BUCKET = "brivenix";
    private static final List<String> CODE_TYPES = Arrays.asList("login", "register", "forgetpassword");

    private final File dir;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final PrivateKey privateKey;
    private final JsonObject releases;
    private final JsonObject suggestions;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> upTokens = new HashMap<>();
    private final Map<String, byte[]> stored = new HashMap<>();
    private final Map<String, List<String>> reports = new HashMap<>();
    private final int port;
    private final String manifestName;
    private final String base;
    private HttpServer server;

    static class User {
        String uid, phone, password, register_time, imUserId, imPwd, token;
    }

    private static class Refusal extends Exception {
        final int ret;
        final Object data;

        Refusal(int ret, String msg, Object data) {
            super(msg);
            this.ret = ret;
            this.data = data;
        }
    }

    private Backend(File projectDir) throws Exception {
        dir = projectDir;
        Document config = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(file("src/main/res/xml/config.xml"));
        port = Integer.parseInt(configValue(config, "backend_port"));
        manifestName = configValue(config, "module_manifest");
        base = "http://127.0.0.1:" + port;
        Properties rsa = new Properties();
        try (InputStream in = new FileInputStream(file("stubs/backend/rsa.properties"))) {
            rsa.load(in);
        }
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateKeySpec(
                new BigInteger(rsa.getProperty("modulus")), new BigInteger(rsa.getProperty("private_exponent"))));
        releases = read("releases.json", JsonObject.class);
        suggestions = read("suggest.json", JsonObject.class);
        for (User user : read("users.json", User[].class)) {
            users.put(user.phone, user);
        }
    }

    private static String configValue(Document config, String item) {
        return config.getElementsByTagName(item).item(0).getAttributes().getNamedItem("value").getNodeValue();
    }

    /** Starts the backend of the project in the working directory. */
    public static Backend start() throws Exception {
        return start(new File("."));
    }

    public static Backend start(File projectDir) throws Exception {
        Backend backend = new Backend(projectDir);
        backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", backend.port), 0);
        backend.server.createContext("/", backend::handle);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        Backend backend = start(new File(args.length > 0 ? args[0] : "."));
        System.out.println("backend on " + backend.base);
    }

    // Entries for the operator (and the tests): the SMS gateway's log, the upload storage, the
    // received reports, and the release table (apk and modules) as it is served.

    public synchronized String lastSmsCode(String mobile, String type) {
        return smsCodes.get(mobile + " " + type);
    }

    public synchronized byte[] uploadedFile(String key) {
        return stored.get(key);
    }

    public synchronized List<String> reports(String kind) {
        return new ArrayList<>(reports.getOrDefault(kind, new ArrayList<String>()));
    }

    public JsonObject releases() {
        return releases;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        readParams(ex, p, files);
        Object data;
        try {
            switch (path) {
                case "/passport/code": data = sendCode(p); break;
                case "/passport/register": data = register(p); break;
                case "/passport/login": data = login(p, false); break;
                case "/passport/codelogin": data = login(p, true); break;
                case "/passport/forgetpassword": data = resetPassword(p); break;
                case "/im/passwd": data = imPassword(p); break;
                case "/search/suggest": data = suggest(p); break;
                case "/file": data = upToken(p); break;
                case "/package/apk.json": data = apk(ex, p); break;
                case "/confucius": data = report(p); break;
                case "/capital/payment/llpay/sign": data = sign(p); break;
                case "/upload/": upload(ex, p, files); return;
                default:
                    if (path.startsWith("/module/")) {
                        module(ex, path);
                    } else {
                        moduleFile(ex, path.startsWith("/h5/") ? path.substring(3) : path);
                    }
                    return;
            }
            send(ex, 200, envelope(0, "ok", data));
        } catch (Refusal r) {
            send(ex, 200, envelope(r.ret, r.getMessage(), r.data));
        }
    }

    // passport

    private Object sendCode(Map<String, String> p) throws Refusal {
        String mobile = mobile(p);
        String type = p.get("type");
        if (!CODE_TYPES.contains(type)) {
            throw new Refusal(REFUSED, "验证码类型错误", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + " " + type, code);
        System.out.println("SMS to " + mobile + " (" + type + "): " + code);
        return mobile;
    }

    private Object register(Map<String, String> p) throws Refusal {
        String mobile = mobile(p);
        String password = password(p);
        checkCode(mobile, "register", p.get("code"));
        if (users.containsKey(mobile)) {
            throw new Refusal(REFUSED, "该手机号已注册", null);
        }
        User user = new User();
        user.uid = String.valueOf(1001 + users.size());
        user.phone = mobile;
        user.password = password;
        user.register_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        user.imUserId = "jwn_" + user.uid;
        user.imPwd = newToken();
        users.put(mobile, user);
        return session(user);
    }

    private Object login(Map<String, String> p, boolean byCode) throws Refusal {
        User user = registered(mobile(p));
        if (byCode) {
            checkCode(user.phone, "login", p.get("code"));
        } else if (!user.password.equalsIgnoreCase(p.getOrDefault("password", ""))) {
            throw new Refusal(REFUSED, "密码错误", null);
        }
        return session(user);
    }

    private Object resetPassword(Map<String, String> p) throws Refusal {
        User user = registered(mobile(p));
        String password = password(p);
        checkCode(user.phone, "forgetpassword", p.get("code"));
        user.password = password;
        sessions.remove(user.token);
        user.token = null;
        return map("uid", user.uid, "phone", user.phone);
    }

    private String mobile(Map<String, String> p) throws Refusal {
        String mobile = p.getOrDefault("mobile", "");
        if (!mobile.matches("\\d{11}")) {
            throw new Refusal(REFUSED, "手机号格式错误", null);
        }
        return mobile;
    }

    /** The app sends the SHA-256 hex of the password. */
    private String password(Map<String, String> p) throws Refusal {
        String password = p.getOrDefault("password", "");
        if (!password.matches("[0-9a-fA-F]{64}")) {
            throw new Refusal(REFUSED, "密码格式错误", null);
        }
        return password;
    }

    private User registered(String mobile) throws Refusal {
        User user = users.get(mobile);
        if (user == null) {
            throw new Refusal(REFUSED, "该手机号未注册", null);
        }
        return user;
    }

    /** A code is good once, for the phone and type it was sent for. */
    private void checkCode(String mobile, String type, String code) throws Refusal {
        if (code == null || !code.equals(smsCodes.get(mobile + " " + type))) {
            throw new Refusal(REFUSED, "验证码错误", null);
        }
        smsCodes.remove(mobile + " " + type);
    }

    /** A fresh token; the user's previous one is no longer known. */
    private Object session(User user) {
        sessions.remove(user.token);
        user.token = newToken();
        sessions.put(user.token, user);
        return map("uid", user.uid, "token", user.token, "phone", user.phone, "register_time", user.register_time);
    }

    private User auth(String uid, String token) throws Refusal {
        User user = sessions.get(token);
        if (user == null || !user.uid.equals(uid)) {
            throw new Refusal(TOKEN_EXPIRED, "登录已过期，请重新登录", null);
        }
        return user;
    }

    private Object imPassword(Map<String, String> p) throws Refusal {
        User user = auth(p.get("uid"), p.get("token"));
        return map("imUserId", user.imUserId, "imPwd", user.imPwd);
    }

    // search

    private Object suggest(Map<String, String> p) {
        int count = 10;
        try {
            count = Integer.parseInt(p.get("count"));
        } catch (NumberFormatException e) {
            // the app sends an empty count: the default
        }
        String key = p.getOrDefault("key", "").toLowerCase();
        List<Object> found = new ArrayList<>();
        JsonElement words = suggestions.get(p.getOrDefault("city_id", ""));
        if (words != null && !key.isEmpty()) {
            for (JsonElement word : words.getAsJsonArray()) {
                if (found.size() < count && word.getAsString().toLowerCase().contains(key)) {
                    found.add(map("index", found.size(), "word", word.getAsString()));
                }
            }
        }
        return map("suggests", found);
    }

    // photo upload: a one-time upload token for one key, then the upload host

    private Object upToken(Map<String, String> p) throws Refusal {
        User user = auth(p.get("uid"), p.get("token"));
        String module = p.getOrDefault("module", "");
        if (!"getUpToken".equals(p.get("type")) || module.isEmpty()) {
            throw new Refusal(REFUSED, "参数错误", null);
        }
        String key = module + "/" + user.uid + "/" + newToken().substring(0, 16) + "." + p.getOrDefault("ext", "jpg");
        String upToken = newToken();
        upTokens.put(upToken, key);
        return map("upToken", upToken, "bucket_name", BUCKET, "key", key);
    }

    private void upload(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        String key = upTokens.get(p.getOrDefault("token", ""));
        byte[] file = files.get("file");
        if (key == null || !key.equals(p.get("key"))) {
            send(ex, 401, "{\"error\":\"bad token\"}");
        } else if (file == null || file.length == 0) {
            send(ex, 400, "{\"error\":\"no file\"}");
        } else {
            upTokens.remove(p.get("token"));
            stored.put(key, file);
            send(ex, 200, gson.toJson(map("key", key, "hash", hex(digest("MD5", file)))));
        }
    }

    // app release: 40002 with the apk address when the app is older than the minimum

    private Object apk(HttpExchange ex, Map<String, String> p) throws Refusal {
        JsonObject apk = releases.getAsJsonObject("apk");
        String updateUrl = base + apk.get("updateUrl").getAsString();
        String appVersion = p.getOrDefault("appVersion", ex.getRequestHeaders().getFirst("appVersion"));
        if (versionNumber(appVersion) < versionNumber(apk.get("minVersion").getAsString())) {
            throw new Refusal(FORCE_UPDATE, "当前版本过低，请升级", map("url", updateUrl));
        }
        return map("describe", apk.get("describe").getAsString(), "updateUrl", updateUrl,
                "md5", apk.get("md5").getAsString(), "lastVersion", apk.get("lastVersion").getAsString());
    }

    /** Digits of a version name as one number, as the app compares them ("1.7.1" is 171). */
    private static int versionNumber(String version) {
        String digits = version == null ? "" : version.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // hybrid modules: {base}/module/{app version digits}/{mid}.json and .zip, and the module files
    // online at /h5/{mid}/{path} and /{mid}/{path}

    private void module(HttpExchange ex, String path) throws IOException {
        Matcher m = Pattern.compile("/module/\\d+/(\\w+)\\.(json|zip)").matcher(path);
        JsonObject release = m.matches() ? releases.getAsJsonObject("modules").getAsJsonObject(m.group(1)) : null;
        if (release == null || !file("src/main/modules/" + m.group(1)).isDirectory()) {
            send(ex, 404, "");
            return;
        }
        String mid = m.group(1);
        byte[] zip = moduleZip(mid);
        if (m.group(2).equals("zip")) {
            ex.getResponseHeaders().set("Content-Type", "application/zip");
            send(ex, 200, zip);
            return;
        }
        JsonObject latest = new JsonObject();
        latest.addProperty("updateUrl", base + path.replaceAll("json$", "zip"));
        latest.addProperty("modulesName", mid);
        latest.addProperty("md5", encryptWithPrivateKey(hex(digest("MD5", zip))));
        latest.add("lastVersion", release.get("lastVersion"));
        JsonObject versions = new JsonObject();
        versions.add("0000", latest);
        JsonObject json = new JsonObject();
        json.add("flag", release.get("flag"));
        json.add("env", releases.get("env"));
        json.add("force", release.get("force"));
        json.add("data", versions);
        send(ex, 200, gson.toJson(json));
    }

    /**
     * The module folder of the app overlaid with the server's own, and the module manifest (each
     * file's MD5, encrypted like the release's md5); fixed times, sorted, so equal content zips
     * equally.
     */
    private byte[] moduleZip(String mid) throws IOException {
        TreeMap<String, File> entries = new TreeMap<>();
        collect(file("src/main/modules/" + mid), "", entries);
        collect(file("stubs/backend/modules/" + mid), "", entries);
        Map<String, String> manifest = new TreeMap<>();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, File> entry : entries.entrySet()) {
                byte[] content = entry.getValue().isFile() ? Files.readAllBytes(entry.getValue().toPath()) : new byte[0];
                if (entry.getValue().isFile()) {
                    manifest.put(entry.getKey(), hex(digest("MD5", content)));
                }
                putEntry(zip, entry.getKey(), content);
            }
            putEntry(zip, manifestName, encryptWithPrivateKey(gson.toJson(manifest)).getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static void putEntry(ZipOutputStream zip, String name, byte[] content) throws IOException {
        ZipEntry zipEntry = new ZipEntry(name);
        zipEntry.setTime(315532800000L);
        zip.putNextEntry(zipEntry);
        zip.write(content);
        zip.closeEntry();
    }

    private void collect(File folder, String prefix, Map<String, File> entries) {
        File[] children = folder.listFiles();
        for (File child : children == null ? new File[0] : children) {
            String name = prefix + child.getName() + (child.isDirectory() ? "/" : "");
            entries.put(name, child);
            if (child.isDirectory()) {
                collect(child, name, entries);
            }
        }
    }

    private void moduleFile(HttpExchange ex, String path) throws IOException {
        File found = file("stubs/backend/modules" + path);
        if (!found.isFile()) {
            found = file("src/main/modules" + path);
        }
        if (path.contains("..") || !found.isFile()) {
            send(ex, 404, "");
            return;
        }
        String type = URLConnection.guessContentTypeFromName(found.getName());
        ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        send(ex, 200, Files.readAllBytes(found.toPath()));
    }

    /** RSA/ECB/PKCS1Padding with the private key, plain blocks of at most 117 bytes, Base64 of the joined blocks. */
    private String encryptWithPrivateKey(String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            byte[] plain = text.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < plain.length; i += 117) {
                out.write(cipher.doFinal(plain, i, Math.min(117, plain.length - i)));
            }
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // reports: GET ?event= / ?conversation=, or a posted event

    private Object report(Map<String, String> p) throws Refusal {
        int count = 0;
        for (String kind : Arrays.asList("event", "conversation")) {
            if (p.containsKey(kind)) {
                List<String> list = reports.computeIfAbsent(kind, k -> new ArrayList<String>());
                list.add(p.get(kind));
                count = list.size();
            }
        }
        if (count == 0) {
            throw new Refusal(REFUSED, "没有上报内容", null);
        }
        return map("count", count);
    }

    // pay: {"auth": {uid, token}, "data": order} -> the signature of the order's non-empty fields,
    // key-sorted as k=v joined by &, MD5withRSA with the server's private key, Base64

    private Object sign(Map<String, String> p) throws Refusal {
        JsonObject auth = p.containsKey("auth") ? JsonParser.parseString(p.get("auth")).getAsJsonObject() : new JsonObject();
        auth(auth.has("uid") ? auth.get("uid").getAsString() : null, auth.has("token") ? auth.get("token").getAsString() : null);
        TreeMap<String, String> order = new TreeMap<>();
        if (p.containsKey("data")) {
            for (Map.Entry<String, JsonElement> field : JsonParser.parseString(p.get("data")).getAsJsonObject().entrySet()) {
                String value = field.getValue().isJsonPrimitive() ? field.getValue().getAsString() : field.getValue().toString();
                if (!value.isEmpty() && !field.getKey().equals("sign")) {
                    order.put(field.getKey(), value);
                }
            }
        }
        if (order.isEmpty()) {
            throw new Refusal(REFUSED, "订单数据为空", null);
        }
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> field : order.entrySet()) {
            signed.append(signed.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
        }
        try {
            Signature signature = Signature.getInstance("MD5withRSA");
            signature.initSign(privateKey);
            signature.update(signed.toString().getBytes(StandardCharsets.UTF_8));
            return map("sign", Base64.getEncoder().encodeToString(signature.sign()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // plumbing

    /** Query parameters, then the body: form, multipart (text fields and files) or a JSON object. */
    private void readParams(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, files);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text, p);
        } else if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> field : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement value = field.getValue();
                p.put(field.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
    }

    private static void parseForm(String form, Map<String, String> p) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            p.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(all, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 1 < all.length && all[at + delimiter.length] != '-') {
            int headersEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at + delimiter.length);
            int next = headersEnd < 0 ? -1 : indexOf(all, delimiter, headersEnd + 4);
            if (next < 0) {
                return;
            }
            String headers = new String(all, at + delimiter.length, headersEnd - at - delimiter.length, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(all, headersEnd + 4, next);
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (headers.contains("filename=")) {
                    files.put(name.group(1), content);
                } else {
                    p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private JsonObject envelope(int ret, String msg, Object data) {
        JsonObject json = new JsonObject();
        json.addProperty("ret", ret);
        json.addProperty("msg", msg);
        json.add("data", gson.toJsonTree(data));
        return json;
    }

    private void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body
                : (body instanceof String ? (String) body : gson.toJson((JsonElement) body)).getBytes(StandardCharsets.UTF_8);
        if (!ex.getResponseHeaders().containsKey("Content-Type")) {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private <T> T read(String name, Class<T> type) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(file("stubs/backend/" + name)), StandardCharsets.UTF_8)) {
            return gson.fromJson(in, type);
        }
    }

    private File file(String path) {
        return new File(dir, path);
    }

    private String newToken() {
        return String.format("%032x", new BigInteger(128, random));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
