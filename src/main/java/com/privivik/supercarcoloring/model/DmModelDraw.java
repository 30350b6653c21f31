package com.privivik.supercarcoloring.model;

/**
 * One bucket-fill undo step: the colour the pixel (x, y) had before the fill. Saved with Gson.
 */
public class DmModelDraw {

    private int color;
    private int x;
    private int y;

    public DmModelDraw(int color, int x, int y) {
        this.color = color;
        this.x = x;
        this.y = y;
    }

    public int getColor() {
        return color;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
