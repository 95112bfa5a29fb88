package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): a request for one video
 * stream at a size; the app only passes it on to the engine.
 */
public class VideoStreamRequest implements Parcelable {
    private String sourceId;
    private int width;
    private int height;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sourceId);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<VideoStreamRequest> CREATOR = new Creator<VideoStreamRequest>() {
        @Override
        public VideoStreamRequest createFromParcel(Parcel in) {
            VideoStreamRequest r = new VideoStreamRequest();
            r.sourceId = in.readString();
            r.width = in.readInt();
            r.height = in.readInt();
            return r;
        }

        @Override
        public VideoStreamRequest[] newArray(int size) {
            return new VideoStreamRequest[size];
        }
    };
}
