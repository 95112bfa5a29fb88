package com.valvirex.sdk.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Stand-in for the video SDK's preferences (the SDK jar is not served): the device's CPU facts
 * sent at login, read once from the system and then kept in SharedPreferences.
 */
public class MyPreference {
    private final SharedPreferences prefs;

    public MyPreference(Context context) {
        prefs = context.getSharedPreferences("nemo_sdk_preference", Context.MODE_PRIVATE);
        if (!prefs.contains("cpu_cores")) {
            prefs.edit()
                    .putInt("cpu_cores", Runtime.getRuntime().availableProcessors())
                    .putString("cpu_freq", readLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", ""))
                    .putString("cpu_name", cpuName())
                    .apply();
        }
    }

    public String getCpuFreq() {
        return prefs.getString("cpu_freq", "");
    }

    public int getCpuCoreCount() {
        return prefs.getInt("cpu_cores", 1);
    }

    public String getCpuName() {
        return prefs.getString("cpu_name", "");
    }

    private static String cpuName() {
        try (BufferedReader in = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            // not readable here
        }
        return android.os.Build.HARDWARE;
    }

    private static String readLine(String path, String fallback) {
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            String line = in.readLine();
            return line == null ? fallback : line.trim();
        } catch (IOException e) {
            return fallback;
        }
    }
}
