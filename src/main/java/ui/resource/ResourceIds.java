/*
 * Integer Android resource IDs, grouped into nested classes by resource kind in the layout of a
 * generated R class. Code passes these ints to resource APIs such as getString, getColor, setTheme
 * and obtainStyledAttributes. The Styleable group pairs an array of attribute IDs with index
 * fields into that array. Every field is public static but not final, so none is a compile-time
 * constant: none can serve as a switch case label, and any code can reassign them.
 */
package ui.resource;

public final class ResourceIds {

    /**
     * Animation IDs, passed to APIs that take an anim resource, such as overridePendingTransition
     * or AnimationUtils.loadAnimation.
     */
    public static final class Anim {
        public static int image_dialog_enter = 2130772008;
        public static int image_dialog_exit = 2130772009;
        public static int image_fade_in = 2130772010;
        public static int image_fade_out = 2130772011;
    }

    /**
     * Attribute IDs. image_color and image_stroke_color reappear as the two elements of
     * Styleable.IMGColorRadio.
     */
    public static final class Attr {
        public static int image_color = 2130969250;
        public static int image_gallery_select_shade = 2130969251;
        public static int image_gallery_span_count = 2130969252;
        public static int image_stroke_color = 2130969254;
    }

    /**
     * Color IDs, resolved through Resources or ContextCompat.getColor rather than used as color
     * values directly.
     */
    public static final class Color2 {
        public static int image_color_accent = 2131099967;
        public static int image_color_black = 2131099968;
        public static int image_color_blue = 2131099969;
        public static int image_color_green = 2131099970;
        public static int image_color_primary = 2131099971;
        public static int image_color_purple = 2131099972;
        public static int image_color_red = 2131099973;
        public static int image_color_text = 2131099974;
        public static int image_color_white = 2131099975;
        public static int image_color_yellow = 2131099976;
    }

    /**
     * Dimension IDs. Dimen.image_color shares its name with Attr.image_color but has a different
     * value, so the class qualifier decides which resource is meant.
     */
    public static final class Dimen {
        public static int image_color = 2131165452;
        public static int image_color_margin = 2131165453;
        public static int image_mode_space = 2131165454;
    }

    /**
     * Drawable IDs for APIs such as setImageResource or setBackgroundResource.
     */
    public static final class Drawable2 {
        public static int bg_shape_done = 2131230979;
        public static int image_bg_bottom = 2131231448;
        public static int image_bg_top = 2131231449;
        public static int image_btn_arrow = 2131231450;
        public static int image_btn_box = 2131231451;
        public static int image_btn_cancel = 2131231452;
        public static int image_btn_clip = 2131231453;
        public static int image_btn_doodle = 2131231454;
        public static int image_btn_mosaic = 2131231455;
        public static int image_btn_ok = 2131231456;
        public static int image_btn_round = 2131231457;
        public static int image_btn_text = 2131231458;
        public static int image_btn_undo = 2131231459;
    }

    /**
     * Mipmap IDs, read through the same drawable APIs as the Drawable2 entries.
     */
    public static final class Mipmap {
        public static int ic_launcher = 2131623941;
        public static int ic_launcher_round = 2131623942;
        public static int image_ic_adjust = 2131623943;
        public static int image_ic_arrow = 2131623944;
        public static int image_ic_arrow_checked = 2131623945;
        public static int image_ic_box = 2131623946;
        public static int image_ic_box_check = 2131623947;
        public static int image_ic_cancel = 2131623948;
        public static int image_ic_cancel_pressed = 2131623949;
        public static int image_ic_clip = 2131623950;
        public static int image_ic_clip_checked = 2131623951;
        public static int image_ic_delete = 2131623952;
        public static int image_ic_doodle = 2131623953;
        public static int image_ic_doodle_checked = 2131623954;
        public static int image_ic_mosaic = 2131623955;
        public static int image_ic_mosaic_checked = 2131623956;
        public static int image_ic_ok = 2131623957;
        public static int image_ic_ok_pressed = 2131623958;
        public static int image_ic_round = 2131623959;
        public static int image_ic_round_checked = 2131623960;
        public static int image_ic_text = 2131623961;
        public static int image_ic_text_checked = 2131623962;
        public static int image_ic_undo = 2131623963;
        public static int image_ic_undo_disable = 2131623964;
    }

    /**
     * String IDs for getString or setText(int). Passing one to an API that expects a CharSequence
     * would show the number instead.
     */
    public static final class StringRes2 {
        public static int image_all_photo = 2131821401;
        public static int image_cancel = 2131821402;
        public static int image_clip = 2131821403;
        public static int image_done = 2131821404;
        public static int image_doodle = 2131821405;
        public static int image_mosaic = 2131821406;
        public static int image_mosaic_tip = 2131821407;
        public static int image_original = 2131821408;
        public static int image_preview = 2131821409;
        public static int image_reset = 2131821410;
        public static int image_rotate = 2131821411;
        public static int image_text = 2131821412;
        public static int image_undo = 2131821413;
    }

    /**
     * Style and theme IDs, usable with setTheme or as a dialog theme or animation style.
     */
    public static final class Style {
        public static int ImageDialogAnimation = 2131886392;
        public static int ImageEditTheme = 2131886393;
        public static int ImageGalleryTheme = 2131886394;
        public static int ImageTextDialog = 2131886395;
    }

    /**
     * Attribute array and indexes for reading a TypedArray obtained with obtainStyledAttributes.
     */
    public static final class Styleable {
        /**
         * Index of Attr.image_color within IMGColorRadio, used with calls such as getColor on the
         * TypedArray.
         */
        public static int IMGColorRadio_image_color = 0;
        /**
         * Index of Attr.image_stroke_color within IMGColorRadio.
         */
        public static int IMGColorRadio_image_stroke_color = 1;
        /**
         * Element order must match the index fields: element 0 is Attr.image_color and element 1
         * is Attr.image_stroke_color. Reordering the array without changing the indexes makes
         * reads return the wrong attribute.
         */
        public static int[] IMGColorRadio = {2130969250, 2130969254};
    }
}
