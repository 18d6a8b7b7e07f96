/*
 * Stand-in for the "EyeView" of the outside PullDownListView library (package com.pulldownlistview), which is not
 * served here. A small replacement written from the app's call sites: shows the pull progress at the top of the
 * list as an arc, a full circle while animating.
 */
package com.pulldownlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class EyeView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float progress;
	private boolean animating;

	public EyeView(Context context) {
		this(context, null);
	}

	public EyeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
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

	/** A wrap_content size is 24dp, so the view does not take the whole screen **/
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (24 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight()) - 4;
		oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
		canvas.drawArc(oval, -90, animating ? 360 : progress * 360, false, paint);
	}
}
