package org.jalvidex.geomapperdc.fragment.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.jalvidex.geomapperdc.tool.helper.Diak;

/**
 * Turns accelerometer and magnetic field readings into an azimuth in degrees (0 to 360) and
 * passes each new azimuth to the listener. start and stop may each be called twice in a row.
 */
public class Compass implements SensorEventListener {

    private static final String TAG = "Compass";

    private Diak logger = Diak.getInstance();

    public interface CompassListener {
        void onNewAzimuth(float azimuth);
    }

    private CompassListener listener;

    private SensorManager sensorManager;
    private Sensor gravitySensor;
    private Sensor magneticSensor;

    private float[] gravity = new float[3];
    private float[] geomagnetic = new float[3];
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    private float[] rotation = new float[9];
    private float[] orientation = new float[3];

    public Compass(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void setListener(CompassListener listener) {
        this.listener = listener;
    }

    /**
     * Registering the same listener again is ignored by the SensorManager.
     */
    public void start() {
        logger.dev("INFO", TAG, "Start.");
        sensorManager.registerListener(this, gravitySensor, SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        logger.dev("INFO", TAG, "Stop.");
        sensorManager.unregisterListener(this);
    }

    /**
     * An azimuth is reported only once both an accelerometer and a magnetic reading have
     * arrived and they give a rotation matrix.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        } else {
            return;
        }

        if (hasGravity && hasGeomagnetic
                && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            SensorManager.getOrientation(rotation, orientation);
            // orientation[0] is in radians from -PI to PI; shifted into 0 to 360 degrees.
            float azimuth = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
            if (listener != null) {
                listener.onNewAzimuth(azimuth);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
