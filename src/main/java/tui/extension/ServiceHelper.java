/*
 * Static service helpers that ignore the service, method name, parameters and callback, and always
 * return null. The callback is never invoked.
 */
package tui.extension;

import com.tencent.qcloud.tuicore.interfaces.ITUIService;
import com.tencent.qcloud.tuicore.interfaces.TUIServiceCallback;

import java.util.Map;

public final class ServiceHelper {

    public static Object getService(ITUIService service, String method, Map map) {
        return null;
    }

    public static Object callService(ITUIService service, String method, Map map, TUIServiceCallback callback) {
        return null;
    }
}
