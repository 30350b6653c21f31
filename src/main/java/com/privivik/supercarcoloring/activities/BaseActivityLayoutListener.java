/*
 * Declares an empty abstract base type for global layout listeners.
 */
package com.privivik.supercarcoloring.activities;

import android.view.ViewTreeObserver;

/**
 * Concrete subclasses must implement onGlobalLayout, since nothing here does.
 */
abstract class BaseActivityLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
}
