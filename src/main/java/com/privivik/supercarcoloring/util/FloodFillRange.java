/*
 * Records one horizontal span, startX to endX on row Y; the filler argument is ignored.
 */
package com.privivik.supercarcoloring.util;

class FloodFillRange {
    public int startX;
    public int endX;
    public int Y;

    public FloodFillRange(QueueLinearFloodFillerSingleton floodFiller, int startX, int endX, int y) {
        this.startX = startX;
        this.endX = endX;
        this.Y = y;
    }
}
