// Stand-in for the program's backend (see StubServer): provinces, schools, colleges, majors, subjects and foreign colleges.
package stub.server;

import static stub.server.StubServer.fail;
import static stub.server.StubServer.map;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stub.server.Data.College;
import stub.server.Data.Major;
import stub.server.Data.Offer;
import stub.server.StubServer.Auth;
import stub.server.StubServer.Call;

/**
 * Reference data: provinces and cities, high schools, colleges (filters, search, detail,
 * thresholds, majors with scores, categories), the majors catalogue, subject search, foreign
 * colleges and the threshold comparison.
 */
final class DataApi {
    private DataApi() {
    }

    static void register(StubServer s) {
        s.route("/system/area", Auth.NONE, c -> c.store.data.provinces);
        s.route("/data/schools", Auth.OPTIONAL, DataApi::schools);
        s.route("/data/college", Auth.OPTIONAL, DataApi::colleges);
        s.route("/data/college/search", Auth.OPTIONAL, DataApi::searchColleges);
        s.route("/data/college/threshold/compare", Auth.OPTIONAL, c -> map("description", compare(c)));
        s.route("/data/college/{id}", Auth.OPTIONAL, c -> collegeDetail(c, college(c, c.p(0))));
        s.route("/data/college/{id}/thresholds", Auth.OPTIONAL, DataApi::collegeThresholds);
        s.route("/data/college/{id}/major/{major}/thresholds", Auth.OPTIONAL, DataApi::majorThresholds);
        s.route("/data/college/{id}/majors", Auth.OPTIONAL, DataApi::collegeMajors);
        s.route("/data/college/{id}/category", Auth.OPTIONAL, DataApi::collegeCategories);
        s.route("/data/major/all", Auth.OPTIONAL, DataApi::catalogue);
        s.route("/data/major/search", Auth.OPTIONAL, DataApi::searchMajors);
        s.route("/data/major/college", Auth.OPTIONAL, DataApi::majorColleges);
        s.route("/data/major/category/{category}", Auth.OPTIONAL, DataApi::categoryMajors);
        s.route("/data/major/{id}/category/{category}", Auth.OPTIONAL, DataApi::collegeCategoryMajors);
        s.route("/data/major", Auth.OPTIONAL, c -> majorDetail(c, c.need("majorId")));
        s.route("/data/subject/search", Auth.OPTIONAL, DataApi::subjectSearch);
        s.route("/data/subject/{id}", Auth.OPTIONAL, DataApi::collegeSubjects);
        s.route("/tzy/plan/abroad/assessment", Auth.OPTIONAL, DataApi::abroadColleges);
    }

    // ---- helpers ----

    /** One page (1-based) of a list, as {count, page, total, key: items}. */
    static Map<String, Object> page(List<?> all, int page, int capacity, String key) {
        page = Math.max(1, page);
        capacity = Math.max(1, Math.min(100, capacity));
        int from = Math.min(all.size(), (page - 1) * capacity);
        List<?> items = all.subList(from, Math.min(all.size(), from + capacity));
        Map<String, Object> m = map("count", items.size(), "page", page, "total", all.size());
        m.put(key, new ArrayList<>(items));
        return m;
    }

    static College college(Call c, String id) {
        College college = c.store.data.college(id);
        if (college == null) {
            throw fail(Err.NOT_FOUND, "没有这所院校");
        }
        return college;
    }

    static String logo(Call c, College college) {
        return c.base() + "/media/logo/" + college.collegeId + ".png";
    }

    /** A college as list rows show it. */
    static Map<String, Object> collegeRow(Call c, College college) {
        return map("collegeId", college.collegeId, "collegeName", college.collegeName, "city", college.city,
                "level", college.level, "feature", college.feature, "logo", logo(c, college),
                "majorCount", college.majors.size());
    }

    static Map<String, Object> collegeDetail(Call c, College college) {
        Map<String, Object> m = collegeRow(c, college);
        Data d = c.store.data;
        m.put("collegeType", college.collegeType);
        m.put("ownerType", college.ownerType);
        // the app shows "place" as the college's rank ("NO" + place): its rank by threshold in the province
        m.put("place", String.valueOf(ranked(c, d.colleges).indexOf(college) + 1));
        m.put("phone", college.phone);
        m.put("location", map("address", college.address, "lat", college.lat, "lng", college.lng));
        m.put("site", c.base() + "/v2_1/mobile/" + c.province() + "/data/college/" + college.collegeId);
        m.put("collegeDes", college.des);
        return m;
    }

    /** A major as lists show it; with detail, its category and description. */
    static Map<String, Object> majorJson(Call c, Major m, boolean detail) {
        Map<String, Object> out = map("majorId", m.majorId, "majorName", m.majorName);
        if (detail) {
            int colleges = 0;
            for (College college : c.store.data.colleges) {
                if (c.store.data.offer(college, m.majorId) != null) {
                    colleges++;
                }
            }
            out.put("category", Data.categoryJson(m.discipline));
            out.put("majorClass", m.category.name);
            out.put("target", m.target);
            out.put("courses", m.courses);
            out.put("collegeCount", colleges);
            out.put("eductionalSystme", m.years);
            out.put("tags", m.tags);
            out.put("degree", m.degree);
        }
        return out;
    }

    static List<Map<String, Object>> subjectsJson(List<Integer> subjects) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int s : subjects) {
            out.add(map("subjectName", Data.subjectName(s)));
        }
        if (out.isEmpty()) {
            out.add(map("subjectName", "不限"));
        }
        return out;
    }

    /** The admitted scores of a major at a college in a province and year, per course type. */
    static List<Map<String, Object>> scores(Data d, College college, Offer o, String province, int year) {
        List<Map<String, Object>> out = new ArrayList<>();
        Major m = d.major(o.id);
        for (int ct = Data.SCIENCE; ct <= Data.LIBERAL; ct++) {
            Integer score = d.majorScore(college, o, province, year, ct);
            if (score == null) {
                continue;
            }
            Integer line = d.batchLine(province, year, ct, college.batch);
            int recruit = ct == Data.SCIENCE ? (o.count * 7 + 9) / 10 : o.count - (o.count * 7 + 9) / 10;
            out.add(map("courseType", ct, "admittedScore", score, "diffScore", line == null ? 0 : score - line,
                    "eductionalSystme", m == null ? 4 : m.years, "recruitCount", recruit));
        }
        return out;
    }

    private static int scoreOf(List<Map<String, Object>> scores, int courseType) {
        for (Map<String, Object> s : scores) {
            if ((int) s.get("courseType") == courseType) {
                return (int) s.get("admittedScore");
            }
        }
        return -1;
    }

    private static int year(Call c) {
        int year = c.num("year", c.store.data.latestYear());
        return c.store.data.years.contains(year) ? year : c.store.data.latestYear();
    }

    // ---- schools ----

    private static Object schools(Call c) {
        String keyword = c.str("keyword");
        List<Object> rows = new ArrayList<>();
        for (Data.School s : c.store.data.schools) {
            if (s.province.equals(c.province()) && (keyword == null || s.name.contains(keyword))) {
                rows.add(map("name", s.name, "code", s.code));
            }
        }
        return page(rows, c.num("page", 1), c.num("capacity", 30), "schools");
    }

    // ---- colleges ----

    /** Colleges ordered by their latest threshold in the province (highest first). */
    private static List<College> ranked(Call c, List<College> colleges) {
        Data d = c.store.data;
        List<College> out = new ArrayList<>(colleges);
        out.sort(Comparator.comparingInt((College x) -> {
            Integer t = d.threshold(x, c.province(), d.latestYear(), Data.SCIENCE);
            return t == null ? Integer.MAX_VALUE : -t;
        }).thenComparing(x -> x.collegeId));
        return out;
    }

    private static boolean recruitsInBatch(Call c, College college, int batch) {
        return batch == 0 || (college.batch == batch && college.thresholds.containsKey(c.province()));
    }

    private static Object colleges(Call c) {
        String area = c.str("province");
        int level = c.num("level", 0);
        List<Integer> features = c.ints("feature");
        int batch = c.num("batch", 0);
        List<College> hits = new ArrayList<>();
        for (College college : c.store.data.colleges) {
            if ((area == null || "0".equals(area) || area.equals(college.province) || area.equals(college.city))
                    && (level == 0 || college.level == level)
                    && college.feature.containsAll(features)
                    && recruitsInBatch(c, college, batch)) {
                hits.add(college);
            }
        }
        return collegePage(c, ranked(c, hits));
    }

    private static Object collegePage(Call c, List<College> colleges) {
        List<Object> rows = new ArrayList<>();
        for (College college : colleges) {
            rows.add(collegeRow(c, college));
        }
        return page(rows, c.num("page", 1), c.num("capacity", 10), "colleges");
    }

    private static Object searchColleges(Call c) {
        String keyword = c.need("keyword");
        int batch = c.num("batch", 0);
        Data d = c.store.data;
        List<College> hits = new ArrayList<>();
        for (College college : d.colleges) {
            if ((college.collegeName.contains(keyword) || d.placeName(college.city).contains(keyword)
                    || d.placeName(college.province).contains(keyword)) && recruitsInBatch(c, college, batch)) {
                hits.add(college);
            }
        }
        return collegePage(c, ranked(c, hits));
    }

    private static Object collegeThresholds(Call c) {
        College college = college(c, c.p(0));
        Data d = c.store.data;
        String province = c.str("province") != null ? c.str("province") : c.province();
        int ct = c.num("courseType", Data.SCIENCE);
        int batch = c.num("batch", 0);
        List<Object> rows = new ArrayList<>();
        if (batch == 0 || batch == college.batch) {
            for (int year : d.years) {
                Integer t = d.threshold(college, province, year, ct);
                if (t != null) {
                    rows.add(map("year", year, "threshold", t));
                }
            }
        }
        return map("collegeId", college.collegeId, "thresholds", rows);
    }

    private static Object majorThresholds(Call c) {
        College college = college(c, c.p(0));
        Offer o = c.store.data.offer(college, c.p(1));
        if (o == null) {
            throw fail(Err.NOT_FOUND, "该院校没有这个专业");
        }
        Data d = c.store.data;
        String province = c.str("province") != null ? c.str("province") : c.province();
        int ct = c.num("courseType", Data.SCIENCE);
        int batch = c.num("batch", 0);
        List<Object> rows = new ArrayList<>();
        if (batch == 0 || batch == college.batch) {
            for (int year : d.years) {
                Integer min = d.majorScore(college, o, province, year, ct);
                if (min != null) {
                    rows.add(map("year", year, "min", String.valueOf(min), "average", String.valueOf(min + 2 + o.count % 3),
                            "max", String.valueOf(min + 6 + o.count % 7)));
                }
            }
        }
        return map("collegeId", college.collegeId, "majorId", o.id, "thresholds", rows);
    }

    private static Object collegeMajors(Call c) {
        College college = college(c, c.p(0));
        Data d = c.store.data;
        String province = c.str("province") != null ? c.str("province") : c.province();
        int year = year(c);
        int batch = c.num("batch", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        if (batch == 0 || batch == college.batch) {
            for (Offer o : college.majors) {
                Major m = d.major(o.id);
                List<Map<String, Object>> scores = scores(d, college, o, province, year);
                if (m == null || scores.isEmpty()) {
                    continue;
                }
                rows.add(map("majorId", m.majorId, "majorName", m.majorName, "batch", college.batch, "field", o.field,
                        "scores", scores, "subjects", subjectsJson(o.subjects)));
            }
        }
        sortRows(rows, c.str("orderCondition"));
        return page(rows, c.num("page", 1), c.num("capacity", 10), "majors");
    }

    /** orderCondition: "science"/"liberal" by that course type's score, "number" by places. */
    @SuppressWarnings("unchecked")
    private static void sortRows(List<Map<String, Object>> rows, String order) {
        if ("science".equals(order) || "liberal".equals(order)) {
            int ct = "science".equals(order) ? Data.SCIENCE : Data.LIBERAL;
            rows.sort(Comparator.comparingInt(r -> -scoreOf((List<Map<String, Object>>) r.get("scores"), ct)));
        } else if ("number".equals(order)) {
            rows.sort(Comparator.comparingInt(r -> {
                int n = 0;
                for (Map<String, Object> s : (List<Map<String, Object>>) r.get("scores")) {
                    n += (int) s.get("recruitCount");
                }
                return -n;
            }));
        }
    }

    /** The college's majors grouped by category (discipline), only those the given subjects allow. */
    private static Object collegeCategories(Call c) {
        College college = college(c, c.p(0));
        Data d = c.store.data;
        List<Integer> subjects = c.ints("subjects");
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        for (Offer o : college.majors) {
            Major m = d.major(o.id);
            if (m == null || !Data.subjectsFit(o.subjects, subjects)) {
                continue;
            }
            Map<String, Object> g = groups.computeIfAbsent(m.discipline.id,
                    k -> map("id", m.discipline.id, "name", m.discipline.name, "majorList", new ArrayList<>()));
            @SuppressWarnings("unchecked")
            List<Object> list = (List<Object>) g.get("majorList");
            list.add(map("majorId", m.majorId, "majorName", m.majorName, "field", o.field));
        }
        return new ArrayList<>(groups.values());
    }

    // ---- majors ----

    private static Object catalogue(Call c) {
        List<Object> disciplines = new ArrayList<>();
        for (Data.Discipline dis : c.store.data.catalogue) {
            List<Object> categories = new ArrayList<>();
            for (Data.Category cat : dis.subs) {
                List<Object> majors = new ArrayList<>();
                for (Major m : cat.majors) {
                    majors.add(map("id", m.majorId, "name", m.majorName));
                }
                categories.add(map("id", cat.id, "name", cat.name, "subs", majors));
            }
            disciplines.add(map("id", dis.id, "name", dis.name, "subs", categories));
        }
        return map("id", "0", "name", "全部专业", "subs", disciplines);
    }

    private static Object searchMajors(Call c) {
        String keyword = c.need("keyword");
        List<Object> out = new ArrayList<>();
        for (Major m : c.store.data.majors()) {
            if (m.majorName.contains(keyword) || m.category.name.contains(keyword) || m.discipline.name.contains(keyword)) {
                out.add(majorJson(c, m, false));
            }
        }
        return out;
    }

    static Object majorDetail(Call c, String majorId) {
        Major m = c.store.data.major(majorId);
        if (m == null) {
            throw fail(Err.NOT_FOUND, "没有这个专业");
        }
        return majorJson(c, m, true);
    }

    private static Object categoryMajors(Call c) {
        List<Object> out = new ArrayList<>();
        for (Major m : c.store.data.majors()) {
            if (Data.inCategory(m, c.p(0))) {
                out.add(majorJson(c, m, false));
            }
        }
        return out;
    }

    private static Object collegeCategoryMajors(Call c) {
        College college = college(c, c.p(0));
        Data d = c.store.data;
        int batch = c.num("batch", 0);
        List<Object> out = new ArrayList<>();
        if (batch == 0 || batch == college.batch) {
            for (Offer o : college.majors) {
                Major m = d.major(o.id);
                if (m != null && Data.inCategory(m, c.p(1))) {
                    out.add(majorJson(c, m, false));
                }
            }
        }
        return out;
    }

    private static Object majorColleges(Call c) {
        String majorId = c.need("majorId");
        Data d = c.store.data;
        if (d.major(majorId) == null) {
            throw fail(Err.NOT_FOUND, "没有这个专业");
        }
        String area = c.str("province");
        int year = year(c);
        int batch = c.num("batch", 0);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (College college : ranked(c, d.colleges)) {
            Offer o = d.offer(college, majorId);
            if (o == null || (area != null && !"0".equals(area) && !area.equals(college.province))
                    || (batch != 0 && batch != college.batch)) {
                continue;
            }
            rows.add(map("collegeId", college.collegeId, "collegeName", college.collegeName, "city", college.city,
                    "batch", college.batch, "field", o.field, "scores", scores(d, college, o, c.province(), year),
                    "subjects", subjectsJson(o.subjects)));
        }
        sortRows(rows, c.str("orderCondition"));
        return page(rows, c.num("page", 1), c.num("capacity", 10), "colleges");
    }

    // ---- by elective subjects ----

    private static List<Offer> fitting(Data d, College college, List<Integer> subjects, int majorType) {
        List<Offer> out = new ArrayList<>();
        for (Offer o : college.majors) {
            Major m = d.major(o.id);
            if (m != null && Data.subjectsFit(o.subjects, subjects) && (majorType == 0 || m.category.level == majorType)) {
                out.add(o);
            }
        }
        return out;
    }

    private static Object subjectSearch(Call c) {
        List<Integer> subjects = c.ints("subjectList");
        Data d = c.store.data;
        List<Object> rows = new ArrayList<>();
        for (College college : ranked(c, d.colleges)) {
            int n = fitting(d, college, subjects, 0).size();
            if (n > 0) {
                Map<String, Object> row = collegeRow(c, college);
                row.put("majorCount", n);
                rows.add(row);
            }
        }
        return page(rows, c.num("page", 1), c.num("capacity", 10), "colleges");
    }

    private static Object collegeSubjects(Call c) {
        College college = college(c, c.p(0));
        Data d = c.store.data;
        List<Object> majors = new ArrayList<>();
        for (Offer o : fitting(d, college, c.ints("subjects"), c.num("majorType", 0))) {
            Major m = d.major(o.id);
            majors.add(map("majorId", m.majorId, "majorName", m.majorName, "field", o.field,
                    "subjects", subjectsJson(o.subjects)));
        }
        return map("collegeId", college.collegeId, "majors", majors);
    }

    // ---- comparison ----

    /** A text comparing the thresholds of two or three colleges in the user's province. */
    static String compare(Call c) {
        Data d = c.store.data;
        int ct = c.num("courseType", Data.SCIENCE);
        int batch = c.num("batch", 0);
        List<College> picked = new ArrayList<>();
        for (String key : new String[]{"primary", "second", "third"}) {
            if (c.str(key) != null) {
                picked.add(college(c, c.str(key)));
            }
        }
        if (picked.size() < 2) {
            throw fail(Err.PARAM, "请至少选择两所院校");
        }
        String province = d.placeName(c.province());
        StringBuilder sb = new StringBuilder();
        College best = null;
        double bestAvg = -1, secondAvg = -1;
        for (College college : picked) {
            List<String> parts = new ArrayList<>();
            int sum = 0;
            for (int year : d.years) {
                Integer t = d.threshold(college, c.province(), year, ct);
                if (t != null && (batch == 0 || batch == college.batch)) {
                    parts.add(year + "年" + t + "分");
                    sum += t;
                }
            }
            if (parts.isEmpty()) {
                sb.append(college.collegeName).append("近年在").append(province).append("没有")
                        .append(batch == 0 ? "" : Data.BATCHES[batch]).append(Data.COURSE_TYPES[ct]).append("录取数据。");
                continue;
            }
            double avg = (double) sum / parts.size();
            sb.append(college.collegeName).append("在").append(province).append(Data.COURSE_TYPES[ct])
                    .append("最低录取分：").append(String.join("，", parts))
                    .append(String.format(Locale.ROOT, "，平均%.0f分。", avg));
            if (avg > bestAvg) {
                secondAvg = bestAvg;
                bestAvg = avg;
                best = college;
            } else if (avg > secondAvg) {
                secondAvg = avg;
            }
        }
        if (best != null && secondAvg >= 0) {
            sb.append(String.format(Locale.ROOT, "综合来看，%s的录取分数最高，平均比其次的院校高%.0f分。", best.collegeName, bestAvg - secondAvg));
        }
        return sb.toString();
    }

    // ---- abroad ----

    private static boolean sameCode(String wanted, String code, String name) {
        return wanted == null || wanted.equalsIgnoreCase(code) || wanted.equals(name);
    }

    /** Foreign colleges by country, state and name; a raw reply with code 0 for success. */
    private static Object abroadColleges(Call c) {
        String country = c.str("country");
        String state = c.str("states_cn");
        String key = c.str("school_name_key");
        List<Object> out = new ArrayList<>();
        for (Data.AbroadCollege a : c.store.data.abroadColleges) {
            if (sameCode(country, a.country_code, a.country) && sameCode(state, a.state_code, a.state_cn)
                    && (key == null || a.school_name.contains(key)
                    || a.school_name_en.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT)))) {
                out.add(abroadJson(a));
            }
        }
        out.sort(Comparator.comparingInt(x -> (int) ((Map<?, ?>) x).get("traffic_rank")));
        return new StubServer.Raw(StubServer.json(map("code", 0, "msg", "成功", "data", out)));
    }

    static Map<String, Object> abroadJson(Data.AbroadCollege a) {
        return map("school_name", a.school_name, "school_name_en", a.school_name_en, "country", a.country,
                "city", a.city, "traffic_rank", a.traffic_rank, "builder_year", a.builder_year,
                "school_type", a.school_type, "homepage", a.homepage, "fame_alumnus", a.fame_alumnus,
                "employment_to", a.employment_to, "geog_superiority", a.geog_superiority, "states_cn", a.state_cn,
                "states_en", a.state_en);
    }
}
