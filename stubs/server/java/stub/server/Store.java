// Stand-in for the program's backend (see StubServer): what users did: accounts, plans, orders, favorites and the rest.
package stub.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Everything the stand-in server knows: the seed data and what users did (accounts, plans, orders,
 * favorites, questions...). The server's handlers run one at a time under this object's lock.
 *
 * <p>Its public methods are for tests: they are the only way anything becomes paid or a test code
 * becomes valid, and they let a test read what the server stored.
 */
public final class Store {
    static final String DEFAULT_PROVINCE = "330000";
    static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    final Data data;
    private final SecureRandom mRandom = new SecureRandom();
    private long mSeq = 40000;

    final Map<String, User> users = new LinkedHashMap<>();
    /** "wechat:openId", "qq:openId", "weibo:uid" → userId */
    final Map<String, String> identities = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    /** WeChat access_token → openid, as issued by the token exchange stand-in */
    final Map<String, String> wechatTokens = new HashMap<>();
    final Set<String> usedWechatCodes = new HashSet<>();
    final List<Favorite> favorites = new ArrayList<>();
    /** newsId → userId → 1 up / -1 down */
    final Map<String, Map<String, Integer>> votes = new HashMap<>();
    final Map<String, Plan> plans = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Appointment> appointments = new ArrayList<>();
    final List<Coupon> coupons = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Feedback> feedback = new ArrayList<>();
    final List<Question> questions = new ArrayList<>();
    final List<Schedule> schedules = new ArrayList<>();
    final List<MajorTest> majorTests = new ArrayList<>();
    final Map<String, JsonObject> charges = new LinkedHashMap<>();
    final Map<String, byte[]> attachments = new HashMap<>();
    /** Test codes added by tests; a code is bound to the first user who submits a test with it. */
    final Set<String> testCodes = new HashSet<>();
    final Map<String, String> testCodeOwner = new HashMap<>();
    final Set<String> usedCards = new HashSet<>();
    /** Seed release first; tests may publish a newer one. */
    Data.Release release;

    // ---- records of what users did ----

    public static final class User {
        public String userId, mobile, province, userName, userAvatar, highSchoolName, pushClientId;
        public int sex, schoolId, yearOfHighSchool;
        /** upper-case MD5 hex as the app sends it; null for an account made by binding a mobile */
        String password;
        final List<String> tokens = new ArrayList<>();
        /** fillExamInfo: total score, rank, elective subjects */
        public Double examScore;
        public Integer examRank;
        public List<Integer> examSubjects = new ArrayList<>();
        /** examId → subjectId → score */
        public final Map<String, Map<String, Integer>> scores = new LinkedHashMap<>();
        int unseenAppointmentChanges;
    }

    static final class Sms {
        String code;
        long expires;
    }

    public static final class Favorite {
        public String favorId, userId, entityId;
        public int favorType;
        public long favorTime;
    }

    public static final class Plan {
        public String planId, userId, orderId;
        /** 1 wish plan, 2 assessment, 3 abroad (PlanType ordinals) */
        public int planType, score, price;
        public long createTime;
        public JsonObject param, body;
        boolean paid;

        public boolean isPaid() {
            return paid;
        }
    }

    public static final class Order {
        public String orderId, userId, kind, ref;
        public int price;
        boolean paid;

        public boolean isPaid() {
            return paid;
        }
    }

    public static final class Appointment {
        public String appointmentId, userId, name, mobile, city, orderId, score, content;
        public int serviceType, price, isFace, courseType = -1;
        /** the elective subjects booked through the app's form */
        public final List<String> subjects = new ArrayList<>();
        /** AppointmentStatus ordinal: 0 to verify, 4 to pay, 1 paid and waiting to be accepted */
        int status;
        public long createTime;

        public int getStatus() {
            return status;
        }
    }

    public static final class Coupon {
        public String coupinId, userId, title, description;
        public int lineValue, onlineValue;
        /** 0 usable, 1 used */
        int status;
        public long activeTime;
    }

    public static final class Notice {
        public String userId, content;
        public long createDate;
        public boolean viewed;
    }

    public static final class Feedback {
        public String userId, content;
        public long time;
    }

    public static final class Schedule {
        public String scheduleId, collegeId;
        public long startTime, endTime;
    }

    public static final class Question {
        public String questionId, collegeId, userId, q, a, province;
        public int year;
        public long time;
        boolean answerSeen = true;
    }

    public static final class MajorTest {
        public String mtestId, userId, code, answer;
        public long createTime;
    }

    // ---- set-up ----

    private Store(Data data) {
        this.data = data;
        this.release = data.release;
        long today = dayStart(now());
        for (Data.QaSchedule s : data.qaSchedules) {
            Schedule x = new Schedule();
            x.scheduleId = s.scheduleId;
            x.collegeId = s.collegeId;
            x.startTime = today + s.dayOffset * DAY + clock(s.start);
            x.endTime = today + s.dayOffset * DAY + clock(s.end);
            schedules.add(x);
        }
        for (Data.QaQuestion s : data.qaQuestions) {
            Question q = new Question();
            q.questionId = nextId();
            q.collegeId = s.collegeId;
            q.q = s.q;
            q.a = s.a;
            q.year = s.year;
            q.province = DEFAULT_PROVINCE;
            q.time = today - 30 * DAY;
            questions.add(q);
        }
    }

    static Store fromSeed() {
        Store s = new Store(Data.load());
        PlanApi.createSamplePlans(s);
        return s;
    }

    /** The server's clock (under Robolectric the same clock the app sees). */
    static long now() {
        return System.currentTimeMillis();
    }

    /** Midnight of the day (UTC+8) holding t. */
    static long dayStart(long t) {
        long offset = 8 * HOUR;
        return Math.floorDiv(t + offset, DAY) * DAY - offset;
    }

    private static long clock(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * HOUR + Integer.parseInt(p[1]) * MINUTE;
    }

    String nextId() {
        return String.valueOf(++mSeq);
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        mRandom.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(mRandom.nextInt(10));
        }
        return sb.toString();
    }

    // ---- accounts ----

    User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile != null && u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    User userByToken(String userId, String token) {
        User u = users.get(userId);
        return u != null && u.tokens.contains(token) ? u : null;
    }

    User createUser(String mobile, String password, String province) {
        User u = new User();
        u.userId = String.valueOf(10000 + users.size() + 1);
        u.mobile = mobile;
        u.password = password;
        u.province = data.province(province) != null ? province : DEFAULT_PROVINCE;
        users.put(u.userId, u);
        for (Data.CouponTemplate t : data.coupons) {
            if ("welcome".equals(t.key)) {
                giveCoupon(u, t);
            }
        }
        notify(u.userId, "欢迎注册！新用户礼券已放入你的账户，可在预约咨询付款时使用。");
        return u;
    }

    String newToken(User u) {
        String token = randomHex(16);
        u.tokens.add(token);
        return token;
    }

    Coupon giveCoupon(User u, Data.CouponTemplate t) {
        Coupon c = new Coupon();
        c.coupinId = nextId();
        c.userId = u.userId;
        c.title = t.title;
        c.description = t.description;
        c.lineValue = t.lineValue;
        c.onlineValue = t.onlineValue;
        c.activeTime = now() + t.validDays * DAY;
        coupons.add(c);
        return c;
    }

    /** Sends the SMS code for a mobile: the SMS gateway stand-in keeps it and prints it. */
    String sendSmsCode(String mobile) {
        Sms s = new Sms();
        s.code = randomDigits(6);
        s.expires = now() + 10 * MINUTE;
        sms.put(mobile, s);
        StubServer.log("SMS to " + mobile + ": 你的验证码是 " + s.code + "，10分钟内有效");
        return s.code;
    }

    /** Checks and uses up the SMS code of a mobile. */
    boolean takeSmsCode(String mobile, String code) {
        Sms s = sms.get(mobile);
        if (s == null || code == null || !s.code.equals(code) || s.expires < now()) {
            return false;
        }
        sms.remove(mobile);
        return true;
    }

    void notify(String userId, String content) {
        Notice n = new Notice();
        n.userId = userId;
        n.content = content;
        n.createDate = now();
        notices.add(n);
    }

    <T> List<T> filter(List<T> list, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : list) {
            if (keep.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    Order newOrder(String userId, String kind, String ref, int price) {
        Order o = new Order();
        o.orderId = "T" + nextId() + randomDigits(4);
        o.userId = userId;
        o.kind = kind;
        o.ref = ref;
        o.price = price;
        orders.put(o.orderId, o);
        return o;
    }

    /** Marks an order paid and lets what it paid for know. */
    void settle(Order o) {
        if (o.paid) {
            return;
        }
        o.paid = true;
        for (JsonObject charge : charges.values()) {
            JsonObject meta = charge.getAsJsonObject("metadata");
            if (o.orderId.equals(charge.get("order_no").getAsString()) && meta.has("couponCode")) {
                for (Coupon c : coupons) {
                    if (c.coupinId.equals(meta.get("couponCode").getAsString())) {
                        c.status = 1;
                    }
                }
            }
        }
        if ("plan".equals(o.kind) && plans.containsKey(o.ref)) {
            plans.get(o.ref).paid = true;
            notify(o.userId, "方案 " + o.ref + " 已付款。");
        }
        for (Appointment a : appointments) {
            if (o.orderId.equals(a.orderId) && a.status == 4) {
                a.status = 1;
                User u = users.get(a.userId);
                if (u != null) {
                    u.unseenAppointmentChanges++;
                }
                notify(a.userId, "你的预约（" + a.name + "）已付款，等待顾问受理。");
            }
        }
    }

    // ---- for tests ----

    /** Marks a plan's order paid (tests only). */
    public synchronized void markPlanPaid(String planId) {
        Plan p = plans.get(planId);
        if (p == null) {
            throw new IllegalArgumentException("no plan " + planId);
        }
        settle(orders.get(p.orderId));
    }

    /** Marks an order (appointment or plan) paid (tests only). */
    public synchronized void markOrderPaid(String orderId) {
        Order o = orders.get(orderId);
        if (o == null) {
            throw new IllegalArgumentException("no order " + orderId);
        }
        settle(o);
    }

    /** Makes a code valid for the major test and as a prepaid card (tests only). */
    public synchronized void addTestCode(String code) {
        testCodes.add(code);
    }

    /** The SMS code last sent to a mobile and not yet used, as the user would read it. */
    public synchronized String lastSmsCode(String mobile) {
        Sms s = sms.get(mobile);
        return s == null ? null : s.code;
    }

    /** Answers a question as the college's admission office would. */
    public synchronized void answerQuestion(String questionId, String answer) {
        for (Question q : questions) {
            if (q.questionId.equals(questionId)) {
                q.a = answer;
                q.answerSeen = q.userId == null;
                if (q.userId != null) {
                    notify(q.userId, "你的提问“" + q.q + "”已有回答。");
                }
                return;
            }
        }
        throw new IllegalArgumentException("no question " + questionId);
    }

    /** Publishes a newer release for the version check. */
    public synchronized void publishRelease(String version, String description, boolean mustUpdate) {
        Data.Release r = new Data.Release();
        r.version = version;
        r.versionDesc = description;
        r.isMustUpdate = mustUpdate ? "1" : "0";
        r.file = "gkzy-" + version + ".apk";
        release = r;
    }

    public synchronized User user(String userId) {
        return users.get(userId);
    }

    public synchronized User userWithMobile(String mobile) {
        return userByMobile(mobile);
    }

    public synchronized List<Plan> plansOf(String userId) {
        return filter(new ArrayList<>(plans.values()), p -> userId.equals(p.userId));
    }

    public synchronized Order order(String orderId) {
        return orders.get(orderId);
    }

    public synchronized List<Appointment> appointmentsOf(String userId) {
        return filter(appointments, a -> a.userId.equals(userId));
    }

    public synchronized List<Favorite> favoritesOf(String userId) {
        return filter(favorites, f -> f.userId.equals(userId));
    }

    public synchronized List<Question> questionsOf(String userId) {
        return filter(questions, q -> userId.equals(q.userId));
    }

    public synchronized List<Coupon> couponsOf(String userId) {
        return filter(coupons, c -> c.userId.equals(userId));
    }

    public synchronized List<Notice> noticesOf(String userId) {
        return filter(notices, n -> n.userId.equals(userId));
    }

    public synchronized List<Feedback> feedbackOf(String userId) {
        return filter(feedback, f -> f.userId.equals(userId));
    }

    public synchronized List<MajorTest> majorTestsOf(String userId) {
        return filter(majorTests, t -> t.userId.equals(userId));
    }

    /** News votes: {up, down} counts. */
    public synchronized int[] votesOf(String newsId) {
        int up = 0, down = 0;
        for (int v : votes.getOrDefault(newsId, Map.of()).values()) {
            if (v > 0) {
                up++;
            } else {
                down++;
            }
        }
        return new int[]{up, down};
    }
}
