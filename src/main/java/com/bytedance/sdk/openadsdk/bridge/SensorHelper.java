/*
 * Static helpers that attach and detach a caller's SensorEventListener on the device's default
 * accelerometer or gyroscope, and trigger a short vibration. Both register methods go through one
 * lazily created SensorManager kept in a static field. They clamp the requested rate to one of the
 * four SensorManager delay constants, and they log any Throwable instead of throwing it. A
 * listener registered here should later go to unregisterSensorListener, which removes it from
 * every sensor it is registered on.
 */
package com.bytedance.sdk.openadsdk.bridge;

import app.util3.Logger;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import app.crypto2.StringDecoder;

public class SensorHelper {

    /**
     * Shared by the register and unregister methods; filled on first use by getSensorManager and
     * reused afterwards.
     */
    private static SensorManager sensorManager;

    public static void registerAccelerometerListener(
            Context context,
            SensorEventListener listener,
            int rate
    ) {
        // A null listener or context makes the call a no-op, and nothing is logged.
        if (listener == null) return;
        if (context == null) return;

        try {
            SensorManager sensorManager = getSensorManager(context);
            Sensor sensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

            // Example: a rate of 7 becomes SENSOR_DELAY_UI, while SENSOR_DELAY_GAME passes through
            // unchanged.
            rate = sanitizeSamplingRate(rate);

            sensorManager.registerListener(
                    listener,
                    sensor,
                    rate
            );
        } catch (Throwable e) {
            // Any Throwable from the lookup or the registration is logged and swallowed, so the
            // caller gets no signal that the listener was not attached.
            Logger.e(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    e);
        }

    }

    private static SensorManager getSensorManager(Context context) {

        // Double-checked locking: the outer read skips the lock once the manager exists, and the
        // inner check stops two threads from both creating it. Only the context from the first
        // successful call is used.
        if (sensorManager == null) {
            synchronized (SensorHelper.class) {
                if (sensorManager == null) {
                    sensorManager = (SensorManager)
                            context.getSystemService(StringDecoder.decode(""));
                }
            }
        }

        return sensorManager;
    }

    public static void unregisterSensorListener(
            Context context,
            SensorEventListener listener
    ) {

        if (listener == null) return;

        if (context == null) return;

        try {
            SensorManager sensorManager = getSensorManager(context);

            // Removes the listener from all sensors it is registered on, so one call undoes both
            // an accelerometer and a gyroscope registration.
            sensorManager.unregisterListener(listener);

        } catch (Throwable e) {
            Logger.e(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    e);
        }
    }

    public static void vibrate(Context context) {
        if (context == null) return;

        Vibrator vibrator = (Vibrator) context
                .getSystemService(StringDecoder.decode(""));

        // Vibrates for 300 milliseconds; unlike the sensor methods this is not inside a try block,
        // so a Throwable reaches the caller.
        vibrator.vibrate(300);
    }

    /**
     * Same flow as registerAccelerometerListener, but for the default gyroscope.
     */
    public static void registerGyroscopeListener(
            Context context,
            SensorEventListener listener,
            int rate
    ) {
        if (listener == null) return;

        if (context == null) return;
        try {
            SensorManager sensorManager = getSensorManager(context);
            Sensor sensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_GYROSCOPE);

            rate = sanitizeSamplingRate(rate);

            sensorManager.registerListener(
                    listener,
                    sensor,
                    rate
            );
        } catch (Throwable e) {
            Logger.e(
                    StringDecoder.decode(""),
                    StringDecoder.decode(""),
                    e);
        }

    }

    /**
     * Keeps only the four SensorManager delay constants and maps any other value, including a
     * microsecond period, to SENSOR_DELAY_UI.
     */
    private static int sanitizeSamplingRate(int rate) {
        switch (rate) {
            case SensorManager.SENSOR_DELAY_NORMAL:
            case SensorManager.SENSOR_DELAY_UI:
            case SensorManager.SENSOR_DELAY_GAME:
            case SensorManager.SENSOR_DELAY_FASTEST:
                return rate;
            default:
                return SensorManager.SENSOR_DELAY_UI;
        }
    }
}
