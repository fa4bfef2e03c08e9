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
        /** Friends this user invited, and the reward their registering earned him (told at login). */
        int invited, inviteReward;
        /** 1: the user may be stealthy in rooms (the login's "status"). */
        int status;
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
                u.invited = o.optInt("invited");
                u.inviteReward = o.optInt("inviteReward");
                u.status = o.optInt("status");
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
        if (path.startsWith("/livekktv/")) {
            return stream(req);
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
        if (path.equals("/videoif/sendFlowers.do")) {
            return sendFlowers(req);
        }
        if (path.endsWith(".html") || path.startsWith("/extra/ticket") || path.startsWith("/APP/") || path.equals("/Pay/Index")) {
            return webPage(req);
        }
        if (path.startsWith("/" + PHOTO_BUCKET)) {
            return photoHost(req);
        }
        if (path.startsWith("/gift/anim/")) {
            return giftAnimation(path);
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
            case 40000016: return Reply.json(obj("TagCode", OK, "userId", newUser(null, null).id));   // a visitor's guest id
            case 10001008: return Reply.json(updateProfile(p));   // nickname, gender, follows after register
            case 10002031: return Reply.json(hallParts());
            case 10002032: return Reply.json(partRooms(p));
            case 10002045: return Reply.json(homeRooms());
            case 10002002: return Reply.json(catalogRooms(p));
            case 10005001: return Reply.json(nameCard(p));
            case 10004001: return Reply.json(obj("TagCode", OK, "url", url() + "/upload?type=" + p.optInt("pictureType")));
            case 10002004: return Reply.json(rankList(p));           // CDN: hosts by earnings / users by spending
            case 10002009: return Reply.json(giftStars(p, 0));      // CDN: this week's gift stars
            case 10002010: return Reply.json(giftStars(p, 1));      // CDN: last week's gift stars
            case 10003013: return Reply.json(fanRank(p));            // CDN: one room's fans by what they gave
            case 10002030: return Reply.json(upcomingShows(p));
            case 10002034: return Reply.json(remind(p, true));       // subscribe to an upcoming show
            case 10002035: return Reply.json(remind(p, false));      // unsubscribe
            case 10007011: return Reply.json(flowerOrder(p));
            case 10003001: return Reply.json(follow(p, true));      // follow
            case 10003002: return Reply.json(follow(p, false));     // unfollow
            case 10003003: return Reply.json(userList(p, false));    // a user's follows
            case 10003004: return Reply.json(userList(p, true));     // a user's fans
            case 10003012: return Reply.json(managedRooms(p));
            case 10003016: return Reply.json(report(p));
            case 10004002: return Reply.json(deletePhoto(p));
            case 10004003: return Reply.json(photoList(p));
            case 10004012: return Reply.json(signUpload(p));         // upload step 1: where and how to send the file
            case 10004013: return Reply.json(registerUpload(p));     // upload step 3: the sent file becomes a photo or the avatar
            case 10005002: return Reply.json(updateCard(p));         // nickname, gender, city of my card
            case 10005013: return Reply.json(carList(p));
            case 10005019: return Reply.json(props(p));
            case 10005033: return Reply.json(useCar(p));
            case 10005046: return Reply.json(useLuckyId(p));
            case 10005052: return Reply.json(luckyIds(p));
            case 10005017: return Reply.json(cardPay(p));           // phone-card top-up
            case 10005062:
            case 10005028: return Reply.json(alipayOrder(p));       // Alipay order (signed)
            case 10005901: return Reply.json(payecoOrder(p));       // bank-card (Payeco) order, paymentMode 13
            case 10005030: return Reply.json(balance(p));           // balance after a payment
            case 10005051: return Reply.json(coupons(p));           // the user's coupons
            case 40000006: return Reply.json(taskReward(p));        // task reward: 10000007 first top-up
            case 10005057: return Reply.json(stealth(p));           // stealth in rooms on / off
            case 10005025: return Reply.json(weekStars(p));         // a host's gifts received this week (week star)
            default: return Reply.notFound("the stand-in server does not answer FuncTag " + func);
        }
    }

    // ---------------------------------------------------------------- accounts

    private JSONObject register(JSONObject p) throws JSONException {
        String up = p.optString("up");
        if (up.isEmpty()) {
            return tag(INVALID_PARAM);
        }
        String account = new JSONObject(new String(java.util.Base64.getUrlDecoder().decode(up), StandardCharsets.UTF_8)).optString("account");
        for (User x : users.values()) {
            if (account.equals(x.account)) return tag(DUPLICATE_ACCOUNT);     // the name is in use
        }
        User u = newUser(null, null);
        u.account = account;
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
        return loginResult(u, newToken(u)).put("RICount", u.invited).put("RIGiftTotal", u.inviteReward);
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
        r.put("status", u.status);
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
        r.put("getPhotoListResult", obj("TagCode", OK, "photoList", card(u).photos));
        if (card(u).luckyId != 0) {
            r.put("validId", obj("id", card(u).luckyId, "idType", card(u).luckyIdType(), "isLight", 1));
        }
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
        if (card(u).avatar != null) {
            return card(u).avatar;
        }
        return url() + "/pic/portrait/" + u.id + "_" + size + ".png";
    }

    String streamAddress(long roomId) {
        return url() + "/livekktv/" + roomId;
    }

    private static long levelMin(int level) {
        return 1000L * level * level;
    }

    private static long levelMax(int level) {
        return 1000L * (level + 1) * (level + 1);
    }

    /** The level a total has reached: one step up for each level's max that it passes. */
    static int levelFor(int level, long total) {
        while (total >= levelMax(level)) {
            level++;
        }
        return level;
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

    // ---------------------------------------------------------------- name card jobs
    // follows, reports, fans and follows lists, managed rooms, photos and their upload, my card,
    // props, cars and lucky ids. The seed's "cars" catalogue and the users' "cars", "car",
    // "luckyIds", "luckyId" and "manages" are read on first use.

    static final String PHOTO_BUCKET = "meshow-photos";
    static final int PAGE_SIZE = 20;

    /** A user's name card state besides User: photos, avatar, cars, lucky ids, managed rooms. */
    static final class Card {
        final JSONArray photos = new JSONArray();
        String avatar;
        final List<Integer> cars = new ArrayList<>();
        int car;
        final Map<Long, Integer> luckyIds = new LinkedHashMap<>();   // id -> idType
        long luckyId;
        final Set<Long> manages = new LinkedHashSet<>();
        int nextPhoto;

        int luckyIdType() {
            return luckyIds.getOrDefault(luckyId, 0);
        }
    }

    private final Map<Long, Card> cards = new HashMap<>();
    private final Map<Integer, JSONObject> carCatalogue = new HashMap<>();
    private final List<long[]> reports = new ArrayList<>();                 // {reporter, reported}
    private final Map<String, String[]> uploadGrants = new HashMap<>();     // policy -> {userId, path, photo number}
    private final Map<String, byte[]> storedPhotos = new HashMap<>();       // path -> bytes
    private final Map<String, Integer> photoNumbers = new HashMap<>();      // path -> photo number

    /** The card state of u (null for no user), made from the seed the first time. */
    Card card(User u) {
        if (u == null) {
            return null;
        }
        Card c = cards.get(u.id);
        if (c == null) {
            c = new Card();
            cards.put(u.id, c);
            try {
                JSONObject seed = new JSONObject(new String(Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8));
                JSONArray catalogue = seed.optJSONArray("cars");
                for (int i = 0; catalogue != null && i < catalogue.length(); i++) {
                    carCatalogue.put(catalogue.getJSONObject(i).getInt("carId"), catalogue.getJSONObject(i));
                }
                JSONArray list = seed.getJSONArray("users");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.getJSONObject(i);
                    if (o.getLong("userId") != u.id) continue;
                    JSONArray cars = o.optJSONArray("cars");
                    for (int k = 0; cars != null && k < cars.length(); k++) c.cars.add(cars.getInt(k));
                    c.car = o.optInt("car");
                    JSONArray ids = o.optJSONArray("luckyIds");
                    for (int k = 0; ids != null && k < ids.length(); k++) {
                        c.luckyIds.put(ids.getJSONObject(k).getLong("id"), ids.getJSONObject(k).getInt("idType"));
                    }
                    c.luckyId = o.optLong("luckyId");
                    JSONArray manages = o.optJSONArray("manages");
                    for (int k = 0; manages != null && k < manages.length(); k++) c.manages.add(manages.getLong(k));
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            for (c.nextPhoto = 1; c.nextPhoto <= u.photos; c.nextPhoto++) {
                addPhoto(c, u.id * 100 + c.nextPhoto, url() + "/pic/photo/" + u.id + "_" + c.nextPhoto + "_128.png",
                        url() + "/pic/photo/" + u.id + "_" + c.nextPhoto + "_1280.png");
            }
        }
        return c;
    }

    private long addPhoto(Card c, long id, String small, String large) {
        try {
            c.photos.put(obj("photoId", id, "photo_path_128", small, "photo_path_1280", large));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    /** Reports received about a user (FuncTag 10003016). */
    public synchronized int reportsAbout(long userId) {
        int n = 0;
        for (long[] r : reports) {
            if (r[1] == userId) n++;
        }
        return n;
    }

    private JSONObject follow(JSONObject p, boolean follow) throws JSONException {
        User u = authed(p);
        if (u == null) {
            return tag(INVALID_TOKEN);
        }
        User other = users.get(follow ? p.optLong("followedIds") : p.optLong("canceledId"));
        if (other == null || other == u) {
            return tag(NO_SUCH_USER);
        }
        if (follow) {
            u.follows.add(other.id);
        } else {
            u.follows.remove(other.id);
        }
        return tag(OK);
    }

    private JSONObject report(JSONObject p) throws JSONException {
        User u = authed(p);
        if (u == null) {
            return tag(INVALID_TOKEN);
        }
        if (users.get(p.optLong("reportId")) == null) {
            return tag(NO_SUCH_USER);
        }
        reports.add(new long[] {u.id, p.optLong("reportId")});
        return tag(OK);
    }

    /**
     * Page pageIndex (from 1, PAGE_SIZE a page) of a user's fans or follows. roomTotal holds the
     * number of pages: the app reads it as its last page.
     */
    private JSONObject userList(JSONObject p, boolean fans) throws JSONException {
        User u = users.get(p.optLong("userId"));
        if (u == null) {
            return tag(NO_SUCH_USER);
        }
        List<User> list = new ArrayList<>();
        if (fans) {
            list.addAll(fans(u));
        } else {
            for (long id : u.follows) {
                if (users.containsKey(id)) list.add(users.get(id));
            }
        }
        JSONArray entries = new JSONArray();
        for (User x : page(list, (Math.max(p.optInt("pageIndex"), 1) - 1) * PAGE_SIZE, PAGE_SIZE)) {
            entries.put(obj("userId", x.id, "nickname", x.nickname, "gender", x.gender, "actorLevel", x.actorLevel,
                    "richLevel", x.richLevel, "liveType", x.room != null && x.room.live ? x.room.liveType : 0,
                    "roomMode", x.room != null ? x.room.roomMode : 0, "portrait_path_128", "portrait/" + x.id + "_128.png"));
        }
        return obj("TagCode", OK, "pathPrefix", url() + "/pic/", "roomList", entries,
                "roomTotal", (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    /** The rooms the user manages, paged like userList (countPerPage a page). */
    private JSONObject managedRooms(JSONObject p) throws JSONException {
        User u = authed(p);
        if (u == null) {
            return tag(INVALID_TOKEN);
        }
        List<User> hosts = new ArrayList<>();
        for (long id : card(u).manages) {
            User h = users.get(id);
            if (h != null && h.room != null) hosts.add(h);
        }
        int size = p.optInt("countPerPage", PAGE_SIZE);
        return obj("TagCode", OK, "pathPrefix", url() + "/pic/",
                "roomList", rooms(page(hosts, (Math.max(p.optInt("pageIndex"), 1) - 1) * size, size), true),
                "roomTotal", (hosts.size() + size - 1) / size);
    }

    private JSONObject photoList(JSONObject p) throws JSONException {
        User u = users.get(p.optLong("userId"));
        return u == null ? tag(NO_SUCH_USER) : obj("TagCode", OK, "photoList", card(u).photos);
    }

    private JSONObject deletePhoto(JSONObject p) throws JSONException {
        User u = authed(p);
        if (u == null) {
            return tag(INVALID_TOKEN);
        }
        JSONArray photos = card(u).photos;
        for (int i = 0; i < photos.length(); i++) {
            if (photos.getJSONObject(i).getLong("photoId") == p.optLong("photoId")) {
                photos.remove(i);
                return tag(OK);
            }
        }
        return tag(INVALID_PARAM);
    }

    /**
     * Grants one upload: the file host (the PHOTO_BUCKET path here) takes the file with this policy
     * and keeps it under the path given as url; domain + url is then its address.
     */
    private JSONObject signUpload(JSONObject p) throws JSONException {
        User u = authed(p);
        if (u == null) {
            return tag(INVALID_TOKEN);
        }
        Card c = card(u);
        int number = c.nextPhoto++;
        String path = "/" + PHOTO_BUCKET + "/" + u.id + "_" + number + ".jpg";
        String policy = token(8);
        uploadGrants.put(policy, new String[] {String.valueOf(u.id), path, String.valueOf(number)});
        return obj("TagCode", OK, "url", path, "thumbUrl", path, "policy", policy, "signature", token(8),
                "bucket", PHOTO_BUCKET, "domain", url());
    }

    /** The file host: POST stores the file of a granted policy (an empty one is refused); GET serves it. */
    private synchronized Reply photoHost(Request req) throws JSONException {
        if (!"POST".equals(req.method)) {
            byte[] f = storedPhotos.get(req.path);
            return f == null ? Reply.notFound("no photo " + req.path) : new Reply(200, "image/jpeg", f);
        }
        String policy = multipartText(req, "policy");
        String[] grant = policy == null ? null : uploadGrants.get(policy);
        byte[] file = multipartFile(req, "file");
        String refusal = grant == null ? "policy not granted" : file == null || file.length == 0 ? "empty file" : null;
        if (refusal != null) {
            JSONObject r = obj("message", refusal, "url", req.path, "time", System.currentTimeMillis() / 1000, "non-sign", "");
            return new Reply(400, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
        }
        uploadGrants.remove(policy);
        storedPhotos.put(grant[1], file);
        photoNumbers.put(grant[1], Integer.parseInt(grant[2]));
        return Reply.json(obj("url", grant[1], "time", System.currentTimeMillis() / 1000));
    }

    private static String multipartText(Request req, String field) {
        byte[] b = multipartFile(req, field);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    /** pictureType 0: the stored file becomes the avatar; otherwise a new photo. */
    private JSONObject registerUpload(JSONObject p) throws JSONException {
        User u = authed(p);
        if (u == null) {
            return tag(INVALID_TOKEN);
        }
        String path = p.optString("url");
        if (!storedPhotos.containsKey(path) || !path.startsWith("/" + PHOTO_BUCKET + "/" + u.id + "_")) {
            return tag(INVALID_PARAM);
        }
        Card c = card(u);
        if (p.optInt("pictureType") == 0) {
            c.avatar = url() + path;
            return obj("TagCode", OK, "pictureId", 0);
        }
        return obj("TagCode", OK, "pictureId", addPhoto(c, u.id * 100 + photoNumbers.get(path), url() + path, url() + path));
    }

    /** My card: nickname and gender as at register (10001008), and the city. */
    private JSONObject updateCard(JSONObject p) throws JSONException {
        JSONObject r = updateProfile(p);
        if (!"0".equals(r.optString("TagCode"))) {
            return r;
        }
        if (p.optInt("city") > 0) {               // 0: no city given
            authed(p).city = p.optInt("city");
        }
        return r;
    }

    private JSONArray cars(User u) throws JSONException {
        JSONArray list = new JSONArray();
        for (int id : card(u).cars) {
            JSONObject car = carCatalogue.get(id);
            list.put(obj("ucId", id, "name", car.getString("name"), "nowPrice", car.getInt("price"),
                    "origPrice", car.getInt("price"), "leftTime", car.getLong("days") * 86400000L,
                    "icon", url() + "/pic/car/" + id + "_icon.png", "photo", url() + "/pic/car/" + id + ".png"));
        }
        return list;
    }

    private JSONObject carList(JSONObject p) throws JSONException {
        User u = users.get(p.optLong("userId"));
        return u == null ? tag(NO_SUCH_USER) : obj("TagCode", OK, "CarList", cars(u));
    }

    /** Props of a name card: no other props, the cars with the one in use (ucId), no tickets. */
    private JSONObject props(JSONObject p) throws JSONException {
        User u = users.get(p.optLong("userId"));
        if (u == null) {
            return tag(NO_SUCH_USER);
        }
        return obj("TagCode", OK, "props", obj("TagCode", OK, "userPropList", new JSONArray()),
                "cars", obj("TagCode", OK, "ucId", card(u).car, "CarList", cars(u)));
    }

    private JSONObject luckyIds(JSONObject p) throws JSONException {
        User u = users.get(p.optLong("userId"));
        if (u == null) {
            return tag(NO_SUCH_USER);
        }
        Card c = card(u);
        JSONArray list = new JSONArray();
        for (Map.Entry<Long, Integer> id : c.luckyIds.entrySet()) {
            list.put(obj("id", id.getKey(), "idType", id.getValue(), "leftTime", 30 * 86400000L, "isLight", 1));
        }
        JSONObject r = obj("TagCode", OK, "idList", list);
        if (c.luckyId != 0) {
            r.put("validId", obj("id", c.luckyId, "idType", c.luckyIdType(), "isLight", 1));
        }
        return r;
    }

    private JSONObject useCar(JSONObject p) throws JSONException {
        User u = authed(p);
        if (u == null) {
            return tag(INVALID_TOKEN);
        }
        if (!card(u).cars.contains(p.optInt("ucId"))) {
            return tag(INVALID_PARAM);
        }
        card(u).car = p.optInt("ucId");
        return tag(OK);
    }

    private JSONObject useLuckyId(JSONObject p) throws JSONException {
        User u = authed(p);
        if (u == null) {
            return tag(INVALID_TOKEN);
        }
        if (!card(u).luckyIds.containsKey(p.optLong("luckyId"))) {
            return tag(INVALID_PARAM);
        }
        card(u).luckyId = p.optLong("luckyId");
        return tag(OK);
    }

    // ---------------------------------------------------------------- payments

    /** TagCodes of the payment answers (ApiUrlBuilder.getErrorResId, the payment screens). */
    static final int LIMIT_AMOUNT = 5040150, CARD_FAILED = 5170105, CARD_WRONG_PASSWORD = 5170106;
    /** Daily top-up limits in yuan: phone cards, and orders (Alipay, bank card). Balance: 1 coin a fen. */
    static final int CARD_DAILY_LIMIT = 300, ORDER_DAILY_LIMIT = 5000, FIRST_TOP_UP_REWARD = 1000, FIRST_TOP_UP_TASK = 10000007;

    static final class PhoneCard {
        String password;
        int value;
        boolean used;
    }

    static final class Order {
        String id;
        long userId;
        int fen, couponId;
        boolean paid;
    }

    private final Map<String, PhoneCard> phoneCards = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<Long, Map<Integer, Integer>> userCoupons = new HashMap<>();
    private final Map<Long, int[]> paidToday = new HashMap<>();      // {card yuan, order yuan}
    private final Set<Long> toppedUp = new LinkedHashSet<>(), rewarded = new LinkedHashSet<>();
    private int nextCouponId = 1;

    /** Logs the user in as a login would (tests): the new token. */
    public synchronized String signIn(long userId) {
        return newToken(users.get(userId));
    }

    /** Sells a prepaid phone card of this face value (yuan): {number, password}. */
    public synchronized String[] issueCard(int value) {
        PhoneCard c = new PhoneCard();
        c.password = String.valueOf(100000 + random.nextInt(900000));
        c.value = value;
        String number = String.valueOf(1000000000L + random.nextInt(1000000000));
        phoneCards.put(number, c);
        return new String[] {number, c.password};
    }

    /** Gives the user a coupon adding percent to a top-up; returns its id. */
    public synchronized int giveCoupon(long userId, int percent) {
        int id = nextCouponId++;
        userCoupons.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(id, percent);
        return id;
    }

    /** The payment service's notice that the user's latest open order is paid: credits it. */
    public synchronized boolean payLatestOrder(long userId) {
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.userId == userId && !o.paid) {
                o.paid = true;
                credit(users.get(userId), o.fen, o.couponId);
                return true;
            }
        }
        return false;
    }

    public synchronized long balance(long userId) {
        User u = users.get(userId);
        return u == null ? -1 : u.money;
    }

    private void credit(User u, int fen, int couponId) {
        Map<Integer, Integer> mine = userCoupons.get(u.id);
        Integer percent = mine == null ? null : mine.remove(couponId);
        u.money += fen + (percent == null ? 0 : fen * percent / 100);
        toppedUp.add(u.id);
    }

    /** Yuan the user may still top up today (kind 0: phone cards, 1: orders). */
    private int leftToday(User u, int kind) {
        int[] done = paidToday.computeIfAbsent(u.id, k -> new int[2]);
        return (kind == 0 ? CARD_DAILY_LIMIT : ORDER_DAILY_LIMIT) - done[kind];
    }

    private JSONObject cardPay(JSONObject p) throws JSONException {
        User u = authed(p);
        if (u == null) {
            return tag(INVALID_TOKEN);
        }
        int fen = p.optInt("payMoney");
        if (fen <= 0) {
            return tag(INVALID_PARAM);
        }
        int left = leftToday(u, 0);
        if (fen > left * 100) {
            return obj("TagCode", LIMIT_AMOUNT, "maxamount", left);
        }
        PhoneCard c = phoneCards.get(p.optString("cardCode"));
        if (c == null || c.used || c.value * 100 < fen) {
            return tag(CARD_FAILED);
        }
        if (!c.password.equals(p.optString("cardPwd"))) {
            return tag(CARD_WRONG_PASSWORD);
        }
        c.used = true;
        paidToday.get(u.id)[0] += fen / 100;
        credit(u, fen, p.optInt("couponId"));
        return obj("TagCode", OK, "showmoney", u.money);
    }

    /** A new open order of the user, within the daily limit; null when over it. */
    private Order order(User u, JSONObject p) {
        int fen = p.optInt("payMoney");
        if (fen > leftToday(u, 1) * 100) {
            return null;
        }
        paidToday.get(u.id)[1] += fen / 100;
        Order o = new Order();
        o.id = String.format("%d%06d", System.currentTimeMillis(), orders.size() + 1);
        o.userId = u.id;
        o.fen = fen;
        o.couponId = p.optInt("couponId");
        orders.add(o);
        return o;
    }

    private JSONObject alipayOrder(JSONObject p) throws JSONException {
        User u = authed(p);
        if (u == null) {
            return tag(INVALID_TOKEN);
        }
        if (p.optInt("payMoney") <= 0) {
            return tag(INVALID_PARAM);
        }
        Order o = order(u, p);
        if (o == null) {
            return obj("TagCode", LIMIT_AMOUNT, "maxamount", leftToday(u, 1));
        }
        String info = "out_trade_no=\"" + o.id + "\"&subject=\"top-up\"&total_fee=\""
                + String.format("%d.%02d", o.fen / 100, o.fen % 100) + "\"&notify_url=\"" + url() + "/notify\"";
        // The sign here is random hex, not an RSA signature over the order string, even though
        // sign_type says RSA. It matches no key, unlike a real Alipay order string, whose sign is
        // computed over the fields before it.
        return obj("TagCode", OK, "signData", info + "&sign=\"" + token(16) + "\"&sign_type=\"RSA\"");
    }

    private JSONObject payecoOrder(JSONObject p) throws JSONException {
        User u = authed(p);
        if (u == null) {
            return tag(INVALID_TOKEN);
        }
        if (p.optInt("paymentMode") != 13 || p.optInt("payMoney") <= 0) {
            return tag(INVALID_PARAM);
        }
        Order o = order(u, p);
        if (o == null) {
            return obj("TagCode", LIMIT_AMOUNT, "maxamount", leftToday(u, 1));
        }
        return obj("TagCode", OK, "merchantName", "meShow", "merchantId", "502050000001", "merchantOrderId", o.id,
                "merchantOrderTime", new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()),
                "merchantOrderAmt", String.format("%d.%02d", o.fen / 100, o.fen % 100), "merchantOrderDesc", "top-up",
                "transTimeout", "30", "callback", url() + "/notify", "sign", token(16), "merchantPublicCert", token(32));
    }

    private JSONObject balance(JSONObject p) throws JSONException {
        User u = authed(p);
        return u == null ? tag(INVALID_TOKEN) : obj("TagCode", OK, "money", String.valueOf(u.money));
    }

    private JSONObject coupons(JSONObject p) throws JSONException {
        User u = authed(p);
        if (u == null) {
            return tag(INVALID_TOKEN);
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<Integer, Integer> c : userCoupons.getOrDefault(u.id, new HashMap<>()).entrySet()) {
            list.put(obj("couponId", c.getKey(), "rechargeValue", c.getValue()));
        }
        return obj("TagCode", OK, "couponList", list);
    }

    /** Claims a task's reward; the first top-up's (10000007) once the user has paid a top-up. */
    private JSONObject taskReward(JSONObject p) throws JSONException {
        User u = authed(p);
        if (u == null) {
            return tag(INVALID_TOKEN);
        }
        if (p.optInt("taskId") != FIRST_TOP_UP_TASK || !toppedUp.contains(u.id) || !rewarded.add(u.id)) {
            return tag(INVALID_PARAM);
        }
        u.money += FIRST_TOP_UP_REWARD;
        return obj("TagCode", OK, "getMoney", u.money);
    }

    // ---------------------------------------------------------------- ranks, upcoming shows, web pages
    // Rank lists (hosts by earnTotal, users by consumeTotal), gift stars of this and last week, a
    // room's fans by what they gave, the upcoming shows (one per host's room, plus a web page show)
    // with each user's reminders, the flower order and the flowers it pays for, and the plain pages
    // the app's web screens load.

    /** Users' reminders of upcoming shows: userId -> actIds. */
    private final Map<Long, Set<Long>> reminders = new HashMap<>();
    /** Paid flower orders (sequences) not yet used. */
    private final Set<String> flowerOrders = new LinkedHashSet<>();
    private boolean payNextFlowers;

    private List<User> ranked(boolean hosts) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (hosts ? u.actorTag == 1 : u.consumeTotal > 0) list.add(u);
        }
        list.sort((a, b) -> Long.compare(hosts ? b.earnTotal : b.consumeTotal, hosts ? a.earnTotal : a.consumeTotal));
        return list;
    }

    /** A rank list entry (the room list fields the app reads); the portrait relative to pathPrefix. */
    private JSONObject rankEntry(User u) throws JSONException {
        return obj("userId", u.id, "nickname", u.nickname, "gender", u.gender, "actorLevel", u.actorLevel,
                "richLevel", u.richLevel, "portrait_path_128", "portrait/" + u.id + "_128.png");
    }

    /** rankType 0: hosts, 1: spenders; slotType (today, week, month, all) keeps the order. */
    private JSONObject rankList(JSONObject p) throws JSONException {
        JSONArray list = new JSONArray();
        for (User u : page(ranked(p.optInt("rankType") == 0), 0, p.optInt("count"))) list.put(rankEntry(u));
        return obj("TagCode", OK, "pathPrefix", url() + "/pic/", "roomList", list, "roomTotal", list.length());
    }

    /**
     * Gift stars: for each gift given this week, the host who received most of it (userType 0) or
     * the user who gave most of it (1); the state holds no gifts of last week (week 1).
     */
    private JSONObject giftStars(JSONObject p, int week) throws JSONException {
        Map<Long, Map<Integer, Integer>> counts = week == 1 ? Map.of() : p.optInt("userType") == 0 ? weekGifts : weekGiven;
        JSONArray list = new JSONArray();
        for (int i = 0; i < gifts.length(); i++) {
            JSONObject g = gifts.getJSONObject(i);
            User u = null;
            int total = 0;
            for (Map.Entry<Long, Map<Integer, Integer>> e : counts.entrySet()) {
                int n = e.getValue().getOrDefault(g.getInt("giftId"), 0);
                if (n > total) { total = n; u = users.get(e.getKey()); }
            }
            if (u == null) continue;
            list.put(obj("userId", u.id, "nickname", u.nickname, "actorLevel", u.actorLevel, "richLevel", u.richLevel,
                    "giftId", g.getInt("giftId"), "giftName", g.getString("giftName"), "giftLevel", i,
                    "total", total, "ranking", 1,
                    "starGift", 1, "androidIcon", url() + "/pic/gift/" + g.getInt("giftId") + ".png"));
        }
        return obj("TagCode", OK, "giftStarList", list);
    }

    /** One room's fans by what they gave (those who gave): slot 0 today ... 3 all time, a share of their spending. */
    private JSONObject fanRank(JSONObject p) throws JSONException {
        User host = users.get(p.optLong("userId"));
        if (host == null) {
            return tag(NO_SUCH_USER);
        }
        List<User> fans = fans(host);
        fans.removeIf(u -> u.consumeTotal == 0);
        fans.sort((a, b) -> Long.compare(b.consumeTotal, a.consumeTotal));
        JSONArray list = new JSONArray();
        for (User u : page(fans, 0, p.optInt("count"))) {
            list.put(rankEntry(u).put("contribution", u.consumeTotal * (p.optInt("slotType") + 1) / 4));
        }
        return obj("TagCode", OK, "pathPrefix", url() + "/pic/", "roomList", list, "roomTotal", list.length());
    }

    /** The upcoming shows from startTime on, count at most: live rooms now, the others tomorrow. */
    private JSONObject upcomingShows(JSONObject p) throws JSONException {
        long now = System.currentTimeMillis(), tomorrow = now - now % 86400000L + 86400000L + 20 * 3600000L;
        List<JSONObject> shows = new ArrayList<>();
        Set<Long> mine = reminders.getOrDefault(p.optLong("userId"), new LinkedHashSet<>());
        for (User u : users.values()) {
            if (u.room == null) continue;
            long start = u.room.live ? u.room.liveStart : tomorrow + u.id % 100 * 600000L;
            shows.add(obj("actId", u.id, "actTitle", u.nickname + "'s show", "actBanner", "poster/" + u.id + "_1280.png",
                    "startTime", start, "endTime", start + 7200000L, "actStatus", u.room.live ? 1 : 0,
                    "roomMode", u.room.roomMode, "actRoom", String.valueOf(u.id), "isSub", mine.contains(u.id)));
        }
        shows.add(obj("actId", 1L, "actTitle", "Singing contest", "actBanner", "poster/contest_1280.png",
                "actUrl", url() + "/m/act/contest.html", "startTime", tomorrow + 7200000L, "endTime", tomorrow + 10800000L,
                "actStatus", 0, "isSub", mine.contains(1L)));
        shows.sort((a, b) -> Long.compare(a.optLong("startTime"), b.optLong("startTime")));
        JSONArray list = new JSONArray();
        for (JSONObject show : shows) {
            if (show.optLong("startTime") >= p.optLong("startTime") && (p.optInt("count") <= 0 || list.length() < p.optInt("count"))) {
                list.put(show);
            }
        }
        return obj("TagCode", OK, "pathPrefix", url() + "/pic/", "actList", list);
    }

    private JSONObject remind(JSONObject p, boolean on) throws JSONException {
        User u = authed(p);
        if (u == null) {
            return tag(INVALID_TOKEN);
        }
        long actId = p.optLong("actId");
        if (actId != 1 && (users.get(actId) == null || users.get(actId).room == null)) {
            return tag(INVALID_PARAM);
        }
        Set<Long> mine = reminders.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
        if (on) mine.add(actId); else mine.remove(actId);
        return tag(OK);
    }

    /** Whether the user has a reminder of the show (for tests and the start). */
    public synchronized boolean reminded(long userId, long actId) {
        return reminders.getOrDefault(userId, new LinkedHashSet<>()).contains(actId);
    }

    /** A flower order: the sequence the flowers are then sent with. */
    private JSONObject flowerOrder(JSONObject p) throws JSONException {
        if (authed(p) == null) {
            return tag(INVALID_TOKEN);
        }
        String sequence = token(8);
        if (payNextFlowers) flowerOrders.add(sequence);
        payNextFlowers = false;
        return obj("TagCode", OK, "sequence", sequence);
    }

    /** The phone billing's notice (tests only): the next flower order is paid. */
    public synchronized void payNextFlowerOrder() {
        payNextFlowers = true;
    }

    /** videoif/sendFlowers.do?sequence=&userid=: resultcode 0 once per paid sequence, else 1 (not paid). */
    private synchronized Reply sendFlowers(Request req) throws JSONException {
        String sequence = req.param("sequence");
        int rc = sequence != null && flowerOrders.remove(sequence) ? 0 : 1;
        return Reply.json(obj("resultcode", rc, "sequence", sequence));
    }

    /** The plain pages of the app's web screens (activity pages, help, service, tickets, shop). */
    private Reply webPage(Request req) throws JSONException {
        String path = req.path, links;
        if (path.equals("/extra/ticket/buy")) {
            links = buyTicket(req) + "<button onclick=\"android.complete()\">Done</button>";
        } else if (path.equals("/extra/ticket")) {
            links = "<a href=\"/extra/ticket/buy?" + req.query + "\">Buy a ticket: " + TICKET_PRICE + "</a>"
                    + "<button onclick=\"android.complete()\">Done</button>";
        } else if (path.endsWith("/serviceAndroid.html")) {
            links = "<a href=\"http://shows.example/m/?roomid=10001\">Lily's room</a>"
                    + "<a href=\"tel://4000000000\">Call us</a>";
        } else {
            links = "<a href=\"http://www.livestream.example/Pay/Index\">Top up</a>"
                    + "<button onclick=\"Application.sendFlowers()\">Send flowers</button>";
        }
        return Reply.text("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h1>"
                + path + "</h1>" + links + "</body></html>", "text/html");
    }

    public static final int TICKET_PRICE = 1000;

    /** The ticket page's purchase (its userId and token): the price comes off the balance, the page hands the app the new balance. */
    private synchronized String buyTicket(Request req) throws JSONException {
        User u = authed(obj("userId", parseLong(req.param("userId")), "token", req.param("token")));
        if (u == null || u.money < TICKET_PRICE) {
            return "<p>Not bought: " + (u == null ? "please log in" : "too little money") + "</p>";
        }
        u.money -= TICKET_PRICE;
        return "<script>android.onTicketPurchased(" + u.money + ")</script>";
    }

    // ---------------------------------------------------------------- room gifts (with RoomChannel)

    /** Users who are stealthy in rooms. */
    final Set<Long> stealthy = new LinkedHashSet<>();

    /** Per host: gift id -> how many he received this week; per giver: how many he gave (the room channel's 10010208 adds). */
    final Map<Long, Map<Integer, Integer>> weekGifts = new HashMap<>(), weekGiven = new HashMap<>();

    /** The gift catalogue entry of an id, or null. */
    JSONObject gift(int giftId) throws JSONException {
        for (int i = 0; i < gifts.length(); i++) {
            if (gifts.getJSONObject(i).getInt("giftId") == giftId) return gifts.getJSONObject(i);
        }
        return null;
    }

    JSONArray gifts() {
        return gifts;
    }

    /** The getMyInfoUrl request (FuncTag 10005057): flips the user's stealth. */
    private JSONObject stealth(JSONObject p) throws JSONException {
        User u = authed(p);
        if (u == null) {
            return tag(INVALID_TOKEN);
        }
        if (!stealthy.remove(u.id)) stealthy.add(u.id);
        return obj("TagCode", OK, "stealth", stealthy.contains(u.id) ? 1 : 0);
    }

    /** A host's week star list (FuncTag 10005025, userId = the host): gifts he received, most first, with his rank among the hosts for each and what he needs to rise. */
    private JSONObject weekStars(JSONObject p) throws JSONException {
        User host = users.get(p.optLong("userId"));
        if (host == null) {
            return tag(NO_SUCH_USER);
        }
        List<Map.Entry<Integer, Integer>> got = new ArrayList<>(weekGifts.getOrDefault(host.id, new HashMap<>()).entrySet());
        got.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray list = new JSONArray();
        for (int i = 0; i < got.size(); i++) {
            JSONObject g = gift(got.get(i).getKey());
            int total = got.get(i).getValue(), ranking = 1, above = Integer.MAX_VALUE;
            for (Map<Integer, Integer> other : weekGifts.values()) {
                int n = other.getOrDefault(got.get(i).getKey(), 0);
                if (n > total) { ranking++; above = Math.min(above, n); }
            }
            list.put(obj("userId", host.id, "nickname", host.nickname, "actorLevel", host.actorLevel,
                    "giftId", g.getInt("giftId"), "giftName", g.getString("giftName"), "total", total,
                    "giftLevel", i, "ranking", ranking, "needMore", ranking == 1 ? 0 : above - total,
                    "androidIcon", url() + "/pic/gift/" + g.getInt("giftId") + ".png"));
        }
        return obj("TagCode", OK, "userGiftRankingList", list);
    }

    /** A gift's animation archive (/gift/anim/<id>.zip): one .sam file for the cocos2d-x player. */
    private Reply giftAnimation(String path) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("gift.sam"));
                zip.write(path.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return new Reply(200, "application/zip", out.toByteArray());
        } catch (IOException e) {
            return Reply.notFound(e.toString());
        }
    }

    // ---------------------------------------------------------------- the room's stream

    /** Stream addresses asked for, with their queries, in order. */
    private final List<String> streamRequests = new ArrayList<>();

    /**
     * livekktv/<id>[.flv][?only-audio=1] (the form the player reads a room from): a few bytes of
     * a live room's stream, an FLV header (audio only when asked) and the first (empty)
     * previous-tag size; 404 when the room is not live.
     */
    private synchronized Reply stream(Request req) {
        streamRequests.add(req.path + (req.query.isEmpty() ? "" : "?" + req.query));
        User host = users.get(parseLong(req.path.substring(10).replaceAll("\\D.*", "")));
        if (host == null || host.room == null || !host.room.live) {
            return Reply.notFound("no live stream at " + req.path);
        }
        byte flags = (byte) (req.query.contains("only-audio=1") ? 4 : 5);
        // The reply holds only the 9-byte FLV header (flags 5 for audio and video, 4 for audio
        // only) and the zero first previous-tag size, and then the connection closes. A live FLV
        // stream goes on after these bytes with audio and video tags, so a player reading this
        // stub gets the header but no frames.
        return new Reply(200, "video/x-flv", new byte[] {'F', 'L', 'V', 1, flags, 0, 0, 0, 9, 0, 0, 0, 0});
    }

    /** The stream addresses asked for so far (for tests). */
    public synchronized List<String> streamRequests() {
        return new ArrayList<>(streamRequests);
    }

    /** The car u has in use as the room channel's enter note carries it (RoomUserParser); null for none. */
    JSONObject carInfo(User u) throws JSONException {
        JSONObject car = carCatalogue.get(card(u).car);
        return car == null ? null : obj("name", car.getString("name"), "carPhotoUrl", url() + "/pic/car/" + card(u).car + ".png");
    }
}
