// Stand-in for the older screens' backend (com.example.taozhiyuan.*, com.prilerex.gkzy.CardActivity): the
// http://<host>//opt.do?ctrl_business=<name> calls, form POSTs of input_* fields answered {code,msg,data},
// working on the data of older-seed.json; it also stands for their SMS gateway (codes and found passwords
// are printed to the log, not sent) and leaves every order unpaid.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The older screens' calls. Accounts are phone numbers; an evaluation (志愿评估) or a plan (方案定制)
 * request creates an order, unpaid; its result is given only once the order is paid, and nothing
 * here pays an order: no pay card is valid and payForScheme only reports. {@link #markOrderPaid}
 * is for tests, the only place where an order becomes paid.
 *
 * <p>Some replies are lower-cased by the app before it parses them: their keys are lower case.
 */
public final class OlderApi {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final Object LOCK = new Object();
    private static final long SMS_VALID_MS = 10 * 60 * 1000L;
    /** evaluation: the line is at least this far below the score: 平稳; within it above -REACH: 冲刺 */
    private static final int STEADY = 10, REACH = 10;
    /** plan groups by (line - score): 冲 (0, 25], 稳 (-15, 0], 保 (-40, -15], 垫 (-100, -40] */
    private static final int CHONG = 25, PING = -15, BAO = -40, DI = -100;
    private static final int PER_GROUP = 4, MAJORS_PER_SCHOOL = 6;

    private static Seed sSeed;
    private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    private static final Map<String, Sms> SMS = new HashMap<>();
    private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int sOrderSeq;

    private OlderApi() {
    }

    // ---- seed shapes (keys of older-seed.json) ----

    static final class Seed {
        List<Integer> years;
        Map<String, Integer> prices;
        Alipay alipay;
        List<Account> accounts;
        List<Named> regions, municipalities, categories;
        List<Area> areas;
        List<School> schools;
        List<Major> majors;
    }

    static final class Alipay {
        long partnerid;
        String email;
    }

    static final class Named {
        int id;
        String name;
    }

    static final class Area {
        String province;
        List<Named> cities;
    }

    static final class School {
        int id, region, city;
        String name;
        List<Line> lines;
    }

    static final class Line {
        int batch, type;
        List<Integer> scores;
    }

    static final class Major {
        int id, school, category, batch, type, delta;
        String name;
    }

    static final class Account {
        String phone, password;
        long created;
    }

    static final class Sms {
        final String code;
        final long expires;

        Sms(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    /** An order: kind 1 方案定制 (plan), 2 志愿评估 (evaluation); its result is kept with it. */
    static final class Order {
        String number, phone, score, rank;
        int kind, region, price;
        long created;
        boolean paid;
        Object result;
    }

    // ---- test hooks ----

    /** Marks an order paid. For tests only: nothing the app can call does this. */
    public static boolean markOrderPaid(String orderNumber) {
        synchronized (LOCK) {
            load();
            Order o = ORDERS.get(orderNumber);
            if (o == null) {
                return false;
            }
            o.paid = true;
            return true;
        }
    }

    /** The order numbers of an account, newest first (for tests). */
    public static List<String> orderNumbers(String phone) {
        synchronized (LOCK) {
            load();
            List<String> out = new ArrayList<>();
            for (Order o : ordersOf(phone)) {
                out.add(o.number);
            }
            return out;
        }
    }

    /** The SMS code last sent to the phone, or null (for tests: the phone's owner reads the SMS). */
    public static String lastSmsCode(String phone) {
        synchronized (LOCK) {
            Sms sms = SMS.get(phone);
            return sms == null ? null : sms.code;
        }
    }

    // ---- serving ----

    static void handle(HttpExchange ex) throws IOException {
        Map<String, String> in = new HashMap<>();
        readForm(ex.getRequestURI().getRawQuery(), in);
        readForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), in);
        String name = in.get("ctrl_business");
        int status = 200;
        Map<String, Object> reply;
        synchronized (LOCK) {
            try {
                load();
                reply = dispatch(name == null ? "" : name, in);
            } catch (RuntimeException e) {
                e.printStackTrace(System.out);
                reply = fail("服务器出错");
            }
            if (reply == null) {
                status = 404;
                reply = envelope(404, "没有这个接口", null);
            }
        }
        byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        StubServer.log("opt.do " + name + " -> " + status);
    }

    private static Map<String, Object> dispatch(String name, Map<String, String> in) {
        switch (name) {
            case "login": return login(in);
            case "getCheckCode": return getCheckCode(in);
            case "register": return register(in);
            case "findPassword": return findPassword(in);
            case "provinceForApp": return ok(map("province", regions()));
            case "areaForApp": return ok(map("provinces", regions()));
            case "schoolListForApp": return schoolList(in);
            case "schoolMajorForApp": return schoolMajors(in);
            case "schoolForApp": return allSchools();
            case "majorCategoryForSchool": return schoolCategories(in);
            case "majorForCategory": return categoryMajors(in);
            case "evaluateScheme": return evaluateScheme(in);
            case "evaluateResult": return result(in, 2);
            case "provinceCity": return provinceCity();
            case "majorCategory": return categoriesOfBatch(in);
            case "majorForApp": return majorNames(in);
            case "customizeScheme": return customizeScheme(in);
            case "historyScheme": return history(in);
            case "customizeResult": return result(in, 1);
            case "payMessage": return payMessage(in);
            case "checkPayCardNo": return checkPayCard(in);
            case "payForScheme": return payForScheme(in);
            default: return null;
        }
    }

    // ---- accounts ----

    private static Map<String, Object> login(Map<String, String> in) {
        Account a = ACCOUNTS.get(str(in, "input_username"));
        String password = str(in, "input_password");
        if (a == null || password == null || !a.password.equals(password)) {
            return fail("手机号或密码错误");
        }
        return ok(map("userinfo", map("username", a.phone, "createtime", a.created)));
    }

    /** Makes a 6-digit code for the phone, keeps it 10 minutes and "sends" it (the log); the reply carries it. */
    private static Map<String, Object> getCheckCode(Map<String, String> in) {
        String phone = str(in, "input_telphone");
        if (!isPhone(phone)) {
            return envelope(0, "手机号不正确", "");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS.put(phone, new Sms(code, System.currentTimeMillis() + SMS_VALID_MS));
        StubServer.log("SMS to " + phone + ": 验证码 " + code);
        return ok(code);
    }

    /** result 0: the phone has an account already; an account needs a code sent to the phone before. */
    private static Map<String, Object> register(Map<String, String> in) {
        String phone = str(in, "input_username");
        String password = str(in, "input_password");
        if (!isPhone(phone) || password == null || password.length() < 6) {
            return fail("手机号或密码不正确");
        }
        if (ACCOUNTS.containsKey(phone)) {
            return ok(map("result", 0));
        }
        Sms sms = SMS.get(phone);
        if (sms == null || sms.expires < System.currentTimeMillis()) {
            return fail("请先获取验证码");
        }
        SMS.remove(phone);
        Account a = new Account();
        a.phone = phone;
        a.password = password;
        a.created = System.currentTimeMillis();
        ACCOUNTS.put(phone, a);
        return ok(map("result", 1));
    }

    /** Sends the password to the phone (the log): data 1, or 0 when the phone has no account. */
    private static Map<String, Object> findPassword(Map<String, String> in) {
        String phone = str(in, "input_telphone");
        Account a = phone == null ? null : ACCOUNTS.get(phone);
        if (a == null) {
            return envelope(0, "这个手机号没有注册", 0);
        }
        StubServer.log("SMS to " + phone + ": 您的密码是 " + a.password);
        return ok(1);
    }

    // ---- regions, schools, majors ----

    private static List<Object> regions() {
        List<Object> out = new ArrayList<>();
        for (Named r : sSeed.regions) {
            out.add(map("id", r.id, "regionname", r.name));
        }
        return out;
    }

    /** The schools of a region that take vocational (batch 3) students of the subject type (0: any). */
    private static Map<String, Object> schoolList(Map<String, String> in) {
        int region = num(in, "input_region", 0);
        int type = num(in, "input_type", 0);
        List<Object> out = new ArrayList<>();
        for (School s : sSeed.schools) {
            if (s.region == region && !majorsOf(s.id, 3, type, null).isEmpty()) {
                out.add(map("id", s.id, "name", s.name));
            }
        }
        return ok(map("schools", out));
    }

    /** A school's vocational (batch 3) majors of the subject type (0: any). */
    private static Map<String, Object> schoolMajors(Map<String, String> in) {
        School s = school(num(in, "input_id", 0));
        List<Object> out = new ArrayList<>();
        if (s != null) {
            for (Major m : majorsOf(s.id, 3, num(in, "input_type", 0), null)) {
                out.add(map("id", m.id, "schoolid", s.id, "schoolname", s.name, "majorname", m.name));
            }
        }
        return ok(map("major", out));
    }

    private static Map<String, Object> allSchools() {
        List<Object> out = new ArrayList<>();
        for (School s : sSeed.schools) {
            out.add(map("id", s.id, "name", s.name));
        }
        return ok(map("school", out));
    }

    /** One row per major category the school offers, per batch and subject type. */
    private static Map<String, Object> schoolCategories(Map<String, String> in) {
        School s = school(num(in, "input_id", 0));
        List<Object> out = new ArrayList<>();
        if (s != null) {
            Set<String> seen = new LinkedHashSet<>();
            for (Major m : majorsOf(s.id, 0, 0, null)) {
                if (seen.add(m.category + "/" + m.batch + "/" + m.type)) {
                    out.add(map("categoryid", m.category, "categoryname", category(m.category),
                            "batchid", m.batch, "type", m.type));
                }
            }
        }
        return ok(map("major", out));
    }

    /** The school's majors of one category. */
    private static Map<String, Object> categoryMajors(Map<String, String> in) {
        School s = school(num(in, "input_id", 0));
        int cat = num(in, "input_categoryid", 0);
        List<Object> out = new ArrayList<>();
        if (s != null) {
            for (Major m : majorsOf(s.id, 0, 0, Collections.singleton(cat))) {
                out.add(map("majorid", m.id, "majorname", m.name, "categoryid", m.category,
                        "categoryname", category(m.category), "batchid", m.batch, "type", m.type));
            }
        }
        return ok(map("major", out));
    }

    /** Provinces with their cities (the app drops the last entry) and the municipalities. */
    private static Map<String, Object> provinceCity() {
        List<Object> provinces = new ArrayList<>();
        for (Area a : sSeed.areas) {
            provinces.add(map("provinces", a.province, "quanxuan", 0, "citys", cities(a.cities)));
        }
        return ok(map("province", provinces, "provincialcity", cities(sSeed.municipalities)));
    }

    private static List<Object> cities(List<Named> list) {
        List<Object> out = new ArrayList<>();
        for (Named c : list) {
            out.add(map("id", c.id, "city", c.name));
        }
        return out;
    }

    /** The major categories that have majors in the batch. */
    private static Map<String, Object> categoriesOfBatch(Map<String, String> in) {
        int batch = num(in, "input_batch", 0);
        Set<Integer> ids = new LinkedHashSet<>();
        for (Major m : sSeed.majors) {
            if (batch == 0 || m.batch == batch) {
                ids.add(m.category);
            }
        }
        List<Object> out = new ArrayList<>();
        for (Named c : sSeed.categories) {
            if (ids.contains(c.id)) {
                out.add(map("id", c.id, "categoryname", c.name));
            }
        }
        return ok(map("majorcategory", out));
    }

    /** The names of the majors of a category, each once. */
    private static Map<String, Object> majorNames(Map<String, String> in) {
        int cat = num(in, "input_id", 0);
        Set<String> names = new LinkedHashSet<>();
        for (Major m : sSeed.majors) {
            if (m.category == cat) {
                names.add(m.name);
            }
        }
        List<Object> out = new ArrayList<>();
        for (String n : names) {
            out.add(map("majorname", n));
        }
        return ok(map("major", out));
    }

    // ---- evaluation (志愿评估) ----

    /**
     * input_schools "sid:mid,mid,;sid:;" (a school per slot and its majors); for an exam in 福建 (4)
     * in batch 3, majors across schools. Creates an unpaid order holding the evaluation; data has no
     * order number when nothing can be evaluated.
     */
    private static Map<String, Object> evaluateScheme(Map<String, String> in) {
        Account a = ACCOUNTS.get(str(in, "input_telphone"));
        Integer score = intOrNull(str(in, "input_score"));
        int type = num(in, "input_type", 1);
        int batch = num(in, "input_batch", 3);
        int region = num(in, "input_originOfStudentID", 0);
        String schools = str(in, "input_schools");
        if (a == null || score == null || schools == null) {
            return fail("方案无法生成");
        }
        Object result = region == 4 && batch == 3
                ? evaluateMajors(schools, score, type)
                : evaluateSchools(schools, score, type, batch);
        if (result == null) {
            return ok(map("ordernumber", null));
        }
        Order o = newOrder(a, 2, region, in, sSeed.prices.get("evaluate"));
        o.result = result;
        return ok(orderData(o));
    }

    private static Map<String, Object> evaluateSchools(String spec, int score, int type, int batch) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Integer, List<Integer>> e : parseSchools(spec).entrySet()) {
            School s = school(e.getKey());
            if (s == null) {
                continue;
            }
            Line line = line(s, batch, type);
            List<Object> majors = new ArrayList<>();
            for (int id : e.getValue()) {
                Major m = major(id);
                if (m != null && m.school == s.id) {
                    majors.add(majorRow(s, m, score, m.batch == batch && m.type == type));
                }
            }
            out.add(map("schoolid", s.id, "name", s.name,
                    "type", line == null ? 3 : level(score, latest(line)),
                    "fractionalline", schoolLines(line), "majorlist", majors));
        }
        return out.isEmpty() ? null : map("schools", out, "type", 1);
    }

    private static Map<String, Object> evaluateMajors(String spec, int score, int type) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Integer, List<Integer>> e : parseSchools(spec).entrySet()) {
            School s = school(e.getKey());
            for (int id : e.getValue()) {
                Major m = major(id);
                if (s != null && m != null && m.school == s.id) {
                    out.add(majorRow(s, m, score, m.batch == 3 && (type == 0 || m.type == type)));
                }
            }
        }
        return out.isEmpty() ? null : map("majorList", out, "type", 2);
    }

    /** A major with its advice (1 平稳, 2 冲刺, 3 不建议; 3 when it does not take this batch and type). */
    private static Map<String, Object> majorRow(School s, Major m, int score, boolean admits) {
        Line line = line(s, m.batch, m.type);
        int level = admits && line != null ? level(score, latest(line) + m.delta) : 3;
        return map("majorid", m.id, "majorname", m.name, "schoolname", s.name, "majorlevel", level,
                "majorscore", majorLines(s, m));
    }

    private static int level(int score, int line) {
        if (score - line >= STEADY) {
            return 1;
        }
        return score - line >= -REACH ? 2 : 3;
    }

    /** "12:3,5,;14:;" → {12: [3, 5], 14: []}, in order. */
    private static Map<Integer, List<Integer>> parseSchools(String spec) {
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (String part : spec.split(";")) {
            int colon = part.indexOf(':');
            Integer sid = intOrNull(colon < 0 ? part : part.substring(0, colon));
            if (sid == null) {
                continue;
            }
            List<Integer> ids = out.computeIfAbsent(sid, k -> new ArrayList<>());
            if (colon >= 0) {
                for (String id : part.substring(colon + 1).split(",")) {
                    Integer m = intOrNull(id);
                    if (m != null && !ids.contains(m)) {
                        ids.add(m);
                    }
                }
            }
        }
        return out;
    }

    // ---- plan (方案定制) ----

    /**
     * Schools in the chosen cities (input_regionids) with majors of the chosen categories
     * (input_majorids) in the batch and subject type, grouped by their latest line against the
     * score. Creates an unpaid order holding the plan; the price is 0 when no school fits.
     */
    private static Map<String, Object> customizeScheme(Map<String, String> in) {
        Account a = ACCOUNTS.get(str(in, "input_telphone"));
        Integer score = intOrNull(str(in, "input_score"));
        if (a == null || score == null) {
            return fail("提交失败");
        }
        int batch = num(in, "input_batchid", 1);
        int type = num(in, "input_type", 1);
        Set<Integer> cities = ids(str(in, "input_regionids"));
        Set<Integer> categories = ids(str(in, "input_majorids"));
        Map<String, Object> plan = batch == 3
                ? planByMajor(score, batch, type, cities, categories)
                : planBySchool(score, batch, type, cities, categories);
        if (plan == null) {
            return ok(map("price", 0));
        }
        Order o = newOrder(a, 1, num(in, "input_originOfStudentID", 0), in, sSeed.prices.get("customize"));
        o.result = plan;
        return ok(orderData(o));
    }

    private static Map<String, Object> planBySchool(int score, int batch, int type, Set<Integer> cities,
            Set<Integer> categories) {
        List<Candidate> all = new ArrayList<>();
        for (School s : sSeed.schools) {
            Line line = line(s, batch, type);
            if (line == null || (!cities.isEmpty() && !cities.contains(s.city))) {
                continue;
            }
            List<Major> majors = majorsOf(s.id, batch, type, categories.isEmpty() ? null : categories);
            if (majors.isEmpty()) {
                continue;
            }
            List<Object> rows = new ArrayList<>();
            for (Major m : majors.subList(0, Math.min(MAJORS_PER_SCHOOL, majors.size()))) {
                rows.add(majorRow(s, m, score, true));
            }
            all.add(new Candidate(latest(line) - score, map("schoolid", s.id, "name", s.name,
                    "professionalid", 0, "fractionalline", schoolLines(line), "majorlist", rows)));
        }
        return groups(all);
    }

    /** Vocational plans list a school and one of its majors per row (professionalid is the major). */
    private static Map<String, Object> planByMajor(int score, int batch, int type, Set<Integer> cities,
            Set<Integer> categories) {
        List<Candidate> all = new ArrayList<>();
        for (School s : sSeed.schools) {
            Line line = line(s, batch, type);
            if (line == null || (!cities.isEmpty() && !cities.contains(s.city))) {
                continue;
            }
            for (Major m : majorsOf(s.id, batch, type, categories.isEmpty() ? null : categories)) {
                all.add(new Candidate(latest(line) + m.delta - score, map("schoolid", s.id, "name", s.name,
                        "professionalid", m.id, "schoolmajorname", m.name,
                        "fractionalline", schoolLines(line), "majorscore", majorLines(s, m))));
            }
        }
        return groups(all);
    }

    private static final class Candidate {
        final int diff;
        final Map<String, Object> row;

        Candidate(int diff, Map<String, Object> row) {
            this.diff = diff;
            this.row = row;
        }
    }

    /** chong / ping / bao / di, each the nearest PER_GROUP by line, type 1..4; null when all are empty. */
    private static Map<String, Object> groups(List<Candidate> all) {
        all.sort(Comparator.comparingInt((Candidate c) -> -c.diff));
        int[][] bounds = {{0, CHONG}, {PING, 0}, {BAO, PING}, {DI, BAO}};
        String[] names = {"chong", "ping", "bao", "di"};
        Map<String, Object> out = new LinkedHashMap<>();
        boolean any = false;
        for (int g = 0; g < 4; g++) {
            List<Candidate> in = new ArrayList<>();
            for (Candidate c : all) {
                if (c.diff > bounds[g][0] && c.diff <= bounds[g][1]) {
                    in.add(c);
                }
            }
            // nearest to the score first: the lowest lines of chong, the highest of the others
            if (g == 0) {
                Collections.reverse(in);
            }
            List<Object> rows = new ArrayList<>();
            for (Candidate c : in.subList(0, Math.min(PER_GROUP, in.size()))) {
                c.row.put("type", g + 1);
                rows.add(c.row);
            }
            any |= !rows.isEmpty();
            out.put(names[g], rows);
        }
        return any ? out : null;
    }

    // ---- orders, history, results ----

    private static Order newOrder(Account a, int kind, int region, Map<String, String> in, Integer price) {
        Order o = new Order();
        o.number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++sOrderSeq);
        o.phone = a.phone;
        o.kind = kind;
        o.region = region;
        o.price = price == null ? 0 : price;
        o.score = str(in, "input_score");
        o.rank = str(in, "input_rank");
        o.created = System.currentTimeMillis();
        ORDERS.put(o.number, o);
        return o;
    }

    private static Map<String, Object> orderData(Order o) {
        return map("ordernumber", o.number, "price", o.price, "regionid", o.region);
    }

    private static List<Order> ordersOf(String phone) {
        List<Order> out = new ArrayList<>();
        for (Order o : ORDERS.values()) {
            if (o.phone.equals(phone)) {
                out.add(0, o);
            }
        }
        return out;
    }

    /** Both lists, or neither when the account has no orders at all. */
    private static Map<String, Object> history(Map<String, String> in) {
        List<Order> orders = ordersOf(str(in, "input_telphone") == null ? "" : str(in, "input_telphone"));
        if (orders.isEmpty()) {
            return ok(map("historycustomize", null, "historyevaluate", null));
        }
        List<Object> plans = new ArrayList<>(), evaluations = new ArrayList<>();
        for (Order o : orders) {
            (o.kind == 1 ? plans : evaluations).add(map("ordernumber", o.number, "schemetype", o.kind,
                    "status", o.paid ? 1 : 0, "regionid", o.region, "price", o.price, "score", o.score,
                    "rank", o.rank, "createtime", o.created));
        }
        return ok(map("historycustomize", plans, "historyevaluate", evaluations));
    }

    /** A paid order's result; data is null for an unknown or unpaid order. */
    private static Map<String, Object> result(Map<String, String> in, int kind) {
        Order o = ORDERS.get(str(in, "input_ordernumber") == null ? "" : str(in, "input_ordernumber"));
        if (o == null || o.kind != kind) {
            return fail("没有这个订单");
        }
        if (!o.paid) {
            return fail("订单未支付");
        }
        return ok(o.result);
    }

    /** The region's payment settings, without any key. */
    private static Map<String, Object> payMessage(Map<String, String> in) {
        int region = num(in, "input_region", 0);
        return ok(map("alipayvalue", map("id", region, "regionid", region, "type", 1,
                "partnerid", sSeed.alipay.partnerid, "email", sSeed.alipay.email,
                "publickey", "", "privatekey", "", "markint", 0, "markvarchar", 0, "createtime", 0)));
    }

    /** No pay card is valid: flag -1 for a known order, 0 (an error) for an unknown one. */
    private static Map<String, Object> checkPayCard(Map<String, String> in) {
        String number = str(in, "input_orderNumber");
        Order o = number == null ? null : ORDERS.get(number);
        StubServer.log("pay card " + str(in, "input_payCardNumber") + " for order " + number + ": refused");
        return ok(map("flag", o == null ? 0 : -1));
    }

    /** Reports whether the order is paid (data 1) or not (0); it marks nothing paid. */
    private static Map<String, Object> payForScheme(Map<String, String> in) {
        String number = str(in, "input_ordernumber");
        Order o = number == null ? null : ORDERS.get(number);
        if (o == null || !o.paid) {
            return envelope(0, "订单未支付", 0);
        }
        return ok(1);
    }

    // ---- data look-ups ----

    private static School school(int id) {
        for (School s : sSeed.schools) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    private static Major major(int id) {
        for (Major m : sSeed.majors) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    private static String category(int id) {
        for (Named c : sSeed.categories) {
            if (c.id == id) {
                return c.name;
            }
        }
        return "";
    }

    /** A school's majors; batch 0, type 0 or categories null match any. */
    private static List<Major> majorsOf(int school, int batch, int type, Set<Integer> categories) {
        List<Major> out = new ArrayList<>();
        for (Major m : sSeed.majors) {
            if (m.school == school && (batch == 0 || m.batch == batch) && (type == 0 || m.type == type)
                    && (categories == null || categories.contains(m.category))) {
                out.add(m);
            }
        }
        return out;
    }

    /** The school's line of a batch and subject type (type 0: the first of the batch), or null. */
    private static Line line(School s, int batch, int type) {
        for (Line l : s.lines) {
            if (l.batch == batch && (type == 0 || l.type == type)) {
                return l;
            }
        }
        return null;
    }

    private static int latest(Line l) {
        return l.scores.get(l.scores.size() - 1);
    }

    private static List<Object> schoolLines(Line l) {
        List<Object> out = new ArrayList<>();
        if (l != null) {
            for (int i = 0; i < l.scores.size(); i++) {
                out.add(map("year", sSeed.years.get(i), "score", l.scores.get(i), "batch", l.batch));
            }
        }
        return out;
    }

    private static List<Object> majorLines(School s, Major m) {
        Line l = line(s, m.batch, m.type);
        List<Object> out = new ArrayList<>();
        if (l != null) {
            for (int i = 0; i < l.scores.size(); i++) {
                out.add(map("year", sSeed.years.get(i), "score", l.scores.get(i) + m.delta, "batch", m.batch));
            }
        }
        return out;
    }

    // ---- plumbing ----

    private static void load() {
        if (sSeed != null) {
            return;
        }
        try (InputStream in = OlderApi.class.getResourceAsStream("older-seed.json")) {
            if (in == null) {
                throw new IllegalStateException("stub/server/older-seed.json is not on the class path");
            }
            sSeed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Account a : sSeed.accounts) {
            ACCOUNTS.put(a.phone, a);
        }
    }

    private static void readForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!k.isEmpty()) {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    private static String str(Map<String, String> in, String k) {
        String v = in.get(k);
        return v == null || v.trim().isEmpty() ? null : v.trim();
    }

    private static int num(Map<String, String> in, String k, int def) {
        Integer v = intOrNull(str(in, k));
        return v == null ? def : v;
    }

    private static Integer intOrNull(String s) {
        if (s == null) {
            return null;
        }
        try {
            return (int) Math.round(Double.parseDouble(s.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Set<Integer> ids(String list) {
        Set<Integer> out = new LinkedHashSet<>();
        if (list != null) {
            for (String s : list.split(",")) {
                Integer v = intOrNull(s);
                if (v != null) {
                    out.add(v);
                }
            }
        }
        return out;
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private static Map<String, Object> ok(Object data) {
        return envelope(1, "成功", data);
    }

    private static Map<String, Object> fail(String msg) {
        return envelope(0, msg, null);
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    /** An ordered map from key/value pairs (null values kept: the app tells null lists from empty ones). */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
