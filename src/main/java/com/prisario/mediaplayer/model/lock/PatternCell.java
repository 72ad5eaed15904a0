/*
 * A mutable holder for one cell's center coordinates, index and state value.
 */
package com.prisario.mediaplayer.model.lock;

public class PatternCell {
    public int index;
    public int state = 0;
    float x;
    public float y;

    PatternCell(float x, float y, int index) {
        this.x = x;
        this.y = y;
        this.index = index;
    }
}
