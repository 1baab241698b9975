/*
 * Stand-in for the app's API server: a test/run replacement, not the real server.
 * Store: the stand-in's state, kept in memory and seeded from apistub/seed.json (made-up content).
 */
package apistub;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

final class Store {

    // ---- seeded records (field names follow seed.json) ----
    static final class User {
        String id, genre, telnum, email, pwd, name, sex, degree, university, institute, professional, userNo, headImg;
        String auth = "";
    }
    static final class Category { String articleType, catname, english; }
    static final class Book { String bookId, bookTitle, bookImg, des, isLock; List<Concept> concepts = new ArrayList<>(); }
    static final class Concept { String conceptId, conceptTitle, isLock; List<Section> sections = new ArrayList<>(); }
    static final class Section { String title; List<String> articles = new ArrayList<>(); }
    static final class Block { int displayType, displayOrder; String imgUrl, realUrl, imgTitle, content; }
    static final class Article {
        String articleId, articleType, title, subtitle, articleImg, miniImg, label, publishTime, location,
                urlOrigin, articleOrigin, outline;
        int scanNum, loveNum;
        List<Block> content = new ArrayList<>();
    }
    static final class Career { String title, bookId; }
    static final class Comment { String articleId, userId, content; long time; }
    static final class Klass {
        String classId, teacherId, bookId, address, time, classnum, checkcode;
        List<String> students = new ArrayList<>();
    }
    static final class Seed {
        List<String> universities = new ArrayList<>(), homeBanner = new ArrayList<>(), newsBanner = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Book> books = new ArrayList<>();
        List<Article> articles = new ArrayList<>();
        List<Career> careers = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Klass> classes = new ArrayList<>();
    }

    // ---- records made at run time ----
    static final class Collection { String id, userId, articleId; }
    static final class Watch { String id, userId, articleId; long ms; boolean video; }
    static final class Answer { String userId, content; long time; }
    /** A class post: kind 1 question, 2 notice. */
    static final class Post { String id, classId, authorId, content; int kind; long time; List<Answer> answers = new ArrayList<>(); }
    static final class Feedback { String userId, content; long time; }
    static final class Upload { final byte[] bytes; final String type; Upload(byte[] b, String t) { bytes = b; type = t; } }

    final Seed seed;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Book> books = new LinkedHashMap<>();
    final Map<String, Concept> concepts = new LinkedHashMap<>();
    final Map<String, Article> articles = new LinkedHashMap<>();
    final Map<String, String> bookOfArticle = new HashMap<>();
    final Map<String, Klass> classes = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final List<Collection> collections = new ArrayList<>();
    final List<Watch> watches = new ArrayList<>();
    final List<Post> posts = new ArrayList<>();
    final List<Feedback> feedback = new ArrayList<>();
    final Map<String, Upload> uploads = new HashMap<>();
    /** Last code made for each phone number or e-mail. */
    final Map<String, String> codes = new HashMap<>();
    final Random random = new SecureRandom();
    private final Map<String, Integer> counters = new HashMap<>();
    String baseUrl = "";

    Store() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("/apistub/seed.json")) {
            if (in == null) throw new IOException("apistub/seed.json is not on the class path");
            seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        }
        for (User u : seed.users) users.put(u.id, u);
        for (Article a : seed.articles) {
            for (int i = 0; i < a.content.size(); i++)
                if (a.content.get(i).displayOrder == 0) a.content.get(i).displayOrder = i + 1;
            articles.put(a.articleId, a);
        }
        for (Book b : seed.books) {
            books.put(b.bookId, b);
            for (Concept c : b.concepts) {
                concepts.put(c.conceptId, c);
                for (Section s : c.sections) for (String id : s.articles) bookOfArticle.put(id, b.bookId);
            }
        }
        for (Klass k : seed.classes) classes.put(k.classId, k);
        comments.addAll(seed.comments);
        counters.put("user", maxId(users.keySet()));
        counters.put("class", maxId(classes.keySet()));
    }

    private static int maxId(java.util.Collection<String> ids) {
        int max = 0;
        for (String id : ids) try { max = Math.max(max, Integer.parseInt(id)); } catch (NumberFormatException ignored) { }
        return max;
    }

    /** Next id of a kind ("user", "class", "post", ...), as a string. */
    String nextId(String kind) {
        return String.valueOf(counters.merge(kind, 1, Integer::sum));
    }

    /** URL of a file the server serves: seed files by name, uploads by their stored name. */
    String url(String name) {
        return name == null || name.isEmpty() ? "" : baseUrl + "/files/" + name;
    }

    static String s(String v) { return v == null ? "" : v; }

    /** A JSON object with keys in the order given: m("k1", v1, "k2", v2, ...). */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return map;
    }

    // ---- lookups ----
    User userByAddress(String type, String address) {
        for (User u : users.values())
            if (address.equals("1".equals(type) ? u.telnum : u.email)) return u;
        return null;
    }

    int commentCount(String articleId) {
        return (int) comments.stream().filter(c -> c.articleId.equals(articleId)).count();
    }

    /** Articles newest first (by publishTime, then id). */
    static final Comparator<Article> NEWEST = Comparator.comparing((Article a) -> s(a.publishTime))
            .thenComparing(a -> a.articleId).reversed();

    List<Article> articlesOfBook(String bookId) {
        return articles.values().stream().filter(a -> bookId.equals(bookOfArticle.get(a.articleId)))
                .sorted(NEWEST).collect(Collectors.toList());
    }

    List<Klass> classesHeld(String teacherId) {
        return classes.values().stream().filter(k -> k.teacherId.equals(teacherId)).collect(Collectors.toList());
    }

    List<Klass> classesJoined(String studentId) {
        return classes.values().stream().filter(k -> k.students.contains(studentId)).collect(Collectors.toList());
    }

    /** Posts of the given classes, newest first. */
    List<Post> postsOf(List<Klass> ks) {
        List<String> ids = ks.stream().map(k -> k.classId).collect(Collectors.toList());
        List<Post> out = posts.stream().filter(p -> ids.contains(p.classId)).collect(Collectors.toList());
        java.util.Collections.reverse(out);
        return out;
    }

    // ---- views: the shapes the app's callers parse ----
    Map<String, Object> userView(User u) {
        return m("id", u.id, "auth", u.auth, "headImgUrl", url(u.headImg), "degree", s(u.degree), "name", s(u.name),
                "telnum", s(u.telnum), "email", s(u.email), "university", s(u.university),
                "institute", s(u.institute), "professional", s(u.professional), "userNo", s(u.userNo), "sex", s(u.sex));
    }

    /** A person as shown beside comments, answers and students. */
    Map<String, Object> personView(User u) {
        return m("headImgUrl", url(u.headImg), "name", s(u.name), "university", s(u.university),
                "institute", s(u.institute), "degree", s(u.degree));
    }

    /** An article row: the fields of the list beans (ArticalListInfo, ZixunListInfo.BaseInfo, ChapterInfo.InnerEntity). */
    Map<String, Object> articleRow(Article a) {
        return m("articleId", a.articleId, "title", s(a.title), "subtitle", s(a.subtitle),
                "articleImgUrl", url(a.articleImg), "miniImgUrl", url(a.miniImg),
                "commentNum", String.valueOf(commentCount(a.articleId)));
    }

    Map<String, Object> articleDetail(Article a) {
        List<Object> blocks = new ArrayList<>();
        a.content.stream().sorted(Comparator.comparingInt(b -> b.displayOrder)).forEach(b -> blocks.add(m(
                "displayType", b.displayType, "displayOrder", b.displayOrder, "imgUrl", url(b.imgUrl),
                "realUrl", url(b.realUrl), "imgTitle", s(b.imgTitle), "content", s(b.content))));
        return m("articleType", s(a.articleType), "title", s(a.title), "subtitle", s(a.subtitle),
                "articleImgUrl", url(a.articleImg), "miniImgUrl", url(a.miniImg),
                "commentNum", String.valueOf(commentCount(a.articleId)),
                "loveNum", String.valueOf(a.loveNum + collections.stream().filter(c -> c.articleId.equals(a.articleId)).count()),
                "label", s(a.label), "publishTime", s(a.publishTime), "location", s(a.location),
                "urlOrigin", s(a.urlOrigin), "articleOrigin", s(a.articleOrigin),
                "scanNum", String.valueOf(a.scanNum), "outline", s(a.outline), "content", blocks);
    }

    /** A class as the ClassInfo.DataEntity bean reads it. */
    Map<String, Object> classView(Klass k) {
        User t = users.get(k.teacherId);
        Book b = books.get(k.bookId);
        return m("classId", k.classId, "bookTitle", b == null ? "" : b.bookTitle, "name", t == null ? "" : s(t.name),
                "address", s(k.address), "studentnum", String.valueOf(k.students.size()), "classnum", k.classnum,
                "time", splitTimes(k.time), "checkcode", k.checkcode);
    }

    static List<String> splitTimes(String time) {
        List<String> out = new ArrayList<>();
        for (String t : s(time).split(",")) if (!t.trim().isEmpty()) out.add(t.trim());
        return out;
    }
}
