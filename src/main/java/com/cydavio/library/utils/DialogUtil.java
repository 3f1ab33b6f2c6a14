/*
 * Builds dialogs: a frameless one around any view, and an OK and cancel alert for a message.
 */
package com.cydavio.library.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;

public class DialogUtil {

    /**
     * A dialog that shows the given view alone, without title or frame.
     */
    public static Dialog createCustomDialog(Context context, View view) {
        Dialog dialog = new Dialog(context);
        // The title feature must be requested before content is set, as Android requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // A transparent window background, so only the given view's own shape shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    public static Dialog createDialog(Context context, String message, DialogInterface.OnClickListener confirm,
                                      DialogInterface.OnClickListener cancel) {
        // A null listener still lets its button close the dialog.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, confirm)
                .setNegativeButton(android.R.string.cancel, cancel)
                .create();
    }
}
