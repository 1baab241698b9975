/*
 * Drives the student app's home and news tabs through Robolectric. Each test logs in, builds
 * MainActivity and waits for fetched or cached content, then taps, drags or clicks views and
 * checks the resulting intent extras, toasts, icons, dialogs and cache. The static
 * MyApplication.isLoad flag is shared by every test, so each one sets it before building an
 * activity. homeUsesCacheUntilReloadIsAsked shows that false lets the home show the saved copy,
 * while true forces a fetch that clears the flag again. The helpers home, row and tapItem give the
 * other tests the loaded home, one row's gallery and a tap on one gallery item.
 */
package com.lorvitor.student.fragment;

import static com.lorvitor.student.activities.ReadingTest.answering;
import static com.lorvitor.student.activities.ReadingTest.drag;
import static com.lorvitor.student.activities.ReadingTest.rowTitle;
import static com.lorvitor.student.activities.ReadingTest.started;
import static com.lorvitor.student.activities.ReadingTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvitor.student.AppTest;
import com.lorvitor.student.MyApplication;
import com.lorvitor.student.R;
import com.lorvitor.student.activities.ArticleDetailOfflineActivity;
import com.lorvitor.student.activities.ArticleListActivity;
import com.lorvitor.student.activities.BookInfoActivity;
import com.lorvitor.student.activities.MainActivity;
import com.lorvitor.student.activities.SearchActivity;
import com.lorvitor.student.utils.CatchUtils;
import com.lorvitor.student.views.HorizontalListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

/** Home (its book row, career rows and cache) and news. */
public class HomeNewsTest extends AppTest {

    /**
     * Logs the student in and returns a set-up MainActivity only once its home content layout
     * holds at least one row, so callers can index rows without racing the load.
     */
    private static MainActivity home() {
        logIn(STUDENT_PHONE, STUDENT_PWD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout content = main.findViewById(R.id.ll_fragment1_content);
        waitUntil("the home rows", () -> content.getChildCount() > 0);
        return main;
    }

    /**
     * Returns the gallery inside the index-th row of the home content, where these tests use 0 for
     * the book row and 1 for the career row. For an index past the last row, getChildAt gives null
     * and this call throws.
     */
    private static HorizontalListView row(MainActivity main, int index) {
        LinearLayout content = main.findViewById(R.id.ll_fragment1_content);
        return content.getChildAt(index).findViewById(R.id.item_gallery);
    }

    /**
     * Taps the centre of a gallery child in the row's own coordinates by shifting the child's left
     * edge by the row's scroll. For example, left 400, width 200 and scrollX 100 give x = 400 -
     * 100 + 100 = 400. The y value is half the child's height, which assumes the child starts at
     * the row's top.
     */
    private static void tapItem(HorizontalListView row, int index) {
        View item = row.getChildAt(index);
        tap(row, item.getLeft() - row.getScrollX() + item.getWidth() / 2f, item.getHeight() / 2f);
    }

    @Test
    public void homeOpensOpenBookCareerArticleAndMore() {
        MyApplication.isLoad = false;
        MainActivity main = home();
        // The focus indicator container is expected to hold three children for the fetched banner.
        assertEquals(3, ((LinearLayout) main.findViewById(R.id.ll_focus_indicator_container)).getChildCount());
        tapItem(row(main, 0), 0);
        // The first book in the book row must carry bookId "1" into BookInfoActivity.
        assertEquals("1", started(main, BookInfoActivity.class).getStringExtra("bookId"));

        HorizontalListView career = row(main, 1);
        // The gallery's parent is the whole row, which also holds the title and see-more views
        // used below.
        View careerRow = (View) career.getParent();
        assertEquals("职业生涯规划", ((TextView) careerRow.findViewById(R.id.tv_item_title)).getText().toString());
        drag(career, 300, 50, 100, 50); // four items are wider than the screen
        // A positive scrollX is what tapItem subtracts, so the next tap checks the scroll-aware
        // hit position.
        assertTrue(career.getScrollX() > 0);
        tapItem(career, 3);
        // The fourth career child, reached after the drag, must open offline article 3103.
        assertEquals("3103", started(main, ArticleDetailOfflineActivity.class).getStringExtra("article_id"));
        careerRow.findViewById(R.id.tv_item_seemore).performClick();
        // See-more must open the article list with the row's title and the row's bookId.
        Intent more = started(main, ArticleListActivity.class);
        assertEquals("职业生涯规划", more.getStringExtra("title"));
        assertEquals("1", more.getStringExtra("bookId"));
    }

    @Test
    public void lockValuesOfBooksAndConcepts() {
        MyApplication.isLoad = false;
        MainActivity main = home();
        HorizontalListView books = row(main, 0);
        int[] icons = {R.mipmap.inner_unlock, R.mipmap.inner_lock, R.mipmap.inner_lock}; // isLock "0", "1", "2"
        for (int i = 0; i < 3; i++) {
            ImageView lock = books.getChildAt(i).findViewById(R.id.iv_inner_islock);
            // getCreatedFromResId gives the resource id the ImageView's drawable was made from, so
            // lock and unlock are told apart without comparing bitmaps.
            assertEquals(icons[i], shadowOf(lock.getDrawable()).getCreatedFromResId());
        }
        // Tapping a book with isLock 1 should only toast that it is not bought, and tapping one
        // with isLock 2 should toast that more books are coming. The null check below confirms
        // that neither tap started an activity.
        tapItem(books, 1);
        assertEquals("该图书还未购买", ShadowToast.getTextOfLatestToast());
        tapItem(books, 2);
        assertEquals("更多书籍即将上线", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Concepts: "1" shows the lock instead of see-more and opens nothing.
        BookInfoActivity book = Robolectric.buildActivity(BookInfoActivity.class, new Intent().putExtra("bookId", "1")).setup().get();
        ListView concepts = book.findViewById(R.id.lv_bookinfo_content);
        // The book's concept list is expected to hold four concepts, and rows 1 and 3 are compared
        // below.
        waitUntil("the concepts", () -> concepts.getCount() == 4);
        // Calling getView with a null convertView builds fresh rows straight from the adapter, so
        // rows that are off screen can be checked without scrolling.
        View open = concepts.getAdapter().getView(1, null, concepts), locked = concepts.getAdapter().getView(3, null, concepts);
        assertEquals(View.GONE, open.findViewById(R.id.iv_itembi_lock).getVisibility());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iv_itembi_lock).getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.iv_itembi_seemore).getVisibility());
    }

    @Test
    public void homeUsesCacheUntilReloadIsAsked() {
        // Logs in directly rather than through home(), because the cache must be saved before any
        // MainActivity exists.
        logIn(STUDENT_PHONE, STUDENT_PWD);
        String cached = "{\"banner\":[],\"book\":[{\"bookId\":\"9\",\"bookTitle\":\"缓存里的书\",\"isLock\":\"0\"}],\"career\":[]}";
        // saveFragment1 only needs a Context, so a bare Activity serves. The cached home's single
        // book has a title different from the fetched one, which tells the two sources apart.
        CatchUtils.saveFragment1(Robolectric.buildActivity(Activity.class).setup().get(), cached);
        MyApplication.isLoad = false;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView name = main.findViewById(R.id.tv_inner_bookname);
        // No wait comes before this check, so with isLoad false the cached book must already be
        // shown when setup returns.
        assertEquals("缓存里的书", name.getText().toString());

        MyApplication.isLoad = true; // as after joining or leaving a class
        MainActivity reloaded = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the fetched home", () -> reloaded.findViewById(R.id.tv_inner_bookname) != null
                && "职业生涯规划".equals(((TextView) reloaded.findViewById(R.id.tv_inner_bookname)).getText().toString()));
        // After a forced fetch the flag must be reset, and the fetched home must have replaced the
        // saved copy.
        assertFalse(MyApplication.isLoad);
        assertTrue(CatchUtils.getFragment1(reloaded).contains("职业生涯规划"));
    }

    @Test
    public void newsShowsCategoriesListsAndOpensArticleOnFirstTap() {
        MyApplication.isLoad = false;
        MainActivity main = home();
        // Switches to the news tab, and the wait below needs the first category button to carry
        // its fetched title.
        main.findViewById(R.id.rb_main_news).performClick();
        waitUntil("the news", () -> main.findViewById(R.id.rb_find_case) != null
                && "深造".equals(((RadioButton) main.findViewById(R.id.rb_find_case)).getText().toString()));
        ListView list = main.findViewById(R.id.lv_fragment3_content);
        // More than two rows means the header, the footer and at least one article row are
        // present.
        waitUntil("the lists", () -> list.getCount() > 2);
        assertEquals("创业", ((RadioButton) main.findViewById(R.id.rb_find_exp)).getText().toString());
        assertEquals("校园创业大赛开始报名", rowTitle(list, 1)); // after the header
        list.scrollListBy(list.getHeight()); // down to the footer
        // Scrolling by a full list height reaches the end, so the last visible position is the
        // footer's.
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
        View foot = list.getChildAt(list.getChildCount() - 1);
        tap(list, foot.getWidth() / 2f, foot.getTop() + foot.getHeight() / 2f); // the footer opens nothing
        assertNull(shadowOf(main).getNextStartedActivity());
        // performItemClick calls the item listener directly, so a single call must be enough to
        // start the article. Position 2 is the second article after the header.
        list.performItemClick(null, 2, 0); // the first tap opens the row's article
        assertEquals("4102", started(main, ArticleDetailOfflineActivity.class).getStringExtra("article_id"));
        // Switching category refills the same ListView, so row 1 now holds the other category's
        // first article.
        main.findViewById(R.id.rb_find_shits).performClick();
        assertEquals("春季双选会企业名单公布", rowTitle(list, 1));
        // The banner indicator is found through the list, which holds the banner, and it must
        // reach three dots.
        LinearLayout dots = list.findViewById(R.id.ll_focus_indicator_container);
        waitUntil("the banner", () -> dots.getChildCount() == 3);
        main.findViewById(R.id.iv_fragment3_search).performClick();
        started(main, SearchActivity.class);
    }

    @Test
    public void bannerTurnsAndStopsWhenHomeCloses() {
        logIn(STUDENT_PHONE, STUDENT_PWD);
        MyApplication.isLoad = false;
        // The controller is kept so the activity can later be paused, stopped and destroyed.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager banner = c.get().findViewById(R.id.vp);
        waitUntil("the banner", () -> banner.getAdapter() != null);
        int page = banner.getCurrentItem();
        // Advancing the main looper's clock by six seconds must turn the banner exactly one page,
        // for example from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(page + 1, banner.getCurrentItem());
        c.pause().stop().destroy();
        // After destroy, the same six seconds must leave the page where it was, so the banner no
        // longer turns once the home is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(page + 1, banner.getCurrentItem());
    }

    @Test
    public void homeAndNewsTakeAnAnswerWithoutCareerAndARefusal() throws IOException {
        logIn(STUDENT_PHONE, STUDENT_PWD);
        // This reply has no career key. The test later replaces answer[0] so that the next home
        // load gets a refusal.
        String[] answer = {"{\"code\":200,\"msg\":\"\",\"data\":{\"banner\":[],\"book\":[{\"bookId\":\"1\",\"bookTitle\":\"职业生涯规划\",\"isLock\":\"0\"}]}}", null};
        HttpServer server = answering(answer); // a reply without career rows
        // isLoad true makes the home fetch and parse this reply rather than a saved copy.
        MyApplication.isLoad = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The book row appearing shows that a reply without career rows still loads the home.
        waitUntil("the book row", () -> main.findViewById(R.id.tv_inner_bookname) != null);

        answer[0] = "{\"code\":400,\"msg\":\"refused\",\"data\":\"\"}";
        MyApplication.isLoad = true;
        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home's loading dialog is captured before the tab switch so it can be told apart from
        // the news tab's dialog.
        Dialog home = ShadowDialog.getLatestDialog();
        refused.findViewById(R.id.rb_main_news).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the news tab starts
        Dialog news = ShadowDialog.getLatestDialog();
        assertNotSame(home, news);
        // Both loading dialogs must close even though the request was refused.
        waitUntil("the loading dialogs closed", () -> !home.isShowing() && !news.isShowing());
        // stop(0) shuts the local HttpServer down without waiting for open exchanges.
        server.stop(0);
    }
}
