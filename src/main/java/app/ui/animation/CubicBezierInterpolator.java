/*
 * Builds lookup tables for a cubic Bezier curve whose ends are fixed at (0,0) and (1,1). For an
 * input x, it finds the two neighbouring samples by binary search and interpolates y between them.
 */
package app.ui.animation;

import android.view.animation.Interpolator;

import app.text.StringAppender;

/**
 * Cubic Bezier easing curve, sampled at 100 points and looked up by binary search on x.
 */
public class CubicBezierInterpolator implements Interpolator {

    public float[] xValues = new float[100];
    public float[] yValues = new float[100];

    public CubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        // These are the polynomial coefficients of each axis: x(t) = 3·x1·t + (3·x2 − 6·x1)·t² +
        // (1 + 3·x1 − 3·x2)·t³, and the same form for y. With (0,0,1,1), x(t) = 3t² − 2t³, so the
        // sample at t ≈ 0.5 has x ≈ 0.5.
        float cX = x1 * 3.0F;
        float x2Times3 = x2 * 3.0F;
        float aX = cX + 1.0F - x2Times3;
        float bX = x2Times3 - x1 * 6.0F;
        float cY = y1 * 3.0F;
        float y2Times3 = y2 * 3.0F;
        float aY = 1.0F + cY - y2Times3;
        float bY = y2Times3 - y1 * 6.0F;

        // t advances by 0.01 in float, so the 100 samples cover t from 0 to about 0.99, not 1.
        float t = 0;
        for (int i = 0; i < 100; i++) {
            float t2 = t * t;
            float t3 = t2 * t;
            xValues[i] = cX * t + (bX * t2 + aX * t3);
            yValues[i] = cY * t + (t2 * bY + t3 * aY);
            t += 0.01f;
        }
    }

    @Override
    public float getInterpolation(float x) {
        // Inputs at or beyond the ends are clamped to the curve's fixed end points, so no table
        // lookup happens.
        if (x <= 0)
            return 0;
        else if (x >= 1)
            return 1;
        int start = 0;
        int end = xValues.length - 1;
        // The search needs xValues to be non-decreasing, which holds when x1 and x2 lie in 0..1.
        // It ends with two adjacent samples where xValues[start] ≤ x < xValues[end]. For an x past
        // the last sample, the search ends with start 98 and end 99, the fraction comes out above
        // 1, and the last segment is extended.
        while (end - start > 1) {
            int mid = (start + end) / 2;
            if (x < xValues[mid])
                end = mid;
            else
                start = mid;
        }
        float minX = xValues[end] - xValues[start];
        // If two samples share an x, the segment has zero width, and the start y is returned
        // instead of dividing by zero.
        if (minX == 0f)
            return yValues[start];
        float fraction = (x - xValues[start]) / minX;
        float startY = yValues[start];
        return StringAppender.lerp(yValues[end], startY, fraction, startY);
    }

}
