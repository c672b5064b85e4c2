/*
 * Extends Paint so that setAlpha clamps its argument to 0..255 before applying it, and ignores
 * text locale changes. The convenience constructors also install a PorterDuff transfer mode.
 */
package paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import androidx.annotation.NonNull;

import androidx.core.math.MathUtils;

/**
 * <code>setAlpha</code>会把取值限制在0到255之间。
 */
public class ClampedPaint extends Paint {
    public ClampedPaint() {
        super();
    }

    public ClampedPaint(int flags) {
        super(flags);
    }

    public ClampedPaint(PorterDuff.Mode mode) {
        super();
        setXfermode(new PorterDuffXfermode(mode));
    }

    public ClampedPaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void setAlpha(int a) {
        // Before Android R, alpha is written into the top byte of the color. The low 24 RGB bits
        // are kept, and the clamped alpha is shifted into bits 24 to 31. For example, a = 300
        // becomes 255, so the color's alpha byte is 0xFF, and a = -5 becomes 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int color = getColor();
            color &= 0x00FFFFFF;
            color |= MathUtils.clamp(a, 0, 255) << 24;
            setColor(color);
        } else {
            // From Android R on, the platform setter is used with the clamped value.
            super.setAlpha(MathUtils.clamp(a, 0, 255));
        }
    }

    @Override
    public void setTextLocales(@NonNull LocaleList locales) {
        // 忽略文本区域设置
    }
}
