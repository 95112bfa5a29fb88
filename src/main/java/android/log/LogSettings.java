package android.log;

/**
 * Names of the SDK's log folder and files, set once by NemoSDK.init.
 */
public class LogSettings {
    private static String tag = "sdk";
    private static String folderName = "log";
    private static String fileName = "logcat.log";
    private static String zipName = "log.zip";

    public static void init(String tag, String folderName, String fileName, String zipName) {
        LogSettings.tag = tag;
        LogSettings.folderName = folderName;
        LogSettings.fileName = fileName;
        LogSettings.zipName = zipName;
    }

    public static String getTag() {
        return tag;
    }

    public static String getFolderName() {
        return folderName;
    }

    public static String getFileName() {
        return fileName;
    }

    public static String getZipName() {
        return zipName;
    }
}
