/*
 * Stand-in for the app's API server: a test/run replacement, not the real server.
 * Actions: every action the app calls, doing its work on the in-memory Store.
 */
package apistub;

import apistub.Store.Answer;
import apistub.Store.Article;
import apistub.Store.Book;
import apistub.Store.Collection;
import apistub.Store.Comment;
import apistub.Store.Concept;
import apistub.Store.Klass;
import apistub.Store.Post;
import apistub.Store.Section;
import apistub.Store.User;
import apistub.Store.Watch;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import static apistub.Store.m;
import static apistub.Store.s;

final class Actions {

    /** One request's form fields and uploaded files. */
    static final class Req {
        final Map<String, String> params;
        final Map<String, Store.Upload> files;
        Req(Map<String, String> params, Map<String, Store.Upload> files) { this.params = params; this.files = files; }
        String opt(String name) { String v = params.get(name); return v == null ? null : v.trim(); }
        String need(String name) {
            String v = opt(name);
            if (v == null || v.isEmpty()) throw new Refusal(400, "缺少参数 " + name);
            return v;
        }
    }

    /** A refusal: answered as {"code":code,"msg":msg,"data":""}. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Refusal(int code, String msg) { super(msg); this.code = code; }
    }

    /** A successful answer's msg and data. */
    static final class Reply {
        final String msg; final Object data;
        Reply(String msg, Object data) { this.msg = msg; this.data = data; }
    }

    interface Action { Reply run(Req r); }

    private final Store st;
    final Map<String, Action> routes = new HashMap<>();

    Actions(Store store) {
        this.st = store;
        // accounts and codes
        routes.put("login/send", this::send);
        routes.put("login/user_reg", this::register);
        routes.put("login/user_login", this::login);
        routes.put("login/forget_pwd", this::forgetPwd);
        routes.put("user/wsui", this::saveInfo);
        routes.put("user/alluniversity", r -> ok(st.seed.universities));
        routes.put("user/cimage", this::headPicture);
        routes.put("user/bind_tel_email", this::bind);
        routes.put("user/update_tel_email", this::updateAddress);
        routes.put("user/feedback", this::feedback);
        // reading
        routes.put("home/get_info", this::home);
        routes.put("book/get_chapter", this::chapters);
        routes.put("classes/getjie", this::sections);
        routes.put("article/detail", this::detail);
        routes.put("article/is_collect", this::isCollect);
        routes.put("article/collect", this::collect);
        routes.put("article/collect_list", this::collectList);
        routes.put("article/collect_del", this::collectDel);
        routes.put("article/comment", this::comment);
        routes.put("article/commentlist", this::commentList);
        routes.put("article/insert_watch_record", r -> watch(r, false));
        routes.put("article/insert_watch_video", r -> watch(r, true));
        routes.put("article/watch_record", this::watchRecord);
        routes.put("article/timestatistical", this::timeStatistical);
        routes.put("article/zx_banner", r -> ok(banner(st.seed.newsBanner)));
        routes.put("article/category", r -> ok(st.seed.categories));
        routes.put("article/article_list", this::newsLists);
        routes.put("article/sear", this::search);
        routes.put("article/more", this::more);
        // classes, posts and answers
        routes.put("classes/get_class", this::courses);
        routes.put("classes/get_times", this::times);
        routes.put("classes/studentaddclass", this::join);
        routes.put("classes/inserts", this::saveClass);
        routes.put("classes/course", this::myClasses);
        routes.put("classes/giveup", this::giveUp);
        routes.put("classes/studentCount", this::students);
        routes.put("classes/mycourse", this::myCourse);
        routes.put("classes/detail", this::classPosts);
        routes.put("classes/allclass", r -> ok(st.classesHeld(user(r, "userId").id).stream()
                .map(k -> m("id", k.classId)).collect(Collectors.toList())));
        routes.put("classes/release_notice", r -> post(r, 2, r.need("noticeContent")));
        routes.put("question/release_questions", this::release);
        routes.put("question/mynotice", this::teacherPosts);
        routes.put("message/mymessage", this::studentPosts);
        routes.put("question/user_question", this::studentQuestions);
        routes.put("question/detail", this::question);
        routes.put("question/answer_question", this::answer);
    }

    static Reply ok(Object data) { return new Reply("success", data); }
    static Reply ok(String msg, Object data) { return new Reply(msg, data); }
    static Refusal no(String msg) { return new Refusal(400, msg); }

    // ---- shared checks ----
    private User user(Req r, String param) {
        User u = st.users.get(r.need(param));
        if (u == null) throw no("用户不存在");
        return u;
    }
    private Article article(Req r) {
        Article a = st.articles.get(r.need("articleId"));
        if (a == null) throw no("文章不存在");
        return a;
    }
    private Book book(Req r) {
        Book b = st.books.get(r.need("bookId"));
        if (b == null) throw no("书籍不存在");
        return b;
    }
    private Klass klass(Req r) {
        Klass k = st.classes.get(r.need("classId"));
        if (k == null) throw no("班级不存在");
        return k;
    }
    private static String type(Req r) {
        String t = r.need("type");
        if (!t.equals("1") && !t.equals("2")) throw no("type 应为 1（手机）或 2（邮箱）");
        return t;
    }
    /** The phone number (type 1) or e-mail (type 2) sent under prefix + phoneNo/email. */
    private static String address(Req r, String type, String prefix) {
        return r.need(prefix + ("1".equals(type) ? "phoneNo" : "email"));
    }
    private void checkCode(String address, String code) {
        if (code == null || !code.equals(st.codes.get(address))) throw no("验证码错误");
    }
    private void checkFree(String type, String address, User self) {
        User other = st.userByAddress(type, address);
        if (other != null && other != self) throw no("1".equals(type) ? "该手机号已被注册" : "该邮箱已被注册");
    }

    // ---- accounts ----
    private Reply send(Req r) {
        String type = type(r), address = address(r, type, "");
        String code = String.format("%04d", st.random.nextInt(10000));
        st.codes.put(address, code);
        System.out.println("code for " + address + ": " + code);
        return ok("验证码已发送", "");
    }

    private Reply register(Req r) {
        String type = type(r), address = address(r, type, ""), pwd = r.need("pwd"), genre = r.need("genre");
        if (!genre.equals("1") && !genre.equals("2")) throw no("genre 应为 1（教师）或 2（学生）");
        if (type.equals("1") && !address.matches("\\d{11}")) throw no("手机号格式不正确");
        if (type.equals("2") && !address.contains("@")) throw no("邮箱格式不正确");
        checkFree(type, address, null);
        checkCode(address, r.opt("vcode"));
        User u = new User();
        u.id = st.nextId("user");
        u.genre = genre;
        u.pwd = pwd;
        if (type.equals("1")) u.telnum = address; else u.email = address;
        u.name = "用户" + address.substring(Math.max(0, address.length() - 4));
        u.headImg = "head.png";
        st.users.put(u.id, u);
        return ok("注册成功", "");
    }

    private Reply login(Req r) {
        String type = type(r), address = address(r, type, ""), pwd = r.need("pwd"), genre = r.need("genre");
        User u = st.userByAddress(type, address);
        if (u == null) throw no("账号不存在");
        if (!pwd.equals(u.pwd)) throw no("密码错误");
        if (!genre.equals(u.genre)) throw no("1".equals(u.genre) ? "该账号是教师账号，请使用教师端登录" : "该账号是学生账号，请使用学生端登录");
        u.auth = Long.toHexString(st.random.nextLong());
        return ok("登录成功", st.userView(u));
    }

    private Reply forgetPwd(Req r) {
        String type = type(r), address = address(r, type, ""), pwd = r.need("pwd");
        User u = st.userByAddress(type, address);
        if (u == null) throw no("账号不存在");
        if (!pwd.equals(r.opt("repwd"))) throw no("两次输入的密码不一致");
        checkCode(address, r.opt("vcode"));
        u.pwd = pwd;
        return ok("密码已重置，请重新登录", "");
    }

    private Reply saveInfo(Req r) {
        User u = user(r, "userId");
        String[] fields = {"name", "sex", "userNo", "university", "institute", "professional", "degree"};
        for (String f : fields) {
            String v = r.opt(f);
            if (v == null) continue;
            switch (f) {
                case "name": u.name = v; break;
                case "sex": u.sex = v; break;
                case "userNo": u.userNo = v; break;
                case "university": u.university = v; break;
                case "institute": u.institute = v; break;
                case "professional": u.professional = v; break;
                default: u.degree = v;
            }
            return ok("修改成功", "");
        }
        throw no("没有要修改的资料");
    }

    private Reply headPicture(Req r) {
        User u = user(r, "userId");
        Store.Upload up = r.files.get("image");
        if (up == null || up.bytes.length == 0) throw no("请选择图片");
        String ext = up.type.endsWith("png") ? ".png" : up.type.endsWith("gif") ? ".gif" : ".jpg";
        String name = "upload-" + st.nextId("upload") + ext;
        st.uploads.put(name, up);
        u.headImg = name;
        return ok("上传成功", st.url(name));
    }

    private Reply bind(Req r) {
        User u = user(r, "userId");
        String type = type(r), address = address(r, type, "");
        checkFree(type, address, u);
        checkCode(address, r.opt("code"));
        if (type.equals("1")) u.telnum = address; else u.email = address;
        return ok("绑定成功", "");
    }

    private Reply updateAddress(Req r) {
        User u = user(r, "userId");
        String type = type(r), old = address(r, type, "old_"), neu = address(r, type, "new_");
        if (!old.equals(type.equals("1") ? u.telnum : u.email)) throw no(type.equals("1") ? "原手机号不正确" : "原邮箱不正确");
        checkFree(type, neu, u);
        checkCode(old, r.opt("old_code"));
        checkCode(neu, r.opt("new_code"));
        if (type.equals("1")) u.telnum = neu; else u.email = neu;
        return ok("修改成功", "");
    }

    private Reply feedback(Req r) {
        Store.Feedback f = new Store.Feedback();
        f.userId = user(r, "userId").id;
        f.content = r.need("content");
        f.time = System.currentTimeMillis() / 1000;
        st.feedback.add(f);
        return ok("感谢您的反馈", "");
    }

    // ---- books and articles ----
    private List<Object> banner(List<String> ids) {
        List<Object> out = new ArrayList<>();
        for (String id : ids) {
            Article a = st.articles.get(id);
            if (a != null) out.add(m("articleImgUrl", st.url(a.articleImg), "articleId", a.articleId));
        }
        return out;
    }

    private Reply home(Req r) {
        List<Object> books = new ArrayList<>(), careers = new ArrayList<>();
        for (Book b : st.books.values())
            books.add(m("bookId", b.bookId, "bookTitle", b.bookTitle, "bookImg", st.url(b.bookImg), "isLock", b.isLock));
        for (Store.Career c : st.seed.careers) {
            List<Object> data = st.articlesOfBook(c.bookId).stream().limit(4).map(a -> m("miniImgUrl", st.url(a.miniImg),
                    "articleId", a.articleId, "title", a.title)).collect(Collectors.toList());
            careers.add(m("title", c.title, "bookId", c.bookId, "data", data));
        }
        return ok(m("banner", banner(st.seed.homeBanner), "book", books, "career", careers));
    }

    private Reply chapters(Req r) {
        Book b = book(r);
        List<Object> list = b.concepts.stream().map(c -> m("conceptId", c.conceptId, "conceptTitle", c.conceptTitle,
                "isLock", c.isLock)).collect(Collectors.toList());
        return ok(m("book_info", m("bookTitle", b.bookTitle, "bookImg", st.url(b.bookImg), "des", s(b.des)), "book_list", list));
    }

    private Reply sections(Req r) {
        Concept c = st.concepts.get(r.need("conceptId"));
        if (c == null) throw no("章节不存在");
        if ("1".equals(c.isLock)) throw no("该章节尚未解锁");
        List<Object> out = new ArrayList<>();
        for (Section sec : c.sections) {
            List<Object> inner = sec.articles.stream().map(st.articles::get).filter(a -> a != null)
                    .map(st::articleRow).collect(Collectors.toList());
            out.add(m("title", sec.title, "inner", inner));
        }
        return ok(out);
    }

    private Reply detail(Req r) {
        Article a = article(r);
        a.scanNum++;
        return ok(st.articleDetail(a));
    }

    private Collection findCollection(String userId, String articleId) {
        for (Collection c : st.collections) if (c.userId.equals(userId) && c.articleId.equals(articleId)) return c;
        return null;
    }

    private Reply isCollect(Req r) {
        if (findCollection(user(r, "userId").id, article(r).articleId) == null) throw no("未收藏");
        return ok("已收藏", "");
    }

    private Reply collect(Req r) {
        User u = user(r, "userId");
        Article a = article(r);
        Collection c = findCollection(u.id, a.articleId);
        if (c != null) {
            st.collections.remove(c);
            return ok("已取消收藏", "");
        }
        c = new Collection();
        c.id = st.nextId("collection");
        c.userId = u.id;
        c.articleId = a.articleId;
        st.collections.add(c);
        return ok("收藏成功", "");
    }

    private Reply collectList(Req r) {
        String userId = user(r, "userId").id;
        List<Object> out = new ArrayList<>();
        for (int i = st.collections.size() - 1; i >= 0; i--) {
            Collection c = st.collections.get(i);
            if (!c.userId.equals(userId)) continue;
            Map<String, Object> row = m("collectionId", c.id);
            row.putAll(st.articleRow(st.articles.get(c.articleId)));
            out.add(row);
        }
        return ok(out);
    }

    private Reply collectDel(Req r) {
        String id = r.need("collectionId");
        if (!st.collections.removeIf(c -> c.id.equals(id))) throw no("收藏不存在");
        return ok("删除成功", "");
    }

    private Reply comment(Req r) {
        Comment c = new Comment();
        c.userId = user(r, "userId").id;
        c.articleId = article(r).articleId;
        c.content = r.need("commentContent");
        c.time = System.currentTimeMillis() / 1000;
        st.comments.add(c);
        return ok("评论成功", "");
    }

    private Reply commentList(Req r) {
        String articleId = article(r).articleId;
        List<Object> out = new ArrayList<>();
        for (int i = st.comments.size() - 1; i >= 0; i--) {
            Comment c = st.comments.get(i);
            User u = st.users.get(c.userId);
            if (!c.articleId.equals(articleId) || u == null) continue;
            Map<String, Object> row = m("commentTime", String.valueOf(c.time), "commentContent", c.content);
            row.putAll(st.personView(u));
            out.add(row);
        }
        return ok(out);
    }

    private Reply watch(Req r, boolean video) {
        Watch w = new Watch();
        w.userId = user(r, "userId").id;
        w.articleId = article(r).articleId;
        try {
            w.ms = Long.parseLong(r.need("watchtime"));
        } catch (NumberFormatException e) {
            throw no("watchtime 应为毫秒数");
        }
        if (w.ms < 0) throw no("watchtime 应为毫秒数");
        w.id = st.nextId("watch");
        w.video = video;
        st.watches.add(w);
        return ok("记录成功", "");
    }

    /** One row per article read (its latest reading record), oldest first, so the last row is the last read. */
    private Reply watchRecord(Req r) {
        String userId = user(r, "userId").id;
        Map<String, Watch> latest = new LinkedHashMap<>();
        for (Watch w : st.watches) {
            if (!w.userId.equals(userId) || w.video) continue;
            latest.remove(w.articleId);
            latest.put(w.articleId, w);
        }
        List<Object> out = new ArrayList<>();
        for (Watch w : latest.values()) {
            Article a = st.articles.get(w.articleId);
            out.add(m("watchId", w.id, "articleId", a.articleId, "article_info", m("title", a.title,
                    "subtitle", s(a.subtitle), "miniImgUrl", st.url(a.miniImg),
                    "commentNum", String.valueOf(st.commentCount(a.articleId)))));
        }
        return ok(out);
    }

    /** total: hours of all records (articles and videos), one decimal; counts: distinct articles read / with video watched. */
    private Reply timeStatistical(Req r) {
        String userId = user(r, "userId").id;
        List<Watch> mine = st.watches.stream().filter(w -> w.userId.equals(userId)).collect(Collectors.toList());
        long ms = mine.stream().mapToLong(w -> w.ms).sum();
        long articles = mine.stream().filter(w -> !w.video).map(w -> w.articleId).distinct().count();
        long videos = mine.stream().filter(w -> w.video).map(w -> w.articleId).distinct().count();
        return ok(m("total", String.format(Locale.ROOT, "%.1f", ms / 3_600_000.0),
                "articlecount", String.valueOf(articles), "watchvideoCount", String.valueOf(videos)));
    }

    private Reply newsLists(Req r) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Store.Category c : st.seed.categories)
            out.put(c.english, st.articles.values().stream().filter(a -> c.articleType.equals(a.articleType))
                    .sorted(Store.NEWEST).map(st::articleRow).collect(Collectors.toList()));
        return ok(out);
    }

    private Reply search(Req r) {
        String k = r.need("keyword").toLowerCase(Locale.ROOT);
        return ok(st.articles.values().stream()
                .filter(a -> s(a.title).toLowerCase(Locale.ROOT).contains(k) || s(a.subtitle).toLowerCase(Locale.ROOT).contains(k))
                .sorted(Store.NEWEST).map(st::articleRow).collect(Collectors.toList()));
    }

    private Reply more(Req r) {
        List<Article> list = st.articlesOfBook(book(r).bookId);
        if (r.opt("hot") != null && !r.opt("hot").isEmpty()) list.sort(Comparator.comparingInt((Article a) -> -a.scanNum));
        return ok(list.stream().map(st::articleRow).collect(Collectors.toList()));
    }

    // ---- classes ----
    /** Courses a class can be held for: every book that is not "coming soon" (isLock "2"). */
    private Reply courses(Req r) {
        return ok(st.books.values().stream().filter(b -> !"2".equals(b.isLock))
                .map(b -> m("bookId", b.bookId, "bookTitle", b.bookTitle)).collect(Collectors.toList()));
    }

    private Reply times(Req r) {
        String bookId = book(r).bookId;
        List<Object> out = new ArrayList<>();
        for (Klass k : st.classes.values()) {
            if (!k.bookId.equals(bookId)) continue;
            User t = st.users.get(k.teacherId);
            out.add(m("classId", k.classId, "classnum", k.classnum, "name", t == null ? "" : s(t.name),
                    "address", s(k.address), "time", String.join(",", Store.splitTimes(k.time))));
        }
        return ok(out);
    }

    private Reply join(Req r) {
        User u = user(r, "studentId");
        Klass k = klass(r);
        if (!"2".equals(u.genre)) throw no("只有学生可以加入班级");
        if (k.students.contains(u.id)) throw no("你已加入该班级");
        k.students.add(u.id);
        return ok("加入成功", "");
    }

    private Reply saveClass(Req r) {
        User t = user(r, "userId");
        if (!"1".equals(t.genre)) throw no("只有教师可以开设班级");
        Book b = book(r);
        if ("2".equals(b.isLock)) throw no("该课程即将上线，暂不能开班");
        String address = r.need("address");
        List<String> times = Store.splitTimes(r.need("time"));
        if (times.isEmpty()) throw no("请设置上课时间");
        Klass k;
        String classId = r.opt("classId");
        if (classId != null && !classId.isEmpty()) {
            k = st.classes.get(classId);
            if (k == null) throw no("班级不存在");
            if (!k.teacherId.equals(t.id)) throw no("只能修改自己的班级");
        } else {
            k = new Klass();
            k.classId = st.nextId("class");
            k.teacherId = t.id;
            int max = 100000;
            for (Klass o : st.classes.values()) try { max = Math.max(max, Integer.parseInt(o.classnum)); } catch (NumberFormatException ignored) { }
            k.classnum = String.valueOf(max + 1);
            String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 4; i++) code.append(chars.charAt(st.random.nextInt(chars.length())));
            k.checkcode = code.toString();
            st.classes.put(k.classId, k);
        }
        k.bookId = b.bookId;
        k.address = address;
        k.time = String.join(",", times);
        return ok(classId == null || classId.isEmpty() ? "开班成功" : "修改成功", st.classView(k));
    }

    private Reply myClasses(Req r) {
        User u = user(r, "studentId");
        List<Klass> ks = "1".equals(r.opt("type")) ? st.classesHeld(u.id) : st.classesJoined(u.id);
        return ok(ks.stream().map(st::classView).collect(Collectors.toList()));
    }

    private Reply giveUp(Req r) {
        User u = user(r, "studentId");
        Klass k = klass(r);
        if (!k.students.remove(u.id)) throw no("该学生不在此班级");
        return ok("已退出班级", st.classesJoined(u.id).stream().map(st::classView).collect(Collectors.toList()));
    }

    private Reply students(Req r) {
        List<Object> out = new ArrayList<>();
        for (String id : klass(r).students) {
            User u = st.users.get(id);
            if (u == null) continue;
            Map<String, Object> row = m("studentId", u.id);
            row.putAll(st.personView(u));
            out.add(row);
        }
        return ok(out);
    }

    /** The books of my classes (joined, and held for a teacher), each with its concepts. */
    private Reply myCourse(Req r) {
        User u = user(r, "userId");
        List<Klass> ks = new ArrayList<>(st.classesJoined(u.id));
        ks.addAll(st.classesHeld(u.id));
        List<Object> out = new ArrayList<>();
        ks.stream().map(k -> k.bookId).distinct().map(st.books::get).filter(b -> b != null).forEach(b -> out.add(m(
                "title", b.bookTitle, "data", b.concepts.stream().map(c -> m("conceptId", c.conceptId,
                        "conceptTitle", c.conceptTitle, "isLock", c.isLock)).collect(Collectors.toList()))));
        return ok(out);
    }

    /** classes/detail: type 1 question, 2 notice. */
    private Reply classPosts(Req r) {
        List<Object> out = new ArrayList<>();
        for (Post p : st.postsOf(List.of(klass(r))))
            out.add(m("type", p.kind, "questionId", p.id, "question", p.kind == 1 ? p.content : "",
                    "notice", p.kind == 2 ? p.content : "", "classId", p.classId));
        return ok(out);
    }

    private Reply release(Req r) {
        String type = r.need("type");
        if (!type.equals("1") && !type.equals("2")) throw no("type 应为 1（问题）或 2（通知）");
        return post(r, Integer.parseInt(type), r.need("content"));
    }

    private Reply post(Req r, int kind, String content) {
        User t = user(r, "userId");
        Klass k = klass(r);
        if (!k.teacherId.equals(t.id)) throw no("只有本班老师可以发布");
        Post p = new Post();
        p.id = st.nextId("post");
        p.classId = k.classId;
        p.authorId = t.id;
        p.kind = kind;
        p.content = content;
        p.time = System.currentTimeMillis() / 1000;
        st.posts.add(p);
        return ok("发布成功", "");
    }

    /** question/mynotice: posts of the teacher's classes; type 0 question, 1 notice. */
    private Reply teacherPosts(Req r) {
        List<Object> out = new ArrayList<>();
        for (Post p : st.postsOf(st.classesHeld(user(r, "userId").id)))
            out.add(m("type", p.kind - 1, "classId", p.classId, "classnum", st.classes.get(p.classId).classnum,
                    "question", p.kind == 1 ? p.content : "", "questionId", p.id,
                    "notice", p.kind == 2 ? p.content : "", "time", String.valueOf(p.time)));
        return ok(out);
    }

    /** message/mymessage: posts of the student's classes; type 0 question, 1 notice with its teacher. */
    private Reply studentPosts(Req r) {
        List<Object> out = new ArrayList<>();
        for (Post p : st.postsOf(st.classesJoined(user(r, "userId").id))) {
            Map<String, Object> row = m("type", p.kind - 1, "questionId", p.id, "content", p.content);
            User t = st.users.get(p.authorId);
            if (p.kind == 2 && t != null) {
                row.putAll(st.personView(t));
                row.remove("degree");
                row.put("noticeContent", p.content);
            }
            out.add(row);
        }
        return ok(out);
    }

    private Reply studentQuestions(Req r) {
        return ok(st.postsOf(st.classesJoined(user(r, "userId").id)).stream().filter(p -> p.kind == 1)
                .map(p -> m("questionId", p.id, "content", p.content)).collect(Collectors.toList()));
    }

    private Post question(String id) {
        for (Post p : st.posts) if (p.id.equals(id) && p.kind == 1) return p;
        throw no("问题不存在");
    }

    private Reply question(Req r) {
        Post p = question(r.need("questionId"));
        User t = st.users.get(st.classes.get(p.classId).teacherId);
        List<Object> inner = new ArrayList<>();
        for (Answer a : p.answers) {
            User u = st.users.get(a.userId);
            if (u == null) continue;
            Map<String, Object> row = st.personView(u);
            row.put("content", a.content);
            inner.add(row);
        }
        return ok(m("title", p.content, "answerNum", String.valueOf(inner.size()),
                "teacherName", t == null ? "" : s(t.name), "inner", inner));
    }

    private Reply answer(Req r) {
        Answer a = new Answer();
        a.userId = user(r, "userId").id;
        Post p = question(r.need("questionId"));
        a.content = r.need("content");
        a.time = System.currentTimeMillis() / 1000;
        p.answers.add(a);
        return ok("回答成功", "");
    }
}
