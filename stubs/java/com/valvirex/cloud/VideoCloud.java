package com.valvirex.cloud;

import com.google.gson.Gson;

import net.http.response.HttpResponse;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the video cloud the SDK talks to (its REST API, its push socket and its call
 * signalling), which cannot be reached from here. It runs in the app's process and keeps its
 * state in memory: accounts (guest users made for an enterprise id), login sessions, and
 * meeting rooms with a number, an optional password and the people in them.
 *
 * REST paths are those Uris builds under /api/rest/v3/. Failures answer a RestMessage body
 * ({"errorCode", "userMessage"}) with the HTTP code. A room is made by the create-meeting call
 * of the open API, or by the meeting back-end through createConference.
 */
public class VideoCloud {
    /** Push categories the cloud sends (see vulture.module.push.WSCategoryHelper). */
    public static final int CATEGORY_CALL_CONFIG = 20;
    public static final int CATEGORY_CALL_MESSAGE = 21;

    private static final VideoCloud INSTANCE = new VideoCloud();
    private static final String API = "/api/rest/v3/";

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Account> sessions = new HashMap<String, Account>();
    private final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
    private long nextUserId = 10001;
    private int nextRoomNumber = 910001;

    public static VideoCloud getInstance() {
        return INSTANCE;
    }

    /** Whether the URI names the cloud: its hosts are under the reserved ".example" domain. */
    public static boolean serves(URI uri) {
        return uri.getHost() != null && uri.getHost().endsWith(".example");
    }

    static class Account {
        long id;
        String userName;
        String password;
        String displayName;
        String extId;
    }

    static class Room {
        String number;
        String password;
        String name;
        final List<Account> present = new ArrayList<Account>();
    }

    /** One member of a room, as the call engine shows it. */
    public static class Participant {
        public final long id;
        public final String displayName;

        Participant(long id, String displayName) {
            this.id = id;
            this.displayName = displayName;
        }
    }

    // ---------------------------------------------------------------- rooms

    /** Makes a meeting room and answers its number. An empty password means none is asked. */
    public synchronized String createConference(String name, String password) {
        Room room = new Room();
        room.number = String.valueOf(nextRoomNumber++);
        room.password = password == null ? "" : password;
        room.name = name;
        rooms.put(room.number, room);
        return room.number;
    }

    /**
     * Puts the session's user into the room (dialled as "number" or "number**password") and
     * answers who is in it, the user first; null when the room, the password or the session is
     * wrong.
     */
    public synchronized List<Participant> joinConference(String dialled, String securityKey) {
        Account me = sessions.get(securityKey);
        Room room = findRoom(dialled);
        if (me == null || room == null) {
            return null;
        }
        int sep = dialled.indexOf("**");
        String pwd = sep < 0 ? "" : dialled.substring(sep + 2);
        if (room.password.length() > 0 && !room.password.equals(pwd)) {
            return null;
        }
        if (!room.present.contains(me)) {
            room.present.add(me);
        }
        return roster(room, me);
    }

    /** Who is in the room now, the asking user first; null when the room is unknown. */
    public synchronized List<Participant> getRoster(String dialled, String securityKey) {
        Room room = findRoom(dialled);
        return room == null ? null : roster(room, sessions.get(securityKey));
    }

    public synchronized void leaveConference(String dialled, String securityKey) {
        Room room = findRoom(dialled);
        Account me = sessions.get(securityKey);
        if (room != null && me != null) {
            room.present.remove(me);
        }
    }

    private List<Participant> roster(Room room, Account me) {
        List<Participant> list = new ArrayList<Participant>();
        if (me != null && room.present.contains(me)) {
            list.add(new Participant(me.id, me.displayName));
        }
        for (Account a : room.present) {
            if (a != me) {
                list.add(new Participant(a.id, a.displayName));
            }
        }
        return list;
    }

    private Room findRoom(String dialled) {
        if (dialled == null) {
            return null;
        }
        int sep = dialled.indexOf("**");
        return rooms.get(sep < 0 ? dialled : dialled.substring(0, sep));
    }

    // ---------------------------------------------------------------- push socket

    /** The text of the call configuration pushed to a session once its socket is open. */
    public synchronized String getCallConfig(String securityKey) {
        Account a = sessions.get(securityKey);
        if (a == null) {
            return null;
        }
        Map<String, Object> config = new HashMap<String, Object>();
        config.put("userId", a.id);
        config.put("displayName", a.displayName);
        config.put("securityKey", securityKey);
        return gson.toJson(config);
    }

    public synchronized boolean isSession(String securityKey) {
        return securityKey != null && sessions.containsKey(securityKey);
    }

    // ---------------------------------------------------------------- REST

    public synchronized HttpResponse handle(String method, URI uri, Map<String, String> headers, byte[] body) {
        String path = uri.getPath();
        if (path == null || !path.startsWith(API)) {
            return error(404, "no such resource: " + path);
        }
        path = path.substring(API.length());
        Map<String, String> query = query(uri.getRawQuery());
        String text = body == null ? "" : new String(body, StandardCharsets.UTF_8);
        String[] seg = path.split("/");

        if ("GET".equals(method) && path.equals("external/user/create")) {
            return createUser(headers, query);
        }
        if ("POST".equals(method) && path.equals("external/conference/create")) {
            return createConference(headers, query, text);
        }
        if ("PUT".equals(method) && path.equals("login")) {
            return login(text, uri.getHost());
        }
        if ("PUT".equals(method) && path.equals("logout")) {
            sessions.remove(query.get("securityKey"));
            return ok("{}");
        }
        if ("POST".equals(method) && path.equals("event")) {
            return ok("{}");
        }
        Account session = sessions.get(query.get("securityKey"));
        if (session == null) {
            return error(401, "not logged in");
        }
        if ("GET".equals(method) && seg.length == 2 && seg[0].equals("callurlinfo")) {
            return callUrlInfo(seg[1]);
        }
        if ("PUT".equals(method) && seg.length == 3 && path.startsWith("conference/checkpwd/")) {
            Map<?, ?> req = gson.fromJson(text, Map.class);
            Room room = rooms.get(seg[2]);
            Object pwd = req == null ? null : req.get("passwd");
            if (room == null) {
                return error(404, "no such meeting room");
            }
            return room.password.equals(pwd == null ? "" : pwd) ? ok("{}") : error(403, "wrong password");
        }
        if ("PUT".equals(method) && seg.length == 3 && seg[0].equals("conference")
                && (seg[2].equals("handup") || seg[2].equals("handdown"))) {
            return rooms.containsKey(seg[1]) ? ok("{}") : error(404, "no such meeting room");
        }
        if ("GET".equals(method) && path.equals("serverconfig")) {
            return ok("{}");
        }
        return error(404, "not offered: " + method + " " + path);
    }

    private HttpResponse createUser(Map<String, String> headers, Map<String, String> query) {
        if (isEmpty(headers.get("AppID")) || isEmpty(query.get("extId"))) {
            return error(400, "AppID and extId are required");
        }
        Account a = new Account();
        a.id = nextUserId++;
        a.userName = "guest" + a.id;
        a.password = token(8);
        a.displayName = isEmpty(query.get("displayName")) ? a.userName : hexToText(query.get("displayName"));
        a.extId = query.get("extId");
        accounts.put(a.userName, a);
        Map<String, Object> out = new HashMap<String, Object>();
        out.put("userName", a.userName);
        out.put("password", a.password);
        return ok(gson.toJson(out));
    }

    private HttpResponse createConference(Map<String, String> headers, Map<String, String> query, String text) {
        if (isEmpty(headers.get("AppID")) || isEmpty(query.get("extId"))) {
            return error(400, "AppID and extId are required");
        }
        Map<?, ?> req = gson.fromJson(text, Map.class);
        String name = req == null || req.get("meetingName") == null ? "" : req.get("meetingName").toString();
        boolean withPwd = req != null && Boolean.TRUE.equals(req.get("requirePassword"));
        String pwd = withPwd ? String.valueOf(1000 + random.nextInt(9000)) : "";
        String number = createConference(name, pwd);
        Map<String, Object> out = new HashMap<String, Object>();
        out.put("meetingNumber", number);
        out.put("password", pwd);
        return ok(gson.toJson(out));
    }

    private HttpResponse login(String text, String host) {
        Map<?, ?> req = gson.fromJson(text, Map.class);
        Account a = req == null ? null : accounts.get(String.valueOf(req.get("account")));
        if (a == null || !a.password.equals(req.get("password"))) {
            return error(401, "wrong account or password");
        }
        String key = token(16);
        sessions.put(key, a);
        Map<String, Object> profile = new HashMap<String, Object>();
        profile.put("id", a.id);
        profile.put("displayName", a.displayName);
        Map<String, Object> device = new HashMap<String, Object>();
        device.put("id", a.id);
        device.put("securityKey", key);
        Map<String, Object> out = new HashMap<String, Object>();
        out.put("id", a.id);
        out.put("securityKey", key);
        out.put("serverUrl", host);
        out.put("userProfile", profile);
        out.put("userDevice", device);
        return ok(gson.toJson(out));
    }

    private HttpResponse callUrlInfo(String number) {
        Room room = rooms.get(number);
        if (room == null) {
            return error(404, "no such number: " + number);
        }
        Map<String, Object> out = new HashMap<String, Object>();
        out.put("numberType", "CONFERENCE");
        out.put("enablePwd", room.password.length() > 0);
        out.put("displayName", room.name);
        out.put("avatar", "");
        out.put("callUrl", room.number + "@CONFNO");
        return ok(gson.toJson(out));
    }

    // ---------------------------------------------------------------- helpers

    private HttpResponse ok(String json) {
        return new HttpResponse(200, json.getBytes(StandardCharsets.UTF_8));
    }

    private HttpResponse error(int code, String message) {
        Map<String, Object> out = new HashMap<String, Object>();
        out.put("errorCode", code);
        out.put("userMessage", message);
        return new HttpResponse(code, gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Display names come hex-escaped (CharacterUtils.toChineseHex): "\\uXXXX" for each non-ASCII char. */
    private static String hexToText(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (s.startsWith("\\u", i) && i + 6 <= s.length()) {
                try {
                    sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                    i += 5;
                    continue;
                } catch (NumberFormatException ignore) {
                    // not an escape
                }
            }
            sb.append(s.charAt(i));
        }
        return sb.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
