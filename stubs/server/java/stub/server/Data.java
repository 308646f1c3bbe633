// Stand-in for the program's backend (see StubServer): the seed data model and its score rules.
package stub.server;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The seed data (stub/server/seed.json) as read by Gson, with the look-ups and the score rules the
 * handlers share. Nothing here changes after loading.
 */
final class Data {
    static final int SCIENCE = 0, LIBERAL = 1;

    // ---- seed shapes (field names are the keys of seed.json) ----

    static final class Province {
        String code, name;
        List<City> cities = new ArrayList<>();
    }

    static final class City {
        String code, name;
    }

    static final class College {
        String collegeId, collegeName, province, city, phone, address, des;
        int level, collegeType, ownerType, batch;
        double lat, lng;
        List<Integer> feature = new ArrayList<>();
        /** province code → course type ("0" science, "1" liberal) → threshold of each of {@link #years}. */
        Map<String, Map<String, int[]>> thresholds = new LinkedHashMap<>();
        List<Offer> majors = new ArrayList<>();
    }

    /** A major a college offers: its admitted score is the college's threshold plus offset. */
    static final class Offer {
        String id, field = "";
        int offset, count;
        /** Elective subjects (SubjectType ordinals) of which a student needs one; empty: any. */
        List<Integer> subjects = new ArrayList<>();
    }

    /**
     * A discipline (门类, or 大类 for technical majors): what the app calls a major category
     * (its asset major_category.json holds these ids).
     */
    static final class Discipline {
        String id, name;
        List<Category> subs = new ArrayList<>();
    }

    /** A major class (专业类) inside a discipline; level 1 bachelor, 2 technical. */
    static final class Category {
        String id, name;
        int level;
        List<Major> majors = new ArrayList<>();
    }

    static final class Major {
        String majorId, majorName, target, courses, degree;
        int years;
        List<String> tags = new ArrayList<>();
        transient Category category;
        transient Discipline discipline;
    }

    static final class School {
        int code;
        String name, province, city;
    }

    static final class Exam {
        String examId, examName;
    }

    static final class Module {
        String id, name;
    }

    static final class Article {
        String newsId, moduleId, title, date, summary, body;
        List<String> tags = new ArrayList<>();
        boolean slide;
    }

    static final class Unscramble {
        String newsId, title, date, collegeId, body;
        List<String> majorIds = new ArrayList<>();
        List<String> tags = new ArrayList<>();
        int videoWidth, videoHeight;
    }

    static final class Ad {
        String adId, position, category, title, body;
        /** For position "bottom": 1 wish plan, 2 assessment, 3 major test, 4 abroad, 5 compare. */
        int type, showTime;
        boolean isSkip;
    }

    static final class ServiceType {
        int type, price, isFace;
        String name, typeRemarks, content;
    }

    static final class CouponTemplate {
        String key, title, description;
        int lineValue, onlineValue, validDays;
    }

    static final class QaSchedule {
        String scheduleId, collegeId, start, end;
        int dayOffset;
    }

    static final class QaQuestion {
        String collegeId, q, a;
        int year;
    }

    static final class AbroadCollege {
        String school_name, school_name_en, country, country_code, state_code, state_cn, state_en, city, school_type,
                homepage, fame_alumnus, employment_to, geog_superiority;
        int traffic_rank, builder_year;
        double gpa;
        /** exam name (lower case) → lowest accepted score */
        Map<String, Double> exams = new LinkedHashMap<>();
        List<String> majors = new ArrayList<>();
    }

    static final class Release {
        String version, versionDesc, isMustUpdate, file;
    }

    static final class Holland {
        String name, desc;
        List<String> disciplines = new ArrayList<>();
    }

    List<Integer> years = new ArrayList<>();
    /** province → course type → year → lines of batches 1..3 */
    Map<String, Map<String, Map<String, int[]>>> batchLines = new LinkedHashMap<>();
    List<Province> provinces = new ArrayList<>();
    List<College> colleges = new ArrayList<>();
    List<Discipline> catalogue = new ArrayList<>();
    List<School> schools = new ArrayList<>();
    List<Exam> exams = new ArrayList<>();
    List<Module> newsModules = new ArrayList<>();
    List<Article> news = new ArrayList<>();
    List<Article> policies = new ArrayList<>();
    List<Unscramble> unscrambles = new ArrayList<>();
    List<Ad> ads = new ArrayList<>();
    List<ServiceType> appointmentTypes = new ArrayList<>();
    List<CouponTemplate> coupons = new ArrayList<>();
    List<QaSchedule> qaSchedules = new ArrayList<>();
    List<QaQuestion> qaQuestions = new ArrayList<>();
    List<AbroadCollege> abroadColleges = new ArrayList<>();
    Map<String, Holland> holland = new LinkedHashMap<>();
    Map<String, Integer> planPrices = new LinkedHashMap<>();
    Release release;

    private transient Map<String, Major> mMajors;
    private transient Map<String, Category> mCategories;

    static Data load() {
        try (InputStream in = Data.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("stub/server/seed.json is not on the class path");
            }
            Data d = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
            d.index();
            return d;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void index() {
        mMajors = new LinkedHashMap<>();
        mCategories = new LinkedHashMap<>();
        for (Discipline d : catalogue) {
            for (Category c : d.subs) {
                mCategories.put(c.id, c);
                for (Major m : c.majors) {
                    m.category = c;
                    m.discipline = d;
                    mMajors.put(m.majorId, m);
                }
            }
        }
    }

    // ---- look-ups ----

    Province province(String code) {
        for (Province p : provinces) {
            if (p.code.equals(code)) {
                return p;
            }
        }
        return null;
    }

    /** A city or province name by code ("" if unknown). */
    String placeName(String code) {
        for (Province p : provinces) {
            if (p.code.equals(code)) {
                return p.name;
            }
            for (City c : p.cities) {
                if (c.code.equals(code)) {
                    return c.name;
                }
            }
        }
        return "";
    }

    College college(String id) {
        for (College c : colleges) {
            if (c.collegeId.equals(id)) {
                return c;
            }
        }
        return null;
    }

    Major major(String id) {
        return id == null ? null : mMajors.get(id);
    }

    Collection<Major> majors() {
        return mMajors.values();
    }

    Category category(String id) {
        return id == null ? null : mCategories.get(id);
    }

    Discipline discipline(String id) {
        for (Discipline d : catalogue) {
            if (d.id.equals(id)) {
                return d;
            }
        }
        return null;
    }

    /** The name of a discipline or a major class ("" if unknown). */
    String categoryName(String id) {
        Discipline d = discipline(id);
        Category c = category(id);
        return d != null ? d.name : c != null ? c.name : "";
    }

    /** True when a major belongs to a discipline or major class. */
    static boolean inCategory(Major m, String id) {
        return m.discipline.id.equals(id) || m.category.id.equals(id);
    }

    /** A discipline as the app's MajorCategory. */
    static Map<String, Object> categoryJson(Discipline d) {
        return StubServer.map("categoryId", d.id, "name", d.name, "level", d.subs.isEmpty() ? 1 : d.subs.get(0).level);
    }

    Offer offer(College c, String majorId) {
        for (Offer o : c.majors) {
            if (o.id.equals(majorId)) {
                return o;
            }
        }
        return null;
    }

    School school(int code) {
        for (School s : schools) {
            if (s.code == code) {
                return s;
            }
        }
        return null;
    }

    int latestYear() {
        return years.get(years.size() - 1);
    }

    // ---- score rules ----

    /** The college's lowest admitted score in a province, or null where it does not recruit. */
    Integer threshold(College c, String province, int year, int courseType) {
        Map<String, int[]> byType = c.thresholds.get(province);
        int i = years.indexOf(year);
        if (byType == null || i < 0) {
            return null;
        }
        int[] scores = byType.get(String.valueOf(courseType));
        return scores == null || i >= scores.length ? null : scores[i];
    }

    /** The major's admitted score: the college's threshold plus the major's offset. */
    Integer majorScore(College c, Offer o, String province, int year, int courseType) {
        Integer t = threshold(c, province, year, courseType);
        return t == null ? null : t + o.offset;
    }

    /** The control line of a batch (1..3), or null where the seed has none. */
    Integer batchLine(String province, int year, int courseType, int batch) {
        Map<String, Map<String, int[]>> byType = batchLines.get(province);
        if (byType == null || byType.get(String.valueOf(courseType)) == null) {
            return null;
        }
        int[] lines = byType.get(String.valueOf(courseType)).get(String.valueOf(year));
        return lines == null || batch < 1 || batch > lines.length ? null : lines[batch - 1];
    }

    /** The best batch a score reaches (3 when it reaches none or the lines are unknown). */
    int batchOf(String province, int year, int courseType, int score) {
        for (int b = 1; b <= 3; b++) {
            Integer line = batchLine(province, year, courseType, b);
            if (line != null && score >= line) {
                return b;
            }
        }
        return 3;
    }

    /** Science when two or more of the subjects are physics, chemistry, biology or technology. */
    static int courseTypeOf(Collection<Integer> subjects) {
        int science = 0;
        for (int s : subjects) {
            if (s >= 1 && s <= 4) {
                science++;
            }
        }
        return subjects.isEmpty() || science >= 2 ? SCIENCE : LIBERAL;
    }

    /** True when the student's subjects meet the major's requirement (one of them suffices). */
    static boolean subjectsFit(List<Integer> required, Collection<Integer> subjects) {
        if (required.isEmpty() || subjects.isEmpty()) {
            return true;
        }
        for (int s : required) {
            if (subjects.contains(s)) {
                return true;
            }
        }
        return false;
    }

    static final String[] SUBJECT_NAMES = {"不限", "物理", "化学", "生物", "技术", "政治", "地理", "历史", "语文", "数学", "外语"};

    static String subjectName(int ordinal) {
        return ordinal >= 0 && ordinal < SUBJECT_NAMES.length ? SUBJECT_NAMES[ordinal] : "";
    }

    static final String[] LEVELS = {"不限", "本科", "专科", "高中"};
    static final String[] FEATURES = {"", "985", "211", "教育部直属"};
    static final String[] BATCHES = {"", "第一批", "第二批", "第三批"};
    static final String[] COURSE_TYPES = {"理科", "文科"};

    /** Midnight (UTC+8) of a yyyy-MM-dd date, in ms. */
    static long day(String date) {
        return LocalDate.parse(date).atStartOfDay(ZoneOffset.ofHours(8)).toInstant().toEpochMilli();
    }
}
