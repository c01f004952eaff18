/*
 * Keeps at most one spinner dialog in a static field: show dismisses any earlier one first, and
 * hide dismisses and forgets it.
 */
package com.jalmelia.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * One spinner dialog at a time, shown over a request.
 */
public class LoadingDialog {

    private static Dialog dialog;

    public static void show(Activity activity) {
        hide();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        // Back cannot close it, so every show needs a matching hide.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
