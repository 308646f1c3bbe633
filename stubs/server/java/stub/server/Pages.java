// Stand-in for the program's backend (see StubServer): the H5 pages and files it serves.
package stub.server;

import static stub.server.StubServer.fail;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import stub.server.StubServer.Auth;
import stub.server.StubServer.Call;
import stub.server.StubServer.Html;

/**
 * The H5 pages the app opens in its WebViews (plain HTML built from the same data) and the files
 * they and the app load: college logos, news and ad images, videos, PDF documents.
 */
final class Pages {
    private static final String M = "=/v2_1/mobile/{p}";

    private Pages() {
    }

    static void register(StubServer s) {
        s.route("=/tzywxNew/wishplanresult.html", Auth.NONE, Pages::wishPlan);
        s.route("=/tzywxNew/assessmentResult.html", Auth.NONE, Pages::assessment);
        s.route("=/tzywxNew/scoreconvert.html", Auth.NONE, Pages::scoreConvert);
        s.route("=/tzywxNew/couponshare.html", Auth.NONE, Pages::couponShare);
        s.route(M + "/profile/share", Auth.NONE, Pages::share);
        s.route(M + "/news/{id}", Auth.NONE, c -> article(c, NewsApi.allArticles(c.store.data)));
        s.route(M + "/newsV3/policy/{id}", Auth.NONE, c -> article(c, c.store.data.policies));
        s.route(M + "/plan/sample", Auth.NONE, Pages::sample);
        s.route(M + "/mtest/result", Auth.NONE, Pages::testResult);
        s.route(M + "/mtest/resultMode", Auth.NONE, Pages::testModes);
        s.route(M + "/profile/score/graph", Auth.NONE, Pages::scoreGraph);
        s.route(M + "/data/college/threshold/compare", Auth.NONE, Pages::compare);
        s.route(M + "/data/college/{id}/thresholds", Auth.NONE, Pages::thresholds);
        s.route(M + "/data/college/{id}", Auth.NONE, Pages::college);
        s.route(M + "/appointment/type/{type}", Auth.NONE, Pages::serviceType);
        s.route(M + "/ad/{id}", Auth.NONE, Pages::adPage);
        s.route("=/media/(logo|news|ad)/([^/]+)\\.png", Auth.NONE, c -> new StubServer.Bytes("image/png",
                c.p(1) + ".png", png(c.p(0) + c.p(1))));
        s.route("=/media/video/([^/]+)\\.mp4", Auth.NONE, Pages::video);
        s.route("=/media/pdf/([A-Za-z0-9_-]+)\\.pdf", Auth.NONE, c -> new StubServer.Bytes("application/pdf",
                c.p(0) + ".pdf", pdf(c.p(0))));
    }

    // ---- page helpers ----

    static String esc(Object o) {
        return String.valueOf(o == null ? "" : o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Html page(Call c, String title, String body) {
        boolean showTitle = !"false".equals(c.query.get("showTitle"));
        return new Html("<!DOCTYPE html><html lang=\"zh-CN\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:12px;color:#333}h1{font-size:20px}h2{font-size:17px;margin-top:18px}"
                + "table{border-collapse:collapse;width:100%}td,th{border:1px solid #ddd;padding:4px 6px;font-size:14px}"
                + "th{background:#f4f4f4}.muted{color:#888;font-size:13px}</style></head><body>"
                + (showTitle ? "<h1>" + esc(title) + "</h1>" : "") + body + "</body></html>");
    }

    private static String table(List<String> head, List<List<Object>> rows) {
        StringBuilder sb = new StringBuilder("<table><tr>");
        for (String h : head) {
            sb.append("<th>").append(esc(h)).append("</th>");
        }
        sb.append("</tr>");
        for (List<Object> row : rows) {
            sb.append("<tr>");
            for (Object cell : row) {
                sb.append("<td>").append(cell instanceof AppLink ? ((AppLink) cell).html : esc(cell)).append("</td>");
            }
            sb.append("</tr>");
        }
        return sb.append("</table>").toString();
    }

    /** A table cell that opens a detail screen of the app through its page bridge (window.tzy). */
    private static final class AppLink {
        final String html;

        AppLink(String method, String id, String text) {
            html = "<a href=\"#\" onclick=\"if(window.tzy)tzy." + method + "('" + esc(id) + "');return false\">"
                    + esc(text) + "</a>";
        }
    }

    private static String subjects(JsonElement list) {
        List<String> names = new ArrayList<>();
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                names.add(Data.subjectName(e.getAsInt()));
            }
        }
        return String.join("、", names);
    }

    private static Store.Plan storedPlan(Call c, int type) {
        Store.Plan p = c.store.plans.get(c.query.getOrDefault("planId", ""));
        if (p == null || p.planType != type) {
            throw fail(Err.NOT_FOUND, "没有这个方案");
        }
        return p;
    }

    private static String paramHtml(Data d, Store.Plan p) {
        JsonObject param = p.param;
        int ct = param.get("courseType").getAsInt();
        int batch = param.get("batch").getAsInt();
        StringBuilder sb = new StringBuilder("<p>考试省份：" + esc(d.placeName(param.get("examProvince").getAsString()))
                + "　分数：" + p.score + "　选考科目：" + esc(subjects(param.get("subjects")))
                + "<br>科类：" + Data.COURSE_TYPES[ct] + "　批次：" + Data.BATCHES[batch] + "　参考年份：" + param.get("year").getAsInt());
        if (param.has("cities") && param.getAsJsonArray("cities").size() > 0) {
            List<String> names = new ArrayList<>();
            for (JsonElement e : param.getAsJsonArray("cities")) {
                names.add(d.placeName(e.getAsString()));
            }
            sb.append("<br>不考虑的城市：").append(esc(String.join("、", names)));
        }
        if (param.has("majors") && param.getAsJsonArray("majors").size() > 0) {
            List<String> names = new ArrayList<>();
            for (JsonElement e : param.getAsJsonArray("majors")) {
                names.add(d.categoryName(e.getAsString()));
            }
            sb.append("<br>不考虑的专业：").append(esc(String.join("、", names)));
        }
        return sb.append("</p>").toString();
    }

    private static String wishPlanHtml(Data d, Store.Plan p) {
        StringBuilder sb = new StringBuilder(paramHtml(d, p)).append("<p>").append(esc(PlanApi.describe(d, p))).append("</p>");
        String[][] parts = {{"radical", "冲一冲"}, {"normal", "稳一稳"}, {"conservative", "保一保"}};
        for (String[] part : parts) {
            sb.append("<h2>").append(part[1]).append("</h2>");
            JsonArray wishes = p.body.getAsJsonArray(part[0]);
            if (wishes.size() == 0) {
                sb.append("<p class=\"muted\">没有合适的院校</p>");
                continue;
            }
            List<List<Object>> rows = new ArrayList<>();
            for (JsonElement w : wishes) {
                JsonObject wish = w.getAsJsonObject();
                for (JsonElement m : wish.getAsJsonArray("majors")) {
                    JsonObject major = m.getAsJsonObject();
                    rows.add(List.of(new AppLink("toCollegeDetail", wish.get("collegeId").getAsString(),
                            wish.get("collegeName").getAsString()), major.get("majorName").getAsString(),
                            major.get("admittedScore").getAsInt()));
                }
            }
            sb.append(table(List.of("院校", "专业", "录取分"), rows));
        }
        return sb.toString();
    }

    private static final String[] LEVEL_NAMES = {"较难录取", "可以冲刺", "较有把握", "把握很大"};

    private static String assessmentHtml(Data d, Store.Plan p) {
        StringBuilder sb = new StringBuilder(paramHtml(d, p)).append("<p>").append(esc(PlanApi.describe(d, p))).append("</p>");
        List<List<Object>> rows = new ArrayList<>();
        for (JsonElement w : p.body.getAsJsonArray("wishes")) {
            JsonObject wish = w.getAsJsonObject();
            for (JsonElement m : wish.getAsJsonArray("majors")) {
                JsonObject major = m.getAsJsonObject();
                rows.add(List.of(wish.get("collegeName").getAsString(), major.get("majorName").getAsString(),
                        major.has("admittedScore") ? major.get("admittedScore").getAsInt() : "无数据",
                        LEVEL_NAMES[major.get("assessment").getAsInt() + 2]));
            }
        }
        return sb.append(table(List.of("院校", "专业", "录取分", "评估"), rows)).toString();
    }

    // ---- pages ----

    private static Object wishPlan(Call c) {
        Store.Plan p = storedPlan(c, PlanApi.WISH);
        return page(c, "志愿方案", wishPlanHtml(c.store.data, p));
    }

    private static Object assessment(Call c) {
        Store.Plan p = storedPlan(c, PlanApi.ASSESSMENT);
        return page(c, "志愿评估结果", assessmentHtml(c.store.data, p));
    }

    private static Object sample(Call c) {
        Store.Plan p = c.store.plans.get("2".equals(c.query.get("planType")) ? PlanApi.SAMPLE_ASSESSMENT : PlanApi.SAMPLE_WISH);
        String body = p.planType == PlanApi.WISH ? wishPlanHtml(c.store.data, p) : assessmentHtml(c.store.data, p);
        return page(c, "方案示例", "<p class=\"muted\">以下为示例考生的方案。</p>" + body);
    }

    /** Converts a score between years by its distance to the batch line. */
    private static Object scoreConvert(Call c) {
        Data d = c.store.data;
        String province = c.query.getOrDefault("province", Store.DEFAULT_PROVINCE);
        int year = c.num("year", d.latestYear());
        int ct = c.num("courseType", Data.SCIENCE);
        String form = "<form method=\"get\"><input type=\"hidden\" name=\"showTitle\" value=\"" + esc(c.query.getOrDefault("showTitle", "true"))
                + "\">分数 <input name=\"score\" size=\"4\" value=\"" + esc(c.query.getOrDefault("score", "")) + "\"> 年份 <select name=\"year\">";
        for (int y : d.years) {
            form += "<option" + (y == year ? " selected" : "") + ">" + y + "</option>";
        }
        form += "</select> <select name=\"courseType\"><option value=\"0\">理科</option><option value=\"1\""
                + (ct == 1 ? " selected" : "") + ">文科</option></select> <button>换算</button></form>";
        String result = "";
        if (c.str("score") != null) {
            int score = c.num("score", 0);
            int batch = d.batchOf(province, year, ct, score);
            Integer line = d.batchLine(province, year, ct, batch);
            if (line == null) {
                throw fail(Err.PARAM, "没有该年份的批次线");
            }
            List<List<Object>> rows = new ArrayList<>();
            for (int y : d.years) {
                Integer other = d.batchLine(province, y, ct, batch);
                if (other != null) {
                    rows.add(List.of(y, Data.BATCHES[batch] + other + "分", score - line + other));
                }
            }
            result = "<p>" + year + "年" + score + "分，高出" + Data.BATCHES[batch] + "控制线" + (score - line) + "分，相当于：</p>"
                    + table(List.of("年份", "批次线", "等效分数"), rows);
        }
        return page(c, "分数换算", form + result);
    }

    private static Object couponShare(Call c) {
        Store.User u = c.store.users.get(c.query.getOrDefault("userId", ""));
        if (u == null) {
            throw fail(Err.USER_INVALID, "没有这个用户");
        }
        StringBuilder sb = new StringBuilder("<p>你的好友" + esc(u.userName == null ? "" : u.userName)
                + "邀请你使用志愿填报服务。注册后可获得：</p><ul>");
        for (Data.CouponTemplate t : c.store.data.coupons) {
            sb.append("<li>").append(esc(t.title)).append("：").append(esc(t.description)).append("</li>");
        }
        return page(c, "好友邀请", sb.append("</ul>").toString());
    }

    private static Object share(Call c) {
        return page(c, "推荐给好友", "<p>把志愿填报服务推荐给好友，好友注册后可获得新用户礼券。</p>");
    }

    private static Object article(Call c, List<Data.Article> list) {
        Data.Article a = NewsApi.article(list, c.p(1));
        int[] votes = c.store.votesOf(a.newsId);
        return page(c, a.title, "<p class=\"muted\">" + esc(a.date) + "　" + esc(String.join(" ", a.tags)) + "</p>"
                + "<p>" + esc(a.body).replace("\n", "</p><p>") + "</p>"
                + "<p class=\"muted\">赞 " + votes[0] + "　踩 " + votes[1] + "</p>");
    }

    private static Object testResult(Call c) {
        Data d = c.store.data;
        String answer = c.query.getOrDefault("answer", "");
        if (!answer.matches("[1-6]+")) {
            throw fail(Err.PARAM, "没有测试答案");
        }
        String code = TzyApi.holland(answer);
        StringBuilder sb = new StringBuilder("<p>你的兴趣类型：<b>" + code + "</b></p>");
        for (char ch : code.toCharArray()) {
            Data.Holland h = d.holland.get(String.valueOf(ch));
            sb.append("<h2>").append(ch).append(" ").append(esc(h.name)).append("</h2><p>").append(esc(h.desc)).append("</p>");
        }
        sb.append("<h2>推荐专业</h2>");
        List<List<Object>> rows = new ArrayList<>();
        for (String id : TzyApi.disciplines(d, code)) {
            for (Data.Discipline x : d.catalogue) {
                if (x.id.equals(id)) {
                    for (Data.Category cat : x.subs) {
                        List<String> majors = new ArrayList<>();
                        for (Data.Major m : cat.majors) {
                            majors.add(m.majorName);
                        }
                        rows.add(List.of(x.name, cat.name, String.join("、", majors)));
                    }
                }
            }
        }
        return page(c, "专业选择测试结果", sb + table(List.of("门类", "专业类", "专业"), rows));
    }

    private static Object testModes(Call c) {
        StringBuilder sb = new StringBuilder("<p>测试按霍兰德职业兴趣理论，把兴趣分为六种类型，取得分最高的三种组成你的兴趣代码。</p>");
        for (Map.Entry<String, Data.Holland> e : c.store.data.holland.entrySet()) {
            List<String> names = new ArrayList<>();
            for (String id : e.getValue().disciplines) {
                names.add(TzyApi.disciplineName(c.store.data, id));
            }
            sb.append("<h2>").append(e.getKey()).append(" ").append(esc(e.getValue().name)).append("</h2><p>")
                    .append(esc(e.getValue().desc)).append("</p><p class=\"muted\">适合方向：").append(esc(String.join("、", names))).append("</p>");
        }
        return page(c, "专业选择测试说明", sb.toString());
    }

    /** Total score per exam as a line chart (inline SVG). */
    private static Object scoreGraph(Call c) {
        Store.User u = c.store.users.get(c.query.getOrDefault("userId", ""));
        if (u == null) {
            throw fail(Err.USER_INVALID, "没有这个用户");
        }
        List<String> names = new ArrayList<>();
        List<Integer> totals = new ArrayList<>();
        for (Data.Exam e : c.store.data.exams) {
            Map<String, Integer> s = u.scores.get(e.examId);
            if (s != null) {
                names.add(e.examName);
                totals.add(s.values().stream().mapToInt(Integer::intValue).sum());
            }
        }
        if (totals.isEmpty()) {
            return page(c, "成绩曲线", "<p class=\"muted\">还没有录入成绩</p>");
        }
        int max = Math.max(1, totals.stream().mapToInt(Integer::intValue).max().getAsInt());
        StringBuilder svg = new StringBuilder("<svg viewBox=\"0 0 320 180\" width=\"100%\"><polyline fill=\"none\" stroke=\"#2a7ae2\" stroke-width=\"2\" points=\"");
        for (int i = 0; i < totals.size(); i++) {
            int x = totals.size() == 1 ? 160 : 20 + i * 280 / (totals.size() - 1);
            svg.append(x).append(',').append(170 - totals.get(i) * 150 / max).append(' ');
        }
        svg.append("\"/></svg>");
        List<List<Object>> rows = new ArrayList<>();
        for (int i = 0; i < totals.size(); i++) {
            rows.add(List.of(names.get(i), totals.get(i)));
        }
        return page(c, "成绩曲线", svg + table(List.of("考试", "总分"), rows));
    }

    private static Object compare(Call c) {
        c.province = c.p(0);
        Data d = c.store.data;
        int ct = c.num("courseType", Data.SCIENCE);
        List<String> head = new ArrayList<>(List.of("院校"));
        for (int y : d.years) {
            head.add(y + "年");
        }
        List<List<Object>> rows = new ArrayList<>();
        for (String key : new String[]{"primary", "second", "third"}) {
            if (c.str(key) != null) {
                Data.College college = DataApi.college(c, c.str(key));
                List<Object> row = new ArrayList<>(List.of(college.collegeName));
                for (int y : d.years) {
                    Integer t = d.threshold(college, c.p(0), y, ct);
                    row.add(t == null ? "-" : t);
                }
                rows.add(row);
            }
        }
        return page(c, "录取分数对比", table(head, rows) + "<p>" + esc(DataApi.compare(c)) + "</p>");
    }

    private static Object thresholds(Call c) {
        Data d = c.store.data;
        Data.College college = DataApi.college(c, c.p(1));
        List<List<Object>> rows = new ArrayList<>();
        for (int y : d.years) {
            Integer s = d.threshold(college, c.p(0), y, Data.SCIENCE);
            Integer l = d.threshold(college, c.p(0), y, Data.LIBERAL);
            rows.add(List.of(y, s == null ? "-" : s, l == null ? "-" : l));
        }
        return page(c, college.collegeName + "历年录取分数", "<p>" + esc(d.placeName(c.p(0))) + "，" + Data.BATCHES[college.batch] + "</p>"
                + table(List.of("年份", "理科", "文科"), rows));
    }

    private static Object college(Call c) {
        Data d = c.store.data;
        Data.College college = DataApi.college(c, c.p(1));
        List<List<Object>> rows = new ArrayList<>();
        for (Data.Offer o : college.majors) {
            Data.Major m = d.major(o.id);
            if (m != null) {
                rows.add(List.of(new AppLink("toMajorDetail", m.majorId, m.majorName + (o.field.isEmpty() ? "" : "（" + o.field + "）")),
                        m.years + "年", o.count));
            }
        }
        return page(c, college.collegeName, "<p>" + esc(college.des) + "</p><p class=\"muted\">地址：" + esc(college.address)
                + "　电话：" + esc(college.phone) + "</p><h2>招生专业</h2>" + table(List.of("专业", "学制", "计划数"), rows));
    }

    private static Object serviceType(Call c) {
        Data.ServiceType t = c.p(1).matches("\\d{1,6}") ? TzyApi.serviceType(c.store.data, Integer.parseInt(c.p(1))) : null;
        if (t == null) {
            throw fail(Err.NOT_FOUND, "没有这项服务");
        }
        return page(c, t.name, "<p>" + esc(t.content) + "</p><p class=\"muted\">" + esc(t.typeRemarks) + "　价格：¥"
                + String.format("%.2f", t.price / 100.0) + "</p>");
    }

    private static Object adPage(Call c) {
        for (Data.Ad a : c.store.data.ads) {
            if (a.adId.equals(c.p(1))) {
                return page(c, a.title, "<p>" + esc(a.body) + "</p>");
            }
        }
        throw fail(Err.NOT_FOUND, "没有这个页面");
    }

    private static Object video(Call c) {
        boolean known = c.store.data.unscrambles.stream().anyMatch(u -> u.newsId.equals(c.p(0)));
        if (!known) {
            throw fail(Err.NOT_FOUND, "没有这个视频");
        }
        byte[] data = ("\0\0\0\u0018ftypmp42\0\0\0\0mp42isom" + "stand-in video " + c.p(0)).getBytes(StandardCharsets.ISO_8859_1);
        return new StubServer.Bytes("video/mp4", c.p(0) + ".mp4", data);
    }

    // ---- documents ----

    /** A one-page A4 PDF (PDF 1.4, Helvetica) whose page shows the document's name. */
    static byte[] pdf(String name) {
        String text = "BT /F1 24 Tf 72 760 Td (" + name + ") Tj ET\n";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            sb.append(String.format("%010d 00000 n \n", offset));
        }
        sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---- images ----

    /** A 48×48 PNG of one colour picked from the name. */
    static byte[] png(String name) {
        int rgb = 0x3060a0 ^ (name.hashCode() & 0x7f7f7f);
        int size = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(t);
        out.writeBytes(data);
        long v = crc.getValue();
        out.writeBytes(new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
    }
}
