/*
 * Computes in-between AnimPoints for the platform animation framework. The end point's type picks
 * the curve, and any control points are taken from that end point.
 */
package com.ralrobex.speed.operation.booster.android.mo.asu;

import android.animation.TypeEvaluator;

public class PathEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be AnimPoint instances, or the casts throw ClassCastException.
        return interpolate(fraction, (AnimPoint) startValue, (AnimPoint) endValue);
    }

    public AnimPoint interpolate(float fraction, AnimPoint startValue, AnimPoint endValue) {
        float x = 0;
        float y = 0;
        // type 3: cubic bezier, 2: quadratic bezier, 1: line
        if (endValue.type == 3) {
            // Cubic Bezier through the start point, two control points and the end point; fraction
            // 0 gives the start and fraction 1 gives the end.
            x = startValue.x * (1 - fraction) * (1 - fraction) * (1 - fraction)
                    + 3 * endValue.controlX1 * fraction * (1 - fraction) * (1 - fraction)
                    + 3 * endValue.controlX2 * fraction * fraction * (1 - fraction)
                    + endValue.x * fraction * fraction * fraction;

            y = startValue.y * (1 - fraction) * (1 - fraction) * (1 - fraction)
                    + 3 * endValue.controlY1 * fraction * (1 - fraction) * (1 - fraction)
                    + 3 * endValue.controlY2 * fraction * fraction * (1 - fraction)
                    + endValue.y * fraction * fraction * fraction;
        } else if (endValue.type == 2) {
            // Quadratic Bezier: start x 0, control x 10 and end x 20 at fraction 0.5 give 0*0.25 +
            // 2*10*0.25 + 20*0.25 = 10.
            x = startValue.x * (1 - fraction) * (1 - fraction)
                    + 2 * endValue.controlX1 * fraction * (1 - fraction)
                    + endValue.x * fraction * fraction;

            y = startValue.y * (1 - fraction) * (1 - fraction)
                    + 2 * endValue.controlY1 * fraction * (1 - fraction)
                    + endValue.y * fraction * fraction;

        } else if (endValue.type == 1) {

            // Linear: from (0,0) to (10,20) at fraction 0.5 gives (5,10).
            x = startValue.x + (endValue.x - startValue.x) * fraction;
            y = startValue.y + (endValue.y - startValue.y) * fraction;

        } else {
            // Any other type, including 0 from moveTo, jumps to the end point for every fraction.
            x = endValue.x;
            y = endValue.y;
        }
        // The result is always tagged type 0 with zero control points.
        return AnimPoint.moveTo(x, y);
    }
}
