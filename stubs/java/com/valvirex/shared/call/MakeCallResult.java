package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): whether a call could be
 * placed, and if not why; on success, the engine's index of the new call.
 */
public class MakeCallResult implements Parcelable {
    public enum FailureType {
        NO_CALL_CONFIG, NO_NETWORK, PUSH_MODULE_NOT_ACTIVE, UN_KNOWN
    }

    private final boolean succeed;
    private final FailureType failureType;
    private int callIndex = -1;

    private MakeCallResult(boolean succeed, FailureType failureType) {
        this.succeed = succeed;
        this.failureType = failureType;
    }

    public static MakeCallResult Succeed() {
        return new MakeCallResult(true, null);
    }

    public static MakeCallResult Failure(FailureType failureType) {
        return new MakeCallResult(false, failureType);
    }

    public boolean isSucceed() {
        return succeed;
    }

    public int getCallIndex() {
        return callIndex;
    }

    public void setCallIndex(int callIndex) {
        this.callIndex = callIndex;
    }

    @Override
    public String toString() {
        return succeed ? "MakeCallResult{succeed, " + callIndex + "}" : "MakeCallResult{" + failureType + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(succeed ? 1 : 0);
        dest.writeString(failureType == null ? null : failureType.name());
        dest.writeInt(callIndex);
    }

    public static final Creator<MakeCallResult> CREATOR = new Creator<MakeCallResult>() {
        @Override
        public MakeCallResult createFromParcel(Parcel in) {
            boolean ok = in.readInt() != 0;
            String type = in.readString();
            MakeCallResult r = new MakeCallResult(ok, type == null ? null : FailureType.valueOf(type));
            r.callIndex = in.readInt();
            return r;
        }

        @Override
        public MakeCallResult[] newArray(int size) {
            return new MakeCallResult[size];
        }
    };
}
