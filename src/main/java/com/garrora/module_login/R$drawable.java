/*
 * Maps each drawable resource name to a fixed int ID, one public static final constant per
 * drawable, with no methods and no mutable state. Every value follows Android's resource ID layout
 * 0xPPTTEEEE: the top byte 0x7f marks the app's own package, the next byte 0x07 is the drawable
 * type shared by every field here, and the low 16 bits are the entry index. An ID is only a key,
 * and Android APIs that accept a drawable resource ID turn it into a drawable. No setup or call
 * order is needed, since nothing runs beyond class loading.
 */
package com.garrora.module_login;

/**
 * Declared final with a private constructor, so it is never subclassed or instantiated and serves
 * only as a namespace for constants. Java allows '$' in an identifier, so source code refers to
 * these constants as R$drawable followed by the field name.
 */
public final class R$drawable {
  /**
   * Each field is a constant variable (a static final int with a literal initializer), so the
   * compiler copies its value into every class that reads it, and the field may be used as a
   * switch case label. Worked example: a reference to this field compiles to the literal
   * 0x7f070006 in the caller, so editing the value here changes nothing in callers until they are
   * recompiled as well. The entry index here is 0x0006 = 6.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f070006;

  public static final int abc_action_bar_item_background_material = 0x7f070007;

  public static final int abc_btn_borderless_material = 0x7f070008;

  public static final int abc_btn_check_material = 0x7f070009;

  /**
   * These two fields differ only in their last hex digit, 0x0a then 0x0b, so neighbouring names
   * map to neighbouring entries here; down this whole file both the names and the values ascend.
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
   * Entry 0x5a = 90. Nothing in the value is derived from the name, and the numbering has gaps
   * further down, so code must read the field rather than compute an ID from a neighbouring one.
   */
  public static final int app_icon = 0x7f07005a;

  public static final int app_icon_share = 0x7f07005b;

  public static final int authsdk_bg_loading_dialog = 0x7f07005c;

  public static final int authsdk_checkbox_checked_bg = 0x7f07005d;

  public static final int authsdk_checkbox_uncheck_bg = 0x7f07005e;

  public static final int authsdk_dialog_login_btn_bg = 0x7f07005f;

  public static final int authsdk_dialog_shape_corner = 0x7f070060;

  public static final int authsdk_load_dot_white = 0x7f070061;

  public static final int authsdk_return_bg = 0x7f070062;

  public static final int authsdk_waiting_icon = 0x7f070063;

  public static final int avd_hide_password = 0x7f070064;

  public static final int avd_show_password = 0x7f070065;

  public static final int common_anim_loading = 0x7f070066;

  public static final int common_confirm_bg = 0x7f070067;

  public static final int common_error_placeholder = 0x7f070068;

  public static final int common_icon_right_arrow = 0x7f070069;

  public static final int common_load_placeholder = 0x7f07006a;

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

  /**
   * The index jumps from 0x76 (118) on the previous field to 0x8a (138) here, leaving 19 entry
   * indices, 0x77 through 0x89, with no field in this class; adding 1 to common_white_corner10_bg
   * would therefore give an ID that no name here holds.
   */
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

  /**
   * Index 0x98 has no field: empty_retry_bg sits at 0x97 and this field at 0x99, so consecutive
   * fields are not always consecutive IDs.
   */
  public static final int gray_selector = 0x7f070099;

  public static final int ic_mtrl_chip_checked_black = 0x7f07009c;

  public static final int ic_mtrl_chip_checked_circle = 0x7f07009d;

  public static final int ic_mtrl_chip_close_circle = 0x7f07009e;

  public static final int loading_icon = 0x7f0700a2;

  public static final int loading_rotate_jh = 0x7f0700a3;

  /**
   * The login_ fields form one unbroken run from 0xa4 through 0xb1, fourteen entries in name
   * order.
   */
  public static final int login_bg_login_et_focus = 0x7f0700a4;

  public static final int login_bg_login_et_unfocus = 0x7f0700a5;

  public static final int login_button_op_auth_login_background = 0x7f0700a6;

  public static final int login_close_black = 0x7f0700a7;

  public static final int login_et_clear = 0x7f0700a8;

  public static final int login_selector_btn_login = 0x7f0700a9;

  public static final int login_selector_btn_login_text = 0x7f0700aa;

  public static final int login_selector_login_edittext = 0x7f0700ab;

  public static final int login_selector_login_send_code = 0x7f0700ac;

  public static final int login_selector_login_send_code_text = 0x7f0700ad;

  public static final int login_shape_login_disable = 0x7f0700ae;

  public static final int login_shape_login_enable = 0x7f0700af;

  public static final int login_shape_login_send_code_disable = 0x7f0700b0;

  public static final int login_shape_login_send_code_enable = 0x7f0700b1;

  /**
   * A gap of 23 indices: login_shape_login_send_code_enable ends at 0xb1 (177) and this field
   * starts at 0xc9 (201).
   */
  public static final int mtrl_snackbar_background = 0x7f0700c9;

  public static final int mtrl_tabs_default_indicator = 0x7f0700ca;

  public static final int navigation_empty_icon = 0x7f0700cb;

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
   * The largest jump in the class, from 0xd8 (216) to 0x157 (343), leaves 126 indices without a
   * field here. Entry indices pass 0xff at this point but still fit in the low 16 bits, so the
   * 0x7f07 prefix stays the same.
   */
  public static final int ptr_rotate_arrow = 0x7f070157;

  public static final int selector_code_input = 0x7f070158;

  public static final int selector_tal_acc_check_box = 0x7f070159;

  public static final int selector_wx_icon = 0x7f07015a;

  public static final int shadow_bottom_content = 0x7f07015b;

  public static final int shadow_bottom_line = 0x7f07015c;

  public static final int shadow_right = 0x7f07015d;

  public static final int shape_corners_24dp_f5f5f5 = 0x7f07015e;

  public static final int shape_cornsers_8dp_c4000000 = 0x7f07015f;

  /**
   * Indices 0x160 and 0x161 have no field after shape_cornsers_8dp_c4000000 at 0x15f, and the next
   * field skips 0x163 as well.
   */
  public static final int shape_oval_f9f9f9 = 0x7f070162;

  public static final int shape_quick_login_icon_bg = 0x7f070164;

  public static final int shape_tal_acc_dialog_backgroud = 0x7f070165;

  public static final int shape_tal_acc_dialog_backgroud_10 = 0x7f070166;

  public static final int shape_tal_acc_dialog_backgroud_land = 0x7f070167;

  public static final int share_app_icon = 0x7f07016b;

  /**
   * The step from 0x16b to 0x171 skips five indices, 0x16c through 0x170.
   */
  public static final int tal_acc_cg_icon_big = 0x7f070171;

  public static final int tal_acc_check_box_off = 0x7f070172;

  public static final int tal_acc_check_box_on = 0x7f070173;

  public static final int tal_acc_drawer_hebing_arrow_normal = 0x7f070174;

  public static final int tal_acc_drawer_levele_text_normal_common = 0x7f070175;

  public static final int tal_acc_drawer_levele_topbj_normal_land = 0x7f070176;

  public static final int tal_acc_drawer_levele_topbj_normal_port = 0x7f070177;

  public static final int tal_acc_drawer_levele_zhbj_normal = 0x7f070178;

  public static final int tal_acc_list_nav_back_icon = 0x7f070179;

  public static final int tal_acc_logo_jituan = 0x7f07017a;

  public static final int tal_acc_web_close = 0x7f07017b;

  public static final int tal_acc_yanzhengma_guanbi_icon = 0x7f07017c;

  public static final int tal_accapp_close_icon = 0x7f07017d;

  public static final int talacc_logo_wechat = 0x7f07017e;

  public static final int talacc_logo_wechat_highlight = 0x7f07017f;

  public static final int tooltip_frame_dark = 0x7f070180;

  public static final int tooltip_frame_light = 0x7f070181;

  /**
   * The umcsdk_ fields occupy the unbroken run 0x182 through 0x18f, fourteen entries in name
   * order.
   */
  public static final int umcsdk_check_image = 0x7f070182;

  public static final int umcsdk_exception_bg = 0x7f070183;

  public static final int umcsdk_exception_icon = 0x7f070184;

  public static final int umcsdk_load_complete_w = 0x7f070185;

  public static final int umcsdk_load_dot_white = 0x7f070186;

  public static final int umcsdk_login_btn_bg = 0x7f070187;

  public static final int umcsdk_login_btn_normal = 0x7f070188;

  public static final int umcsdk_login_btn_press = 0x7f070189;

  public static final int umcsdk_login_btn_unable = 0x7f07018a;

  public static final int umcsdk_mobile_logo = 0x7f07018b;

  public static final int umcsdk_return_bg = 0x7f07018c;

  public static final int umcsdk_shape_input = 0x7f07018d;

  public static final int umcsdk_toast_bg = 0x7f07018e;

  public static final int umcsdk_uncheck_image = 0x7f07018f;

  /**
   * After umcsdk_uncheck_image at 0x18f the index resumes at 0x196, leaving 0x190 through 0x195
   * without a field.
   */
  public static final int web_gray_progress_drawable = 0x7f070196;

  public static final int web_progress_drawable = 0x7f070197;

  public static final int webview_gray_progress = 0x7f070198;

  /**
   * This is the highest ID in the class, entry 0x199 = 409, against 0x006 = 6 for the first field.
   * That span covers 404 values, but the class declares only 213 fields, so range arithmetic over
   * these IDs would hit many values with no name.
   */
  public static final int webview_progress = 0x7f070199;

  /**
   * Being private, this constructor replaces the implicit public one. Every member is static, so
   * no instance is ever needed.
   */
  private R$drawable() {}
}
