/*
 * Wraps logcat logging and also appends each entry to a daily file under the external storage
 * directory. The same class, installed as the default uncaught exception handler, writes a crash
 * report with app and device data to its own file before passing the crash on. info and error go
 * through sdcardIfNeeded, which checks the storage state, formats the entry and opens the target
 * file through createFile. initDefaultUncaughtExceptionHandler must run once, early, so that
 * crashes on any thread reach uncaughtException.
 */
package com.ixtanor.witest.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.ixtanor.witest.WiTest;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logger class to make <code>android.util.Log</code> calls easy and to write logs to
 * the external storage directory plus stack traces of uncaught exceptions.
 * You should set it up once (most preferable place - overridden
 * {@link android.app.Application#onCreate()}) and use {@link #info(Object, String)} and
 * {@link #error(Object, String, Throwable)} instead of the <code>android.util.Log</code> methods.
 */

public final class Logger implements Thread.UncaughtExceptionHandler {
    /**
     * Separates tag, version and time in the header line of each file entry.
     */
    private static final String SEPARATOR        = "    |    ";
    /**
     * ${date} is replaced by yyyy-MM-dd in createFile, so all info and error entries of one day
     * share a single file.
     */
    private static final String LOGS_FILE_NAME   = "wiTest/logs/${date}.log";
    /**
     * Adds ${millis}, so each crash gets its own file inside that day's folder.
     */
    private static final String STACKTRACE_FILE_NAME = "wiTest/stacktrace/${date}/${millis}.log";

    private static final boolean LOG = true;
    private static final boolean SDCARD = true;

    /**
     * Filled lazily by getAppVersion. It stays null if the lookup fails, so the next call tries
     * again and the header shows "v-null" meanwhile.
     */
    private static String appVersion = null;

    private final Thread.UncaughtExceptionHandler defaultUEH;
    private final Context context;

    /**
     * Keeps the application context rather than the caller's, so the handler does not hold on to a
     * shorter-lived context for the life of the process.
     */
    private Logger(Context context, Thread.UncaughtExceptionHandler defaultUEH) {
        this.context = context.getApplicationContext();
        this.defaultUEH = defaultUEH;
    }

    private static String getAppVersion() {
        if (appVersion == null) {
            try {
                Context context = WiTest.getInstance();
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appVersion = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                eLog(Logger.class.getName(), e.getMessage(), e);
            }
        }

        return appVersion;
    }

    /**
     * Writes the report with the crashing thread as tag, then hands the crash to the handler that
     * was installed before, so the platform's usual crash handling still happens.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        iLog(Logger.class.getName(), "Uncaught exception:" + Log.getStackTraceString(ex));
        final JSONObject report = buildReport();
        final String reportMessage = reportToText(report);
        sdcardIfNeeded(thread, "Uncaught exception.\n" + reportMessage, ex, STACKTRACE_FILE_NAME);
        if (defaultUEH != null) {
            defaultUEH.uncaughtException(thread, ex);
        }
    }

    /**
     * Uses an indent of 2 for readability and falls back to the compact form if indenting fails. A
     * null report, from a failed buildReport, becomes an empty string.
     */
    private String reportToText(JSONObject report) {
        String reportMessage;
        try {
            reportMessage = report == null ? "" : report.toString(2);
        } catch (JSONException e) {
            eLog(toString(), e.getMessage(), e);
            reportMessage = report.toString();
        }
        return reportMessage;
    }

    /**
     * A new SimpleDateFormat is made per call because that class is not thread-safe, and this
     * method runs from any logging thread.
     */
    private static String formatCurrentDate(String template) {
        final DateFormat formatter = new SimpleDateFormat(template, Locale.ENGLISH);
        return formatter.format(new Date());
    }

    private static int eLog(String tag, String message, Throwable throwable) {
        return Log.e(tag, message, throwable);
    }

    private static int iLog(String tag, String message) {
        return Log.i(tag, message);
    }

    /**
     * Any JSON failure drops the whole report and returns null, which reportToText turns into an
     * empty string.
     */
    private JSONObject buildReport() {
        JSONObject report;
        try {
            report = buildBaseReport();
            report.put("application", buildApplicationData());
            report.put("device", buildDeviceData());
        } catch (JSONException e) {
            eLog(toString(), e.getMessage(), e);
            return null;
        }
        return report;
    }

    private JSONObject buildDeviceData() throws JSONException {
        final JSONObject deviceData = new JSONObject();
        deviceData.put("device", Build.DEVICE);
        deviceData.put("brand", Build.BRAND);
        Object wm = context.getSystemService(Context.WINDOW_SERVICE);
        // Only adds screen size and orientation when the system service really is a WindowManager.
        if (wm instanceof WindowManager) {
            Display display = ((WindowManager) wm).getDefaultDisplay();
            deviceData.put("resolution", display.getWidth() + "x" + display.getHeight());
            deviceData.put("orientation", display.getOrientation());
        }
        deviceData.put("display", Build.DISPLAY);
        deviceData.put("manufacturer", Build.MANUFACTURER);
        deviceData.put("model", Build.MODEL);
        deviceData.put("product", Build.PRODUCT);
        deviceData.put("build.type", Build.TYPE);
        deviceData.put("android.version", Build.VERSION.SDK_INT);
        return deviceData;
    }

    private JSONObject buildApplicationData() throws JSONException {
        final JSONObject application = new JSONObject();
        application.put("package", context.getPackageName());

        try {
            final PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            application.put("versionCode", pi.versionCode);
            application.put("versionName", pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            eLog(toString(), e.getMessage(), e);
        }
        return application;
    }

    /**
     * Stores both the raw epoch milliseconds and a readable English date, such as "2020-March-05
     * 14:07:33", where kk is the hour from 1 to 24.
     */
    private JSONObject buildBaseReport() throws JSONException {
        JSONObject json = new JSONObject();
        final JSONObject dates = new JSONObject();
        dates.put("date.system", System.currentTimeMillis());
        dates.put("date", formatCurrentDate("yyyy-MMMM-dd kk:mm:ss"));
        dates.put("locale", Locale.getDefault());
        json.put("dates", dates);
        return json;
    }

    /**
     * Captures the current default handler before replacing it, so that uncaughtException can
     * chain to it.
     */
    public static void initDefaultUncaughtExceptionHandler(Context context) {
        iLog(Logger.class.getName(), "Init uncaught exception handler");
        final Thread.UncaughtExceptionHandler defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Logger(context, defaultUEH));
    }

    /**
     * The file entry is written before the logcat call. tag.toString() serves as the logcat tag,
     * and the tag object itself is printed in the file header.
     */
    public static int info(Object tag, String message) {
        sdcardIfNeeded(tag, message, null, LOGS_FILE_NAME);
        return iLog(tag.toString(), message);
    }

    public static int error(Object tag, String message, Throwable throwable) {
        sdcardIfNeeded(tag, message, throwable, LOGS_FILE_NAME);
        return eLog(tag.toString(), message, throwable);
    }

    /**
     * Returns quietly, with only a logcat note, when storage is not mounted or the storage root
     * cannot be written.
     */
    private static void sdcardIfNeeded(Object tag, String message, Throwable throwable, String pathTemplate) {
        iLog(Logger.class.getName(), "SDCARD started");
        if (!SDCARD) {
            return;
        }
        if (!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            iLog(Logger.class.getName(), "Not sdcard or not mounted");
            return;
        }
        final File sdcard = android.os.Environment.getExternalStorageDirectory();
        if (!sdcard.isDirectory() || !sdcard.canWrite()) {
            iLog(Logger.class.getName(), "Not directory or can't write");
            return;
        }
        Writer writer = null;
        try {
            final StringBuilder report = new StringBuilder();
            report.append("\n").append("---------------------------------------------------").append("\n");
            // Header example: "MainActivity    |    v-1.2    |    14:07", followed by the message
            // and, when present, the stack trace.
            report.append(tag).append(SEPARATOR).append("v-" + getAppVersion()).append(SEPARATOR).append(formatCurrentDate("kk:mm")).append("\n");
            report.append(message);
            if (throwable != null) {
                report.append("\n").append(Log.getStackTraceString(throwable));
            }

            File errorReportFile = createFile(sdcard, pathTemplate);
            // Opens the file in append mode, so later entries for the same day are added after
            // earlier ones.
            writer = new BufferedWriter(new FileWriter(errorReportFile, true));
            writer.append(report);
            iLog(Logger.class.getName(), "SDCARD completed");

        } catch (IOException e) {
            eLog(Logger.class.getName(), e.getMessage(), e);
        } finally {
            // The writer is closed in finally so it is flushed and released even when appending
            // fails.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    eLog(Logger.class.getName(), e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Builds the path from the storage root and the filled template, for example
     * "<root>/wiTest/logs/2020-03-05.log", and creates missing parent folders.
     */
    private static File createFile(File rootDirectory, String pathTemplate) {
        String rootPath = rootDirectory.getPath();
        String relativePath = pathTemplate.replace("${date}", formatCurrentDate("yyyy-MM-dd")).replace("${millis}", Long.toString(System.currentTimeMillis()));
        File errorFile = new File(rootPath + "/" + relativePath);

        if (!errorFile.getParentFile().isDirectory()) {
            errorFile.getParentFile().mkdirs();
        }
        return errorFile;
    }
}
