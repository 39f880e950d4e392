/*
 * Dispatches named calls from a web page to Java handlers and pushes motion-sensor readings back
 * to the page. The constructor fills the handlers map through registerMethods, keyed by decoded
 * method names. invoke looks a name up, runs its JsMethod and returns the JSONObject reply or
 * null. Handlers and both sensor listeners reach the host only through the weak reference in
 * resolveHost, so once the host is collected they return null or an empty object instead of using
 * it. Sensor readings leave through host.sendEvent, and page attach, result and error messages go
 * to the host's BaseJsHandler via resolveHandler.
 */
package com.bytedance.sdk.openadsdk.bridge;

import app.util3.Logger;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import app.crypto2.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebBridge {

    /**
     * Weak so the bridge does not keep the host alive; every use goes through resolveHost, which
     * may return null.
     */
    private WeakReference<BridgeHost> hostRef;
    /**
     * Filled by the constructor and read by invoke and getMethodNames; a second put under the same
     * decoded name replaces the earlier handler.
     */
    private Map<String, JsMethod> handlers = new HashMap<>();
    /**
     * Taken from the host at construction and held strongly, so the sensor and vibration handlers
     * can still run after the host itself is gone.
     */
    private Context context;
    /**
     * Forwards accelerometer readings to the page as a three-value event; the sensor handlers
     * register and unregister it, and registerSensors also unregisters it.
     */
    private SensorEventListener accelerometerListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // The type check makes the listener ignore events from any other sensor it might be
            // registered for.
            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                BridgeHost host = resolveHost();
                // Drops the reading when the host has been collected, but leaves the listener
                // registered.
                if (host == null) {
                    return;
                }
                // Raw values on the device's x, y and z axes, sent without conversion, unlike the
                // gyroscope listener.
                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];
                // 返回数据

                try {
                    // Any failure while building or sending the event is swallowed so it does not
                    // propagate out of the sensor callback.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(StringDecoder.decode(""), x);
                    jsonObject.put(StringDecoder.decode(""), y);
                    jsonObject.put(StringDecoder.decode(""), z);
                    host.sendEvent(StringDecoder.decode(""), jsonObject);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };
    /**
     * Same shape as the accelerometer listener, but for gyroscope events.
     */
    private SensorEventListener gyroscopeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            if (sensorEvent.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                BridgeHost host = resolveHost();
                if (host == null) {
                    return;
                }
                // Android reports angular rate in radians per second; these are converted to
                // degrees per second, so 3.14159 becomes about 180.0.
                float x = (float) Math.toDegrees(sensorEvent.values[0]);
                float y = (float) Math.toDegrees(sensorEvent.values[1]);
                float z = (float) Math.toDegrees(sensorEvent.values[2]);
                // 返回数据

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(StringDecoder.decode(""), x);
                    jsonObject.put(StringDecoder.decode(""), y);
                    jsonObject.put(StringDecoder.decode(""), z);
                    host.sendEvent(StringDecoder.decode(""), jsonObject);
                } catch (Throwable e) {

                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }
    };

    /**
     * Needs a non-null host because getContext is called first; handlers are registered before the
     * constructor returns, so invoke is usable at once.
     */
    public WebBridge(BridgeHost host) {
        this.context = host.getContext();
        this.hostRef = new WeakReference<>(host);
        registerMethods();
    }

    /**
     * Host-backed getters return null or an empty JSONObject when the host is gone; sensor and
     * vibration handlers return a result object with status 0 on success, or -2 plus the exception
     * text on failure.
     */
    private void registerMethods() {
        // Returns the host's view status as given, or null when the host is gone.
        handlers.put(StringDecoder.decode(""), new JsMethod() {
            @Override
            public JSONObject call(JSONObject jsonObject) {
                BridgeHost host = resolveHost();
                if (host != null) {
                    return host.getViewStatus();
                }
                return null;
            }
        });

        // Describes the bridge: two fixed decoded entries, an array of all registered method
        // names, and, while the host is alive, SDK, app, device, app-version and OS fields
        // followed by the host's extra parameters.
        handlers.put(StringDecoder.decode(""), new JsMethod() {
            @Override
            public JSONObject call(JSONObject jsonObject) throws Throwable {
                JSONObject result = new JSONObject();
                result.put(StringDecoder.decode(""), StringDecoder.decode(""));
                result.put(StringDecoder.decode(""), StringDecoder.decode(""));
                JSONArray data = new JSONArray();
                // Includes this method's own name, since it reads the live key set of the handlers
                // map.
                Set<String> methodNames = getMethodNames();
                for (String name : methodNames) {
                    data.put(name);
                }
                result.put(StringDecoder.decode(""), data);


                BridgeHost host = resolveHost();
                if (host != null) {
                    result.put(StringDecoder.decode(""), host.getSdkVersion());
                    result.put(StringDecoder.decode(""), host.getAppName());
                    result.put(StringDecoder.decode(""), host.getDeviceId());
                    result.put(StringDecoder.decode(""), host.getAppVersion());
                    result.put(StringDecoder.decode(""), host.getOsVersion());

                    // Extra parameters are written last, so a key equal to an earlier field name
                    // overwrites that field.
                    Map<String, String> map = host.getExtraParams();
                    Set<String> set = map.keySet();
                    for (String key : set) {
                        result.put(key, map.get(key));
                    }
                }
                return result;
            }
        });

        // Returns only two fixed decoded entries and does not consult the host.
        handlers.put(StringDecoder.decode(""), new JsMethod() {
            @Override
            public JSONObject call(JSONObject jsonObject) throws Throwable {
                JSONObject result = new JSONObject();
                result.put(StringDecoder.decode(""), StringDecoder.decode(""));
                result.put(StringDecoder.decode(""), StringDecoder.decode(""));
                return result;
            }
        });

        // Forwards the page's arguments to the host's BaseJsHandler.onAttach and returns null on
        // both paths, so the page receives no data.
        handlers.put(StringDecoder.decode(""), new JsMethod() {
            @Override
            public JSONObject call(JSONObject jsonObject) {
                BaseJsHandler handler = resolveHandler();
                if (handler == null) {
                    return null;
                }
                handler.onAttach(jsonObject);
                return null;
            }
        });

        // Wraps the host's ad info under one key; gives an empty object, not null, when the host
        // is gone.
        handlers.put(StringDecoder.decode(""), new JsMethod() {
            @Override
            public JSONObject call(JSONObject jsonObject) throws Throwable {
                BridgeHost host = resolveHost();
                if (host == null) {
                    return new JSONObject();
                }
                JSONObject result = new JSONObject();
                result.put(StringDecoder.decode(""), host.getAdInfo());
                return result;
            }
        });

        // Forwards the page's arguments to BaseJsHandler.onResult and returns null on both paths.
        handlers.put(StringDecoder.decode(""), new JsMethod() {
            @Override
            public JSONObject call(JSONObject jsonObject) {
                BaseJsHandler handler = resolveHandler();
                if (handler == null) {
                    return null;
                }
                handler.onResult(jsonObject);
                return null;
            }
        });

        // Same pattern as the ad-info handler, wrapping the host's placement info instead.
        handlers.put(StringDecoder.decode(""), new JsMethod() {
            @Override
            public JSONObject call(JSONObject jsonObject) throws Throwable {
                BridgeHost host = resolveHost();
                if (host == null) {
                    return new JSONObject();
                }
                JSONObject result = new JSONObject();
                result.put(StringDecoder.decode(""), host.getPlacementInfo());
                return result;
            }
        });

        // Returns the host's template data unwrapped, or an empty object when the host is gone.
        handlers.put(StringDecoder.decode(""), new JsMethod() {
            @Override
            public JSONObject call(JSONObject jsonObject) throws Throwable {
                BridgeHost host = resolveHost();
                if (host == null) {
                    return new JSONObject();
                }
                return host.getTemplateData();
            }
        });

        // Starts accelerometer updates; the interval falls back to 2 when there are no arguments
        // or the key is missing or not numeric. Errors are caught here, so the page gets status -2
        // with the message rather than the null that invoke would return.
        handlers.put(StringDecoder.decode(""), new JsMethod() {
            @Override
            public JSONObject call(JSONObject jsonObject) throws Throwable {
                JSONObject result = new JSONObject();
                try {
                    int timeInterval = 2;
                    if (jsonObject != null) {
                        timeInterval = jsonObject.optInt(StringDecoder.decode(""), 2);
                    }
                    // Always passes the same field listener, so repeated start calls reuse one
                    // listener instance; how SensorHelper treats a repeat is outside this class.
                    SensorHelper.registerAccelerometerListener(context, accelerometerListener, timeInterval);
                    result.put(StringDecoder.decode(""), 0);
                } catch (Throwable t) {
                    Logger.e(StringDecoder.decode(""), StringDecoder.decode(""), t);
                    result.put(StringDecoder.decode(""), -2);
                    result.put(StringDecoder.decode(""), t.toString());

                }
                return result;
            }
        });

        // Stops accelerometer updates for the shared listener; errors become status -2 with the
        // exception text.
        handlers.put(StringDecoder.decode(""), new JsMethod() {
            @Override
            public JSONObject call(JSONObject jsonObject) throws Throwable {
                JSONObject result = new JSONObject();
                try {
                    SensorHelper.unregisterSensorListener(context, accelerometerListener);
                    result.put(StringDecoder.decode(""), 0);
                } catch (Throwable t) {
                    Logger.e(StringDecoder.decode(""), StringDecoder.decode(""), t);
                    result.put(StringDecoder.decode(""), -2);
                    result.put(StringDecoder.decode(""), t.toString());
                }
                return result;
            }
        });

        // Gyroscope counterpart of the accelerometer start handler, with the same default interval
        // of 2 and the same status codes.
        handlers.put(StringDecoder.decode(""), new JsMethod() {
            @Override
            public JSONObject call(JSONObject jsonObject) throws Throwable {
                JSONObject result = new JSONObject();
                try {
                    int timeInterval = 2;
                    if (jsonObject != null) {
                        timeInterval = jsonObject.optInt(StringDecoder.decode(""), 2);
                    }
                    SensorHelper.registerGyroscopeListener(context, gyroscopeListener, timeInterval);
                    result.put(StringDecoder.decode(""), 0);
                } catch (Throwable t) {
                    Logger.e(StringDecoder.decode(""), StringDecoder.decode(""), t);
                    result.put(StringDecoder.decode(""), -2);
                    result.put(StringDecoder.decode(""), t.toString());

                }
                return result;
            }
        });

        // Stops gyroscope updates, with the same status convention.
        handlers.put(StringDecoder.decode(""), new JsMethod() {
            @Override
            public JSONObject call(JSONObject jsonObject) throws Throwable {
                JSONObject result = new JSONObject();
                try {
                    SensorHelper.unregisterSensorListener(context, gyroscopeListener);
                    result.put(StringDecoder.decode(""), 0);
                } catch (Throwable t) {
                    Logger.e(StringDecoder.decode(""), StringDecoder.decode(""), t);
                    result.put(StringDecoder.decode(""), -2);
                    result.put(StringDecoder.decode(""), t.toString());
                }
                return result;
            }
        });

        // Vibrates through SensorHelper using the stored context, so it does not depend on the
        // host; status 0, or -2 with the error text.
        handlers.put(StringDecoder.decode(""), new JsMethod() {
            @Override
            public JSONObject call(JSONObject jsonObject) throws Throwable {
                JSONObject result = new JSONObject();
                try {
                    SensorHelper.vibrate(context);
                    result.put(StringDecoder.decode(""), 0);
                } catch (Throwable t) {
                    Logger.e(StringDecoder.decode(""), StringDecoder.decode(""), t);
                    result.put(StringDecoder.decode(""), -2);
                    result.put(StringDecoder.decode(""), t.toString());
                }
                return result;
            }
        });

        // Returns the host's page state, or null when the host is gone.
        handlers.put(StringDecoder.decode(""), new JsMethod() {
            @Override
            public JSONObject call(JSONObject jsonObject) throws Throwable {
                BridgeHost host = resolveHost();
                if (host != null) {
                    return host.getPageState();
                }
                return null;
            }
        });

        // Tells the host the page is ready; returns null whether or not the host exists.
        handlers.put(StringDecoder.decode(""), new JsMethod() {
            @Override
            public JSONObject call(JSONObject jsonObject) throws Throwable {
                BridgeHost host = resolveHost();
                if (host != null) {
                    host.onPageReady();
                }
                return null;
            }
        });
        // Forwards the page's error payload to BaseJsHandler.onError; returns null on every path.
        handlers.put(StringDecoder.decode(""), new JsMethod() {
            @Override
            public JSONObject call(JSONObject jsonObject) throws Throwable {
                BaseJsHandler handler = resolveHandler();
                if (handler != null) {
                    handler.onError(jsonObject);
                }
                return null;
            }
        });


    }

    /**
     * Null when the reference is missing or already cleared by the garbage collector.
     */
    private BridgeHost resolveHost() {
        if (hostRef == null) {
            return null;
        }
        return hostRef.get();
    }

    /**
     * Null when the host is gone; otherwise whatever getJsHandler returns, which each caller
     * checks for null again.
     */
    private BaseJsHandler resolveHandler() {
        BridgeHost host = resolveHost();
        if (host == null) {
            return null;
        }
        return host.getJsHandler();
    }

    /**
     * Returns the live key set of the handlers map, not a copy, so removing from it removes
     * handlers.
     */
    public Set<String> getMethodNames() {
        return handlers.keySet();
    }

    /**
     * Unregisters both sensor listeners from the stored context, which stops every sensor event
     * this bridge pushes to the page.
     */
    public void registerSensors() {
        SensorHelper.unregisterSensorListener(context, accelerometerListener);
        SensorHelper.unregisterSensorListener(context, gyroscopeListener);
    }

    /**
     * Returns null for an unknown or null method name, for a handler that returns null, and when a
     * handler throws; the Throwable is logged, not propagated.
     */
    public JSONObject invoke(String method, JSONObject args) {
        try {
            JsMethod function = handlers.get(method);
            if (function == null) {
                return null;
            }
            return function.call(args);
        } catch (Throwable t) {
            Logger.e(StringDecoder.decode(""), StringDecoder.decode(""), t);
        }
        return null;
    }


    /**
     * One callable bridge method: takes the page's arguments, which may be null, and returns the
     * JSON reply or null.
     */
    public interface JsMethod {
        JSONObject call(JSONObject args) throws Throwable;
    }

}
