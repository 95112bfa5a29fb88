/*
 * Wraps an int min and a float pressure so the pair can pass between Android components as a
 * Parcelable.
 */
package com.brarania.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PressureBean implements Parcelable {

    public int min;
    public float pressure;

    public PressureBean(int min, float pressure) {
        this.min = min;
        this.pressure = pressure;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out int first, then float; createFromParcel must read them back in exactly
        // this order or both values come back wrong.
        dest.writeInt(min);
        dest.writeFloat(pressure);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no special objects such as file descriptors are written.
        return 0;
    }

    public static final Parcelable.Creator<PressureBean> CREATOR = new Creator<PressureBean>() {

        @Override
        public PressureBean[] newArray(int size) {
            return new PressureBean[size];
        }

        @Override
        public PressureBean createFromParcel(Parcel source) {
            int min = source.readInt();
            float p = source.readFloat();
            return new PressureBean(min, p);
        }
    };
}
