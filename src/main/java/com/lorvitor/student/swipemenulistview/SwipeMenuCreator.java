/*
 * Single-method callback: implementers receive a SwipeMenu through create(SwipeMenu).
 */
package com.lorvitor.student.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
