package com.garrora.module_oral.customview.doodle;

/**
 * One point of a pen stroke, in view coordinates.
 */
public class PenPoint {
    public float x;
    public float y;

    /**
     * Leaves both coordinates at 0.
     */
    public PenPoint() {
    }

    public PenPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
