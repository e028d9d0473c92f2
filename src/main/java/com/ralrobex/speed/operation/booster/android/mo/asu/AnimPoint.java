/*
 * Mutable point for path animation: a position, a segment type and up to two control points that
 * the curve types read.
 */
package com.ralrobex.speed.operation.booster.android.mo.asu;

public class AnimPoint {

    public float x;
    public float y;

    public int type;

    public float controlX1;
    public float controlY1;
    public float controlX2;
    public float controlY2;

    public AnimPoint(int type, float x, float y) {
        this.x = x;
        this.y = y;
        this.type = type;
    }

    /**
     * Type 0 marks a jump and type 1 a straight line; the control fields stay 0 unless they are
     * set directly.
     */
    public static AnimPoint moveTo(float x, float y) {
        return new AnimPoint(0, x, y);
    }

    public static AnimPoint lineTo(float x, float y) {
        return new AnimPoint(1, x, y);
    }

}
