/*
 * Product type of id and name. Lists show it by its name, and it can be passed between screens as
 * a Parcelable.
 */
package com.dordenex.o2o.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 产品类型，可放入Bundle传递
 */
public class Type implements Parcelable {

	private String typeId;

	private String typeName;

	public Type(String typeId, String typeName) {
		this.typeId = typeId;
		this.typeName = typeName;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	/**
	 * 类别列表（ProductTypeAdapter）的行显示类别名
	 */
	@Override
	public String toString() {
		return typeName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here, id then name, must match the reads in createFromParcel.
		dest.writeString(typeId);
		dest.writeString(typeName);
	}

	public static final Parcelable.Creator<Type> CREATOR = new Creator<Type>() {

		@Override
		public Type[] newArray(int size) {
			return new Type[size];
		}

		@Override
		public Type createFromParcel(Parcel in) {
			// Arguments are evaluated left to right, so the first readString is the id and the
			// second is the name.
			return new Type(in.readString(), in.readString());
		}
	};
}
