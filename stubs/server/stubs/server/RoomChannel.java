/*
 * Stand-in for the room channel of the app's servers: the WebSocket whose address the room lookup
 * hands out as "ws". Messages are JSON text keyed by "MsgTag", read and answered as the
 * com.galmeto.meshow.message parsers read them:
 *   10010201 enter {roomId, userId, token}: the room gets {MsgTag 10010201, roomId, userCount,
 *            guestCount, sortIndex, userInfo, and carInfo {name, carPhotoUrl} of the car he has in
 *            use} (RoomUserParser), unless he is stealthy; the one entering gets it too, with
 *            TagCode and roomOwner {userInfo} (RoomOwnerParser), then 10010210 {roomId,
 *            mediaAddress, addressList} (MediaAddressParser; empty when the host is not live).
 *   10010206 member range {startIndex, endIndex (exclusive)}: {userCount, guestCount, userList}
 *            (RoomUserListMsg). userCount counts everyone, guests included (the member list pages
 *            userCount - guestCount members).
 *   10010209 chat {chatType, dUserId, contentType, content}: {chatType, contentType, content,
 *            sUserId, sNickname, dUserId, dNickname} (ChatMsgParser) to everyone in the room, or to
 *            the two talkers for chatType 2 (private). Lines are kept with their "time".
 *   10010223 kick {userId}: the host and the room's managers (the seed's "manages") may put a member
 *            other than the host out: he gets {MsgTag, errCode 2, desc} (DialogMsg) and is out of
 *            the room; the kicker gets {MsgTag, TagCode}.
 *   10010224 user detail {userId}: {MsgTag, userInfo} (RoomUserParser).
 *   10010264 public / 10010263 private history {i (before this time), c (count)}: {MsgTag, MsgList}
 *            of the last c lines before i (RoomMessageHistory); the private ones are the asker's.
 *   10010269 clear history: the asker's private history in the room is cleared, for him only.
 *   10010210 live address {liveType}: the room's host going live from the phone gets {roomId,
 *            mediaAddress, addressList []}, the address to push to.
 *   10010207 gift list: {giftVersion, giftListResourceURL {androidIcon_preURL ...,
 *            androidZip_preURL (the animations)}, giftList} (GiftListMsg).
 *   10010208 send gift {giftId, dUserId, giftCount}: the price times the count leaves the sender's
 *            money (NOT_ENOUGH_MONEY when short) and counts for the receiver's week star and the
 *            room's lucky-star pool; {sUserId, sNickname, dUserId, dNickname, giftId, giftName,
 *            giftCount, unit, sendPrice, luxury} (GiftSendParser) to the room, the sender's copy
 *            with leftMoney. A pool reaching its goal: 10010267 {userId, nickName, giftId,
 *            giftName, count, luxury} to the room, the pool starts again. A gift of 5000 or more in
 *            all gets every room the marquee 10010270 {MsgList [{type 1, time, count, valueType,
 *            totalMoney, sUser, dUser {nickname, isMys}, gift {giftName, unit, androidSmallIcon}}]}
 *            (MsgListParser).
 *   10010219 song: no songId gives the host's songList {songId, songName, singer, price};
 *            a songId takes the price by the host's level (up to 6: 5000, up to 11: 10000, else
 *            15000) and answers {TagCode, leftMoney}.
 *   10010213 seat {seatIndex, count}: count 0 asks the seats; else the seat is bought for its price
 *            (the last price + 100); the room gets {seatList [{userInfo, price, count}]}.
 *   10010227 buy prop (a park place) {position, price, ucId}: at least the place's price plus its
 *            increment; the room gets {ParkList [{state, parkPrice, priceIncrement, userId,
 *            nickname, carName}]}, the buyer's copy with leftMoney.
 *   10010266 lucky-star pools: {list [{id, unit, current, goal, lastGoal, finishFlag}]}.
 *   10010233 today's fans of the room: {fansList [{userId, totalConsume, userInfo}]}
 *            (FansListParser), who gave the most in the room today first.
 * A refused request gets {MsgTag, TagCode}. Part of StandInServer, whose lock guards all state.
 */
package stubs.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class RoomChannel extends WebSocketServer {

    static final class Member {
        final long roomId;
        final StandInServer.User user;     // null for a guest

        Member(long roomId, StandInServer.User user) {
            this.roomId = roomId;
            this.user = user;
        }
    }

    private final StandInServer server;
    private final int port;
    /** Chat lines of each room, oldest first, with their "time". */
    private final Map<Long, List<JSONObject>> history = new HashMap<>();
    /** [roomId, userId] -> time up to which that user cleared his private history there. */
    private final Map<List<Long>, Long> cleared = new HashMap<>();
    private long lastTime;

    private RoomChannel(StandInServer server, ServerSocketChannel channel) {
        super(channel);
        this.server = server;
        this.port = channel.socket().getLocalPort();
    }

    static RoomChannel start(StandInServer server) throws IOException {
        ServerSocketChannel channel = ServerSocketChannel.open();
        channel.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        RoomChannel c = new RoomChannel(server, channel);
        c.setDaemon(true);
        c.start();
        return c;
    }

    String address() {
        return "ws://127.0.0.1:" + port;
    }

    void close() {
        try {
            stop(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Connections in a room, guests included (caller holds the server's lock). */
    int count(long roomId) {
        return in(roomId).size();
    }

    private List<WebSocket> in(long roomId) {
        List<WebSocket> list = new ArrayList<>();
        for (WebSocket c : getConnections()) {
            Member m = c.getAttachment();
            if (m != null && m.roomId == roomId) list.add(c);
        }
        return list;
    }

    /** Registered members of a room, host first, then by wealth. */
    private List<StandInServer.User> members(long roomId) {
        List<StandInServer.User> list = new ArrayList<>();
        for (WebSocket c : in(roomId)) {
            Member m = c.getAttachment();
            if (m.user != null && !list.contains(m.user)) list.add(m.user);
        }
        list.sort((a, b) -> a.id == roomId ? -1 : b.id == roomId ? 1 : b.richLevel - a.richLevel);
        return list;
    }

    private int guests(long roomId) {
        int n = server.users.get(roomId).room.audience;
        for (WebSocket c : in(roomId)) {
            if (((Member) c.getAttachment()).user == null) n++;
        }
        return n;
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (server) {
            conn.setAttachment(null);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        try {
            JSONObject m = new JSONObject(text);
            int tag = Integer.parseInt(m.optString("MsgTag", "-1"));
            synchronized (server) {
                switch (tag) {
                    case 10010201: enter(conn, m); break;
                    case 10010206: memberRange(conn, m); break;
                    case 10010209: chat(conn, m); break;
                    case 10010210: liveAddress(conn, m); break;
                    case 10010223: kick(conn, m); break;
                    case 10010224: detail(conn, m); break;
                    case 10010263:
                    case 10010264: history(conn, m, tag); break;
                    case 10010269: clearHistory(conn); break;
                    case 10010207: giftList(conn); break;
                    case 10010208: sendGift(conn, m); break;
                    case 10010219: song(conn, m); break;
                    case 10010213: seat(conn, m); break;
                    case 10010227: park(conn, m); break;
                    case 10010266: luckyStars(conn); break;
                    case 10010233: todaysFans(conn); break;
                    default:
                        System.err.println("[stand-in server] room channel does not answer MsgTag " + tag);
                }
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /** A gift or song: the payer's money goes to the host, each total grows and may raise its level. */
    private static void pay(StandInServer.User payer, StandInServer.User host, long amount) {
        payer.money -= amount;
        payer.consumeTotal += amount;
        payer.richLevel = StandInServer.levelFor(payer.richLevel, payer.consumeTotal);
        host.earnTotal += amount;
        host.actorLevel = StandInServer.levelFor(host.actorLevel, host.earnTotal);
    }

    private void refuse(WebSocket conn, int tag, int code) throws JSONException {
        conn.send(StandInServer.obj("MsgTag", tag, "TagCode", code).toString());
    }

    private void enter(WebSocket conn, JSONObject m) throws JSONException {
        long roomId = m.optLong("roomId");
        StandInServer.User host = server.users.get(roomId);
        if (host == null || host.room == null) {
            refuse(conn, 10010201, StandInServer.INVALID_PARAM);
            return;
        }
        StandInServer.User user = null;
        if (m.has("token")) {
            user = server.authed(m);
            if (user == null) {
                refuse(conn, 10010201, StandInServer.INVALID_TOKEN);
                return;
            }
        }
        conn.setAttachment(new Member(roomId, user));
        List<StandInServer.User> members = members(roomId);
        int guests = guests(roomId);
        JSONObject note = StandInServer.obj("MsgTag", 10010201, "roomId", roomId, "userCount", members.size() + guests,
                "guestCount", guests);
        if (user != null) {
            note.put("userInfo", server.memberInfo(user));
            note.put("sortIndex", members.indexOf(user));
            note.put("carInfo", server.carInfo(user));
            for (WebSocket other : in(roomId)) {
                if (other != conn && !server.stealthy.contains(user.id)) other.send(note.toString());
            }
        }
        JSONObject owner = server.memberInfo(host);
        owner.put("actorTag", host.actorTag);
        owner.put("portrait_path_256", server.portrait(host, 256));
        owner.put("portrait_path_1280", server.portrait(host, 1280));
        note.put("TagCode", "0");
        note.put("roomOwner", StandInServer.obj("userInfo", owner));
        conn.send(note.toString());

        JSONArray addresses = new JSONArray();
        if (host.room.live) addresses.put(server.streamAddress(roomId));
        conn.send(StandInServer.obj("MsgTag", 10010210, "roomId", roomId,
                "mediaAddress", host.room.live ? server.streamAddress(roomId) : "", "addressList", addresses).toString());
    }

    private void memberRange(WebSocket conn, JSONObject m) throws JSONException {
        Member self = conn.getAttachment();
        if (self == null) {
            refuse(conn, 10010206, StandInServer.INVALID_PARAM);
            return;
        }
        List<StandInServer.User> members = members(self.roomId);
        int from = Math.max(0, Math.min(m.optInt("startIndex"), members.size()));
        int to = Math.max(from, Math.min(m.optInt("endIndex", members.size()), members.size()));
        JSONArray list = new JSONArray();
        for (StandInServer.User u : members.subList(from, to)) {
            list.put(server.memberInfo(u));
        }
        int guests = guests(self.roomId);
        conn.send(StandInServer.obj("MsgTag", 10010206, "userCount", members.size() + guests,
                "guestCount", guests, "userList", list).toString());
    }

    private void chat(WebSocket conn, JSONObject m) throws JSONException {
        Member self = conn.getAttachment();
        if (self == null || self.user == null) {
            refuse(conn, 10010209, StandInServer.INVALID_TOKEN);
            return;
        }
        String content = m.optString("content");
        if (content.trim().isEmpty()) {
            refuse(conn, 10010209, StandInServer.INVALID_PARAM);
            return;
        }
        int chatType = m.optInt("chatType");
        StandInServer.User to = server.users.get(m.optLong("dUserId"));
        JSONObject line = StandInServer.obj("MsgTag", 10010209, "chatType", chatType,
                "contentType", m.optInt("contentType", 1), "content", content,
                "sUserId", self.user.id, "sNickname", self.user.nickname, "sIsMys", 0);
        if (to != null) {
            line.put("dUserId", to.id);
            line.put("dNickname", to.nickname);
            line.put("dIsMys", 0);
        }
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        history.computeIfAbsent(self.roomId, k -> new ArrayList<>()).add(new JSONObject(line.toString()).put("time", lastTime));
        for (WebSocket c : in(self.roomId)) {
            Member other = c.getAttachment();
            if (chatType != 2 || c == conn || (to != null && other.user == to)) {
                c.send(line.toString());
            }
        }
    }

    // ---------------------------------------------------------------- gifts, songs, seats, park

    static final int NOT_ENOUGH_MONEY = 2030103, LUCKY_GOAL = 10000, SEATS = 5, PARK_PLACES = 4, MARQUEE_COST = 5000;

    /** Per [room, day]: giver's id -> what he gave there that day. */
    private final Map<List<Long>, Map<Long, Long>> given = new HashMap<>();

    /** Per room: the lucky-star pool's sum since its last win. */
    private final java.util.Map<Long, Long> pools = new java.util.HashMap<>();

    /** Per room: seat -> {owner, price}; park place -> {owner, price}. */
    private final java.util.Map<Long, long[][]> seats = new java.util.HashMap<>(), parks = new java.util.HashMap<>();

    private void giftList(WebSocket conn) throws JSONException {
        conn.send(StandInServer.obj("MsgTag", 10010207, "giftVersion", 1,
                "giftListResourceURL", StandInServer.obj("androidIcon_preURL", server.url() + "/pic/gift/",
                        "androidIcon_sufURL", ".png", "androidSmallIcon_preURL", server.url() + "/pic/gift/s",
                        "androidSmallIcon_sufURL", ".png", "androidZip_preURL", server.url() + "/gift/anim/",
                        "androidZip_sufURL", ".zip").toString(),
                "giftList", server.gifts().toString()).toString());
    }

    private void sendGift(WebSocket conn, JSONObject m) throws JSONException {
        Member self = conn.getAttachment();
        if (self == null || self.user == null) {
            refuse(conn, 10010208, StandInServer.INVALID_TOKEN);
            return;
        }
        JSONObject gift = server.gift(m.optInt("giftId"));
        StandInServer.User to = server.users.get(m.optLong("dUserId"));
        int count = m.optInt("giftCount");
        if (gift == null || to == null || count <= 0) {
            refuse(conn, 10010208, StandInServer.INVALID_PARAM);
            return;
        }
        long cost = gift.getLong("sendPrice") * count;
        if (self.user.money < cost) {
            refuse(conn, 10010208, NOT_ENOUGH_MONEY);
            return;
        }
        pay(self.user, to, cost);
        server.weekGifts.computeIfAbsent(to.id, k -> new java.util.HashMap<>()).merge(gift.getInt("giftId"), count, Integer::sum);
        server.weekGiven.computeIfAbsent(self.user.id, k -> new java.util.HashMap<>()).merge(gift.getInt("giftId"), count, Integer::sum);
        given.computeIfAbsent(List.of(self.roomId, java.time.LocalDate.now().toEpochDay()), k -> new HashMap<>())
                .merge(self.user.id, cost, Long::sum);
        JSONObject note = StandInServer.obj("MsgTag", 10010208, "roomId", self.roomId,
                "sUserId", self.user.id, "sNickname", self.user.nickname, "sIsMys", 0,
                "dUserId", to.id, "dNickname", to.nickname, "dIsMys", 0, "giftId", gift.getInt("giftId"),
                "giftName", gift.getString("giftName"), "giftCount", count, "unit", gift.optString("unit"),
                "sendPrice", gift.getLong("sendPrice"), "luxury", gift.getLong("sendPrice") >= 5000 ? 1 : 0);
        for (WebSocket c : in(self.roomId)) {
            if (c != conn) c.send(note.toString());
        }
        conn.send(note.put("leftMoney", self.user.money).toString());

        long pool = pools.getOrDefault(self.roomId, 0L) + cost;
        if (pool >= LUCKY_GOAL) {
            pool = 0;
            JSONObject win = StandInServer.obj("MsgTag", 10010267, "userId", self.user.id, "nickName", self.user.nickname,
                    "giftId", gift.getInt("giftId"), "giftName", gift.getString("giftName"), "count", 1, "luxury", 0);
            for (WebSocket c : in(self.roomId)) c.send(win.toString());
        }
        pools.put(self.roomId, pool);

        if (cost >= MARQUEE_COST) {
            JSONObject item = StandInServer.obj("type", 1, "time", System.currentTimeMillis(), "count", count,
                    "valueType", 1, "totalMoney", cost,
                    "sUser", StandInServer.obj("nickname", self.user.nickname, "isMys", 0).toString(),
                    "dUser", StandInServer.obj("nickname", to.nickname, "isMys", 0).toString(),
                    "gift", StandInServer.obj("giftName", gift.getString("giftName"), "unit", gift.optString("unit"),
                            "androidSmallIcon", server.url() + "/pic/gift/s" + gift.getInt("giftId") + ".png").toString());
            String marquee = StandInServer.obj("MsgTag", 10010270, "MsgList", new JSONArray().put(item).toString()).toString();
            for (WebSocket c : getConnections()) {
                if (c.getAttachment() != null) c.send(marquee);
            }
        }
    }

    private void luckyStars(WebSocket conn) throws JSONException {
        Member self = conn.getAttachment();
        if (self == null) {
            refuse(conn, 10010266, StandInServer.INVALID_PARAM);
            return;
        }
        JSONArray list = new JSONArray().put(StandInServer.obj("id", 1, "unit", "", "current", pools.getOrDefault(self.roomId, 0L),
                "goal", LUCKY_GOAL, "lastGoal", 0, "finishFlag", 0));
        conn.send(StandInServer.obj("MsgTag", 10010266, "list", list).toString());
    }

    private void todaysFans(WebSocket conn) throws JSONException {
        Member self = conn.getAttachment();
        if (self == null) {
            refuse(conn, 10010233, StandInServer.INVALID_PARAM);
            return;
        }
        List<Map.Entry<Long, Long>> fans = new ArrayList<>(
                given.getOrDefault(List.of(self.roomId, java.time.LocalDate.now().toEpochDay()), new HashMap<>()).entrySet());
        fans.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        JSONArray list = new JSONArray();
        for (Map.Entry<Long, Long> f : fans) {
            list.put(StandInServer.obj("userId", f.getKey(), "totalConsume", f.getValue(),
                    "userInfo", server.memberInfo(server.users.get(f.getKey())).toString()));
        }
        conn.send(StandInServer.obj("MsgTag", 10010233, "fansList", list.toString()).toString());
    }

    static long songPrice(int actorLevel) {
        return actorLevel <= 6 ? 5000 : actorLevel <= 11 ? 10000 : 15000;
    }

    private void song(WebSocket conn, JSONObject m) throws JSONException {
        Member self = conn.getAttachment();
        if (self == null) {
            refuse(conn, 10010219, StandInServer.INVALID_PARAM);
            return;
        }
        StandInServer.User host = server.users.get(self.roomId);
        long price = songPrice(host.actorLevel);
        if (!m.has("songId")) {
            JSONArray list = new JSONArray();
            String[][] songs = { { "Moon River", "Audrey" }, { "Yesterday", "Paul" }, { "Hallelujah", "Leonard" } };
            for (int i = 0; i < songs.length; i++) {
                list.put(StandInServer.obj("songId", String.valueOf(host.id * 10 + i), "songName", songs[i][0],
                        "singer", songs[i][1], "price", price));
            }
            conn.send(StandInServer.obj("MsgTag", 10010219, "songList", list).toString());
            return;
        }
        if (self.user == null) {
            refuse(conn, 10010219, StandInServer.INVALID_TOKEN);
            return;
        }
        if (self.user.money < price) {
            refuse(conn, 10010219, NOT_ENOUGH_MONEY);
            return;
        }
        pay(self.user, host, price);
        conn.send(StandInServer.obj("MsgTag", 10010219, "TagCode", StandInServer.OK, "leftMoney", self.user.money).toString());
    }

    private void seat(WebSocket conn, JSONObject m) throws JSONException {
        Member self = conn.getAttachment();
        if (self == null) {
            refuse(conn, 10010213, StandInServer.INVALID_PARAM);
            return;
        }
        long[][] places = seats.computeIfAbsent(self.roomId, k -> new long[SEATS][2]);
        int index = m.optInt("seatIndex");
        if (m.optInt("count") > 0) {
            if (self.user == null || index < 0 || index >= SEATS) {
                refuse(conn, 10010213, self.user == null ? StandInServer.INVALID_TOKEN : StandInServer.INVALID_PARAM);
                return;
            }
            long price = places[index][1] + 100;
            if (self.user.money < price) {
                refuse(conn, 10010213, NOT_ENOUGH_MONEY);
                return;
            }
            self.user.money -= price;
            places[index][0] = self.user.id;
            places[index][1] = price;
        }
        JSONArray list = new JSONArray();
        for (long[] p : places) {
            JSONObject seat = StandInServer.obj("price", p[1] + 100, "count", 1);
            StandInServer.User owner = server.users.get(p[0]);
            if (owner != null) seat.put("userInfo", server.memberInfo(owner).toString());
            list.put(seat);
        }
        JSONObject note = StandInServer.obj("MsgTag", 10010213, "seatList", list.toString());
        for (WebSocket c : m.optInt("count") > 0 ? in(self.roomId) : java.util.Collections.singletonList(conn)) {
            c.send(note.toString());
        }
    }

    private void park(WebSocket conn, JSONObject m) throws JSONException {
        Member self = conn.getAttachment();
        if (self == null || self.user == null) {
            refuse(conn, 10010227, StandInServer.INVALID_TOKEN);
            return;
        }
        long[][] places = parks.computeIfAbsent(self.roomId, k -> new long[PARK_PLACES][2]);
        int at = m.optInt("position");
        if (at < 0 || at >= PARK_PLACES || m.optLong("price") < places[at][1] + 100) {
            refuse(conn, 10010227, StandInServer.INVALID_PARAM);
            return;
        }
        long price = m.optLong("price");
        if (self.user.money < price) {
            refuse(conn, 10010227, NOT_ENOUGH_MONEY);
            return;
        }
        self.user.money -= price;
        places[at][0] = self.user.id;
        places[at][1] = price;
        JSONArray list = new JSONArray();
        for (long[] p : places) {
            StandInServer.User owner = server.users.get(p[0]);
            list.put(owner == null ? StandInServer.obj("state", 0)
                    : StandInServer.obj("state", 1, "parkPrice", p[1], "priceIncrement", 100, "userId", owner.id,
                            "nickname", owner.nickname, "carName", "car " + m.optInt("ucId")));
        }
        JSONObject note = StandInServer.obj("MsgTag", 10010227, "TagCode", StandInServer.OK, "ParkList", list.toString());
        for (WebSocket c : in(self.roomId)) {
            if (c != conn) c.send(note.toString());
        }
        conn.send(note.put("leftMoney", self.user.money).toString());
    }

    private void kick(WebSocket conn, JSONObject m) throws JSONException {
        Member self = conn.getAttachment();
        if (self == null || self.user == null) {
            refuse(conn, 10010223, StandInServer.INVALID_TOKEN);
            return;
        }
        long target = m.optLong("userId");
        List<WebSocket> out = new ArrayList<>();
        for (WebSocket c : in(self.roomId)) {
            StandInServer.User u = ((Member) c.getAttachment()).user;
            if (u != null && u.id == target) out.add(c);
        }
        boolean may = self.user.id == self.roomId || server.card(self.user).manages.contains(self.roomId);
        if (!may || target == self.roomId || out.isEmpty()) {
            refuse(conn, 10010223, StandInServer.INVALID_PARAM);
            return;
        }
        String notice = StandInServer.obj("MsgTag", 10010223, "errCode", 2,
                "desc", "You were put out of the room by " + self.user.nickname + ".").toString();
        for (WebSocket c : out) {
            c.send(notice);
            c.setAttachment(null);
        }
        conn.send(StandInServer.obj("MsgTag", 10010223, "TagCode", StandInServer.OK).toString());
    }

    private void detail(WebSocket conn, JSONObject m) throws JSONException {
        StandInServer.User u = server.users.get(m.optLong("userId"));
        if (conn.getAttachment() == null || u == null) {
            refuse(conn, 10010224, StandInServer.NO_SUCH_USER);
            return;
        }
        conn.send(StandInServer.obj("MsgTag", 10010224, "userInfo", server.memberInfo(u)).toString());
    }

    private void history(WebSocket conn, JSONObject m, int tag) throws JSONException {
        Member self = conn.getAttachment();
        if (self == null) {
            refuse(conn, tag, StandInServer.INVALID_PARAM);
            return;
        }
        long before = m.optLong("i", Long.MAX_VALUE);
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject line : history.getOrDefault(self.roomId, new ArrayList<>())) {
            long time = line.getLong("time");
            if (time >= before) continue;
            if (tag == 10010264 ? line.optInt("chatType") != 2 : line.optInt("chatType") == 2 && self.user != null
                    && time > cleared.getOrDefault(List.of(self.roomId, self.user.id), 0L)
                    && (line.optLong("sUserId") == self.user.id || line.optLong("dUserId") == self.user.id)) {
                lines.add(line);
            }
        }
        int count = m.optInt("c", lines.size());
        conn.send(StandInServer.obj("MsgTag", tag,
                "MsgList", new JSONArray(lines.subList(Math.max(0, lines.size() - count), lines.size()))).toString());
    }

    private void clearHistory(WebSocket conn) throws JSONException {
        Member self = conn.getAttachment();
        if (self == null || self.user == null) {
            refuse(conn, 10010269, StandInServer.INVALID_TOKEN);
            return;
        }
        cleared.put(List.of(self.roomId, self.user.id), lastTime);
        conn.send(StandInServer.obj("MsgTag", 10010269, "TagCode", StandInServer.OK).toString());
    }

    /** The host of the room asks where to push his stream from the phone. */
    private void liveAddress(WebSocket conn, JSONObject m) throws JSONException {
        Member self = conn.getAttachment();
        if (self == null || self.user == null || self.user.id != self.roomId || self.user.actorTag != 1) {
            refuse(conn, 10010210, StandInServer.INVALID_PARAM);
            return;
        }
        conn.send(StandInServer.obj("MsgTag", 10010210, "roomId", self.roomId,
                "mediaAddress", server.streamAddress(self.roomId), "addressList", new JSONArray()).toString());
    }
}
