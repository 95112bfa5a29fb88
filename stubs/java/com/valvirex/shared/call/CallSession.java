package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvirex.shared.SDKLayoutInfo;

import java.util.ArrayList;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): one call the service
 * keeps track of: its index in the engine, its mode and its current video layout.
 */
public class CallSession implements Parcelable {
    private int callIndex;
    private CallMode callMode;
    private ArrayList<SDKLayoutInfo> layoutInfos = new ArrayList<SDKLayoutInfo>();

    public CallSession(int callIndex, CallMode callMode) {
        this.callIndex = callIndex;
        this.callMode = callMode;
    }

    public int getCallIndex() {
        return callIndex;
    }

    public void setCallIndex(int callIndex) {
        this.callIndex = callIndex;
    }

    public CallMode getCallMode() {
        return callMode;
    }

    public void setCallMode(CallMode callMode) {
        this.callMode = callMode;
    }

    public ArrayList<SDKLayoutInfo> getLayoutInfos() {
        return layoutInfos;
    }

    public void setLayoutInfos(ArrayList<SDKLayoutInfo> layoutInfos) {
        this.layoutInfos = layoutInfos;
    }

    @Override
    public String toString() {
        return "CallSession{" + callIndex + ", " + callMode + ", " + layoutInfos.size() + " cells}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(callIndex);
        dest.writeParcelable(callMode, flags);
        dest.writeTypedList(layoutInfos);
    }

    public static final Creator<CallSession> CREATOR = new Creator<CallSession>() {
        @Override
        public CallSession createFromParcel(Parcel in) {
            CallSession s = new CallSession(in.readInt(), (CallMode) in.readParcelable(CallMode.class.getClassLoader()));
            s.layoutInfos = in.createTypedArrayList(SDKLayoutInfo.CREATOR);
            return s;
        }

        @Override
        public CallSession[] newArray(int size) {
            return new CallSession[size];
        }
    };
}
