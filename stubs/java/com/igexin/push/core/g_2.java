/*
 * Stand-in for the Getui push SDK's runtime state (com.igexin.push.core.g_2; the SDK is not
 * served by a registry): the values its database tasks save.
 */
package com.igexin.push.core;

import android.content.Context;

public class g_2 {
    public static Context g;
    /** session id */
    public static long t;
    /** device token */
    public static String u;
    /** client id */
    public static String A;
    public static String B;
    public static String C;
    public static String N;
    public static long H;
    public static long I;
    public static long K;
    public static long L;
    public static boolean M;
    public static long O;
    public static long P;
    public static long R;
    public static long T;
    public static long aw;
}
