/*
 * Holds fixed int resource ids in nested classes, one per resource type, for code that needs ids
 * without a generated resource class. Each field is public static and not final, so it is not a
 * compile-time constant. Java reads it at run time, any code may reassign it, and it cannot serve
 * as a switch case label. StyleableRes links the two sets of ids. Its int[] arrays list FaceAttrs
 * values, and its index fields give each attribute's position in those arrays, so the attribute
 * ids and the arrays must be changed together.
 */
package app.resource;

////////////////////////////////////////////////////////////////////////////////////////////////////////
//
// 模拟 R.java 中的部分资源 id
//
////////////////////////////////////////////////////////////////////////////////////////////////////////

@SuppressWarnings("unused")
public final class ResourceIds {

    // 模拟 R.java 中的 mipmap id
    public static final class MipmapRes {
        /**
         * Image ids. A caller passes one to an API that expects a drawable or mipmap resource id,
         * such as setImageResource. The int is only a reference, not the image.
         */
        public static int dtf_audio_off = 2131623936;
        public static int dtf_audio_on = 2131623937;
        public static int dtf_back_arrow = 2131623938;
        public static int dtf_face_black_close = 2131623939;
        public static int dtf_face_nothing = 2131623940;
    }

    // 模拟 R.java 中的 string id
    public static final class StringRes2 {
        /**
         * Field order in this class does not follow numeric order. For example, dtf_bad_quality
         * (2131821273) is listed before dtf_no_face (2131821322), and dtf_bad_pitch (2131821272)
         * comes later than both. Code should therefore look values up by name, never by position.
         */
        public static int dtf_bad_quality = 2131821273;
        public static int dtf_no_face = 2131821322;
        public static int dtf_face_too_more = 2131821286;
        public static int dtf_topText_do_photinus = 2131821338;
        public static int dtf_static_message_quality_tips = 2131821335;
        public static int dtf_bad_pitch = 2131821272;
        public static int dtf_bad_yaw = 2131821274;
        public static int dtf_bad_brightness = 2131821270;
        public static int dtf_tantan_top_tip_text = 2131821337;
        public static int dtf_stack_time = 2131821333;
        public static int dtf_face_comm_tips_text = 2131821279;
        public static int dtf_face_init_text = 2131821280;
        public static int dtf_face_name = 2131821282;
        public static int dtf_bad_eye_openness = 2131821271;
        public static int dtf_blink_openness = 2131821275;
        public static int dtf_face_message_box_title_failed = 2131821281;
        public static int dtf_action_next_step = 2131821268;
        public static int dtf_static_message_right_yaw_liveness = 2131821336;
        public static int dtf_static_message_left_yaw_liveness = 2131821334;
        public static int dtf_face_not_in_center = 2131821283;
        public static int dtf_message_box_message_retry_face_scan_time_out = 2131821308;
        public static int dtf_right_yaw_guide = 2131821332;
        public static int dtf_left_yaw_guide = 2131821291;
        public static int dtf_message_box_title_exit_tip = 2131821312;
        public static int dtf_message_box_message_exit_tip = 2131821301;
        public static int dtf_message_box_btn_exit = 2131821294;
        public static int dtf_message_box_btn_ok_tip = 2131821296;
        public static int dtf_message_box_title_retry_face_scan_time_out = 2131821318;
        public static int dtf_message_box_message_retry_face_scan = 2131821307;
        public static int dtf_message_box_title_retry_face_scan = 2131821317;
        public static int dtf_message_box_btn_retry = 2131821297;
        public static int dtf_message_box_btn_cancel_tip = 2131821292;
        public static int dtf_message_box_title_sys_error = 2131821319;
        public static int dtf_message_box_message_sys_error = 2131821309;
        public static int dtf_message_box_title_verify = 2131821320;
        public static int dtf_message_box_message_verify = 2131821310;
        public static int dtf_message_box_btn_confirm = 2131821293;
        public static int dtf_message_box_title_camera_open_fail = 2131821311;
        public static int dtf_message_box_message_reopen = 2131821306;
        public static int dtf_message_box_title_operation_time_out = 2131821316;
        public static int dtf_message_box_message_operation_time_out = 2131821305;
        public static int dtf_message_box_title_network = 2131821313;
        public static int dtf_message_box_message_network = 2131821302;
        public static int dtf_message_box_title_operation_fail = 2131821315;
        public static int dtf_message_box_message_operation_fail = 2131821304;
        public static int dtf_message_box_title_not_support = 2131821314;
        public static int dtf_message_box_message_not_support = 2131821303;
        public static int dtf_message_box_btn_retry_ok = 2131821299;
        public static int dtf_message_box_message_btn_retry_ok_time_out = 2131821300;
        public static int dtf_message_box_btn_i_know = 2131821295;
        public static int dtf_message_box_btn_retry_exit = 2131821298;
        /**
         * Like every field here, these ids give text only after resolution through getString or a
         * similar resource lookup. The int itself carries no text.
         */
        public static int face_guide_url = 2131821359;
        public static int dtf_multi_lan_download_url = 2131821321;
        public static int dtf_wish_dlg_exit = 2131821339;
        public static int dtf_wish_dlg_exit_cancel = 2131821340;
        public static int dtf_wish_dlg_exit_title = 2131821342;
        public static int dtf_wish_dlg_exit_msg = 2131821341;
        public static int dtf_is_blur = 2131821289;
        public static int dtf_is_moving = 2131821290;
        public static int dtf_has_occlusion = 2131821288;
        public static int dtf_has_hat = 2131821287;
        public static int dtf_distance_too_close = 2131821277;
        public static int dtf_distance_too_far = 2131821278;
        public static int dtf_wish_message_box_message_system_not_support = 2131821346;
        public static int dtf_wish_message_box_message_permission_not_granted = 2131821343;
        public static int dtf_wish_message_box_title_failed = 2131821347;
        public static int dtf_wish_message_box_title_sys_not_support = 2131821348;
        public static int dtf_wish_message_box_message_screen_not_support = 2131821344;
        public static int dtf_wish_message_box_message_space_not_enough = 2131821345;
        public static int dtf_face_processing = 2131821285;
        public static int dtf_face_photinus_comm_tips_text = 2131821284;

        // 权限提示文本
        public static int dtf_permission_sdk_name = 2131821327;
        /**
         * The grouping is only visual. These are plain int fields of the same class, and moving
         * them within the class changes no behaviour.
         */
        public static int dtf_permission_camera = 2131821324;
        public static int dtf_permission_screen_record = 2131821326;
        public static int dtf_permission_audio = 2131821323;
        public static int dtf_permission_setting = 2131821328;
        public static int dtf_permission_title = 2131821330;
        public static int dtf_permission_content = 2131821325;
        public static int dtf_permission_warm_tip = 2131821331;
        public static int dtf_audio_permission_open_hint = 2131821269;
        public static int dtf_camera_permission_open_hint = 2131821276;
        public static int dtf_permission_setting_refuse = 2131821329;

    }

    // 模拟 R.java 中的 style id
    public static final class StyleRes {
        /**
         * Style ids, to be passed where a theme resource is expected, such as setTheme or a dialog
         * constructor that takes a theme id.
         */
        public static int DtfToygerAppTheme = 2131886385;
        public static int DtfToygerLoadingAppTheme = 2131886386;
    }

    // 模拟 R.java 中的 attr id
    public static final class FaceAttrs {
        /**
         * Each of these attribute ids appears again inside a StyleableRes array. For example,
         * dtf_face_gradient_color_start (2130969063) is element 4 of dtf_face_round_progressBar,
         * matching dtf_face_round_progressBar_dtf_face_gradient_color_start = 4. Changing a value
         * here without changing that array breaks the lookup.
         */
        public static int dtf_face_gradient_color_start = 2130969063;
        public static int dtf_face_gradient_color_end = 2130969062;

        /**
         * useXml (2130970084) and dtf_face_use_xml (2130969074) are separate attributes with
         * different ids. DtfCircleHoleView lists useXml as its last element, and
         * dtf_face_round_progressBar lists dtf_face_use_xml as its last element.
         */
        public static int useXml = 2130970084;

        public static int dtf_face_round_color = 2130969066;
        public static int dtf_face_round_progress_color = 2130969067;
        public static int dtf_face_round_width = 2130969068;
        public static int dtf_face_text_color = 2130969071;
        public static int dtf_face_text_size = 2130969073;
        public static int dtf_face_text_is_displayable = 2130969072;
        public static int dtf_face_progress_shader = 2130969065;

        public static int dtf_face_style = 2130969070;
        public static int dtf_face_max = 2130969064;

        public static int dtf_face_start_angle = 2130969069;
        public static int dtf_face_end_angle = 2130969061;
        public static int dtf_face_background_color = 2130969059;
        public static int dtf_face_color_bg_width = 2130969060;
        public static int dtf_face_use_xml = 2130969074;
        /**
         * These six hole ids are the first six elements of StyleableRes.DtfCircleHoleView, ordered
         * by name rather than by their order here. holeHCenter (2130969216) is at index 0 and
         * holeWidth (2130969221) is at index 5.
         */
        public static int holeLeft = 2130969218;
        public static int holeTop = 2130969219;
        public static int holeHCenter = 2130969216;
        public static int holeVCenter = 2130969220;
        public static int holeWidth = 2130969221;
        public static int holeHeight = 2130969217;
    }

    // 模拟 R.java 中的 array id
    public static final class TypeAttrs {
        /**
         * The comment above names this an array resource id. It is read through the array getters
         * on Resources, not through attribute lookup.
         */
        public static int type_list = 2130903043;
    }

    // 模拟 R.java 中的 color id
    public static final class ColorRes {
        /**
         * Colour resource ids, not ARGB colour values. A caller must resolve each one, for example
         * with ContextCompat.getColor, before painting with it.
         */
        public static int dtf_toyger_message_box_color_blue = 2131099939;
        public static int toyger_circle_progress_foreground = 2131100707;
        public static int toyger_btn_txt_color = 2131100706;
        public static int dtf_toyger_message_box_color_black = 2131099938;
        public static int dtf_toyger_circle_top_tip = 2131099937;
        public static int dtf_toyger_circle_pattern_border = 2131099935;
        public static int dtf_toyger_circle_background = 2131099932;
        public static int dtf_toyger_circle_progress_background = 2131099936;
        public static int dtf_toyger_circle_gradient_color_end = 2131099933;
        public static int dtf_toyger_circle_gradient_color_start = 2131099934;
        public static int dtf_face_submit_txt_color = 2131099928;
        public static int dtf_face_notice_bg_color = 2131099926;
        public static int dtf_face_notice_txt_color = 2131099927;
        public static int dtf_face_message_code_color = 2131099925;
        public static int dtf_face_message_code_bg_color = 2131099924;
        public static int dtf_guide_permission_toast_msg_color = 2131099930;
        public static int dtf_guide_permission_toast_bg = 2131099929;
        public static int dtf_guide_permission_toast_title_color = 2131099931;
        public static int dtf_face_liveness_color = 2131099923;
        public static int dtf_dialog_confirm_color = 2131099920;
        public static int dtf_dialog_cancel_color = 2131099919;
        public static int dtf_dialog_title_color = 2131099922;
        public static int dtf_dialog_msg_color = 2131099921;
        public static int dtf_zan_main_color = 2131099940;
    }

    // 模拟 R.java 中的 dimen id
    public static final class DimenRes2 {
        /**
         * Dimension resource ids, not sizes. getDimension or getDimensionPixelSize turns each into
         * a pixel value for the current device's density.
         */
        public static int margin_size_60 = 2131165854;
        public static int dtf_container_margin_top = 2131165426;
        public static int dtf_container_width = 2131165427;
        public static int dtf_container_height = 2131165425;
        public static int dtf_fab_margin = 2131165429;
        public static int dtf_fab_width = 2131165430;
        public static int dtf_fab_height = 2131165428;
        public static int dtf_face_message_code_alpha = 2131165431;
        public static int dtf_comm_normal_small2_font_size = 2131165422;
        public static int dtf_comm_normal_small_font_size = 2131165423;
        public static int dtf_comm_normal_mid_font_size = 2131165421;
        public static int dtf_comm_normal_font_size = 2131165420;
        public static int dtf_comm_title_font_size = 2131165424;
        public static int dtf_comm_action_bar_height = 2131165419;
        public static int dtf_toyger_toger_main_scan_frame_margin_top = 2131165437;
        public static int dtf_toyger_circle_tips_margin_top = 2131165435;
        public static int dtf_toyger_loading_padding_top = 2131165436;
        public static int dtf_toyger_circle_surfaceview_width = 2131165434;
        public static int dtf_toyger_circle_surfaceview_height = 2131165433;
        public static int dtf_back_progress_width = 2131165418;
        public static int dtf_back_progress_height = 2131165417;
        public static int dtf_round_width = 2131165432;
    }

    // 模拟 R.java 中的 drawable id
    public static final class DrawableRes2 {
        /**
         * Drawable ids, passed to setBackgroundResource or a similar call that loads the shape or
         * image.
         */
        public static int dtf_toyger_exit_btn_bg = 2131231362;
        public static int dtf_alert_round_shape = 2131231360;
        public static int dtf_custom_toast_shape = 2131231361;
    }

    // 模拟 R.java 中的 layout id
    public static final class LayoutRes2 {
        /**
         * Layout ids, handed to LayoutInflater.inflate or setContentView to build a view
         * hierarchy.
         */
        public static int dtf_comm_alert_layout = 2131493061;
        public static int dtf_activity_toyger = 2131493059;
        public static int dtf_activity_toyger_suitable = 2131493060;
        public static int dtf_fragment_face_loading = 2131493063;
        public static int dtf_layout_loading = 2131493064;
        public static int dtf_custom_toast = 2131493062;
        public static int layout_notice = 2131493157;
        public static int view_stub_notice = 2131493533;
    }

    // 模拟 R.java 中的 id id
    public static final class IdRes2 {
        /**
         * View ids, used with findViewById on an inflated hierarchy. A lookup returns null when
         * the current hierarchy has no view with that id.
         */
        public static int ZFACE_FILL = 2131296275;
        public static int ZFACE_STROKE = 2131296276;
        public static int toyger_face_circle_hole_view = 2131298009;
        public static int toyger_face_eye_loading_page = 2131298010;
        public static int iOSLoadingView = 2131297022;
        public static int loading_view = 2131297178;
        public static int process_loading_text = 2131297535;
        public static int screen_main_frame = 2131297725;
        public static int close_toyger_icon = 2131296636;
        public static int close_toyger_btn = 2131296635;
        public static int btn_exit = 2131296526;
        public static int txt_content = 2131298037;
        public static int txt_exit = 2131298038;
        public static int txt_title = 2131298040;
        public static int bar_title = 2131296485;
        public static int title_back = 2131297967;
        public static int title_close = 2131297968;
        public static int comm_alert_cancel = 2131296647;
        public static int comm_alert_confirm = 2131296648;
        public static int comm_alert_confirm1 = 2131296649;
        public static int comm_alert_title_text = 2131296651;
        public static int scan_progress = 2131297716;
        public static int comm_alert_message_text = 2131296650;
        public static int messageCode = 2131297250;
        public static int comm_alert_button_1 = 2131296645;
        public static int comm_alert_button_2 = 2131296646;
        public static int message_box_overlay = 2131297253;
        public static int comm_background_shadow = 2131296652;
        public static int toger_main_scan_frame = 2131297978;
        public static int toyger_camera_container = 2131298007;
        public static int toyger_main_page = 2131298011;
        public static int toyger_photinus_container = 2131298012;
        public static int loading_title_bar = 2131297176;
        public static int toyger_container = 2131298008;
        public static int fl_webview_container = 2131296941;
        public static int web_progress_bar = 2131298114;
        public static int txt_notice = 2131298039;
        public static int iv_notice_icon = 2131297116;
        public static int ocr_take_photo_require_page = 2131297425;
        public static int rl_permission_toast = 2131297696;
        public static int permission_toast_view = 2131297489;
        public static int face_common_tips = 2131296894;
        public static int face_notice_view = 2131296902;
        public static int ll_notice = 2131297171;
        public static int stub_notice = 2131297866;
        public static int btn_toyger_audio = 2131296532;
        public static int iv_toyger_audio_icon = 2131297117;
        public static int iv_custom_icon = 2131297115;
        public static int rl_eldly = 2131297695;
        public static int ll_container = 2131297170;
    }

    // 模拟 R.java 中的 styleable
    public static final class StyleableRes {
        /**
         * With no initializer this field takes the Java default of 0, which is the index of
         * holeHCenter as the first element of the DtfCircleHoleView array below.
         */
        public static int DtfCircleHoleView_holeHCenter;
        /**
         * The index fields run from 0 to 6 in the same order as DtfCircleHoleView's elements,
         * which sort attribute names alphabetically. If an element is inserted or removed, every
         * later index must shift with it.
         */
        public static int DtfCircleHoleView_holeHeight = 1;
        public static int DtfCircleHoleView_holeLeft = 2;
        public static int DtfCircleHoleView_holeTop = 3;
        public static int DtfCircleHoleView_holeVCenter = 4;
        public static int DtfCircleHoleView_holeWidth = 5;
        public static int DtfCircleHoleView_useXml = 6;
        /**
         * Also defaults to 0. dtf_face_background_color (2130969059) is element 0 of
         * dtf_face_round_progressBar.
         */
        public static int dtf_face_round_progressBar_dtf_face_background_color;
        /**
         * These indexes count 0 to 15, one per element of dtf_face_round_progressBar, again in
         * alphabetical name order. For example, index 9 is round_width (2130969068).
         */
        public static int dtf_face_round_progressBar_dtf_face_color_bg_width = 1;
        public static int dtf_face_round_progressBar_dtf_face_end_angle = 2;
        public static int dtf_face_round_progressBar_dtf_face_gradient_color_end = 3;
        public static int dtf_face_round_progressBar_dtf_face_gradient_color_start = 4;
        public static int dtf_face_round_progressBar_dtf_face_max = 5;
        public static int dtf_face_round_progressBar_dtf_face_progress_shader = 6;
        public static int dtf_face_round_progressBar_dtf_face_round_color = 7;
        public static int dtf_face_round_progressBar_dtf_face_round_progress_color = 8;
        public static int dtf_face_round_progressBar_dtf_face_round_width = 9;
        public static int dtf_face_round_progressBar_dtf_face_start_angle = 10;
        public static int dtf_face_round_progressBar_dtf_face_style = 11;
        public static int dtf_face_round_progressBar_dtf_face_text_color = 12;
        public static int dtf_face_round_progressBar_dtf_face_text_is_displayable = 13;
        public static int dtf_face_round_progressBar_dtf_face_text_size = 14;
        public static int dtf_face_round_progressBar_dtf_face_use_xml = 15;
        /**
         * Passed to obtainStyledAttributes, this array gives a TypedArray whose position i holds
         * the value of attribute i. Reading position DtfCircleHoleView_holeWidth (5) therefore
         * returns holeWidth, id 2130969221, the sixth element. The elements are in ascending
         * numeric order. The array is public and not final, so its contents can be changed at run
         * time.
         */
        public static int[] DtfCircleHoleView = {2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221,
                2130970084};
        /**
         * Sixteen elements, ascending from 2130969059 to 2130969074, each matching one FaceAttrs
         * id. For example, position dtf_face_round_progressBar_dtf_face_max (5) holds 2130969064,
         * which is FaceAttrs.dtf_face_max.
         */
        public static int[] dtf_face_round_progressBar = {2130969059, 2130969060, 2130969061, 2130969062, 2130969063,
                2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071,
                2130969072, 2130969073, 2130969074};
    }

}
