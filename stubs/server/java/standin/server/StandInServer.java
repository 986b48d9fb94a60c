// Stand-in for the app's backend: the REST API (/v1), the matching websockets (/ws/*), the IM relay (/im), game files and pages.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.Okio;

/**
 * Keeps every state in memory. Users are identified by user_hash_id, which is also their IM id.
 */
public class StandInServer extends Dispatcher {

    private static final Gson GSON = new Gson();
    private static final JsonParser PARSER = new JsonParser();
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());
    private static final long DAY = 86400, TOKEN_LIFE = 30 * DAY;
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private final MockWebServer server = new MockWebServer();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-timer");
        t.setDaemon(true);
        return t;
    });
    private String base;
    private JsonObject appInfo, standIn;
    private JsonArray levelRule, chatrooms, gameList = new JsonArray(), banners = new JsonArray();
    private final Map<String, JsonObject> games = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private final Map<String, String> imTokens = new HashMap<>(), social = new HashMap<>(), pendingBind = new HashMap<>();
    private final Map<String, String> userTokens = new HashMap<>();
    private final Map<String, Long> tokenExpiry = new HashMap<>();
    private final List<Result> results = new ArrayList<>();
    private final Set<String> reported = new HashSet<>();
    private final Map<String, Map<String, Double>> bestScores = new HashMap<>();
    private final Map<String, String> singleSessions = new HashMap<>();
    private final Map<String, Invite> invites = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>(), systemErrors = new ArrayList<>();
    private final Set<String> failNext = new HashSet<>();
    private final Set<String> breakNext = new HashSet<>();
    private final List<Waiter> waiting = new ArrayList<>();
    private final Map<String, WebSocket> imSockets = new HashMap<>();
    private final Map<String, List<String>> held = new HashMap<>();
    private final Map<String, Set<String>> rooms = new HashMap<>();
    private User customerService, robot;
    private long nextHalloId = 100001;

    static class User {
        String id, nickname, avatar, email = "";
        int gender, age, type, exp, todayExp, status = 1;
        long halloId, expDay, lastSeen;
        boolean bot;
        final Set<String> blacklist = new HashSet<>();
        final LinkedHashMap<String, Long> pk = new LinkedHashMap<>();
    }

    static class Result {
        String user, game;
        boolean win;
        long end;
    }

    static class Invite {
        String from, to, game, room, para, chatroom, acceptedBy;
        long time;
    }

    static class Waiter {
        WebSocket ws;
        User user;
        JsonObject game;
        ScheduledFuture<?> timeout;
    }

    /** An API error: 10001 unknown or expired user token, 10002 missing parameter, 10003 unknown user or game. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static StandInServer start(int port) {
        LOG.setLevel(Level.WARNING);
        StandInServer s = new StandInServer();
        s.server.setDispatcher(s);
        synchronized (s) {
            try {
                s.server.start(InetAddress.getByName("127.0.0.1"), port);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            s.base = "http://127.0.0.1:" + s.server.getPort() + "/";
            s.load();
        }
        return s;
    }

    public String baseUrl() {
        return base;
    }

    /** Points every fixed host of the app (system properties, see README-dev) at this server. */
    public void pointAppAtMe() {
        String ws = "ws://127.0.0.1:" + server.getPort() + "/";
        System.setProperty("halloapp.api.url", base);
        System.setProperty("halloapp.term.url", base + "termsService.html");
        System.setProperty("halloapp.privacy.url", base + "privacyPolicy.html");
        System.setProperty("halloapp.ws.url", ws + "ws/match");
        System.setProperty("halloapp.ws.start.url", ws + "ws/start");
        System.setProperty("halloapp.ws.re.url", ws + "ws/re");
        System.setProperty("halloapp.trans.url", base + "trans");
        System.setProperty("halloapp.im.url", ws + "im");
    }

    /** The crash reports (app/system-error) received so far, oldest first. */
    public synchronized List<JsonObject> systemErrors() {
        return new ArrayList<>(systemErrors);
    }

    /** The next call of that API (e.g. "chatroom/lists") answers an error, as a failing backend would. */
    public synchronized void failNext(String path) {
        failNext.add(path);
    }

    /** The next call of that API gets a bare HTTP 502, as from a gateway that lost the backend. */
    public synchronized void breakNext(String path) {
        breakNext.add(path);
    }

    public synchronized boolean willFail(String path) {
        return failNext.contains(path);
    }

    public void stop() {
        timer.shutdownNow();
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("halloapp.server.port", "8080"));
        System.out.println(start(port).baseUrl());
        Thread.currentThread().join();
    }

    // ---- data files ----

    private String resource(String name) {
        try {
            return Okio.buffer(Okio.source(StandInServer.class.getResourceAsStream("/server/" + name))).readUtf8()
                    .replace("{base}", base);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void load() {
        appInfo = PARSER.parse(resource("app_info.json")).getAsJsonObject();
        standIn = appInfo.remove("stand_in").getAsJsonObject();
        levelRule = appInfo.getAsJsonObject("level").getAsJsonArray("level_exp_rule");
        chatrooms = PARSER.parse(resource("chatrooms.json")).getAsJsonArray();
        customerService = newUser(appInfo.getAsJsonObject("customer_service").get("nickname").getAsString(), 1);
        customerService.bot = true;
        appInfo.getAsJsonObject("customer_service").addProperty("im_user_id", customerService.id);
        appInfo.getAsJsonObject("customer_service").addProperty("avatar_url", customerService.avatar);
        robot = newUser(standIn.get("robot_nickname").getAsString(), 1);
        robot.bot = true;
        String page = resource("game/index.html"), style = resource("game/style.css");
        // Fixed local time, so each zip (and its MD5) is the same on every run.
        long zipTime = LocalDateTime.of(2018, 6, 14, 0, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (JsonElement e : PARSER.parse(resource("games.json")).getAsJsonArray()) {
            JsonObject g = e.getAsJsonObject();
            String id = g.get("game_hash_id").getAsString(), name = g.get("name").getAsString();
            String img = base + "img/game/" + id, url = base + "h5/" + id + "/index.html", zip = base + "h5/" + id + ".zip";
            String html = page.replace("{name}", name).replace("{id}", id);
            files.put("/h5/" + id + "/index.html", html.getBytes(StandardCharsets.UTF_8));
            files.put("/h5/" + id + "/style.css", style.getBytes(StandardCharsets.UTF_8));
            files.put("/h5/" + id + ".zip", zip(zipTime, "index.html", html, "style.css", style));
            String md5 = md5(files.get("/h5/" + id + ".zip"));
            boolean pk = g.get("type").getAsInt() != 2;
            g.addProperty("icon_url", img + "/icon.png");
            g.addProperty("banner_url", img + "/banner.png");
            g.addProperty("banner_card_url", img + "/card.png");
            g.addProperty("course_url", img + "/course.png");
            g.addProperty("double_url", pk ? url : "");
            g.addProperty("double_url_https", pk ? url : "");
            g.addProperty("double_zip_url", pk ? zip : "");
            g.addProperty("double_zip_checksum", pk ? md5 : "");
            g.addProperty("single_url", pk ? "" : url);
            g.addProperty("single_zip_url", pk ? "" : zip);
            g.addProperty("single_zip_checksum", pk ? "" : md5);
            games.put(id, g);
            gameList.add(g);
            if (pk) {
                banners.add(o("banner_url", img + "/banner.png", "target_url", appInfo.get("game_instruction").getAsString()
                        + "/games/" + name.replaceAll("\\s", "").toLowerCase() + ".html"));
            }
        }
    }

    /** A zip of the named texts (name, text, ...). */
    private static byte[] zip(long time, String... files) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (int i = 0; i < files.length; i += 2) {
                ZipEntry entry = new ZipEntry(files[i]);
                entry.setTime(time);
                z.putNextEntry(entry);
                z.write(files[i + 1].getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid placeholder image, its colour taken from the path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xffff) / 65535f, 0.55f, 0.8f);
        for (int i = 0; i < 96 * 96; i++) {
            img.setRGB(i % 96, i / 96, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- HTTP ----

    @Override
    public synchronized MockResponse dispatch(RecordedRequest req) {
        HttpUrl url = req.getRequestUrl();
        String path = url.encodedPath();
        if (path.startsWith("/ws/")) {
            return new MockResponse().withWebSocketUpgrade(new MatchSocket());
        }
        if (path.equals("/im")) {
            return new MockResponse().withWebSocketUpgrade(new ImSocket(url.queryParameter("token")));
        }
        try {
            if (path.startsWith("/v1/")) {
                if (breakNext.remove(path.substring(4))) {
                    return new MockResponse().setResponseCode(502);
                }
                Map<String, byte[]> uploads = new HashMap<>();
                JsonElement data = api(path.substring(4), params(req, uploads), uploads, req);
                return data == null ? new MockResponse().setResponseCode(404) : json(o("success", 1, "data", data));
            }
            if (path.equals("/trans")) {
                String q = url.queryParameter("q");
                return json(o("from", url.queryParameter("from"), "to", url.queryParameter("to"),
                        "trans_result", array(o("src", q, "dst", q))));
            }
            if (path.startsWith("/img/") && !files.containsKey(path)) {
                files.put(path, png(path));
            }
            String last = path.substring(path.lastIndexOf('/') + 1);
            if (!files.containsKey(path) && (last.endsWith(".html") || !last.contains("."))) {
                String title = last.replace(".html", "");
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                        .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                                + title + "</h1><p>Placeholder page of the stand-in server.</p></body></html>");
            }
            byte[] file = files.get(path);
            if (file == null) {
                return new MockResponse().setResponseCode(404);
            }
            String type = path.endsWith(".zip") ? "application/zip" : path.endsWith(".apk") ? "application/vnd.android.package-archive"
                    : path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".css") ? "text/css" : path.endsWith(".png") ? "image/png" : "image/jpeg";
            MockResponse reply = new MockResponse().setHeader("Content-Type", type);
            // A HEAD reply (the download manager asks one first) carries the length but no body.
            return req.getMethod().equals("HEAD") ? reply.setHeader("Content-Length", file.length)
                    : reply.setBody(new Buffer().write(file));
        } catch (Fail f) {
            return json(o("success", 0, "error", o("code", f.code, "message", f.getMessage())));
        } catch (Exception e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private static MockResponse json(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(body));
    }

    /** Query, form and multipart parameters; file parts go to uploads. */
    private static Map<String, String> params(RecordedRequest req, Map<String, byte[]> uploads) {
        Map<String, String> p = new HashMap<>();
        String type = String.valueOf(req.getHeader("Content-Type"));
        byte[] body = req.getBody().readByteArray();
        HttpUrl url = req.getRequestUrl();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            url = HttpUrl.parse("http://x/?" + new String(body, StandardCharsets.UTF_8));
        }
        for (String name : url.queryParameterNames()) {
            p.put(name, url.queryParameter(name));
        }
        if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                Matcher m = PART_NAME.matcher(head < 0 ? "" : part.substring(0, head));
                if (!m.find()) {
                    continue;
                }
                byte[] value = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, head).contains("filename=")) {
                    uploads.put(m.group(1), value);
                } else {
                    p.put(m.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
        }
        return p;
    }

    // ---- REST API ----

    private JsonElement api(String path, Map<String, String> q, Map<String, byte[]> uploads, RecordedRequest req) {
        if (failNext.remove(path)) {
            throw new Fail(500, path + " failed");
        }
        switch (path) {
            case "device/oauth": return deviceOAuth(q);
            case "user/social_login": return socialLogin(q);
            case "app/info": {
                JsonObject info = appInfo.deepCopy();
                info.addProperty("current_time", now());
                // halloapp.update.offer = "versionCode|versionName|is_force_update": a newer version to offer.
                String[] offer = System.getProperty("halloapp.update.offer", "").split("\\|");
                if (offer.length == 3) {
                    byte[] apk = files.computeIfAbsent("/apk/update.apk", k -> String.join("", Collections.nCopies(2048,
                            "Placeholder of the stand-in server, not an app.\n")).getBytes(StandardCharsets.UTF_8));
                    info.addProperty("latest_version_code", Integer.parseInt(offer[0]));
                    info.addProperty("latest_version", offer[1]);
                    info.addProperty("is_force_update", Integer.parseInt(offer[2]));
                    info.add("apk_info", o("url", base + "apk/update.apk", "size", apk.length / 1024 + " KB"));
                }
                return info;
            }
            case "app/banners": return o("banners", banners);
            case "game/list": return o("gamelist", gameList);
            case "chatroom/lists": return chatrooms;
            case "app/system-error":
                systemErrors.add(GSON.toJsonTree(q).getAsJsonObject());
                return o("status", 1);
            default:
        }
        String token = String.valueOf(req.getHeader("user-token"));
        if (!userTokens.containsKey(token) || tokenExpiry.get(token) < now()) {
            throw new Fail(10001, "user token invalid");
        }
        User me = users.get(userTokens.get(token));
        me.lastSeen = now();
        switch (path) {
            case "user/info": return userJson(q.containsKey("user_id") ? user(q.get("user_id")) : me);
            case "user/update": return update(me, q, uploads);
            case "user/bind": return bind(me, q);
            case "user/bind_confirm": return bindConfirm(me, q);
            case "user/online":
                me.status = num(q, "type", 1);
                return o("status", 1);
            case "user/online-status": {
                User u = user(need(q, "user_id"));
                return o("status", online(u) ? (u.status == 2 ? 2 : 1) : -1, "last_time", u.lastSeen);
            }
            case "user/active": {
                JsonArray list = new JsonArray();
                for (User u : users.values()) {
                    if (u != me && !u.bot && online(u)) {
                        list.add(o("user_hash_id", u.id, "avatar_url", u.avatar, "im_user_id", u.id));
                    }
                }
                return list;
            }
            case "user/pk_history": {
                JsonArray list = new JsonArray();
                List<Map.Entry<String, Long>> played = new ArrayList<>(me.pk.entrySet());
                Collections.reverse(played);
                for (Map.Entry<String, Long> e : played) {
                    User u = users.get(e.getKey());
                    list.add(o("user_hash_id", u.id, "im_user_id", u.id, "avatar_url", u.avatar, "update_time", e.getValue()));
                }
                return list;
            }
            case "user/game-achievements": return achievements(q.containsKey("user_hash_id") ? user(q.get("user_hash_id")) : me);
            case "user/blacklist/add":
                me.blacklist.add(user(need(q, "user_hash_id")).id);
                return o("status", 1);
            case "search/user": {
                String word = need(q, "keyword").toLowerCase();
                JsonArray list = new JsonArray();
                for (User u : users.values()) {
                    if (u.nickname.toLowerCase().contains(word) || String.valueOf(u.halloId).equals(word)) {
                        list.add(userJson(u));
                    }
                }
                return o("users", list);
            }
            case "im/get_user_id": return o("im_user_id", me.id, "im_user_token", imToken(me));
            case "game/rank": {
                JsonObject g = game(need(q, "game_hash_id"));
                long since = num(q, "type", 2) == 1 ? today() : 0;
                Map<String, Double> wins = new HashMap<>();
                for (Result r : results) {
                    if (r.win && r.game.equals(g.get("game_hash_id").getAsString()) && r.end >= since) {
                        wins.merge(r.user, 1.0, Double::sum);
                    }
                }
                return rank(g, wins, "wins", me);
            }
            case "game/single-rank": {
                JsonObject g = game(need(q, "game_hash_id"));
                Map<String, Double> best = bestScores.get(g.get("game_hash_id").getAsString());
                return rank(g, best == null ? new HashMap<String, Double>() : best, "max_score", me);
            }
            case "game/single-init": {
                String para = newId();
                singleSessions.put(para, me.id + "|" + game(need(q, "game_hash_id")).get("game_hash_id").getAsString());
                return o("game_para", para);
            }
            case "game/single-result": {
                String game = need(q, "game_hash_id");
                if ((me.id + "|" + game).equals(singleSessions.get(q.get("game_para")))) {
                    double score = Double.parseDouble(need(q, "score"));
                    Map<String, Double> best = bestScores.computeIfAbsent(game, k -> new HashMap<>());
                    best.put(me.id, Math.max(score, best.containsKey(me.id) ? best.get(me.id) : score));
                    return o("status", 1);
                }
                return o("status", 0);
            }
            case "game/single-quit":
                return o("status", singleSessions.remove(need(q, "game_para")) != null ? 1 : 0);
            case "game/init": {
                game(need(q, "game_hash_id"));
                playedWith(me, q.get("b_user_id"));
                return o("status", me.type != 7 && todayExp(me) < rule(me)[1] ? 1 : 0, "user", userJson(me));
            }
            case "game/result": return gameResult(me, q);
            case "chat/game-invite": {
                User to = user(need(q, "b_user_hash_id"));
                Invite inv = invite(me, game(need(q, "game_hash_id")), null);
                inv.to = to.id;
                inv.para = newId();
                int type = to == customerService ? 2 : online(to) ? 1 : 3;
                return o("status", 1, "gamepara", inv.para, "room_id", inv.room, "invite_id", inv.room, "invite_time", inv.time, "invite_type", type);
            }
            case "chat/game-agree": {
                for (Invite inv : invites.values()) {
                    if (inv.para != null && inv.para.equals(q.get("gamepara")) && inv.game.equals(q.get("game_hash_id"))
                            && inv.acceptedBy == null && !me.id.equals(inv.from)) {
                        inv.acceptedBy = me.id;
                        return o("status", 1);
                    }
                }
                return o("status", 0);
            }
            case "chat/quit": {
                String peer = need(q, "user_hash_id");
                invites.values().removeIf(inv -> inv.acceptedBy == null && inv.chatroom == null
                        && (me.id.equals(inv.from) && peer.equals(inv.to) || peer.equals(inv.from) && me.id.equals(inv.to)));
                return o("status", 1);
            }
            case "chatroom/game_invite": {
                Invite inv = invite(me, game(need(q, "game_id")), need(q, "chatroom_id"));
                return o("status", 1, "invite_id", inv.room, "invite_time", inv.time);
            }
            case "chatroom/game_accept": return chatroomAccept(me, q);
            case "app/report":
                reports.add(o("from", me.id, "report", GSON.toJsonTree(q)));
                return o("status", 1);
            default: return null;
        }
    }

    private JsonObject deviceOAuth(Map<String, String> q) {
        String device = need(q, "device");
        User u = users.get(devices.get(device));
        if (u == null) {
            u = newUser(null, 7);
            devices.put(device, u.id);
        }
        return o("device_token", UUID.randomUUID().toString(), "expired_time", now() + TOKEN_LIFE, "user", login(u));
    }

    private JsonObject socialLogin(Map<String, String> q) {
        String key = need(q, "ext_type") + ":" + need(q, "ext_uuid");
        User u = users.get(social.get(key));
        int bonus = 0;
        if (u == null) {
            u = newUser(q.get("ext_nickname"), num(q, "ext_type", 1));
            u.email = q.containsKey("ext_email") ? q.get("ext_email") : "";
            u.gender = num(q, "ext_gender", 0);
            if (q.get("ext_avatar_url") != null && !q.get("ext_avatar_url").isEmpty()) {
                u.avatar = q.get("ext_avatar_url");
            }
            bonus = standIn.get("first_social_login_exp").getAsInt();
            u.exp += bonus;
            social.put(key, u.id);
        }
        JsonObject out = login(u);
        out.addProperty("first_social_login_exp", bonus);
        return out;
    }

    /** The user with freshly minted user and IM tokens. */
    private JsonObject login(User u) {
        String token = UUID.randomUUID().toString();
        long expires = now() + TOKEN_LIFE;
        userTokens.put(token, u.id);
        tokenExpiry.put(token, expires);
        JsonObject out = userJson(u);
        out.addProperty("user_token", token);
        out.addProperty("expired_time", expires);
        out.addProperty("im_user_token", imToken(u));
        return out;
    }

    private String imToken(User u) {
        String token = UUID.randomUUID().toString();
        imTokens.put(token, u.id);
        return token;
    }

    private JsonObject update(User me, Map<String, String> q, Map<String, byte[]> uploads) {
        if (q.containsKey("nickname") && !q.get("nickname").trim().isEmpty()) {
            me.nickname = q.get("nickname").trim();
        }
        me.gender = num(q, "gender", me.gender);
        String birthday = q.get("birthday");
        if (birthday != null && birthday.matches("\\d{1,3}")) {
            me.age = Integer.parseInt(birthday);
        } else if (birthday != null && birthday.matches("\\d{4}\\D.*")) {
            me.age = LocalDate.now().getYear() - Integer.parseInt(birthday.substring(0, 4));
        }
        if (uploads.containsKey("avatar")) {
            String path = "/avatar/" + me.id + "-" + newId() + ".jpg";
            files.put(path, uploads.get("avatar"));
            me.avatar = base + path.substring(1);
        }
        return userJson(me);
    }

    /** Links the social account to me; if another user holds it, asks for bind_confirm (status 0). */
    private JsonObject bind(User me, Map<String, String> q) {
        String key = need(q, "ext_type") + ":" + need(q, "ext_uuid");
        String owner = social.get(key);
        if (owner != null && !owner.equals(me.id)) {
            pendingBind.put(me.id, key);
            JsonObject out = userJson(me);
            out.addProperty("status", 0);
            return out;
        }
        social.put(key, me.id);
        if (me.type == 7 && q.get("ext_nickname") != null && !q.get("ext_nickname").isEmpty()) {
            me.nickname = q.get("ext_nickname");
            if (q.get("ext_avatar_url") != null && !q.get("ext_avatar_url").isEmpty()) {
                me.avatar = q.get("ext_avatar_url");
            }
        }
        me.type = num(q, "ext_type", 1);
        JsonObject info = login(me), out = info.deepCopy();
        out.addProperty("status", 1);
        out.add("ext_user_info", info);
        return out;
    }

    /** bind_type 2 moves the pending social account to me, 1 signs in its owner instead. */
    private JsonObject bindConfirm(User me, Map<String, String> q) {
        String key = pendingBind.remove(me.id);
        if (key == null) {
            throw new Fail(10002, "no bind to confirm");
        }
        if (num(q, "bind_type", 2) == 1) {
            return login(users.get(social.get(key)));
        }
        social.put(key, me.id);
        me.type = Integer.parseInt(key.substring(0, key.indexOf(':')));
        return login(me);
    }

    private JsonObject gameResult(User me, Map<String, String> q) {
        JsonObject g = game(need(q, "game_hash_id"));
        String opponent = String.valueOf(q.get("b_user_id"));
        if (!reported.add(q.get("game_room_id") + "|" + me.id)) {
            return o("status", 0);
        }
        int type = num(q, "result_type", 1);
        Result r = new Result();
        r.user = me.id;
        r.game = g.get("game_hash_id").getAsString();
        r.win = type != 2 && me.id.equals(q.get("result_data"));
        r.end = lng(q, "end_time", now());
        results.add(r);
        playedWith(me, opponent);
        long start = lng(q, "start_time", 0);
        int minTime = appInfo.getAsJsonObject("level").get("min_exp_time").getAsInt();
        if (me.type != 7 && start > 0 && (type < 3 || r.win) && r.end - start >= minTime) {
            int gain = opponent.equals(customerService.id) ? g.get("service_exp").getAsInt() : g.get("player_exp").getAsInt()
                    + (r.win && num(q, "pk_invite_type", 0) == 0 ? rule(me)[2] : 0);
            gain = Math.min(gain, rule(me)[1] - todayExp(me));
            if (gain > 0) {
                me.exp += gain;
                me.todayExp += gain;
            }
        }
        return o("status", 1);
    }

    private Invite invite(User me, JsonObject game, String chatroom) {
        Invite inv = new Invite();
        inv.from = me.id;
        inv.game = game.get("game_hash_id").getAsString();
        inv.room = newId();
        inv.chatroom = chatroom;
        inv.time = now();
        invites.put(inv.room, inv);
        return inv;
    }

    /** invite_status 1: the inviter is online and not playing, 2: play the inviter's robot, 3: gone, taken or expired. */
    private JsonObject chatroomAccept(User me, Map<String, String> q) {
        Invite inv = invites.get(need(q, "invite_id"));
        int expiry = appInfo.get("invite_countdown_time").getAsInt();
        if (inv == null || inv.chatroom == null) {
            return o("invite_status", 3);
        }
        User from = users.get(inv.from);
        int status = 3;
        if (inv.acceptedBy == null && !from.id.equals(me.id) && now() - inv.time <= expiry) {
            inv.acceptedBy = me.id;
            inv.para = newId();
            inv.room = newId();
            status = online(from) && from.status != 2 ? 1 : 2;
            playedWith(me, from.id);
        }
        return o("room_id", inv.room, "gamepara", inv.para, "invite_time", inv.time, "invite_status", status,
                "a_user_id", from.id, "a_user_nickname", from.nickname, "a_user_avatar_url", from.avatar, "a_user_gender", from.gender);
    }

    private JsonObject achievements(User u) {
        int[] stars = {1, 10, 50, 100, 500};
        JsonArray list = new JsonArray();
        for (JsonObject g : games.values()) {
            int played = 0, wins = 0;
            for (Result r : results) {
                if (r.user.equals(u.id) && r.game.equals(g.get("game_hash_id").getAsString())) {
                    played++;
                    wins += r.win ? 1 : 0;
                }
            }
            if (played == 0) {
                continue;
            }
            int star = 0;
            while (star < stars.length && wins >= stars[star]) {
                star++;
            }
            list.add(o("game_icon", g.get("icon_url"), "title", g.get("name"), "wins", wins,
                    "wins_description", "Won " + wins + " of " + played + " games",
                    "current_star", String.valueOf(star), "current_max", String.valueOf(stars[Math.min(star, stars.length - 1)])));
        }
        return o("achievements", list);
    }

    private JsonObject rank(JsonObject g, Map<String, Double> score, String key, User me) {
        List<String> ids = new ArrayList<>(score.keySet());
        ids.sort((a, b) -> Double.compare(score.get(b), score.get(a)));
        JsonArray list = new JsonArray();
        for (String id : ids.subList(0, Math.min(50, ids.size()))) {
            User u = users.get(id);
            list.add(o("user_id", u.id, "nickname", u.nickname, "avatar_url", u.avatar, key, fmt(score.get(id))));
        }
        int pos = ids.indexOf(me.id);
        return o("user", o("ranking", String.valueOf(pos + 1), key, fmt(pos < 0 ? 0 : score.get(me.id))),
                "game", o("name", g.get("name")), "rank", list);
    }

    // ---- users ----

    private User newUser(String nickname, int type) {
        User u = new User();
        u.id = newId();
        u.halloId = nextHalloId++;
        u.nickname = nickname == null || nickname.isEmpty() ? "Guest" + u.halloId : nickname;
        u.avatar = base + "img/avatar/" + u.id + ".png";
        u.type = type;
        users.put(u.id, u);
        return u;
    }

    private User user(String id) {
        User u = users.get(id);
        if (u == null) {
            throw new Fail(10003, "user not found");
        }
        return u;
    }

    private JsonObject game(String id) {
        JsonObject g = games.get(id);
        if (g == null) {
            throw new Fail(10003, "game not found");
        }
        return g;
    }

    private boolean online(User u) {
        return u.bot || imSockets.containsKey(u.id) || now() - u.lastSeen <= standIn.get("online_seconds").getAsInt();
    }

    private void playedWith(User me, String other) {
        if (other != null && users.containsKey(other) && !other.equals(me.id)) {
            me.pk.remove(other);
            me.pk.put(other, now());
        }
    }

    private int todayExp(User u) {
        if (u.expDay != today()) {
            u.expDay = today();
            u.todayExp = 0;
        }
        return u.todayExp;
    }

    /** The user's row of level_exp_rule: [level, daily exp limit, matching win bonus, exp the level starts at]. */
    private int[] rule(User u) {
        int[] row = new int[4];
        for (JsonElement e : levelRule) {
            JsonArray r = e.getAsJsonArray();
            if (r.get(3).getAsInt() <= u.exp) {
                for (int i = 0; i < 4; i++) {
                    row[i] = r.get(i).getAsInt();
                }
            }
        }
        return row;
    }

    private JsonObject userJson(User u) {
        int fights = 0, wins = 0;
        Map<String, Integer> recent = new LinkedHashMap<>();
        for (int i = results.size() - 1; i >= 0; i--) {
            Result r = results.get(i);
            if (r.user.equals(u.id)) {
                fights++;
                wins += r.win ? 1 : 0;
                recent.merge(r.game, r.win ? 1 : 0, Integer::sum);
            }
        }
        JsonArray recentList = new JsonArray();
        for (Map.Entry<String, Integer> g : recent.entrySet()) {
            if (recentList.size() < 5) {
                recentList.add(o("icon_url", games.get(g.getKey()).get("icon_url"), "win_number", String.valueOf(g.getValue()), "hash_id", g.getKey()));
            }
        }
        int[] rule = rule(u);
        return o("user_hash_id", u.id, "im_user_id", u.id, "hallo_id", u.halloId, "nickname", u.nickname, "avatar_url", u.avatar,
                "email", u.email, "gender", u.gender, "age", u.age, "user_type", u.type, "fight_numbers", fights, "win_numbers", wins,
                "level", rule[0], "exp", u.exp, "today_exp", todayExp(u), "today_exp_limit", rule[1],
                "today_end_time", today() + DAY, "recent_game_list", recentList);
    }

    // ---- matching websocket ----

    private class MatchSocket extends WebSocketListener {
        @Override
        public void onMessage(WebSocket ws, String text) {
            synchronized (StandInServer.this) {
                match(ws, PARSER.parse(text).getAsJsonObject());
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            leave(ws);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            leave(ws);
        }
    }

    private synchronized void leave(WebSocket ws) {
        waiting.removeIf(w -> w.ws == ws && (w.timeout.cancel(false) || true));
    }

    /** msgid 201: pairs two players waiting for the same game (801), else after the wait a robot (802) or nobody (803). */
    private void match(WebSocket ws, JsonObject msg) {
        if (!"201".equals(msg.get("msgid").getAsString())) {
            return;
        }
        JsonObject content = msg.getAsJsonObject("content");
        User me = users.get(str(content, "user_hash_id"));
        JsonObject game = games.get(str(content, "game_hash_id"));
        leave(ws);
        if (me == null || game == null || game.get("type").getAsInt() == 2) {
            ws.send(GSON.toJson(o("msgid", 803, "content", new JsonObject())));
            return;
        }
        for (Waiter w : waiting) {
            if (w.game == game && w.user != me && !w.user.blacklist.contains(me.id) && !me.blacklist.contains(w.user.id)) {
                leave(w.ws);
                String room = newId(), para = newId();
                matched(w.ws, 801, w.user, me, game, room, para);
                matched(ws, 801, me, w.user, game, room, para);
                return;
            }
        }
        Waiter w = new Waiter();
        w.ws = ws;
        w.user = me;
        w.game = game;
        waiting.add(w);
        w.timeout = timer.schedule(() -> {
            synchronized (StandInServer.this) {
                if (waiting.remove(w)) {
                    if (game.get("support_robot").getAsInt() == 1) {
                        matched(ws, 802, me, robot, game, newId(), newId());
                    } else {
                        ws.send(GSON.toJson(o("msgid", 803, "content", new JsonObject())));
                    }
                }
            }
        }, appInfo.get("match_countdown_time").getAsInt(), TimeUnit.SECONDS);
    }

    private void matched(WebSocket ws, int msgid, User me, User other, JsonObject game, String room, String para) {
        ws.send(GSON.toJson(o("msgid", msgid, "content", o("hash_id", other.id, "im_user_id", other.id, "nickname", other.nickname,
                "avatar_url", other.avatar, "gender", other.gender, "room_id", room, "game_para", para,
                "game_hash_id", game.get("game_hash_id"), "match_win_exp", rule(me)[2]))));
    }

    // ---- IM relay (README-dev "IM relay protocol") ----

    private class ImSocket extends WebSocketListener {
        final String token;
        String user;

        ImSocket(String token) {
            this.token = token;
        }

        @Override
        public void onOpen(WebSocket ws, Response response) {
            synchronized (StandInServer.this) {
                user = token == null ? null : imTokens.get(token);
                if (user == null) {
                    ws.send(GSON.toJson(o("type", "tokenIncorrect")));
                    ws.close(1000, "token incorrect");
                    return;
                }
                WebSocket old = imSockets.put(user, ws);
                if (old != null) {
                    old.close(1000, "connected elsewhere");
                }
                ws.send(GSON.toJson(o("type", "connected", "userId", user)));
                List<String> messages = held.remove(user);
                for (String m : messages == null ? Collections.<String>emptyList() : messages) {
                    ws.send(m);
                }
            }
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            synchronized (StandInServer.this) {
                if (user != null) {
                    relay(ws, user, PARSER.parse(text).getAsJsonObject());
                }
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            gone(ws);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            gone(ws);
        }

        private void gone(WebSocket ws) {
            synchronized (StandInServer.this) {
                if (user != null && imSockets.remove(user, ws)) {
                    for (Set<String> members : rooms.values()) {
                        members.remove(user);
                    }
                }
            }
        }
    }

    private void relay(WebSocket ws, String sender, JsonObject m) {
        String type = str(m, "type");
        if ("join".equals(type) || "quit".equals(type)) {
            Set<String> members = rooms.computeIfAbsent(str(m, "roomId"), k -> new HashSet<>());
            if ("join".equals(type)) {
                members.add(sender);
                ws.send(GSON.toJson(o("type", "joined", "roomId", str(m, "roomId"))));
            } else {
                members.remove(sender);
            }
            return;
        }
        if (!"send".equals(type)) {
            return;
        }
        String uid = UUID.randomUUID().toString(), target = str(m, "targetId"), kind = str(m, "conversationType");
        long time = System.currentTimeMillis();
        ws.send(GSON.toJson(o("type", "sent", "clientId", m.get("clientId"), "messageUid", uid, "sentTime", time)));
        boolean room = "CHATROOM".equals(kind);
        String out = GSON.toJson(o("type", "message", "conversationType", kind, "targetId", room ? target : sender,
                "senderUserId", sender, "objectName", m.get("objectName"), "content", m.get("content"),
                "messageUid", uid, "sentTime", time));
        if (room) {
            for (String member : rooms.containsKey(target) ? rooms.get(target) : Collections.<String>emptySet()) {
                if (!member.equals(sender)) {
                    imSockets.get(member).send(out);
                }
            }
        } else if (!users.containsKey(target) || !users.get(target).blacklist.contains(sender)) {
            WebSocket to = imSockets.get(target);
            if (to != null) {
                to.send(out);
            } else {
                held.computeIfAbsent(target, k -> new ArrayList<>()).add(out);
            }
        }
    }

    // ---- helpers ----

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static long today() {
        return LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    private static String need(Map<String, String> q, String key) {
        String v = q.get(key);
        if (v == null || v.isEmpty()) {
            throw new Fail(10002, "missing " + key);
        }
        return v;
    }

    private static int num(Map<String, String> q, String key, int fallback) {
        return (int) lng(q, key, fallback);
    }

    private static long lng(Map<String, String> q, String key, long fallback) {
        try {
            return Long.parseLong(q.get(key).trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String fmt(double d) {
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static JsonArray array(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    /** A JSON object from key, value pairs. */
    private static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                j.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                j.addProperty((String) kv[i], (Number) v);
            } else {
                j.addProperty((String) kv[i], v == null ? null : v.toString());
            }
        }
        return j;
    }
}
