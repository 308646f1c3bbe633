// Stand-in for the program's backend (see StubServer): accounts, profile, notices, feedback and the version check.
package stub.server;

import static stub.server.StubServer.fail;
import static stub.server.StubServer.map;

import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import stub.server.StubServer.Auth;
import stub.server.StubServer.Call;

/**
 * Accounts: SMS codes, sign-up/in, password reset, WeChat/QQ/Weibo sign-in and mobile binding,
 * WeChat's token exchange, the profile and its edits, the avatar, push binding, notices, feedback,
 * the exam info the user fills in, and the version check.
 */
final class AccountApi {
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern MD5_HEX = Pattern.compile("[0-9A-F]{32}");

    private AccountApi() {
    }

    static void register(StubServer s) {
        s.route("/auth/requestCode", Auth.NONE, AccountApi::requestCode);
        s.route("/auth/signup", Auth.NONE, AccountApi::signUp);
        s.route("/auth/signin", Auth.NONE, AccountApi::signIn);
        s.route("/auth/resetPassword", Auth.NONE, AccountApi::resetPassword);
        s.route("/auth/wechatLogin", Auth.NONE, c -> socialLogin(c, "wechat"));
        s.route("/auth/qqLogin", Auth.NONE, c -> socialLogin(c, "qq"));
        s.route("/auth/weiboLogin", Auth.NONE, c -> socialLogin(c, "weibo"));
        s.route("/auth/wechatBangMobile", Auth.NONE, c -> bindMobile(c, "wechat"));
        s.route("/auth/qqBangMobile", Auth.NONE, c -> bindMobile(c, "qq"));
        s.route("/auth/weiboBangMobile", Auth.NONE, c -> bindMobile(c, "weibo"));
        s.route("=/sns/oauth2/access_token", Auth.NONE, AccountApi::wechatToken);

        s.route("/profile/info", Auth.REQUIRED, c -> user(c.user(), c.header("token")));
        s.route("/profile/name", Auth.REQUIRED, c -> map("userName", c.user().userName = c.need("userName")));
        s.route("/profile/sex", Auth.REQUIRED, c -> map("sex", c.user().sex = sex(c.num("sex", -1))));
        s.route("/profile/area", Auth.REQUIRED, AccountApi::area);
        s.route("/profile/school", Auth.REQUIRED, c -> school(c, c.num("schoolId", 0)));
        s.route("/profile/school/year", Auth.REQUIRED, c -> map("year", c.user().yearOfHighSchool = year(c.num("year", 0))));
        s.route("/profile/editInfo", Auth.REQUIRED, AccountApi::editInfo);
        s.route("/attach/uploadAttach", Auth.REQUIRED, AccountApi::upload);
        s.route("=/attach/(.+)", Auth.NONE, AccountApi::attachment);
        s.route("/profile/avatar", Auth.REQUIRED, c -> map("userAvatar", c.user().userAvatar = c.need("avatar")));
        s.route("/push/bindClientId", Auth.REQUIRED, AccountApi::bindClientId);
        s.route("/profile/notifyList", Auth.REQUIRED, AccountApi::notices);
        s.route("/profile/feedback", Auth.REQUIRED, AccountApi::feedback);
        s.route("/profile/isFillExamInfo", Auth.REQUIRED, c -> map("isFill", c.user().examScore != null));
        s.route("/profile/getExamInfo", Auth.REQUIRED, AccountApi::examInfo);
        s.route("/profile/fillExamInfo", Auth.REQUIRED, AccountApi::fillExamInfo);
        s.route("/awayExamDay", Auth.OPTIONAL, c -> map("awayExamDay", daysToExam()));
        s.route("=/api/common/version", Auth.OPTIONAL, AccountApi::version);
        s.route("=/download/(.+)", Auth.NONE, AccountApi::download);
    }

    /** The AccountUser the app stores (with the session's token). */
    static Map<String, Object> user(Store.User u, String token) {
        return map("userId", u.userId, "token", token, "mobile", u.mobile, "province", u.province,
                "userName", u.userName, "userAvatar", u.userAvatar, "sex", u.sex, "schoolId", u.schoolId,
                "highSchoolName", u.highSchoolName, "yearOfHighSchool", u.yearOfHighSchool);
    }

    private static String mobile(Call c) {
        String m = c.need("mobile");
        if (!MOBILE.matcher(m).matches()) {
            throw fail(Err.PARAM, "手机号格式不正确");
        }
        return m;
    }

    private static String password(Call c) {
        String pw = c.need("pw");
        if (!MD5_HEX.matcher(pw).matches()) {
            throw fail(Err.PARAM, "密码格式不正确");
        }
        return pw;
    }

    private static void checkCode(Call c, String mobile) {
        if (!c.store.takeSmsCode(mobile, c.str("code"))) {
            throw fail(Err.VERIFY_CODE, "验证码错误或已过期");
        }
    }

    private static Object requestCode(Call c) {
        String mobile = mobile(c);
        // type 1 (reset password) needs an account; type 0 serves sign-up and binding
        if (c.num("type", 0) == 1 && c.store.userByMobile(mobile) == null) {
            throw fail(Err.USER_INVALID, "该手机号尚未注册");
        }
        c.store.sendSmsCode(mobile);
        return null;
    }

    private static Object signUp(Call c) {
        String mobile = mobile(c);
        String pw = password(c);
        if (c.store.userByMobile(mobile) != null) {
            throw fail(Err.USER_EXISTS, "该手机号已注册");
        }
        checkCode(c, mobile);
        Store.User u = c.store.createUser(mobile, pw, c.str("province"));
        return user(u, c.store.newToken(u));
    }

    private static Object signIn(Call c) {
        String mobile = mobile(c);
        String pw = c.need("pw");
        Store.User u = c.store.userByMobile(mobile);
        if (u == null) {
            throw fail(Err.USER_INVALID, "该手机号尚未注册");
        }
        if (u.password == null || !u.password.equalsIgnoreCase(pw)) {
            throw fail(Err.PASSWORD, "密码错误");
        }
        return user(u, c.store.newToken(u));
    }

    private static Object resetPassword(Call c) {
        String mobile = mobile(c);
        String pw = password(c);
        Store.User u = c.store.userByMobile(mobile);
        if (u == null) {
            throw fail(Err.USER_INVALID, "该手机号尚未注册");
        }
        checkCode(c, mobile);
        u.password = pw;
        u.tokens.clear();
        c.store.notify(u.userId, "你的登录密码已重置。");
        return null;
    }

    /** The identity a social sign-in names, after checking what can be checked. */
    private static String identity(Call c, String kind) {
        String token = c.need("accessToken");
        String id = c.need("weibo".equals(kind) ? "uid" : "openId");
        if ("wechat".equals(kind) && !id.equals(c.store.wechatTokens.get(token))) {
            throw fail(Err.LOGIN_INVALID, "微信授权已失效，请重新授权");
        }
        return kind + ":" + id;
    }

    private static Map<String, Object> social(Call c, String kind, Map<String, Object> base, boolean registered) {
        base.put("register", registered);
        base.put("accessToken", c.str("accessToken"));
        base.put("weibo".equals(kind) ? "uid" : "openId", c.str("weibo".equals(kind) ? "uid" : "openId"));
        if ("qq".equals(kind) && c.str("oauthConsumerKey") != null) {
            base.put("oauthConsumerKey", c.str("oauthConsumerKey"));
        }
        return base;
    }

    /** A known identity signs in; a new one is told to bind a mobile first. */
    private static Object socialLogin(Call c, String kind) {
        String userId = c.store.identities.get(identity(c, kind));
        if (userId == null) {
            return social(c, kind, map(), false);
        }
        Store.User u = c.store.users.get(userId);
        return social(c, kind, user(u, c.store.newToken(u)), true);
    }

    /** Binds a social identity to the account of a mobile, making the account if there is none. */
    private static Object bindMobile(Call c, String kind) {
        String identity = identity(c, kind);
        String mobile = mobile(c);
        checkCode(c, mobile);
        Store.User u = c.store.userByMobile(mobile);
        if (u == null) {
            u = c.store.createUser(mobile, null, c.str("province"));
        }
        String bound = c.store.identities.get(identity);
        if (bound != null && !bound.equals(u.userId)) {
            throw fail(Err.USER_EXISTS, "该账号已绑定其他手机号");
        }
        c.store.identities.put(identity, u.userId);
        return user(u, c.store.newToken(u));
    }

    /**
     * WeChat's OAuth token exchange. The user behind a code is the part before its first "."
     * (the WeChat stand-in sends "account.nonce"); each code can be exchanged once.
     */
    private static Object wechatToken(Call c) {
        String code = c.str("code");
        // Only code, appid and grant_type are checked here; the secret parameter is never read, so
        // any secret or none is accepted, whereas WeChat's endpoint needs the appid and secret to
        // match and rejects a wrong secret.
        if (code == null || c.str("appid") == null || !"authorization_code".equals(c.str("grant_type"))) {
            return new StubServer.Raw(StubServer.json(map("errcode", 40029, "errmsg", "invalid code")));
        }
        // A code here is refused only once it has been used, and it never lapses with time,
        // whereas a WeChat code also stops working a few minutes after it is issued.
        if (!c.store.usedWechatCodes.add(code)) {
            return new StubServer.Raw(StubServer.json(map("errcode", 40163, "errmsg", "code been used")));
        }
        String account = code.contains(".") ? code.substring(0, code.indexOf('.')) : code;
        String openId = "o" + md5(c.str("appid") + "/" + account).substring(0, 27);
        String token = c.store.randomHex(24);
        c.store.wechatTokens.put(token, openId);
        return new StubServer.Raw(StubServer.json(map("access_token", token, "expires_in", 7200,
                "refresh_token", c.store.randomHex(24), "openid", openId, "scope", "snsapi_userinfo")));
    }

    static String md5(String s) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- profile ----

    private static int sex(int sex) {
        if (sex < 0 || sex > 2) {
            throw fail(Err.PARAM, "性别不正确");
        }
        return sex;
    }

    private static int year(int year) {
        if (year < 1990 || year > 2100) {
            throw fail(Err.PARAM, "年份不正确");
        }
        return year;
    }

    private static Object area(Call c) {
        String code = String.valueOf(c.num("province", 0));
        if (c.store.data.province(code) == null) {
            throw fail(Err.PARAM, "没有这个省份");
        }
        c.user().province = code;
        return map("province", Integer.parseInt(code));
    }

    private static Object school(Call c, int code) {
        Data.School s = c.store.data.school(code);
        if (s == null) {
            throw fail(Err.PARAM, "没有这所学校");
        }
        c.user().schoolId = s.code;
        c.user().highSchoolName = s.name;
        return map("schoolId", s.code, "schoolName", s.name);
    }

    private static Object editInfo(Call c) {
        Store.User u = c.user();
        String name = c.need("name");
        int gender = sex(c.num("gender", -1));
        int year = year(c.num("highSchoolYear", 0));
        school(c, c.num("highSchoolId", 0));
        u.userName = name;
        u.sex = gender;
        u.yearOfHighSchool = year;
        return user(u, c.header("token"));
    }

    /** A multipart upload (field "avatar"); the reply names the path the file is served at. */
    private static Object upload(Call c) {
        byte[] file = multipartField(c.ex.getRequestHeaders(), c.body, "avatar");
        if (file == null || file.length == 0) {
            throw fail(Err.PARAM, "没有收到文件");
        }
        String path = "avatar/" + c.user().userId + "-" + c.store.nextId() + ".jpg";
        c.store.attachments.put(path, file);
        return map("avatar", "/attach/" + path);
    }

    private static Object attachment(Call c) {
        byte[] data = c.store.attachments.get(c.p(0));
        if (data == null) {
            throw fail(Err.NOT_FOUND, "没有这个文件");
        }
        return new StubServer.Bytes("image/jpeg", c.p(0).substring(c.p(0).lastIndexOf('/') + 1), data);
    }

    /** The bytes of one form-data part, or null. */
    static byte[] multipartField(Headers headers, byte[] body, String field) {
        String type = headers.getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String marker = "--" + boundary;
        for (String part : text.split(Pattern.quote(marker))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("name=\"" + field + "\"")) {
                continue;
            }
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    private static Object bindClientId(Call c) {
        if (!c.user().userId.equals(c.str("userId"))) {
            throw fail(Err.PARAM, "用户不一致");
        }
        c.user().pushClientId = c.need("clientId");
        return null;
    }

    /** The user's notices, newest first; reading them marks them seen. */
    private static Object notices(Call c) {
        int page = Math.max(1, c.num("pageNo", 1));
        int size = Math.max(1, c.num("pageSize", 20));
        List<Store.Notice> mine = c.store.filter(c.store.notices, n -> n.userId.equals(c.user().userId));
        List<Object> out = new ArrayList<>();
        for (int i = mine.size() - 1 - (page - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
            Store.Notice x = mine.get(i);
            out.add(map("content", x.content, "createDate", x.createDate, "isView", x.viewed ? 1 : 0));
            x.viewed = true;
        }
        return out;
    }

    private static Object feedback(Call c) {
        String content = c.need("content");
        if (content.length() > 500) {
            throw fail(Err.PARAM, "反馈内容不能超过500字");
        }
        Store.Feedback f = new Store.Feedback();
        f.userId = c.user().userId;
        f.content = content;
        f.time = Store.now();
        c.store.feedback.add(f);
        return null;
    }

    private static Object examInfo(Call c) {
        Store.User u = c.user();
        if (u.examScore == null) {
            throw fail(Err.NOT_FOUND, "还没有填写考试信息");
        }
        return map("score", u.examScore, "rank", u.examRank, "subjects", u.examSubjects);
    }

    private static Object fillExamInfo(Call c) {
        double score = c.decimal("score", -1);
        List<Integer> subjects = c.ints("subjects");
        if (score < 0 || score > 750) {
            throw fail(Err.PARAM, "分数不正确");
        }
        if (subjects.size() != 3 || subjects.stream().anyMatch(s -> s < 1 || s > 7) || subjects.stream().distinct().count() != 3) {
            throw fail(Err.PARAM, "请选择三门不同的选考科目");
        }
        Store.User u = c.user();
        u.examScore = score;
        u.examRank = c.str("rank") == null ? null : c.num("rank", 0);
        u.examSubjects = subjects;
        return null;
    }

    /** Days until 7 June (the exam) on the server's clock. */
    static int daysToExam() {
        long today = Store.dayStart(Store.now());
        java.time.LocalDate date = java.time.Instant.ofEpochMilli(today + 8 * Store.HOUR).atOffset(java.time.ZoneOffset.UTC).toLocalDate();
        java.time.LocalDate exam = java.time.LocalDate.of(date.getYear(), 6, 7);
        if (exam.isBefore(date)) {
            exam = exam.plusYears(1);
        }
        return (int) java.time.temporal.ChronoUnit.DAYS.between(date, exam);
    }

    private static Object version(Call c) {
        if (!"1".equals(c.str("appid"))) {
            throw fail(Err.PARAM, "未知的应用");
        }
        Data.Release r = c.store.release;
        return map("version", r.version, "isMustUpdate", r.isMustUpdate, "versionDesc", r.versionDesc,
                "fileUrl", c.base() + "/download/" + r.file);
    }

    /** The release file: an apk-named file of some bytes. */
    private static Object download(Call c) {
        Data.Release r = c.store.release;
        if (!c.p(0).equals(r.file)) {
            throw fail(Err.NOT_FOUND, "没有这个文件");
        }
        byte[] data = ("PK stand-in release " + r.version + "\n").repeat(64).getBytes(StandardCharsets.UTF_8);
        return new StubServer.Bytes("application/vnd.android.package-archive", r.file, data);
    }
}
