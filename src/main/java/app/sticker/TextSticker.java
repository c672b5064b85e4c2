/*
 * A sticker that draws wrapped text inside its frame. updateText lays the text out with a
 * StaticLayout at 80% of the screen width. It sizes the sticker to the widest line and the total
 * height, so the frame fits the text. draw paints the base sticker, then the layout shifted to the
 * frame's top-left corner.
 */
package app.sticker;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import com.meldenex.social.imaging.core.sticker.IMGStickerX;

import imageedit.model.TextItem;

public class TextSticker extends IMGStickerX {

    public StaticLayout layout;
    public TextPaint paint;
    public TextItem textModel;

    public TextSticker(TextItem sticker) {
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // 22 sp is converted to pixels with the system display metrics, so the size follows the
        // device's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, Resources.getSystem().getDisplayMetrics()));
        updateText(sticker);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.save();
        RectF textBounds = frame;
        canvas.translate(textBounds.left, textBounds.top);
        layout.draw(canvas);
        canvas.restore();
    }

    public void updateText(TextItem sticker) {
        textModel = sticker;
        paint.setColor(sticker.getColor());

        // On a 1080-px-wide screen this is 864 px; longer lines wrap at that width.
        int width = Math.round(Resources.getSystem().getDisplayMetrics().widthPixels * 0.8f);

        layout = new StaticLayout(sticker.getText(), paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);


        // The sticker is as wide as its widest line
        float maxLineWidth = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            maxLineWidth = Math.max(maxLineWidth, layout.getLineWidth(i));
        }
        setSize(maxLineWidth, layout.getHeight());
    }
}
