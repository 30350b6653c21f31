package com.privivik.supercarcoloring.util;

import android.graphics.Bitmap;

import java.util.ArrayDeque;

/**
 * Bucket fill: fills the 4-connected region of one colour that the line art does not cover, row
 * span by row span (FloodFillRange), on the bitmap's pixel array.
 */
public class QueueLinearFloodFillerSingleton {

    private static QueueLinearFloodFillerSingleton sInstance;

    /* Line art kept from setup: true where the overlay alpha is at least half */
    private boolean[] mLineArt;
    /* Per-fill memory, freed by floodFillFinish */
    private int[] mPixels;
    private ArrayDeque<FloodFillRange> mRanges;
    private int mWidth, mHeight, mStartColor, mFillColor;

    public static synchronized QueueLinearFloodFillerSingleton getInstance() {
        if (sInstance == null) {
            sInstance = new QueueLinearFloodFillerSingleton();
        }
        return sInstance;
    }

    public void setup(Bitmap overlay, Bitmap coloring) {
        int width = overlay.getWidth();
        int[] pixels = new int[width * overlay.getHeight()];
        overlay.getPixels(pixels, 0, width, 0, 0, width, overlay.getHeight());
        mLineArt = new boolean[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            mLineArt[i] = (pixels[i] >>> 24) >= 128;
        }
    }

    public void floodFill(int x, int y, int color, Bitmap bitmap) {
        mWidth = bitmap.getWidth();
        mHeight = bitmap.getHeight();
        mPixels = new int[mWidth * mHeight];
        bitmap.getPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
        mStartColor = mPixels[y * mWidth + x];
        mFillColor = color;
        // Filling with the colour already there would change nothing (and never end).
        if (color == mStartColor || !matches(y * mWidth + x)) {
            return;
        }
        mRanges = new ArrayDeque<>();
        linearFill(x, y);
        while (!mRanges.isEmpty()) {
            FloodFillRange range = mRanges.poll();
            for (int i = range.startX; i <= range.endX; i++) {
                if (range.Y > 0 && matches((range.Y - 1) * mWidth + i)) {
                    linearFill(i, range.Y - 1);
                }
                if (range.Y < mHeight - 1 && matches((range.Y + 1) * mWidth + i)) {
                    linearFill(i, range.Y + 1);
                }
            }
        }
        bitmap.setPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
    }

    /* Fills the row span through (x, y) and queues it so the rows above and below get checked */
    private void linearFill(int x, int y) {
        int row = y * mWidth;
        int left = x;
        while (left > 0 && matches(row + left - 1)) {
            left--;
        }
        int right = x;
        while (right < mWidth - 1 && matches(row + right + 1)) {
            right++;
        }
        for (int i = left; i <= right; i++) {
            mPixels[row + i] = mFillColor;
        }
        mRanges.add(new FloodFillRange(this, left, right, y));
    }

    private boolean matches(int index) {
        return mPixels[index] == mStartColor && !mLineArt[index];
    }

    public void floodFillFinish() {
        mPixels = null;
        mRanges = null;
    }

    public void clearImage() {
        mLineArt = null;
    }
}
