/*
 * Tag of id and name that can be written to a Parcel and rebuilt from it.
 */
package com.dordenex.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 标签（服务人员标签、产品标签），可放入Bundle传递
 */
public class Tag implements Parcelable {

	private String tagId;

	private String tagName;

	public Tag(String tagId, String tagName) {
		this.tagId = tagId;
		this.tagName = tagName;
	}

	public String getTagId() {
		return tagId;
	}

	public String getTagName() {
		return tagName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written id first, then name; createFromParcel must read in that same order.
		dest.writeString(tagId);
		dest.writeString(tagName);
	}

	public static final Parcelable.Creator<Tag> CREATOR = new Creator<Tag>() {

		@Override
		public Tag[] newArray(int size) {
			return new Tag[size];
		}

		@Override
		public Tag createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first readString gives tagId and the
			// second gives tagName.
			return new Tag(in.readString(), in.readString());
		}
	};
}
