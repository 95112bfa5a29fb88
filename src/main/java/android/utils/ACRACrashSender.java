/*
 * ACRA report sender that appends chosen fields of a CrashReportData to a timestamp-named log file
 * under the app's files directory, then calls RestartHandler.restart. The restart sits in finally,
 * so it runs whether the write succeeds or fails with IOException.
 */
package android.utils;

import android.content.Context;
import android.log.LogSettings;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

/**
 * <p>
 * A sender that writes the error report to a crash file and restarts the app.
 * </p>
 */
public class ACRACrashSender implements ReportSender {
    /**
     * The millisecond stamp gives each crash file its own name; the pattern yields 19 characters,
     * so crash_ plus stamp plus .log makes a 29-character file name.
     */
    private static final String DATE_FORMAT = "yyyyMMdd_HHmmss_SSS";
    private static final Logger LOGGER = Logger.getLogger(ACRACrashSender.class.getName());
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");
    /**
     * SimpleDateFormat is not thread-safe, which is why getStringForNow, the only user of this
     * formatter, is synchronized.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
    
    @Override
    public void send(Context context, CrashReportData reportData) throws ReportSenderException {
        // The file goes under the app's private internal storage folder named by LogSettings.
        File crashDir = new File(context.getFilesDir(), LogSettings.getFolderName());
        // The mkdirs result is ignored; if the folder cannot be made, createNewFile throws
        // IOException, which is logged below.
        crashDir.mkdirs();
        File crashFilePath = new File(crashDir, getCrashFileName());

                FileWriter writer = null;

                try {
                    if (!crashFilePath.exists()) {
                        crashFilePath.createNewFile();
                    }

                    // Append mode means a second crash in the same millisecond adds its report to
                    // the same file.
                    writer = new FileWriter(crashFilePath, true);
                    writeCrashFileContent(writer, reportData);
                    writer.flush();
                } catch (IOException ex) {
                    LOGGER.log(Level.SEVERE, "Can not write crash file, exception is:", ex);
                } finally {
                    StreamUtil.closeQuietly(writer);
                   //Restart app.
                    LOGGER.info("RestartHandler from ACRACrashSender");
                    // This call is in finally, so the restart happens whether or not the file was
                    // written.
                    RestartHandler.restart();
                }
    }

    private static String getCrashFileName() {
        // 23 is only an initial capacity; the 29-character name makes the builder grow once.
        final StringBuilder result = new StringBuilder(23);
        result.append("crash_");
        result.append(getStringForNow());
        result.append(".log");
        return result.toString();
    }

    public synchronized static String getStringForNow() {
        return dateFormat.format(new Date());
    }

    /**
     * Writes one NAME:value line per field, then two blank lines before the logcat text, which
     * gets no trailing separator. A missing field is written as the text null, as Writer.append
     * does for a null argument.
     */
    private static void writeCrashFileContent(Writer writer, CrashReportData reportData) throws IOException {
        writer.append("APP_VERSION_NAME:");
        writer.append(reportData.getProperty(ReportField.APP_VERSION_NAME));
        writer.append(LINE_SEPARATOR);
        writer.append("APP_VERSION_CODE:");
        writer.append(reportData.getProperty(ReportField.APP_VERSION_CODE));
        writer.append(LINE_SEPARATOR);
        writer.append("ANDROID_VERSION:");
        writer.append(reportData.getProperty(ReportField.ANDROID_VERSION));
        writer.append(LINE_SEPARATOR);
        writer.append("PHONE_MODEL:");
        writer.append(reportData.getProperty(ReportField.PHONE_MODEL));
        writer.append(LINE_SEPARATOR);
        writer.append("PACKAGE_NAME:");
        writer.append(reportData.getProperty(ReportField.PACKAGE_NAME));
        writer.append(LINE_SEPARATOR);
        writer.append("DEVICE_ID:");
        writer.append(reportData.getProperty(ReportField.DEVICE_ID));
        writer.append(LINE_SEPARATOR);
        writer.append("BRAND:");
        writer.append(reportData.getProperty(ReportField.BRAND));
        writer.append(LINE_SEPARATOR);
        writer.append("REPORT_ID:");
        writer.append(reportData.getProperty(ReportField.REPORT_ID));
        writer.append(LINE_SEPARATOR);
        writer.append("STACK_TRACE:");
        writer.append(reportData.getProperty(ReportField.STACK_TRACE));
        writer.append(LINE_SEPARATOR);
        writer.append(LINE_SEPARATOR);
        writer.append(LINE_SEPARATOR);
        writer.append("LOGCAT:");
        writer.append(reportData.getProperty(ReportField.LOGCAT));
    }
}
