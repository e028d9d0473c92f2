/*
 * Coordinator behavior that stretches or shifts two views inside a NestedScrollView or
 * DrawerLayout child when a nested scroll runs past its content, then eases them back.
 * onDependentViewChanged finds the view to resize and the view to translate and records the resize
 * view's current height as its rest height. onNestedScroll grows or lifts them from unconsumed
 * scroll with damping, and onStopNestedScroll animates both back over 200 ms. Until a dependent
 * change has found the targets, both stay null and the scroll callbacks change nothing.
 */
package com.brivetix.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.ralrobex.speed.operation.booster.R;

public class ScrollAnimBehavior extends CoordinatorLayout.Behavior<View> {
    private View resizeTarget;
    private View translateTarget;
    private int collapsedHeight;
    private float maxOffset;

    public ScrollAnimBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollAnimBehavior() {
        super();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Every sibling counts as a dependency, so any sibling change reruns the lookup below and
        // rereads the rest height.
        return true;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (child instanceof NestedScrollView
                || child instanceof DrawerLayout) {
            resizeTarget = child.findViewById(R.id.o8);
            translateTarget = child.findViewById(R.id.fm);
            if (resizeTarget != null) {
                // The rest height is whatever height the view has at the moment of this call.
                collapsedHeight = resizeTarget.getHeight();
            }
            // Returns true only when at least one target was found, telling the coordinator the
            // child changed.
            if (resizeTarget == null && translateTarget == null) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        if (translateTarget != null) {
            maxOffset = translateTarget.getMeasuredHeight() - target.getHeight();
        }
        // Accepts every nested scroll on any axis, so the scroll and stop callbacks below always
        // follow.
        return true;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Negative unconsumed dy is a pull past the top, which grows the resize view; positive is
        // a push past the bottom, which lifts the translate view.
        if (dyUnconsumed < 0 && resizeTarget != null) {
            ViewGroup.LayoutParams params = resizeTarget.getLayoutParams();
            // Growth is damped by the current stretch: with rest height 300, height 400 and dy -20
            // the factor is 1 - 100 / 500 = 0.8 and the height becomes 416; at 500 px over rest
            // the factor reaches 0 and growth stops. The float result is truncated back to int.
            params.height -= dyUnconsumed * (1 - ((params.height - (float) collapsedHeight) / 500));
            resizeTarget.setLayoutParams(params);
        } else if (dyUnconsumed > 0 && translateTarget != null) {
            // Same damping upward: from offset 0 with dy 20 the offset goes to -20, then to -20 -
            // 20 * 0.96 = -39.2, and movement stops at -500.
            translateTarget.setTranslationY(
                    translateTarget.getTranslationY() - dyUnconsumed * (1 + translateTarget.getTranslationY() / 500));
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        if (resizeTarget != null) {
            final ViewGroup.LayoutParams params = resizeTarget.getLayoutParams();
            // The listener writes each animated height into this same params object and reapplies
            // it, so the view ends at the rest height.
            ValueAnimator animator = ValueAnimator.ofInt(params.height, collapsedHeight)
                    .setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    params.height = (int) animation.getAnimatedValue();
                    resizeTarget.setLayoutParams(params);
                }
            });
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
        if (translateTarget != null) {
            // The translate view eases back to offset 0 over the same 200 ms.
            ViewCompat.animate(translateTarget)
                    .translationY(0)
                    .setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }
}
