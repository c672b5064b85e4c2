package app.security;

import android.content.Context;
import android.util.Log;

import com.alipay.zoloz.toyger.SgomInfoManager;

import face.security.device.api.FaceSecInitListener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Device SDK classes and methods are looked up by reflection and cached in static fields.
 * Reflection failures go to the crash reporter, if one is registered, instead of propagating.
 */
public class SecurityDevice {
    public static int primarySeed = 1981886512;
    public static int secondarySeed = -1773006078;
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
     * Also "0" when the net device class was found but its listener class was not.
     */
    public static String getSecInitState() {
        return initState;
    }

    /**
     * Returns the session token. It returns an empty string when there is no cached class or
     * instance, when getSession returns null, or when reflection fails.
     */
    public static String querySessionToken() {
        SgomInfoManager.IReport reporter = SgomInfoManager.sReportCrash;
        Class deviceCls_val = deviceCls;
        String token_str2 = "";
        if (deviceCls_val != null && deviceInstance != null) {
            try {
                Object sessionObj_val = deviceCls_val.getMethod("getSession").invoke(deviceInstance);
                if (sessionObj_val != null) {
                    Class sessionCls = sessionObj_val.getClass();
                    // If code is null, unboxing throws; the catch reports it and the result stays
                    // empty.
                    int code_val = (Integer) sessionCls.getField("code").get(sessionObj_val);
                    // A null session field gives an empty token.
                    Object session_val = sessionCls.getField("session").get(sessionObj_val);
                    String token_val = session_val == null ? "" : String.valueOf(session_val);
                    // the token is used on success code or when it is present
                    if (10000 == code_val || !token_val.isEmpty()) {
                        token_str2 = token_val;
                    }
                    if (reporter != null) {
                        reporter.onReport("securityDevcie", "code", String.valueOf(code_val), "deviceToken", token_val);
                    }
                } else if (reporter != null) {
                    reporter.onReport("securityDevcie", "getSessionError", "Security session is null.");
                }
            } catch (Throwable throwable) {
                if (reporter != null) {
                    String err_val = Log.getStackTraceString(throwable);
                    reporter.onReport("securityDevcie", "getSessionError", err_val);
                }
            }
        }
        return token_str2;
    }

    public static String getSessionToken() {
        return querySessionToken();
    }

    // Resolves the device SDK classes, preferring the face SDK, and caches its instance and methods.
    public static void initSecurityDevice() {
        // Reset first so a repeat call that finds no SDK does not keep an earlier state.
        initState = "0";
        SgomInfoManager.IReport report_val = SgomInfoManager.sReportCrash;
        Class deviceCls_val = null;
        Class listenerCls_val = null;

        try {
            Class deviceClz_val = Class.forName("face.security.device.api.FaceSecDevice");
            Class listenerClz = FaceSecInitListener.class;
            // Set only after the class lookup succeeds.
            initState = "1";

            deviceCls_val = deviceClz_val;
            listenerCls_val = listenerClz;
        } catch (ClassNotFoundException notFound_err) {
            try {
                deviceCls_val = Class.forName("net.security.device.api.SecurityDevice");
                listenerCls_val = Class.forName("net.security.device.api.SecurityInitListener");
                // Set only after both classes resolve. If the listener is missing, the device
                // class is still kept, but the state stays "0".
                initState = "2";
            } catch (ClassNotFoundException err_found) {
                if (report_val != null) {
                    String stack_val = Log.getStackTraceString(err_found);
                    report_val.onReport("securityDevcie", "initError", stack_val);
                }
            }
        }
        // Overwritten on every call, including with null.
        deviceCls = deviceCls_val;
        listenerCls = listenerCls_val;

        // Without a device class there is nothing to instantiate, and the instance and methods
        // keep their previous values.
        if (deviceCls_val == null) {
            return;
        }
        try {
            Method instanceM_val = deviceCls_val.getMethod("getInstance");
            Object instance_val = instanceM_val.invoke(null);
            deviceInstance = instance_val;
            // The lookups run in order, so a failure leaves the instance stored and any later
            // method still null.
            lxMethod = deviceCls.getMethod("lx");
            // lp takes an int and a String, matching the arguments sendEvent passes.
            lpMethod = deviceCls.getMethod("lp", new Class[]{Integer.TYPE, String.class});
        } catch (Throwable throwable) {
            if (report_val != null) {
                String err_val = Log.getStackTraceString(throwable);
                report_val.onReport("securityDevcie", "initError", err_val);
            }
        }
    }

    /**
     * The class lookup runs only on the first call. initDone is set even if the lookup failed, so
     * a missing SDK is not searched for again.
     */
    public static void initSdk(Context context, boolean IPv6) {
        SgomInfoManager.IReport report = SgomInfoManager.sReportCrash;
        if (!initDone) {
            initSecurityDevice();
            initDone = true;
        }
        Class<?> deviceCls_val = deviceCls;
        // If any precondition fails, the call does nothing and reports nothing.
        if (deviceCls_val != null && listenerCls != null && context != null && deviceInstance != null) {
            try {
                Method intM = deviceCls_val.getMethod("initWithOptions", Context.class, String.class, Map.class, listenerCls);

                // The options map stays null unless IPv6 is requested, in which case it holds
                // IPv6=1.
                Map setting_val = null;
                if (IPv6) {
                    setting_val = new HashMap();
                    setting_val.put("IPv6", "1");
                }
                // The listener argument is null, so completion of initialisation is not observed
                // here.
                intM.invoke(deviceInstance, context, "YOUR_SECURITY_DEVICE_APP_KEY", setting_val, null);

            } catch (Throwable errV2_val) {
                // older SDKs only offer init without options
                try {
                    // The fallback uses the same key and a null listener, and its failure is only
                    // reported.
                    deviceCls.getMethod("init", Context.class, String.class, listenerCls).invoke(deviceInstance, context, "YOUR_SECURITY_DEVICE_APP_KEY", null);
                } catch (Throwable errV1_val) {
                    if (report != null) {
                        String err_val = Log.getStackTraceString(errV1_val);
                        report.onReport("securityDevcie", "initError", err_val);
                    }
                }
            }
        }
    }

    public static String fetchToken(Context context, SecurityCallback callback, SgomInfoManager.IReport report) {
        return "";
    }

    /**
     * Does nothing until initialisation cached both instance and lp. Reflection unboxes the
     * Integer for the int parameter.
     */
    public static void sendEvent(int eventId, String eventStr) {
        SgomInfoManager.IReport report = SgomInfoManager.sReportCrash;
        Object deviceInstance_val = deviceInstance;
        Method lpMethod_val = lpMethod;
        if (deviceInstance_val != null && lpMethod_val != null) {
            try {
                lpMethod_val.invoke(deviceInstance_val, Integer.valueOf(eventId), eventStr);
            } catch (Throwable throwable) {
                if (report != null) {
                    String err_val = Log.getStackTraceString(throwable);
                    report.onReport("securityDevcie", "lpError", err_val);
                }
            }
        }
    }

    /**
     * Calls lx with no arguments, and does nothing unless the instance and lx were cached.
     */
    public static void refresh() {
        SgomInfoManager.IReport report = SgomInfoManager.sReportCrash;
        Object deviceInstance_val = deviceInstance;
        Method lxMethod_val = lxMethod;
        if (deviceInstance_val != null && lxMethod_val != null) {
            try {
                lxMethod_val.invoke(deviceInstance_val, new Object[0]);
            } catch (Throwable throwable) {
                if (report != null) {
                    String err_val = Log.getStackTraceString(throwable);
                    report.onReport("securityDevcie", "lxError", err_val);
                }
            }
        }
    }
}
