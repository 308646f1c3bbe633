// Stand-in for the program's backend (see StubServer): appointments, coupons, the major test, Q&A schedules, scores, ads and favorites.
package stub.server;

import static stub.server.StubServer.fail;
import static stub.server.StubServer.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import stub.server.StubServer.Auth;
import stub.server.StubServer.Call;

/**
 * The student's services: appointments and coupons, the major test, Q&A schedules and questions,
 * exam scores, unread counts, ads and favorites.
 */
final class TzyApi {
    static final String[] STATUS = {"待审核", "待受理", "已受理", "已关闭", "待付款", "已取消", "已退款"};
    private static final String RIASEC = "RIASEC";

    private TzyApi() {
    }

    static void register(StubServer s) {
        s.route("/tzy/appointment/types", Auth.REQUIRED, TzyApi::serviceTypes);
        s.route("/tzy/appointment/create", Auth.REQUIRED, TzyApi::createAppointment);
        s.route("/tzy/appointment/all", Auth.REQUIRED, TzyApi::appointments);
        s.route("/tzy/appointment/unread", Auth.REQUIRED, c -> map("unReadNewsCount", c.user().unseenAppointmentChanges));
        s.route("/profile/couponList", Auth.REQUIRED, TzyApi::coupons);
        s.route("/tzy/mtest/code", Auth.REQUIRED, c -> {
            checkTestCode(c, c.need("code"));
            return null;
        });
        s.route("/tzy/mtest/submit", Auth.REQUIRED, TzyApi::submitTest);
        s.route("/tzy/mtest/all", Auth.REQUIRED, TzyApi::tests);
        s.route("/tzy/qa/today", Auth.REQUIRED, c -> schedules(c, 0));
        s.route("/tzy/qa/forecast", Auth.REQUIRED, c -> schedules(c, 1));
        s.route("/tzy/qa/history", Auth.REQUIRED, c -> schedules(c, -1));
        s.route("/tzy/qa/mine", Auth.REQUIRED, TzyApi::myQuestions);
        s.route("/tzy/qa/{college}", Auth.REQUIRED, TzyApi::questions);
        s.route("/tzy/qa/{college}/ask", Auth.REQUIRED, TzyApi::ask);
        s.route("/tzy/unread", Auth.REQUIRED, TzyApi::unread);
        s.route("/profile/score/detail", Auth.REQUIRED, TzyApi::scoreDetail);
        s.route("/profile/score/edit", Auth.REQUIRED, TzyApi::editScore);
        s.route("/ad/startup", Auth.OPTIONAL, c -> ad(c, ads(c, "startup", 0, null)));
        s.route("/ad/banner", Auth.OPTIONAL, TzyApi::banners);
        s.route("/ad/bottom", Auth.OPTIONAL, c -> ad(c, ads(c, "bottom", c.num("type", 0), null)));
        s.route("/ad/major", Auth.OPTIONAL, TzyApi::majorAd);
        s.route("/profile/favor/all", Auth.REQUIRED, TzyApi::allFavorites);
        s.route("/profile/favor/delete", Auth.REQUIRED, TzyApi::deleteFavorite);
        s.route("/profile/favor/{kind}", Auth.REQUIRED, TzyApi::favorites);
        s.route("/profile/favor/{kind}/add", Auth.REQUIRED, TzyApi::addFavorite);
    }

    // ---- appointments ----

    static Data.ServiceType serviceType(Data d, int type) {
        for (Data.ServiceType t : d.appointmentTypes) {
            if (t.type == type) {
                return t;
            }
        }
        return null;
    }

    static String serviceUrl(Call c, Data.ServiceType t) {
        return c.base() + "/v2_1/mobile/" + c.province() + "/appointment/type/" + t.type;
    }

    /**
     * Each type as AppointServiceType, plus the keys the older CreateAppointmentFragment reads
     * (appointmentType: 0 online, 1 face to face).
     */
    private static Object serviceTypes(Call c) {
        List<Object> out = new ArrayList<>();
        for (Data.ServiceType t : c.store.data.appointmentTypes) {
            out.add(map("type", t.type, "name", t.name, "price", t.price, "typeRemarks", t.typeRemarks,
                    "content", serviceUrl(c, t), "isFace", t.isFace, "appointmentType", t.isFace == 1 ? 1 : 0,
                    "appointmentDesc", t.name));
        }
        return out;
    }

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    /** The elective subjects of the app's booking form, by the codes its boxes carry. */
    private static final String[] FORM_SUBJECTS = {"", "物理", "化学", "生物", "技术", "政治", "历史", "地理"};

    /**
     * Books a consultation. The app sends {name, mobile, city, appointmentType: service type,
     * courseType: subject codes "1,6", score}; the older screens send {…, courseType, score, content,
     * time, appointmentType: 0 online/1 face to face}.
     */
    private static Object createAppointment(Call c) {
        Data d = c.store.data;
        String name = c.need("name");
        String mobile = c.need("mobile");
        if (!MOBILE.matcher(mobile).matches()) {
            throw fail(Err.PARAM, "手机号格式不正确");
        }
        String city = String.valueOf(c.num("city", 0));
        if (d.placeName(city).isEmpty()) {
            throw fail(Err.PARAM, "请选择所在城市");
        }
        Data.ServiceType type = null;
        if (c.str("time") != null) {
            int face = c.num("appointmentType", 0) == 1 ? 1 : 0;
            for (Data.ServiceType t : d.appointmentTypes) {
                if (type == null && t.isFace == face) {
                    type = t;
                }
            }
        } else {
            type = serviceType(d, c.num("appointmentType", -1));
        }
        if (type == null) {
            throw fail(Err.PARAM, "请选择预约类型");
        }
        Store.Appointment a = new Store.Appointment();
        a.appointmentId = c.store.nextId();
        a.userId = c.user().userId;
        a.name = name;
        a.mobile = mobile;
        a.city = city;
        a.serviceType = type.type;
        a.price = type.price;
        a.isFace = type.isFace;
        a.score = c.str("score");
        a.content = c.str("content");
        if (c.str("time") != null) {
            a.courseType = c.num("courseType", -1);
        } else if (c.str("courseType") != null) {
            for (String code : c.str("courseType").split(",")) {
                int subject = Integer.parseInt(code.trim());
                if (subject < 1 || subject >= FORM_SUBJECTS.length) {
                    throw fail(Err.PARAM, "选考科目不正确");
                }
                a.subjects.add(FORM_SUBJECTS[subject]);
            }
        }
        a.createTime = Store.now();
        a.status = type.price > 0 ? 4 : 0;
        if (type.price > 0) {
            a.orderId = c.store.newOrder(a.userId, "appointment", a.appointmentId, type.price).orderId;
        }
        c.store.appointments.add(a);
        c.store.notify(a.userId, "你已预约“" + type.name + "”" + (type.price > 0 ? "，请尽快付款。" : "，顾问将尽快与你联系。"));
        return appointmentJson(c, a);
    }

    /** An appointment as AppointInfo, plus the keys of the older Appointment model. */
    static Map<String, Object> appointmentJson(Call c, Store.Appointment a) {
        Data d = c.store.data;
        Data.ServiceType t = serviceType(d, a.serviceType);
        List<String> courseType = a.courseType == 0 || a.courseType == 1 ? List.of(Data.COURSE_TYPES[a.courseType]) : a.subjects;
        return map("appointmentId", a.appointmentId, "name", a.name, "mobile", a.mobile, "createTime", a.createTime,
                "cityName", d.placeName(a.city), "score", a.score, "appointmentTypeName", t.name, "remarks", t.typeRemarks,
                "courseType", courseType, "status", a.status, "price", a.price, "orderId", a.orderId, "isFace", a.isFace,
                "appointmentType", t.isFace == 1 ? 1 : 0, "content", a.content, "statusDesc", STATUS[a.status],
                "appointmentDesc", t.name, "param", map("name", a.name, "city", a.city, "mobile", a.mobile,
                        "score", a.score, "courseType", a.courseType < 0 ? null : a.courseType));
    }

    private static Object appointments(Call c) {
        List<Object> out = new ArrayList<>();
        List<Store.Appointment> mine = c.store.filter(c.store.appointments, a -> a.userId.equals(c.user().userId));
        for (int i = mine.size() - 1; i >= 0; i--) {
            out.add(appointmentJson(c, mine.get(i)));
        }
        c.user().unseenAppointmentChanges = 0;
        return out;
    }

    private static Object coupons(Call c) {
        List<Store.Coupon> mine = c.store.filter(c.store.coupons, x -> x.userId.equals(c.user().userId));
        List<Object> rows = new ArrayList<>();
        for (int i = mine.size() - 1; i >= 0; i--) {
            Store.Coupon x = mine.get(i);
            int status = x.status != 0 ? x.status : x.activeTime < Store.now() ? 2 : 0;
            rows.add(map("coupinId", x.coupinId, "title", x.title, "description", x.description, "activeTime", x.activeTime,
                    "status", status, "lineValue", x.lineValue, "onlineValue", x.onlineValue));
        }
        return DataApi.page(rows, c.num("page", 1), c.num("capacity", 50), "items").get("items");
    }

    // ---- major test ----

    /** A code works only if a test added it, and only for the first user who submitted with it. */
    private static void checkTestCode(Call c, String code) {
        String owner = c.store.testCodeOwner.get(code);
        if (!c.store.testCodes.contains(code) || (owner != null && !owner.equals(c.user().userId))) {
            throw fail(Err.PARAM, "测试码无效");
        }
    }

    private static Object submitTest(Call c) {
        String code = c.need("code");
        checkTestCode(c, code);
        String answer = c.need("answer");
        if (!answer.matches("[1-6]+")) {
            throw fail(Err.PARAM, "答案不完整");
        }
        c.store.testCodeOwner.put(code, c.user().userId);
        Store.MajorTest t = new Store.MajorTest();
        t.mtestId = c.store.nextId();
        t.userId = c.user().userId;
        t.code = code;
        t.answer = answer;
        t.createTime = Store.now();
        c.store.majorTests.add(t);
        return testJson(t);
    }

    static Map<String, Object> testJson(Store.MajorTest t) {
        return map("mtestId", t.mtestId, "createTime", t.createTime, "code", t.code, "answer", t.answer);
    }

    private static Object tests(Call c) {
        List<Object> out = new ArrayList<>();
        List<Store.MajorTest> mine = c.store.filter(c.store.majorTests, t -> t.userId.equals(c.user().userId));
        for (int i = mine.size() - 1; i >= 0; i--) {
            out.add(testJson(mine.get(i)));
        }
        return out;
    }

    /** The three strongest interest types (Holland RIASEC) of an answer: question i counts for type i mod 6. */
    static String holland(String answer) {
        int[] sums = new int[6];
        for (int i = 0; i < answer.length(); i++) {
            if (Character.isDigit(answer.charAt(i))) {
                sums[i % 6] += answer.charAt(i) - '0';
            }
        }
        List<Integer> order = new ArrayList<>(List.of(0, 1, 2, 3, 4, 5));
        order.sort(Comparator.comparingInt(i -> -sums[i]));
        return "" + RIASEC.charAt(order.get(0)) + RIASEC.charAt(order.get(1)) + RIASEC.charAt(order.get(2));
    }

    /** The disciplines (catalogue ids) an interest code points to, in order. */
    static List<String> disciplines(Data d, String code) {
        List<String> out = new ArrayList<>();
        for (char ch : code.toCharArray()) {
            Data.Holland h = d.holland.get(String.valueOf(ch));
            if (h != null) {
                for (String id : h.disciplines) {
                    if (!out.contains(id)) {
                        out.add(id);
                    }
                }
            }
        }
        return out;
    }

    static String disciplineName(Data d, String id) {
        for (Data.Discipline x : d.catalogue) {
            if (x.id.equals(id)) {
                return x.name;
            }
        }
        return id;
    }

    // ---- Q&A ----

    private static Map<String, Object> scheduleJson(Call c, Store.Schedule s) {
        Data.College college = c.store.data.college(s.collegeId);
        long count = c.store.questions.stream().filter(q -> q.collegeId.equals(s.collegeId)).count();
        return map("scheduleId", s.scheduleId, "college", map("collegeId", college.collegeId, "collegeName", college.collegeName,
                "logo", DataApi.logo(c, college), "city", college.city), "startTime", s.startTime, "endTime", s.endTime,
                "count", count);
    }

    /** when: 0 today, 1 later days, -1 ended before today. */
    private static Object schedules(Call c, int when) {
        long today = Store.dayStart(Store.now()), tomorrow = today + Store.DAY;
        List<Store.Schedule> list = new ArrayList<>();
        for (Store.Schedule s : c.store.schedules) {
            boolean hit = when == 0 ? s.startTime < tomorrow && s.endTime >= today
                    : when > 0 ? s.startTime >= tomorrow : s.endTime < today;
            if (hit) {
                list.add(s);
            }
        }
        list.sort(Comparator.comparingLong((Store.Schedule s) -> s.startTime));
        if (when < 0) {
            java.util.Collections.reverse(list);
        }
        List<Object> out = new ArrayList<>();
        for (Store.Schedule s : list) {
            out.add(scheduleJson(c, s));
        }
        return out;
    }

    /** A college's questions, newest first; the user's answered ones count as read from now on. */
    private static Object questions(Call c) {
        Data.College college = DataApi.college(c, c.p(0));
        List<Object> rows = new ArrayList<>();
        for (int i = c.store.questions.size() - 1; i >= 0; i--) {
            Store.Question q = c.store.questions.get(i);
            if (q.collegeId.equals(college.collegeId)) {
                rows.add(map("questionId", q.questionId, "q", q.q, "a", q.a, "year", q.year, "province", q.province));
                if (c.user().userId.equals(q.userId) && q.a != null) {
                    q.answerSeen = true;
                }
            }
        }
        return DataApi.page(rows, c.num("page", 1), c.num("capacity", 20), "questions");
    }

    /** The user's own questions at every college, newest first; their answers count as read from now on. */
    private static Object myQuestions(Call c) {
        List<Object> rows = new ArrayList<>();
        for (int i = c.store.questions.size() - 1; i >= 0; i--) {
            Store.Question q = c.store.questions.get(i);
            if (c.user().userId.equals(q.userId)) {
                Data.College college = c.store.data.college(q.collegeId);
                rows.add(map("questionId", q.questionId, "q", q.q, "a", q.a, "time", q.time,
                        "college", map("collegeId", college.collegeId, "collegeName", college.collegeName)));
                q.answerSeen = true;
            }
        }
        return rows;
    }

    private static Object ask(Call c) {
        Data.College college = DataApi.college(c, c.p(0));
        long now = Store.now();
        boolean open = c.store.schedules.stream()
                .anyMatch(s -> s.collegeId.equals(college.collegeId) && s.startTime <= now && now <= s.endTime);
        if (!open) {
            throw fail(Err.PARAM, "该院校当前不在答疑时间");
        }
        String text = c.need("q");
        if (text.length() > 200) {
            throw fail(Err.PARAM, "问题不能超过200字");
        }
        Store.Question q = new Store.Question();
        q.questionId = c.store.nextId();
        q.collegeId = college.collegeId;
        q.userId = c.user().userId;
        q.q = text;
        q.time = now;
        q.province = c.user().province;
        q.year = c.store.data.latestYear() + 1;
        c.store.questions.add(q);
        return map("questionId", q.questionId, "q", q.q, "year", q.year, "province", q.province);
    }

    /** type 1: answers to the user's questions not yet read; other types: unread notices. */
    private static Object unread(Call c) {
        String me = c.user().userId;
        long count = c.num("type", 1) == 1
                ? c.store.questions.stream().filter(q -> me.equals(q.userId) && q.a != null && !q.answerSeen).count()
                : c.store.notices.stream().filter(n -> n.userId.equals(me) && !n.viewed).count();
        return map("count", count);
    }

    // ---- scores ----

    static final int[] CORE = {8, 9, 10};

    /** The subjects on the user's score sheet: Chinese, maths, a language and the electives. */
    static List<Integer> sheetSubjects(Store store, Store.User u) {
        List<Integer> out = new ArrayList<>(List.of(8, 9, 10));
        List<Integer> electives = u.examSubjects;
        if (electives.isEmpty()) {
            for (Store.Plan p : store.plansOf(u.userId)) {
                if (p.param.has("subjects") && p.planType != PlanApi.ABROAD) {
                    electives = new ArrayList<>();
                    for (JsonElement e : p.param.getAsJsonArray("subjects")) {
                        electives.add(e.getAsInt());
                    }
                }
            }
        }
        if (electives.isEmpty()) {
            electives = List.of(1, 2, 3, 4, 5, 6, 7);
        }
        out.addAll(electives);
        return out;
    }

    static int fullMarks(int subject) {
        return subject >= 8 ? 150 : 100;
    }

    /** The user's place among the users of the same school (all users if none) in an exam subject. */
    private static String place(Store store, Store.User u, String examId, String subject) {
        Integer mine = u.scores.getOrDefault(examId, Map.of()).get(subject);
        if (mine == null) {
            return "";
        }
        int place = 1;
        for (Store.User other : store.users.values()) {
            Integer s = other.scores.getOrDefault(examId, Map.of()).get(subject);
            if (other != u && s != null && s > mine && (u.schoolId == 0 || other.schoolId == u.schoolId)) {
                place++;
            }
        }
        return String.valueOf(place);
    }

    private static Object scoreDetail(Call c) {
        Store.User u = c.user();
        Data d = c.store.data;
        List<Integer> sheet = sheetSubjects(c.store, u);
        List<Object> exams = new ArrayList<>();
        String latest = null;
        for (Data.Exam e : d.exams) {
            List<Object> subjects = new ArrayList<>();
            Map<String, Integer> mine = u.scores.getOrDefault(e.examId, Map.of());
            // only the subjects with a score, in sheet order: the app's editor takes every row it
            // gets as an entered score, and shows an exam without rows as one to fill in
            List<Integer> order = new ArrayList<>(sheet);
            mine.keySet().forEach(k -> order.add(Integer.valueOf(k)));
            for (int s : new LinkedHashSet<>(order)) {
                Integer score = mine.get(String.valueOf(s));
                if (score == null) {
                    continue;
                }
                subjects.add(map("subjectId", String.valueOf(s), "subjectName", Data.subjectName(s),
                        "score", String.valueOf(score), "place", place(c.store, u, e.examId, String.valueOf(s))));
            }
            if (!mine.isEmpty()) {
                latest = e.examId;
            }
            exams.add(map("exam", map("examId", e.examId, "examName", e.examName), "subjects", subjects));
        }
        // subjects to improve: in the latest exam, those below the student's own average share of full marks
        List<Object> promote = new ArrayList<>();
        if (latest != null) {
            Map<String, Integer> mine = u.scores.get(latest);
            double avg = mine.entrySet().stream().mapToDouble(x -> (double) x.getValue() / fullMarks(Integer.parseInt(x.getKey()))).average().orElse(0);
            List<Map.Entry<String, Integer>> weak = new ArrayList<>(mine.entrySet());
            weak.removeIf(x -> (double) x.getValue() / fullMarks(Integer.parseInt(x.getKey())) >= avg);
            weak.sort(Comparator.comparingDouble(x -> (double) x.getValue() / fullMarks(Integer.parseInt(x.getKey()))));
            for (Map.Entry<String, Integer> x : weak.subList(0, Math.min(2, weak.size()))) {
                promote.add(map("subjectId", x.getKey()));
            }
        }
        Store.MajorTest test = null;
        for (Store.MajorTest t : c.store.majorTests) {
            if (t.userId.equals(u.userId)) {
                test = t;
            }
        }
        String desc = "";
        if (test != null) {
            desc = matchDescription(c.store, u, test, sheet.subList(3, sheet.size()));
        }
        return map("majorMatchDesc", desc, "mtest", test == null ? map() : testJson(test), "promoteSubjects", promote,
                "scores", exams);
    }

    /** What the test result suggests and how many of those majors the student's electives allow. */
    static String matchDescription(Store store, Store.User u, Store.MajorTest test, List<Integer> electives) {
        Data d = store.data;
        String code = holland(test.answer);
        List<String> names = new ArrayList<>();
        int total = 0, open = 0;
        for (String id : disciplines(d, code)) {
            names.add(disciplineName(d, id));
            for (Data.College college : d.colleges) {
                for (Data.Offer o : college.majors) {
                    Data.Major m = d.major(o.id);
                    if (m != null && m.discipline.id.equals(id)) {
                        total++;
                        if (Data.subjectsFit(o.subjects, electives)) {
                            open++;
                        }
                    }
                }
            }
        }
        return String.format("你的兴趣类型为%s，适合%s等方向；按你的选考科目，可报考其中%d/%d个院校专业。", code,
                String.join("、", names), open, total);
    }

    private static Object editScore(Call c) {
        Store.User u = c.user();
        String examId = c.need("examId");
        if (c.store.data.exams.stream().noneMatch(e -> e.examId.equals(examId))) {
            throw fail(Err.NOT_FOUND, "没有这场考试");
        }
        Map<String, Integer> scores = new LinkedHashMap<>();
        for (JsonElement e : c.array("subjects")) {
            JsonObject s = e.getAsJsonObject();
            int subject;
            int score;
            try {
                subject = Integer.parseInt(s.get("subjectId").getAsString());
                score = (int) Math.round(Double.parseDouble(s.get("score").getAsString()));
            } catch (RuntimeException ex) {
                throw fail(Err.PARAM, "成绩格式不正确");
            }
            if (subject < 1 || subject > 10 || score < 0 || score > fullMarks(subject)) {
                throw fail(Err.PARAM, Data.subjectName(subject) + "成绩应在0到" + fullMarks(subject) + "分之间");
            }
            scores.put(String.valueOf(subject), score);
        }
        if (scores.size() < 4) {
            throw fail(Err.PARAM, "请至少填写四门科目的成绩");
        }
        u.scores.put(examId, scores);
        return null;
    }

    // ---- ads ----

    /** Ads of a position (and bottom type); for a major, those of its category first, then general ones. */
    private static List<Data.Ad> ads(Call c, String position, int type, Data.Major major) {
        List<Data.Ad> out = new ArrayList<>();
        for (Data.Ad a : c.store.data.ads) {
            if (a.position.equals(position) && (type == 0 || a.type == type)
                    && (major == null || a.category == null || Data.inCategory(major, a.category))) {
                out.add(a);
            }
        }
        out.sort(Comparator.comparing((Data.Ad a) -> a.category == null ? 1 : 0));
        return out;
    }

    static Map<String, Object> adJson(Call c, Data.Ad a) {
        return map("imageUrl", c.base() + "/media/ad/" + a.adId + ".png",
                "url", c.base() + "/v2_1/mobile/" + c.province() + "/ad/" + a.adId, "title", a.title,
                "showTime", a.showTime, "status", 0, "skip", a.isSkip);
    }

    private static Object ad(Call c, List<Data.Ad> ads) {
        if (ads.isEmpty()) {
            throw fail(Err.NOT_FOUND, "暂无广告");
        }
        return adJson(c, ads.get(0));
    }

    private static Object banners(Call c) {
        List<Object> out = new ArrayList<>();
        for (Data.Ad a : ads(c, "banner", 0, null)) {
            out.add(adJson(c, a));
        }
        return out;
    }

    private static Object majorAd(Call c) {
        Data.Major m = c.store.data.major(c.need("majorId"));
        if (m == null) {
            throw fail(Err.NOT_FOUND, "没有这个专业");
        }
        return ad(c, ads(c, "major", 0, m));
    }

    // ---- favorites ----

    private static final String[] KINDS = {"", "college", "major", "news"};

    private static int kind(String name) {
        for (int i = 1; i < KINDS.length; i++) {
            if (KINDS[i].equals(name)) {
                return i;
            }
        }
        throw fail(Err.NOT_FOUND, "没有这类收藏");
    }

    private static Map<String, Object> favoriteJson(Call c, Store.Favorite f, boolean withEntity) {
        Map<String, Object> m = map("favorId", f.favorId, "favorType", f.favorType, "favorTime", f.favorTime, "entityId", f.entityId);
        if (withEntity) {
            Data d = c.store.data;
            if (f.favorType == 1) {
                m.put("college", DataApi.collegeRow(c, d.college(f.entityId)));
            } else if (f.favorType == 2) {
                m.put("major", DataApi.majorJson(c, d.major(f.entityId), false));
            } else {
                m.put("news", NewsApi.newsJson(c, NewsApi.article(NewsApi.allArticles(d), f.entityId)));
            }
        }
        return m;
    }

    private static List<Store.Favorite> mine(Call c, int type) {
        return c.store.filter(c.store.favorites, f -> f.userId.equals(c.user().userId) && (type == 0 || f.favorType == type));
    }

    private static Object allFavorites(Call c) {
        List<Object> out = new ArrayList<>();
        for (Store.Favorite f : mine(c, 0)) {
            out.add(favoriteJson(c, f, false));
        }
        return out;
    }

    private static Object favorites(Call c) {
        List<Object> out = new ArrayList<>();
        List<Store.Favorite> list = mine(c, kind(c.p(0)));
        for (int i = list.size() - 1; i >= 0; i--) {
            out.add(favoriteJson(c, list.get(i), true));
        }
        return map("favorites", out);
    }

    private static Object addFavorite(Call c) {
        int type = kind(c.p(0));
        Data d = c.store.data;
        String id = c.need(type == 1 ? "collegeId" : type == 2 ? "majorId" : "newsId");
        boolean exists = type == 1 ? d.college(id) != null : type == 2 ? d.major(id) != null
                : d.news.stream().anyMatch(a -> a.newsId.equals(id)) || d.policies.stream().anyMatch(a -> a.newsId.equals(id));
        if (!exists) {
            throw fail(Err.NOT_FOUND, "收藏的内容不存在");
        }
        for (Store.Favorite f : mine(c, type)) {
            if (f.entityId.equals(id)) {
                return favoriteJson(c, f, true);
            }
        }
        Store.Favorite f = new Store.Favorite();
        f.favorId = c.store.nextId();
        f.userId = c.user().userId;
        f.favorType = type;
        f.entityId = id;
        f.favorTime = Store.now();
        c.store.favorites.add(f);
        return favoriteJson(c, f, true);
    }

    private static Object deleteFavorite(Call c) {
        String id = c.need("favorId");
        boolean removed = c.store.favorites.removeIf(f -> f.favorId.equals(id) && f.userId.equals(c.user().userId));
        if (!removed) {
            throw fail(Err.NOT_FOUND, "没有这条收藏");
        }
        return map("favorId", id);
    }
}
