/*
 * Records touch gesture data for a view and hands it to handleClick when the view's click fires.
 * onTouch stores the raw screen points and times of the down and up events, the tool, device and
 * source of the down, and the first TouchRecord of each action kind. It returns false, so the view
 * still handles the touch and can fire onClick. onClick checks ClickGuard before passing the
 * stored points to the subclass. The movement tracking fields are static and shared by all
 * listeners.
 */
package com.bytedance.sdk.openadsdk.core.click;

import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bytedance.sdk.openadsdk.core.AppContextHolder;
import com.bytedance.sdk.openadsdk.core.applist.ClickGuard;

public abstract class TouchClickListener implements View.OnTouchListener, View.OnClickListener {
    /**
     * Static, so every instance shares these values, and the movement totals build up across
     * gestures and views.
     */
    private static float lastX;
    private static float lastY;
    private static float moveDistanceX;
    private static float moveDistanceY;
    private static long lastDownTime;
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    public long downTime;
    public long upTime;
    public int toolType;
    public int deviceId;
    /**
     * Keyed by masked action. Only the first event of each kind is kept for the listener's
     * lifetime, because a record is added only when none exists.
     */
    public SparseArray<TouchRecord> touchRecords = new SparseArray<>();
    public int inputSource;

    /**
     * 8 px is used only when no ViewConfiguration is available at class load.
     */
    public static int touchSlop = 8;


    static {
        // Runs at class load and needs the application context to exist by then.
        if (ViewConfiguration.get(AppContextHolder.getContext()) != null) {
            touchSlop = ViewConfiguration.get(AppContextHolder.getContext()).getScaledTouchSlop();
        }
        lastX = 0.0f;
        lastY = 0.0f;
        moveDistanceX = 0.0f;
        moveDistanceY = 0.0f;
        lastDownTime = 0;
    }

    @Override
    public void onClick(View v) {
        if (!ClickGuard.canClick()) {
            return;
        }
        // Passes the last recorded down and up points, so the parameter names in handleClick do
        // not describe these values.
        handleClick(v, downX, downY, upX, upY);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = -1;
        switch (motionEvent.getActionMasked()) {
            // The cases are the MotionEvent down, up, move and cancel codes, mapped to the record
            // codes described on TouchRecord.
            case 0:
                this.downX = (int) motionEvent.getRawX();
                this.downY = (int) motionEvent.getRawY();
                this.downTime = System.currentTimeMillis();
                this.toolType = motionEvent.getToolType(0);
                this.deviceId = motionEvent.getDeviceId();
                this.inputSource = motionEvent.getSource();
                lastDownTime = System.currentTimeMillis();
                action = 0;
                break;
            case 1:
                this.upX = (int) motionEvent.getRawX();
                this.upY = (int) motionEvent.getRawY();
                this.upTime = System.currentTimeMillis();
                action = 3;
                break;
            case 2:
                // Movement is measured in view-relative coordinates, unlike the raw down and up
                // points. Example: 250 ms after the last down, with an accumulated X movement of
                // 10 against a slop of 8, the move is coded 1; otherwise it is coded 2.
                moveDistanceX += Math.abs(motionEvent.getX() - lastX);
                moveDistanceY += Math.abs(motionEvent.getY() - lastY);
                lastX = motionEvent.getX();
                lastY = motionEvent.getY();
                if (System.currentTimeMillis() - lastDownTime > 200 && (moveDistanceX > touchSlop || moveDistanceY > touchSlop)) {
                    action = 1;
                } else {
                    action = 2;
                }
                break;
            case 3:
                action = 4;
                break;
        }
        if (touchRecords.get(motionEvent.getActionMasked()) == null) {
            touchRecords.put(motionEvent.getActionMasked(), new TouchRecord(action, motionEvent.getSize(), motionEvent.getPressure(), System.currentTimeMillis()));
        }
        // Returning false leaves the event unconsumed, so normal click handling still runs.
        return false;
    }

    /**
     * @param view     点击view
     * @param deltaX   按下时的x坐标
     * @param deltaY   按下时的y坐标
     * @param pressX   抬起时的x坐标
     * @param pressY   抬起时的y坐标
     */
    public abstract void handleClick(View view, int deltaX, int deltaY, int pressX, int pressY);


    public static class TouchRecord {
        // 0:按下, 1:超过touchSlop的移动, 2:移动, 3:抬起, 4:取消, -1:其他
        public int action = -1;
        /**
         * pressure and size are copied from the event that created the record.
         */
        public double pressure;
        public double size;
        public long timestamp;


        public TouchRecord(int action, double size, double pressure, long timestamp) {
            this.action = action;
            this.size = size;
            this.pressure = pressure;
            this.timestamp = timestamp;
        }
    }
}
