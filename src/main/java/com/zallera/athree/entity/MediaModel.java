package com.zallera.athree.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

/**
 * A picture, video or audio file on the device.
 */
public class MediaModel implements Parcelable, Serializable {
    public static final int FLAG_PICTURE = 0;
    public static final int FLAG_AUDIO = 1;
    public static final int FLAG_VIDEO = 2;

    private final String path;
    private final int flag;
    private final String duration;

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in.readString(), in.readInt(), in.readString());
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    /**
     * duration is the length as text, such as 00:15; empty for pictures.
     */
    public MediaModel(String path, int flag, String duration) {
        this.path = path;
        this.flag = flag;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public int getFlag() {
        return flag;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * The same file of the same kind: a preselected model that came through a Parcel matches the
     * row loaded for it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaModel)) return false;
        MediaModel that = (MediaModel) o;
        return flag == that.flag && Objects.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path, flag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(flag);
        dest.writeString(duration);
    }
}
