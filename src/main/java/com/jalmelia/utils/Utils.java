/*
 * Static UI helpers: a connectivity check, the offline dialog, toasts, a full-width pop-in dialog
 * and an error alert.
 */
package com.jalmelia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.jalmelia.R;

public class Utils {

    /**
     * Callback of the offline dialog.
     */
    public interface OnOptionListner {
        /** 1 for the settings button, 0 for exit. */
        void onOption(int option);
    }

    public static boolean checkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network at all this is null, which reads as not connected.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /** The offline dialog: open the settings, or leave the app. */
    public static void checkIntentConnection(Activity activity, OnOptionListner listner) {
        // The dialog cannot be cancelled, so it closes only through one of its two buttons, and
        // each button reports to the listener.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle("No Internet Connection")
                .setMessage("Please turn on mobile data or Wi-Fi.")
                .setPositiveButton("Settings", (dialog, which) -> listner.onOption(1))
                .setNegativeButton("Exit", (dialog, which) -> listner.onOption(0))
                .show();
    }

    public static void toast(String message) {
        // Uses the application context so code without an activity can show a toast; this depends
        // on MyApplication.onCreate having run.
        toast(MyApplication.getInstance(), message);
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Shows the layout as a full-width dialog whose view rootId pops in. */
    public static Dialog getDialogView(Activity activity, int layout, int rootId) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        // The transparent window background lets the layout's own shape show at the edges.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // rootId must name a view in the layout; otherwise findViewById returns null and this call
        // throws.
        dialog.findViewById(rootId).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.popupanim));
        dialog.show();
        return dialog;
    }

    /** An error alert; with finish, OK also closes the activity. */
    public static void alertError(Activity activity, String message, boolean finish) {
        new AlertDialog.Builder(activity)
                .setTitle("Error")
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    // The activity is closed only after the user presses OK, not when the alert is
                    // shown.
                    if (finish) {
                        activity.finish();
                    }
                })
                .show();
    }
}
