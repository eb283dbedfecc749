/* Stand-in for the dispatch server: a small HTTP server on 127.0.0.1 with in-memory state seeded from seed.json,
 * answering the URLs of com.evdavex.utils.Interfaces that the app calls, as {status, msg, data}. */
package com.evdavex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DispatchServer {

    private static DispatchServer running;

    private final HttpServer http;
    private final String url;
    private final byte[] png = read("/placeholder.png");
    private final byte[] apk = new byte[64 * 1024];

    /** The seeded state; reset() replaces it. profile is account.info; ids in groups' members are "office_"/"driver_" + id. */
    public JsonObject account, profile, version;
    public JsonArray customers, stations, natures, boxTypes, drivers, offices, duties, notices, tickets, repairs, groups;
    /** Uploaded files by name (served at /uploads/name) and login tokens (token -> account). */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    private int seq;

    private DispatchServer() throws IOException {
        // Port 0 lets the system pick a free port, so url is only known after binding, and reset()
        // needs it for {host}.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        Arrays.fill(apk, (byte) 'x');
        reset();
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the one server of this JVM on a free port unless it runs, and points evdavex.server at it. */
    public static synchronized DispatchServer start() {
        try {
            if (running == null) running = new DispatchServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("evdavex.server", running.url);
        return running;
    }

    public String url() {
        return url;
    }

    /** Reseeds the state from seed.json and drops the tokens and uploads. */
    public synchronized void reset() {
        // Every {host} in seed.json becomes this server's own URL, so seeded links point back to
        // this server.
        JsonObject s = JsonParser.parseString(new String(read("/seed.json"), StandardCharsets.UTF_8).replace("{host}", url)).getAsJsonObject();
        account = s.getAsJsonObject("account");
        profile = account.getAsJsonObject("info");
        version = s.getAsJsonObject("version");
        customers = s.getAsJsonArray("customers");
        stations = s.getAsJsonArray("stations");
        natures = s.getAsJsonArray("natures");
        boxTypes = s.getAsJsonArray("box_types");
        drivers = s.getAsJsonArray("drivers");
        offices = s.getAsJsonArray("offices");
        duties = s.getAsJsonArray("duties");
        notices = s.getAsJsonArray("notices");
        tickets = s.getAsJsonArray("tickets");
        repairs = s.getAsJsonArray("repairs");
        groups = s.getAsJsonArray("groups");
        // Seeded children get the same derived texts and driver fields as published ones, and each
        // duty its status; a child naming an unknown driver makes reset throw.
        for (JsonElement d : duties) {
            for (JsonElement c : d.getAsJsonObject().getAsJsonArray("child_info")) fill(c.getAsJsonObject());
            status(d.getAsJsonObject());
        }
        uploads.clear();
        tokens.clear();
        seq = 1000;
    }

    /**
     * Synchronized, so requests run one at a time and the shared JsonArrays and seq need no other
     * locking.
     */
    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/static/")) {
                send(ex, 200, "image/png", png);
            } else if (path.startsWith("/uploads/")) {
                byte[] f = uploads.get(path.substring(9));
                if (f == null) json(ex, 404, answer(404, "文件不存在", null));
                else send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", f);
            } else if (path.equals("/download/evdavex.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if (path.equals("/dispatchagreement.html") || path.equals("/dispatchprivateagreement.html")) {
                String t = path.contains("private") ? "信息保护政策" : "用户协议";
                send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t
                        + "</h1><p>本协议适用于调度端应用的使用。</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] body = ex.getRequestBody().readAllBytes();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                Map<String, String> p = form(ex.getRequestURI().getRawQuery());
                // Multipart bodies are not parsed into fields; only query and urlencoded fields
                // land in p, and upload() reads the raw body.
                if (type == null || !type.startsWith("multipart/")) p.putAll(form(new String(body, StandardCharsets.UTF_8)));
                if (!path.equals("/admin/dispatchlogin/login") && !path.equals("/api/checkversion")) {
                    String auth = ex.getRequestHeaders().getFirst("Authorization");
                    // Tokens come only from a login since the last reset and never expire; a
                    // missing or unknown one still answers HTTP 200, with status 410000.
                    if (auth == null || !auth.startsWith("Bearer ") || !tokens.containsKey(auth.substring(7))) {
                        json(ex, 200, answer(410000, "登录已失效，请重新登录", null));
                        return;
                    }
                }
                JsonObject a = route(path, p, body, type);
                json(ex, a == null ? 404 : 200, a == null ? answer(404, "接口不存在", null) : a);
            }
        } catch (Fail f) {
            json(ex, 200, answer(400, f.getMessage(), null));
        } catch (RuntimeException e) {
            // Other runtime errors also answer HTTP 200, with status 500 and the exception text in
            // msg.
            json(ex, 200, answer(500, "服务器错误：" + e, null));
        }
    }

    private JsonObject route(String path, Map<String, String> p, byte[] body, String type) {
        switch (path) {
            case "/admin/dispatchlogin/login": {
                if (empty(p.get("account")) || empty(p.get("password"))) throw new Fail("请输入账号和密码！");
                if (!p.get("account").equals(str(account, "account")) || !p.get("password").equals(str(account, "password")))
                    throw new Fail("账号或密码错误！");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, p.get("account"));
                return ok(obj("token", token));
            }
            case "/admin/dispatch/admininfo":
                return ok(obj("info", profile));
            case "/admin/user/avatar":
                if (empty(p.get("avatar"))) throw new Fail("请上传头像！");
                profile.addProperty("avatar", p.get("avatar"));
                return ok(null);
            case "/api/upload/image":
                return ok(obj("url", upload(body, type)));
            case "/api/checkversion":
                if (!"2".equals(p.get("app_source"))) throw new Fail("未知的应用来源！");
                return ok(version);
            case "/admin/task/indexlist": {
                JsonArray hit = new JsonArray();
                for (JsonElement d : duties) {
                    if (empty(p.get("status")) || p.get("status").equals(str(status(d.getAsJsonObject()), "task_status"))) hit.add(d);
                }
                return ok(page(hit, p, 30, "list"));
            }
            case "/admin/dispatchtask/gettaskparameter": {
                JsonObject o = obj("customer_list", customers);
                o.add("station_list", stations);
                o.add("operational_nature_list", natures);
                o.add("container_type_list", boxTypes);
                return ok(o);
            }
            case "/admin/task/gettaskdriver": {
                JsonArray hit = new JsonArray();
                for (JsonElement d : drivers) {
                    String key = p.get("key");
                    if (empty(key) || str(d, "driver_name").contains(key) || str(d, "car_number").contains(key)) hit.add(d);
                }
                return ok(hit);
            }
            case "/admin/task/releasetask":
                // New duties go to the front, so page 1 of indexlist shows them first.
                duties.asList().add(0, publish(p));
                return ok(null);
            case "/admin/task/del":
                if (!"task".equals(p.get("type"))) throw new Fail("参数错误！");
                duties.remove(find(duties, "id", p.get("id"), "任务不存在！"));
                return ok(null);
            case "/admin/task/modifychildtaskassign":
                reassign(p);
                return ok(null);
            case "/admin/announce/add": {
                if (empty(p.get("content"))) throw new Fail("请输入公告内容！");
                String to = p.get("announce_driver");
                if ("2".equals(p.get("announce_type"))) {
                    if (empty(to)) throw new Fail("请选择接收人！");
                    for (String id : to.split(",")) find(drivers, "driver_id", id.trim(), "司机不存在！");
                } else if (!"1".equals(p.get("announce_type"))) {
                    throw new Fail("请选择接收人！");
                }
                JsonObject n = obj("id", String.valueOf(++seq));
                n.addProperty("admin_name", str(profile, "real_name"));
                n.addProperty("send_time", now());
                n.addProperty("content", p.get("content"));
                n.addProperty("announce_type", p.get("announce_type"));
                n.addProperty("announce_driver", empty(to) ? "" : to);
                notices.asList().add(0, n);
                return ok(null);
            }
            case "/admin/announce/list": {
                JsonObject a = ok(page(notices, p, 20, "notice_list"));
                if (a.getAsJsonObject("data").getAsJsonArray("notice_list").isEmpty()) a.addProperty("msg", "暂无公告记录");
                return a;
            }
            case "/admin/dispatch/ticket/parameter": {
                JsonArray cars = new JsonArray(), names = new JsonArray();
                for (JsonElement d : drivers) {
                    JsonObject c = obj("car_id", str(d, "car_id"));
                    c.addProperty("car_number", str(d, "car_number"));
                    cars.add(c);
                    JsonObject n = obj("driver_id", str(d, "driver_id"));
                    n.addProperty("driver_name", str(d, "driver_name"));
                    names.add(n);
                }
                JsonObject o = obj("car_list", cars);
                o.add("driver_list", names);
                return ok(o);
            }
            case "/admin/dispatch/ticket/list":
                return ok(page(ticketList(p), p, 50, "list"));
            case "/admin/dispatch/ticket/ticketlist":
                return ok(photos(find(tickets, "id", p.get("id"), "小票不存在！"), p.get("confirm_status"), p.get("error_reason_type")));
            case "/admin/dispatch/ticket/confirmticket":
                confirm(p);
                return ok(null);
            case "/admin/dispatch/ticket/edit": {
                JsonObject g = find(tickets, "id", p.get("id"), "小票不存在！");
                String from = p.get("start_time"), to = p.get("end_time");
                if (empty(from) || empty(to) || from.length() < 10 || to.length() < 10) throw new Fail("请选择时间！");
                if (from.compareTo(to) > 0) throw new Fail("开始时间不能晚于结束时间！");
                g.addProperty("start_time", from.substring(0, 10));
                g.addProperty("end_time", to.substring(0, 10));
                return ok(null);
            }
            case "/admin/maintenance/apply/list": {
                JsonArray hit = new JsonArray();
                for (JsonElement r : repairs) if (num(r, "status") == 10) hit.add(r);
                return ok(obj("list", hit));
            }
            case "/admin/maintenance/apply/audit": {
                JsonObject r = find(repairs, "id", p.get("id"), "申请不存在！");
                if (num(r, "status") != 10) throw new Fail("该申请已处理！");
                String st = p.get("status");
                if (!"20".equals(st) && !"21".equals(st)) throw new Fail("请选择审批结果！");
                if ("20".equals(st) && empty(p.get("dispatch_refuse_reason"))) throw new Fail("请输入拒绝原因！");
                r.addProperty("status", Integer.parseInt(st));
                r.addProperty("20".equals(st) ? "dispatch_refuse_reason" : "dispatch_maintenance_requirement",
                        "20".equals(st) ? p.get("dispatch_refuse_reason") : p.getOrDefault("dispatch_maintenance_requirement", ""));
                r.addProperty("audit_time", now());
                return ok(null);
            }
            case "/api/rongcloud/user/list":
                return ok(obj("list", users()));
            case "/api/rongcloud/create/group": {
                List<String> uids = uids(p);
                String me = "office_" + str(profile, "id");
                // The caller's office uid is always added, so two chosen members plus the caller
                // meet the minimum of 3.
                if (!uids.contains(me)) uids.add(me);
                if (uids.size() < 3) throw new Fail("群组至少满足3人！");
                JsonObject g = obj("group_id", String.valueOf(++seq));
                g.addProperty("group_name", "未命名");
                g.addProperty("group_leader", me);
                JsonArray m = new JsonArray();
                for (String u : uids) m.add(u);
                g.add("members", m);
                groups.add(g);
                return ok(obj("group_id", str(g, "group_id")));
            }
            case "/api/rongcloud/group/member/add": {
                JsonArray m = find(groups, "group_id", p.get("group_id"), "群组不存在！").getAsJsonArray("members");
                for (String u : uids(p)) if (!m.asList().contains(new JsonPrimitive(u))) m.add(u);
                return ok(null);
            }
            case "/api/rongcloud/group/member/del": {
                JsonObject g = find(groups, "group_id", p.get("group_id"), "群组不存在！");
                List<JsonElement> m = g.getAsJsonArray("members").asList();
                List<String> gone = uids(p);
                for (String u : gone) {
                    if (!m.contains(new JsonPrimitive(u))) throw new Fail("该成员不在群内！");
                    if (u.equals(str(g, "group_leader"))) throw new Fail("不能移除群主！");
                }
                // All checks run before any removal, so a failure changes nothing; 4 members
                // losing 2 would leave 2, which fails.
                if (m.size() - gone.size() < 3) throw new Fail("群至少要保留3人！");
                for (String u : gone) m.remove(new JsonPrimitive(u));
                return ok(null);
            }
            case "/api/rongcloud/group/list": {
                JsonArray mine = new JsonArray();
                for (JsonElement g : groups) {
                    if (!g.getAsJsonObject().getAsJsonArray("members").asList().contains(new JsonPrimitive("office_" + str(profile, "id")))) continue;
                    JsonObject o = obj("group_id", str(g, "group_id"));
                    o.addProperty("group_name", str(g, "group_name"));
                    o.addProperty("group_leader", str(g, "group_leader"));
                    mine.add(o);
                }
                return ok(mine);
            }
            default:
                return null;
        }
    }

    /** PUB_DUTY: a duty of the form fields and container_info (PubBoxListBean rows); the route needs a price of the customer. */
    private JsonObject publish(Map<String, String> p) {
        JsonObject c = find(customers, "id", p.get("customer_id"), "请选择付费客户！");
        JsonObject n = find(natures, "id", p.get("operational_nature"), "请选择作业类型！");
        JsonObject from = find(stations, "id", p.get("start_station_id"), "请选择起始场站！");
        JsonObject to = find(stations, "id", p.get("end_station_id"), "请选择目的场站！");
        if (empty(p.get("start_time"))) throw new Fail("请选择开始时间！");
        // Prices are keyed by startId-endId: from station 1 to station 2 needs prices["1-2"].
        if (!c.has("prices") || !c.getAsJsonObject("prices").has(str(from, "id") + "-" + str(to, "id"))) throw new Fail("该客户在此线路暂无价格！");
        JsonArray rows;
        try {
            rows = JsonParser.parseString(p.get("container_info")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new Fail("箱柜信息有误！");
        }
        if (rows.isEmpty()) throw new Fail("请添加箱柜信息！");
        JsonObject d = obj("id", String.valueOf(++seq));
        d.addProperty("task_id", "RW" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + seq);
        JsonArray kids = new JsonArray();
        int total = 0;
        for (JsonElement e : rows) {
            String box = str(e, "container_type");
            find(boxTypes, "name", box, "箱型有误！");
            int count = num(e, "total_container_num"), used = 0;
            for (JsonElement i : e.getAsJsonObject().getAsJsonArray("assign_container")) {
                used += num(i, "container_num");
                kids.add(child(box, num(i, "container_num"), 1, str(i, "driver_id"), num(i, "is_urgent")));
            }
            if (count < 1 || used > count) throw new Fail("箱柜数量有误！");
            // Unassigned containers become one grab-open child each: a row of 5 with 3 assigned
            // adds 2 such children.
            for (int k = used; k < count; k++) kids.add(child(box, 1, 2, "", 0));
            total += count;
        }
        float price = 0;
        try {
            if (!empty(p.get("plus_and_minus_price"))) price = Float.parseFloat(p.get("plus_and_minus_price"));
        } catch (NumberFormatException e) {
            throw new Fail("加减价金额有误！");
        }
        d.addProperty("add_time", now());
        d.addProperty("admin_name", str(profile, "real_name"));
        d.addProperty("operational_nature", str(n, "name"));
        d.addProperty("customer_id", str(c, "id"));
        d.addProperty("customer_name", str(c, "customer"));
        d.addProperty("start_station_id", str(from, "id"));
        d.addProperty("start_station_name", str(from, "station"));
        d.addProperty("end_station_id", str(to, "id"));
        d.addProperty("end_station_name", str(to, "station"));
        for (String k : new String[]{"start_time", "end_time", "bill_num", "contacts", "phone", "remark"}) d.addProperty(k, p.getOrDefault(k, ""));
        d.addProperty("work_num", String.valueOf(total));
        d.addProperty("container_num", total);
        d.addProperty("empty_weight", "1".equals(p.get("empty_weight")) ? 1 : 0);
        d.addProperty("plus_and_minus_price", "minus".equals(p.get("plus_or_minus")) ? -price : price);
        d.addProperty("publisher_type", 1);
        d.addProperty("audit_time", "");
        d.add("child_info", kids);
        return status(d);
    }

    /** DUTY_SET_ASSIGN: the child becomes the new children of slots 1, 2, ... (new_*_1, new_*_2, ...), all waiting again. */
    private void reassign(Map<String, String> p) {
        JsonObject d = find(duties, "id", p.get("id"), "任务不存在！");
        JsonObject old = find(d.getAsJsonArray("child_info"), "child_id", p.get("child_id"), "子任务不存在！");
        if (num(old, "task_child_status") >= 30) throw new Fail("子任务已完成，不能重新派单！");
        if (empty(p.get("new_child_type_1"))) throw new Fail("参数错误！");
        JsonArray made = new JsonArray();
        // Slots are read from 1 up to the first missing new_child_type_i; only the first new child
        // keeps the old child_id.
        for (int i = 1; !empty(p.get("new_child_type_" + i)); i++) {
            JsonObject c = child(str(old, "container_type"), intOf(p.get("new_child_container_num_" + i), 1),
                    intOf(p.get("new_child_type_" + i), 0), p.get("new_driver_id_" + i), intOf(p.get("new_is_urgent_" + i), 0));
            if (i == 1) c.addProperty("child_id", str(old, "child_id"));
            c.addProperty("change_admin_name", str(profile, "real_name"));
            c.addProperty("change_time", now());
            made.add(c);
        }
        List<JsonElement> kids = d.getAsJsonArray("child_info").asList();
        int at = kids.indexOf(old);
        kids.remove(at);
        kids.addAll(at, made.asList());
        status(d);
    }

    /** A waiting child task: type 1 assigned to the driver, 2 open to grab. */
    private JsonObject child(String box, int count, int type, String driver, int urgent) {
        if (type != 1 && type != 2) throw new Fail("派单方式有误！");
        if (type == 1 && empty(driver)) throw new Fail("请选择司机！");
        if (count < 1) throw new Fail("箱柜数量有误！");
        JsonObject c = obj("child_id", String.valueOf(++seq));
        c.addProperty("type", type);
        c.addProperty("driver_id", type == 1 ? driver : "");
        c.addProperty("container_type", box);
        c.addProperty("child_container_num", count);
        c.addProperty("is_urgent", urgent);
        c.addProperty("task_child_status", 10);
        return fill(c);
    }

    /** Derives a child's texts and driver fields from its type, status and driver_id. */
    private JsonObject fill(JsonObject c) {
        int st = num(c, "task_child_status");
        c.addProperty("task_type", num(c, "type") == 1 ? "指派" : "抢单");
        c.addProperty("task_child_status_txt", st == 10 ? "待接单中" : st == 20 ? "待提箱号" : st == 21 ? "待提小票" : "已完成");
        JsonObject d = empty(str(c, "driver_id")) ? new JsonObject() : find(drivers, "driver_id", str(c, "driver_id"), "司机不存在！");
        for (String k : new String[]{"driver_name", "driver_phone", "car_id", "car_number", "car_driver_id", "car_owner_id", "car_owner_name", "car_owner_bind_id"})
            c.addProperty(k, str(d, k));
        return c;
    }

    /** A duty waits (10) until a child is taken, runs (20) until every child is done (30). */
    private JsonObject status(JsonObject d) {
        int min = 30, max = 10;
        for (JsonElement c : d.getAsJsonArray("child_info")) {
            min = Math.min(min, num(c, "task_child_status"));
            max = Math.max(max, num(c, "task_child_status"));
        }
        // Children at 10 and 20 give min 10, max 20, so 20; all at 30 give 30; all at 10, or no
        // children, give 10.
        int st = d.getAsJsonArray("child_info").isEmpty() ? 10 : min >= 30 ? 30 : max >= 20 ? 20 : 10;
        d.addProperty("task_status", st);
        d.addProperty("task_status_txt", st == 10 ? "待接单" : st == 20 ? "进行中" : "已完成");
        return d;
    }

    /** TICKET_LIST rows: groups with photos of the asked confirm_status (and error type), filtered by car, driver and task date. */
    private JsonArray ticketList(Map<String, String> p) {
        JsonArray hit = new JsonArray();
        String car = p.get("car_id"), driver = p.get("driver_id"), from = p.get("start_time"), to = p.get("end_time");
        for (JsonElement e : tickets) {
            JsonObject g = e.getAsJsonObject(), d = find(drivers, "driver_id", str(g, "driver_id"), "司机不存在！");
            if (!empty(car) && !car.equals(str(d, "car_id")) || !empty(driver) && !driver.equals(str(d, "driver_id"))) continue;
            if (!empty(from) && str(g, "start_time").compareTo(from.substring(0, Math.min(10, from.length()))) < 0) continue;
            if (!empty(to) && str(g, "start_time").compareTo(to.substring(0, Math.min(10, to.length()))) > 0) continue;
            int n = photos(g, p.get("confirm_status"), p.get("error_reason_type")).size();
            if (n == 0) continue;
            JsonObject row = obj("ticket_count", n);
            for (String k : new String[]{"id", "driver_id", "add_time", "confirm_time", "start_time", "end_time"}) row.addProperty(k, str(g, k));
            row.addProperty("driver_name", str(d, "driver_name"));
            row.addProperty("car_number", str(d, "car_number"));
            row.addProperty("driver_mobile", str(d, "driver_phone"));
            hit.add(row);
        }
        return hit;
    }

    /** A group's photos of one confirm_status (all if none is given); type "0" or none means every error type. */
    private static JsonArray photos(JsonObject g, String status, String type) {
        JsonArray hit = new JsonArray();
        for (JsonElement f : g.getAsJsonArray("photos")) {
            if (!empty(status) && !status.equals(str(f, "confirm_status"))) continue;
            // The error type filter applies only when abnormal photos (status "0") are asked for.
            if ("0".equals(status) && !empty(type) && !"0".equals(type) && !type.equals(str(f, "error_reason_type"))) continue;
            hit.add(f);
        }
        return hit;
    }

    /** TICKET_STATUS: pass (1), revoke (-1) or abnormal (0, with type and reason) one photo. */
    private void confirm(Map<String, String> p) {
        for (JsonElement e : tickets) {
            for (JsonElement f : e.getAsJsonObject().getAsJsonArray("photos")) {
                if (!str(f, "id").equals(p.get("id"))) continue;
                // 9 is outside -1..1, so a missing or non-numeric confirm_status is rejected.
                int st = intOf(p.get("confirm_status"), 9), type = intOf(p.get("error_reason_type"), 0);
                if (st != -1 && st != 0 && st != 1) throw new Fail("核对状态有误！");
                if (st == 0 && (type < 1 || empty(p.get("error_reason")))) throw new Fail("请选择或填写异常原因！");
                JsonObject o = f.getAsJsonObject();
                o.addProperty("confirm_status", st);
                o.addProperty("error_reason_type", st == 0 ? type : 0);
                o.addProperty("error_reason", st == 0 ? p.get("error_reason") : "");
                // Revoking (-1) leaves the group's confirm_time as it was.
                if (st != -1) e.getAsJsonObject().addProperty("confirm_time", now());
                return;
            }
        }
        throw new Fail("小票不存在！");
    }

    /** Chat users: the dispatchers as office_<id>, the drivers as driver_<id>. */
    private JsonArray users() {
        JsonArray all = new JsonArray();
        JsonArray people = new JsonArray();
        people.add(profile);
        people.addAll(offices);
        for (JsonElement o : people) all.add(user("office_" + str(o, "id"), str(o, "real_name"), str(o, "avatar")));
        for (JsonElement d : drivers) all.add(user("driver_" + str(d, "driver_id"), str(d, "driver_name"), ""));
        return all;
    }

    private JsonObject user(String uid, String name, String avatar) {
        JsonObject u = obj("uid", uid);
        u.addProperty("real_name", name);
        u.addProperty("avatar", empty(avatar) ? url + "/static/avatar_" + uid + ".png" : avatar);
        return u;
    }

    /** The "uid" field: known chat uids joined by ", ". */
    private List<String> uids(Map<String, String> p) {
        List<String> list = new ArrayList<>();
        for (String u : p.getOrDefault("uid", "").split(",")) {
            if (u.trim().isEmpty()) continue;
            find(users(), "uid", u.trim(), "成员不存在！");
            list.add(u.trim());
        }
        if (list.isEmpty()) throw new Fail("请选择群组成员！");
        return list;
    }

    /** UPIMAGE: stores the multipart field "file" and answers its URL. */
    private String upload(byte[] body, String type) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (b.find()) {
            // ISO-8859-1 maps each byte to one char and back, so binary file data survives the
            // string split and getBytes.
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1)))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0 || !part.substring(0, h).contains("name=\"file\"")) continue;
                String data = part.substring(h + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                if (data.isEmpty()) break;
                String name = "u" + (++seq) + (part.substring(0, h).toLowerCase().contains(".png\"") ? ".png" : ".jpg");
                uploads.put(name, data.getBytes(StandardCharsets.ISO_8859_1));
                return url + "/uploads/" + name;
            }
        }
        throw new Fail("请选择图片！");
    }

    private static JsonObject page(JsonArray all, Map<String, String> p, int limit, String key) {
        int page = Math.max(1, intOf(p.get("page"), 1)), size = Math.max(1, intOf(p.get("limit"), limit));
        JsonArray list = new JsonArray();
        // Page 2 with limit 20 takes indexes 20 to 39; a page past the end gives an empty list
        // with the same total.
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) list.add(all.get(i));
        JsonObject o = obj("total", all.size());
        o.add(key, list);
        return o;
    }

    private static JsonObject answer(int status, String msg, JsonElement data) {
        JsonObject a = obj("status", status);
        a.addProperty("msg", msg);
        a.add("data", data);
        return a;
    }

    private static JsonObject ok(JsonElement data) {
        return answer(200, "操作成功", data);
    }

    private static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof JsonElement) o.add(key, (JsonElement) value);
        else if (value instanceof Number) o.addProperty(key, (Number) value);
        else o.addProperty(key, (String) value);
        return o;
    }

    private static JsonObject find(JsonArray a, String key, String value, String msg) {
        // A null value never matches, so a missing field falls through to the Fail with msg.
        for (JsonElement e : a) if (value != null && value.equals(str(e, key))) return e.getAsJsonObject();
        throw new Fail(msg);
    }

    private static String str(JsonElement o, String key) {
        JsonElement v = o.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static int num(JsonElement o, String key) {
        return intOf(str(o, key), 0);
    }

    private static int intOf(String s, int def) {
        try {
            // Null, blank or non-numeric text gives def, since trim on null throws and that is
            // caught as well.
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            // Pairs with no '=' or an empty name are dropped; a repeated name keeps its last
            // value.
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** JSON with every non-ASCII character escaped, so any client charset reads it. */
    private static void json(HttpExchange ex, int code, JsonObject o) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (char c : o.toString().toCharArray()) sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        send(ex, code, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.US_ASCII));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static byte[] read(String name) {
        try (InputStream in = DispatchServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }
}
