/*
 * Static helpers for the TUI extension interface that ignore every argument. The list and map
 * getters return a new empty collection on each call, and hasExtension always returns false.
 */
package tui.extension;

import android.view.View;

import com.tencent.qcloud.tuicore.interfaces.ITUIExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ExtensionHelper {

    public static List getExtensionList(ITUIExtension extension, String key, Map map) {
        return new ArrayList();
    }

    /**
     * Deprecated; it returns a fresh mutable HashMap regardless of input.
     */
    @Deprecated
    public static Map getExtensionMap(ITUIExtension extension, String key, Map map) {
        return new HashMap();
    }

    public static boolean hasExtension(ITUIExtension extension, String key, View view, Map map) {
        return false;
    }
}
