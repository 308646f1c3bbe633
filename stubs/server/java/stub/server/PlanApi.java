// Stand-in for the program's backend (see StubServer): wish plans, assessments, study-abroad plans and payment (never paid).
package stub.server;

import static stub.server.StubServer.fail;
import static stub.server.StubServer.map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stub.server.Data.College;
import stub.server.Data.Offer;
import stub.server.StubServer.Auth;
import stub.server.StubServer.Call;

/**
 * Plans: wish plans and assessments computed from the student's score, subjects, cities and major
 * categories against the colleges' admitted scores; study-abroad plans; their list, detail and
 * parameters; and /pay, which never reports a plan or appointment paid.
 */
final class PlanApi {
    static final int WISH = 1, ASSESSMENT = 2, ABROAD = 3;
    /** Example plans the app links to ("see an example"). */
    static final String SAMPLE_WISH = "29665", SAMPLE_ASSESSMENT = "31744";

    private PlanApi() {
    }

    static void register(StubServer s) {
        s.route("/tzy/plan/upgradeWishes/create", Auth.REQUIRED, PlanApi::createWishPlan);
        s.route("/tzy/plan/upgradeAssessment/create", Auth.REQUIRED, PlanApi::createAssessment);
        s.route("/tzy/plan/abroad/create", Auth.REQUIRED, PlanApi::createAbroadPlan);
        s.route("/profile/plan/list", Auth.REQUIRED, PlanApi::planList);
        s.route("/profile/plan", Auth.REQUIRED, PlanApi::planDetail);
        s.route("/profile/plan/param", Auth.REQUIRED, PlanApi::planParams);
        s.route("/pay", Auth.REQUIRED, PlanApi::pay);
    }

    // ---- the student's input ----

    private static List<Integer> subjects(Call c) {
        List<Integer> subjects = c.ints("subjects");
        if (subjects.size() != 3 || subjects.stream().anyMatch(x -> x < 1 || x > 7) || subjects.stream().distinct().count() != 3) {
            throw fail(Err.PARAM, "请选择三门不同的选考科目");
        }
        return subjects;
    }

    private static int score(Call c) {
        int score = c.num("score", -1);
        if (score < 0 || score > 750) {
            throw fail(Err.PARAM, "请填写正确的分数");
        }
        return score;
    }

    private static String examProvince(Call c) {
        String p = c.str("province") != null ? String.valueOf(c.num("province", 0)) : c.province();
        if (c.store.data.province(p) == null) {
            throw fail(Err.PARAM, "没有这个考试省份");
        }
        return p;
    }

    // ---- wish plan ----

    /** The computed wish plan: radical/normal/conservative lists of colleges with their majors. */
    static JsonObject wishPlan(Data d, String province, int score, List<Integer> subjects, List<String> avoidCities,
                               List<String> avoidCategories, JsonObject param) {
        int year = d.latestYear();
        int ct = Data.courseTypeOf(subjects);
        int batch = d.batchOf(province, year, ct, score);
        param.addProperty("examProvince", province);
        param.addProperty("courseType", ct);
        param.addProperty("batch", batch);
        param.addProperty("year", year);
        param.addProperty("score", score);
        String[] names = {"radical", "normal", "conservative"};
        Map<String, List<Map<String, Object>>> buckets = new LinkedHashMap<>();
        for (String n : names) {
            buckets.put(n, new ArrayList<>());
        }
        for (College college : d.colleges) {
            if (college.batch != batch || avoidCities.contains(college.city) || avoidCities.contains(college.province)
                    || d.threshold(college, province, year, ct) == null) {
                continue;
            }
            Map<String, List<Map<String, Object>>> majors = new LinkedHashMap<>();
            for (Offer o : college.majors) {
                Data.Major m = d.major(o.id);
                if (m == null || avoidCategories.stream().anyMatch(id -> Data.inCategory(m, id)) || !Data.subjectsFit(o.subjects, subjects)) {
                    continue;
                }
                int admitted = d.majorScore(college, o, province, year, ct);
                int diff = admitted - score;
                String bucket = diff > 20 ? null : diff > 0 ? "radical" : diff >= -15 ? "normal" : diff >= -45 ? "conservative" : null;
                if (bucket != null) {
                    majors.computeIfAbsent(bucket, k -> new ArrayList<>()).add(map("majorId", m.majorId,
                            "majorName", m.majorName, "field", o.field, "admittedScore", admitted));
                }
            }
            for (Map.Entry<String, List<Map<String, Object>>> e : majors.entrySet()) {
                List<Map<String, Object>> list = e.getValue();
                list.sort(Comparator.comparingInt(x -> -(int) x.get("admittedScore")));
                buckets.get(e.getKey()).add(map("collegeId", college.collegeId, "collegeName", college.collegeName,
                        "threshold", d.threshold(college, province, year, ct), "majors", list.subList(0, Math.min(5, list.size()))));
            }
        }
        JsonObject body = new JsonObject();
        for (String n : names) {
            List<Map<String, Object>> list = buckets.get(n);
            list.sort(Comparator.comparingInt(x -> -(int) x.get("threshold")));
            body.add(n, StubServer.GSON.toJsonTree(list.subList(0, Math.min(8, list.size()))));
        }
        return body;
    }

    private static Object createWishPlan(Call c) {
        String province = examProvince(c);
        int score = score(c);
        List<Integer> subjects = subjects(c);
        List<String> cities = new ArrayList<>();
        for (int code : c.ints("cities")) {
            cities.add(String.valueOf(code));
        }
        List<String> categories = new ArrayList<>();
        for (JsonElement e : c.array("majors")) {
            categories.add(e.getAsString());
        }
        JsonObject param = new JsonObject();
        param.add("subjects", StubServer.GSON.toJsonTree(subjects));
        param.add("cities", StubServer.GSON.toJsonTree(cities));
        param.add("majors", StubServer.GSON.toJsonTree(categories));
        param.add("majorCategories", StubServer.GSON.toJsonTree(categories));
        param.addProperty("mobile", c.user().mobile);
        JsonObject body = wishPlan(c.store.data, province, score, subjects, cities, categories, param);
        Store.Plan p = save(c.store, c.user().userId, null, WISH, score, param, body);
        c.store.notify(p.userId, "你的志愿方案（" + score + "分）已生成，可在“我的方案”中查看。");
        return map("planId", p.planId, "score", p.score, "createTime", p.createTime, "param", StubServer.json(param));
    }

    static Store.Plan save(Store store, String userId, String planId, int type, int score, JsonObject param, JsonObject body) {
        Store.Plan p = new Store.Plan();
        p.planId = planId != null ? planId : store.nextId();
        p.userId = userId;
        p.planType = type;
        p.score = score;
        p.createTime = Store.now();
        p.param = param;
        p.body = body;
        Integer price = store.data.planPrices.get(String.valueOf(type));
        p.price = price == null ? 0 : price;
        if (userId != null && p.price > 0) {
            p.orderId = store.newOrder(userId, "plan", p.planId, p.price).orderId;
        }
        store.plans.put(p.planId, p);
        return p;
    }

    // ---- assessment ----

    /** EAGER 1, POSITIVE 0, NEUTRAL -1, NEGATIVE -2 from the student's margin over a score. */
    static int level(Integer needed, int score) {
        if (needed == null) {
            return -2;
        }
        int margin = score - needed;
        return margin >= 15 ? 1 : margin >= 0 ? 0 : margin >= -15 ? -1 : -2;
    }

    /** Each wish (college + major) assessed, grouped by college. */
    static JsonObject assess(Data d, String province, int score, List<Integer> subjects, JsonArray wishes, JsonObject param) {
        int year = d.latestYear();
        int ct = Data.courseTypeOf(subjects);
        param.addProperty("examProvince", province);
        param.addProperty("courseType", ct);
        param.addProperty("batch", d.batchOf(province, year, ct, score));
        param.addProperty("year", year);
        param.addProperty("score", score);
        param.add("subjects", StubServer.GSON.toJsonTree(subjects));
        Map<String, Map<String, Object>> byCollege = new LinkedHashMap<>();
        JsonArray asked = new JsonArray();
        for (JsonElement e : wishes) {
            JsonObject w = e.getAsJsonObject();
            String collegeId = w.has("collegeId") ? w.get("collegeId").getAsString() : "";
            String majorId = w.has("majorId") ? w.get("majorId").getAsString() : "";
            College college = d.college(collegeId);
            Offer o = college == null ? null : d.offer(college, majorId);
            if (o == null || d.major(majorId) == null) {
                throw fail(Err.PARAM, "志愿中的院校或专业不存在：" + collegeId + "/" + majorId);
            }
            Data.Major m = d.major(majorId);
            Integer admitted = d.majorScore(college, o, province, year, ct);
            int majorLevel = Data.subjectsFit(o.subjects, subjects) ? level(admitted, score) : -2;
            Map<String, Object> wish = byCollege.computeIfAbsent(collegeId, k -> map("collegeId", college.collegeId,
                    "collegeName", college.collegeName, "assessment", level(d.threshold(college, province, year, ct), score),
                    "majors", new ArrayList<>()));
            @SuppressWarnings("unchecked")
            List<Object> majors = (List<Object>) wish.get("majors");
            majors.add(map("majorId", m.majorId, "majorName", m.majorName, "field", o.field, "assessment", majorLevel,
                    "admittedScore", admitted));
            asked.add(StubServer.GSON.toJsonTree(map("collegeId", college.collegeId, "collegeName", college.collegeName,
                    "majorId", m.majorId, "majorName", m.majorName, "field", o.field,
                    "majors", List.of(map("majorId", m.majorId, "majorName", m.majorName)))));
        }
        param.add("wishes", asked);
        JsonObject body = new JsonObject();
        body.add("wishes", StubServer.GSON.toJsonTree(new ArrayList<>(byCollege.values())));
        return body;
    }

    private static Object createAssessment(Call c) {
        String province = examProvince(c);
        int score = score(c);
        List<Integer> subjects = subjects(c);
        JsonArray wishes = c.array("wishes");
        if (wishes.size() == 0 || wishes.size() > 80) {
            throw fail(Err.PARAM, "请填写1到80个志愿");
        }
        JsonObject param = new JsonObject();
        Store.User u = c.user();
        param.addProperty("mobile", u.mobile);
        if (u.examRank != null) {
            param.addProperty("place", u.examRank);
        }
        JsonObject body = assess(c.store.data, province, score, subjects, wishes, param);
        Store.Plan p = save(c.store, u.userId, null, ASSESSMENT, score, param, body);
        c.store.notify(p.userId, "你的志愿评估（" + wishes.size() + "个志愿）已完成，可在“我的方案”中查看。");
        return map("planId", p.planId, "score", p.score, "createTime", p.createTime);
    }

    /** The example plans behind the app's "see an example" links, computed like any other. */
    static void createSamplePlans(Store store) {
        Data d = store.data;
        String province = Store.DEFAULT_PROVINCE;
        List<Integer> subjects = List.of(1, 2, 4);
        JsonObject param = new JsonObject();
        param.add("subjects", StubServer.GSON.toJsonTree(subjects));
        param.add("cities", new JsonArray());
        param.add("majors", new JsonArray());
        save(store, null, SAMPLE_WISH, WISH, 620, param, wishPlan(d, province, 620, subjects, List.of(), List.of(), param));

        // the sample student (610 points) asks for the first major of the six colleges nearest that score
        final int score = 610;
        List<College> near = new ArrayList<>();
        for (College college : d.colleges) {
            Integer t = d.threshold(college, province, d.latestYear(), Data.SCIENCE);
            if (t != null && Math.abs(t - score) <= 30 && !college.majors.isEmpty()) {
                near.add(college);
            }
        }
        near.sort(Comparator.comparingInt(x -> Math.abs(d.threshold(x, province, d.latestYear(), Data.SCIENCE) - score)));
        JsonArray wishes = new JsonArray();
        for (College college : near.subList(0, Math.min(6, near.size()))) {
            wishes.add(StubServer.GSON.toJsonTree(map("collegeId", college.collegeId, "majorId", college.majors.get(0).id)));
        }
        JsonObject aParam = new JsonObject();
        save(store, null, SAMPLE_ASSESSMENT, ASSESSMENT, score, aParam, assess(d, province, score, List.of(1, 2, 3), wishes, aParam));
    }

    // ---- study abroad ----

    private static String examKey(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
    }

    /** Schools in the country/state whose requirements the scores meet, with matching majors. */
    private static Object createAbroadPlan(Call c) {
        String country = c.need("country");
        String state = c.str("states_cn");
        String majorKey = c.str("major_key");
        String exam = examKey(c.str("exam_type"));
        double examScore = c.decimal("exam_score", -1);
        double gpa = c.decimal("gpa_score", -1);
        List<Object> data = new ArrayList<>();
        for (Data.AbroadCollege a : c.store.data.abroadColleges) {
            boolean place = (country.equalsIgnoreCase(a.country_code) || country.equals(a.country))
                    && (state == null || state.equalsIgnoreCase(a.state_code) || state.equals(a.state_cn));
            Double needed = a.exams.get(exam);
            boolean scores = (exam.isEmpty() || (needed != null && examScore >= needed)) && gpa >= a.gpa;
            if (!place || !scores) {
                continue;
            }
            List<String> majors = new ArrayList<>();
            for (String m : a.majors) {
                if (majorKey == null || m.contains(majorKey)) {
                    majors.add(m);
                }
            }
            if (!majors.isEmpty()) {
                data.add(map("school_name", a.school_name, "school_name_en", a.school_name_en,
                        "major_name", String.join(",", majors), "traffic_rank", a.traffic_rank));
            }
        }
        if (data.isEmpty()) {
            return new StubServer.Raw(StubServer.json(map("code", Err.ABROAD_PLAN_NULL, "msg", "没有找到符合条件的院校")));
        }
        data.sort(Comparator.comparingInt(x -> (int) ((Map<?, ?>) x).get("traffic_rank")));
        JsonObject param = StubServer.GSON.toJsonTree(c.json()).getAsJsonObject();
        JsonObject body = new JsonObject();
        body.add("data", StubServer.GSON.toJsonTree(data));
        save(c.store, c.user().userId, null, ABROAD, (int) Math.round(Math.max(examScore, 0)), param, body);
        return new StubServer.Raw(StubServer.json(map("code", 0, "msg", "成功", "data", data)));
    }

    // ---- reading plans ----

    static Store.Plan plan(Call c, String planId) {
        Store.Plan p = c.store.plans.get(planId);
        if (p == null || (p.userId != null && (c.user == null || !p.userId.equals(c.user.userId)))) {
            throw fail(Err.NOT_FOUND, "没有这个方案");
        }
        return p;
    }

    static String describe(Data d, Store.Plan p) {
        if (p.planType == WISH) {
            int ct = p.param.get("courseType").getAsInt();
            int batch = p.param.get("batch").getAsInt();
            return String.format("根据%d分（%s，%s）推荐：冲刺%d所、稳妥%d所、保底%d所院校。", p.score, Data.COURSE_TYPES[ct],
                    Data.BATCHES[batch], p.body.getAsJsonArray("radical").size(), p.body.getAsJsonArray("normal").size(),
                    p.body.getAsJsonArray("conservative").size());
        }
        if (p.planType == ASSESSMENT) {
            return String.format("按%d分评估了%d所院校的%d个志愿。", p.score, p.body.getAsJsonArray("wishes").size(),
                    p.param.getAsJsonArray("wishes").size());
        }
        return String.format("找到%d所可申请的院校。", p.body.getAsJsonArray("data").size());
    }

    static Map<String, Object> summary(Store store, Store.Plan p) {
        return map("planId", p.planId, "createTime", p.createTime, "score", p.score, "payed", p.paid ? 1 : 0,
                "price", String.valueOf(p.price), "priceDes", String.format("¥%.2f", p.price / 100.0),
                "planDes", describe(store.data, p), "orderId", p.orderId,
                "place", p.param.has("place") ? p.param.get("place").getAsLong() : null);
    }

    private static Object planList(Call c) {
        List<Object> wishes = new ArrayList<>(), assessments = new ArrayList<>(), abroad = new ArrayList<>();
        List<Store.Plan> mine = c.store.plansOf(c.user().userId);
        mine.sort(Comparator.comparingLong((Store.Plan p) -> p.createTime).reversed());
        for (Store.Plan p : mine) {
            (p.planType == WISH ? wishes : p.planType == ASSESSMENT ? assessments : abroad).add(summary(c.store, p));
        }
        return map("wishes", wishes, "assessment", assessments, "abroad", abroad);
    }

    private static Object planDetail(Call c) {
        Store.Plan p = plan(c, c.need("planId"));
        int type = c.num("planType", p.planType);
        if (type != p.planType) {
            throw fail(Err.PARAM, "方案类型不符");
        }
        Map<String, Object> out = summary(c.store, p);
        for (Map.Entry<String, JsonElement> e : p.body.entrySet()) {
            out.put(e.getKey(), e.getValue());
        }
        out.put("param", p.param);
        return out;
    }

    /** The parameters as the parameter screens show them (names for cities and categories). */
    private static Object planParams(Call c) {
        Store.Plan p = plan(c, c.need("planId"));
        Data d = c.store.data;
        Map<String, Object> param = map("examProvince", p.param.get("examProvince").getAsString(), "score", p.score,
                "subjects", p.param.get("subjects"));
        if (p.planType == WISH) {
            List<Object> cities = new ArrayList<>(), majors = new ArrayList<>();
            for (JsonElement e : p.param.getAsJsonArray("cities")) {
                cities.add(map("code", e.getAsString(), "name", d.placeName(e.getAsString())));
            }
            for (JsonElement e : p.param.getAsJsonArray("majors")) {
                majors.add(map("code", e.getAsString(), "name", d.categoryName(e.getAsString())));
            }
            param.put("cities", cities);
            param.put("majors", majors);
        } else if (p.planType == ASSESSMENT) {
            param.put("wishes", p.param.get("wishes"));
        }
        return map("param", param);
    }

    // ---- paying ----

    /**
     * Charges an order: "alipay"/"wx" give a Ping++ charge, left unpaid (the payment stand-in
     * reports nothing paid); "coupon" is a prepaid card, refused unless a test added the code.
     */
    private static Object pay(Call c) {
        Store.Order o = c.store.orders.get(c.need("orderId"));
        if (o == null || !o.userId.equals(c.user().userId)) {
            throw fail(Err.NOT_FOUND, "没有这个订单");
        }
        if (o.paid) {
            throw fail(Err.PARAM, "订单已支付");
        }
        String channel = c.need("channel");
        if ("coupon".equals(channel)) {
            String card = c.need("couponCode");
            if (!c.store.testCodes.contains(card) || !c.store.usedCards.add(card)) {
                throw fail(Err.PARAM, "预售卡无效或已使用");
            }
            c.store.settle(o);
            return null;
        }
        if (!"alipay".equals(channel) && !"wx".equals(channel)) {
            throw fail(Err.PARAM, "不支持的支付方式");
        }
        int amount = o.price;
        String couponId = c.str("couponCode");
        if (couponId != null) {
            Store.Coupon coupon = null;
            for (Store.Coupon x : c.store.coupons) {
                if (x.coupinId.equals(couponId) && x.userId.equals(o.userId)) {
                    coupon = x;
                }
            }
            if (coupon == null || coupon.status != 0 || coupon.activeTime < Store.now()) {
                throw fail(Err.PARAM, "优惠券不可用");
            }
            // the discount the app shows: onlineValue when the appointment's isFace is 1, else lineValue
            boolean onlineValue = c.store.appointments.stream().anyMatch(a -> o.orderId.equals(a.orderId) && a.isFace == 1);
            amount = Math.max(1, amount - 100 * (onlineValue ? coupon.onlineValue : coupon.lineValue));
        }
        String id = "ch_" + c.store.randomHex(12);
        long now = Store.now() / 1000;
        // The WeChat credential here carries random hex for prepayId, nonceStr and sign, with
        // fixed app and partner ids. In real WeChat Pay these come from a prepay order, and the
        // sign is computed over the other fields. A client that passes this credential to WeChat
        // therefore cannot complete a payment.
        Map<String, Object> credential = map("object", "credential", channel,
                "alipay".equals(channel) ? map("orderInfo", "_input_charset=\"utf-8\"&out_trade_no=\"" + o.orderId + "\"&total_fee=\"" + amount / 100.0 + "\"")
                        : map("appId", "wx_stand_in", "partnerId", "stand_in", "prepayId", "wx" + c.store.randomHex(10),
                        "nonceStr", c.store.randomHex(8), "timeStamp", now, "packageValue", "Sign=WXPay", "sign", c.store.randomHex(16)));
        Map<String, Object> charge = map("id", id, "object", "charge", "created", now, "livemode", false, "paid", false,
                "refunded", false, "app", "app_stand_in", "channel", channel, "order_no", o.orderId, "client_ip", "127.0.0.1",
                "amount", amount, "amount_settle", amount, "currency", "cny", "subject", "plan".equals(o.kind) ? "志愿方案" : "预约咨询",
                "body", "订单 " + o.orderId, "time_expire", now + 7200, "credential", credential, "extra", map(),
                "metadata", map("couponCode", couponId), "amount_refunded", 0, "refunds", map("object", "list", "data", List.of()));
        c.store.charges.put(id, StubServer.GSON.toJsonTree(charge).getAsJsonObject());
        return charge;
    }
}
