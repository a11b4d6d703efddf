// Stand-in for the servers the game hall talks to, which can't be had here: the shop server's two
// SOAP 1.1 endpoints (SHOP /api/androidclient.php and TV /api/phoneclient.php), the statistics
// server (/userstatnew/*.php), the update check (/update/version.json), the payment notify page
// (/pay/notify) and the host of the images, controller templates, key maps and APKs (/files/...).
// Plain JDK (com.sun.net.httpserver). Every answer is computed from stubs/server/shopdata/shop.data;
// URLs in answers are absolute and built from this server's own base URL. Tests drive and inspect
// it through the public methods below; a person runs main.
package com.privaria.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ShopServer {

    public static final String SHOP_PATH = "/api/androidclient.php";
    public static final String TV_PATH = "/api/phoneclient.php";
    public static final String UPDATE_PATH = "/update/version.json";
    public static final String STAT_PATH = "/userstatnew/";

    /** One SOAP call as it arrived: endpoint "SHOP" or "TV", method, parameters by local name. */
    public static final class Call {
        public final String endpoint;
        public final String method;
        public final Map<String, String> params;

        Call(String endpoint, String method, Map<String, String> params) {
            this.endpoint = endpoint;
            this.method = method;
            this.params = Collections.unmodifiableMap(params);
        }

        @Override
        public String toString() {
            return endpoint + " " + method + params;
        }
    }

    /**
     * endpoint|method|required parameters|sign parts. The sign is the lower-case hex MD5 of the
     * parts' values joined, where $KEY is the sign key and $KEY1 the key handed out by getconfig2,
     * exactly as the app's net classes compute it.
     */
    private static final String[] SPECS = {
        "TV|getcategorys|brand sign|brand $KEY",
        "TV|getcategorysnum|categoryid brand|",
        "TV|getgamelist|brand categoryid offset length sign|brand categoryid $KEY",
        "TV|getgoodsdetail|goodsid|",
        "TV|mobiletpllist||",
        "TV|getandriodinnerad||",
        "TV|getandriodinneradtwo||",
        "TV|getandroidadmsg||",
        "TV|checkpaidgoods|goodsid username sign|goodsid username $KEY",
        "TV|TVuserlog|tvmanufactory tvmodel tvproduct tvmac sign|tvmanufactory tvmodel tvproduct tvmac $KEY",
        "TV|Balance|username sign|username $KEY",
        "TV|chongzhi_log|username sign|username $KEY",
        "TV|Exchange_list|username sign|username $KEY",
        "TV|buy_list|username sign|username $KEY",
        "TV|game_exchange|username gameid gameirmb sign|username gameid gameirmb $KEY",
        "TV|buy_log|username gameid irmb type sign|username gameid irmb type $KEY",
        "TV|getorderid|username irmb sign|username irmb $KEY",
        "TV|Getsgin|sourcestring sign|sourcestring $KEY",
        "TV|Getcallbackurl|orderid iRMB call_back sign|orderid iRMB call_back $KEY",
        "SHOP|getconfig1|key|",
        "SHOP|getconfig2|key|",
        "SHOP|encrypt|password|",
        "SHOP|login|username password sign|username password $KEY1",
        "SHOP|logout|sid sign|sid $KEY1",
        "SHOP|getonlinestatus|userid sid sign|userid sid $KEY1",
        "SHOP|getpaidlist|sid username sign|sid $KEY1",
        "SHOP|getmessage||",
        "SHOP|checkbluetooth|bluetooth sign|$KEY1 bluetooth",
    };
    private static final Map<String, String[]> SPEC = new HashMap<String, String[]>();
    static {
        for (String s : SPECS) {
            String[] f = s.split("\\|", -1);
            SPEC.put(f[1], f);
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String host;
    private final File files;

    private final Map<String, String> config = new HashMap<String, String>();
    private final Map<String, List<Map<String, String>>> data = new HashMap<String, List<Map<String, String>>>();
    private final Map<String, Map<Integer, String>> paid = new HashMap<String, Map<Integer, String>>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
    private int seq = 100;
    private int versionCode;
    private volatile boolean down;
    private volatile int fileDelayMs;

    private final List<Call> calls = new ArrayList<Call>();
    private final Map<String, List<Map<String, String>>> statPosts = new HashMap<String, List<Map<String, String>>>();

    // ------------------------------------------------------------------ start, stop, main

    /** Starts on 127.0.0.1 (port 0 = a free port) with the data under stubs/server. */
    public static ShopServer start(int port) throws IOException {
        return start(port, "127.0.0.1", defaultDir());
    }

    /** host is the name put into URLs; any other than 127.0.0.1/localhost binds all interfaces. */
    public static ShopServer start(int port, String host, File dir) throws IOException {
        return new ShopServer(port, host, dir);
    }

    private ShopServer(int port, String host, File dir) throws IOException {
        this.host = host;
        this.files = new File(dir, "files").getCanonicalFile();
        load(new File(dir, "shopdata/shop.data"));
        boolean local = "127.0.0.1".equals(host) || "localhost".equals(host);
        InetSocketAddress addr = local ? new InetSocketAddress(InetAddress.getLoopbackAddress(), port)
                : new InetSocketAddress(port);
        http = HttpServer.create(addr, 50);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    private static File defaultDir() {
        String p = System.getProperty("shopserver.dir");
        if (p != null) {
            return new File(p);
        }
        File d = new File("").getAbsoluteFile();
        for (int i = 0; i < 5 && d != null; i++, d = d.getParentFile()) {
            File c = new File(d, "stubs/server/shopdata/shop.data");
            if (c.isFile()) {
                return c.getParentFile().getParentFile();
            }
        }
        return new File("stubs/server");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + host + ":" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Arguments: [port (8080)] [host put into URLs (127.0.0.1)] [data folder (stubs/server)]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String host = args.length > 1 ? args[1] : "127.0.0.1";
        File dir = args.length > 2 ? new File(args[2]) : defaultDir();
        ShopServer s = start(port, host, dir);
        System.out.println("Shop server stand-in at " + s.baseUrl());
        System.out.println("  SHOP " + s.baseUrl() + SHOP_PATH + "   TV " + s.baseUrl() + TV_PATH);
        System.out.println("  update " + s.baseUrl() + UPDATE_PATH + "   statistics " + s.baseUrl() + STAT_PATH);
    }

    // ------------------------------------------------------------------ API for tests

    public synchronized List<Call> calls() {
        return new ArrayList<Call>(calls);
    }

    public synchronized List<Call> calls(String method) {
        return calls.stream().filter(c -> c.method.equals(method)).collect(Collectors.toList());
    }

    /** Form fields of each post to installcount / startcount / comments (".php" optional). */
    public synchronized List<Map<String, String>> statPosts(String endpoint) {
        return new ArrayList<Map<String, String>>(statPosts.getOrDefault(endpoint.replace(".php", ""), List.of()));
    }

    public synchronized void markPaid(String username, int goodsId) {
        paidOf(username).put(goodsId, now());
    }

    public synchronized boolean isPaid(String username, int goodsId) {
        return paidOf(username).containsKey(goodsId);
    }

    public synchronized void setBalance(String username, double money) {
        user(username).put("balance", String.valueOf(money));
    }

    public synchronized double balance(String username) {
        return num(user(username).get("balance"));
    }

    public synchronized boolean isLoggedIn(String username) {
        return sessions.containsValue(username);
    }

    /** The order getorderid made: user, amount, paid ("0"/"1"); null if unknown. */
    public synchronized Map<String, String> order(String orderId) {
        Map<String, String> o = orders.get(orderId);
        return o == null ? null : new HashMap<String, String>(o);
    }

    public synchronized List<String> orderIds() {
        return new ArrayList<String>(orders.keySet());
    }

    public synchronized void setVersion(int versionCode) {
        this.versionCode = versionCode;
    }

    /** While down, both SOAP endpoints answer HTTP 503. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** Pause after each 1 KB of a served file (to watch download progress, pause, resume). */
    public void setFileDelayMs(int ms) {
        this.fileDelayMs = ms;
    }

    /** Adds a category (no games) changed now, e.g. one whose name the app treats specially. */
    public synchronized void addCategory(int id, String name) {
        add("category", "id", String.valueOf(id), "name", name, "image", "img/cat1.png", "updatetime", now(), "listtime", now());
    }

    /** Adds a free game like game 1 (own id, name and package) to a category, whose game list changes now. */
    public synchronized void addGame(int id, int categoryId, String name) {
        Map<String, String> g = new LinkedHashMap<String, String>(byId("game", "1"));
        g.put("id", String.valueOf(id));
        g.put("category", String.valueOf(categoryId));
        g.put("name", name);
        g.put("package", "org.example.games.game" + id);
        list("game").add(g);
        byId("category", String.valueOf(categoryId)).put("listtime", now());
    }

    /** Adds a category (no games) or a template like the first of its kind, dates included: own id and name. */
    public synchronized void addDatedLikeFirst(String kind, int id, String name) {
        Map<String, String> r = new LinkedHashMap<String, String>(list(kind).get(0));
        r.put("id", String.valueOf(id));
        r.put("name", name);
        list(kind).add(r);
    }

    public String url(String relativeFile) {
        return baseUrl() + "/files/" + relativeFile;
    }

    /** What the app sends as the password once the server's encrypt has run: MD5 hex. */
    public static String encrypt(String plain) {
        return md5(plain);
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ data

    private void load(File f) throws IOException {
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|");
            Map<String, String> rec = new LinkedHashMap<String, String>();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                rec.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
            }
            if ("config".equals(parts[0])) {
                config.putAll(rec);
            } else {
                list(parts[0]).add(rec);
            }
        }
        versionCode = Integer.parseInt(list("version").get(0).get("code"));
    }

    private List<Map<String, String>> list(String kind) {
        return data.computeIfAbsent(kind, k -> new ArrayList<Map<String, String>>());
    }

    private Map<String, String> find(String kind, String field, String value) {
        for (Map<String, String> r : list(kind)) {
            if (value != null && value.equals(r.get(field))) {
                return r;
            }
        }
        return null;
    }

    private Map<String, String> byId(String kind, String id) {
        return find(kind, "id", id);
    }

    private Map<String, String> user(String name) {
        Map<String, String> u = find("user", "name", name);
        if (u == null) {
            throw new IllegalArgumentException("no user " + name + " in shop.data");
        }
        return u;
    }

    private List<Map<String, String>> of(String kind, String field, String value) {
        return list(kind).stream().filter(m -> value.equals(m.get(field))).collect(Collectors.toList());
    }

    private void add(String kind, String... kv) {
        Map<String, String> rec = new LinkedHashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            rec.put(kv[i], kv[i + 1]);
        }
        list(kind).add(rec);
    }

    private Map<Integer, String> paidOf(String username) {
        return paid.computeIfAbsent(username, k -> new LinkedHashMap<Integer, String>());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static double num(String s) {
        return Double.parseDouble(s);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals(SHOP_PATH) || path.equals(TV_PATH)) {
                soap(ex, path.equals(SHOP_PATH) ? "SHOP" : "TV");
            } else if (path.startsWith(STAT_PATH)) {
                stat(ex, path.substring(STAT_PATH.length()));
            } else if (path.equals(UPDATE_PATH)) {
                Map<String, String> v = list("version").get(0);
                send(ex, 200, "application/json", json("versioncode", versionCode, "apkurl", url(v.get("apk")),
                        "versionname", v.get("name"), "introduce", v.get("introduce")));
            } else if (path.startsWith("/files/")) {
                file(ex, path.substring("/files/".length()));
            } else if (path.equals("/pay/notify")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><body>ok</body></html>");
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        OutputStream os = ex.getResponseBody();
        os.write(b);
        os.close();
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        return ex.getRequestBody().readAllBytes();
    }

    private void stat(HttpExchange ex, String name) throws IOException {
        name = name.replace(".php", "");
        if (!"POST".equals(ex.getRequestMethod())
                || !(name.equals("installcount") || name.equals("startcount") || name.equals("comments"))) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String pair : new String(body(ex), StandardCharsets.UTF_8).split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        synchronized (this) {
            statPosts.computeIfAbsent(name, k -> new ArrayList<Map<String, String>>()).add(form);
        }
        send(ex, 200, "text/plain", "ok");
    }

    private void file(HttpExchange ex, String rel) throws IOException, InterruptedException {
        File f = new File(files, rel).getCanonicalFile();
        if (!f.getPath().startsWith(files.getPath() + File.separator) || !f.isFile()) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        long len = f.length();
        long start = 0;
        long end = len - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        int status = 200;
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            start = Long.parseLong(r[0].trim());
            if (r.length > 1 && !r[1].trim().isEmpty()) {
                end = Math.min(end, Long.parseLong(r[1].trim()));
            }
            if (start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                send(ex, 416, "text/plain", "");
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + len);
        }
        String n = f.getName();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".xml") ? "text/xml"
                : n.endsWith(".html") ? "text/html; charset=utf-8" : n.endsWith(".zip") ? "application/zip"
                : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = end - start + 1;
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, count);
        OutputStream os = ex.getResponseBody();
        InputStream is = new FileInputStream(f);
        try {
            is.skip(start);
            byte[] buf = new byte[1024];
            while (count > 0) {
                int k = is.read(buf, 0, (int) Math.min(buf.length, count));
                if (k <= 0) {
                    break;
                }
                os.write(buf, 0, k);
                os.flush();
                count -= k;
                if (fileDelayMs > 0) {
                    Thread.sleep(fileDelayMs);
                }
            }
        } finally {
            is.close();
            os.close();
        }
    }

    // ------------------------------------------------------------------ SOAP

    private void soap(HttpExchange ex, String endpoint) throws Exception {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", "POST a SOAP envelope");
            return;
        }
        if (down) {
            send(ex, 503, "text/plain", "down");
            return;
        }
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = dbf.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body(ex)));
        Element call = null;
        Node bodyEl = doc.getElementsByTagNameNS("*", "Body").item(0);
        for (Node n = bodyEl == null ? null : bodyEl.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                call = (Element) n;
                break;
            }
        }
        if (call == null) {
            fault(ex, "no call in the SOAP Body");
            return;
        }
        String method = call.getLocalName();
        Map<String, String> p = new LinkedHashMap<String, String>();
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                p.put(n.getLocalName(), n.getTextContent());
            }
        }
        String reply;
        synchronized (this) {
            calls.add(new Call(endpoint, method, new LinkedHashMap<String, String>(p)));
            String[] spec = SPEC.get(method);
            if (spec == null || !spec[0].equals(endpoint)) {
                reply = null;
            } else if (!hasAll(p, spec[2])) {
                reply = err(301);
            } else if (!spec[3].isEmpty() && !signOk(p, spec[3])) {
                reply = err(302);
            } else {
                reply = answer(method, p);
            }
        }
        if (reply == null) {
            fault(ex, "no method " + method + " at " + ex.getRequestURI().getPath());
            return;
        }
        // encrypt answers raw text; everything else travels as Base64 of the JSON / XML text
        String value = "encrypt".equals(method) ? reply
                : Base64.getEncoder().encodeToString(reply.getBytes(StandardCharsets.UTF_8));
        String ns = call.getNamespaceURI() == null ? "urn:shop-standin" : call.getNamespaceURI();
        send(ex, 200, "text/xml; charset=utf-8", envelope("xmlns:ns1=\"" + xml(ns) + "\"",
                "<ns1:" + method + "Response><return xsi:type=\"xsd:string\">" + xml(value) + "</return></ns1:"
                        + method + "Response>"));
    }

    private static String envelope(String extraNs, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "
                + extraNs + "><SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>";
    }

    private static void fault(HttpExchange ex, String msg) throws IOException {
        send(ex, 500, "text/xml; charset=utf-8", envelope("", "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode>"
                + "<faultstring>" + xml(msg) + "</faultstring></SOAP-ENV:Fault>"));
    }

    private static boolean hasAll(Map<String, String> p, String names) {
        for (String n : names.split(" ")) {
            if (!n.isEmpty() && p.get(n) == null) {
                return false;
            }
        }
        return true;
    }

    private boolean signOk(Map<String, String> p, String parts) {
        StringBuilder sb = new StringBuilder();
        for (String n : parts.split(" ")) {
            sb.append("$KEY".equals(n) ? config.get("signkey") : "$KEY1".equals(n) ? config.get("key1") : p.get(n));
        }
        return md5(sb.toString()).equals(p.get("sign"));
    }

    private static String err(int code) {
        return json("errorcode", code);
    }

    /** The reply text of one call whose parameters and sign have been checked. */
    private String answer(String m, Map<String, String> p) {
        try {
            return reply(m, p);
        } catch (NumberFormatException e) {
            return err(301);
        }
    }

    private String reply(String m, Map<String, String> p) {
        String username = p.get("username");
        Map<String, String> u = username == null ? null : find("user", "name", username);
        switch (m) {
            // ---- catalog
            case "getcategorys": {
                List<String> items = new ArrayList<String>();
                for (Map<String, String> c : list("category")) {
                    items.add(json("categoryid", Integer.parseInt(c.get("id")), "categoryname", c.get("name"),
                            "categoryimagex1", url(c.get("image")), "categoryimagex2", url(c.get("image")),
                            "updatetime", c.get("updatetime")));
                }
                return "{\"errorcode\":100,\"data\":[" + String.join(",", items) + "]}";
            }
            case "getcategorysnum": {
                Map<String, String> c = byId("category", String.valueOf(Integer.parseInt(p.get("categoryid"))));
                if (c == null) {
                    return json("errorcode", 200, "updatetime", "null", "num", 0);
                }
                return json("errorcode", 100, "updatetime", c.get("listtime"), "num", of("game", "category", c.get("id")).size());
            }
            case "getgamelist": {
                List<Map<String, String>> games = of("game", "category", String.valueOf(Integer.parseInt(p.get("categoryid"))));
                int off = Math.max(0, Integer.parseInt(p.get("offset")));
                int end = Math.min(games.size(), off + Math.max(0, Integer.parseInt(p.get("length"))));
                StringBuilder sb = new StringBuilder("<gamelist>");
                for (int i = off; i < end; i++) {
                    sb.append(item(i + 1, games.get(i), ""));
                }
                return sb.append("</gamelist>").toString();
            }
            case "getgoodsdetail": {
                Map<String, String> g = byId("game", String.valueOf(Integer.parseInt(p.get("goodsid"))));
                if (g == null) {
                    return err(200);
                }
                Map<String, String> t = byId("template", g.get("tpl"));
                return json("errorcode", 100, "Goodsid", g.get("id"), "Goodsname", g.get("name"),
                        "Goodsdetailurl", url("page.html?goods=" + g.get("id")), "Goodsdetail", g.get("detail"),
                        "Goodsintroduce", url("img/howto.png"), "configfile", url(g.get("keymap")),
                        "Goodsimagex1", url(g.get("image")), "Goodsimagex2", url(g.get("image")),
                        "Package", g.get("package"), "Activity", g.get("activity"), "Downloadurl", url(g.get("apk")),
                        "Tplconurlid", Integer.parseInt(g.get("tpl")), "Tplconurl", t == null ? "" : url(t.get("zip")),
                        "Showprice", Integer.parseInt(g.get("price")));
            }
            case "mobiletpllist": {
                List<String> items = new ArrayList<String>();
                for (Map<String, String> t : list("template")) {
                    items.add(json("errorcode", 100, "mobiletplid", Integer.parseInt(t.get("id")),
                            "mobiletplname", t.get("name"), "mobiletplimg", url(t.get("zip")), "updatetime", t.get("updatetime")));
                }
                return "[" + String.join(",", items) + "]";
            }
            case "getandriodinnerad":
            case "getandriodinneradtwo": {
                Map<String, String> a = find("ad", "kind", m.endsWith("two") ? "detail" : "inner");
                return a == null ? err(200) : json("errorcode", 100, "andriodinneradimg", url(a.get("image")),
                        "andriodinneradurl", url(a.get("link")));
            }
            case "getandroidadmsg": {
                Map<String, String> a = find("ad", "kind", "popup");
                return a == null ? err(200) : json("errorcode", 100, "adrcontent", a.get("text"),
                        "url", url(a.get("link")), "adrimg", url(a.get("image")));
            }
            // ---- account (SHOP)
            case "getconfig1":
                return p.get("key").equals(config.get("secret1")) ? json("errorcode", 100, "key", config.get("configkey")) : err(302);
            case "getconfig2":
                return p.get("key").equals(config.get("configkey") + config.get("secret2"))
                        ? json("errorcode", 100, "key1", config.get("key1")) : err(302);
            case "encrypt":
                return encrypt(p.get("password"));
            case "login": {
                if (u == null) {
                    return err(201);
                }
                if (!encrypt(u.get("password")).equals(p.get("password"))) {
                    return err(202);
                }
                String sid = md5("sid" + (++seq) + System.nanoTime());
                sessions.put(sid, username);
                return json("errorcode", 100, "userid", u.get("userid"), "username", username,
                        "userpoint", (int) num(u.get("balance")), "sid", sid);
            }
            case "logout":
                return err(sessions.remove(p.get("sid")) != null ? 100 : 303);
            case "getonlinestatus": {
                Map<String, String> byId = find("user", "userid", p.get("userid"));
                if (byId == null) {
                    return err(201);
                }
                return err(byId.get("name").equals(sessions.get(p.get("sid"))) ? 100 : 200);
            }
            case "getpaidlist": {
                String who = sessions.get(p.get("sid"));
                if (who == null) {
                    return err(303);
                }
                StringBuilder sb = new StringBuilder("<paidlist>");
                int i = 0;
                for (Map.Entry<Integer, String> e : paidOf(who).entrySet()) {
                    Map<String, String> g = byId("game", String.valueOf(e.getKey()));
                    if (g != null) {
                        sb.append(item(++i, g, "<goodspaytime>" + e.getValue() + "</goodspaytime>"));
                    }
                }
                return sb.append("</paidlist>").toString();
            }
            case "getmessage": {
                List<Map<String, String>> msgs = list("message");
                if (msgs.isEmpty()) {
                    return err(200);
                }
                Map<String, String> msg = msgs.get(msgs.size() - 1);
                return json("errorcode", 100, "id", Integer.parseInt(msg.get("id")), "message", msg.get("text"));
            }
            case "checkbluetooth":
                return err(find("bluetooth", "address", p.get("bluetooth")) != null ? 100 : 200);
            // ---- billing (TV)
            case "TVuserlog": {
                Map<String, String> d = find("device", "mac", p.get("tvmac").toLowerCase());
                if (d == null) {
                    d = find("device", "mac", "*");
                }
                return d == null ? err(300) : json("errorcode", 100, "tvuserinfo", d.get("user"));
            }
            case "checkpaidgoods":
                return err(isPaid(username, Integer.parseInt(p.get("goodsid"))) ? 100 : 200);
            case "Getsgin":
                return json("errorcode", 100, "aliapaysign", md5(p.get("sourcestring") + config.get("signkey")));
            case "Getcallbackurl":
                if (!orders.containsKey(p.get("orderid"))) {
                    return err(301);
                }
                return json("errorcode", 100, "callbackurl", baseUrl() + "/pay/notify?type=" + p.get("call_back")
                        + "&orderid=" + p.get("orderid") + "&irmb=" + p.get("iRMB"));
            default:
                break;
        }
        // the remaining calls are about one known user
        if (u == null) {
            return err(201);
        }
        switch (m) {
            case "Balance":
                return json("errorcode", 100, "money", num(u.get("balance")));
            case "chongzhi_log":
            case "Exchange_list": {
                List<String> items = new ArrayList<String>();
                boolean ex = m.equals("Exchange_list");
                for (Map<String, String> r : of(ex ? "exchange" : "recharge", "user", username)) {
                    String o = json("user_id", u.get("userid"), "user_money", num(r.get("money")),
                            "change_time", r.get("time"), "change_desc", r.get("desc"));
                    if (ex) {
                        o = o.substring(0, o.length() - 1) + ",\"game_paid\":" + Integer.parseInt(r.get("game_paid")) + "}";
                    }
                    items.add(o);
                }
                return items.isEmpty() ? err(200) : "[" + String.join(",", items) + "]";
            }
            case "buy_list": {
                List<String> items = new ArrayList<String>();
                for (Map<String, String> r : of("buy", "user", username)) {
                    items.add(json("log_id", r.get("log_id"), "order_id", r.get("order_id"),
                            "order_amount", num(r.get("amount")), "order_type", r.get("type"),
                            "is_paid", Integer.parseInt(r.get("is_paid"))));
                }
                return items.isEmpty() ? err(200) : "[" + String.join(",", items) + "]";
            }
            case "game_exchange": {
                Map<String, String> g = byId("game", p.get("gameid"));
                double amount = num(p.get("gameirmb"));
                if (g == null || amount <= 0) {
                    return err(300);
                }
                double balance = num(u.get("balance"));
                if (balance < amount) {
                    return err(200);
                }
                u.put("balance", String.valueOf(balance - amount));
                add("exchange", "user", username, "money", String.valueOf(amount), "time", now(),
                        "desc", "Exchange for " + g.get("name"), "game_paid", "1");
                return err(100);
            }
            case "buy_log": {
                Map<String, String> g = byId("game", p.get("gameid"));
                double amount = num(p.get("irmb"));
                if (g == null || amount < num(g.get("price"))) {
                    return err(301);
                }
                double balance = num(u.get("balance"));
                if (balance < amount) {
                    return err(200);
                }
                u.put("balance", String.valueOf(balance - amount));
                paidOf(username).put(Integer.parseInt(g.get("id")), now());
                add("buy", "user", username, "log_id", String.valueOf(list("buy").size() + 1),
                        "order_id", orderId("BO"), "amount", String.valueOf(amount), "type", p.get("type"), "is_paid", "1");
                return err(100);
            }
            case "getorderid": {
                double amount = num(p.get("irmb"));
                if (amount <= 0) {
                    return err(301);
                }
                String id = orderId("SO");
                Map<String, String> o = new HashMap<String, String>();
                o.put("user", username);
                o.put("amount", String.valueOf(amount));
                o.put("paid", "0");
                orders.put(id, o);
                add("buy", "user", username, "log_id", String.valueOf(list("buy").size() + 1),
                        "order_id", id, "amount", String.valueOf(amount), "type", "alipay", "is_paid", "0");
                return json("errorcode", 100, "orderid", id);
            }
            default:
                break;
        }
        return null;
    }

    /** One game of getgamelist / getpaidlist as the app's pull parsers read it. */
    private String item(int id, Map<String, String> g, String extra) {
        String img = xml(url(g.get("image")));
        return "<item id=\"" + id + "\"><goodsid>" + g.get("id") + "</goodsid><goodsname>" + xml(g.get("name"))
                + "</goodsname><goodsimagex1>" + img + "</goodsimagex1><goodsimagex2>" + img
                + "</goodsimagex2><goodsdetailurl>" + xml(url("page.html?goods=" + g.get("id")))
                + "</goodsdetailurl>" + extra + "</item>";
    }

    private String orderId(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
    }

    // ------------------------------------------------------------------ text helpers

    /** A JSON object of key/value pairs: numbers stay numbers, the rest become strings. */
    static String json(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(quote(String.valueOf(kv[i]))).append(':');
            Object v = kv[i + 1];
            sb.append(v instanceof Number ? String.valueOf(v) : quote(v == null ? "" : String.valueOf(v)));
        }
        return sb.append('}').toString();
    }

    /** JSON string; everything outside ASCII as \\u escapes, so the decoded reply is plain ASCII. */
    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** XML text; everything outside ASCII as character references. */
    private static String xml(String s) {
        StringBuilder sb = new StringBuilder();
        s.codePoints().forEach(c -> {
            if (c == '&') {
                sb.append("&amp;");
            } else if (c == '<') {
                sb.append("&lt;");
            } else if (c == '>') {
                sb.append("&gt;");
            } else if (c == '"') {
                sb.append("&quot;");
            } else if (c > 0x7e) {
                sb.append("&#").append(c).append(';');
            } else {
                sb.append((char) c);
            }
        });
        return sb.toString();
    }
}
