/*
 * Stand-in for the outside "PullDownListView" library (package com.pulldownlistview), which is not served here.
 * A small replacement written from the app's call sites: a RelativeLayout around the layout's ListView that
 * reports a pull at the top of the list (refresh) and at its bottom (load more) to its listener.
 */
package com.pulldownlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class PullDownListView extends RelativeLayout {

	/** Gestures: DOWN, MOVE down by 60dp or more with the list at its top, UP -> onRefreshing(true);
	 *  DOWN, MOVE up by 60dp or more with the list at its bottom, UP -> onRefreshing(false). **/
	private static final int PULL_DP = 60;

	private ListView listView;
	private OnPullHeightChangeListener listener;
	private final int headerHeight;
	private float lastY;
	private int pull;
	private boolean refreshing;

	public interface OnPullHeightChangeListener {
		void onTopHeightChange(int headerHeight, int pullHeight);

		void onBottomHeightChange(int footerHeight, int pullHeight);

		void onRefreshing(boolean isTop);
	}

	public PullDownListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		headerHeight = (int) (PULL_DP * getResources().getDisplayMetrics().density);
	}

	/** The ListView child of the layout becomes the list **/
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ListView) {
				listView = (ListView) child;
				break;
			}
		}
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnPullHeightChangeListener(OnPullHeightChangeListener listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Ends the refresh **/
	public void pullUp() {
		refreshing = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			pull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = (int) (ev.getY() - lastY);
			if (dy > 0 && isAtTop()) {
				pull = dy;
				if (listener != null) {
					listener.onTopHeightChange(headerHeight, dy);
				}
			} else if (dy < 0 && isAtBottom()) {
				pull = dy;
				if (listener != null) {
					listener.onBottomHeightChange(headerHeight, -dy);
				}
			} else {
				// The list scrolls: the pull is measured from where it reaches its end
				lastY = ev.getY();
				pull = 0;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!refreshing && Math.abs(pull) >= headerHeight) {
				refreshing = true;
				if (listener != null) {
					listener.onRefreshing(pull > 0);
				}
			}
			pull = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			pull = 0;
			break;
		}
		super.dispatchTouchEvent(ev);
		// Keeps the gesture coming even where no child takes it (an empty list)
		return true;
	}

	/** First item fully shown, or nothing in the list **/
	private boolean isAtTop() {
		if (listView == null) {
			return false;
		}
		if (listView.getCount() == 0 || listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	/** Last item fully shown **/
	private boolean isAtBottom() {
		if (listView == null || listView.getCount() == 0 || listView.getChildCount() == 0) {
			return false;
		}
		View last = listView.getChildAt(listView.getChildCount() - 1);
		return listView.getLastVisiblePosition() == listView.getCount() - 1
				&& last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}
}
