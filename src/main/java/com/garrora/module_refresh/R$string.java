/*
 * Maps string resource names to fixed int identifiers, so Java code can refer to each string by
 * name rather than by raw number. Every member is a static final int constant. There is no
 * behaviour, no shared mutable state and no required call order.
 */
package com.garrora.module_refresh;

/**
 * The class is final and its constructor is private, so it serves only as a holder for static
 * constants.
 */
public final class R$string {
  /**
   * Values rise in declaration order but are not contiguous: 2131623975 is followed by 2131623977
   * at app_name. Code must look up each string by its own constant and never compute one
   * identifier from another.
   */
  public static final int abc_action_bar_home_description = 2131623937;
  
  public static final int abc_action_bar_up_description = 2131623938;
  
  public static final int abc_action_menu_overflow_description = 2131623939;
  
  public static final int abc_action_mode_done = 2131623940;
  
  public static final int abc_activity_chooser_view_see_all = 2131623941;
  
  public static final int abc_activitychooserview_choose_application = 2131623942;
  
  public static final int abc_capital_off = 2131623943;
  
  public static final int abc_capital_on = 2131623944;
  
  /**
   * These are static final fields initialised with constant expressions, so Java copies their
   * values into any class that uses them when that class is compiled. A changed number here
   * reaches callers only after they are rebuilt.
   */
  public static final int abc_font_family_body_1_material = 2131623945;
  
  public static final int abc_font_family_body_2_material = 2131623946;
  
  public static final int abc_font_family_button_material = 2131623947;
  
  public static final int abc_font_family_caption_material = 2131623948;
  
  public static final int abc_font_family_display_1_material = 2131623949;
  
  public static final int abc_font_family_display_2_material = 2131623950;
  
  public static final int abc_font_family_display_3_material = 2131623951;
  
  public static final int abc_font_family_display_4_material = 2131623952;
  
  public static final int abc_font_family_headline_material = 2131623953;
  
  public static final int abc_font_family_menu_material = 2131623954;
  
  public static final int abc_font_family_subhead_material = 2131623955;
  
  public static final int abc_font_family_title_material = 2131623956;
  
  public static final int abc_menu_alt_shortcut_label = 2131623957;
  
  public static final int abc_menu_ctrl_shortcut_label = 2131623958;
  
  public static final int abc_menu_delete_shortcut_label = 2131623959;
  
  public static final int abc_menu_enter_shortcut_label = 2131623960;
  
  public static final int abc_menu_function_shortcut_label = 2131623961;
  
  public static final int abc_menu_meta_shortcut_label = 2131623962;
  
  public static final int abc_menu_shift_shortcut_label = 2131623963;
  
  public static final int abc_menu_space_shortcut_label = 2131623964;
  
  public static final int abc_menu_sym_shortcut_label = 2131623965;
  
  public static final int abc_prepend_shortcut_label = 2131623966;
  
  public static final int abc_search_hint = 2131623967;
  
  public static final int abc_searchview_description_clear = 2131623968;
  
  public static final int abc_searchview_description_query = 2131623969;
  
  public static final int abc_searchview_description_search = 2131623970;
  
  public static final int abc_searchview_description_submit = 2131623971;
  
  public static final int abc_searchview_description_voice = 2131623972;
  
  public static final int abc_shareactionprovider_share_with = 2131623973;
  
  public static final int abc_shareactionprovider_share_with_application = 2131623974;
  
  public static final int abc_toolbar_collapse_description = 2131623975;
  
  public static final int app_name = 2131623977;
  
  /**
   * This group starts 43 above app_name's value (2131624020 minus 2131623977). The gap shows that
   * the identifiers carry no positional meaning within this class.
   */
  public static final int cube_ptr_hours_ago = 2131624020;
  
  public static final int cube_ptr_last_update = 2131624021;
  
  public static final int cube_ptr_minutes_ago = 2131624022;
  
  public static final int cube_ptr_pull_down = 2131624023;
  
  public static final int cube_ptr_pull_down_to_refresh = 2131624024;
  
  public static final int cube_ptr_refresh_complete = 2131624025;
  
  public static final int cube_ptr_refreshing = 2131624026;
  
  public static final int cube_ptr_release_to_refresh = 2131624027;
  
  public static final int cube_ptr_seconds_ago = 2131624028;
  
  /**
   * These last values sit well past the cube_ptr range. Like every entry here they are distinct,
   * so each name resolves to exactly one identifier.
   */
  public static final int search_menu_title = 2131624198;
  
  public static final int status_bar_notification_info_overflow = 2131624206;
  
  /**
   * The constructor is private so no instance can be made, and the constants are read only through
   * the class name.
   */
  private R$string() {}
}
