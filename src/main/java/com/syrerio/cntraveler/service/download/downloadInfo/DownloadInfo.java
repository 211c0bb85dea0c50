package com.syrerio.cntraveler.service.download.downloadInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrerio.cntraveler.service.download.DownloadTask;

/**
 * One offline download: the video it is for (VideoInfo) plus its task key, state (the
 * DownloadManager constants NONE..DELETE), VR flag, folder, the playlist/segment counters,
 * lengths, speed and progress, and the running DownloadTask. Two records are equal when their
 * task keys are equal. The task is not parcelled.
 */
public class DownloadInfo extends VideoInfo {

	private String taskKey;
	private String fileName;			// current playlist or segment name, null before the first start
	private int state;
	private int VR;						// 1 = VR video
	private String targetPath;			// folder the files are written to
	private String httpUrl;				// local path of the downloaded playlist
	private long networkSpeed;			// about KB/s
	private int progress;				// 0..100, from the segment counts
	private int tsDownloadCount;
	private int tsTotalCount;
	private long downloadLength;
	private long totalLength;
	private boolean error;				// a segment failed
	private transient DownloadTask task;

	public DownloadInfo() {
		super();
	}

	/**
	 * Reads the VideoInfo part first, then the fields in the order writeToParcel writes them.
	 */
	protected DownloadInfo(Parcel in) {
		super(in);
		taskKey = in.readString();
		fileName = in.readString();
		state = in.readInt();
		VR = in.readInt();
		targetPath = in.readString();
		httpUrl = in.readString();
		networkSpeed = in.readLong();
		progress = in.readInt();
		tsDownloadCount = in.readInt();
		tsTotalCount = in.readInt();
		downloadLength = in.readLong();
		totalLength = in.readLong();
		error = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(taskKey);
		dest.writeString(fileName);
		dest.writeInt(state);
		dest.writeInt(VR);
		dest.writeString(targetPath);
		dest.writeString(httpUrl);
		dest.writeLong(networkSpeed);
		dest.writeInt(progress);
		dest.writeInt(tsDownloadCount);
		dest.writeInt(tsTotalCount);
		dest.writeLong(downloadLength);
		dest.writeLong(totalLength);
		dest.writeByte((byte) (error ? 1 : 0));
	}

	public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {
		@Override
		public DownloadInfo createFromParcel(Parcel source) {
			return new DownloadInfo(source);
		}

		@Override
		public DownloadInfo[] newArray(int size) {
			return new DownloadInfo[size];
		}
	};

	public String getTaskKey() {
		return taskKey;
	}

	public void setTaskKey(String taskKey) {
		this.taskKey = taskKey;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setVR(int VR) {
		this.VR = VR;
	}

	public boolean isVR() {
		return VR == 1;
	}

	public String getTargetPath() {
		return targetPath;
	}

	public void setTargetPath(String targetPath) {
		this.targetPath = targetPath;
	}

	public String getHttpUrl() {
		return httpUrl;
	}

	public void setHttpUrl(String httpUrl) {
		this.httpUrl = httpUrl;
	}

	public long getNetworkSpeed() {
		return networkSpeed;
	}

	public void setNetworkSpeed(long networkSpeed) {
		this.networkSpeed = networkSpeed;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getTsDownloadCount() {
		return tsDownloadCount;
	}

	public void setTsDownloadCount(int tsDownloadCount) {
		this.tsDownloadCount = tsDownloadCount;
	}

	public int getTsTotalCount() {
		return tsTotalCount;
	}

	public void setTsTotalCount(int tsTotalCount) {
		this.tsTotalCount = tsTotalCount;
	}

	public long getDownloadLength() {
		return downloadLength;
	}

	public void setDownloadLength(long downloadLength) {
		this.downloadLength = downloadLength;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}

	public boolean isError() {
		return error;
	}

	public void setError(boolean error) {
		this.error = error;
	}

	public DownloadTask getTask() {
		return task;
	}

	public void setTask(DownloadTask task) {
		this.task = task;
	}

	/**
	 * Only the task key is compared, so a record read again from the database equals the one in
	 * memory. The getClass check keeps other VideoItems unequal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		String otherKey = ((DownloadInfo) o).taskKey;
		return taskKey != null ? taskKey.equals(otherKey) : otherKey == null;
	}

	@Override
	public int hashCode() {
		return taskKey != null ? taskKey.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "DownloadInfo{taskKey='" + taskKey + "', fileName='" + fileName
				+ "', state=" + state + ", VR=" + VR + ", targetPath='" + targetPath
				+ "', httpUrl='" + httpUrl + "', networkSpeed=" + networkSpeed
				+ ", progress=" + progress + ", tsDownloadCount=" + tsDownloadCount
				+ ", tsTotalCount=" + tsTotalCount + ", downloadLength=" + downloadLength
				+ ", totalLength=" + totalLength + ", error=" + error
				+ ", " + super.toString() + "}";
	}
}
