/*
 * Stand-in for the app's company servers, which are not rebuilt here: the HTTP API dispatched on
 * "FuncTag" (meShow/entrance?parameter=, api8/entrance?parameter=, api8/s0?params=,
 * api8/s3?params=), the CDN lists (CDN/output/M/<m>/I/<FuncTag>/P/<k-v_...>/json.js), the room
 * lookup (/?roomId=&userId=...), the stream address (live/<id>?get_url=3) and the stream itself,
 * statistics (md/LS, md/Android/), uploads, and placeholder images for avatar and poster paths.
 * The room channel (WebSocket) is RoomChannel. All on 127.0.0.1, on free ports.
 *
 * State lives in memory, seeded from stubs/server/data.json (or the file named by the system
 * property "meshow.server.data"); every answer is made from that state and the request.
 *
 * Use: StandInServer s = StandInServer.start(); System.setProperty("meshow.server", s.url());
 *      ... s.stop();   or StandInServer.shared(), which starts one for the whole run and sets
 * the property. main() runs one until it is killed.
 *
 * The app sends its JSON raw in the query string ({"FuncTag":...}); the JDK's HttpServer refuses
 * such request lines, so HTTP is read here from a plain ServerSocket.
 */
package stubs.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInServer {

    // TagCodes the app knows (ApiUrlBuilder.getErrorResId)
    static final int OK = 0, INVALID_PARAM = 1020001, DUPLICATE_ACCOUNT = 1020103,
            WRONG_ACCOUNT_OR_PASSWORD = 1030102, NOT_A_PHONE = 1290102, WRONG_CODE = 1310012,
            NO_SUCH_USER = 5010102, DUPLICATE_NICKNAME = 5020102, INVALID_TOKEN = 30001005;

    static final class User {
        long id;
        String account, password, phone, nickname, deviceId;
        int gender, city, actorTag, actorLevel, richLevel, photos;
        long money, earnTotal, consumeTotal;
        final Set<Long> follows = new LinkedHashSet<>();
        /** "up" values (the app's encrypted account and password) this user logs in with. */
        final Set<String> credentials = new LinkedHashSet<>();
        Room room;
    }

    static final class Room {
        boolean live;
        int roomMode, liveType, audience, max, partId, catalogId;
        long liveStart;
    }

    private static StandInServer shared;

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<Integer, byte[]> files = new HashMap<>();
    private JSONArray parts, gifts;
    private long nextUserId = 30001;
    private int nextFileId = 1, statRecords;
    private final SecureRandom random = new SecureRandom();

    private ServerSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in-http");
        t.setDaemon(true);
        return t;
    });
    RoomChannel channel;

    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer();
        s.load(dataFile());
        s.socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        s.channel = RoomChannel.start(s);
        Thread accept = new Thread(s::acceptLoop, "stand-in-accept");
        accept.setDaemon(true);
        accept.start();
        return s;
    }

    /** One server for the whole run (never stopped), with "meshow.server" pointing at it. */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            shared = start();
        }
        System.setProperty("meshow.server", shared.url());
        return shared;
    }

    public String url() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        channel.close();
        pool.shutdownNow();
    }

    /** The code last "texted" to a phone by FuncTag 10001022 (what the phone's owner would read). */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start();
        System.out.println("stand-in server: " + s.url() + " (room channel " + s.channel.address() + ")");
        System.out.println("run the app with -Dmeshow.server=" + s.url());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- seed

    private static File dataFile() {
        String name = System.getProperty("meshow.server.data");
        if (name != null) {
            return new File(name);
        }
        File f = new File("stubs/server/data.json");
        if (!f.exists()) {
            try { // target/test-classes -> project root
                File classes = new File(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                f = new File(classes.getParentFile().getParentFile(), "stubs/server/data.json");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return f;
    }

    private void load(File file) throws IOException {
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            JSONArray list = data.getJSONArray("users");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                User u = new User();
                u.id = o.getLong("userId");
                u.account = o.optString("account", null);
                u.password = o.optString("password", null);
                u.phone = o.optString("phone", null);
                u.nickname = o.getString("nickname");
                u.gender = o.optInt("gender");
                u.city = o.optInt("city");
                u.actorTag = o.optInt("actorTag");
                u.actorLevel = o.optInt("actorLevel");
                u.richLevel = o.optInt("richLevel");
                u.money = o.optLong("money");
                u.earnTotal = o.optLong("earnTotal");
                u.consumeTotal = o.optLong("consumeTotal");
                u.photos = o.optInt("photos");
                JSONArray follows = o.optJSONArray("follows");
                for (int k = 0; follows != null && k < follows.length(); k++) {
                    u.follows.add(follows.getLong(k));
                }
                JSONObject r = o.optJSONObject("room");
                if (r != null) {
                    u.room = new Room();
                    u.room.live = r.optBoolean("live");
                    u.room.roomMode = r.optInt("roomMode");
                    u.room.liveType = r.optInt("liveType");
                    u.room.audience = r.optInt("audience");
                    u.room.max = r.optInt("max");
                    u.room.partId = r.optInt("partId");
                    u.room.catalogId = r.optInt("catalogId");
                    u.room.liveStart = u.room.live ? System.currentTimeMillis() - 600000 : 0;
                }
                users.put(u.id, u);
                nextUserId = Math.max(nextUserId, u.id + 1);
            }
            parts = data.getJSONArray("parts");
            gifts = data.getJSONArray("gifts");
        } catch (JSONException e) {
            throw new IOException("bad data file " + file, e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    static final class Request {
        String method, path, query = "";
        final Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];

        /** Query value, percent-decoded ('+' kept: the app's JSON and credentials may hold it). */
        String param(String name) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return percentDecode(pair.substring(eq + 1));
                }
            }
            return null;
        }

        /** A field of an x-www-form-urlencoded body. */
        String formParam(String name) {
            String type = headers.getOrDefault("content-type", "");
            if (!type.startsWith("application/x-www-form-urlencoded")) {
                return null;
            }
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    try {
                        return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
            return null;
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object o) {
            return text(o.toString(), "application/json");
        }

        static Reply text(String s, String type) {
            return new Reply(200, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        static Reply notFound(String why) {
            return new Reply(404, "text/plain; charset=utf-8", why.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                pool.execute(() -> serve(s));
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket s) {
        try (Socket conn = s) {
            InputStream in = new BufferedInputStream(conn.getInputStream());
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            Request req = new Request();
            // target may hold spaces (raw JSON): method first, version last
            int a = line.indexOf(' '), b = line.lastIndexOf(' ');
            req.method = line.substring(0, a);
            String target = b > a ? line.substring(a + 1, b) : line.substring(a + 1);
            int q = target.indexOf('?');
            req.path = percentDecode(q < 0 ? target : target.substring(0, q));
            req.query = q < 0 ? "" : target.substring(q + 1);
            for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                int c = h.indexOf(':');
                if (c > 0) {
                    req.headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
                }
            }
            req.body = readBody(in, req.headers);
            Reply reply;
            try {
                reply = answer(req);
            } catch (Exception e) {
                e.printStackTrace();
                reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            OutputStream out = conn.getOutputStream();
            String head = "HTTP/1.1 " + reply.status + (reply.status == 200 ? " OK" : " Error") + "\r\n"
                    + "Content-Type: " + reply.type + "\r\nContent-Length: " + reply.body.length
                    + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply.body);
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return c == -1 && line.size() == 0 ? null : new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; ) {
                body.write(in.readNBytes(size));
                readLine(in);
            }
            while (!readLine(in).isEmpty()) {
                // trailers
            }
        } else if (headers.containsKey("content-length")) {
            body.write(in.readNBytes(Integer.parseInt(headers.get("content-length"))));
        }
        return body.toByteArray();
    }

    static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == '%' && i + 2 < bytes.length) {
                try {
                    out.write(Integer.parseInt(new String(bytes, i + 1, 2, StandardCharsets.US_ASCII), 16));
                    i += 2;
                    continue;
                } catch (NumberFormatException e) {
                    // a lone '%'
                }
            }
            out.write(bytes[i]);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- routes

    Reply answer(Request req) throws JSONException {
        String path = req.path;
        if (path.endsWith("/entrance") || path.endsWith("/api8/s0") || path.endsWith("/api8/s3")) {
            String p = req.param("parameter");
            if (p == null) p = req.param("params");
            if (p == null) p = req.formParam("parameter");
            if (p == null || p.isEmpty()) {
                return Reply.json(tag(INVALID_PARAM));
            }
            JSONObject params = new JSONObject(p);
            return api(params.optInt("FuncTag"), params);
        }
        if (path.startsWith("/CDN/output/")) {
            String[] seg = path.split("/");   // "", CDN, output, M, m, I, FuncTag, P, params, json.js
            if (seg.length < 9 || !"I".equals(seg[5]) || !"P".equals(seg[7])) {
                return Reply.notFound("not a CDN list path: " + path);
            }
            JSONObject params = new JSONObject();
            for (String kv : seg[8].split("_")) {
                int dash = kv.indexOf('-');
                if (dash > 0) {
                    params.put(kv.substring(0, dash), kv.substring(dash + 1));
                }
            }
            return api(Integer.parseInt(seg[6]), params);
        }
        if (path.equals("/") && req.param("roomId") != null) {
            return roomLookup(parseLong(req.param("roomId")), parseLong(req.param("userId")));
        }
        if (path.startsWith("/live/")) {
            return streamLookup(parseLong(path.substring(6)));
        }
        if (path.startsWith("/stream/")) {
            // a few bytes of stream: an FLV header and the first (empty) previous-tag size
            return new Reply(200, "video/x-flv", new byte[] {'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0});
        }
        if (path.startsWith("/md/") || path.equals("/postStaticData")) {
            return statistics(req);
        }
        if (path.startsWith("/upload") || path.endsWith("/uploadCrash.action")) {
            return upload(req);
        }
        if (path.startsWith("/files/")) {
            byte[] f;
            synchronized (this) {
                f = files.get((int) parseLong(path.substring(7)));
            }
            return f == null ? Reply.notFound("no file " + path) : new Reply(200, "application/octet-stream", f);
        }
        if (path.matches(".*\\.(png|jpg|jpeg|gif|webp)$")) {
            return new Reply(200, "image/png", png(path.hashCode()));
        }
        return Reply.notFound("the stand-in server has no answer for " + req.method + " " + path);
    }

    /** The API by FuncTag; params hold the request's JSON (API) or the CDN path's k-v pairs. */
    synchronized Reply api(int func, JSONObject p) throws JSONException {
        switch (func) {
            case 40000001: return Reply.json(register(p));        // register (request 10001002)
            case 40000015: return Reply.json(login(p));           // login by password or saved credential (10001013)
            case 10001022: return Reply.json(sendSms(p));         // SMS code
            case 40000011: return Reply.json(phoneRegister(p));   // phone + code: register or log in
            case 40000009: return Reply.json(quickRegister(p));   // quick register by device
            case 10001008: return Reply.json(updateProfile(p));   // nickname, gender, follows after register
            case 10002031: return Reply.json(hallParts());
            case 10002032: return Reply.json(partRooms(p));
            case 10002045: return Reply.json(homeRooms());
            case 10002002: return Reply.json(catalogRooms(p));
            case 10005001: return Reply.json(nameCard(p));
            case 10004001: return Reply.json(obj("TagCode", OK, "url", url() + "/upload?type=" + p.optInt("pictureType")));
            default: return Reply.notFound("the stand-in server does not answer FuncTag " + func);
        }
    }

    // ---------------------------------------------------------------- accounts

    private JSONObject register(JSONObject p) throws JSONException {
        String up = p.optString("up");
        if (up.isEmpty()) {
            return tag(INVALID_PARAM);
        }
        if (byCredential(up) != null) {
            return tag(DUPLICATE_ACCOUNT);
        }
        User u = newUser(null, null);
        u.credentials.add(up);
        u.deviceId = p.optString("deviceUId", null);
        return obj("TagCode", OK, "canInvite", 0, "loginResult", loginResult(u, newToken(u)),
                "getRecommendedListResult", obj("TagCode", OK, "roomList", rooms(sortedRooms(0, 0), false)));
    }

    private JSONObject login(JSONObject p) throws JSONException {
        String up = p.optString("up");
        if (up.isEmpty()) {
            return tag(INVALID_PARAM);
        }
        User u = byCredential(up);
        if (u == null) {
            return tag(WRONG_ACCOUNT_OR_PASSWORD);
        }
        return loginResult(u, newToken(u));
    }

    private JSONObject sendSms(JSONObject p) throws JSONException {
        String phone = p.optString("phoneNum");
        if (!phone.matches("1\\d{10}")) {
            return tag(NOT_A_PHONE);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in server] SMS to " + phone + ": " + code);
        return tag(OK);
    }

    private JSONObject phoneRegister(JSONObject p) throws JSONException {
        String phone = p.optString("phoneNum");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(p.optString("verifyCode"))) {
            return tag(WRONG_CODE);
        }
        smsCodes.remove(phone);
        User u = null;
        for (User x : users.values()) {
            if (phone.equals(x.phone)) u = x;
        }
        if (u == null) {
            User self = users.get(p.optLong("userId"));
            if (self != null && self.phone == null) {
                self.phone = phone;     // a logged-in account binds the phone
                u = self;
            } else {
                u = newUser(phone, password());
            }
        }
        return accountReply(u);
    }

    private JSONObject quickRegister(JSONObject p) throws JSONException {
        String device = p.optString("deviceUId", null);
        User u = null;
        for (User x : users.values()) {
            if (device != null && device.equals(x.deviceId) && x.password != null) u = x;
        }
        if (u == null) {
            u = newUser(null, password());
            u.deviceId = device;
        }
        return accountReply(u);
    }

    private JSONObject updateProfile(JSONObject p) throws JSONException {
        User u = authed(p);
        if (u == null) {
            return tag(INVALID_TOKEN);
        }
        String nick = p.optString("nickname", null);
        if (nick != null) {
            nick = nick.replace('+', ' ');          // the app URL-encoded it
            for (User x : users.values()) {
                if (x != u && nick.equals(x.nickname)) return tag(DUPLICATE_NICKNAME);
            }
            if (nick.trim().isEmpty()) return tag(INVALID_PARAM);
            u.nickname = nick;
        }
        if (p.optInt("gender", -1) >= 0) {
            u.gender = p.optInt("gender");
        }
        for (String id : p.optString("followedIds").split(",")) {
            User host = users.get(parseLong(id.trim()));
            if (host != null && host != u) u.follows.add(host.id);
        }
        return tag(OK);
    }

    /** Reply of phone and quick register: the account, its login result and its password (udpd). */
    private JSONObject accountReply(User u) throws JSONException {
        JSONObject r = obj("TagCode", OK, "canInvite", 0, "loginResult", loginResult(u, newToken(u)),
                "getRecommendedListResult", obj("TagCode", OK, "roomList", rooms(sortedRooms(0, 0), false)),
                "actorMax", levelMax(u.actorLevel), "richMax", levelMax(u.richLevel), "money", u.money);
        if (u.password != null) {
            r.put("udpd", obj("userId", u.id, "password", u.password));
        }
        return r;
    }

    private User newUser(String phone, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.phone = phone;
        u.account = phone != null ? phone : null;
        u.password = password;
        u.nickname = "user" + u.id;
        users.put(u.id, u);
        return u;
    }

    /** The user whose "up" this is: registered with it, or its account/id/phone with its password. */
    private User byCredential(String up) {
        for (User u : users.values()) {
            if (u.credentials.contains(up)) return u;
        }
        for (User u : users.values()) {
            if (u.password == null) continue;
            for (String name : new String[] {u.account, String.valueOf(u.id), u.phone}) {
                String c = name == null ? null : credential(name, u.password);
                if (c != null) u.credentials.add(c);
                if (up.equals(c)) return u;
            }
        }
        return null;
    }

    /** The app's own encoding of account and password ("up"), as its requests carry it. */
    private static String credential(String account, String password) {
        try {
            Method m = Class.forName("com.galmeto.meshow.util.MeshowUtil", true, StandInServer.class.getClassLoader())
                    .getMethod("encryptCredentials", String.class, String.class);
            return (String) m.invoke(null, account, password);
        } catch (Throwable e) {
            return null;
        }
    }

    User authed(JSONObject p) {
        Long owner = tokens.get(p.optString("token"));
        return owner != null && owner == p.optLong("userId") ? users.get(owner) : null;
    }

    private String newToken(User u) {
        String t = token(16);
        tokens.put(t, u.id);
        return t;
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private String password() {
        return token(4);
    }

    // ---------------------------------------------------------------- users and rooms as JSON

    /** Login reply (LoginParser / LiveRoomInfoParser fields) and loginResult of the register replies. */
    private JSONObject loginResult(User u, String token) throws JSONException {
        JSONObject r = userInfo(u);
        r.put("token", token);
        r.put("username", u.account != null ? u.account : String.valueOf(u.id));
        if (u.phone != null) r.put("phoneNum", u.phone);
        r.put("noPwd", false);
        r.put("defPwd", 0);
        r.put("couponCount", 0);
        return r;
    }

    /** Name card (10005001) and the user part of a login: LiveRoomInfoParser's fields. */
    JSONObject userInfo(User u) throws JSONException {
        JSONObject r = obj("TagCode", OK, "userId", u.id, "nickname", u.nickname, "gender", String.valueOf(u.gender),
                "actorTag", u.actorTag, "city", u.city,
                "portrait_path_128", portrait(u, 128), "portrait_path_1280", portrait(u, 1280),
                "actorLevel", u.actorLevel, "actorMin", levelMin(u.actorLevel), "actorMax", levelMax(u.actorLevel),
                "earnTotal", u.earnTotal, "richLevel", u.richLevel, "richMin", levelMin(u.richLevel),
                "richMax", levelMax(u.richLevel), "consumeTotal", u.consumeTotal, "money", u.money,
                "fansCount", fans(u).size(), "followCount", u.follows.size());
        if (u.room != null) {
            r.put("roomMode", u.room.roomMode);
            r.put("liveType", u.room.live ? u.room.liveType : 0);
            r.put("livestarttime", u.room.liveStart);
        }
        StringBuilder ids = new StringBuilder();
        for (long id : u.follows) ids.append(ids.length() > 0 ? "," : "").append(id);
        r.put("getUserFollowedIdsResult", obj("TagCode", OK, "followedIds", ids.toString()));
        JSONArray photos = new JSONArray();
        for (int i = 1; i <= u.photos; i++) {
            photos.put(obj("photoId", u.id * 100 + i, "photo_path_128", url() + "/pic/photo/" + u.id + "_" + i + "_128.png",
                    "photo_path_1280", url() + "/pic/photo/" + u.id + "_" + i + "_1280.png"));
        }
        r.put("getPhotoListResult", obj("TagCode", OK, "photoList", photos));
        return r;
    }

    /** Member entry of the room channel (RoomUserParser / RoomUserListMsg fields). */
    JSONObject memberInfo(User u) throws JSONException {
        return obj("userId", u.id, "nickname", u.nickname, "gender", u.gender, "richLevel", u.richLevel,
                "actorLevel", u.actorLevel, "portrait_path_128", portrait(u, 128), "platform", 2);
    }

    List<User> fans(User u) {
        List<User> list = new ArrayList<>();
        for (User x : users.values()) {
            if (x.follows.contains(u.id)) list.add(x);
        }
        return list;
    }

    String portrait(User u, int size) {
        return url() + "/pic/portrait/" + u.id + "_" + size + ".png";
    }

    String streamAddress(long roomId) {
        return url() + "/stream/" + roomId;
    }

    private static long levelMin(int level) {
        return 1000L * level * level;
    }

    private static long levelMax(int level) {
        return 1000L * (level + 1) * (level + 1);
    }

    int onlineCount(User host) {
        return host.room.audience + channel.count(host.id);
    }

    /** Hosts' rooms of a part / catalogue (0: all), live ones first, then by audience. */
    private List<User> sortedRooms(int partId, int catalogId) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.room != null && (partId == 0 || u.room.partId == partId)
                    && (catalogId == 0 || u.room.catalogId == catalogId)) list.add(u);
        }
        list.sort((a, b) -> a.room.live != b.room.live ? (a.room.live ? -1 : 1) : onlineCount(b) - onlineCount(a));
        return list;
    }

    /** Room list entries; image paths relative to the reply's pathPrefix, or absolute. */
    private JSONArray rooms(List<User> hosts, boolean relative) throws JSONException {
        JSONArray list = new JSONArray();
        String base = relative ? "" : url() + "/pic/";
        for (User u : hosts) {
            list.put(obj("userId", u.id, "nickname", u.nickname, "gender", u.gender, "actorLevel", u.actorLevel,
                    "richLevel", u.richLevel, "onlineCount", onlineCount(u), "max", u.room.max,
                    "liveType", u.room.live ? u.room.liveType : 0, "roomMode", u.room.roomMode,
                    "playtime", u.room.liveStart, "isRookie", 0, "isWeekly", 0, "icon", 0,
                    "portrait_path_128", base + "portrait/" + u.id + "_128.png",
                    "poster_path_272", base + "poster/" + u.id + "_272.png",
                    "poster_path_1280", base + "poster/" + u.id + "_1280.png"));
        }
        return list;
    }

    private static <T> List<T> page(List<T> list, int start, int offset) {
        int from = Math.min(Math.max(start, 0), list.size());
        int to = offset > 0 ? Math.min(from + offset, list.size()) : list.size();
        return list.subList(from, to);
    }

    private JSONObject hallParts() throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 0; i < parts.length(); i++) {
            JSONObject part = parts.getJSONObject(i);
            List<User> hosts = sortedRooms(part.getInt("partId"), 0);
            int online = 0;
            for (User h : hosts) online += onlineCount(h);
            list.put(obj("partId", part.getInt("partId"), "partName", part.getString("partName"),
                    "onlineCount", online, "rcdRooms", rooms(hosts, true)));
        }
        return obj("TagCode", OK, "pathPrefix", url() + "/pic/", "partList", list);
    }

    private JSONObject partRooms(JSONObject p) throws JSONException {
        List<User> hosts = sortedRooms(p.optInt("partId"), 0);
        int offset = p.optInt("offset");
        return obj("TagCode", OK, "roomList", rooms(page(hosts, p.optInt("start"), offset), false),
                "roomTotal", hosts.size(), "pageTotal", offset > 0 ? (hosts.size() + offset - 1) / offset : 1);
    }

    private JSONObject homeRooms() throws JSONException {
        List<User> hosts = sortedRooms(0, 0);
        return obj("TagCode", OK, "pathPrefix", url() + "/pic/", "roomList", rooms(hosts, true),
                "roomTotal", hosts.size());
    }

    private JSONObject catalogRooms(JSONObject p) throws JSONException {
        List<User> hosts = sortedRooms(0, p.optInt("catalogId"));
        return obj("TagCode", OK, "roomList", rooms(page(hosts, p.optInt("start"), p.optInt("offset")), false),
                "roomTotal", hosts.size());
    }

    private JSONObject nameCard(JSONObject p) throws JSONException {
        User u = users.get(p.optLong("userId"));
        return u == null ? tag(NO_SUCH_USER) : userInfo(u);
    }

    // ---------------------------------------------------------------- other services

    private synchronized Reply roomLookup(long roomId, long userId) throws JSONException {
        User host = users.get(roomId);
        if (host == null || host.room == null) {
            return Reply.json(obj("ErrTag", 1, "roomId", roomId));
        }
        return Reply.json(obj("ErrTag", 0, "roomId", roomId, "ws", channel.address(), "permit", 1));
    }

    /** live/<id>?get_url=3: the room's stream address, quoted. */
    private synchronized Reply streamLookup(long roomId) {
        User host = users.get(roomId);
        if (host == null || host.room == null) {
            return Reply.notFound("no room " + roomId);
        }
        return Reply.text("\"" + streamAddress(roomId) + "?key=" + token(6) + "\"", "text/plain");
    }

    /** Statistics records received so far (md/Android/). */
    public synchronized int statRecords() {
        return statRecords;
    }

    private synchronized Reply statistics(Request req) {
        if (req.path.equals("/md/LS")) {
            return Reply.text("1", "text/plain");       // collecting is wanted
        }
        String data = req.formParam("postTimerData");
        if (data == null) {
            return Reply.text("0", "text/plain");
        }
        statRecords += data.split("\n").length;
        return Reply.text("1", "text/plain");
    }

    private Reply upload(Request req) throws JSONException {
        byte[] file = multipartFile(req, "inputFile");
        if (file == null) {
            return Reply.json(obj("rc", INVALID_PARAM));
        }
        int id;
        synchronized (this) {
            id = nextFileId++;
            files.put(id, file);
        }
        return Reply.json(obj("rc", OK, "body", obj("fileId", id, "fileUrl", url() + "/files/" + id)));
    }

    private static byte[] multipartFile(Request req, String field) {
        String type = req.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (b < 0) return null;
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        String sep = new String(boundary, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(sep))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd > 0 && part.substring(0, headEnd).contains("name=\"" + field + "\"")) {
                String content = part.substring(headEnd + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                return content.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    /** A plain 48x48 PNG in one colour picked by seed. */
    static byte[] png(int seed) {
        int w = 48, h = 48;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * (1 + w * 3) + 1 + x * 3;
                raw[i] = (byte) (0x40 | seed >> 16);
                raw[i + 1] = (byte) (0x40 | seed >> 8);
                raw[i + 2] = (byte) (0x40 | seed);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int n = data.length;
        out.write(new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }

    // ---------------------------------------------------------------- JSON helpers

    static JSONObject tag(int code) throws JSONException {
        return obj("TagCode", String.valueOf(code));
    }

    static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.put((String) kv[i], "TagCode".equals(kv[i]) ? String.valueOf(v) : v);
        }
        return o;
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
