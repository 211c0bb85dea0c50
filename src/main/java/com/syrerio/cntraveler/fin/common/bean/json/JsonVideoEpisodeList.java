/*
 * One video or episode entry used in collection lists. It extends VideoItem and can be passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order, or the rebuilt object gets shifted values. The two text
 * fields desc and description each fill in for the other when one is empty.
 */
package com.syrerio.cntraveler.fin.common.bean.json;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syrerio.cntraveler.service.download.downloadInfo.VideoItem;

public class JsonVideoEpisodeList extends VideoItem implements Parcelable {

    long videoId;
    String id;
    int userId;
    int site;
    String createTime;

    int idx;
    String name;
    String img;
    String desc;
    String description;
    String videoName;
    String localUrl;
    String timelen;
    String backImg;

    /**
     * The no-argument constructor leaves every field at its default.
     */
    public JsonVideoEpisodeList(){}
    /**
     * Sets only these five fields; the rest keep their defaults.
     */
    public JsonVideoEpisodeList(long videoId, int idx, String name, String img, String desc){

        this.videoId = videoId;
        this.idx = idx;
        this.name = name;
        this.img = img;
        this.desc = desc;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public long getVideoId() {
        return this.videoId;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getIdx() {
        return this.idx;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return this.img;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Prefers desc and falls back to description; getDesc uses the opposite order. With desc "a"
     * and description "b", this returns "a" and getDesc returns "b". With desc empty, both methods
     * return "b".
     */
    public String getDescription() {
        return (TextUtils.isEmpty(desc))? description: desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return (TextUtils.isEmpty(description))? desc: description;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return this.localUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }


    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getBackImg() {
        return backImg;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }

    public String getTimelen() {
        return timelen;
    }

    public void setTimelen(String timelen) {
        this.timelen = timelen;
    }

    /**
     * isPlayed is included in the parcel but is left out of toString.
     */
    boolean isPlayed;

    public void setPlayed(boolean b) {
        this.isPlayed = b;
    }

    public boolean getPlayed() { return isPlayed; }

    /**
     * Lists every field except backImg and isPlayed.
     */
    @Override
    public String toString() {
        return "JsonVideoEpisodeList{" +
                "videoId=" + videoId +
                ", id='" + id + '\'' +
                ", userId=" + userId +
                ", site=" + site +
                ", createTime='" + createTime + '\'' +
                ", idx=" + idx +
                ", name='" + name + '\'' +
                ", img='" + img + '\'' +
                ", desc='" + desc + '\'' +
                ", description='" + description + '\'' +
                ", videoName='" + videoName + '\'' +
                ", localUrl='" + localUrl + '\'' +
                ", timelen='" + timelen + '\'' +
                '}';
    }

    /**
     * Android rebuilds parcelled instances through this CREATOR, which hands the Parcel to the
     * protected constructor.
     */
    public static final Creator<JsonVideoEpisodeList> CREATOR = new Creator<JsonVideoEpisodeList>() {
        @Override
        public JsonVideoEpisodeList createFromParcel(Parcel in) {
            return new JsonVideoEpisodeList(in);
        }

        @Override
        public JsonVideoEpisodeList[] newArray(int size) {
            return new JsonVideoEpisodeList[size];
        }
    };

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a long, a String, then three ints, then nine Strings, then one byte. This method
     * writes no state from VideoItem, so those fields are not carried across a parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(videoId);
        dest.writeString(id);
        dest.writeInt(idx);
        dest.writeInt(userId);
        dest.writeInt(site);
        dest.writeString(createTime);
        dest.writeString(name);
        dest.writeString(img);
        dest.writeString(desc);
        dest.writeString(description);
        dest.writeString(videoName);
        dest.writeString(localUrl);
        dest.writeString(timelen);
        dest.writeString(backImg);
        // The boolean is sent as a single byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isPlayed ? 1 : 0));
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. If, for example, idx were read
     * before id, the string slot would be read as an int and every later field would be misread.
     */
    protected JsonVideoEpisodeList(Parcel in) {
        videoId = in.readLong();
        id = in.readString();
        idx = in.readInt();
        userId = in.readInt();
        site = in.readInt();
        createTime = in.readString();
        name = in.readString();
        img = in.readString();
        desc = in.readString();
        description = in.readString();
        videoName = in.readString();
        localUrl = in.readString();
        timelen = in.readString();
        backImg = in.readString();
        // Any nonzero byte is read back as true.
        isPlayed = in.readByte() != 0;
    }
}
