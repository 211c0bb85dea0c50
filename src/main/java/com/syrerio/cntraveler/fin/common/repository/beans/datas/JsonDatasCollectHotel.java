/*
 * Holds one collected hotel as a VideoItem subtype that can travel through an Android Parcel and
 * be ordered by hotel id. writeToParcel and the protected Parcel constructor must write and read
 * the six fields in the same order and with the same types, because a Parcel is read back
 * positionally. CREATOR is how the platform reaches that constructor. compareTo orders hotels by
 * ascending hotelId.
 */
package com.syrerio.cntraveler.fin.common.repository.beans.datas;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrerio.cntraveler.service.download.downloadInfo.VideoItem;

public class JsonDatasCollectHotel extends VideoItem implements Comparable<VideoItem> {
    private String name;
    private String ename;
    private long hotelId;
    private String img;
    private String comment;
    private int leaderBoardId;

    /**
     * Leaves every field at its default (null strings, zero numbers) so the object can be built
     * first and filled through setters.
     */
    public JsonDatasCollectHotel() {

    }

    public int getLeaderBoardId() {
        return leaderBoardId;
    }

    public void setLeaderBoardId(int leaderBoardId) {
        this.leaderBoardId = leaderBoardId;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; newArray only
     * allocates, leaving every slot null.
     */
    public static final Parcelable.Creator<JsonDatasCollectHotel> CREATOR = new Parcelable.Creator<JsonDatasCollectHotel>() {
        public JsonDatasCollectHotel createFromParcel(Parcel in) {
            return new JsonDatasCollectHotel(in);
        }

        public JsonDatasCollectHotel[] newArray(int size) {
            return new JsonDatasCollectHotel[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes; a new field has to be added at the same
     * position in both, or every later value is read into the wrong field.
     */
    protected JsonDatasCollectHotel(Parcel in) {
        name = in.readString();
        ename = in.readString();
        hotelId = in.readLong();
        img = in.readString();
        comment = in.readString();
        leaderBoardId = in.readInt();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public long getHotelId() {
        return hotelId;
    }

    public void setHotelId(long hotelId) {
        this.hotelId = hotelId;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Returning 0 declares that no special objects such as file descriptors are flattened into the
     * Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(ename);
        dest.writeLong(hotelId);
        dest.writeString(img);
        dest.writeString(comment);
        dest.writeInt(leaderBoardId);
    }

    @Override
    public String toString() {
        return "JsonDatasCollectHotel{" +
                "name='" + name + '\'' +
                ", ename='" + ename + '\'' +
                ", hotelId=" + hotelId +
                ", img='" + img + '\'' +
                ", comment='" + comment + '\'' +
                ", leaderBoardId=" + leaderBoardId +
                '}';
    }

    @Override
    public int compareTo(VideoItem videoItem) {
        // A null argument compares as equal instead of throwing.
        if (videoItem == null) {
            return 0;
        }

        // Precondition: the argument must be a JsonDatasCollectHotel; any other VideoItem makes
        // this cast throw ClassCastException.
        JsonDatasCollectHotel hotel = (JsonDatasCollectHotel) videoItem;
        // Long.compareTo avoids the overflow that subtracting two longs and narrowing to int could
        // cause; for ids 5 and 12 it returns a negative value, so 5 sorts first.
        return Long.valueOf(this.getHotelId()).compareTo(Long.valueOf(hotel.getHotelId()));
    }
}
