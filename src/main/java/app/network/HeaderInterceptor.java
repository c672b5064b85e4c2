/*
 * Adds identity, app and device headers to every outgoing request. buildHeaders collects the
 * values, intercept applies buildHeaders(false), and getLocationParam supplies the encoded
 * location for the LL header.
 */
package app.network;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.meldenex.social.SocialApp;
import com.meldenex.social.model.UserInfo;
import com.meldenex.social.model.CurrentUser;
import com.meldenex.social.util.NetworkUtil;
import com.meldenex.social.util.SystemInfoUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.location.Locator;
import app.privacy.PreferenceUtil;

/**
 * 设置自定义请求头
 */
public class HeaderInterceptor implements Interceptor {

    @NonNull
    public static Map<String, String> buildHeaders(boolean useToken) {
        UserInfo userInfo = CurrentUser.getCurrentUser();
        // A missing user or token leaves Authorization as an empty string rather than omitting the
        // header.
        String token = "";
        if (userInfo != null && userInfo.getToken() != null) {
            token = userInfo.getToken();
        }
        Map<String, String> headers = new HashMap<>();
        // Id is an empty string when no one is logged in.
        headers.put("Id", CurrentUser.isLoggedIn() ? String.valueOf(CurrentUser.getUserId()) : "");
        headers.put("Authorization", token);
        headers.put("VersionName", "1.6.3.383");
        headers.put("VersionCode", String.valueOf(383));
        headers.put("Build", "release");
        headers.put("Channel", SystemInfoUtil.getProductName());
        headers.put("Os", "Android");
        headers.put("OsVersion", String.valueOf(Build.VERSION.SDK_INT));
        headers.put("Manufacturer", Build.MANUFACTURER);
        headers.put("Model", Build.MODEL); // 设备机型
        headers.put("Brand", Build.BRAND); // 设备品牌
        headers.put("Product", Build.PRODUCT); // 产品名称
        headers.put("Device", Build.DEVICE); // 设备名称
        headers.put("VersionRelease", Build.VERSION.RELEASE);
        // useToken picks the gate for the device headers, and && binds tighter than ||. With
        // useToken false and the privacy dialog agreed, DeviceId, Net and LL are added even
        // without a token. With useToken true and an empty token, none of them are added.
        if (useToken && !TextUtils.isEmpty(token) || !useToken && PreferenceUtil.isLoginPrivacyDialogAgreed()) {
            headers.put("DeviceId", SystemInfoUtil.getDeviceId());
            headers.put("Net", NetworkUtil.getNetworkGeneration(SocialApp.getApp()));
            String ll = getLocationParam();
            if (!TextUtils.isEmpty(ll)) { // 经纬度
                headers.put("LL", ll);
            }
        }
        return headers;
    }

    public static String getLocationParam() {
        AMapLocation location = Locator.getInstance().getLastLocation();
        if (location == null) {
            return "";
        }
        // Latitude and longitude are joined by a comma, Base64 encoded without line breaks, and
        // placed after a fixed prefix; with no last location an empty string is returned and LL is
        // left out.
        String ll = location.getLatitude() + "," + location.getLongitude();
        final String simpleJWTHeader = "eyJhbGciOi";
        String base64 = Base64.encodeToString(ll.getBytes(), Base64.NO_WRAP);
        return simpleJWTHeader + base64;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // header() replaces any header of the same name already on the request, so these values
        // override ones set by the caller.
        for (Map.Entry<String, String> entry : buildHeaders(false).entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return chain.proceed(builder.build());
    }
}
