/*
 * Mouse event record with public fields that travels through Android Parcels by writing and
 * reading its six fields in one fixed order.
 */
package com.privaria.project.gamehall.WaveBlazer.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MouseEvent implements Parcelable {
	public int type;
	public float x;
	public float y;
	public int mouseType;
	public int device;
	public int flag;

	public MouseEvent() {
	}

	/**
	 * Reads int, float, float, int, int, int in the order writeToParcel writes them; reordering
	 * either side alone shifts every later value into the wrong field.
	 */
	public MouseEvent(Parcel in) {
		type = in.readInt();
		x = in.readFloat();
		y = in.readFloat();
		mouseType = in.readInt();
		device = in.readInt();
		flag = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeFloat(x);
		dest.writeFloat(y);
		dest.writeInt(mouseType);
		dest.writeInt(device);
		dest.writeInt(flag);
	}

	public static final Parcelable.Creator<MouseEvent> CREATOR = new Parcelable.Creator<MouseEvent>() {
		@Override
		public MouseEvent createFromParcel(Parcel in) {
			return new MouseEvent(in);
		}

		@Override
		public MouseEvent[] newArray(int size) {
			return new MouseEvent[size];
		}
	};
}
