// Stand-in for the app's REST server (AbWebServer api v1/user): in-memory data and the answer of each endpoint the app calls.
package server;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.stream.Collectors;

class State {
    static final ObjectMapper M = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    static final String[] MSG_TYPES = {"其他", "一般报警", "故障", "布撤防", "紧急报警", "个人报警", "火警"};
    static final String[] SECTOR_TYPES = {"其他防区", "红外线防区", "门磁防区", "出入防区", "周边防区", "内部防区", "24小时有声报警防区", "24小时无声报警防区", "未知防区"};

    /** An error answer: 599 {errorMessage}, 598 {errorCode, errorMessage}, 595/597 login gone. */
    static class Fail extends RuntimeException {
        final int code;
        final Map<String, Object> body;

        Fail(int code, Integer errorCode, String msg) {
            super(msg);
            this.code = code;
            body = errorCode == null ? map("errorMessage", msg) : map("errorCode", errorCode, "errorMessage", msg);
        }
    }

    static class User { String id, phone, password, name, address, mail, sitePhone, deviceId; int credit = 100, creditPresent = 100; boolean police; }
    /** latitude, longitude: the centre of a region with a telephone, where a personal alarm finds it */
    static class Region { String id, parentId, name, telephone; double latitude, longitude; }
    static class Area { String id, owner, name, regionId, address; Map<String, Boolean> receive = new HashMap<>(); Map<String, String> types = new HashMap<>(); }
    static class Camera { String id, machineId, name; int type, channel, cameraBrand; boolean online = true; double latitude, longitude; List<String> presets = new ArrayList<>();
        /** the last PTZ order the camera took: "action command" (action 0 start, 1 stop) */
        String ptz; }
    static class Sector { String id, number, name, main; int type; List<String> cameras = new ArrayList<>(); }
    static class Machine {
        String id, name, areaId, owner, indexCode, randomCode, validateCode, controlPassword, machineOption;
        boolean security, video, wireless;
        int status = 4, expireDays = 365, expireTime, securityOption, securityMachineType;
        Integer machineBrand = 0;
        double latitude, longitude;
        List<Sector> sectors = new ArrayList<>();
        List<Camera> cameras = new ArrayList<>();
    }
    static class Share { String id, owner, target, areaId; boolean perMessage, perVideo, perSetting; }
    static class Msg { String personalMsgId, msgId, userId, machineId, areaId, sectorId, detail, typeDetail, opinions; int msgType, msgStatus, read, alarmTime, lastUpdate, rating; double latitude, longitude; boolean test; }
    static class Note { String id, userId, title, content; int sendTime, status, minutesAgo; }
    static class Test { String machineId; int status; Set<String> passed = new LinkedHashSet<>(); }
    static class Alarm { String machine, sector; int type = 1, minutesAgo; }
    static class Seed {
        String appVersion = "2.0.27", ys7AppKey = "stub-app-key";
        int creditCost = 1;
        List<Region> regions = new ArrayList<>();
        List<Area> areas = new ArrayList<>();
        List<Machine> machines = new ArrayList<>();
        List<Alarm> alarms = new ArrayList<>();
        List<Note> notes = new ArrayList<>();
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Set<String> oldTokens = new HashSet<>();
    final Map<String, Region> regions = new LinkedHashMap<>();
    final Map<String, Area> areas = new LinkedHashMap<>();
    final Map<String, Machine> machines = new LinkedHashMap<>();
    final Map<String, Camera> cameras = new HashMap<>();
    final Map<String, Sector> sectors = new HashMap<>();
    final Map<String, Machine> sectorMachine = new HashMap<>();
    final List<Share> shares = new ArrayList<>();
    final Map<String, Msg> msgs = new LinkedHashMap<>();
    final Map<String, List<Object>> records = new HashMap<>();
    final Map<String, Note> notes = new LinkedHashMap<>();
    final Map<String, Test> tests = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> lastCode = new HashMap<>();
    final SecureRandom rnd = new SecureRandom();
    final Seed seed;
    final String ysToken = Long.toHexString(rnd.nextLong());
    int seq = 1000;

    State(String phone, String password) throws IOException {
        InputStream in = State.class.getResourceAsStream("seed.json");
        File f = new File("stubs/server/seed.json");
        if (in == null && f.exists()) in = new FileInputStream(f);
        seed = in == null ? new Seed() : M.readValue(in, Seed.class);
        User u = addUser(phone, password);
        for (Region r : seed.regions) regions.put(r.id, r);
        for (Area a : seed.areas) {
            a.owner = u.id;
            areas.put(a.id, a);
        }
        for (Machine mc : seed.machines) {
            if (mc.areaId != null) mc.owner = u.id;
            mc.expireTime = now() + mc.expireDays * 86400;
            machines.put(mc.id, mc);
            for (Camera c : mc.cameras) {
                if (c.id == null) c.id = next("C");
                c.machineId = mc.id;
                cameras.put(c.id, c);
            }
            for (Sector s : mc.sectors) {
                if (s.id == null) s.id = next("S");
                sectors.put(s.id, s);
                sectorMachine.put(s.id, mc);
            }
        }
        for (Alarm al : seed.alarms) alarm(al.machine, al.sector, al.type, now() - al.minutesAgo * 60, false);
        for (Note n : seed.notes) {
            n.id = next("N");
            n.userId = u.id;
            n.sendTime = now() - n.minutesAgo * 60;
            notes.put(n.id, n);
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** The last update time given out: updates within one second still follow each other, so that "updated after the cursor" misses none. */
    int lastStamp;

    int stamp(int at) {
        return lastStamp = Math.max(at, lastStamp + 1);
    }

    static Fail fail(String msg) {
        return new Fail(599, null, msg);
    }

    static Map<String, Object> ok(String msg) {
        return map("message", msg);
    }

    String next(String prefix) {
        return prefix + (++seq);
    }

    User addUser(String phone, String password) {
        User u = new User();
        u.id = next("U");
        u.phone = phone;
        u.password = password;
        u.name = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        users.put(u.id, u);
        return u;
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }

    User need(String phone) {
        User u = byPhone(phone);
        if (u == null) throw fail("该手机号未注册");
        return u;
    }

    /** The user of a token; a token replaced by a newer login gives 597, any other unknown token 595. */
    User auth(String token) {
        String id = token == null ? null : tokens.get(token);
        if (id == null) throw new Fail(oldTokens.contains(token) ? 597 : 595, null, "请重新登录");
        return users.get(id);
    }

    Map<String, Object> login(User u) {
        tokens.entrySet().removeIf(e -> e.getValue().equals(u.id) && oldTokens.add(e.getKey()));
        String t = Long.toHexString(rnd.nextLong()) + Long.toHexString(rnd.nextLong());
        tokens.put(t, u.id);
        return map("token", t, "user", userJson(u, true), "pushIdentifier", "user_" + u.id);
    }

    void send(String kind, String to, boolean mail) {
        String code = String.format("%06d", rnd.nextInt(1000000));
        codes.put(kind + ":" + to, code);
        lastCode.put(to, code);
        System.out.println((mail ? "Mail code for " : "SMS code for ") + to + ": " + code);
    }

    void check(String kind, String to, String code, boolean consume) {
        String k = kind + ":" + to;
        if (to == null || code == null || !code.equals(codes.get(k))) throw fail("验证码错误");
        if (consume) codes.remove(k);
    }

    boolean owns(User u, Area a) {
        return a.owner.equals(u.id);
    }

    Share share(User u, Area a) {
        for (Share s : shares) if (s.target.equals(u.id) && s.areaId.equals(a.id)) return s;
        return null;
    }

    /** Permission of u on area a: 'S' setting, 'M' messages, 'V' video, ' ' any access. */
    boolean per(User u, Area a, char which) {
        if (owns(u, a)) return true;
        Share s = share(u, a);
        return s != null && (which == 'S' ? s.perSetting : which == 'M' ? s.perMessage : which == 'V' ? s.perVideo : true);
    }

    Area area(User u, String id, char which) {
        Area a = areas.get(id);
        if (a == null) throw fail("区域不存在");
        if (!per(u, a, which)) throw fail("没有权限");
        return a;
    }

    Machine machine(User u, String id, char which) {
        Machine mc = machines.get(id);
        if (mc == null) throw fail("主机不存在");
        if (!u.id.equals(mc.owner) && (mc.areaId == null || !per(u, areas.get(mc.areaId), which))) throw fail("没有权限");
        return mc;
    }

    Machine own(User u, String id) {
        Machine mc = machines.get(id);
        if (mc == null || !u.id.equals(mc.owner)) throw fail("只有主机的所有者可以操作");
        return mc;
    }

    Camera camera(User u, String id, char which) {
        Camera c = cameras.get(id);
        if (c == null) throw fail("摄像机不存在");
        machine(u, c.machineId, which);
        return c;
    }

    Sector sector(User u, String id, char which) {
        Sector s = sectors.get(id);
        if (s == null) throw fail("防区不存在");
        machine(u, sectorMachine.get(id).id, which);
        return s;
    }

    Msg msg(User u, String id) {
        Msg m = msgs.get(id);
        if (m == null || !m.userId.equals(u.id)) throw fail("消息不存在");
        return m;
    }

    List<Machine> inArea(Area a) {
        return machines.values().stream().filter(mc -> a.id.equals(mc.areaId)).toList();
    }

    List<Area> visible(User u, boolean selfOnly) {
        return areas.values().stream().filter(a -> owns(u, a) || !selfOnly && share(u, a) != null).toList();
    }

    String regionName(Region r) {
        Region up = regions.get(r.parentId);
        return up == null ? r.name : regionName(up) + " " + r.name;
    }

    Map<String, Object> userJson(User u, boolean self) {
        Map<String, Object> r = map("userId", u.id, "name", u.name, "phone", u.phone, "address", u.address, "mail", u.mail, "sitePhone", u.sitePhone);
        if (self) {
            r.putAll(map("credit", u.credit, "creditPresent", u.creditPresent, "policeAccessAble", u.police,
                    "messageNotRead", notes.values().stream().anyMatch(n -> n.userId.equals(u.id) && n.status == 0)));
        }
        return r;
    }

    Map<String, Object> areaJson(Area a, User u) {
        Region r = regions.get(a.regionId);
        Boolean rcv = a.receive.get(u.id);
        return map("id", a.id, "name", a.name, "region", r == null ? null : map("id", r.id, "name", regionName(r)), "address", a.address,
                "receiveAlarmMessage", rcv == null || rcv, "receiveMessageType", a.types.get(u.id), "share", !owns(u, a),
                "perSetting", per(u, a, 'S'), "perMessage", per(u, a, 'M'), "perVideo", per(u, a, 'V'), "machines", machinesJson(inArea(a)));
    }

    List<?> machinesJson(List<Machine> list) {
        return list.stream().map(this::machineJson).toList();
    }

    Map<String, Object> machineJson(Machine mc) {
        return map("id", mc.id, "name", mc.name, "areaId", mc.areaId, "indexCode", mc.indexCode, "validateCode", mc.validateCode,
                "machineBrand", mc.machineBrand, "security", mc.security, "video", mc.video, "wireless", mc.wireless,
                "enable", mc.expireTime > now(), "expireTime", mc.expireTime, "status", mc.status, "machineOption", mc.machineOption,
                "securityMachineType", mc.securityMachineType, "securityOption", mc.securityOption, "latitude", mc.latitude, "longitude", mc.longitude,
                "sectors", mc.sectors.stream().map(this::sectorJson).toList(), "cameras", camerasJson(mc.cameras));
    }

    Map<String, Object> sectorJson(Sector s) {
        return map("id", s.id, "name", s.name, "type", s.type, "number", s.number, "mainCameraId", s.main,
                "bindedCameras", camerasJson(s.cameras.stream().map(cameras::get).toList()));
    }

    /** Time in the compact form of Pvia playback URLs (local time), e.g. 20240101T080000. */
    static String compact(long millis) {
        return new SimpleDateFormat("yyyyMMdd'T'HHmmss").format(new java.util.Date(millis));
    }

    List<?> camerasJson(List<Camera> list) {
        return list.stream().map(c -> map("id", c.id, "name", c.name, "type", c.type, "channel", c.channel, "cameraBrand", c.cameraBrand,
                "online", c.online, "latitude", c.latitude, "longitude", c.longitude, "machineId", c.machineId)).toList();
    }

    List<Camera> videoCameras(List<Machine> list) {
        return list.stream().filter(mc -> mc.video).flatMap(mc -> mc.cameras.stream()).toList();
    }

    /** A message as the lists give it, or with its detail; host (the call's Host header) starts its picture addresses. */
    Map<String, Object> msgJson(Msg m, boolean detail, String host) {
        Map<String, Object> r = map("msgId", m.msgId, "personalMsgId", m.personalMsgId,
                "dateStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(m.alarmTime * 1000L)), "lastUpdateTime", m.lastUpdate,
                "latitude", m.latitude, "longitude", m.longitude, "msgType", m.msgType, "personalMsgStatus", m.read, "msgStatus", m.msgStatus,
                "detailStr", m.detail, "msgTypeDesc", MSG_TYPES[m.msgType], "msgTypeDetail", m.typeDetail, "test", m.test);
        Machine mc = machines.get(m.machineId);
        Sector s = sectors.get(m.sectorId);
        if (detail && m.msgType == 5) r.put("messageDetailPersonal", map("rating", m.rating, "opinions", m.opinions));
        else if (detail) r.put("messageDetail", map("rating", m.rating, "opinions", m.opinions, "areaId", m.areaId, "alarmTime", m.alarmTime,
                "policeAccessAble", users.get(m.userId).police, "machine", mc == null ? null : machineJson(mc), "sectorId", m.sectorId,
                "firstCameraId", s == null ? null : s.main != null ? s.main : s.cameras.isEmpty() ? null : s.cameras.get(0),
                "picUrls", s == null || m.msgType == 2 ? List.of() : s.cameras.stream()
                        .map(c -> "http://" + host + StubServer.BASE + "alarmMessage/picture?msgId=" + m.msgId + "&cameraId=" + c).toList(), "owner", mc != null && m.userId.equals(mc.owner)));
        return r;
    }

    Map<String, Object> shareUserJson(User other, List<Share> list, User viewer) {
        return map("shares", list.stream().map(s -> map("shareId", s.id, "shareArea", areaJson(areas.get(s.areaId), viewer),
                "perMessage", s.perMessage, "perVideo", s.perVideo, "perSetting", s.perSetting)).toList(),
                "targetUser", userJson(other, false));
    }

    List<?> shareGroups(User u, boolean mine) {
        Map<String, List<Share>> g = new LinkedHashMap<>();
        for (Share s : shares) if ((mine ? s.owner : s.target).equals(u.id)) g.computeIfAbsent(mine ? s.target : s.owner, k -> new ArrayList<>()).add(s);
        return g.entrySet().stream().map(e -> shareUserJson(users.get(e.getKey()), e.getValue(), u)).toList();
    }

    void addShares(User u, User target, String json) throws IOException {
        for (JsonNode n : M.readTree(json)) {
            Area a = areas.get(n.path("areaId").asText());
            if (a == null || !owns(u, a)) throw fail("只能分享自己的区域");
            Share s = new Share();
            s.id = next("H");
            s.owner = u.id;
            s.target = target.id;
            s.areaId = a.id;
            s.perMessage = n.path("perMessage").asBoolean();
            s.perVideo = n.path("perVideo").asBoolean();
            s.perSetting = n.path("perSetting").asBoolean();
            shares.add(s);
        }
    }

    /** Users who get a message of this type from this machine: the owner and shared users, as each set the area's reception. */
    List<User> recipients(Machine mc, int type) {
        Area a = areas.get(mc.areaId);
        String letter = type == 2 ? "B" : type == 3 ? "C" : type == 0 ? "D" : null;
        List<User> r = new ArrayList<>();
        for (User u : users.values()) {
            if (!u.id.equals(mc.owner) && (a == null || !per(u, a, 'M'))) continue;
            String t = a == null ? null : a.types.get(u.id);
            if (a != null && Boolean.FALSE.equals(a.receive.get(u.id)) || letter != null && t != null && !t.contains(letter)) continue;
            r.add(u);
        }
        return r;
    }

    Msg newMsg(String msgId, User u, int type, String detail, String typeDetail, int at, double latitude, double longitude) {
        Msg m = new Msg();
        m.personalMsgId = next("P");
        m.msgId = msgId;
        m.userId = u.id;
        m.msgType = type;
        m.detail = detail;
        m.typeDetail = typeDetail;
        m.alarmTime = at;
        m.lastUpdate = stamp(at);
        m.latitude = latitude;
        m.longitude = longitude;
        msgs.put(m.personalMsgId, m);
        records.put(msgId, new ArrayList<>());
        return m;
    }

    void event(Machine mc, Sector s, int type, String typeDetail, int at) {
        String msgId = next("E");
        Area a = areas.get(mc.areaId);
        for (User u : recipients(mc, type)) {
            Msg m = newMsg(msgId, u, type, (a == null ? "" : a.name + " ") + mc.name + (s == null ? "" : " " + s.number + "防区 " + s.name), typeDetail, at, mc.latitude, mc.longitude);
            m.machineId = mc.id;
            m.areaId = mc.areaId;
            m.sectorId = s == null ? null : s.id;
            Test t = tests.get(u.id);
            if (s != null && t != null && t.status >= 0 && t.machineId.equals(mc.id)) {
                m.test = true;
                t.status = 1;
                t.passed.add(s.id);
            }
        }
    }

    /** A machine reports an alarm (or fault, type 2) on a sector: by machine id or index code, sector id or number; live sets its status. */
    void alarm(String machine, String sector, int type, int at, boolean live) {
        Machine mc = machines.values().stream().filter(x -> x.id.equals(machine) || machine.equals(x.indexCode)).findFirst().orElse(null);
        if (mc == null) throw fail("主机不存在");
        Sector s = mc.sectors.stream().filter(x -> x.id.equals(sector) || x.number.equals(sector)).findFirst().orElse(null);
        if (live && (type == 1 || type == 2 || type == 4 || type == 6)) mc.status = type == 2 ? 7 : 6;
        event(mc, s, type, type == 2 ? "故障" : (s == null ? "" : SECTOR_TYPES[s.type]) + MSG_TYPES[type], at);
    }

    static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null || v.isEmpty() ? null : v;
    }

    static int i(Map<String, String> p, String k) {
        return s(p, k) == null ? 0 : Integer.parseInt(p.get(k));
    }

    static long l(Map<String, String> p, String k) {
        return s(p, k) == null ? 0 : Long.parseLong(p.get(k));
    }

    static double d(Map<String, String> p, String k) {
        return s(p, k) == null ? 0 : Double.parseDouble(p.get(k));
    }

    static boolean b(Map<String, String> p, String k) {
        return "true".equals(p.get(k));
    }

    /** The answer to one call: path below /AbWebServer/api/v1/user/, query and form fields, the token header, the Host header. */
    Object answer(String path, Map<String, String> p, String token, String host) throws IOException {
        String phone = s(p, "phone"), mail = s(p, "mail");
        switch (path) {
            case "login" -> {
                User u = byPhone(phone);
                if (u == null || !u.password.equals(p.get("password"))) throw fail("手机号或密码错误");
                String dev = s(p, "deviceId");
                if (u.deviceId != null && !u.deviceId.equals(dev)) throw new Fail(598, 1, "该帐号已在其他设备上登录,需要验证后才能在本机登录");
                u.deviceId = dev;
                return login(u);
            }
            case "loginWithToken" -> {
                // A saved token that no longer logs in is a plain refusal (599): the app then shows its login screen.
                String id = p.get("token") == null ? null : tokens.get(p.get("token"));
                if (id == null) throw fail("登录已失效,请重新登录");
                User u = users.get(id);
                return map("token", p.get("token"), "user", userJson(u, true), "pushIdentifier", "user_" + u.id);
            }
            case "loginChangeDevice" -> {
                User u = need(phone);
                check("device", i(p, "type") == 0 ? u.phone : u.mail, s(p, "code"), true);
                u.deviceId = s(p, "deviceId");
                return login(u);
            }
            case "sign/validatePhone", "sms/sendSignCode" -> {
                if (byPhone(phone) != null) throw fail("该手机号已注册");
                if (path.startsWith("sms")) send("sign", phone, false);
                return ok(path.startsWith("sms") ? "验证码已发送" : "手机号可以注册");
            }
            case "sign/validateMail" -> {
                if (users.values().stream().anyMatch(u -> mail.equals(u.mail))) throw fail("该邮箱已被使用");
                return ok("邮箱可以使用");
            }
            case "sms/validateSignCode" -> {
                check("sign", phone, s(p, "code"), false);
                return ok("验证成功");
            }
            case "mail/sendBindCode" -> {
                send("bind", mail, true);
                return map("mail", mail);
            }
            case "mail/validateBindCode" -> {
                check("bind", mail, s(p, "code"), false);
                return ok("验证成功");
            }
            case "sign/create" -> {
                if (byPhone(phone) != null) throw fail("该手机号已注册");
                check("sign", phone, s(p, "smsCode"), true);
                if (mail != null) check("bind", mail, s(p, "mailCode"), true);
                addUser(phone, p.get("password")).mail = mail;
                return ok("注册成功");
            }
            case "sms/sendResetCode", "sms/sendChangeDeviceCode" -> {
                send(path.endsWith("ResetCode") ? "reset" : "device", need(phone).phone, false);
                return ok("验证码已发送");
            }
            case "mail/sendResetCode", "mail/sendChangeDeviceCode" -> {
                User u = need(phone);
                if (u.mail == null) throw fail("该帐号没有绑定邮箱");
                send(path.endsWith("ResetCode") ? "reset" : "device", u.mail, true);
                return map("mail", u.mail);
            }
            case "phoneResetPassword", "mailResetPassword" -> {
                User u = need(phone);
                check("reset", path.startsWith("phone") ? u.phone : u.mail, s(p, "code"), true);
                u.password = p.get("password");
                return ok("密码已重置");
            }
            case "versionUpdate" -> {
                return map("version", seed.appVersion, "downloadUrl", "http://" + host + "/AbWebServer/download/app-" + seed.appVersion + ".apk");
            }
            case "alarmMessage/picture" -> {
                // The snapshot a sector's camera took at the alarm; the camera is not rebuilt, so it is a plain grey picture.
                java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(320, 180, java.awt.image.BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = image.getGraphics();
                g.setColor(java.awt.Color.GRAY);
                g.fillRect(0, 0, 320, 180);
                java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                javax.imageio.ImageIO.write(image, "png", png);
                return png.toByteArray();
            }
            case "logout" -> {
                // Also after delAccount, whose tokens are gone: the app logs out as its next step.
                tokens.remove(token);
                return ok("已退出登录");
            }
            default -> {
            }
        }
        User u = auth(token);
        switch (path) {
            case "delAccount" -> {
                users.remove(u.id);
                tokens.values().removeIf(u.id::equals);
                areas.values().removeIf(a -> owns(u, a));
                shares.removeIf(s -> s.owner.equals(u.id) || s.target.equals(u.id) || !areas.containsKey(s.areaId));
                for (Machine mc : machines.values()) {
                    if (u.id.equals(mc.owner)) mc.owner = null;
                    if (mc.owner == null || !areas.containsKey(mc.areaId)) mc.areaId = null;
                }
                return ok("帐号已注销");
            }
            case "bindMail" -> {
                check("bind", mail, s(p, "code"), true);
                if (users.values().stream().anyMatch(x -> x != u && mail.equals(x.mail))) throw fail("该邮箱已被使用");
                u.mail = mail;
                return ok("邮箱绑定成功");
            }
            case "getData" -> {
                return userJson(u, true);
            }
            case "getExpireMachine" -> {
                List<Machine> mine = machines.values().stream().filter(mc -> u.id.equals(mc.owner)).sorted(Comparator.comparingInt(mc -> mc.expireTime)).toList();
                Machine first = mine.isEmpty() ? null : mine.get(0);
                int status = first == null ? 0 : first.expireTime <= now() ? 1 : first.expireTime - now() < 30 * 86400 ? 2 : 0;
                return map("status", status, "machine", status == 0 ? null : machineJson(first),
                        "totalExpire", first != null && mine.get(mine.size() - 1).expireTime <= now());
            }
            case "editAddress" -> u.address = p.get("address");
            case "editUserName" -> u.name = p.get("name");
            case "editSitePhone" -> u.sitePhone = p.get("phone");
            case "switchPolicePermission" -> u.police = b(p, "accessAble");
            case "getRequestCostCredit" -> {
                return map("cost", seed.creditCost, "creditPresent", u.creditPresent);
            }
            case "region/list" -> {
                return regions.values().stream().map(r -> map("id", r.id, "name", regionName(r))).toList();
            }

            case "area/list" -> {
                return visible(u, b(p, "selfOnly")).stream().map(a -> areaJson(a, u)).toList();
            }
            case "area/listContainsMachine" -> {
                return visible(u, true).stream().filter(a -> !inArea(a).isEmpty()).map(a -> areaJson(a, u)).toList();
            }
            case "area/validate" -> {
                if (visible(u, true).stream().anyMatch(a -> a.name.equals(p.get("areaName")))) throw fail("区域名称已存在");
                return ok("名称可以使用");
            }
            case "area/getInfo" -> {
                return areaJson(area(u, s(p, "areaId"), ' '), u);
            }
            case "area/editName" -> area(u, s(p, "areaId"), 'S').name = p.get("areaName");
            case "area/editAddress" -> area(u, s(p, "areaId"), 'S').address = p.get("areaAddress");
            case "area/setRegion" -> area(u, s(p, "areaId"), 'S').regionId = s(p, "regionId");
            case "area/create" -> {
                if (!regions.containsKey(s(p, "regionId"))) throw fail("请选择地域");
                Area a = new Area();
                a.id = next("A");
                a.owner = u.id;
                a.name = p.get("areaName");
                a.regionId = s(p, "regionId");
                a.address = p.get("address");
                areas.put(a.id, a);
                return areaJson(a, u);
            }
            case "area/delete" -> {
                Area a = area(u, s(p, "areaId"), ' ');
                if (!owns(u, a)) throw fail("只有区域的创建者可以删除区域");
                inArea(a).forEach(mc -> mc.areaId = null);
                shares.removeIf(s -> s.areaId.equals(a.id));
                areas.remove(a.id);
            }
            case "area/setReceiveAlarmMessage" -> {
                Area a = area(u, s(p, "areaId"), 'M');
                a.receive.put(u.id, b(p, "receiveAlarmMessage"));
                a.types.put(u.id, p.get("receiveMessageType"));
            }
            case "area/getSecurityMachineList" -> {
                return machinesJson(inArea(area(u, s(p, "areaId"), ' ')).stream().filter(mc -> mc.security).toList());
            }
            case "area/getVideoMachineList" -> {
                return machinesJson(inArea(area(u, s(p, "areaId"), 'V')).stream().filter(mc -> mc.video).toList());
            }
            case "area/getCameraList" -> {
                return camerasJson(videoCameras(inArea(area(u, s(p, "areaId"), 'V'))));
            }

            case "machine/list" -> {
                return map("areaList", visible(u, true).stream().map(a -> areaJson(a, u)).toList(),
                        "unbindAreaMachines", machinesJson(machines.values().stream().filter(mc -> u.id.equals(mc.owner) && mc.areaId == null).toList()));
            }
            case "machine/listNotBindArea" -> {
                return machinesJson(machines.values().stream().filter(mc -> u.id.equals(mc.owner) && mc.areaId == null).toList());
            }
            case "machine/getRealIndexCode" -> {
                Machine mc = machines.values().stream().filter(x -> p.get("machineIndexCodeRandom").equals(x.randomCode)).findFirst().orElse(null);
                if (mc == null) throw fail("设备编号不存在");
                return map("machineIndexCode", mc.indexCode);
            }
            case "machine/bindConfirmData" -> {
                Machine mc = machine(u, s(p, "machineId"), ' ');
                Area a = areas.get(mc.areaId);
                return map("areaId", mc.areaId, "areaName", a == null ? null : a.name, "machine", machineJson(mc));
            }
            case "machine/bind" -> {
                Machine mc = machines.values().stream().filter(x -> p.get("machineCode").equals(x.indexCode)).findFirst().orElse(null);
                if (mc == null) throw fail("设备不存在,请检查设备编码");
                if (i(p, "machineBrand") == 1 && !mc.validateCode.equals(p.get("validateCode"))) throw fail("设备验证码错误");
                if (mc.owner != null) throw fail(mc.owner.equals(u.id) ? "您已经绑定了该主机" : "该主机已被其他用户绑定");
                if (s(p, "areaId") != null) mc.areaId = area(u, s(p, "areaId"), 'S').id;
                if (d(p, "latitude") != 0 || d(p, "longitude") != 0) {
                    mc.latitude = d(p, "latitude");
                    mc.longitude = d(p, "longitude");
                }
                mc.owner = u.id;
                return map("machineId", mc.id);
            }
            case "machine/change" -> {
                Machine mc = own(u, s(p, "machineId"));
                User to = need(phone);
                if (to == u) throw fail("不能转移给自己");
                mc.owner = to.id;
                mc.areaId = null;
                return ok("主机已转移给用户" + phone);
            }
            case "machine/bindArea" -> own(u, s(p, "machineId")).areaId = area(u, s(p, "areaId"), 'S').id;
            case "machine/unbindArea" -> {
                own(u, s(p, "machineId")).areaId = null;
                return ok("主机已移出区域");
            }
            case "machine/unbindUser" -> {
                Machine mc = own(u, s(p, "machineId"));
                mc.owner = null;
                mc.areaId = null;
                return ok("主机已解除绑定");
            }
            case "machine/changeName" -> machine(u, s(p, "machineId"), 'S').name = p.get("machineName");
            case "machine/setLocation" -> {
                Machine mc = machine(u, s(p, "machineId"), 'S');
                mc.latitude = d(p, "latitude");
                mc.longitude = d(p, "longitude");
            }
            case "machine/accessAbleSecurityMachineAndCameraList" -> {
                List<Machine> all = machines.values().stream().filter(mc -> u.id.equals(mc.owner) || mc.areaId != null && per(u, areas.get(mc.areaId), ' ')).toList();
                return map("cameras", camerasJson(videoCameras(all.stream().filter(mc -> u.id.equals(mc.owner) || per(u, areas.get(mc.areaId), 'V')).toList())),
                        "machines", machinesJson(all.stream().filter(mc -> mc.security).toList()));
            }
            case "machine/securityPreview" -> {
                return machine(u, s(p, "machineId"), ' ').sectors.stream().map(this::sectorJson).toList();
            }
            case "machine/control" -> {
                Machine mc = machine(u, s(p, "machineId"), 'S');
                int c = i(p, "control");
                String pw = s(p, "controlPassword");
                if (mc.status == 2) throw fail("主机不在线");
                if (pw != null && mc.controlPassword != null && !mc.controlPassword.equals(pw)) throw fail("控制密码错误");
                if (c < 1 || c > 4) throw fail("未知的操作");
                mc.status = c == 2 ? 4 : c == 3 ? 5 : 3;
                if (c == 2) tests.values().stream().filter(t -> t.machineId.equals(mc.id)).forEach(t -> t.status = -1);
                event(mc, null, 3, (c == 2 ? "撤防" : c == 3 ? "留守布防" : "布防") + "(" + u.name + ")", now());
                return ok("操作成功");
            }

            case "camera/getTokenYS7" -> {
                return map("appKey", seed.ys7AppKey, "accessToken", ysToken);
            }
            case "camera/liveParam", "camera/liveParamYS7", "camera/liveParamPvia", "camera/playBackParamPvia", "camera/talk" -> {
                Camera c = camera(u, s(p, "cameraId"), 'V');
                Machine mc = machines.get(c.machineId);
                boolean back = path.contains("playBack");
                List<Object> presets = new ArrayList<>();
                for (String name : c.presets) presets.add(map("cameraIndexCode", c.id, "presetPointIndex", presets.size() + 1, "presetPointName", name));
                String url = "rtsp://" + host + (path.endsWith("talk") ? "/talk/" : back ? "/playback/" : "/live/") + c.id
                        + (back ? "?beginTime=" + compact(l(p, "fromTime")) + "&endTime=" + compact(l(p, "toTime")) : "?quality=" + i(p, "quality") + "&streamType=" + i(p, "streamType"));
                return map("cameraId", c.id, "name", "admin", "password", mc.validateCode, "rtspUrl", url, "url", url, "machineBrand", mc.machineBrand,
                        "appKey", seed.ys7AppKey, "accessToken", ysToken, "deviceSerial", mc.indexCode, "ptzFlag", c.type == 1, "audioFlag", true,
                        "presets", map("total", presets.size(), "list", presets));
            }
            case "camera/playBackParam" -> {
                Camera c = camera(u, s(p, "cameraId"), 'V');
                long from = l(p, "fromTime"), to = l(p, "toTime");
                if (from == 0) {
                    try {
                        from = new SimpleDateFormat("yyyy-MM-dd").parse(p.get("dateStr")).getTime();
                    } catch (java.text.ParseException e) {
                        throw fail("日期格式错误");
                    }
                    to = Math.min(from + 86400000L - 1000, System.currentTimeMillis());
                }
                String url = "rtsp://" + host + "/playback/" + c.id + "?from=" + from + "&to=" + to;
                return map("cameraId", c.id, "name", "admin", "password", machines.get(c.machineId).validateCode, "playBackUrl", url,
                        "dateTimeStr", p.get("dateStr"), "segments", List.of(map("palyUrl", url, "beginTime", from, "endTime", to)));
            }
            case "camera/detail" -> {
                Camera c = camera(u, s(p, "cameraId"), ' ');
                Machine mc = machines.get(c.machineId);
                return map("camera", camerasJson(List.of(c)).get(0), "machineName", mc.name, "machineIndexCode", mc.indexCode, "validateCode", mc.validateCode);
            }
            case "camera/setLocation" -> {
                Camera c = camera(u, s(p, "cameraId"), 'S');
                c.latitude = d(p, "latitude");
                c.longitude = d(p, "longitude");
            }
            case "camera/editName" -> camera(u, s(p, "cameraId"), 'S').name = p.get("cameraName");
            case "camera/ptz" -> {
                Camera c = camera(u, s(p, "cameraId"), 'V');
                if (c.type != 1) return ok("该摄像机不支持云台");
                c.ptz = i(p, "action") + " " + i(p, "command");
                return ok("操作成功");
            }
            case "camera/preset" -> {
                Camera c = camera(u, s(p, "cameraId"), 'V');
                if (i(p, "presetIndex") > c.presets.size()) throw fail("预置点不存在");
                c.ptz = "preset " + i(p, "presetIndex");
                return ok("操作成功");
            }

            case "sector/getBindedCameras" -> {
                return sectorJson(sector(u, s(p, "sectorId"), ' ')).get("bindedCameras");
            }
            case "sector/getBindAbleCameras" -> {
                Machine mc = sectorMachine.get(sector(u, s(p, "sectorId"), 'S').id);
                Area a = areas.get(mc.areaId);
                return camerasJson(videoCameras(a == null ? List.of(mc) : inArea(a)));
            }
            case "sector/setMain" -> {
                Sector s = sector(u, s(p, "sectorId"), 'S');
                s.main = s(p, "mainCameraId");
                if (s.main != null && !s.cameras.contains(s.main)) s.cameras.add(s.main);
            }
            case "sector/bindCameras" -> {
                Sector s = sector(u, s(p, "sectorId"), 'S');
                String ids = s(p, "cameraIdsStr");
                s.cameras = ids == null ? new ArrayList<>() : Arrays.stream(ids.split(",")).filter(cameras::containsKey).collect(Collectors.toList());
                if (!s.cameras.contains(s.main)) s.main = s.cameras.isEmpty() ? null : s.cameras.get(0);
            }
            case "sector/editName" -> sector(u, s(p, "sectorId"), 'S').name = p.get("sectorName");

            case "share/list" -> {
                return map("myShare", shareGroups(u, true), "shared", shareGroups(u, false));
            }
            case "share/info" -> {
                User other = need(s(p, "targetUserPhone"));
                boolean mine = b(p, "myShare");
                return shareUserJson(other, shares.stream().filter(s -> s.owner.equals((mine ? u : other).id) && s.target.equals((mine ? other : u).id)).toList(), u);
            }
            case "share/create", "share/edit", "share/delete" -> {
                User to = need(s(p, "targetUserPhone"));
                if (to == u) throw fail("不能分享给自己");
                if (path.endsWith("create") && shares.stream().anyMatch(s -> s.owner.equals(u.id) && s.target.equals(to.id))) throw fail("已经分享给该用户,请编辑原有分享");
                shares.removeIf(s -> s.owner.equals(u.id) && s.target.equals(to.id));
                if (!path.endsWith("delete")) addShares(u, to, p.get("shareJsonStr"));
            }
            case "share/deleteByOther" -> shares.removeIf(s -> s.target.equals(u.id) && s.areaId.equals(p.get("targetAreaId")));

            case "test/start" -> {
                Machine mc = machine(u, s(p, "machineId"), 'S');
                Test t = tests.get(u.id);
                if (t != null && t.status >= 0 && !t.machineId.equals(mc.id)) throw fail("正在测试主机" + machines.get(t.machineId).name + ",请先完成测试");
                t = new Test();
                t.machineId = mc.id;
                tests.put(u.id, t);
                return ok("测试已开始");
            }
            case "test/stop" -> tests.remove(u.id);
            case "test/getStatus" -> {
                Test t = tests.get(u.id);
                return t == null || t.status < 0 ? map("status", -1) : map("status", t.status, "testMachine", machineJson(machines.get(t.machineId)));
            }
            case "test/getResult" -> {
                Test t = tests.get(u.id);
                if (t == null) throw fail("没有测试结果");
                List<Sector> all = machines.get(t.machineId).sectors;
                return map("passedSectors", all.stream().filter(s -> t.passed.contains(s.id)).map(s -> s.name).toList(),
                        "notPassedSectors", all.stream().filter(s -> !t.passed.contains(s.id)).map(s -> s.name).toList());
            }

            case "alarmMessage/getTelephone" -> {
                Msg m = s(p, "areaId") != null ? null : msg(u, s(p, "personalMsgId"));
                Area a = m == null ? area(u, s(p, "areaId"), ' ') : areas.get(m.areaId);
                Region r = a != null ? regions.get(a.regionId) : regions.values().stream().filter(x -> x.telephone != null)
                        .min(Comparator.comparingDouble(x -> Math.hypot(x.latitude - m.latitude, x.longitude - m.longitude))).orElse(null);
                while (r != null && r.telephone == null) r = regions.get(r.parentId);
                if (r == null) throw fail("没有找到所在地域的报警电话");
                return map("regionTelephone", r.telephone);
            }
            case "alarmMessage/listLatest", "alarmMessage/listMore" -> {
                boolean more = path.endsWith("More");
                int cursor = i(p, "timeCursor"), type = s(p, "msgType") == null ? -1 : i(p, "msgType");
                long[] span = {0, Long.MAX_VALUE};
                for (int k = 0; k < 2; k++) {
                    String day = s(p, k == 0 ? "dateFrom" : "dateTo");
                    try {
                        if (day != null) span[k] = new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime() / 1000 + k * 86399;
                    } catch (java.text.ParseException e) {
                        throw fail("日期格式错误");
                    }
                }
                return msgs.values().stream().filter(m -> m.userId.equals(u.id) && (more ? cursor == 0 || m.lastUpdate < cursor : m.lastUpdate > cursor)
                                && (type < 0 || m.msgType == type) && m.alarmTime >= span[0] && m.alarmTime <= span[1])
                        .sorted(Comparator.comparingInt((Msg m) -> m.lastUpdate).reversed()).limit(more ? 20 : 100)
                        .map(m -> msgJson(m, false, host)).toList();
            }
            case "alarmMessage/getDetail", "alarmMessage/getPersonalDetail" -> {
                Msg m = msg(u, s(p, "personalMsgId"));
                if (b(p, "autoRead")) m.read = 1;
                return msgJson(m, true, host);
            }
            case "alarmMessage/changeStatus" -> {
                Msg m = msg(u, s(p, "personalMsgId"));
                int st = i(p, "status"), cost = st == 1 && m.msgStatus != 1 && !m.test ? seed.creditCost : 0, at = now();
                if (u.creditPresent < cost) throw fail("信用度不足,无法请求出警");
                u.creditPresent -= cost;
                Set<String> ids = new HashSet<>(Set.of(m.msgId));
                if (b(p, "changeAll")) for (Msg o : msgs.values())
                    if (o.userId.equals(u.id) && Objects.equals(o.machineId, m.machineId) && o.msgType == m.msgType && o.msgStatus != 3 && o.msgStatus != 4) ids.add(o.msgId);
                for (Msg o : msgs.values()) if (ids.contains(o.msgId)) {
                    o.msgStatus = st;
                    o.lastUpdate = stamp(at);
                }
                for (String id : ids) records.computeIfAbsent(id, k -> new ArrayList<>()).add(map("status", st, "time", at));
                return map("status", st, "cost", cost);
            }
            case "alarmMessage/changeRecordList" -> {
                return records.getOrDefault(msg(u, s(p, "personalMsgId")).msgId, List.of());
            }
            case "alarmMessage/markAsRead", "alarmMessage/markAsReadBatch" -> {
                for (String id : String.valueOf(s(p, path.endsWith("Batch") ? "personalMsgIdStr" : "personalMsgId")).split(","))
                    if (!id.isEmpty()) msg(u, id).read = 1;
            }
            case "alarmMessage/rating" -> {
                Msg m = msg(u, s(p, "personalMsgId"));
                m.rating = i(p, "rating");
                m.opinions = p.get("opinions");
            }
            case "alarmMessage/personalAlarm" -> {
                newMsg(next("E"), u, 5, u.name + "(" + u.phone + ")", MSG_TYPES[5], now(), d(p, "latitude"), d(p, "longitude"));
                return ok("报警已发送");
            }
            case "alarmMessage/updatePersonalAlarm" -> {
                Msg m = msg(u, s(p, "personalMsgId"));
                m.latitude = d(p, "latitude");
                m.longitude = d(p, "longitude");
                m.lastUpdate = stamp(now());
            }

            case "message/listLatest", "message/listMore" -> {
                boolean more = path.endsWith("More");
                int cursor = i(p, "timeCursor");
                return notes.values().stream().filter(n -> n.userId.equals(u.id) && n.status != 2 && (more ? cursor == 0 || n.sendTime < cursor : n.sendTime > cursor))
                        .sorted(Comparator.comparingInt((Note n) -> n.sendTime).reversed()).limit(20)
                        .map(n -> map("personalMsgId", n.id, "title", n.title, "content", n.content, "sendTime", n.sendTime, "status", n.status)).toList();
            }
            case "message/delete", "message/read" -> {
                Note n = notes.get(s(p, "msgStatusId"));
                if (n == null || !n.userId.equals(u.id) || n.status == 2) throw fail("消息不存在");
                n.status = path.endsWith("delete") ? 2 : 1;
                if (path.endsWith("read")) return "<html><head><meta charset=\"utf-8\"><title>" + esc(n.title) + "</title></head><body><h3>" + esc(n.title)
                        + "</h3><p>" + esc(n.content) + "</p><button onclick=\"androidObj.deleteMessage('" + n.id + "')\">删除</button></body></html>";
            }
            default -> throw new Fail(404, null, "no such path: " + path);
        }
        return ok("操作成功");
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
