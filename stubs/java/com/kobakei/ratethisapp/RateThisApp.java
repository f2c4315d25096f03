package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.lang.ref.WeakReference;

/**
 * Stand-in for RateThisApp (com.kobakei.ratethisapp, as in the fork with
 * weakSetDialogResultListener), which no registry serves. onStart counts the launches and keeps
 * the first launch time; showRateDialogIfNeeded asks to rate the app once enough launches or days
 * have passed, unless the user has already rated or declined. The choice goes to the listener.
 */
public class RateThisApp {

    private static final String PREF_NAME = "RateThisApp";
    private static final String KEY_INSTALL_DATE = "rta_install_date";
    private static final String KEY_LAUNCH_TIMES = "rta_launch_times";
    private static final String KEY_OPT_OUT = "rta_opt_out";

    private static final int LAUNCH_TIMES_THRESHOLD = 10;
    private static final int INSTALL_DAYS_THRESHOLD = 7;

    public enum DialogResult {
        RATE, LATER, NO_THANKS
    }

    public interface DialogResultListener {
        void onDialogResult(DialogResult result);
    }

    private static WeakReference<DialogResultListener> listenerRef;

    /**
     * Keeps only a weak reference, so the caller must hold the listener itself.
     */
    public static void weakSetDialogResultListener(DialogResultListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    /**
     * Call on every launch.
     */
    public static void onStart(Context context) {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (!prefs.contains(KEY_INSTALL_DATE)) {
            editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        editor.apply();
    }

    /**
     * The context must be an activity, as the dialog is shown on it.
     */
    public static void showRateDialogIfNeeded(final Context context) {
        SharedPreferences prefs = getPreferences(context);
        if (prefs.getBoolean(KEY_OPT_OUT, false)) {
            return;
        }
        long days = (System.currentTimeMillis() - prefs.getLong(KEY_INSTALL_DATE, System.currentTimeMillis()))
                / (24L * 60 * 60 * 1000);
        if (prefs.getInt(KEY_LAUNCH_TIMES, 0) < LAUNCH_TIMES_THRESHOLD && days < INSTALL_DAYS_THRESHOLD) {
            return;
        }
        // The texts are fixed English here, while the library takes them from its translated
        // string resources.
        new AlertDialog.Builder(context)
                .setTitle("Rate this app")
                .setMessage("If you enjoy using this app, would you mind taking a moment to rate it?")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openMarket(context);
                        // Once rated, the user is not asked again.
                        getPreferences(context).edit().putBoolean(KEY_OPT_OUT, true).apply();
                        notifyListener(DialogResult.RATE);
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Counting starts again from now.
                        getPreferences(context).edit()
                                .putLong(KEY_INSTALL_DATE, System.currentTimeMillis())
                                .putInt(KEY_LAUNCH_TIMES, 0)
                                .apply();
                        notifyListener(DialogResult.LATER);
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getPreferences(context).edit().putBoolean(KEY_OPT_OUT, true).apply();
                        notifyListener(DialogResult.NO_THANKS);
                    }
                })
                .show();
    }

    private static void openMarket(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // No store app: the store's web page instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private static void notifyListener(DialogResult result) {
        DialogResultListener listener = listenerRef != null ? listenerRef.get() : null;
        if (listener != null) {
            listener.onDialogResult(result);
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
