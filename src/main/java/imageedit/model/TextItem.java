/*
 * Holds the text and colour of a text mark; isEmpty and getLength treat null the same as empty
 * text.
 */
package imageedit.model;

import android.text.TextUtils;

/**
 * 文本模型
 */
public class TextItem {
    public int    color;
    public String text;

    public TextItem(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(text);
    }

    public int getLength() {
        // Returns 0 for both null and ""; otherwise it returns the character count, e.g. "abc"
        // gives 3.
        return isEmpty() ? 0 : text.length();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "IMGText{" + "text='" + text + '\'' + ", color=" + color + '}';
    }
}
