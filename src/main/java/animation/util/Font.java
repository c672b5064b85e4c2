/*
 * Describes a font by name, size and ascent, and checks requested names against it ignoring case.
 */
package animation.util;

public class Font {
    public static final String CARRIAGE_RETURN = "\r";

    public final String name;
    public final float ascent;
    public final float size;

    public Font(String name, float size, float ascent) {
        this.name = name;
        this.ascent = ascent;
        this.size = size;
    }

    public float getAscent() {
        return ascent;
    }

    public String getName() {
        return name;
    }

    public float getSize() {
        return size;
    }

    /**
     * First compares the whole name ignoring case. If the stored name ends in a carriage return,
     * that one character is dropped and the comparison is repeated, so a stored "Serif\r" matches
     * "serif".
     */
    public boolean matchesName(String name) {
        if (this.name.equalsIgnoreCase(name)) {
            return true;
        }

        if (this.name.endsWith(CARRIAGE_RETURN)) {
            String fontName = this.name;
            fontName = fontName.substring(0, fontName.length() - 1);
            return fontName.equalsIgnoreCase(name);
        }

        return false;
    }
}
