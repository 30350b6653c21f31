/*
 * Builds, without showing, an AlertDialog with a title, a message and one or two buttons, and
 * fills in empty text with defaults.
 */
package com.privivik.supercarcoloring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.privivik.supercarcoloring.R;

public class DialogUlti {
    /**
     * Two-button form; it delegates with singleButton set to false.
     */
    public static Dialog showDialog(Context context,
                                    String title,
                                    String message,
                                    DialogInterface.OnClickListener clickListener,
                                    DialogInterface.OnClickListener clickNoListener,
                                    String positiveText,
                                    String negativeText) {
        return showDialog(context, title, message, clickListener, clickNoListener, false, positiveText, negativeText);
    }

    public static Dialog showDialog(Context context,
                                    String title,
                                    String message,
                                    DialogInterface.OnClickListener clickListener,
                                    DialogInterface.OnClickListener clickNoListener,
                                    boolean singleButton,
                                    String positiveText,
                                    String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null or empty title or message is set to an empty string rather than left out.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        } else {
            builder.setTitle("");
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        } else {
            builder.setMessage("");
        }
        // Null or empty button labels fall back to the btn_ok and btn_cancel string resources.
        positiveText = TextUtils.isEmpty(positiveText) ? context.getString(R.string.btn_ok) : positiveText;
        negativeText = TextUtils.isEmpty(negativeText) ? context.getString(R.string.btn_cancel) : negativeText;
        // A null listener still gives a button, and AlertDialog buttons dismiss the dialog when
        // clicked either way.
        builder.setPositiveButton(positiveText, clickListener);
        // With singleButton true, the negative label and clickNoListener are ignored.
        if (!singleButton) {
            builder.setNegativeButton(negativeText, clickNoListener);
        }
        // The caller must call show() on the result.
        return builder.create();
    }

}
