/*
 * Collects an ordered list of points, each tagged as a move or a line step, and getPoints hands
 * out the live list itself rather than a copy.
 */
package com.ralrobex.speed.operation.booster.android.mo.asu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AnimPath {
    
    private List<AnimPoint> points = new ArrayList<>();

    public void moveTo(float x, float y) {
        points.add(AnimPoint.moveTo(x, y));
    }

    public void lineTo(float x, float y) {
        points.add(AnimPoint.lineTo(x, y));
    }

    public Collection<AnimPoint> getPoints() {
        return points;
    }
}
