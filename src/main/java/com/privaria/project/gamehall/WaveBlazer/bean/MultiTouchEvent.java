/*
 * Touch event record with public fields, carried through Android Parcels as action, pointerCount,
 * x, y and device in one fixed order.
 */
package com.privaria.project.gamehall.WaveBlazer.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MultiTouchEvent implements Parcelable {
	public int action;

	public int pointerCount;

	public float x;

	public float y;

	public int device;

	public MultiTouchEvent() {
	}

	/**
	 * Must read in exactly the order writeToParcel writes (int, int, float, float, int); a
	 * mismatch reads float bits as ints and the reverse.
	 */
	public MultiTouchEvent(Parcel in) {
		action = in.readInt();
		pointerCount = in.readInt();
		x = in.readFloat();
		y = in.readFloat();
		device = in.readInt();
	}

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(action);
		dest.writeInt(pointerCount);
		dest.writeFloat(x);
		dest.writeFloat(y);
		dest.writeInt(device);
	}

	public static final Parcelable.Creator<MultiTouchEvent> CREATOR = new Parcelable.Creator<MultiTouchEvent>() {

		@Override
		public MultiTouchEvent[] newArray(int size) {
			return new MultiTouchEvent[size];
		}

		@Override
		public MultiTouchEvent createFromParcel(Parcel in) {
			return new MultiTouchEvent(in);
		}
	};
}
