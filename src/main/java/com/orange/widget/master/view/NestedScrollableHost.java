/*
 * Wraps one scrollable child inside a ViewPager2 and decides, per gesture, whether the child or
 * the pager handles a drag. It steers ancestors through requestDisallowInterceptTouchEvent, which
 * the direct parent passes up to the pager. Its own intercept result is left to FrameLayout.
 * Nothing changes when no ViewPager2 ancestor exists, or when the child cannot scroll either way
 * along the pager's axis.
 */
package com.orange.widget.master.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

public class NestedScrollableHost extends FrameLayout {

    public float downX;
    public float downY;
    public final int touchSlop;

    public NestedScrollableHost(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private final View getChild() {
        if (this.getChildCount() <= 0) {
            return null;
        } else {
            return this.getChildAt(0);
        }
    }

    /**
     * Walks up the parents until it finds a ViewPager2. A parent that is not a View, such as the
     * hierarchy's root, ends the search with null.
     */
    private ViewPager2 getParentViewPager() {
        ViewParent v = this.getParent();
        if (!(v instanceof View)) {
            v = null;
        }
        while (v != null && !(v instanceof ViewPager2)) {
            v = v.getParent();
            if (!(v instanceof View)) {
                v = null;
            }
        }

        return (ViewPager2) (v instanceof ViewPager2 ? v : null);
    }

    public final boolean canChildScroll(int orientation, float delta) {
        boolean canScroll = false;
        // Drag delta and scroll direction have opposite signs. A finger moving right (delta 12)
        // gives direction -1, which asks whether the content can scroll back toward its start.
        // Orientations other than the two handled return false.
        int direction = -((int) Math.signum(delta));
        switch (orientation) {
            case ViewPager2.ORIENTATION_HORIZONTAL:
                View child = getChild();
                if (child != null) {
                    canScroll = child.canScrollHorizontally(direction);
                }
                break;
            case ViewPager2.ORIENTATION_VERTICAL:
                View c = getChild();
                if (c != null) {
                    canScroll = c.canScrollVertically(direction);
                }
                break;
        }
        return canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ViewPager2 parentViewPager = getParentViewPager();
        if (parentViewPager != null) {
            int orientation = parentViewPager.getOrientation();
            if (canChildScroll(orientation, -1f) || canChildScroll(orientation, 1f)) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = ev.getX();
                    downY = ev.getY();
                    // Claims the gesture for the child at once, so the pager cannot grab the first
                    // move before the slop test below runs.
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    boolean isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL;
                    // The pager's axis is halved, so a drag counts as along it only when it is at
                    // least twice as long there. On a horizontal pager with slop 16, dx 40 and dy
                    // 10 give 20 and 10, which passes the slop test and is treated as horizontal.
                    // dx 40 and dy 30 give 20 and 30, which is treated as a cross-axis drag.
                    float scaledDx = Math.abs(dx) * (isVpHorizontal ? .5f : 1f);
                    float scaledDy = Math.abs(dy) * (isVpHorizontal ? 1f : .5f);
                    if (scaledDx > touchSlop || scaledDy > touchSlop) {
                        // True when the dominant direction is across the pager's axis. The
                        // ancestors are then allowed to intercept.
                        if (isVpHorizontal == (scaledDy > scaledDx)) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            // Along the pager's axis, the child keeps the drag while it can still
                            // scroll that way. At its edge, the pager takes over and turns the
                            // page.
                            if (canChildScroll(orientation, isVpHorizontal ? dx : dy)) {
                                getParent().requestDisallowInterceptTouchEvent(true);
                            } else {
                                getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
