/*
 * Wraps an optional device security SDK that it finds at run time by reflection, trying the face
 * variant first and the net variant second, so the app runs with either or neither present.
 * initSdk must come first: it resolves the classes once, caches the singleton instance and the lx
 * and lp methods in static fields, then starts the SDK. Until those fields are set,
 * querySessionToken returns an empty token and sendEvent and refresh do nothing. Failures are
 * caught and, when SgomInfoManager.sReportCrash is set, reported to it instead of being thrown.
 */
package app.security;

import android.content.Context;
import android.util.Log;

import com.alipay.zoloz.toyger.SgomInfoManager;

import face.security.device.api.FaceSecInitListener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SecurityDevice {
    public static int primarySeed = 1981886512;
    public static int secondarySeed = -1773006078;
    /**
     * initSecurityDevice fills these. The classes stay null when no SDK class loads, and the
     * instance and methods stay null when getInstance or the method lookup fails.
     */
    public static Class<?> deviceCls;
    public static Object deviceInstance;
    public static boolean initDone;
    public static Class<?> listenerCls;
    public static Method lpMethod;
    public static Method lxMethod;
    // "0": no device SDK found, "1": face SDK, "2": net SDK
    public static String initState;

    static {
        initDone = false;
        deviceCls = null;
        deviceInstance = null;
        listenerCls = null;
        initState = "0";
        lxMethod = null;
        lpMethod = null;
    }

    /**
     * Tells callers which SDK, if any, was found; outside the static initializer only
     * initSecurityDevice changes initState.
     */
    public static String getSecInitState() {
        return initState;
    }

    /**
     * Calls getSession() on the cached instance and reads its public code and session fields by
     * name. It returns "" when the SDK is missing, the session is null or any step throws.
     */
    public static String querySessionToken() {
        SgomInfoManager.IReport reporter = SgomInfoManager.sReportCrash;
        Class deviceClass = deviceCls;
        String token = "";
        if (deviceClass != null && deviceInstance != null) {
            try {
                Object session = deviceClass.getMethod("getSession").invoke(deviceInstance);
                if (session != null) {
                    Class sessionClass = session.getClass();
                    // If code is null or not an Integer, the unboxing or cast throws, and the
                    // catch below leaves the token empty.
                    int code = (Integer) sessionClass.getField("code").get(session);
                    // A null session field gives an empty token.
                    Object sessionValue = sessionClass.getField("session").get(session);
                    String sessionToken = sessionValue == null ? "" : String.valueOf(sessionValue);
                    // the token is used on success code or when it is present
                    if (10000 == code || !sessionToken.isEmpty()) {
                        token = sessionToken;
                    }
                    if (reporter != null) {
                        // Code and token are reported even when the token is empty, so each query
                        // leaves a record.
                        reporter.onReport("securityDevcie", "code", String.valueOf(code), "deviceToken", sessionToken);
                    }
                } else if (reporter != null) {
                    reporter.onReport("securityDevcie", "getSessionError", "Security session is null.");
                }
            } catch (Throwable throwable) {
                if (reporter != null) {
                    String stackTrace = Log.getStackTraceString(throwable);
                    reporter.onReport("securityDevcie", "getSessionError", stackTrace);
                }
            }
        }
        return token;
    }

    /**
     * Plain alias for querySessionToken.
     */
    public static String getSessionToken() {
        return querySessionToken();
    }

    // Resolves the device SDK classes, preferring the face SDK, and caches its instance and methods.
    public static void initSecurityDevice() {
        // Reset first, so a run that finds neither SDK leaves "0" instead of an old value.
        initState = "0";
        SgomInfoManager.IReport reporter = SgomInfoManager.sReportCrash;
        Class deviceClass = null;
        Class listenerClass = null;

        try {
            Class faceDeviceClass = Class.forName("face.security.device.api.FaceSecDevice");
            Class faceListenerClass = FaceSecInitListener.class;
            // Set only after Class.forName succeeds. The face listener comes from a class literal,
            // while the net listener is looked up by name.
            initState = "1";

            deviceClass = faceDeviceClass;
            listenerClass = faceListenerClass;
        } catch (ClassNotFoundException faceNotFound) {
            try {
                // Reached only when the face device class is missing. If the device class loads
                // but the listener does not, deviceClass is kept with a null listener and
                // initState stays "0".
                deviceClass = Class.forName("net.security.device.api.SecurityDevice");
                listenerClass = Class.forName("net.security.device.api.SecurityInitListener");
                initState = "2";
            } catch (ClassNotFoundException netNotFound) {
                if (reporter != null) {
                    String stackTrace = Log.getStackTraceString(netNotFound);
                    reporter.onReport("securityDevcie", "initError", stackTrace);
                }
            }
        }
        // These must be stored before the lookups below, which read deviceCls directly.
        deviceCls = deviceClass;
        listenerCls = listenerClass;

        if (deviceClass == null) {
            return;
        }
        try {
            // getInstance is static, hence the null receiver. If it or a later lookup throws, the
            // remaining fields keep their earlier values, and the code does not fall back to the
            // net SDK once the face class was found.
            Method getInstanceMethod = deviceClass.getMethod("getInstance");
            deviceInstance = getInstanceMethod.invoke(null);
            lxMethod = deviceCls.getMethod("lx");
            lpMethod = deviceCls.getMethod("lp", new Class[]{Integer.TYPE, String.class});
        } catch (Throwable throwable) {
            if (reporter != null) {
                String stackTrace = Log.getStackTraceString(throwable);
                reporter.onReport("securityDevcie", "initError", stackTrace);
            }
        }
    }

    public static void initSdk(Context context, boolean IPv6) {
        SgomInfoManager.IReport report = SgomInfoManager.sReportCrash;
        // initDone is set even when no SDK was found, so class resolution happens once per process
        // and later calls reuse the cached result.
        if (!initDone) {
            initSecurityDevice();
            initDone = true;
        }
        Class<?> deviceClass = deviceCls;
        // Without a context, instance or listener class, the SDK is not started and nothing is
        // reported.
        if (deviceClass != null && listenerCls != null && context != null && deviceInstance != null) {
            try {
                Method initWithOptions = deviceClass.getMethod("initWithOptions", Context.class, String.class, Map.class, listenerCls);

                // Options stay null unless IPv6 is requested; then the map holds "IPv6" mapped to
                // "1".
                Map options = null;
                if (IPv6) {
                    options = new HashMap();
                    options.put("IPv6", "1");
                }
                // No listener is passed, so this code hears nothing the SDK reports back.
                initWithOptions.invoke(deviceInstance, context, "YOUR_SECURITY_DEVICE_APP_KEY", options, null);

            } catch (Throwable optionsError) {
                // older SDKs only offer init without options
                try {
                    // The catch above takes any Throwable, including one thrown inside
                    // initWithOptions, so plain init also runs after a failed options call, not
                    // only when that method is absent.
                    deviceCls.getMethod("init", Context.class, String.class, listenerCls).invoke(deviceInstance, context, "YOUR_SECURITY_DEVICE_APP_KEY", null);
                } catch (Throwable plainError) {
                    if (report != null) {
                        String stackTrace = Log.getStackTraceString(plainError);
                        report.onReport("securityDevcie", "initError", stackTrace);
                    }
                }
            }
        }
    }

    public static String fetchToken(Context context, SecurityCallback callback, SgomInfoManager.IReport report) {
        return "";
    }

    /**
     * Passes an event id and string to the cached lp method; it does nothing until initialization
     * has found both the method and the instance.
     */
    public static void sendEvent(int eventId, String eventStr) {
        SgomInfoManager.IReport report = SgomInfoManager.sReportCrash;
        // The static fields are read into locals once, so the null check and the call use the same
        // values.
        Object instance = deviceInstance;
        Method method = lpMethod;
        if (instance != null && method != null) {
            try {
                method.invoke(instance, Integer.valueOf(eventId), eventStr);
            } catch (Throwable throwable) {
                if (report != null) {
                    String stackTrace = Log.getStackTraceString(throwable);
                    report.onReport("securityDevcie", "lpError", stackTrace);
                }
            }
        }
    }

    /**
     * Invokes the cached no-argument lx method, with the same do-nothing and reporting rules as
     * sendEvent.
     */
    public static void refresh() {
        SgomInfoManager.IReport report = SgomInfoManager.sReportCrash;
        Object instance = deviceInstance;
        Method method = lxMethod;
        if (instance != null && method != null) {
            try {
                method.invoke(instance, new Object[0]);
            } catch (Throwable throwable) {
                if (report != null) {
                    String stackTrace = Log.getStackTraceString(throwable);
                    report.onReport("securityDevcie", "lxError", stackTrace);
                }
            }
        }
    }
}
