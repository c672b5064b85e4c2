package share;

import android.graphics.Bitmap;

import com.meldenex.social.SocialApp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's one WeChat open SDK handle, used for WeChat login and for sharing to WeChat. WeChat
 * answers come back through com.meldenex.social.wxapi.WXEntryActivity.
 */
public final class ShareHelper {
    /** The app's id at the WeChat open platform. */
    private static final String WX_APP_ID = "wx7d2c4a9e3b5f1068";
    /** Longest side of a share thumbnail; WeChat rejects larger thumbnail data. */
    private static final int THUMB_SIZE = 150;

    private static IWXAPI wxApi;

    private ShareHelper() {
    }

    /**
     * Creates the handle and registers the app with WeChat.
     */
    public static void init() {
        getWxApi();
    }

    /**
     * Created on first use, so callers that come before init get a registered handle too.
     */
    public static synchronized IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(SocialApp.getContext(), WX_APP_ID);
            wxApi.registerApp(WX_APP_ID);
        }
        return wxApi;
    }

    /**
     * Shares a web page to WeChat; scene is a SendMessageToWX.Req scene (0 chat, 1 moments).
     *
     * @return false when WeChat did not take the request (not installed, or bad arguments)
     */
    public static boolean shareWebPage(String url, String title, String description, Bitmap thumb, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        if (thumb != null) {
            float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(thumb.getWidth(), thumb.getHeight()));
            message.setThumbImage(Bitmap.createScaledBitmap(thumb,
                    Math.max(1, Math.round(thumb.getWidth() * scale)),
                    Math.max(1, Math.round(thumb.getHeight() * scale)), true));
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        return getWxApi().sendReq(req);
    }
}
