/*
 * Singleton accelerometer listener that turns each reading into orientation and shake callbacks.
 * Every event goes first to detectOrientation, limited to one sample per 500 ms, and then to
 * detectShake, limited to one sample per 70 ms. detectOrientation measures the tilt in the screen
 * plane and passes it through updateOrientation to dispatchOrientation. lastOrientation and
 * rotationAngle carry state between orientation samples, so a turn between codes 3 and 4 is
 * reported as one continuous turn. Callbacks come from the setters, and events flow only between
 * startListening and stopListening.
 */
package com.garrora.correction.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.garrora.utils.AppUtils;
import com.garrora.utils.LogUtils;

/**
 * 传感器处理类
 */
public class OrientationSensor implements SensorEventListener {
    /**
     * Created lazily by the synchronized getInstance, so every caller shares one listener and its
     * state.
     */
    private static OrientationSensor instance;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    //用于上一次摇一摇时间计算摇动频率
    private long lastSampleTime;
    private float lastX, lastY, lastZ;
    private long lastShakeTime = 0;

    private long lastOrientationTime = 0;
    /**
     * Holds the last orientation code that was dispatched, which decides the sign of the angle for
     * codes 3 and 4.
     */
    private int lastOrientation = 0;
    /**
     * Holds the angle passed as "old" on the next dispatch, folded to -90 or 180 after a turn
     * between codes 3 and 4.
     */
    private int rotationAngle = 0; // 上一次的旋转角度

    public interface ShakeCallback {
        void onShake();

        void onCancel();
    }

    public interface RotationCallback {
        void onRotationChanged(int oldDegree, int newDegree, int deriction);
    }

    public static synchronized OrientationSensor getInstance() {
        if (instance == null) {
            instance = new OrientationSensor();
        }
        return instance;
    }

    /**
     * If the service lookup throws, both fields stay null and startListening and stopListening do
     * nothing.
     */
    private OrientationSensor() {
        try {
            sensorManager = (SensorManager) AppUtils.getAppContext().getSystemService(Context.SENSOR_SERVICE);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }

    public void startListening() {
        if (sensorManager != null && accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stopListening() {
        if (sensorManager != null && accelerometer != null) {
            sensorManager.unregisterListener(this, accelerometer);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Accelerometer values are in m/s², include gravity, and are ordered along the device's x,
        // y and z axes.
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        detectOrientation(x, y, z);
        detectShake(x, y, z);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Maps the cut radians to a code and angle: 1 and 2 become code 1 at 90, 3 gives 180 (-180
     * after code 4), 4 gives -90 (270 after code 3), and other values keep their code at 0. For
     * example, 4.71 is cut to 4 and gives -90.
     */
    private void updateOrientation(int degree) {
        int aux = degree;
        int orientation;
        int angle;
        if (aux == 2) aux = 1;
        if (aux == -1) aux = 4;
        orientation = aux;
        if (orientation == 1) {
            angle = 90;
        } else if (orientation == 3) {
            angle = lastOrientation == 4 ? -180 : 180;
        } else if (orientation == 4) {
            angle = lastOrientation == 3 ? 270 : -90;
        } else {
            angle = 0;
        }
        dispatchOrientation(orientation, angle);
    }

    private void detectOrientation(float x, float y, float z) {
        //500毫秒检测一次加速器
        if (System.currentTimeMillis() - lastOrientationTime < 500) {
            return;
        }
        lastOrientationTime = System.currentTimeMillis();
        // The timestamp is set before this check, so samples still use up the 500 ms window while
        // no callback is set.
        if (rotationCallback == null) return;
        double inclination;
        double oldInclination = 0.0;
        double norm = Math.sqrt(x * x + y * y);
        double cosValue = (double) y / norm;
        // acos的参数限制在[-1, 1]
        if (cosValue > 1.0) {
            cosValue = 1.0;
        } else if (cosValue < -1.0) {
            cosValue = -1.0;
        }
        inclination = Math.acos(cosValue);
        // Angle of the x-y gravity part measured from +y, widened to [0, 2π) radians when x is
        // negative; e.g. x=-5, y=0 gives 2π-π/2≈4.71.
        if (x < 0.0F) inclination = 6.283185307179586D - inclination;
        double incDegree = inclination - oldInclination;
        // Skipped when z is above 8.4, because most of gravity's roughly 9.8 m/s² then points
        // along the screen normal, as when the device lies flat. The int cast cuts the radians
        // down to 0..6.
        if (z <= 8.4D) {
            updateOrientation((int) incDegree);
        }
    }

    /**
     * Runs on every processed sample, not only on a change. After the callback, a turn 3→4 stores
     * -90 and 4→3 stores 180, so the callback sees 180→270 and the next sample starts from -90.
     */
    private void dispatchOrientation(int orientation, int degree) {
        if (rotationAngle == 270) degree = 360;
        if (rotationCallback != null)
            rotationCallback.onRotationChanged(rotationAngle, degree, orientation);

        if (orientation == 4 && lastOrientation == 3) {
            rotationAngle = -90;
        } else if (lastOrientation == 4 && orientation == 3) {
            rotationAngle = 180;
        } else {
            rotationAngle = degree;
        }
        lastOrientation = orientation;
    }

    /**
     * Rate is the change of the acceleration vector per ms times 8000. For example, a change of
     * 1.0 over 100 ms gives 80, which fires onCancel and sets lastShakeTime; each sample with a
     * lower rate fires onShake.
     */
    private void detectShake(float x, float y, float z) {
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastSampleTime;
        if (diffTime < 70) {
            return;
        }
        lastSampleTime = currentTime;
        // On the first sample the previous values and lastSampleTime are 0, so the huge elapsed
        // time keeps the rate near zero.
        float dx = (x - lastX);
        float dy = (y - lastY);
        float dz = (z - lastZ);
        lastX = x;
        lastY = y;
        lastZ = z;
        double delta = Math.sqrt(dx * dx + dy * dy + dz * dz);
        //晃动频率
        double deltaRate = (delta / diffTime) * 8000;

        //晃动频率达到70时取消摇一摇
        if (deltaRate >= 70) {
            if (shakeCallback != null) {
                shakeCallback.onCancel();
            }
            lastShakeTime = System.currentTimeMillis();
            return;
        }
        //取消摇一摇后30毫秒内不响应
        long thisShakeTime = System.currentTimeMillis();
        if (shakeCallback != null && thisShakeTime - lastShakeTime > 30) {
            shakeCallback.onShake();
        }
    }

    private RotationCallback rotationCallback;
    private ShakeCallback shakeCallback;

    public void setRotationCallback(RotationCallback callback) {
        rotationCallback = callback;
    }

    public void setShakeCallback(ShakeCallback callback) {
        shakeCallback = callback;
    }
}
