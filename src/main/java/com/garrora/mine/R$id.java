/*
 * Holds named int identifiers for views and attribute values, one public static final field per
 * name, for code elsewhere to use when looking up or tagging items. Most fields carry a literal
 * and are compile-time constants. Sixteen fields are blank finals assigned in the static
 * initializer at the end; these are read from this class at run time instead of being copied into
 * callers. The class has no methods and cannot be instantiated. Within the literal entries, values
 * grow with the field names in character-code order, which is why an uppercase letter sorts ahead
 * of an underscore, and an underscore ahead of a lowercase letter.
 */
package com.garrora.mine;

/**
 * The class is final and has a private constructor, so it acts only as a container of constants.
 * Its binary name matches that of a nested class id inside a class R in the same package, so the
 * two cannot both be declared.
 */
public final class R$id {
	/**
	 * Literal-initialized fields such as this one are constant expressions, so their numbers are
	 * copied into each class that refers to them. A change here takes effect in those classes only
	 * after they are recompiled, and until then they keep using the old value.
	 */
	public static final int action0 = 2131230728;
	public static final int action_bar = 2131230729;
	public static final int action_bar_activity_content = 2131230730;
	public static final int action_bar_container = 2131230731;
	public static final int action_bar_root = 2131230732;
	public static final int action_bar_spinner = 2131230733;
	public static final int action_bar_subtitle = 2131230734;
	public static final int action_bar_title = 2131230735;
	public static final int action_container = 2131230736;
	public static final int action_context_bar = 2131230737;
	public static final int action_divider = 2131230738;
	public static final int action_image = 2131230739;
	public static final int action_menu_divider = 2131230740;
	public static final int action_menu_presenter = 2131230741;
	public static final int action_mode_bar = 2131230742;
	public static final int action_mode_bar_stub = 2131230743;
	public static final int action_mode_close_button = 2131230744;
	public static final int action_text = 2131230745;
	public static final int actions = 2131230746;
	public static final int activity_chooser_view_content = 2131230747;
	public static final int add = 2131230748;
	public static final int alertTitle = 2131230749;
	/**
	 * The numbering skips values: alertTitle is 2131230749 but always is 2131230752, so 2131230750
	 * and 2131230751 belong to no field in this class. A value that is absent here should not be
	 * treated as available.
	 */
	public static final int always = 2131230752;
	public static final int anchored = 2131230753;
	public static final int async = 2131230757;
	public static final int auto = 2131230772;
	public static final int beginning = 2131230776;
	public static final int blocking = 2131230779;
	public static final int bottom = 2131230780;
	public static final int btnUpdate = 2131230787;
	public static final int button = 2131230790;
	public static final int buttonPanel = 2131230791;
	public static final int cancel_action = 2131230792;
	public static final int center = 2131230801;
	public static final int checkbox = 2131230807;
	public static final int chronometer = 2131230811;
	public static final int collapseActionView = 2131230816;
	public static final int collapsed = 2131230817;
	public static final int container = 2131230818;
	public static final int content = 2131230819;
	public static final int contentPanel = 2131230820;
	public static final int coordinator = 2131230823;
	public static final int custom = 2131230824;
	public static final int customPanel = 2131230825;
	public static final int custom_dialog_cancel = 2131230826;
	public static final int custom_dialog_header = 2131230827;
	public static final int custom_dialog_message = 2131230828;
	public static final int custom_dialog_ok = 2131230829;
	public static final int custom_dialog_title = 2131230830;
	public static final int decor_content_parent = 2131230831;
	public static final int default_activity_button = 2131230832;
	public static final int design_bottom_sheet = 2131230833;
	public static final int design_menu_item_action_area = 2131230834;
	public static final int design_menu_item_action_area_stub = 2131230835;
	public static final int design_menu_item_text = 2131230836;
	public static final int design_navigation_view = 2131230837;
	public static final int disableHome = 2131230840;
	public static final int divider = 2131230841;
	public static final int edit_query = 2131230846;
	public static final int end = 2131230847;
	public static final int end_padder = 2131230848;
	public static final int expand_activities_button = 2131230855;
	public static final int expanded = 2131230856;
	public static final int expanded_menu = 2131230857;
	public static final int fill = 2131230858;
	public static final int filled = 2131230862;
	public static final int fixed = 2131230863;
	public static final int forever = 2131230870;
	public static final int ghost_view = 2131230873;
	public static final int gone = 2131230874;
	public static final int group_divider = 2131230876;
	public static final int hidden = 2131230880;
	public static final int home = 2131230884;
	public static final int homeAsUp = 2131230885;
	public static final int icon = 2131230889;
	public static final int icon_group = 2131230890;
	public static final int ifRoom = 2131230891;
	public static final int image = 2131230892;
	public static final int info = 2131230895;
	public static final int invisible = 2131230896;
	public static final int italic = 2131230897;
	public static final int item_touch_helper_previous_elevation = 2131230904;
	public static final int ivBannerClose = 2131230907;
	public static final int ivBannerImg = 2131230908;
	public static final int ivLoading = 2131230919;
	/**
	 * ivMineIcon is declared without a value and set to 2131230921 in the static block. That value
	 * falls between ivLoading at 919 and ivPrivacyImg at 927, which matches its place in name
	 * order. Because it is a blank final, it cannot serve as a switch case label.
	 */
	public static final int ivMineIcon;
	public static final int ivPrivacyImg = 2131230927;
	/**
	 * ivTitleBack is also a blank final, assigned 2131230941 just below ivToastIcon at 942. Since
	 * 'i' sorts before 'o', the name order "ivTitleBack" before "ivToastIcon" agrees with the
	 * numbers.
	 */
	public static final int ivTitleBack;
	public static final int ivToastIcon = 2131230942;
	public static final int iv_arrow = 2131230946;
	public static final int iv_circle_back = 2131230949;
	public static final int iv_dismiss = 2131230957;
	public static final int iv_icon = 2131230960;
	public static final int iv_notity = 2131230964;
	public static final int labeled = 2131230976;
	public static final int largeLabel = 2131230977;
	public static final int left = 2131230979;
	public static final int line1 = 2131230980;
	public static final int line3 = 2131230981;
	public static final int listMode = 2131230984;
	public static final int list_item = 2131230985;
	public static final int llErrorEmptyLayout = 2131230992;
	public static final int llPrivacyContent = 2131230998;
	/**
	 * llSetting gets 2131231003 in the static block and ll_item_parent gets 2131231019, so both
	 * fit between llPrivacyContent at 998 and ll_line_footer at 1022. This placement shows that an
	 * uppercase 'S' sorts before an underscore in the naming order used for these numbers.
	 */
	public static final int llSetting;
	public static final int ll_item_parent;
	public static final int ll_line_footer = 2131231022;
	public static final int ll_root = 2131231027;
	public static final int ll_update_content = 2131231034;
	public static final int loading_image = 2131231038;
	public static final int loading_text = 2131231040;
	public static final int loading_tv_retry = 2131231041;
	public static final int loadmore_default_footer_progressbar = 2131231042;
	public static final int loadmore_default_footer_tv = 2131231043;
	public static final int masked = 2131231046;
	public static final int media_actions = 2131231048;
	public static final int message = 2131231049;
	public static final int middle = 2131231050;
	/**
	 * From here to mine_tv_name, the mine_ entries take every number from 2131231051 to
	 * 2131231061. Only mine_ll_bottom, at 053, and mine_tv_login, at 060, have literals. The other
	 * nine get their values in the static block, so this group mixes compile-time constants with
	 * run-time ones.
	 */
	public static final int mine_divider;
	public static final int mine_error_book;
	/**
	 * mine_ll_bottom is a true constant, sitting at 053 between mine_error_book at 052 and
	 * mine_ll_login at 054, both of which are assigned in the static block.
	 */
	public static final int mine_ll_bottom = 2131231053;
	public static final int mine_ll_login;
	public static final int mine_ll_without_login;
	public static final int mine_oral_week;
	public static final int mine_qz;
	public static final int mine_rl_correct;
	public static final int mine_tv_grade;
	/**
	 * mine_tv_login is a compile-time constant at 2131231060. Its neighbours mine_tv_grade at 059
	 * and mine_tv_name at 061 are blank finals, so only this one may appear in a switch case
	 * label.
	 */
	public static final int mine_tv_login = 2131231060;
	public static final int mine_tv_name;
	public static final int mini = 2131231062;
	public static final int mtrl_child_content_container = 2131231063;
	public static final int mtrl_internal_children_alpha_tag = 2131231064;
	public static final int multiply = 2131231066;
	public static final int navigation_header_container = 2131231069;
	public static final int never = 2131231070;
	public static final int none = 2131231071;
	public static final int normal = 2131231072;
	public static final int notification_background = 2131231073;
	public static final int notification_main_column = 2131231074;
	public static final int notification_main_column_container = 2131231075;
	public static final int one_dialog_ok = 2131231076;
	public static final int one_dialog_title = 2131231077;
	public static final int outline = 2131231089;
	public static final int packed = 2131231090;
	public static final int parallax = 2131231091;
	public static final int parent = 2131231092;
	public static final int parentPanel = 2131231093;
	public static final int parent_matrix = 2131231094;
	public static final int pbWebView = 2131231095;
	public static final int percent = 2131231099;
	public static final int pin = 2131231100;
	public static final int progressBar = 2131231106;
	public static final int progress_circular = 2131231107;
	public static final int progress_horizontal = 2131231108;
	public static final int ptr_classic_header_rotate_view = 2131231109;
	public static final int ptr_classic_header_rotate_view_header_last_update = 2131231110;
	public static final int ptr_classic_header_rotate_view_header_text = 2131231111;
	public static final int ptr_classic_header_rotate_view_header_title = 2131231112;
	public static final int ptr_classic_header_rotate_view_progressbar = 2131231113;
	public static final int radio = 2131231114;
	/**
	 * recyclerView is 2131231115 and refresh_layout is 2131231117, assigned below. Both fit
	 * between radio at 114 and right at 121, and 116, 118, 119 and 120 are not held by any field
	 * here.
	 */
	public static final int recyclerView;
	public static final int refresh_layout;
	public static final int right = 2131231121;
	public static final int right_icon = 2131231123;
	public static final int right_side = 2131231124;
	public static final int rlCommonLoading = 2131231126;
	public static final int rlPrivacy = 2131231139;
	public static final int rlPrivacyContent = 2131231140;
	public static final int rlWebView = 2131231145;
	public static final int rl_title_layout = 2131231160;
	public static final int root = 2131231162;
	public static final int rv_code_content = 2131231166;
	public static final int save_image_matrix = 2131231167;
	public static final int save_non_transition_alpha = 2131231168;
	public static final int save_scale_type = 2131231169;
	public static final int screen = 2131231171;
	public static final int scrollIndicatorDown = 2131231173;
	public static final int scrollIndicatorUp = 2131231174;
	public static final int scrollView = 2131231175;
	public static final int scrollable = 2131231177;
	public static final int search_badge = 2131231178;
	public static final int search_bar = 2131231179;
	public static final int search_button = 2131231180;
	public static final int search_close_btn = 2131231181;
	public static final int search_edit_frame = 2131231182;
	public static final int search_go_btn = 2131231183;
	public static final int search_mag_icon = 2131231184;
	public static final int search_plate = 2131231185;
	public static final int search_src_text = 2131231186;
	public static final int search_voice_btn = 2131231187;
	public static final int select_dialog_listview = 2131231189;
	public static final int selected = 2131231190;
	/**
	 * The sensors_analytics_ entries form an unbroken run from 2131231191 to 2131231203, all with
	 * literal values.
	 */
	public static final int sensors_analytics_debug_mode_cancel = 2131231191;
	public static final int sensors_analytics_debug_mode_message = 2131231192;
	public static final int sensors_analytics_debug_mode_only = 2131231193;
	public static final int sensors_analytics_debug_mode_title = 2131231194;
	public static final int sensors_analytics_debug_mode_track = 2131231195;
	public static final int sensors_analytics_tag_view_activity = 2131231196;
	public static final int sensors_analytics_tag_view_fragment_name = 2131231197;
	public static final int sensors_analytics_tag_view_fragment_name2 = 2131231198;
	public static final int sensors_analytics_tag_view_id = 2131231199;
	public static final int sensors_analytics_tag_view_ignored = 2131231200;
	public static final int sensors_analytics_tag_view_onclick_timestamp = 2131231201;
	public static final int sensors_analytics_tag_view_properties = 2131231202;
	public static final int sensors_analytics_tag_view_value = 2131231203;
	public static final int shortcut = 2131231205;
	public static final int showCustom = 2131231206;
	public static final int showHome = 2131231207;
	public static final int showTitle = 2131231208;
	public static final int smallLabel = 2131231215;
	public static final int snackbar_action = 2131231218;
	public static final int snackbar_text = 2131231219;
	public static final int spacer = 2131231223;
	public static final int split_action_bar = 2131231225;
	public static final int spread = 2131231226;
	public static final int spread_inside = 2131231227;
	public static final int src_atop = 2131231228;
	public static final int src_in = 2131231229;
	public static final int src_over = 2131231230;
	public static final int start = 2131231232;
	public static final int status_bar_latest_event_content = 2131231233;
	public static final int stretch = 2131231234;
	public static final int submenuarrow = 2131231235;
	public static final int submit_area = 2131231236;
	public static final int switchButton = 2131231239;
	public static final int tabMode = 2131231240;
	public static final int tag_transition_group = 2131231241;
	public static final int tag_unhandled_key_event_manager = 2131231242;
	public static final int tag_unhandled_key_listeners = 2131231243;
	public static final int text = 2131231245;
	public static final int text2 = 2131231246;
	public static final int textSpacerNoButtons = 2131231247;
	public static final int textSpacerNoTitle = 2131231248;
	public static final int text_input_password_toggle = 2131231251;
	public static final int textinput_counter = 2131231254;
	public static final int textinput_error = 2131231255;
	public static final int textinput_helper_text = 2131231256;
	public static final int time = 2131231260;
	public static final int title = 2131231261;
	public static final int titleDividerNoCustom = 2131231262;
	public static final int title_template = 2131231263;
	public static final int top = 2131231264;
	public static final int topPanel = 2131231266;
	public static final int touch_outside = 2131231267;
	public static final int transition_current_scene = 2131231268;
	public static final int transition_layout_save = 2131231269;
	public static final int transition_position = 2131231270;
	public static final int transition_scene_layoutid_cache = 2131231271;
	public static final int transition_transform = 2131231272;
	/**
	 * tvLogout is assigned 2131231297 in the static block, which places it ahead of
	 * tvPrivacyCancel at 1309. Numbers between the two are not held by any field in this class.
	 */
	public static final int tvLogout;
	public static final int tvPrivacyCancel = 2131231309;
	public static final int tvPrivacyContent = 2131231310;
	public static final int tvPrivacyOK = 2131231311;
	public static final int tvTitleRight = 2131231341;
	public static final int tvTitleTitle = 2131231342;
	public static final int tvToastText = 2131231343;
	public static final int tv_correction_history = 2131231363;
	public static final int tv_label = 2131231388;
	public static final int tv_line_content = 2131231390;
	public static final int tv_line_diff = 2131231391;
	public static final int tv_line_num = 2131231392;
	public static final int tv_progress = 2131231416;
	public static final int tv_right_label = 2131231423;
	public static final int tv_update_title = 2131231450;
	public static final int uniform = 2131231453;
	public static final int unlabeled = 2131231454;
	public static final int up = 2131231455;
	public static final int update_info = 2131231456;
	public static final int useLogo = 2131231457;
	public static final int v_scroll = 2131231460;
	public static final int v_shadow_bottom_content = 2131231461;
	public static final int v_shadow_bottom_line = 2131231462;
	public static final int v_shadow_right = 2131231463;
	public static final int viewLine = 2131231473;
	public static final int view_offset_helper = 2131231481;
	public static final int visible = 2131231484;
	public static final int withText = 2131231491;
	public static final int wrap = 2131231492;
	public static final int wrap_content = 2131231493;

	static {
		// Each of the sixteen blank finals declared above is assigned exactly once in this block,
		// as the language requires, so the order of these lines does not change any value. If a
		// field declared without a value is missing from this block, or is assigned twice, the
		// class fails to compile. Reading any of these fields from another class makes this class
		// initialize first.
		tvLogout = 2131231297;
		ivMineIcon = 2131230921;
		ivTitleBack = 2131230941;
		llSetting = 2131231003;
		ll_item_parent = 2131231019;
		refresh_layout = 2131231117;
		// Assignments such as mine_tv_name = 2131231061 close off the mine_ group at its top end;
		// the next number, 2131231062, belongs to the literal field mini.
		mine_tv_name = 2131231061;
		mine_rl_correct = 2131231058;
		mine_error_book = 2131231052;
		mine_oral_week = 2131231056;
		mine_qz = 2131231057;
		mine_ll_login = 2131231054;
		mine_ll_without_login = 2131231055;
		// mine_divider takes 2131231051, the lowest number in the mine_ run, one above middle at
		// 2131231050.
		mine_divider = 2131231051;
		recyclerView = 2131231115;
		mine_tv_grade = 2131231059;
	}

	/**
	 * With the only constructor private, nothing outside the class can create an instance, so the
	 * fields are reached only as R$id members.
	 */
	private R$id() {
	}
}
