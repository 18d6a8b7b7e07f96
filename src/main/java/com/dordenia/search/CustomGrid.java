package com.dordenia.search;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Adapter of the category grid: one cell per name, its icon above its name **/
public class CustomGrid extends BaseAdapter {
	private Context mContext;
	private final String[] web;
	private final int[] Imageid;

	public CustomGrid(Context c, String[] web, int[] Imageid) {
		mContext = c;
		this.Imageid = Imageid;
		this.web = web;
	}

	@Override
	public int getCount() {
		return web.length;
	}

	@Override
	public Object getItem(int position) {
		return web[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The cell is built in code: a vertical LinearLayout with an ImageView and a TextView **/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout grid = (LinearLayout) convertView;
		if (grid == null) {
			grid = new LinearLayout(mContext);
			grid.setOrientation(LinearLayout.VERTICAL);
			grid.setGravity(Gravity.CENTER_HORIZONTAL);
			grid.addView(new ImageView(mContext));
			TextView textView = new TextView(mContext);
			textView.setGravity(Gravity.CENTER);
			grid.addView(textView);
		}
		ImageView imageView = (ImageView) grid.getChildAt(0);
		TextView textView = (TextView) grid.getChildAt(1);
		imageView.setImageResource(Imageid[position]);
		textView.setText(web[position]);
		return grid;
	}
}
