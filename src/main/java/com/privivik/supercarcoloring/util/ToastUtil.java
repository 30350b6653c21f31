/*
 * Shows a toast built from the toast_layout view instead of the platform default, putting the text
 * into its R.id.text child and centering the toast with a downward offset of 250 pixels. The three
 * overloads repeat the same steps. They differ only in whether the text is a String or a string
 * resource id, and whether the duration is fixed to LENGTH_LONG or supplied by the caller.
 */
package com.privivik.supercarcoloring.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.privivik.supercarcoloring.R;

public class ToastUtil {


	public static void makeText(Context context, String message) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the root's layout parameters are not applied; the whole view
        // is handed to the Toast.
        View layout = inflater.inflate(R.layout.toast_layout, null);
        TextView txt = layout.findViewById(R.id.text);
        txt.setText(message);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 250);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public static void makeText(Context context, String message, int duration) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_layout, null);
        TextView txt = layout.findViewById(R.id.text);
        txt.setText(message);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 250);
        // duration is passed through unchecked; Toast expects LENGTH_SHORT or LENGTH_LONG.
        toast.setDuration(duration);
        toast.show();
    }

    public static void makeText(Context context, int stringId) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.toast_layout, null);
        TextView txt = layout.findViewById(R.id.text);
        // setText(int) resolves stringId as a string resource, so a plain number here is looked
        // up, not displayed.
        txt.setText(stringId);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 250);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
}
