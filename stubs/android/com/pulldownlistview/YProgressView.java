/*
 * Stand-in for the "YProgressView" of the outside PullDownListView library (package com.pulldownlistview), which is
 * not served here. A small replacement written from the app's call sites: shows the pull progress at the bottom of
 * the list as a bar, a full bar while animating.
 */
package com.pulldownlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class YProgressView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float progress;
	private boolean animating;

	public YProgressView(Context context) {
		this(context, null);
	}

	public YProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
	}

	/** 0 to 1 **/
	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public void startAnimate() {
		animating = true;
		invalidate();
	}

	public void stopAnimate() {
		animating = false;
		progress = 0;
		invalidate();
	}

	/** A wrap_content height is 4dp, so the bar does not take the list's room **/
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (4 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth() * (animating ? 1 : progress);
		canvas.drawRect((getWidth() - width) / 2, 0, (getWidth() + width) / 2, getHeight(), paint);
	}
}
