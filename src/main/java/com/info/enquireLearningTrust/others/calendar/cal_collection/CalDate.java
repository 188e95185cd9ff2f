/*
 * A Parcelable day cell. writeToParcel and the Parcel constructor must handle the same fields in
 * the same order: three ints, then two bytes. If the orders differ, the values come back in the
 * wrong fields.
 */
package com.info.enquireLearningTrust.others.calendar.cal_collection;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One day cell of the month grid. month is zero-based, as in java.util.Calendar.
 */
public class CalDate implements Parcelable {

	public int date;
	public int month;
	public int year;
	public boolean showCell;
	public boolean isToday;

	public CalDate(int date, int month, int year, boolean showCell, boolean isToday) {
		this.date = date;
		this.month = month;
		this.year = year;
		this.showCell = showCell;
		this.isToday = isToday;
	}

	protected CalDate(Parcel in) {
		date = in.readInt();
		month = in.readInt();
		year = in.readInt();
		// Any byte other than 0 reads as true, matching the 1 or 0 that writeToParcel writes.
		showCell = in.readByte() != 0;
		isToday = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(date);
		dest.writeInt(month);
		dest.writeInt(year);
		dest.writeByte((byte) (showCell ? 1 : 0));
		dest.writeByte((byte) (isToday ? 1 : 0));
	}

	@Override
	public int describeContents() {
		// 0 because the parcel holds no file descriptors.
		return 0;
	}

	/**
	 * Parcelable looks for a public static field named CREATOR to rebuild instances.
	 */
	public static final Creator<CalDate> CREATOR = new Creator<CalDate>() {
		@Override
		public CalDate createFromParcel(Parcel in) {
			return new CalDate(in);
		}

		@Override
		public CalDate[] newArray(int size) {
			return new CalDate[size];
		}
	};
}
