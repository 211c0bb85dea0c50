package com.syrerio.cntraveler.service.download.downloadInfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of every item of the video, album and hotel lists. It holds only the check mark that the
 * lists use in edit mode, and parcels it as one byte. Subclasses that override writeToParcel and
 * also read through VideoItem(Parcel) must call super first on both sides.
 */
public class VideoItem implements Parcelable {

	private boolean isChecked;

	public VideoItem() {
	}

	/**
	 * Reads what writeToParcel writes: the check mark as a byte, 1 for true.
	 */
	protected VideoItem(Parcel in) {
		isChecked = in.readByte() != 0;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	@Override
	public int describeContents() {
		// 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (isChecked ? 1 : 0));
	}
}
