/*
 * Reads the product name straight from BuildConfig.flavor, with no lookup through the context.
 */
package productinfo;

import android.content.Context;

import buildconfig.BuildConfig;

/**
 * 产品（渠道）信息。
 */
public final class ProductInfo {

    /**
     * 产品名, 即构建的 flavor; 未设置时为空串。
     */
    public static String getName(Context context) {
        return BuildConfig.flavor;
    }
}
