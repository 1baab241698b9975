/*
 * Robolectric tests of the reading features against the test server: book chapters and their
 * locked entries, the hot and newest pages of an article list, an article's blocks and the read
 * record left on pause, collecting and swipe-deleting, commenting, video playback and watch-time
 * records, the long-picture viewer, search and the downloads entry. Shared helpers send synthetic
 * touches and drags, check which activity was started, open an article and wait for its title, and
 * read row titles straight from adapters. Some tests change the "api.host" system property to
 * point the app at a dead port or at a local HttpServer made by answering().
 */
package com.lorvitor.student.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorvitor.student.AppTest;
import com.lorvitor.student.R;
import com.lorvitor.student.longimageview.LargeImageView;
import com.lorvitor.student.utils.SPreference;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

/** Books, articles, collecting, comments, video, long picture, search, records. */
public class ReadingTest extends AppTest {

    /** Sends one touch event at (x, y) of the view. */
    public static boolean touch(View v, int action, float x, float y) {
        // Down time and event time are both now, so each event reads as a fresh, immediate touch.
        // Meta state 0 means no modifier keys are held.
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        boolean handled = v.dispatchTouchEvent(e);
        // The event comes from MotionEvent's pool, so it is recycled once dispatch returns.
        e.recycle();
        return handled;
    }

    /** A finger put down at (x1, y1), moved in steps to (x2, y2) and lifted. */
    public static void drag(View v, float x1, float y1, float x2, float y2) {
        touch(v, MotionEvent.ACTION_DOWN, x1, y1);
        // Five moves cover the path in equal fifths, so a view that needs several moves past its
        // touch slop sees a real swipe. For example, going from x 790 to 10, the moves reach 634,
        // 478, 322, 166 and 10.
        for (int i = 1; i <= 5; i++) {
            touch(v, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
        }
        touch(v, MotionEvent.ACTION_UP, x2, y2);
        // Idling the main looper runs whatever the gesture posted before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A down and an up at one point with no moves between them, which views treat as a click
     * rather than a drag.
     */
    public static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a list's click comes after its pressed state
    }

    /** The next activity started from `from`: checks its class and returns the intent (not started). */
    public static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity takes the intent off Robolectric's queue of started activities,
        // so each started intent can be checked only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Builds the offline article screen for the given id and returns once the title has text,
     * which means the article's data has arrived.
     */
    static ArticleDetailOfflineActivity article(String id) {
        ArticleDetailOfflineActivity a = Robolectric.buildActivity(ArticleDetailOfflineActivity.class,
                new Intent().putExtra("article_id", id)).setup().get();
        waitUntil("the article", () -> text(a, R.id.tvArticleTitle).length() > 0);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The row is built fresh from the adapter rather than taken from the list's children, so rows
     * that are off screen or not yet laid out can be read too.
     */
    public static String rowTitle(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_findItem_title)).getText().toString();
    }

    /** The content block of the article at index, by its picture-or-video area. */
    static View block(Activity a, int index) {
        return ((ViewGroup) a.findViewById(R.id.articleContent)).getChildAt(index).findViewById(R.id.llPictureOrVideo);
    }

    /**
     * Book "1" has four concept rows. Position 3 is a locked chapter and starts nothing; position
     * 1 opens the first chapter. In the section list, flat position 0 is the first group, and once
     * it is expanded, flat position 2 is that group's second article, 3102.
     */
    @Test
    public void openBookOpensOpenConceptAndItsArticles() {
        logIn(STUDENT_PHONE, STUDENT_PWD);
        BookInfoActivity book = Robolectric.buildActivity(BookInfoActivity.class,
                new Intent().putExtra("bookId", "1")).setup().get();
        ListView concepts = book.findViewById(R.id.lv_bookinfo_content);
        waitUntil("the concepts", () -> concepts.getCount() == 4);
        assertEquals("职业生涯规划", text(book, R.id.tv_bookinfo_name));
        concepts.performItemClick(null, 3, 0); // 第三章, locked
        assertNull(shadowOf(book).getNextStartedActivity());
        concepts.performItemClick(null, 1, 0);
        ChapterActivity chapter = next(book, ChapterActivity.class);
        assertEquals("第一章 认识自我", text(chapter, R.id.tv_chapter_title));
        ExpandableListView sections = chapter.findViewById(R.id.elv_chapter_content);
        waitUntil("the sections", () -> sections.getExpandableListAdapter() != null);
        assertEquals(2, sections.getExpandableListAdapter().getGroupCount());
        sections.performItemClick(null, 0, 0); // opens 兴趣与性格
        assertTrue(sections.isGroupExpanded(0));
        sections.performItemClick(null, 2, 0); // its second article
        assertEquals("3102", started(chapter, ArticleDetailOfflineActivity.class).getStringExtra("article_id"));
    }

    @Test
    public void articleListHasHotAndCurrentPages() {
        ArticleListActivity list = Robolectric.buildActivity(ArticleListActivity.class,
                new Intent().putExtra("title", "职业生涯规划").putExtra("bookId", "1")).setup().get();
        assertEquals("职业生涯规划", text(list, R.id.tv_artuclelist_title));
        android.support.v4.view.ViewPager pager = list.findViewById(R.id.vp_artuclelist);
        assertEquals("最热", pager.getAdapter().getPageTitle(0));
        ListView[] pages = new ListView[2];
        Fragment hot = null;
        // Each page fragment carries its page index in the "position" argument. That index places
        // its list in pages[] and marks the page-0 fragment as the hot one.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            pages[f.getArguments().getInt("position")] = f.getView().findViewById(R.id.lv_learnsub_show);
            hot = f.getArguments().getInt("position") == 0 ? f : hot;
        }
        waitUntil("both pages", () -> pages[0].getAdapter() != null && pages[1].getAdapter() != null);
        assertEquals(6, pages[0].getCount());
        // A page's view made anew (as when paged away and back) shows the list it has.
        list.getSupportFragmentManager().beginTransaction().detach(hot).commitNow();
        // Detaching and then attaching with commitNow rebuilds the fragment's view at once. Since
        // no wait follows, the rebuilt list must already show the six rows the fragment held.
        list.getSupportFragmentManager().beginTransaction().attach(hot).commitNow();
        assertEquals(6, ((ListView) hot.getView().findViewById(R.id.lv_learnsub_show)).getCount());
        assertEquals("读懂一个行业", rowTitle(pages[0], 0)); // most read
        assertEquals("决策平衡单", rowTitle(pages[1], 0)); // newest
        // Clicking the first child view itself, rather than calling performItemClick, needs the
        // row to handle the click. The newest article there is 3106.
        pages[1].getChildAt(0).performClick();
        assertEquals("3106", started(list, ArticleDetailOfflineActivity.class).getStringExtra("article_id"));
    }

    @Test
    public void readingShowsBlocksAndLeavingRecordsIt() {
        logIn(STUDENT_PHONE, STUDENT_PWD);
        ActivityController<ArticleDetailOfflineActivity> c = Robolectric.buildActivity(ArticleDetailOfflineActivity.class,
                new Intent().putExtra("article_id", "3101")).setup();
        ArticleDetailOfflineActivity a = c.get();
        waitUntil("the article", () -> text(a, R.id.tvArticleTitle).length() > 0);
        assertEquals("发现你的职业兴趣", text(a, R.id.tvArticleTitle));
        assertEquals("职业生涯规划", text(a, R.id.tv_detial_classiacl));
        assertEquals("生涯教研室", text(a, R.id.tvFrom));
        assertEquals("2024-02-20", text(a, R.id.tvTime));
        ViewGroup blocks = a.findViewById(R.id.articleContent);
        // The article has five blocks. The fourth, at index 3, is a long picture and shows its
        // indicator.
        assertEquals(5, blocks.getChildCount());
        assertTrue(((TextView) blocks.getChildAt(0).findViewById(R.id.tvContent)).getText().toString().startsWith("兴趣决定了"));
        assertEquals(View.VISIBLE, blocks.getChildAt(3).findViewById(R.id.tvLongPictureIndicator).getVisibility());
        c.pause();
        String me = SPreference.getId(a); // the record is stored before the list is asked for (two requests race)
        // Checks the server's record list by its last "articleId" key. lastIndexOf finds the final
        // entry, and startsWith at that offset checks that it is 3101, so the wait only ends once
        // this read is the last record listed.
        waitUntil("the stored record", () -> {
            String rows = api("article/watch_record", "userId", me);
            int last = rows.lastIndexOf("\"articleId\"");
            return last >= 0 && rows.startsWith("\"articleId\":\"3101\"", last);
        });

        // Recently read: the last row is the article just left, and it opens it.
        RecentActivity recent = Robolectric.buildActivity(RecentActivity.class).setup().get();
        ListView rows = recent.findViewById(R.id.lv_recent);
        waitUntil("the records", () -> rows.getAdapter() != null);
        // The last row is used because the article just left is the final record, as the server
        // check above waited for.
        int last = rows.getCount() - 1;
        assertEquals("发现你的职业兴趣", rowTitle(rows, last));
        rows.performItemClick(null, last, 0);
        assertEquals("3101", started(recent, ArticleDetailOfflineActivity.class).getStringExtra("article_id"));
    }

    @Test
    public void collectedArticleShowsInMyCollectionAndSwipeDeletesIt() {
        logIn(STUDENT_PHONE, STUDENT_PWD);
        ArticleDetailOfflineActivity a = article("3105");
        ImageView heart = a.findViewById(R.id.iv_detial_like);
        // The layout draws it too: wait for is_collect's answer, which sets it by its resource.
        waitUntil("the heart", () -> (int) ReflectionHelpers.getField(heart, "mBackgroundResource") != 0);
        assertEquals(R.mipmap.icon_unlike, shadowOf(heart.getBackground()).getCreatedFromResId());
        // The first click collects the article and turns the heart on.
        a.findViewById(R.id.fl_detial_like).performClick();
        waitUntil("the heart on", () -> shadowOf(heart.getBackground()).getCreatedFromResId() == R.mipmap.icon_like);
        System.setProperty("api.host", "http://127.0.0.1:1"); // no server: the next request fails
        // This second click goes out with the host unreachable. The test only waits for the
        // loading dialog to close, so a failed request must still dismiss it. The article stays
        // collected, as the collection screen below shows.
        a.findViewById(R.id.fl_detial_like).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("the loading dialog closed", () -> !loading.isShowing());
        // Restores the stub's address so the screens below reach the server again.
        System.setProperty("api.host", stub.baseUrl());

        MyCollectActivity mine = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ListView rows = mine.findViewById(R.id.smlv_collect);
        waitUntil("the collection", () -> rows.getAdapter() != null);
        assertEquals("做一次生涯人物访谈", rowTitle(rows, 0)); // newest first
        rows.performItemClick(null, 0, 0);
        assertEquals("3105", started(mine, ArticleDetailOfflineActivity.class).getStringExtra("article_id"));
        // The row count is taken before the swipe, so the deletion can be checked as exactly one
        // row fewer.
        int count = rows.getCount();

        View row = rows.getChildAt(0);
        float y = row.getTop() + row.getHeight() / 2f;
        // Drags right to left along the first row's middle, from 10 px inside the right edge to 10
        // px from the left. This must scroll the row sideways to uncover its delete item.
        drag(rows, rows.getWidth() - 10, y, 10, y);
        assertTrue(row.getScrollX() > 0);
        tap(rows, rows.getWidth() - 10, y); // the delete item shown at the right
        waitUntil("the deletion", () -> "收藏删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The open list must lose the row as soon as the success toast shows, without being
        // rebuilt.
        assertEquals(count - 1, rows.getCount());
        MyCollectActivity again = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        // Either condition ends the wait, because with nothing left the screen may show its empty
        // view instead of setting an adapter.
        waitUntil("the collection", () -> again.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE
                || ((ListView) again.findViewById(R.id.smlv_collect)).getAdapter() != null);
        ListView left = again.findViewById(R.id.smlv_collect);
        for (int i = 0; i < left.getCount(); i++) {
            assertTrue(!"做一次生涯人物访谈".equals(rowTitle(left, i)));
        }
    }

    @Test
    public void commentRaisesCountAndShowsInList() {
        logIn(STUDENT_PHONE, STUDENT_PWD);
        ArticleDetailOfflineActivity a = article("3102");
        // The count is read from the comment label before commenting, so both counters can be
        // checked as one higher afterwards.
        int before = Integer.parseInt(text(a, R.id.tv_detial_discuss));
        a.findViewById(R.id.et_detial_comment).performClick();
        View box = ShadowDialog.getLatestDialog().findViewById(R.id.ll_discuss);
        // Sending with an empty box shows the "no comment written" toast straight away, with no
        // wait.
        box.findViewById(R.id.tv_disscuss_send).performClick();
        assertEquals("你还没有写任何评论", ShadowToast.getTextOfLatestToast());
        // nanoTime makes the text unique, so the row checked below is this run's comment.
        String mine = "写得很清楚 " + System.nanoTime();
        ((EditText) box.findViewById(R.id.ed_disscuss_centent)).setText(mine);
        box.findViewById(R.id.tv_disscuss_send).performClick();
        waitUntil("the comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(before + 1), text(a, R.id.tv_detial_discuss));
        // Both comment counters on the article screen must rise by one.
        assertEquals(String.valueOf(before + 1), text(a, R.id.tvCommentCount));

        a.findViewById(R.id.rl_detial_discuss).performClick();
        DiscussListAcivity list = next(a, DiscussListAcivity.class);
        ListView rows = list.findViewById(R.id.lv_commentlist_show);
        waitUntil("the comments", () -> rows.getAdapter() != null);
        // The list holds every comment, with the new one first. It must show the logged-in
        // student's name and the "just now" time label.
        assertEquals(before + 1, rows.getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(mine, ((TextView) row.findViewById(R.id.tv_commentlist_content)).getText().toString());
        assertEquals("李同学", ((TextView) row.findViewById(R.id.tv_commentlist_name)).getText().toString());
        assertEquals("刚刚", ((TextView) row.findViewById(R.id.tv_commentlist_time)).getText().toString());
    }

    @Test
    public void videoBlockPlaysAndStopRecordsWatching() throws Exception {
        teacherApp(); // a teacher reads too; the student's study figures stay as other tests expect
        logIn(TEACHER_PHONE, TEACHER_PWD);
        // The watched-videos figure for user "1" is read first, and it must be one higher after
        // the player stops.
        int before = videosWatched("1");
        ArticleDetailOfflineActivity a = article("3103");
        block(a, 1).performClick();
        Intent intent = started(a, VideoPlayerActivity.class);
        ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        VideoView video = c.get().findViewById(R.id.vpVideoPlayer);
        // The player gets the stub's sample video URL and is already playing after setup.
        assertEquals(stub.baseUrl() + "/files/sample.mp4", shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        // Stopping the player is what sends the first watch record.
        c.pause().stop();
        waitUntil("the record", () -> videosWatched("1") == before + 1);
        // Away for a second and back: the next stop counts the time since the return.
        String[] answer = {"{\"code\":200,\"msg\":\"\",\"data\":\"\"}", null};
        // From here on the app's requests go to this local server, so the second record never
        // reaches the stub's count.
        HttpServer server = answering(answer);
        // The sleep is one second while stopped. The watch time sent on the next stop must be
        // under 1000 ms, so it counts from the resume and not from the first stop.
        Thread.sleep(1000);
        c.restart().resume().pause().stop();
        waitUntil("the second record", () -> answer[1] != null);
        // The regex keeps only the digits after "watchtime=" in the form body; for example, a body
        // ending in watchtime=35 gives 35.
        assertTrue(answer[1], Long.parseLong(answer[1].replaceAll(".*watchtime=(\\d+).*", "$1")) < 1000);
        server.stop(0);
    }

    /** Points the app at a server that answers answer[0] to each request and keeps its body in answer[1]. */
    public static HttpServer answering(String[] answer) throws IOException {
        // Port 0 lets the system choose a free port, which is read back through getAddress. A
        // backlog of 0 uses the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // The server's handler thread stores the request body before replying, and the test
            // polls it from its own thread.
            answer[1] = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, so the response is not chunked.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Setting api.host sends the app's later requests here. Callers stop the returned server
        // when they are done.
        System.setProperty("api.host", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /** How many articles' videos the server counts as watched by the user (article/timestatistical). */
    private static int videosWatched(String userId) {
        try {
            // Posts straight to the stub rather than through the app, so it reads the server's own
            // count.
            HttpURLConnection http = (HttpURLConnection) new URL(stub.baseUrl() + "/index.php/article/timestatistical").openConnection();
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(("userId=" + userId).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = http.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                // Using "\\A" as the delimiter makes next() return the whole stream as one token.
                String body = s.useDelimiter("\\A").next();
                // The regex takes the digits of the quoted "watchvideoCount" value, and (?s) lets
                // .* span line breaks. If the key is absent, replaceAll returns the body unchanged
                // and parseInt throws. That exception is rethrown as IllegalStateException.
                return Integer.parseInt(body.replaceAll("(?s).*\"watchvideoCount\"\\s*:\\s*\"(\\d+)\".*", "$1"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void longPictureLoadsAndTapCloses() {
        // Article 4201 sits in the "资讯" class, and its block 1 is a long picture.
        ArticleDetailOfflineActivity a = article("4201");
        assertEquals("资讯", text(a, R.id.tv_detial_classiacl));
        block(a, 1).performClick();
        Intent intent = started(a, LongImageActivity.class);
        // The intent must carry the picture's full URL on the stub.
        assertEquals(stub.baseUrl() + "/files/long.png", intent.getStringExtra("imageUrl"));
        LongImageActivity longImage = Robolectric.buildActivity(LongImageActivity.class, intent).setup().get();
        LargeImageView picture = longImage.findViewById(R.id.imageView);
        // Only a loaded picture, taller than the screen, can be dragged up.
        waitUntil("the picture", () -> {
            // Each poll drags 300 px upward. The loop ends once the view has scrolled, which only
            // happens after the picture has loaded.
            drag(picture, 100, 400, 100, 100);
            return picture.getScrollY() > 0;
        });
        Bitmap screen = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        picture.draw(new Canvas(screen)); // draws the visible part of the 60 px wide picture
        // The shadow bitmap's description records what was drawn on it, so finding a 60-wide
        // bitmap there shows the loaded picture itself was drawn.
        assertTrue(shadowOf(screen).getDescription().contains("Bitmap (60 x"));
        // A tap with no moves closes the viewer.
        tap(picture, 100, 100);
        assertTrue(longImage.isFinishing());
    }

    @Test
    public void searchShowsCountAndRows() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText query = search.findViewById(R.id.et_search);
        // An empty query with the search action must only show the "enter something" toast.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
        query.setText("双选会");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The count label stays empty until results arrive, so its first text marks the answer.
        waitUntil("the results", () -> text(search, R.id.tv_search_num).length() > 0);
        assertEquals("共搜索到1条相关资讯", text(search, R.id.tv_search_num));
        ListView rows = search.findViewById(R.id.lv_search_result);
        assertEquals("春季双选会企业名单公布", rowTitle(rows, 0));
        rows.performItemClick(null, 0, 0);
        // Clicking the single result must open its article, 4201.
        assertEquals("4201", started(search, ArticleDetailOfflineActivity.class).getStringExtra("article_id"));
    }

    @Test
    public void myDownloadsOpensFromProfile() {
        logIn(STUDENT_PHONE, STUDENT_PWD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_me).performClick();
        // The profile's views only exist once the Me tab's fragment is in place.
        waitUntil("the profile", () -> main.findViewById(R.id.rl_head_mydownload) != null);
        main.findViewById(R.id.rl_head_mydownload).performClick();
        // The downloads screen shows its title in the view id the article list also uses.
        assertEquals("我的下载", text(next(main, MyDownLoadActivity.class), R.id.tv_artuclelist_title));
    }
}
