package com.valvirex.shared.call;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): the device's current
 * network: its kind, address, Wi-Fi name and, on mobile data, its generation.
 */
public class NetworkState implements Parcelable {
    public enum NetworkType {
        WIFI, MOBILE, ETHERNET, UN_KNOWN
    }

    public enum MobileNetworkClass {
        CLASS_2G, CLASS_3G, CLASS_3G_CHINA_MOBILE, CLASS_4G, CLASS_UNKNOWN;

        /** The generation of a TelephonyManager network subtype. */
        public static MobileNetworkClass getNetworkClass(Context context, int subtype) {
            switch (subtype) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return CLASS_2G;
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return CLASS_3G_CHINA_MOBILE;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return CLASS_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_NR:
                    return CLASS_4G;
                default:
                    return CLASS_UNKNOWN;
            }
        }
    }

    private NetworkType type;
    private String ipAddr;
    private String ssid;
    private MobileNetworkClass mobileNetworkClass = MobileNetworkClass.CLASS_UNKNOWN;
    private int ipVersion = 4;

    /** A wired network. */
    public NetworkState(NetworkType type, String ssid, String ipAddr, int ipVersion) {
        this.type = type;
        this.ssid = ssid;
        this.ipAddr = ipAddr;
        this.ipVersion = ipVersion;
    }

    /** A mobile network, or none (UN_KNOWN). */
    public NetworkState(NetworkType type, String ipAddr, String ssid, MobileNetworkClass mobileNetworkClass) {
        this.type = type;
        this.ipAddr = ipAddr;
        this.ssid = ssid;
        this.mobileNetworkClass = mobileNetworkClass;
    }

    /** A Wi-Fi network. */
    public NetworkState(NetworkType type, String ipAddr, String ssid) {
        this.type = type;
        this.ipAddr = ipAddr;
        this.ssid = ssid;
    }

    public NetworkType getType() {
        return type;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    public String getSSID() {
        return ssid;
    }

    public MobileNetworkClass getMobileNetworkClass() {
        return mobileNetworkClass;
    }

    /** Whether the device is on a network at all. */
    public boolean isActive() {
        return type != NetworkType.UN_KNOWN;
    }

    @Override
    public String toString() {
        return "NetworkState{" + type + ", ip=" + ipAddr + ", ssid=" + ssid + ", " + mobileNetworkClass + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeString(ipAddr);
        dest.writeString(ssid);
        dest.writeString(mobileNetworkClass.name());
        dest.writeInt(ipVersion);
    }

    public static final Creator<NetworkState> CREATOR = new Creator<NetworkState>() {
        @Override
        public NetworkState createFromParcel(Parcel in) {
            NetworkState s = new NetworkState(NetworkType.valueOf(in.readString()), in.readString(), in.readString(),
                    MobileNetworkClass.valueOf(in.readString()));
            s.ipVersion = in.readInt();
            return s;
        }

        @Override
        public NetworkState[] newArray(int size) {
            return new NetworkState[size];
        }
    };
}
