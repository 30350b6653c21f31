/*
 * Single-method callback reporting an item click as two int values.
 */
package com.privivik.supercarcoloring.abs;

public interface OnItemClickDialogContext {
    void OnItemClick(int i, int i2);
}
