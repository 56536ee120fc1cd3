/*
 * Holds a fixed table of named int constants for drawables, with no behaviour of its own. Code
 * reads a value by naming its field, and nothing here is computed or changed at run time. Every
 * value is a compile-time constant. The values rise strictly from the first field to the last, so
 * no two fields share a value, but they are not contiguous.
 */
package com.garrora.module_oralbook;

/**
 * Declared final with only a private constructor, so it can be neither subclassed nor instantiated
 * and serves purely as a namespace for its static fields. The dollar sign is part of a legal Java
 * identifier and must be written exactly as it stands wherever the class is named.
 */
public final class R$drawable {
    /**
     * From here the values run without gaps, each field one more than the one above. This field is
     * 2131165190 and app_icon_share, 85 fields further on, is 2131165275, which is 2131165190 +
     * 85.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165194;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165195;
    public static final int abc_btn_colored_material = 2131165196;
    public static final int abc_btn_default_mtrl_shape = 2131165197;
    public static final int abc_btn_radio_material = 2131165198;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165199;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165200;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165201;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165202;
    public static final int abc_cab_background_internal_bg = 2131165203;
    public static final int abc_cab_background_top_material = 2131165204;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165205;
    public static final int abc_control_background_material = 2131165206;
    public static final int abc_dialog_material_background = 2131165207;
    public static final int abc_edit_text_material = 2131165208;
    public static final int abc_ic_ab_back_material = 2131165209;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165210;
    public static final int abc_ic_clear_material = 2131165211;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165212;
    public static final int abc_ic_go_search_api_material = 2131165213;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165214;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165215;
    public static final int abc_ic_menu_overflow_material = 2131165216;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165217;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165218;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165219;
    public static final int abc_ic_search_api_material = 2131165220;
    public static final int abc_ic_star_black_16dp = 2131165221;
    public static final int abc_ic_star_black_36dp = 2131165222;
    public static final int abc_ic_star_black_48dp = 2131165223;
    public static final int abc_ic_star_half_black_16dp = 2131165224;
    public static final int abc_ic_star_half_black_36dp = 2131165225;
    public static final int abc_ic_star_half_black_48dp = 2131165226;
    public static final int abc_ic_voice_search_api_material = 2131165227;
    public static final int abc_item_background_holo_dark = 2131165228;
    public static final int abc_item_background_holo_light = 2131165229;
    public static final int abc_list_divider_material = 2131165230;
    public static final int abc_list_divider_mtrl_alpha = 2131165231;
    public static final int abc_list_focused_holo = 2131165232;
    public static final int abc_list_longpressed_holo = 2131165233;
    public static final int abc_list_pressed_holo_dark = 2131165234;
    public static final int abc_list_pressed_holo_light = 2131165235;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165236;
    public static final int abc_list_selector_background_transition_holo_light = 2131165237;
    public static final int abc_list_selector_disabled_holo_dark = 2131165238;
    public static final int abc_list_selector_disabled_holo_light = 2131165239;
    public static final int abc_list_selector_holo_dark = 2131165240;
    public static final int abc_list_selector_holo_light = 2131165241;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165242;
    public static final int abc_popup_background_mtrl_mult = 2131165243;
    public static final int abc_ratingbar_indicator_material = 2131165244;
    public static final int abc_ratingbar_material = 2131165245;
    public static final int abc_ratingbar_small_material = 2131165246;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165247;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165248;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165249;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165250;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165251;
    public static final int abc_seekbar_thumb_material = 2131165252;
    public static final int abc_seekbar_tick_mark_material = 2131165253;
    public static final int abc_seekbar_track_material = 2131165254;
    public static final int abc_spinner_mtrl_am_alpha = 2131165255;
    public static final int abc_spinner_textfield_background_material = 2131165256;
    public static final int abc_switch_thumb_material = 2131165257;
    public static final int abc_switch_track_mtrl_alpha = 2131165258;
    public static final int abc_tab_indicator_material = 2131165259;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165260;
    public static final int abc_text_cursor_material = 2131165261;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165262;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165263;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165264;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165265;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165266;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165267;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165268;
    public static final int abc_textfield_default_mtrl_alpha = 2131165269;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165270;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165271;
    public static final int abc_textfield_search_material = 2131165272;
    public static final int abc_vector_test = 2131165273;
    /**
     * Each field is a constant variable, so a class compiled against it stores the literal
     * 2131165274 itself rather than a reference to this field. Changing the value here does not
     * reach such a class until it is recompiled, and the field may also be used directly as a
     * switch case label.
     */
    public static final int app_icon = 2131165274;
    public static final int app_icon_share = 2131165275;
    /**
     * The sequence skips here: app_icon_share is 2131165275 and this field is 2131165284, so the
     * eight values 2131165276 to 2131165283 have no field in this class. Code must not assume that
     * a field's value is the previous field's value plus one.
     */
    public static final int avd_hide_password = 2131165284;
    public static final int avd_show_password = 2131165285;
    /**
     * Nothing in the class checks that values stay distinct. If two fields shared a value, a
     * switch using both as case labels would fail to compile with a duplicate label. Keeping the
     * ascending order when a field is added makes such a clash easy to spot.
     */
    public static final int common_anim_loading = 2131165286;
    public static final int common_confirm_bg = 2131165287;
    public static final int common_error_placeholder = 2131165288;
    public static final int common_icon_right_arrow = 2131165289;
    public static final int common_load_placeholder = 2131165290;
    /**
     * The numeric suffixes 1 to 4 follow the value order 2131165291 to 2131165294, yet each is an
     * independent constant and nothing here ties one to the next. Stepping from one to another by
     * adding 1 rests only on the values shown.
     */
    public static final int common_loading_1 = 2131165291;
    public static final int common_loading_2 = 2131165292;
    public static final int common_loading_3 = 2131165293;
    public static final int common_loading_4 = 2131165294;
    public static final int common_privacy_bottom = 2131165295;
    public static final int common_privacy_top = 2131165296;
    public static final int common_red_flag = 2131165297;
    public static final int common_shape_black_corner = 2131165298;
    public static final int common_slidinglayout_above_shadow = 2131165299;
    public static final int common_slidinglayout_below_shadow = 2131165300;
    public static final int common_white_bottom_corner10_bg = 2131165301;
    public static final int common_white_corner10_bg = 2131165302;
    /**
     * Another jump: common_white_corner10_bg is 2131165302 and this field is 2131165318, leaving
     * the fifteen values 2131165303 to 2131165317 undeclared.
     */
    public static final int default_scroll_handle_bottom = 2131165318;
    public static final int default_scroll_handle_left = 2131165319;
    public static final int default_scroll_handle_right = 2131165320;
    public static final int default_scroll_handle_top = 2131165321;
    public static final int design_bottom_navigation_item_background = 2131165322;
    public static final int design_fab_background = 2131165323;
    public static final int design_ic_visibility = 2131165324;
    public static final int design_ic_visibility_off = 2131165325;
    public static final int design_password_eye = 2131165326;
    public static final int design_snackbar_background = 2131165327;
    public static final int dialog_bg_screening = 2131165328;
    public static final int dialog_lb_corner_btn = 2131165329;
    public static final int dialog_rb_corner_bg = 2131165330;
    public static final int dialog_rb_corner_gray_bg_16 = 2131165331;
    public static final int dialog_rb_corner_theme_bg_16 = 2131165332;
    public static final int dialog_rb_lb_corner_bg = 2131165333;
    public static final int dialog_seekbar_bg = 2131165334;
    public static final int empty_retry_bg = 2131165335;
    /**
     * This is 2131165337, two past empty_retry_bg at 2131165335, so 2131165336 has no field. The
     * next field, ic_mtrl_chip_checked_black, skips again, leaving 2131165338 and 2131165339
     * undeclared.
     */
    public static final int gray_selector = 2131165337;
    public static final int ic_mtrl_chip_checked_black = 2131165340;
    public static final int ic_mtrl_chip_checked_circle = 2131165341;
    public static final int ic_mtrl_chip_close_circle = 2131165342;
    public static final int icon_share_bottom_close = 2131165343;
    /**
     * After icon_share_bottom_close at 2131165343, the values 2131165344 and 2131165345 are
     * unused, and loading_icon resumes at 2131165346.
     */
    public static final int loading_icon = 2131165346;
    public static final int loading_rotate_jh = 2131165347;
    /**
     * The widest gaps begin here. From loading_rotate_jh at 2131165347 to this field at
     * 2131165385, the thirty-seven values 2131165348 to 2131165384 are undeclared.
     */
    public static final int mtrl_snackbar_background = 2131165385;
    public static final int mtrl_tabs_default_indicator = 2131165386;
    public static final int navigation_empty_icon = 2131165387;
    public static final int notification_action_background = 2131165388;
    public static final int notification_bg = 2131165389;
    public static final int notification_bg_low = 2131165390;
    public static final int notification_bg_low_normal = 2131165391;
    public static final int notification_bg_low_pressed = 2131165392;
    public static final int notification_bg_normal = 2131165393;
    public static final int notification_bg_normal_pressed = 2131165394;
    public static final int notification_icon_background = 2131165395;
    public static final int notification_template_icon_bg = 2131165396;
    public static final int notification_template_icon_low_bg = 2131165397;
    public static final int notification_tile_bg = 2131165398;
    public static final int notify_panel_notification_icon_bg = 2131165399;
    public static final int one_button_dialog_bg = 2131165400;
    /**
     * The oral_share entries start at 2131165464, after sixty-three undeclared values (2131165401
     * to 2131165463), and the eight of them run consecutively to 2131165471.
     */
    public static final int oral_share_dialog_allright = 2131165464;
    public static final int oral_share_download = 2131165465;
    public static final int oral_share_icon_kj = 2131165466;
    public static final int oral_share_icon_pyq = 2131165467;
    public static final int oral_share_icon_qq = 2131165468;
    public static final int oral_share_icon_wx = 2131165469;
    public static final int oral_share_red_bg = 2131165470;
    public static final int oral_share_shadow = 2131165471;
    /**
     * The oralbook entries begin at 2131165512, forty values past the last oral_share field, and
     * continue without a gap through ptr_rotate_arrow at 2131165527.
     */
    public static final int oralbook_chapter_parent_bg = 2131165512;
    public static final int oralbook_check_box = 2131165513;
    public static final int oralbook_circle_fa = 2131165514;
    public static final int oralbook_circle_white = 2131165515;
    public static final int oralbook_download_progress = 2131165516;
    public static final int oralbook_grade_normal_bg = 2131165517;
    public static final int oralbook_grade_selected_bg = 2131165518;
    public static final int oralbook_loading_normal = 2131165519;
    public static final int oralbook_role_circle_normal = 2131165520;
    public static final int oralbook_role_circle_selected = 2131165521;
    public static final int oralbook_role_shape_black = 2131165522;
    public static final int oralbook_selector_btn = 2131165523;
    public static final int oralbook_shape_btn_disable = 2131165524;
    public static final int oralbook_shape_btn_enable = 2131165525;
    public static final int oralbook_white_storke_bg = 2131165526;
    public static final int ptr_rotate_arrow = 2131165527;
    /**
     * Three values, 2131165528 to 2131165530, are skipped before this field. The three shadow
     * entries that follow are consecutive from 2131165531 to 2131165533.
     */
    public static final int shadow_bottom_content = 2131165531;
    public static final int shadow_bottom_line = 2131165532;
    public static final int shadow_right = 2131165533;
    /**
     * Thirteen values, 2131165534 to 2131165546, lie between shadow_right and this field. This
     * field and share_bottom_bg then take 2131165547 and 2131165548.
     */
    public static final int share_app_icon = 2131165547;
    public static final int share_bottom_bg = 2131165548;
    /**
     * The tooltip pair at 2131165568 and 2131165569 follows nineteen undeclared values, 2131165549
     * to 2131165567.
     */
    public static final int tooltip_frame_dark = 2131165568;
    public static final int tooltip_frame_light = 2131165569;
    /**
     * The last four fields run consecutively from 2131165590 to 2131165593, after twenty
     * undeclared values. The final field, 2131165593, is the largest value in the class.
     */
    public static final int web_gray_progress_drawable = 2131165590;
    public static final int web_progress_drawable = 2131165591;
    public static final int webview_gray_progress = 2131165592;
    public static final int webview_progress = 2131165593;

    /**
     * The only constructor is private and empty, so no code outside this class can create an
     * instance, and every use goes through the static fields above.
     */
    private R$drawable() {
    }
}
