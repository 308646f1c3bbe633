// Stand-in for the program's backend (see StubServer): news, policies and major interpretations.
package stub.server;

import static stub.server.StubServer.fail;
import static stub.server.StubServer.map;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.server.Data.Article;
import stub.server.Data.Unscramble;
import stub.server.StubServer.Auth;
import stub.server.StubServer.Call;

/** News (modules, pages, detail, votes, slides) and newsV3 (policies, major interpretations). */
final class NewsApi {
    private static final int NO_LEVEL = 100000000;

    private NewsApi() {
    }

    static void register(StubServer s) {
        s.route("/news/siteModuleList", Auth.OPTIONAL, c -> c.store.data.newsModules);
        s.route("/news", Auth.OPTIONAL, NewsApi::newsPage);
        s.route("/news/detail", Auth.OPTIONAL, c -> newsJson(c, article(c.store.data.news, c.need("newsId"))));
        s.route("/news/up", Auth.REQUIRED, c -> vote(c, c.store.data.news, 1));
        s.route("/news/down", Auth.REQUIRED, c -> vote(c, c.store.data.news, -1));
        s.route("/news/slide", Auth.OPTIONAL, NewsApi::slides);
        s.route("/newsV3/fillPolicList", Auth.OPTIONAL, NewsApi::policies);
        s.route("/newsV3/fillPolicDetail", Auth.OPTIONAL, NewsApi::policyDetail);
        s.route("/newsV3/up", Auth.REQUIRED, c -> vote(c, c.store.data.policies, 1));
        s.route("/newsV3/down", Auth.REQUIRED, c -> vote(c, c.store.data.policies, -1));
        s.route("/newsV3/majorUnscrambleList", Auth.OPTIONAL, NewsApi::unscrambles);
        s.route("/newsV3/majorUnscrambleDetail", Auth.OPTIONAL, NewsApi::unscrambleDetail);
        s.route("/newsV3/findLevelList", Auth.OPTIONAL, NewsApi::levels);
        s.route("/newsV3/findUniversityList", Auth.OPTIONAL, NewsApi::universities);
        s.route("/newsV3/findMajorList", Auth.OPTIONAL, NewsApi::majors);
    }

    /** News and policies: both can be favorited and opened as a news page. */
    static List<Article> allArticles(Data d) {
        List<Article> all = new ArrayList<>(d.news);
        all.addAll(d.policies);
        return all;
    }

    static Article article(List<Article> list, String id) {
        for (Article a : list) {
            if (a.newsId.equals(id)) {
                return a;
            }
        }
        throw fail(Err.NOT_FOUND, "没有这篇文章");
    }

    private static String moduleName(Data d, String moduleId) {
        for (Data.Module m : d.newsModules) {
            if (m.id.equals(moduleId)) {
                return m.name;
            }
        }
        return "";
    }

    /** Newest first. */
    private static List<Article> newest(List<Article> list) {
        List<Article> out = new ArrayList<>(list);
        out.sort(Comparator.comparing((Article a) -> a.date).reversed());
        return out;
    }

    static int favoriteCount(Store store, String entityId) {
        int n = 0;
        for (Store.Favorite f : store.favorites) {
            if (f.favorType == 3 && f.entityId.equals(entityId)) {
                n++;
            }
        }
        return n;
    }

    /** An article with its counts and, for a signed-in user, that user's vote and favorite. */
    static Map<String, Object> newsJson(Call c, Article a) {
        int[] votes = c.store.votesOf(a.newsId);
        Integer mine = c.user == null ? null : c.store.votes.getOrDefault(a.newsId, Map.of()).get(c.user.userId);
        boolean favorite = c.user != null && c.store.favorites.stream()
                .anyMatch(f -> f.favorType == 3 && f.entityId.equals(a.newsId) && f.userId.equals(c.user.userId));
        return map("newsId", a.newsId, "newsName", a.title, "newsDate", Data.day(a.date),
                "newsUrl", c.base() + "/v2_1/mobile/" + c.province() + "/news/" + a.newsId,
                "newsIconUrl", c.base() + "/media/news/" + a.newsId + ".png", "newsTags", a.tags,
                "newsModuleName", moduleName(c.store.data, a.moduleId), "upCount", votes[0], "downCount", votes[1],
                "likeCount", favoriteCount(c.store, a.newsId), "up", mine != null && mine > 0 ? 1 : 0,
                "down", mine != null && mine < 0 ? 1 : 0, "favorite", favorite ? 1 : 0);
    }

    private static Object newsPage(Call c) {
        String module = c.str("moduleId");
        List<Object> rows = new ArrayList<>();
        for (Article a : newest(c.store.data.news)) {
            if (module == null || module.equals(a.moduleId)) {
                rows.add(newsJson(c, a));
            }
        }
        return DataApi.page(rows, c.num("page", 1), c.num("capacity", 10), "news");
    }

    private static Object slides(Call c) {
        List<Object> rows = new ArrayList<>();
        for (Article a : newest(c.store.data.news)) {
            if (a.slide) {
                rows.add(newsJson(c, a));
            }
        }
        return DataApi.page(rows, 1, 10, "news");
    }

    /** One vote (up or down) per user and article. */
    private static Object vote(Call c, List<Article> list, int direction) {
        Article a = article(list, c.need("newsId"));
        Map<String, Integer> votes = c.store.votes.computeIfAbsent(a.newsId, k -> new HashMap<>());
        if (votes.containsKey(c.user().userId)) {
            throw fail(Err.PARAM, "你已经评价过这篇文章");
        }
        votes.put(c.user().userId, direction);
        int[] counts = c.store.votesOf(a.newsId);
        return map("newsId", a.newsId, "upCount", counts[0], "downCount", counts[1]);
    }

    // ---- policies ----

    private static Object policies(Call c) {
        int page = Math.max(1, c.num("pageNo", 1));
        int size = Math.max(1, c.num("pageSize", 10));
        List<Object> rows = new ArrayList<>();
        for (Article a : newest(c.store.data.policies)) {
            rows.add(map("newsId", a.newsId, "newsTitle", a.title, "newsDate", Data.day(a.date), "newsAbstact", a.summary,
                    "newsIconUrl", c.base() + "/media/news/" + a.newsId + ".png",
                    "newsUrl", c.base() + "/v2_1/mobile/" + c.province() + "/newsV3/policy/" + a.newsId));
        }
        return DataApi.page(rows, page, size, "items").get("items");
    }

    private static Object policyDetail(Call c) {
        Map<String, Object> m = newsJson(c, article(c.store.data.policies, c.need("fillPolicId")));
        return map("newsId", m.get("newsId"), "upCount", m.get("upCount"), "downCount", m.get("downCount"),
                "likeCount", m.get("likeCount"), "up", m.get("up"), "down", m.get("down"), "favorite", m.get("favorite"));
    }

    // ---- major interpretations ----

    /** Interpretations matching the optional majorId, universityId/universityName and level. */
    private static List<Unscramble> matching(Call c, boolean useLevel, boolean useMajor) {
        Data d = c.store.data;
        String majorId = useMajor ? c.str("majorId") : null;
        String universityId = c.str("universityId");
        String universityName = c.str("universityName");
        int level = c.num("universityLevel", 0);
        List<Unscramble> out = new ArrayList<>();
        for (Unscramble u : d.unscrambles) {
            Data.College college = d.college(u.collegeId);
            if ((majorId == null || u.majorIds.contains(majorId))
                    && (universityId == null || u.collegeId.equals(universityId))
                    && (universityName == null || (college != null && college.collegeName.contains(universityName)))
                    && (!useLevel || level == 0 || level == NO_LEVEL || (college != null && college.level == level))) {
                out.add(u);
            }
        }
        out.sort(Comparator.comparing((Unscramble u) -> u.date).reversed());
        return out;
    }

    private static Object unscrambles(Call c) {
        List<Object> rows = new ArrayList<>();
        for (Unscramble u : matching(c, true, true)) {
            Data.College college = c.store.data.college(u.collegeId);
            rows.add(map("newsId", u.newsId, "newsTitle", u.title, "newsDate", Data.day(u.date),
                    "newsIconUrl", c.base() + "/media/news/" + u.newsId + ".png",
                    "newsUniversityId", u.collegeId, "newsUniversityName", college == null ? "" : college.collegeName,
                    "newsTags", u.tags));
        }
        return DataApi.page(rows, c.num("pageNo", 1), c.num("pageSize", 10), "items").get("items");
    }

    private static List<Object> majorInfos(Data d, Set<String> ids) {
        List<Object> out = new ArrayList<>();
        for (String id : ids) {
            Data.Major m = d.major(id);
            if (m != null) {
                out.add(map("id", m.majorId, "name", m.majorName));
            }
        }
        return out;
    }

    private static Object unscrambleDetail(Call c) {
        String id = c.need("majorUnscrambleId");
        for (Unscramble u : c.store.data.unscrambles) {
            if (u.newsId.equals(id)) {
                return map("newsId", u.newsId, "newsTitle", u.title, "majorList",
                        majorInfos(c.store.data, new LinkedHashSet<>(u.majorIds)),
                        "videoUrl", c.base() + "/media/video/" + u.newsId + ".mp4",
                        "videoWidth", u.videoWidth, "videoHeight", u.videoHeight);
            }
        }
        throw fail(Err.NOT_FOUND, "没有这个专业解读");
    }

    private static Object levels(Call c) {
        Set<Integer> levels = new LinkedHashSet<>();
        for (Unscramble u : matching(c, false, true)) {
            Data.College college = c.store.data.college(u.collegeId);
            if (college != null) {
                levels.add(college.level);
            }
        }
        List<Integer> out = new ArrayList<>(levels);
        out.sort(null);
        return out;
    }

    private static Object universities(Call c) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Unscramble u : matching(c, true, true)) {
            Data.College college = c.store.data.college(u.collegeId);
            if (college != null) {
                out.putIfAbsent(u.collegeId, map("universityId", u.collegeId, "universityName", college.collegeName));
            }
        }
        return new ArrayList<>(out.values());
    }

    private static Object majors(Call c) {
        Set<String> ids = new LinkedHashSet<>();
        for (Unscramble u : matching(c, true, false)) {
            ids.addAll(u.majorIds);
        }
        return majorInfos(c.store.data, ids);
    }
}
