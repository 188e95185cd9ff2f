/*
 * getCount follows the size of the CalDate list the caller builds, so the list decides how many
 * cells there are, padding cells included. setBackGround only stores an index; the new colours
 * appear the next time getView runs for that cell. Each shown cell asks hasEntry whether an entry
 * falls on its day number.
 */
package com.info.enquireLearningTrust.others.calendar.cal_adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.info.enquireLearningTrust.R;
import com.info.enquireLearningTrust.adapters.CalenderListAdapter;
import com.info.enquireLearningTrust.model_classes.CalendarList;
import com.info.enquireLearningTrust.others.calendar.cal_collection.CalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * The month grid: one TextView per CalDate showing the day number. Hidden cells keep their place
 * in the grid. Today is drawn bold in the primary colour, days with an entry get a grey
 * background and the selected day the primary colour with white text. A tap on a shown cell goes
 * to calendarClick.
 */
public class CalAdapter extends BaseAdapter {

	private Activity activity;
	private List<CalDate> list;
	private ArrayList<CalendarList> calenderList;
	private View.OnClickListener calendarClick;
	// Decides, by its checkDate, whether an entry falls on a day.
	private CalenderListAdapter entries;
	/**
	 * -1 matches no position, so until setBackGround is called no cell is drawn as selected.
	 */
	private int selected = -1;

	public CalAdapter(Activity activity, List<CalDate> list, ArrayList<CalendarList> calenderList,
			View.OnClickListener calendarClick) {
		this.activity = activity;
		this.list = list;
		this.calenderList = calenderList;
		this.calendarClick = calendarClick;
		entries = new CalenderListAdapter(activity, calenderList);
	}

	/**
	 * All cells share one click listener, so the position in the tag is what tells them apart when
	 * a view is tapped.
	 */
	public static class ViewHolder {
		public int position;
	}

	public void setBackGround(int position) {
		selected = position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		// Layout and tag are set only on new views, and recycled views keep theirs. The 40dp
		// height becomes pixels here; at a density of 2.0 that is 80px.
		if (textView == null) {
			textView = new TextView(activity);
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
					activity.getResources().getDisplayMetrics());
			textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			textView.setGravity(Gravity.CENTER);
			textView.setTag(new ViewHolder());
		}
		CalDate calDate = list.get(position);
		((ViewHolder) textView.getTag()).position = position;
		textView.setText(String.valueOf(calDate.date));

		int primary = ContextCompat.getColor(activity, R.color.colorPrimary);
		textView.setTypeface(null, calDate.isToday ? Typeface.BOLD : Typeface.NORMAL);
		textView.setTextColor(calDate.isToday ? primary : Color.BLACK);
		// Colour, style and background are reset on every bind, so a recycled view does not keep
		// the previous cell's highlight.
		textView.setBackgroundColor(Color.TRANSPARENT);
		// Selection takes priority over the entry grey. A selected today stays bold, but its text
		// turns white.
		if (position == selected) {
			textView.setBackgroundColor(primary);
			textView.setTextColor(ContextCompat.getColor(activity, R.color.white));
		} else if (calDate.showCell && hasEntry(calDate.date)) {
			textView.setBackgroundColor(Color.LTGRAY);
		}

		if (calDate.showCell) {
			textView.setVisibility(View.VISIBLE);
			textView.setOnClickListener(calendarClick);
		} else {
			// INVISIBLE rather than GONE, so the cell still takes its grid slot. The listener is
			// cleared because a recycled view may have been clickable before.
			textView.setVisibility(View.INVISIBLE);
			textView.setOnClickListener(null);
		}
		return textView;
	}

	/**
	 * Passes only the day number, as a string, along with each entry index, and stops at the first
	 * match. An empty list gives false. The cost is one checkDate call per entry per shown cell:
	 * 30 days with 10 entries makes up to 300 calls.
	 */
	private boolean hasEntry(int date) {
		for (int i = 0; i < calenderList.size(); i++) {
			if (entries.checkDate(String.valueOf(date), i)) {
				return true;
			}
		}
		return false;
	}
}
