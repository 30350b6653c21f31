// Stand-in for the colour picker library (com.flask.colorpicker), which no repository serves.
// Only the members that ColoringFragment calls.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
