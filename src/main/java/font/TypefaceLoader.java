/*
 * Resolves Lottie font descriptors to Android typefaces and caches them at two levels. getTypeface
 * first checks a cache keyed by family and style. On a miss, resolveTypeface finds a base typeface
 * for the family, and applyStyle derives the bold or italic variant that the style string asks
 * for. The base lookup tries the font delegate, then the delegate's asset path, then
 * fonts/<family><extension>. Base results are cached by family alone, so the first style or
 * variant seen for a family decides the base face for later ones.
 */
package font;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import animation.KeyHolder;

import logging.LottieLog;

import animation.FontDescriptor;

import com.airbnb.lottie.FontAssetDelegate;

public class TypefaceLoader {

    public final AssetManager assets;
    /**
     * One key object is refilled on every getTypeface call instead of allocating a new key per
     * lookup.
     */
    public final KeyHolder<String> lookupKey = new KeyHolder<>();
    public final Map<KeyHolder<String>, Typeface> styledFontCache = new HashMap<>();
    public final Map<String, Typeface> fontCache = new HashMap<>();
    public String extension = ".ttf";
    @Nullable
    public FontAssetDelegate fontDelegate;

    public TypefaceLoader(Drawable.Callback callback, @Nullable FontAssetDelegate fontDelegate) {
        this.fontDelegate = fontDelegate;
        // Without a View there is no Context to reach assets, so assets stays null. The delegate
        // is still kept because it is assigned before this check.
        if (!(callback instanceof View)) {
            LottieLog.error("LottieDrawable must be inside of a view for images to work.");
            assets = null;
            return;
        }
        assets = ((View) callback).getContext().getAssets();
    }

    public final Typeface resolveTypeface(FontDescriptor fontDesc) {
        final String fontFamily = fontDesc.getFamily();
        Typeface typeface = this.fontCache.get(fontFamily);
        if (typeface != null) return typeface;

        final String fontStyle = fontDesc.getStyle();
        final String fontVariant = fontDesc.getVariant();
        if (null != fontDelegate) {
            typeface = fontDelegate.fetchFont(fontFamily, fontStyle, fontVariant);
            if (null == typeface) typeface = fontDelegate.fetchFont(fontFamily);
        }

        // Reached only when the delegate returned no typeface; the style-and-variant path is tried
        // first, then the family-only path.
        if (null != fontDelegate && null == typeface) {
            String path = fontDelegate.getFontPath(fontFamily, fontStyle, fontVariant);
            if (null == path) path = fontDelegate.getFontPath(fontFamily);
            if (null != path) {
                final String finalPath = path;
                typeface = Typeface.createFromAsset(assets, finalPath);
            }
        }

        // An override typeface is returned as is and is not cached.
        if (null != fontDesc.getOverrideTypeface()) {
            return fontDesc.getOverrideTypeface();
        }

        if (null == typeface) {
            // Finally, if the font is not found in the delegate, fallback to the assets directory.
            final String fullPath = "fonts/" + fontFamily + extension;
            // Example: family "Roboto" with the default extension gives fonts/Roboto.ttf. A later
            // setExtension only affects families that are not yet cached.
            typeface = Typeface.createFromAsset(assets, fullPath);
        }

        this.fontCache.put(fontFamily, typeface);
        return typeface;
    }

    public Typeface getTypeface(FontDescriptor fontDesc) {
        this.lookupKey.set(fontDesc.getFamily(), fontDesc.getStyle());
        Typeface typeface = this.styledFontCache.get(this.lookupKey);
        if (typeface != null) return typeface;

        typeface = this.resolveTypeface(fontDesc);
        typeface = applyStyle(typeface, fontDesc.getStyle());
        this.styledFontCache.put(this.lookupKey, typeface);
        return typeface;
    }

    public void setExtension(String s) {
        extension = s;
    }

    public void setFontDelegate(@Nullable FontAssetDelegate delegate) {
        fontDelegate = delegate;
    }

    public final Typeface applyStyle(Typeface typeface, String declaredStyle) {
        final int style;
        // Matching is by case-sensitive substring: "Bold Italic" gives BOLD_ITALIC, "SemiBold"
        // counts as bold, and "bold" matches nothing. A null style throws.
        final boolean bold = declaredStyle.contains("Bold");
        final boolean italic = declaredStyle.contains("Italic");
        if (bold && italic) {
            style = Typeface.BOLD_ITALIC;
        } else if (bold) {
            style = Typeface.BOLD;
        } else if (italic) {
            style = Typeface.ITALIC;
        } else {
            style = Typeface.NORMAL;
        }

        // Returns the same instance when the style already matches, so no derived typeface is
        // created.
        if (typeface.getStyle() == style) {
            return typeface;
        }
        return Typeface.create(typeface, style);
    }
}
