/*
 * A leaderboard entry holding a video's id, position, duration, image, name and a list of place
 * names. It is a Parcelable so it can be passed between Android components. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.syrerio.cntraveler.fin.common.bean.json;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

//排行榜详情Json
public class LeaderboardBean implements Parcelable {

    private List<String> geographicname;
    private int idx;
    /**
     * timelen is an int here, while JsonVideoEpisodeList keeps it as a String.
     */
    private int timelen;
    private int videoid;
    private String image;
    private String name;

    /**
     * A public no-argument constructor, separate from the protected Parcel constructor used by
     * CREATOR.
     */
    public LeaderboardBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getGeographicname() {
        return geographicname;
    }

    public void setGeographicname(List<String> geographicname) {
        this.geographicname = geographicname;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getTimelen() {
        return timelen;
    }

    public void setTimelen(int timelen) {
        this.timelen = timelen;
    }

    public int getVideoid() {
        return videoid;
    }

    public void setVideoid(int videoid) {
        this.videoid = videoid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        return "LeaderboardBean{" +
                "geographicname=" + geographicname +
                ", idx=" + idx +
                ", timelen=" + timelen +
                ", videoid=" + videoid +
                ", image='" + image + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Android rebuilds parcelled entries through this CREATOR, which delegates to the protected
     * constructor.
     */
    public static final Creator<LeaderboardBean> CREATOR = new Creator<LeaderboardBean>() {
        @Override
        public LeaderboardBean createFromParcel(Parcel in) {
            return new LeaderboardBean(in);
        }

        @Override
        public LeaderboardBean[] newArray(int size) {
            return new LeaderboardBean[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the string list first, then three ints, then two Strings; the constructor below must
     * read them in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(geographicname);
        dest.writeInt(idx);
        dest.writeInt(timelen);
        dest.writeInt(videoid);
        dest.writeString(image);
        dest.writeString(name);
    }

    protected LeaderboardBean(Parcel in) {
        // createStringArrayList builds a new list, so the rebuilt bean does not share its list
        // with the sender.
        geographicname = in.createStringArrayList();
        idx = in.readInt();
        timelen = in.readInt();
        videoid = in.readInt();
        image = in.readString();
        name = in.readString();
    }
}
