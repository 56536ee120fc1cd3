/*
 * Maps string resource names to the integer ids that Android resource calls accept, so code can
 * pass R$string.app_name to calls such as Context.getString(int) or TextView.setText(int) instead
 * of writing text inline. Every field is a public static final int set to a constant, and the
 * values rise by one per line from 0x7f0e0000 to 0x7f0e0175, which gives 374 distinct ids. The
 * class holds no mutable state and no methods, so nothing has to run before a field is read. An id
 * only means something against the resource table packaged with the same build, and the text
 * behind each id lives in that table, not here.
 */
package com.garrora.monkey;

/**
 * The class is final and declares no constructor, so Java supplies a default public one. An
 * instance would carry nothing, and all use goes through static field reads. Callers name the
 * class R$string, with the dollar sign as part of the name.
 */
public final class R$string {
    /**
     * Under Android's packed resource id layout, the top byte 0x7f marks the app's own package,
     * the next byte 0x0e is the type byte shared by every field in this class, and the low 16 bits
     * are the entry index. For this first field that index is 0. These fields are compile-time
     * constants, so javac copies their values into calling classes, and changing a number here has
     * no effect on callers that are not recompiled with it.
     */
    public static final int SDCard_not_found=0x7f0e0000;
    /**
     * Each id must agree with the packaged resource table. If a value names an entry the table
     * lacks, Resources.getString throws Resources.NotFoundException. If it names a different
     * entry, the lookup quietly returns that other string. Every value here has 0x7f as its top
     * byte, so none equals 0, the value Android uses for "no resource", and a field can always be
     * told apart from an unset id.
     */
    public static final int abc_action_bar_home_description=0x7f0e0001;
    public static final int abc_action_bar_up_description=0x7f0e0002;
    public static final int abc_action_menu_overflow_description=0x7f0e0003;
    public static final int abc_action_mode_done=0x7f0e0004;
    public static final int abc_activity_chooser_view_see_all=0x7f0e0005;
    public static final int abc_activitychooserview_choose_application=0x7f0e0006;
    public static final int abc_capital_off=0x7f0e0007;
    public static final int abc_capital_on=0x7f0e0008;
    /**
     * Names that mention fonts still refer to string resources, because the type byte is 0x0e like
     * every other field here. The field type is plain int, so the compiler cannot catch an id from
     * this class that is passed where a font, style or layout id is expected. Such a call compiles
     * and fails or misbehaves only at run time.
     */
    public static final int abc_font_family_body_1_material=0x7f0e0009;
    public static final int abc_font_family_body_2_material=0x7f0e000a;
    public static final int abc_font_family_button_material=0x7f0e000b;
    public static final int abc_font_family_caption_material=0x7f0e000c;
    public static final int abc_font_family_display_1_material=0x7f0e000d;
    public static final int abc_font_family_display_2_material=0x7f0e000e;
    public static final int abc_font_family_display_3_material=0x7f0e000f;
    public static final int abc_font_family_display_4_material=0x7f0e0010;
    public static final int abc_font_family_headline_material=0x7f0e0011;
    public static final int abc_font_family_menu_material=0x7f0e0012;
    public static final int abc_font_family_subhead_material=0x7f0e0013;
    public static final int abc_font_family_title_material=0x7f0e0014;
    /**
     * Related names such as these shortcut labels sit next to each other and get neighboring ids,
     * 0x7f0e0015 through 0x7f0e001d. That nearness comes only from where the names fall in the
     * listing. Code should name each field directly and not reach one label by adding an offset to
     * another, because the pairing of names and numbers is fixed only by this listing.
     */
    public static final int abc_menu_alt_shortcut_label=0x7f0e0015;
    public static final int abc_menu_ctrl_shortcut_label=0x7f0e0016;
    public static final int abc_menu_delete_shortcut_label=0x7f0e0017;
    public static final int abc_menu_enter_shortcut_label=0x7f0e0018;
    public static final int abc_menu_function_shortcut_label=0x7f0e0019;
    public static final int abc_menu_meta_shortcut_label=0x7f0e001a;
    public static final int abc_menu_shift_shortcut_label=0x7f0e001b;
    public static final int abc_menu_space_shortcut_label=0x7f0e001c;
    public static final int abc_menu_sym_shortcut_label=0x7f0e001d;
    public static final int abc_prepend_shortcut_label=0x7f0e001e;
    public static final int abc_search_hint=0x7f0e001f;
    public static final int abc_searchview_description_clear=0x7f0e0020;
    public static final int abc_searchview_description_query=0x7f0e0021;
    public static final int abc_searchview_description_search=0x7f0e0022;
    public static final int abc_searchview_description_submit=0x7f0e0023;
    public static final int abc_searchview_description_voice=0x7f0e0024;
    public static final int abc_shareactionprovider_share_with=0x7f0e0025;
    public static final int abc_shareactionprovider_share_with_application=0x7f0e0026;
    public static final int abc_toolbar_collapse_description=0x7f0e0027;
    public static final int app_logout=0x7f0e0028;
    /**
     * As a worked example of the layout, 0x7f0e0029 splits into package 0x7f, type 0x0e and entry
     * 0x0029, which is 41. That makes app_name the 42nd field counted from SDCard_not_found at
     * index 0, which matches its place in the list.
     */
    public static final int app_name=0x7f0e0029;
    public static final int appbar_scrolling_view_behavior=0x7f0e002a;
    public static final int authsdk_app_name=0x7f0e002b;
    public static final int bottom_sheet_behavior=0x7f0e002c;
    public static final int box_complete=0x7f0e002d;
    public static final int box_progress=0x7f0e002e;
    public static final int box_unreceived=0x7f0e002f;
    public static final int camera_permission_refuse=0x7f0e0030;
    public static final int cancel=0x7f0e0031;
    public static final int character_counter_content_description=0x7f0e0032;
    public static final int character_counter_pattern=0x7f0e0033;
    public static final int click_retry=0x7f0e0034;
    public static final int collapse=0x7f0e0035;
    public static final int common_open_fail=0x7f0e0036;
    public static final int continue_update=0x7f0e0037;
    public static final int correction_add_wrong_book_tip=0x7f0e0038;
    public static final int correction_cancel=0x7f0e0039;
    public static final int correction_close=0x7f0e003a;
    public static final int correction_correct=0x7f0e003b;
    public static final int correction_history_label=0x7f0e003c;
    public static final int correction_img_small_content=0x7f0e003d;
    public static final int correction_know=0x7f0e003e;
    public static final int correction_lean_dark=0x7f0e003f;
    public static final int correction_net_unavailable_retry=0x7f0e0040;
    public static final int correction_ok=0x7f0e0041;
    public static final int correction_phone_parallel=0x7f0e0042;
    public static final int correction_phone_portrait=0x7f0e0043;
    public static final int correction_picture_broken=0x7f0e0044;
    public static final int correction_recognitioning_image=0x7f0e0045;
    public static final int correction_retake_photo=0x7f0e0046;
    public static final int correction_retry=0x7f0e0047;
    public static final int correction_sample_btn_take=0x7f0e0048;
    public static final int correction_sample_click=0x7f0e0049;
    public static final int correction_sample_result=0x7f0e004a;
    public static final int correction_sample_result_title=0x7f0e004b;
    public static final int correction_sample_take_photo=0x7f0e004c;
    public static final int correction_sample_title=0x7f0e004d;
    public static final int correction_server_exception=0x7f0e004e;
    public static final int correction_take_photo_tips=0x7f0e004f;
    public static final int correction_title_feedback=0x7f0e0050;
    public static final int correction_view_support_label=0x7f0e0051;
    public static final int correction_whether_exit_recognition=0x7f0e0052;
    public static final int correction_worm_tips=0x7f0e0053;
    /**
     * The relative-time names in this group are not adjacent: hours_ago, minutes_ago and
     * seconds_ago have entries 84, 86 and 92, with other names in between. This is a second reason
     * not to compute one of these ids from another.
     */
    public static final int cube_ptr_hours_ago=0x7f0e0054;
    public static final int cube_ptr_last_update=0x7f0e0055;
    public static final int cube_ptr_minutes_ago=0x7f0e0056;
    public static final int cube_ptr_pull_down=0x7f0e0057;
    public static final int cube_ptr_pull_down_to_refresh=0x7f0e0058;
    public static final int cube_ptr_refresh_complete=0x7f0e0059;
    public static final int cube_ptr_refreshing=0x7f0e005a;
    public static final int cube_ptr_release_to_refresh=0x7f0e005b;
    public static final int cube_ptr_seconds_ago=0x7f0e005c;
    /**
     * The name describes a string resource, not a format applied in this class. The field is only
     * the id 0x7f0e005d (entry 93), and whatever pattern text the resource holds has to be fetched
     * through a resource lookup before it can be used.
     */
    public static final int date_format_yyyymmdd=0x7f0e005d;
    public static final int dots=0x7f0e005e;
    public static final int download=0x7f0e005f;
    public static final int exit_app=0x7f0e0060;
    public static final int expand=0x7f0e0061;
    public static final int fab_transformation_scrim_behavior=0x7f0e0062;
    public static final int fab_transformation_sheet_behavior=0x7f0e0063;
    public static final int go_login=0x7f0e0064;
    public static final int hide_bottom_view_on_scroll_behavior=0x7f0e0065;
    public static final int hms_abort=0x7f0e0066;
    public static final int hms_abort_message=0x7f0e0067;
    public static final int hms_bindfaildlg_message=0x7f0e0068;
    public static final int hms_bindfaildlg_title=0x7f0e0069;
    public static final int hms_cancel=0x7f0e006a;
    public static final int hms_check_failure=0x7f0e006b;
    public static final int hms_check_no_update=0x7f0e006c;
    public static final int hms_checking=0x7f0e006d;
    public static final int hms_confirm=0x7f0e006e;
    public static final int hms_download_failure=0x7f0e006f;
    public static final int hms_download_no_space=0x7f0e0070;
    public static final int hms_download_retry=0x7f0e0071;
    public static final int hms_downloading=0x7f0e0072;
    public static final int hms_downloading_loading=0x7f0e0073;
    public static final int hms_downloading_new=0x7f0e0074;
    public static final int hms_gamebox_name=0x7f0e0075;
    public static final int hms_install=0x7f0e0076;
    public static final int hms_install_message=0x7f0e0077;
    public static final int hms_push_channel=0x7f0e0078;
    public static final int hms_retry=0x7f0e0079;
    public static final int hms_update=0x7f0e007a;
    public static final int hms_update_message=0x7f0e007b;
    public static final int hms_update_message_new=0x7f0e007c;
    public static final int hms_update_title=0x7f0e007d;
    public static final int home_support_grade=0x7f0e007e;
    /**
     * Names stay exactly as spelled, including konw_that. Fields are resolved by exact name, so a
     * caller using any other spelling fails to compile rather than reaching this id.
     */
    public static final int konw_that=0x7f0e007f;
    public static final int login_agree=0x7f0e0080;
    public static final int login_error_phone=0x7f0e0081;
    public static final int login_expire=0x7f0e0082;
    public static final int login_fail=0x7f0e0083;
    public static final int login_get_code=0x7f0e0084;
    public static final int login_info_error=0x7f0e0085;
    public static final int login_input_code=0x7f0e0086;
    public static final int login_input_phone=0x7f0e0087;
    public static final int login_login=0x7f0e0088;
    public static final int login_protocol=0x7f0e0089;
    public static final int login_reget_code=0x7f0e008a;
    public static final int login_save=0x7f0e008b;
    public static final int login_send_success=0x7f0e008c;
    public static final int login_success=0x7f0e008d;
    public static final int login_user_protocol=0x7f0e008e;
    public static final int login_welcome=0x7f0e008f;
    public static final int mine_about=0x7f0e0090;
    public static final int mine_already_new=0x7f0e0091;
    public static final int mine_click_update_to=0x7f0e0092;
    public static final int mine_confirm_quit=0x7f0e0093;
    public static final int mine_contact_us=0x7f0e0094;
    public static final int mine_correct=0x7f0e0095;
    public static final int mine_error_book=0x7f0e0096;
    public static final int mine_feedback=0x7f0e0097;
    public static final int mine_grade_term_info=0x7f0e0098;
    public static final int mine_logout=0x7f0e0099;
    public static final int mine_online_school_records=0x7f0e009a;
    public static final int mine_oral_book=0x7f0e009b;
    public static final int mine_oral_week=0x7f0e009c;
    public static final int mine_protocol=0x7f0e009d;
    public static final int mine_punch_card=0x7f0e009e;
    public static final int mine_setting=0x7f0e009f;
    public static final int mine_support=0x7f0e00a0;
    public static final int mine_sweep=0x7f0e00a1;
    public static final int mine_tal=0x7f0e00a2;
    public static final int mine_title_feedback=0x7f0e00a3;
    public static final int mine_title_gift=0x7f0e00a4;
    public static final int mine_update_label=0x7f0e00a5;
    public static final int mine_user_agreement=0x7f0e00a6;
    public static final int mine_version_code_label=0x7f0e00a7;
    public static final int mis_action_done=0x7f0e00a8;
    public static final int mis_error_image_not_exist=0x7f0e00a9;
    public static final int mis_msg_amount_limit=0x7f0e00aa;
    public static final int mis_msg_no_camera=0x7f0e00ab;
    public static final int mis_permission_dialog_cancel=0x7f0e00ac;
    public static final int mis_permission_dialog_ok=0x7f0e00ad;
    public static final int mis_permission_dialog_title=0x7f0e00ae;
    public static final int mis_permission_rationale_write_storage=0x7f0e00af;
    public static final int mtrl_chip_close_icon_content_description=0x7f0e00b0;
    public static final int net_not_connect=0x7f0e00b1;
    public static final int net_slow=0x7f0e00b2;
    public static final int net_unavailable=0x7f0e00b3;
    public static final int net_unavailable_and_set=0x7f0e00b4;
    public static final int net_unavailable_desc=0x7f0e00b5;
    public static final int not_wifi_tips=0x7f0e00b6;
    /**
     * Because every field here is a constant expression, an id such as offline_key can be used as
     * a case label in a switch on an int. The text stored under the resource cannot, since it is
     * known only after a lookup at run time.
     */
    public static final int offline_key=0x7f0e00b7;
    public static final int ok=0x7f0e00b8;
    public static final int online_key=0x7f0e00b9;
    public static final int oral_check_all=0x7f0e00ba;
    public static final int oral_continue_practice=0x7f0e00bb;
    public static final int oral_correct_header=0x7f0e00bc;
    public static final int oral_correction_empty_tips=0x7f0e00bd;
    public static final int oral_exit_practice=0x7f0e00be;
    public static final int oral_exit_practice_tips=0x7f0e00bf;
    public static final int oral_grade_term_info=0x7f0e00c0;
    public static final int oral_item_count=0x7f0e00c1;
    public static final int oral_item_example=0x7f0e00c2;
    public static final int oral_item_practice=0x7f0e00c3;
    public static final int oral_item_print=0x7f0e00c4;
    public static final int oral_item_unit=0x7f0e00c5;
    public static final int oral_item_unit_choice=0x7f0e00c6;
    public static final int oral_no_practice=0x7f0e00c7;
    public static final int oral_no_question=0x7f0e00c8;
    public static final int oral_pk_select_title=0x7f0e00c9;
    public static final int oral_pk_title=0x7f0e00ca;
    public static final int oral_practice_all_correct=0x7f0e00cb;
    public static final int oral_practice_correct=0x7f0e00cc;
    public static final int oral_practice_correct_num=0x7f0e00cd;
    public static final int oral_practice_header=0x7f0e00ce;
    public static final int oral_practice_indicator=0x7f0e00cf;
    public static final int oral_practice_no_net=0x7f0e00d0;
    public static final int oral_practice_nodata=0x7f0e00d1;
    public static final int oral_practice_time=0x7f0e00d2;
    public static final int oral_print_hint=0x7f0e00d3;
    public static final int oral_print_warning=0x7f0e00d4;
    public static final int oral_sd_permission_refuse=0x7f0e00d5;
    public static final int oral_sd_write_permission_refuse=0x7f0e00d6;
    public static final int oral_set_music_tip=0x7f0e00d7;
    public static final int oral_stick_to_practice=0x7f0e00d8;
    public static final int oral_support_set_music=0x7f0e00d9;
    public static final int oral_this_month=0x7f0e00da;
    public static final int oral_this_term=0x7f0e00db;
    public static final int oral_this_week=0x7f0e00dc;
    public static final int oral_titleRight_skip=0x7f0e00dd;
    public static final int oral_to_practice=0x7f0e00de;
    public static final int oral_to_take_photo=0x7f0e00df;
    public static final int oral_wrong_delete_count=0x7f0e00e0;
    public static final int oral_wrong_no_practice_question=0x7f0e00e1;
    public static final int oral_wrong_no_shoot_question=0x7f0e00e2;
    public static final int oral_wrong_print_count=0x7f0e00e3;
    /**
     * oral_wrong_question_book (0x7f0e00e4) and oral_wrong_questions_book two lines below
     * (0x7f0e00e6) differ by one letter but carry different ids. Choosing the wrong one compiles
     * and runs, yet it shows the other resource's text.
     */
    public static final int oral_wrong_question_book=0x7f0e00e4;
    public static final int oral_wrong_question_count=0x7f0e00e5;
    public static final int oral_wrong_questions_book=0x7f0e00e6;
    public static final int oral_wrong_save_time=0x7f0e00e7;
    public static final int oral_xes_history=0x7f0e00e8;
    public static final int oralbook_grade_term_info=0x7f0e00e9;
    public static final int oralbook_no_excesice_book=0x7f0e00ea;
    public static final int oralbook_no_oral_book=0x7f0e00eb;
    public static final int oralbook_pdf_title=0x7f0e00ec;
    public static final int oralbook_qq_not_install=0x7f0e00ed;
    public static final int oralbook_wx_not_install=0x7f0e00ee;
    /**
     * Names that read like drawing or path data still refer to entries of type 0x0e, like every
     * field here. path_password_eye is 0x7f0e00f0, entry 240, and it has to be read as a string,
     * not as a drawable.
     */
    public static final int password_toggle_content_description=0x7f0e00ef;
    public static final int path_password_eye=0x7f0e00f0;
    public static final int path_password_eye_mask_strike_through=0x7f0e00f1;
    public static final int path_password_eye_mask_visible=0x7f0e00f2;
    public static final int path_password_strike_through=0x7f0e00f3;
    public static final int privacy_cancel=0x7f0e00f4;
    public static final int privacy_content=0x7f0e00f5;
    public static final int privacy_item=0x7f0e00f6;
    public static final int privacy_ok=0x7f0e00f7;
    public static final int privacy_title=0x7f0e00f8;
    public static final int privacy_user=0x7f0e00f9;
    /**
     * Digits inside names such as pv_tal_acc_ums_01010000 belong to the identifier only. This
     * field's id is 0x7f0e00fa, which is entry 250, and nothing in this class ties the digits to
     * the value.
     */
    public static final int pv_tal_acc_ums_01010000=0x7f0e00fa;
    public static final int pv_tal_acc_ums_01020000=0x7f0e00fb;
    public static final int pv_tal_acc_ums_01020100=0x7f0e00fc;
    public static final int pv_tal_acc_ums_02010000=0x7f0e00fd;
    public static final int pv_tal_acc_ums_02020000=0x7f0e00fe;
    /**
     * 0x7f0e00ff is entry 255, and the next field, recognition_retry, is 0x7f0e0100, entry 256.
     * The index carries into the next byte, which it can keep doing up to 0xffff inside the 16-bit
     * entry part, so the count of strings here never spills into the type byte.
     */
    public static final int qrcode_not_support=0x7f0e00ff;
    public static final int recognition_retry=0x7f0e0100;
    public static final int retry=0x7f0e0101;
    public static final int scanner_light_off=0x7f0e0102;
    public static final int scanner_light_on=0x7f0e0103;
    public static final int scanner_net_error=0x7f0e0104;
    public static final int scanner_tips=0x7f0e0105;
    public static final int search_menu_title=0x7f0e0106;
    public static final int share_bottom_title=0x7f0e0107;
    public static final int share_img_fail=0x7f0e0108;
    public static final int share_know=0x7f0e0109;
    public static final int share_not_qq=0x7f0e010a;
    public static final int share_not_wx=0x7f0e010b;
    public static final int share_success=0x7f0e010c;
    public static final int show_all=0x7f0e010d;
    public static final int status_bar_notification_info_overflow=0x7f0e010e;
    public static final int stub_line_content=0x7f0e010f;
    public static final int stub_line_num=0x7f0e0110;
    public static final int tal_acc_account_current_passwd=0x7f0e0111;
    public static final int tal_acc_acount_allow=0x7f0e0112;
    public static final int tal_acc_acount_creat_tip=0x7f0e0113;
    public static final int tal_acc_acount_update_know=0x7f0e0114;
    public static final int tal_acc_acount_update_tip=0x7f0e0115;
    public static final int tal_acc_data_parse_error=0x7f0e0116;
    public static final int tal_acc_login_privacy_protocol=0x7f0e0117;
    public static final int tal_acc_login_protocol=0x7f0e0118;
    public static final int tal_acc_login_user_protocol=0x7f0e0119;
    public static final int tal_acc_merge_accept=0x7f0e011a;
    public static final int tal_acc_merge_accept_first=0x7f0e011b;
    public static final int tal_acc_merge_check_get_code=0x7f0e011c;
    public static final int tal_acc_merge_check_get_code_suffix=0x7f0e011d;
    public static final int tal_acc_merge_check_loading=0x7f0e011e;
    public static final int tal_acc_merge_check_re_get_code=0x7f0e011f;
    public static final int tal_acc_merge_check_success=0x7f0e0120;
    public static final int tal_acc_merge_check_tip=0x7f0e0121;
    public static final int tal_acc_merge_check_write_code=0x7f0e0122;
    public static final int tal_acc_merge_confirm=0x7f0e0123;
    public static final int tal_acc_merge_send_loading=0x7f0e0124;
    public static final int tal_acc_merge_success_tip=0x7f0e0125;
    public static final int tal_acc_merge_title=0x7f0e0126;
    public static final int tal_acc_net_error=0x7f0e0127;
    public static final int tal_acc_op_auth_login_btn=0x7f0e0128;
    public static final int tal_acc_op_auth_login_fail=0x7f0e0129;
    public static final int tal_acc_op_auth_login_more_login=0x7f0e012a;
    public static final int tal_acc_op_auth_login_more_login_way=0x7f0e012b;
    public static final int tal_acc_op_auth_login_protocol_pre=0x7f0e012c;
    public static final int tal_acc_op_auth_login_protocol_suf=0x7f0e012d;
    public static final int tal_acc_quick_login_bt=0x7f0e012e;
    public static final int tal_acc_quick_login_loading_bt=0x7f0e012f;
    public static final int tal_acc_quick_login_title=0x7f0e0130;
    public static final int tal_acc_server_error=0x7f0e0131;
    /**
     * This run of fields, 0x7f0e0132 through 0x7f0e0141, shares the digit groups of the
     * pv_tal_acc_ums_ names at 0x7f0e00fa through 0x7f0e00fe. The two sets are still separate ids:
     * a field from one run cannot stand in for one from the other, and no arithmetic connects
     * them.
     */
    public static final int tal_acc_ums_01010000_bt=0x7f0e0132;
    public static final int tal_acc_ums_01010000_mask=0x7f0e0133;
    public static final int tal_acc_ums_01020000_cancel=0x7f0e0134;
    public static final int tal_acc_ums_01020000_check=0x7f0e0135;
    public static final int tal_acc_ums_01020000_confirm=0x7f0e0136;
    public static final int tal_acc_ums_01020000_mask=0x7f0e0137;
    public static final int tal_acc_ums_01020100_cancel=0x7f0e0138;
    public static final int tal_acc_ums_01020100_code=0x7f0e0139;
    public static final int tal_acc_ums_01020100_mask=0x7f0e013a;
    public static final int tal_acc_ums_01020100_merge=0x7f0e013b;
    public static final int tal_acc_ums_02010000_close=0x7f0e013c;
    public static final int tal_acc_ums_02010000_login=0x7f0e013d;
    public static final int tal_acc_ums_02010000_other=0x7f0e013e;
    public static final int tal_acc_ums_02020000_close=0x7f0e013f;
    public static final int tal_acc_ums_02020000_login=0x7f0e0140;
    public static final int tal_acc_ums_02020000_mask=0x7f0e0141;
    public static final int tal_acc_wx_miniprogram_login_fail=0x7f0e0142;
    public static final int tal_common_account=0x7f0e0143;
    public static final int tal_common_mail=0x7f0e0144;
    public static final int tal_common_mail_with_colon=0x7f0e0145;
    public static final int tal_common_passwed=0x7f0e0146;
    public static final int tal_common_passwed_with_colon=0x7f0e0147;
    public static final int tal_common_phone=0x7f0e0148;
    public static final int tal_common_phone_with_colon=0x7f0e0149;
    public static final int tal_common_skip=0x7f0e014a;
    /**
     * The tal_param_error_ names take fifteen consecutive entries, 0x014b through 0x0159. Each
     * field is a separate constant, so a caller that picks a message must name the exact field it
     * wants.
     */
    public static final int tal_param_error_empty_account=0x7f0e014b;
    public static final int tal_param_error_empty_address_name=0x7f0e014c;
    public static final int tal_param_error_empty_phone=0x7f0e014d;
    public static final int tal_param_error_empty_pwd=0x7f0e014e;
    public static final int tal_param_error_wrong_address_detail=0x7f0e014f;
    public static final int tal_param_error_wrong_address_name=0x7f0e0150;
    public static final int tal_param_error_wrong_avatar=0x7f0e0151;
    public static final int tal_param_error_wrong_en_name=0x7f0e0152;
    public static final int tal_param_error_wrong_nickname=0x7f0e0153;
    public static final int tal_param_error_wrong_null_param=0x7f0e0154;
    public static final int tal_param_error_wrong_phone=0x7f0e0155;
    public static final int tal_param_error_wrong_pwd=0x7f0e0156;
    public static final int tal_param_error_wrong_realname=0x7f0e0157;
    public static final int tal_param_error_wrong_tal_name=0x7f0e0158;
    public static final int tal_param_error_wrong_verify_code=0x7f0e0159;
    /**
     * The double underscore in tray__authority is part of the field name as declared. Its id is
     * 0x7f0e015a, entry 346, and it follows the same rules as every other field here.
     */
    public static final int tray__authority=0x7f0e015a;
    public static final int update_go_to_update=0x7f0e015b;
    public static final int upload_fail=0x7f0e015c;
    public static final int upload_fail_retry=0x7f0e015d;
    public static final int upload_net_unavailable_desc=0x7f0e015e;
    public static final int upsdk_app_dl_installing=0x7f0e015f;
    public static final int upsdk_app_download_info_new=0x7f0e0160;
    public static final int upsdk_app_size=0x7f0e0161;
    public static final int upsdk_app_version=0x7f0e0162;
    public static final int upsdk_cancel=0x7f0e0163;
    public static final int upsdk_checking_update_prompt=0x7f0e0164;
    public static final int upsdk_choice_update=0x7f0e0165;
    public static final int upsdk_connect_server_fail_prompt_toast=0x7f0e0166;
    public static final int upsdk_detail=0x7f0e0167;
    public static final int upsdk_getting_message_fail_prompt_toast=0x7f0e0168;
    public static final int upsdk_install=0x7f0e0169;
    public static final int upsdk_no_available_network_prompt_toast=0x7f0e016a;
    public static final int upsdk_ota_app_name=0x7f0e016b;
    public static final int upsdk_ota_cancel=0x7f0e016c;
    public static final int upsdk_ota_force_cancel_new=0x7f0e016d;
    public static final int upsdk_ota_notify_updatebtn=0x7f0e016e;
    public static final int upsdk_ota_title=0x7f0e016f;
    public static final int upsdk_storage_utils=0x7f0e0170;
    public static final int upsdk_third_app_dl_cancel_download_prompt_ex=0x7f0e0171;
    public static final int upsdk_third_app_dl_install_failed=0x7f0e0172;
    public static final int upsdk_third_app_dl_sure_cancel_download=0x7f0e0173;
    public static final int upsdk_update_check_no_new_version=0x7f0e0174;
    /**
     * This is the last field. 0x7f0e0175 is entry 373, so counting from index 0 at the top the
     * class holds 374 ids with no gaps and no two fields sharing a value.
     */
    public static final int upsdk_updating=0x7f0e0175;
}
