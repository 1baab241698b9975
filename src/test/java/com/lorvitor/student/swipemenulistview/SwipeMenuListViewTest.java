/*
 * Builds a SwipeMenuListView of three rows in a Robolectric activity and gives every row a menu of
 * two 60-pixel items. Menu clicks are recorded in clicks as "position:index", and plain row clicks
 * as "row position". The test drags and taps with the shared helpers and reads each row's scrollX,
 * which is how far the menu has been pulled out.
 */
package com.lorvitor.student.swipemenulistview;

import static com.lorvitor.student.activities.ReadingTest.drag;
import static com.lorvitor.student.activities.ReadingTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ArrayAdapter;

import com.lorvitor.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The swipe menu that my collection rests on: rows swiped sideways show the creator's menu. */
@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {
    private final List<String> clicks = new ArrayList<>();
    private SwipeMenu clicked;

    private SwipeMenuListView list() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setMenuCreator(menu -> {
            for (int i = 0; i < 2; i++) {
                SwipeMenuItem item = new SwipeMenuItem(activity);
                item.setBackground(new ColorDrawable(0xfff0f0f0));
                item.setWidth(60);
                item.setIcon(R.mipmap.ic_delete);
                menu.addMenuItem(item);
            }
        });
        list.setOnMenuItemClickListener((position, menu, index) -> {
            clicks.add(position + ":" + index);
            clicked = menu;
        });
        list.setOnItemClickListener((parent, view, position, id) -> clicks.add("row " + position));
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        activity.setContentView(list);
        // Idling the main looper runs layout, so the rows have positions before any drag.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Gives the vertical centre of the row-th visible child, so drags and taps land inside that
     * row.
     */
    private static float y(SwipeMenuListView list, int row) {
        return list.getChildAt(row).getTop() + list.getChildAt(row).getHeight() / 2f;
    }

    @Test
    public void swipeOpensMenuAndItsItemsReportRowAndIndex() {
        SwipeMenuListView list = list();
        int w = list.getWidth();
        drag(list, w - 10, y(list, 1), w - 50, y(list, 1)); // less than half the menu
        assertEquals(0, list.getChildAt(1).getScrollX());
        // A 190-pixel drag must stop at 120, the width of the two 60-pixel items together.
        drag(list, w - 10, y(list, 1), w - 200, y(list, 1));
        assertEquals(120, list.getChildAt(1).getScrollX()); // both items shown, no further
        drag(list, w - 10, y(list, 2), w - 200, y(list, 2)); // another row: the first one closes
        assertEquals(0, list.getChildAt(1).getScrollX());
        assertEquals(120, list.getChildAt(2).getScrollX());
        // The items fill the rightmost 120 pixels, from w-120 to w-60 and from w-60 to w, so x =
        // w-30 falls in the item at index 1.
        tap(list, w - 30, y(list, 2)); // the second item
        assertEquals(Arrays.asList("2:1"), clicks);
        assertEquals(2, clicked.getMenuItems().size());
        // A menu click must also close its row.
        assertEquals(0, list.getChildAt(2).getScrollX());
        // x = 20 lies left of any menu, so the tap must reach the row's own listener.
        tap(list, 20, y(list, 0)); // a plain tap stays a row click
        assertEquals(Arrays.asList("2:1", "row 0"), clicks);
    }
}
