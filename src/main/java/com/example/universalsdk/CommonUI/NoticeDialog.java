/*
 * Stateless singleton; each showDialog call builds and shows a new AlertDialog. The context must
 * be one that can show a window, such as an activity, and the call must be made on the UI thread.
 */
package com.example.universalsdk.CommonUI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.example.universalsdk.InterFace.CommonCallback;

/**
 * Shows a message with an OK button; the callback, when given, runs when it is pressed.
 */
public class NoticeDialog {
    private static final NoticeDialog instance = new NoticeDialog();

    public static NoticeDialog getInstance() {
        return instance;
    }

    public void showDialog(Context context, String message, final CommonCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no callback, pressing OK only closes the dialog, which AlertDialog
                        // does on its own after a button click.
                        if (callback != null) {
                            // The callback receives no data and no message, only the signal that
                            // OK was pressed.
                            callback.callback("", "");
                        }
                    }
                })
                .show();
    }
}
