/*
 * STAND-IN for the SMS verification-code platform's web service, which can't be had here.
 * A small working replacement on the JDK's com.sun.net.httpserver: it answers the service.asmx
 * methods and pages that the app calls from its own in-memory state (one account, projects, areas,
 * phone numbers held by card merchants, exclusive projects, business records, complaints), and plays
 * the phone's side: a number in use for a project receives an SMS with a fresh random code after a
 * few polls. Not the platform's code; replies are in the forms the app reads.
 *
 * Start: java stubs/platform/PlatformServer.java [port altPort]   (defaults 9180 and 9000; 0 = any free port)
 */
package platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class PlatformServer {
    public static final String USER = "demo";
    public static final String PASSWORD = "demo123";
    static final int PAGE_SIZE = 10;

    /** Every request as "method?query", in order of arrival. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private String passwordMd5 = md5(PASSWORD);
    private double balance = 100;
    private final List<String> recharges = new ArrayList<>(Arrays.asList(LocalDate.now().minusDays(3) + " 100.00"));
    private final Map<String, String> tokens = new HashMap<>();          // token -> user
    private final Map<String, Project> projects = new LinkedHashMap<>();
    private final Map<String, List<String>> areas = new LinkedHashMap<>();
    private final List<Phone> phones = new ArrayList<>();
    private final List<Exclusive> offers = new ArrayList<>();             // found by key
    private final List<Exclusive> docked = new ArrayList<>();             // the user's exclusive projects
    public final List<String> pickedProjects = new CopyOnWriteArrayList<>(); // SetXMscStr
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private final List<Record> records = new ArrayList<>();
    private final List<Complaint> complaints = new ArrayList<>();
    private final HttpServer server;
    private final HttpServer altServer;
    private final ServerSocket front;
    private final ServerSocket altFront;
    private int nextId = 100;

    static class Project { String id, name, price, type; }
    static class Phone {
        String number, province, city, cardId, holder; int releaseAfterPolls;
        final List<String> blacklist = new ArrayList<>();
        final Map<String, Use> uses = new LinkedHashMap<>(); // project id -> use
    }
    static class Use { Project project; int polls; boolean exclusive; final List<String> received = new ArrayList<>(); int delivered; }
    static class Exclusive { String id, number, name, type, receivePrice, sendPrice, fee, serviceType, key, cardId; }
    static class Record { LocalDate day; int op; String hm, jg, nr; }
    /** A queued RjGetPKHMStr request; number is "" until a matching number is free. */
    static class Task { Map<String, String> query; String number = ""; }
    static class Complaint { String id, rq, type, nr, wf = ""; }

    public static void main(String[] args) throws IOException {
        PlatformServer s = new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 9180,
                args.length > 1 ? Integer.parseInt(args[1]) : 9000);
        System.out.println("platform stand-in on 127.0.0.1:" + s.port() + " and :" + s.altPort()
                + "; account " + USER + " / " + PASSWORD + "; server domain at login: 127.0.0.1");
    }

    public PlatformServer(int port, int altPort) throws IOException {
        seed();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        altServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> handle(exchange, false));
        altServer.createContext("/", exchange -> handle(exchange, true));
        server.start();
        altServer.start();
        front = front(port, server.getAddress().getPort());
        altFront = front(altPort, altServer.getAddress().getPort());
    }

    public int port() { return front.getLocalPort(); }

    public int altPort() { return altFront.getLocalPort(); }

    public void stop() {
        try {
            front.close();
            altFront.close();
        } catch (IOException ignored) {
        }
        server.stop(0);
        altServer.stop(0);
    }

    /**
     * The app sends its values unencoded ("db=12|,|ab"), as web servers take them, but the JDK's
     * server refuses a request line that java.net.URI refuses. This front on the public port
     * percent-encodes such characters in each request line and hands the request on.
     */
    private static ServerSocket front(int port, int backPort) throws IOException {
        ServerSocket socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    new Thread(() -> relay(client, backPort)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
        return socket;
    }

    private static void relay(Socket client, int backPort) {
        try (Socket c = client; Socket back = new Socket("127.0.0.1", backPort)) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                head.write(b);
                String h = head.toString(StandardCharsets.ISO_8859_1);
                if (h.endsWith("\r\n\r\n")) break; // the app sends GETs only: no body follows
            }
            String h = head.toString(StandardCharsets.ISO_8859_1);
            StringBuilder line = new StringBuilder();
            for (char ch : h.substring(0, Math.max(0, h.indexOf("\r\n"))).toCharArray()) {
                line.append("\\^`{|}".indexOf(ch) >= 0 ? String.format("%%%02X", (int) ch) : String.valueOf(ch));
            }
            back.getOutputStream().write((line + h.substring(line.length() == 0 ? 0 : h.indexOf("\r\n"))).getBytes(StandardCharsets.ISO_8859_1));
            back.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    private void seed() {
        project("1001", "微信注册", "0.50", "收码");
        project("1002", "支付宝验证", "0.40", "收发");
        project("1003", "抖音登录", "0.60", "多次收码");
        project("1004", "淘宝语音", "0.80", "语音");
        project("1005", "京东登录", "0.30", "收码");
        area("广东", "广州", "深圳", "东莞", "佛山", "珠海");
        area("浙江", "杭州", "宁波", "温州", "嘉兴");
        area("江苏", "南京", "苏州", "无锡", "常州");
        area("四川", "成都", "绵阳", "德阳", "宜宾");
        area("北京", "北京");
        String[] prefixes = {"138", "186", "133", "170", "159", "131", "189", "171"};
        int n = 0;
        for (Map.Entry<String, List<String>> province : areas.entrySet()) {
            for (String city : province.getValue()) {
                for (int i = 0; i < ("东莞".equals(city) ? 1 : 2); i++, n++) {
                    Phone phone = new Phone();
                    phone.number = prefixes[n % prefixes.length] + String.format("%08d", 10000000 + n * 7919);
                    phone.province = province.getKey();
                    phone.city = city;
                    phone.cardId = n % 3 == 0 ? "2001" : "2002";
                    phones.add(phone);
                }
            }
        }
        // the one number in 东莞 is in use by another account, which releases it after two task polls
        for (Phone phone : phones) {
            if ("东莞".equals(phone.city)) { phone.holder = "other"; phone.releaseAfterPolls = 2; }
        }
        offers.add(exclusive("9001", "ZS9001", "微信注册专属", "收码", "0.80", "0.20", "50", "专属接码", "K8F3Q2M7", "2001"));
        offers.add(exclusive("9002", "ZS9002", "支付宝专属", "收发", "0.70", "0.30", "30", "专属收发", "P4T9X1L6", "2002"));
        docked.add(exclusive("9003", "ZS9003", "京东专属", "收码", "0.60", "0.10", "20", "专属接码", "Q7W2E5R8", "2002"));
        // today's records: 23 ordinary and 2 exclusive codes that reached the account's numbers
        for (int i = 0; i < 25; i++) {
            Project project = projects.get("100" + (i % 5 + 1));
            record(LocalDate.now(), i < 23 ? 0 : 1, phones.get(i % phones.size()).number, project, message(project));
        }
    }

    private void project(String id, String name, String price, String type) {
        Project p = new Project();
        p.id = id; p.name = name; p.price = price; p.type = type;
        projects.put(id, p);
    }

    private void area(String province, String... cities) { areas.put(province, Arrays.asList(cities)); }

    private Exclusive exclusive(String... f) {
        Exclusive e = new Exclusive();
        e.id = f[0]; e.number = f[1]; e.name = f[2]; e.type = f[3]; e.receivePrice = f[4];
        e.sendPrice = f[5]; e.fee = f[6]; e.serviceType = f[7]; e.key = f[8]; e.cardId = f[9];
        return e;
    }

    private void record(LocalDate day, int op, String hm, Project project, String text) {
        Record r = new Record();
        r.day = day; r.op = op; r.hm = hm; r.jg = project.price; r.nr = text;
        records.add(r);
    }

    private String message(Project project) {
        return "【" + project.name + "】您的验证码是" + (100000 + random.nextInt(900000)) + "，5分钟内有效，请勿泄露。";
    }

    private synchronized void handle(HttpExchange exchange, boolean alt) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String method = path.startsWith("service.asmx/") ? path.substring("service.asmx/".length()) : path;
        requests.add(method + (q.isEmpty() ? "" : "?" + exchange.getRequestURI().getRawQuery()));
        boolean account = method.equals("UserLoginStr") || method.equals("UserExitStr") || method.equals("UpdatePswStr");
        boolean html = path.endsWith(".aspx") || path.endsWith(".htm");
        String reply = account != alt ? null : html ? page(path, q) : answer(method, q);
        byte[] body = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Connection", "close"); // one request a connection, for the front
        exchange.getResponseHeaders().set("Content-Type", (html ? "text/html" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        return q;
    }

    private String page(String path, Map<String, String> q) {
        boolean signedIn = USER.equals(q.get("yhmc")) && passwordMd5.equals(md5(q.getOrDefault("psw", "")));
        String body;
        switch (path) {
            case "appReg.aspx": body = "<h1>注册</h1><form>用户名<input name='yhmc'> 密码<input name='psw' type='password'></form>"; break;
            case "appcz.aspx": body = signedIn ? "<h1>充值</h1><p>" + USER + " 余额: " + String.format("%.2f", balance) + "</p>" : "<p>用户或密码错误</p>"; break;
            case "appCzList.aspx": body = signedIn ? "<h1>充值记录</h1><ul><li>" + String.join("</li><li>", recharges) + "</li></ul>" : "<p>用户或密码错误</p>"; break;
            case "appHelp.htm": body = "<h1>使用帮助</h1><p>选择项目，获取号码，等待验证码。</p>"; break;
            case "appAbout.htm": body = "<h1>关于我们</h1><p>短信验证码平台</p>"; break;
            default: return null;
        }
        return "<html><head><meta charset='utf-8'></head><body>" + body + "</body></html>";
    }

    private String answer(String method, Map<String, String> q) {
        switch (method) {
            case "UserLoginStr":
                if (!USER.equals(q.get("name")) || !passwordMd5.equals(q.get("psw"))) return "-3";
                String token = hex(16);
                tokens.put(token, USER);
                return token;
            case "UpdatePswStr":
                if (!USER.equals(q.get("name")) || !passwordMd5.equals(md5(q.getOrDefault("oldpsw", "")))) return "-3";
                if (q.getOrDefault("newpsw", "").isEmpty()) return "-1";
                passwordMd5 = md5(q.get("newpsw"));
                tokens.clear();
                return "1";
            default:
        }
        if (!tokens.containsKey(q.get("token")) && !method.startsWith("GetArea")) return "0";
        switch (method) {
            case "UserExitStr": tokens.remove(q.get("token")); return "1";
            case "GetWsStr": return records(q);
            case "GetXMStr": return projectList("", true);
            case "GetXMmcStr": return projectList(q.getOrDefault("mc", ""), true);
            case "SetXMscStr":
                if (!projects.containsKey(q.get("xmid"))) return "-1";
                pickedProjects.add(q.get("xmid"));
                return "1";
            case "GetAreaStr": return String.join(",", areas.keySet());
            case "GetAreaSubStr": return String.join(",", areas.getOrDefault(q.get("area"), new ArrayList<>()));
            case "PKGetXMStr": return exclusiveList(docked);
            case "PKDelXMStr": return docked.removeIf(e -> e.id.equals(q.get("id"))) ? "1" : "-1";
            case "PKXMHMZLStr": {
                Exclusive e = find(docked, q.get("id"));
                if (e == null) return "-1";
                return String.valueOf(phones.stream().filter(p -> p.holder == null && (e.cardId.isEmpty() || e.cardId.equals(p.cardId))).count());
            }
            case "PKFindKEYStr": {
                List<Exclusive> found = new ArrayList<>();
                for (Exclusive e : offers) if (e.key.equals(q.get("str"))) found.add(e);
                return found.isEmpty() ? "-1" : exclusiveList(found);
            }
            case "PKaddKEYStr": {
                String[] db = q.getOrDefault("db", "").split("\\|,\\|", -1);
                for (Exclusive e : offers) {
                    if (db.length == 2 && e.cardId.equals(db[0]) && e.key.equals(db[1])) {
                        if (docked.stream().anyMatch(d -> d.key.equals(e.key))) return "-2";
                        docked.add(e);
                        return e.key;
                    }
                }
                return "-1";
            }
            case "PKFindXMStr": {
                String found = projectList(q.getOrDefault("str", "\u0000"), false);
                return found.isEmpty() ? "-1" : found;
            }
            case "PKaddXMStr": {
                String[] db = q.getOrDefault("db", "").split("\\|,\\|", -1);
                Project p = db.length == 3 ? projects.get(db[0]) : null;
                if (p == null || !isPrice(db[1]) || !isPrice(db[2])) return "-1";
                String id = String.valueOf(9000 + ++nextId);
                docked.add(exclusive(id, "ZS" + id, p.name, p.type, db[1], db[2], "0", "专属接码", hex(4), ""));
                return docked.get(docked.size() - 1).key;
            }
            case "RjGetPKHMStr": return takeNumber(q);
            case "GetTaskStr": return task(q.get("id"));
            case "RjmkPkHMStr": return markNumber(q);
            case "GetYzmStr": return code(q, false);
            case "GetYzmLogStr": return code(q, true);
            case "SendSmsStr": {
                Use use = use(q);
                if (use == null) return "-4";
                if (!use.project.type.contains("发")) return "-2";
                String text = q.getOrDefault("nr", "");
                if (text.isEmpty()) return "-5";
                if (text.length() > 70) return "-6";
                balance -= Double.parseDouble(use.project.price);
                return "1";
            }
            case "HmdStr": {
                Phone phone = held(q.get("hm"));
                if (phone == null || !projects.containsKey(q.get("xmid"))) return "-1";
                phone.blacklist.add(q.get("xmid"));
                phone.uses.remove(q.get("xmid"));
                return "1";
            }
            case "sfHmStr": {
                Phone phone = held(q.get("hm"));
                if (phone == null) return "-1";
                phone.holder = null;
                phone.uses.clear();
                assignWaitingTasks();
                return "1";
            }
            case "TsjyAdd": {
                String type = q.get("Lx"), text = q.getOrDefault("nr", "");
                if (type == null || type.isEmpty() || "null".equals(type) || text.isEmpty()) return "-1";
                Complaint c = new Complaint();
                c.id = String.valueOf(++nextId);
                c.rq = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
                c.type = type;
                c.nr = "[" + type + "]" + text;
                complaints.add(0, c);
                return "1";
            }
            case "TsjyList":
                return "{\"count\":" + complaints.size() + ",\"data\":[" + jsonPage(complaints, q.get("pg"),
                        c -> "{\"id\":" + json(c.id) + ",\"rq\":" + json(c.rq) + ",\"nr\":" + json(c.nr) + ",\"wf\":" + json(c.wf) + "}") + "]}";
            case "TsjyDel": return complaints.removeIf(c -> c.id.equals(q.get("id"))) ? "1" : "-1";
            default: return null;
        }
    }

    private String records(Map<String, String> q) {
        String day = q.getOrDefault("IfTime", "");
        if (!md5(day + q.get("token")).toUpperCase().equals(q.get("pc"))) return "-2";
        LocalDate date;
        try {
            String[] ymd = day.split("-");
            date = LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        } catch (RuntimeException e) {
            return "-1";
        }
        List<Record> found = new ArrayList<>();
        for (Record r : records) if (r.day.equals(date) && r.op == parseInt(q.get("op"))) found.add(r);
        int pages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        return "{\"count\":" + found.size() + ",\"pgsl\":" + pages + ",\"data\":[" + jsonPage(found, q.get("pg"),
                r -> "{\"hm\":" + json(r.hm) + ",\"jg\":" + json(r.jg) + ",\"nr\":" + json(r.nr) + "}") + "]}";
    }

    /** The JSON objects of page pg (1-based, PAGE_SIZE a page) of the list, comma-separated. */
    private static <T> String jsonPage(List<T> list, String pg, Function<T, String> row) {
        StringBuilder data = new StringBuilder();
        int from = (Math.max(1, parseInt(pg)) - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(list.size(), from + PAGE_SIZE); i++) {
            data.append(data.length() > 0 ? "," : "").append(row.apply(list.get(i)));
        }
        return data.toString();
    }

    /** The projects whose name holds part: id, name, price (when asked) and type. */
    private String projectList(String part, boolean withPrice) {
        StringBuilder sb = new StringBuilder();
        for (Project p : projects.values()) {
            if (p.name.contains(part)) sb.append(sb.length() > 0 ? "|;|" : "").append(p.id + "|,|" + p.name + (withPrice ? "|,|" + p.price : "") + "|,|" + p.type);
        }
        return sb.toString();
    }

    private static String exclusiveList(List<Exclusive> list) {
        StringBuilder sb = new StringBuilder();
        for (Exclusive e : list) {
            sb.append(sb.length() > 0 ? "|;|" : "").append(String.join("|,|", e.id, e.number, e.name, e.type,
                    e.receivePrice, e.sendPrice, e.fee, e.serviceType, e.key, e.cardId));
        }
        return sb.toString();
    }

    private static Exclusive find(List<Exclusive> list, String id) {
        for (Exclusive e : list) if (e.id.equals(id)) return e;
        return null;
    }

    /** A free number for the request's carrier, province, city and card key, or null. */
    private Phone match(Map<String, String> q, boolean free) {
        Project project = projects.get(q.get("xmid"));
        String pk = q.getOrDefault("pk", ""), ks = q.getOrDefault("ks", "0");
        String cardId = pk.isEmpty() ? ("0".equals(ks) ? "" : ks) : docked.stream().filter(e -> e.key.equals(pk)).map(e -> e.cardId).findFirst().orElse("");
        for (Phone phone : phones) {
            if ((phone.holder == null) == free && carrier(phone.number, parseInt(q.get("lx")))
                    && (q.getOrDefault("a1", "").isEmpty() || phone.province.equals(q.get("a1")))
                    && (q.getOrDefault("a2", "").isEmpty() || phone.city.equals(q.get("a2")))
                    && (cardId.isEmpty() || cardId.equals(phone.cardId)) && !phone.blacklist.contains(project.id)) {
                return phone;
            }
        }
        return null;
    }

    private static boolean carrier(String number, int lx) {
        String prefix = number.substring(0, 3);
        boolean virtual = prefix.startsWith("17");
        switch (lx) {
            case 0: return true;
            case 1: return Arrays.asList("134", "135", "136", "137", "138", "139", "150", "151", "152", "157", "158", "159", "182", "183", "184", "187", "188").contains(prefix);
            case 2: return Arrays.asList("130", "131", "132", "155", "156", "185", "186").contains(prefix);
            case 3: return Arrays.asList("133", "153", "180", "181", "189").contains(prefix);
            case 4: return false;
            case 5: return !virtual;
            case 6: return virtual;
            default: return prefix.equals(String.valueOf(lx));
        }
    }

    private String takeNumber(Map<String, String> q) {
        Project project = projects.get(q.get("xmid"));
        if (project == null) return "-4";
        String pk = q.getOrDefault("pk", "");
        if (!pk.isEmpty() && docked.stream().noneMatch(e -> e.key.equals(pk))) return "-15";
        if (balance < Double.parseDouble(project.price)) return "-8";
        Phone phone = match(q, true);
        if (phone != null) return "hm=" + hold(phone, project, !pk.isEmpty());
        if (match(q, false) == null) return "-1";
        String id = String.valueOf(++nextId);
        Task task = new Task();
        task.query = q;
        tasks.put(id, task);
        return "id=" + id;
    }

    private String task(String id) {
        Task t = tasks.get(id);
        if (t == null) return "-1";
        if (t.number.isEmpty()) {
            // other accounts finish with their numbers as the polls go by
            for (Phone phone : phones) {
                if ("other".equals(phone.holder) && --phone.releaseAfterPolls <= 0) phone.holder = null;
            }
            assignWaitingTasks();
        }
        return t.number.isEmpty() ? "1" : "hm=" + t.number;
    }

    private void assignWaitingTasks() {
        for (Task t : tasks.values()) {
            Phone phone = t.number.isEmpty() ? match(t.query, true) : null;
            if (phone != null) t.number = hold(phone, projects.get(t.query.get("xmid")), !t.query.getOrDefault("pk", "").isEmpty());
        }
    }

    private String hold(Phone phone, Project project, boolean exclusive) {
        phone.holder = USER;
        Use use = new Use();
        use.project = project;
        use.exclusive = exclusive;
        phone.uses.put(project.id, use);
        return phone.number;
    }

    private String markNumber(Map<String, String> q) {
        Project project = projects.get(q.get("xmid"));
        if (project == null) return "-4";
        Phone phone = null;
        for (Phone p : phones) if (p.number.equals(q.get("hm"))) phone = p;
        if (phone == null) return "-20";
        if (phone.holder != null && !USER.equals(phone.holder)) return "-3";
        if (phone.uses.containsKey(project.id)) return "-5";
        if (phone.blacklist.contains(project.id)) return "-13";
        hold(phone, project, docked.stream().anyMatch(e -> e.key.equals(q.get("pk"))));
        return "1";
    }

    private Phone held(String number) {
        for (Phone p : phones) if (p.number.equals(number) && USER.equals(p.holder)) return p;
        return null;
    }

    private Use use(Map<String, String> q) {
        Phone phone = held(q.get("hm"));
        return phone == null ? null : phone.uses.get(q.get("xmid"));
    }

    /**
     * The phone's side: every third poll of a number in use brings an SMS with a fresh code. A voice
     * (语音) project's code is only written to the log: GetYzmStr answers "" when one arrived.
     */
    private String code(Map<String, String> q, boolean log) {
        Use use = use(q);
        if (use == null) return "-2";
        if (log) return use.received.isEmpty() ? "1" : String.join("\n", use.received);
        if (++use.polls % 3 == 0) {
            String text = message(use.project);
            use.received.add(text);
            balance -= Double.parseDouble(use.project.price);
            record(LocalDate.now(), use.exclusive ? 1 : 0, q.get("hm"), use.project, text);
        }
        if (use.delivered == use.received.size()) return "1";
        if (use.project.type.contains("语音")) {
            use.delivered = use.received.size();
            return "";
        }
        return use.received.get(use.delivered++);
    }

    private static boolean isPrice(String s) { return s.matches("\\d+(\\.\\d+)?"); }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x));
        return sb.toString();
    }

    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
