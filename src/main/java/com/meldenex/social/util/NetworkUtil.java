/*
 * Static queries about connectivity, Wi-Fi, the SIM and the cellular network; the Context-taking
 * methods read a system service on demand and nothing mutable is kept between calls. Connection
 * state comes from ConnectivityManager, Wi-Fi details from WifiManager through getWifiInfo, and
 * carrier data from TelephonyManager. getNetworkType picks a transport and, for cellular, defers
 * to getNetworkGeneration, which checks isWifiConnected first; the MCC and MNC readers are gated
 * on isMobileConnected. Failures mostly fall back to a sentinel such as "unknown", "", null or -1,
 * while getUrlHost throws instead.
 */
package com.meldenex.social.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import java.net.InetAddress;
import java.util.Locale;

/**
 * 网络相关工具类
 */
public final class NetworkUtil {
    /**
     * Log tag used when reading the telephony network type fails in getNetworkGeneration.
     */
    public static final String TAG = "NetworkUtil";

    /**
     * 获取当前激活的网络信息
     *
     * @param context 上下文
     * @return 当前激活的网络信息，null表示无网络连接
     */
    @Nullable
    public static NetworkInfo getActiveNetworkInfo(@NonNull Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);

        // A missing service is reported the same way as having no active network.
        if (connectivityManager == null) {
            return null;
        }

        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * 获取网络类型名称
     * <p>
     * WiFi 返回类型名称，移动网络返回子类型名称（为空时返回类型名称），其他情况返回 unknown
     *
     * @return 网络类型名称
     */
    public static String getNetworkTypeName(@NonNull Context context) {
        String networkType = "unknown";
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo != null) {
            // Only Wi-Fi and mobile are named; any other active type, such as Ethernet, keeps the
            // default unknown.
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = networkInfo.getTypeName();
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // For mobile the subtype name, such as LTE, is more specific; an empty one falls
                // back to the type name.
                networkType = networkInfo.getSubtypeName();
                if (TextUtils.isEmpty(networkType)) {
                    networkType = networkInfo.getTypeName();
                }
            }
        }
        return networkType;
    }

    /**
     * 获取WiFi的BSSID
     * <p>
     * BSSID 是 WiFi 接入点的 MAC 地址
     *
     * @param context 上下文
     * @return WiFi BSSID，获取失败返回空字符串
     */
    @NonNull
    public static String getWifiBssid(@NonNull Context context) {
        WifiInfo wifiInfo = getWifiInfo(context);
        // Never returns null: a missing WifiInfo and an empty BSSID both become an empty string,
        // unlike getWifiSsid, which can return null.
        return wifiInfo == null || TextUtils.isEmpty(wifiInfo.getBSSID())
                ? "" : wifiInfo.getBSSID();
    }

    /**
     * 获取WiFi的SSID名称
     *
     * @param context 上下文
     * @return WiFi SSID，获取失败返回null
     */
    @Nullable
    public static String getWifiSsid(@NonNull Context context) {
        WifiInfo wifiInfo = getWifiInfo(context);
        return wifiInfo == null ? null : wifiInfo.getSSID();
    }

    /**
     * 从URL中获取主机名
     *
     * @param url 完整的URL地址
     * @return 主机名（转小写）
     * @throws RuntimeException 如果URL无效
     */
    @NonNull
    public static String getUrlHost(String url) {
        try {
            // Uri.parse does not validate, so a string without a host makes getHost() null and
            // toLowerCase throws, which is rethrown with the URL in the message; Locale.US keeps
            // the lowercasing independent of the device locale.
            return Uri.parse(url).getHost().toLowerCase(Locale.US);
        } catch (Exception e) {
            throw new RuntimeException("Illegal url:" + url, e);
        }
    }

    /**
     * 获取指定URL的主机IP地址
     * <p>
     * <b>注意：</b> 必须在子线程中调用，因为涉及网络请求
     *
     * @param url 完整的URL地址
     * @return 主机IP地址，获取失败返回空字符串
     */
    @Nullable
    @WorkerThread
    public static String getHostIp(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String ip = "";
        try {
            Uri u = Uri.parse(url);
            // getByName may resolve through DNS and block, hence the worker-thread requirement;
            // any failure leaves ip as the empty string.
            InetAddress address = InetAddress.getByName(u.getHost());
            ip = address.getHostAddress();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return ip;
    }

    /**
     * 获取SIM卡运营商名称
     *
     * @param context 上下文
     * @return 运营商名称，如"中国移动"、"中国联通"、"中国电信"，无法识别时返回运营商代码
     */
    @NonNull
    public static String getSimOperatorName(@NonNull Context context) {
        String simOperatorName = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = telephonyManager.getSimOperator();
            String operatorName = telephonyManager.getSimOperatorName();

            // A non-empty platform-provided name always wins; the code table below is only a
            // fallback.
            if (!TextUtils.isEmpty(operatorName)) {
                return operatorName;
            }

            if (simOperator != null) {
                switch (simOperator) {
                    case "46000":
                    case "46002":
                    case "46007":
                        simOperatorName = "中国移动";
                        break;
                    case "46001":
                    case "46009":
                        simOperatorName = "中国联通";
                        break;
                    case "46003":
                        simOperatorName = "中国电信";
                        break;
                    // Codes outside the table are returned unchanged, so the caller may receive a
                    // numeric operator code.
                    default:
                        simOperatorName = simOperator;
                        break;
                }
            }
        } catch (Exception ignored) {
        }
        // An unavailable telephony service or any exception thrown above yields the empty string.
        return simOperatorName;
    }

    /**
     * 获取移动网络国家代码（MCC）
     *
     * @param ctx 上下文
     * @return MCC代码，获取失败返回-1
     * <p>
     * <b>注意：</b> 当前未连接到移动网络时返回-1
     */
    public static int getMobileCountryCode(@NonNull Context ctx) {
        // Returns -1 unless the mobile network itself is connected, so a device on Wi-Fi alone
        // gets -1.
        if (!isMobileConnected(ctx)) {
            return -1;
        }

        int code = -1;
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getNetworkOperator();
        if (!TextUtils.isEmpty(operator)) {
            try {
                // The network operator string is the MCC followed by the MNC; its first three
                // characters are the MCC, so "12345" gives 123.
                code = Integer.parseInt(operator.substring(0, 3));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * 获取移动网络运营商代码（MNC）
     *
     * @param ctx 上下文
     * @return MNC代码，获取失败返回-1
     * <p>
     * <b>注意：</b> 当前未连接到移动网络时返回-1
     */
    public static int getMobileNetworkCode(@NonNull Context ctx) {
        if (!isMobileConnected(ctx)) {
            return -1;
        }

        int code = -1;
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getNetworkOperator();
        if (!TextUtils.isEmpty(operator)) {
            try {
                // Everything after the third character is the MNC, parsed as a number, so "12345"
                // gives 45 and a zero-padded "123045" also gives 45.
                code = Integer.parseInt(operator.substring(3));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * 获取网络制式
     *
     * @return 网络制式，如"wifi"、"2G"、"3G"、"4G"、"5G"或"Unknown"
     */
    @NonNull
    public static String getNetworkGeneration(@NonNull Context context) {
        // Wi-Fi is checked first, so a device connected to both reports lowercase "wifi" here,
        // while getNetworkType spells it "WiFi".
        if (isWifiConnected(context)) {
            return "wifi";
        }

        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telManager) {
            return "Unknown";
        }

        // Reading the network type needs READ_PHONE_STATE on newer Android releases; without it
        // the method answers Unknown instead of calling TelephonyManager.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "Unknown";
        }

        int netType;
        try {
            // Any exception, for example a SecurityException, is logged and treated as an unknown
            // type.
            netType = telManager.getNetworkType();
        } catch (Exception e) {
            Log.verboseWithThrowable(TAG, "getNetworkType", e);
            netType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        // Buckets the radio technology into a generation; types not listed here, such as TD-SCDMA
        // or IWLAN, fall through to Unknown.
        switch (netType) {
            case (TelephonyManager.NETWORK_TYPE_GPRS):
            case (TelephonyManager.NETWORK_TYPE_EDGE):
            case (TelephonyManager.NETWORK_TYPE_CDMA):
            case (TelephonyManager.NETWORK_TYPE_1xRTT):
            case (TelephonyManager.NETWORK_TYPE_IDEN):
                return "2G";
            case (TelephonyManager.NETWORK_TYPE_UMTS):
            case (TelephonyManager.NETWORK_TYPE_EVDO_0):
            case (TelephonyManager.NETWORK_TYPE_EVDO_A):
            case (TelephonyManager.NETWORK_TYPE_EVDO_B):
            case (TelephonyManager.NETWORK_TYPE_EHRPD):
            case (TelephonyManager.NETWORK_TYPE_HSDPA):
            case (TelephonyManager.NETWORK_TYPE_HSUPA):
            case (TelephonyManager.NETWORK_TYPE_HSPA):
            case (TelephonyManager.NETWORK_TYPE_HSPAP):
                return "3G";
            case (TelephonyManager.NETWORK_TYPE_LTE):
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "Unknown";
        }
    }

    /**
     * 获取网络类型描述
     *
     * @return 网络类型描述，如"WiFi"、"2G"、"3G"、"4G"、"5G"、"Unknown"或"No Network"
     */
    @NonNull
    public static String getNetworkType(@NonNull Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "No Network";
        }

        // From API level Q the active network's capabilities decide the transport; earlier levels
        // use the NetworkInfo type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);

            // An active network without capabilities is treated as no connection.
            if (capabilities == null) {
                return "No Network";
            }

            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return "WiFi";
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                // Cellular delegates to getNetworkGeneration, so its permission rule and type
                // buckets apply here too.
                return getNetworkGeneration(context);
            } else {
                // Transports other than Wi-Fi and cellular, such as Ethernet, report Unknown.
                return "Unknown";
            }
        } else {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // Below Q an active network that is not yet connected counts as No Network.
            if (activeNetwork == null || !activeNetwork.isConnected()) {
                return "No Network";
            }

            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WiFi";
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return getNetworkGeneration(context);
            }
            return "Unknown";
        }
    }

    /**
     * 获取WiFi连接信息
     *
     * @param context 上下文
     * @return WiFi连接信息，获取失败返回null
     */
    @Nullable
    public static WifiInfo getWifiInfo(@NonNull Context context) {
        // WifiManager is fetched from the application context so it is not tied to a shorter-lived
        // Activity context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /**
     * 检查移动网络是否可用
     *
     * @param context 上下文
     * @return true表示移动网络可用
     */
    public static boolean isMobileConnected(@NonNull Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        // Queries the mobile network by type rather than the active network, so this is true while
        // Wi-Fi carries traffic as long as mobile data is also connected.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * 检查当前是否有可用的网络连接
     *
     * @param context 上下文
     * @return true表示有可用网络
     */
    public static boolean isNetworkConnected(@NonNull Context context) {
        // Starts false so that an exception while querying, caught and ignored below, reports no
        // connection.
        boolean isConnected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            isConnected = activeNetwork != null && activeNetwork.isConnected();
        } catch (Exception ignored) {
        }
        return isConnected;
    }

    /**
     * 检查WiFi是否可用
     *
     * @param context 上下文
     * @return true表示WiFi可用
     */
    public static boolean isWifiConnected(@NonNull Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        // Checks the Wi-Fi network by type, independent of which network is currently active.
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Callback2 receives a network type code and whether a connection exists in a single call.
     */
    public interface Callback2 {
        void onResult(int networkType, boolean isConnected);
    }
}
