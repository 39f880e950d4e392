package app.report2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

/** Pressure (altitude), orientation (azimuth) and acceleration (shake) readings attached to a fix. */
public class SensorTracker implements SensorEventListener {
    public SensorManager sensorManager;
    public Sensor primarySensor;
    public Sensor secondarySensor;
    public Sensor accelerometer;
    public Handler handler;
    public boolean started;
    public double altitude;
    public float azimuth;
    public double averageShake;

    public SensorTracker(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        handler = new Handler(Looper.getMainLooper());
        if (sensorManager != null) {
            primarySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            secondarySensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    public void stop() {
        if (sensorManager != null && started) {
            sensorManager.unregisterListener(this);
        }
        started = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event == null || event.values == null || event.values.length == 0) {
            return;
        }
        switch (event.sensor.getType()) {
            case Sensor.TYPE_PRESSURE:
                altitude = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, event.values[0]);
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                float[] rotation = new float[9];
                float[] orientation = new float[3];
                SensorManager.getRotationMatrixFromVector(rotation, event.values);
                SensorManager.getOrientation(rotation, orientation);
                azimuth = (float) ((Math.toDegrees(orientation[0]) + 360.0) % 360.0);
                break;
            case Sensor.TYPE_ACCELEROMETER:
                if (event.values.length >= 3) {
                    double magnitude = Math.sqrt(event.values[0] * event.values[0] + event.values[1] * event.values[1]
                            + event.values[2] * event.values[2]) - SensorManager.GRAVITY_EARTH;
                    averageShake = averageShake * 0.9 + Math.abs(magnitude) * 0.1;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
