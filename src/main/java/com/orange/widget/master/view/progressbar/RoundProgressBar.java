/*
 * Draws a circular progress ring whose size and center come from the view's width. It draws a
 * background ring, an optional filled disc, a centered percentage, then the progress arc as a
 * stroked ring (style 0) or a pie slice (style 1). Looks and limits are read once from styled
 * attributes in the constructor. setProgress clamps to max and posts a redraw.
 */
package com.orange.widget.master.view.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import app.crypto2.StringDecoder;
import app.crypto2.Styleables;
import app.text.StringAppender;

public class RoundProgressBar  extends View {

    public Paint paint = new Paint();
    // 圆环颜色
    public int roundColor;

    // 圆环进度颜色
    public int roundProgressColor;

    // 中间进度百分比的字符串的颜色
    public int textColor;

    // 中间进度百分比的字符串的字体
    public float textSize;

    // 圆环的宽度
    public float roundWidth;

    // 最大进度
    public int max;

    // 当前进度
    public int progress;
    // 是否显示中间的进度
    public boolean textIsShow;

    // 进度条的样式
    public int progressStyle;
    // 起始角度，默认是12点钟方向(-90°，相应的y轴坐标)
    public int start;
    // 填充色
    public int fillColor;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // The indices below are positions in Styleables.RoundProgressBar, and the second argument
        // of each read is its fallback when the attribute is unset.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, Styleables.RoundProgressBar);

        // 获取自定义属性和默认值
        roundColor = mTypedArray.getColor(2,
                Color.RED);
        roundProgressColor = mTypedArray.getColor(3,
                Color.GREEN);
        textColor = mTypedArray.getColor(7,
                Color.GREEN);
        // getDimension returns pixels, so the fallbacks 15 and 5 are raw pixels, not sp or dp.
        textSize = mTypedArray.getDimension(9,
                15);

        roundWidth = mTypedArray.getDimension(4,
                5);
        max = mTypedArray.getInteger(1, 100);
        textIsShow = mTypedArray.getBoolean(8,
                true);

        progressStyle = mTypedArray.getInt(6,
                0);
        // Canvas angles run clockwise from 3 o'clock, which is why -90 points up.
        start = mTypedArray.getInt(5,
                -90);
        fillColor = mTypedArray.getColor(0, Color.TRANSPARENT);

        mTypedArray.recycle();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画最外层的大圆环
        int cx = getWidth() / 2; // 获取圆心的x坐标
        // Insetting by half the stroke keeps the ring inside the view. Width 200 and roundWidth 10
        // give cx 100 and radius 95, so the stroke spans 90 to 100 from the center.
        int radius = (int) (cx - roundWidth / 2); // 圆环的半径
        paint.setColor(roundColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        paint.setStrokeCap(Paint.Cap.ROUND);//给进度条的两端加上圆弧
        // The center y also uses cx, so in a view taller than it is wide the ring sits at the top.
        canvas.drawCircle(cx, cx, radius, paint); // 画出圆环

        // The disc has the ring's radius, so an opaque fill covers the inner half of the ring's
        // stroke.
        if (fillColor != Color.TRANSPARENT) {
            paint.setAntiAlias(true);
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cx, radius, paint);
        }


        // Resets the stroke width so the text is not drawn with the ring's thick stroke.
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体

        // Example: progress 37 and max 150 give 24.67, which truncates to 24.
        int percent = (int) (((float)progress / (float)max) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0
        // The width is measured on the percent followed by a decoded suffix, and half of it is
        // subtracted from cx to center the text.
        float textWidth = paint.measureText(StringAppender.builderWith(percent).append(StringDecoder.decode("")).toString());
        if (textIsShow && percent!=0 && progressStyle == 0) {
            // Putting the baseline at cx plus half the text size places the text roughly at the
            // ring's vertical middle.
            canvas.drawText(StringAppender.finish("", StringAppender.builderWith(percent)), cx - textWidth / 2, cx + textSize / 2, paint); // 画出进度百分比
        }

        // 设置进度是实心还是空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setColor(roundProgressColor);  // 设置进度的颜色
        RectF oval = new RectF(cx - radius, cx - radius, cx + radius, cx + radius);

        switch (progressStyle) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // The sweep uses integer math: progress 37 of max 150 gives 13320 / 150, so 88
                // degrees.
                canvas.drawArc(oval, start, 360 * progress / max, false, paint);  // 根据进度画圆弧
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // A zero sweep is skipped, so no pie edge is drawn at 0. Any style other than 0 or
                // 1 draws no arc.
                if (progress != 0) {
                    canvas.drawArc(oval, start, 360 * progress / max, true, paint);  // 根据进度画圆弧
                }
                break;
        }
    }

    public int getCircleColor() {
        return roundColor;
    }

    public int getCircleProgressColor() {
        return roundProgressColor;
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 获取进度.需要同步
     */
    public synchronized int getProgress() {
        return progress;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }
    /**
     * The color and size setters only store the value, and the change shows on the next draw.
     */
    public void setCircleColor(int circleColor) {
        this.roundColor = circleColor;
    }

    public void setCircleProgressColor(int circleProgressColor) {
        this.roundProgressColor = circleProgressColor;
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        // Does not clamp the current progress or request a redraw; the new max applies on the next
        // draw.
        this.max = max;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException(StringDecoder.decode(""));
        }
        // Values above max are clamped: with max 100, a request of 130 stores 100.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
