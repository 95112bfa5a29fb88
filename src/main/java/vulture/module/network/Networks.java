/*
 * Static helpers that turn the connectivity and Wi-Fi system services into NetworkState values.
 * The public entry reads the active network and dispatches on its type. Ethernet and mobile take
 * their address from a scan of the local interfaces. Wi-Fi and WiMAX take the address and SSID
 * from WifiManager. Any other type, and having no active network, fall back to the UN_KNOWN state.
 */
package vulture.module.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.valvirex.shared.call.NetworkState;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.logging.Logger;

public class Networks {

    private static final Logger LOGGER = Logger.getLogger(Networks.class.getName());

    /**
     * The intent argument is not read; the result depends only on the network that is active at
     * call time.
     */
    public static NetworkState getNetworkState(Context ctx, Intent intent) {
        ConnectivityManager connManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return getUnKnowNetwork();
        }
        return getNetworkState(ctx, networkInfo);
    }

    private static NetworkState getNetworkState(Context ctx, NetworkInfo info) {
        String ipAddr = "";
        NetworkState state = null;
        int type = info.getType();
        // Dummy, Bluetooth and unlisted types leave state null, so they end up as the UN_KNOWN
        // state below.
        switch (type) {
            case ConnectivityManager.TYPE_DUMMY:
            case ConnectivityManager.TYPE_BLUETOOTH:
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                ipAddr = getSelfAddress();
                state = new NetworkState(NetworkState.NetworkType.ETHERNET, "", ipAddr, 4);
                break;
            case ConnectivityManager.TYPE_MOBILE:
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                ipAddr = getSelfAddress();
                state = new NetworkState(NetworkState.NetworkType.MOBILE, ipAddr, "",
                        NetworkState.MobileNetworkClass.getNetworkClass(ctx, info.getSubtype()));

                break;
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_WIMAX:
                // Wi-Fi and WiMAX both read the current Wi-Fi connection's address and SSID,
                // whichever of the two is active.
                String strNewIP = getWifiIP(ctx);
                WifiManager wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                WifiInfo winfo = wifiMgr.getConnectionInfo();
                String strSSID = "";
                if (winfo != null) {
                    // getSSID can return the name wrapped in double quotes; the quotes are
                    // stripped here.
                    strSSID = removeDoubleQuotes(winfo.getSSID());
                }
                state = new NetworkState(NetworkState.NetworkType.WIFI, strNewIP, strSSID);
                break;
            default:
                break;
        }
        if (state == null) {
            state = getUnKnowNetwork();
        }
        LOGGER.info("get network state=" + state);
        return state;
    }

    public static NetworkState getUnKnowNetwork() {
        return new NetworkState(NetworkState.NetworkType.UN_KNOWN, "Unavailable", "",
                NetworkState.MobileNetworkClass.CLASS_UNKNOWN);
    }

    /*
     * Returns myIP address
     */
    public static String getSelfAddress() {
        LOGGER.info("Begin to get local host adderess.");
        Enumeration niList = null;
        // Any failure while listing interfaces leaves niList null, and the method then returns an
        // empty string instead of throwing.
        try {
            niList = NetworkInterface.getNetworkInterfaces();
        } catch (Exception e) {
            LOGGER.severe("IP ADDRESS ERROR:" + e.toString());
        }
        if (niList == null) {
            return "";
        }
        while (niList.hasMoreElements()) {
            NetworkInterface ni = (NetworkInterface)niList.nextElement();
            try {
                // If isUp throws, the exception is printed and the interface is still scanned as
                // if it were up.
                if (!ni.isUp()) {
                    continue;
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
            Enumeration inetList = ni.getInetAddresses();
            while (inetList.hasMoreElements()) {
                InetAddress ia = (InetAddress)inetList.nextElement();
                // Returns the first IPv4 address of the first up interface that is not loopback,
                // link-local or wildcard. If none qualifies, the result is an empty string.
                if (ia instanceof Inet4Address && !invalidIp(ia) && !ia.getHostAddress().equals("0.0.0.0")) {
                    return ia.getHostAddress();
                }
            }
        }
        return "";
    }

    public static boolean invalidIp(InetAddress ia) {
        return ia.isLoopbackAddress() || ia.isLinkLocalAddress()
                || ia.isAnyLocalAddress();
    }

    public static String getWifiIP(Context cont) {
        WifiManager wm = (WifiManager) cont.getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            // getIpAddress packs the IPv4 address into an int with the first octet in the low
            // byte.
            return formatIp(wm.getConnectionInfo().getIpAddress());
        }
        return "";
    }

    private static String formatIp(int addr) {
        int b1 = addr & 0xff;
        int b2 = (addr >> 8) & 0xff;
        int b3 = (addr >> 16) & 0xff;
        int b4 = (addr >> 24) & 0xff;
        return "" + b1 + "." + b2 + "." + b3 + "." + b4;
    }

    /**
     * Strips one pair of quotes only when both ends have one and the string is at least two
     * characters long. A quoted "home" becomes home; a lone quote, or text quoted at one end only,
     * is returned unchanged; null stays null.
     */
    public static String removeDoubleQuotes(String str) {
        if (str == null) {
            return null;
        }
        final int length = str.length();
        if (length > 1 && str.charAt(0) == '\"'
                && str.charAt(length - 1) == '\"') {
            return str.substring(1, length - 1);
        }
        return str;
    }
}
