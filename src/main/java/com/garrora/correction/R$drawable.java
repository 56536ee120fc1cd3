/*
 * Maps drawable resource names to fixed int identifiers, one public static final int per name, so
 * code can refer to a drawable by a compile-time constant rather than by looking up its name as a
 * string. Every value shares the upper 16 bits 0x7f07 and differs only in the low 16 bits,
 * following the Android resource ID layout of package byte, type byte and entry index. The class
 * holds no state and has no methods; its only other member is a private constructor, so the
 * constants are the whole of its use.
 */
package com.garrora.correction;

/**
 * Final, with a private constructor, so the class works purely as a namespace of constants that
 * can be neither subclassed nor instantiated.
 */
public final class R$drawable {
  /**
   * Each field is a static final int set from a constant expression, so Java inlines its value
   * into every class that reads it at compile time; editing a value here leaves already compiled
   * callers holding the old number until they are recompiled as well. Worked example: 0x7f070006
   * splits into package byte 0x7f, type byte 0x07 and entry index 0x0006.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;
  
  public static final int abc_action_bar_item_background_material = 0x7f070007;
  
  public static final int abc_btn_borderless_material = 0x7f070008;
  
  public static final int abc_btn_check_material = 0x7f070009;
  
  /**
   * Names that differ only by a numeric suffix, here and in the pairs below, are independent
   * constants with their own IDs (0x7f07000a and 0x7f07000b); nothing in this class ties one to
   * the other beyond their adjacent values.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f07000a;
  
  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f07000b;
  
  public static final int abc_btn_colored_material = 0x7f07000c;
  
  public static final int abc_btn_default_mtrl_shape = 0x7f07000d;
  
  public static final int abc_btn_radio_material = 0x7f07000e;
  
  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f07000f;
  
  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f070010;
  
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f070011;
  
  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f070012;
  
  public static final int abc_cab_background_internal_bg = 0x7f070013;
  
  public static final int abc_cab_background_top_material = 0x7f070014;
  
  public static final int abc_cab_background_top_mtrl_alpha = 0x7f070015;
  
  public static final int abc_control_background_material = 0x7f070016;
  
  public static final int abc_dialog_material_background = 0x7f070017;
  
  public static final int abc_edit_text_material = 0x7f070018;
  
  public static final int abc_ic_ab_back_material = 0x7f070019;
  
  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f07001a;
  
  public static final int abc_ic_clear_material = 0x7f07001b;
  
  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f07001c;
  
  public static final int abc_ic_go_search_api_material = 0x7f07001d;
  
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f07001e;
  
  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f07001f;
  
  public static final int abc_ic_menu_overflow_material = 0x7f070020;
  
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f070021;
  
  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f070022;
  
  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f070023;
  
  public static final int abc_ic_search_api_material = 0x7f070024;
  
  public static final int abc_ic_star_black_16dp = 0x7f070025;
  
  public static final int abc_ic_star_black_36dp = 0x7f070026;
  
  public static final int abc_ic_star_black_48dp = 0x7f070027;
  
  public static final int abc_ic_star_half_black_16dp = 0x7f070028;
  
  public static final int abc_ic_star_half_black_36dp = 0x7f070029;
  
  public static final int abc_ic_star_half_black_48dp = 0x7f07002a;
  
  public static final int abc_ic_voice_search_api_material = 0x7f07002b;
  
  public static final int abc_item_background_holo_dark = 0x7f07002c;
  
  public static final int abc_item_background_holo_light = 0x7f07002d;
  
  public static final int abc_list_divider_material = 0x7f07002e;
  
  public static final int abc_list_divider_mtrl_alpha = 0x7f07002f;
  
  public static final int abc_list_focused_holo = 0x7f070030;
  
  public static final int abc_list_longpressed_holo = 0x7f070031;
  
  public static final int abc_list_pressed_holo_dark = 0x7f070032;
  
  public static final int abc_list_pressed_holo_light = 0x7f070033;
  
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f070034;
  
  public static final int abc_list_selector_background_transition_holo_light = 0x7f070035;
  
  public static final int abc_list_selector_disabled_holo_dark = 0x7f070036;
  
  public static final int abc_list_selector_disabled_holo_light = 0x7f070037;
  
  public static final int abc_list_selector_holo_dark = 0x7f070038;
  
  public static final int abc_list_selector_holo_light = 0x7f070039;
  
  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f07003a;
  
  public static final int abc_popup_background_mtrl_mult = 0x7f07003b;
  
  public static final int abc_ratingbar_indicator_material = 0x7f07003c;
  
  public static final int abc_ratingbar_material = 0x7f07003d;
  
  public static final int abc_ratingbar_small_material = 0x7f07003e;
  
  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f07003f;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f070040;
  
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f070041;
  
  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f070042;
  
  public static final int abc_scrubber_track_mtrl_alpha = 0x7f070043;
  
  public static final int abc_seekbar_thumb_material = 0x7f070044;
  
  public static final int abc_seekbar_tick_mark_material = 0x7f070045;
  
  public static final int abc_seekbar_track_material = 0x7f070046;
  
  public static final int abc_spinner_mtrl_am_alpha = 0x7f070047;
  
  public static final int abc_spinner_textfield_background_material = 0x7f070048;
  
  public static final int abc_switch_thumb_material = 0x7f070049;
  
  public static final int abc_switch_track_mtrl_alpha = 0x7f07004a;
  
  public static final int abc_tab_indicator_material = 0x7f07004b;
  
  public static final int abc_tab_indicator_mtrl_alpha = 0x7f07004c;
  
  public static final int abc_text_cursor_material = 0x7f07004d;
  
  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f07004e;
  
  public static final int abc_text_select_handle_left_mtrl_light = 0x7f07004f;
  
  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f070050;
  
  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f070051;
  
  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f070052;
  
  public static final int abc_text_select_handle_right_mtrl_light = 0x7f070053;
  
  public static final int abc_textfield_activated_mtrl_alpha = 0x7f070054;
  
  public static final int abc_textfield_default_mtrl_alpha = 0x7f070055;
  
  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f070056;
  
  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f070057;
  
  public static final int abc_textfield_search_material = 0x7f070058;
  
  public static final int abc_vector_test = 0x7f070059;
  
  /**
   * app_icon, app_icon_share and the later share_app_icon look alike but hold three different IDs
   * (0x7f07005a, 0x7f07005b and 0x7f07016b), so swapping one name for another in a caller selects
   * a different resource.
   */
  public static final int app_icon = 0x7f07005a;
  
  public static final int app_icon_share = 0x7f07005b;
  
  public static final int avd_hide_password = 0x7f070064;
  
  public static final int avd_show_password = 0x7f070065;
  
  public static final int common_anim_loading = 0x7f070066;
  
  public static final int common_confirm_bg = 0x7f070067;
  
  public static final int common_error_placeholder = 0x7f070068;
  
  public static final int common_icon_right_arrow = 0x7f070069;
  
  public static final int common_load_placeholder = 0x7f07006a;
  
  /**
   * The four loading frames hold consecutive IDs 0x7f07006b through 0x7f07006e, so suffix and low
   * byte rise together by one per step; any code that did arithmetic between them would depend on
   * that spacing, which this class does not enforce.
   */
  public static final int common_loading_1 = 0x7f07006b;
  
  public static final int common_loading_2 = 0x7f07006c;
  
  public static final int common_loading_3 = 0x7f07006d;
  
  public static final int common_loading_4 = 0x7f07006e;
  
  public static final int common_privacy_bottom = 0x7f07006f;
  
  public static final int common_privacy_top = 0x7f070070;
  
  public static final int common_red_flag = 0x7f070071;
  
  public static final int common_shape_black_corner = 0x7f070072;
  
  public static final int common_slidinglayout_above_shadow = 0x7f070073;
  
  public static final int common_slidinglayout_below_shadow = 0x7f070074;
  
  public static final int common_white_bottom_corner10_bg = 0x7f070075;
  
  public static final int common_white_corner10_bg = 0x7f070076;
  
  public static final int confirm_bg_disable = 0x7f070077;
  
  public static final int confirm_bg_enable = 0x7f070078;
  
  /**
   * Across the whole class the IDs increase as the names sort in ascending order, and the
   * correction_ entries follow that rule, taking 0x7f070079 through 0x7f070085 in name order.
   */
  public static final int correction_circle_bg = 0x7f070079;
  
  public static final int correction_feedback_bg = 0x7f07007a;
  
  public static final int correction_gray_bg = 0x7f07007b;
  
  public static final int correction_one_more_bg = 0x7f07007c;
  
  public static final int correction_phone_lean_bg = 0x7f07007d;
  
  public static final int correction_phone_text_bg = 0x7f07007e;
  
  public static final int correction_shape_yellow = 0x7f07007f;
  
  public static final int correction_share_bg = 0x7f070080;
  
  public static final int correction_share_bottom_bg = 0x7f070081;
  
  public static final int correction_tabbar_bg = 0x7f070082;
  
  public static final int correction_time_line_circle = 0x7f070083;
  
  public static final int correction_time_line_flag = 0x7f070084;
  
  public static final int correction_white_corner_top = 0x7f070085;
  
  public static final int design_bottom_navigation_item_background = 0x7f07008a;
  
  public static final int design_fab_background = 0x7f07008b;
  
  public static final int design_ic_visibility = 0x7f07008c;
  
  public static final int design_ic_visibility_off = 0x7f07008d;
  
  public static final int design_password_eye = 0x7f07008e;
  
  public static final int design_snackbar_background = 0x7f07008f;
  
  public static final int dialog_bg_screening = 0x7f070090;
  
  public static final int dialog_lb_corner_btn = 0x7f070091;
  
  public static final int dialog_rb_corner_bg = 0x7f070092;
  
  public static final int dialog_rb_corner_gray_bg_16 = 0x7f070093;
  
  public static final int dialog_rb_corner_theme_bg_16 = 0x7f070094;
  
  public static final int dialog_rb_lb_corner_bg = 0x7f070095;
  
  public static final int dialog_seekbar_bg = 0x7f070096;
  
  public static final int empty_retry_bg = 0x7f070097;
  
  public static final int gray_selector = 0x7f070099;
  
  public static final int ic_mtrl_chip_checked_black = 0x7f07009c;
  
  public static final int ic_mtrl_chip_checked_circle = 0x7f07009d;
  
  public static final int ic_mtrl_chip_close_circle = 0x7f07009e;
  
  public static final int icon_share_bottom_close = 0x7f07009f;
  
  public static final int loading_icon = 0x7f0700a2;
  
  public static final int loading_rotate_jh = 0x7f0700a3;
  
  public static final int mis_btn_selected = 0x7f0700c1;
  
  public static final int mis_unselected = 0x7f0700c2;
  
  public static final int mtrl_snackbar_background = 0x7f0700c9;
  
  public static final int mtrl_tabs_default_indicator = 0x7f0700ca;
  
  public static final int navigation_empty_icon = 0x7f0700cb;
  
  /**
   * The eleven notification_ entries run unbroken from 0x7f0700cc to 0x7f0700d6; names that read
   * like states of one item, such as normal and pressed, are still separate constants and nothing
   * here groups them.
   */
  public static final int notification_action_background = 0x7f0700cc;
  
  public static final int notification_bg = 0x7f0700cd;
  
  public static final int notification_bg_low = 0x7f0700ce;
  
  public static final int notification_bg_low_normal = 0x7f0700cf;
  
  public static final int notification_bg_low_pressed = 0x7f0700d0;
  
  public static final int notification_bg_normal = 0x7f0700d1;
  
  public static final int notification_bg_normal_pressed = 0x7f0700d2;
  
  public static final int notification_icon_background = 0x7f0700d3;
  
  public static final int notification_template_icon_bg = 0x7f0700d4;
  
  public static final int notification_template_icon_low_bg = 0x7f0700d5;
  
  public static final int notification_tile_bg = 0x7f0700d6;
  
  public static final int notify_panel_notification_icon_bg = 0x7f0700d7;
  
  public static final int one_button_dialog_bg = 0x7f0700d8;
  
  /**
   * The eight oral_share_ entries take consecutive IDs 0x7f070118 through 0x7f07011f, one per name
   * in sorted order.
   */
  public static final int oral_share_dialog_allright = 0x7f070118;
  
  public static final int oral_share_download = 0x7f070119;
  
  public static final int oral_share_icon_kj = 0x7f07011a;
  
  public static final int oral_share_icon_pyq = 0x7f07011b;
  
  public static final int oral_share_icon_qq = 0x7f07011c;
  
  public static final int oral_share_icon_wx = 0x7f07011d;
  
  public static final int oral_share_red_bg = 0x7f07011e;
  
  public static final int oral_share_shadow = 0x7f07011f;
  
  public static final int ptr_rotate_arrow = 0x7f070157;
  
  public static final int shadow_bottom_content = 0x7f07015b;
  
  public static final int shadow_bottom_line = 0x7f07015c;
  
  public static final int shadow_right = 0x7f07015d;
  
  public static final int share_app_icon = 0x7f07016b;
  
  public static final int share_bottom_bg = 0x7f07016c;
  
  public static final int tooltip_frame_dark = 0x7f070180;
  
  public static final int tooltip_frame_light = 0x7f070181;
  
  /**
   * The web_ and webview_ progress names are four distinct constants, 0x7f070196 through
   * 0x7f070199; each gray variant is a separate entry and is not derived from its plain
   * counterpart.
   */
  public static final int web_gray_progress_drawable = 0x7f070196;
  
  public static final int web_progress_drawable = 0x7f070197;
  
  public static final int webview_gray_progress = 0x7f070198;
  
  public static final int webview_progress = 0x7f070199;
  
  /**
   * This empty private constructor is the only one declared, so no code outside the class can
   * create an instance, and the class itself never does.
   */
  private R$drawable() {}
}
