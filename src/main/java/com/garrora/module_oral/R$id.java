/*
 * Holds a flat table of named int constants and exposes them only as static fields; it has no
 * behavior beyond storing them. The fields fall into two groups. The first group carries its
 * values in the declarations themselves, so those fields are compile-time constants. The second
 * group is declared blank and filled in by the static initializer when the class is first
 * initialized. Callers read the fields directly by name, and nothing here looks a value up, checks
 * it or maps it back to a name. The class is final and its only constructor is private, so it is
 * never instantiated or extended.
 */
package com.garrora.module_oral;

/**
 * Treat each value as an opaque key. The numbers are not contiguous: alertTitle is 2131230749,
 * while the next field, always, is 2131230752. Code must therefore not derive one identifier from
 * another by adding offsets or by iterating over a numeric range.
 */
public final class R$id {
  /**
   * This declaration has a constant initializer, so javac copies 2131230728 into every class that
   * reads action0 at compile time. Changing the value here has no effect on callers that are
   * already compiled until they are rebuilt. The same holds for each field from here down to
   * wrap_content.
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

  public static final int always = 2131230752;

  public static final int anchored = 2131230753;

  public static final int async = 2131230757;

  public static final int auto = 2131230772;

  public static final int automatic = 2131230773;

  public static final int beginning = 2131230776;

  public static final int blocking = 2131230779;

  public static final int bottom = 2131230780;

  public static final int btnCorrectionHis = 2131230782;

  public static final int btnExplain = 2131230783;

  public static final int btnTakePhoto = 2131230786;

  public static final int btnWrongQuestionBook = 2131230789;

  public static final int button = 2131230790;

  public static final int buttonPanel = 2131230791;

  public static final int cancel_action = 2131230792;

  public static final int center = 2131230801;

  public static final int cfvItemSub = 2131230805;

  public static final int checkbox = 2131230807;

  public static final int checkmark = 2131230808;

  public static final int checkmark_big = 2131230809;

  public static final int chronometer = 2131230811;

  public static final int close = 2131230815;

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

  public static final int grid = 2131230875;

  public static final int group_divider = 2131230876;

  public static final int hardware = 2131230879;

  public static final int hidden = 2131230880;

  public static final int home = 2131230884;

  public static final int homeAsUp = 2131230885;

  public static final int icon = 2131230889;

  public static final int icon_group = 2131230890;

  public static final int ifRoom = 2131230891;

  public static final int image = 2131230892;

  public static final int image_grid = 2131230893;

  public static final int info = 2131230895;

  public static final int invisible = 2131230896;

  public static final int italic = 2131230897;

  public static final int item_touch_helper_previous_elevation = 2131230904;

  /**
   * Identifiers are case-sensitive and underscores count, so ivBack (2131230906) and iv_back
   * (2131230947, assigned in the static block) are unrelated fields. Picking the wrong spelling
   * still compiles but yields a different value.
   */
  public static final int ivBack = 2131230906;

  public static final int ivBannerClose = 2131230907;

  public static final int ivBannerImg = 2131230908;

  public static final int ivBg = 2131230909;

  public static final int ivGalleryImage = 2131230914;

  public static final int ivLoading = 2131230919;

  public static final int ivPrivacyImg = 2131230927;

  public static final int ivResultShine = 2131230931;

  public static final int ivRewardClose = 2131230932;

  public static final int ivSample = 2131230934;

  public static final int ivSampleImage = 2131230935;

  public static final int ivShareBottomClose = 2131230936;

  public static final int ivShareDialog = 2131230937;

  public static final int ivShareImg = 2131230938;

  public static final int ivShareNormalDialog = 2131230939;

  public static final int ivTimeIcon = 2131230940;

  public static final int ivToastIcon = 2131230942;

  public static final int ivWrongImg = 2131230944;

  public static final int iv_album = 2131230945;

  public static final int iv_circle_back = 2131230949;

  public static final int iv_content = 2131230950;

  public static final int iv_icon = 2131230960;

  public static final int iv_lean_icon = 2131230961;

  public static final int iv_left_arrow = 2131230962;

  public static final int iv_light = 2131230963;

  public static final int iv_notity = 2131230964;

  public static final int iv_right_arrow = 2131230970;

  public static final int iv_shutter = 2131230972;

  public static final int iv_wrong_icon = 2131230975;

  public static final int labeled = 2131230976;

  public static final int largeLabel = 2131230977;

  public static final int layoutBottom = 2131230978;

  public static final int left = 2131230979;

  public static final int line1 = 2131230980;

  public static final int line3 = 2131230981;

  public static final int listMode = 2131230984;

  public static final int list_item = 2131230985;

  public static final int llBottom = 2131230986;

  public static final int llContent = 2131230987;

  public static final int llCorrect = 2131230988;

  public static final int llCurrent = 2131230989;

  public static final int llPrivacyContent = 2131230998;

  public static final int llWrong = 2131231008;

  public static final int ll_bg = 2131231009;

  public static final int ll_bottom = 2131231011;

  public static final int ll_bottom_bar = 2131231012;

  public static final int ll_bottom_targeted_exercises = 2131231013;

  public static final int ll_lean_view = 2131231020;

  public static final int ll_line_footer = 2131231022;

  public static final int ll_question_container = 2131231026;

  /**
   * ll_root (2131231027) is a different field from llRoot (2131231001) in the second group. Code
   * that means one and names the other gets no compile error, only the other number.
   */
  public static final int ll_root = 2131231027;

  public static final int ll_top_targeted_exercises = 2131231032;

  public static final int loading_image = 2131231038;

  public static final int loading_text = 2131231040;

  public static final int loading_tv_retry = 2131231041;

  public static final int loadmore_default_footer_progressbar = 2131231042;

  public static final int loadmore_default_footer_tv = 2131231043;

  public static final int lottie_layer_name = 2131231044;

  public static final int mask = 2131231045;

  public static final int masked = 2131231046;

  public static final int media_actions = 2131231048;

  public static final int message = 2131231049;

  public static final int middle = 2131231050;

  public static final int mini = 2131231062;

  public static final int mtrl_child_content_container = 2131231063;

  public static final int mtrl_internal_children_alpha_tag = 2131231064;

  public static final int multi_viewpage = 2131231065;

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

  public static final int pb_scan_progress = 2131231097;

  public static final int percent = 2131231099;

  public static final int pin = 2131231100;

  public static final int progress_circular = 2131231107;

  public static final int progress_horizontal = 2131231108;

  public static final int ptr_classic_header_rotate_view = 2131231109;

  public static final int ptr_classic_header_rotate_view_header_last_update = 2131231110;

  public static final int ptr_classic_header_rotate_view_header_text = 2131231111;

  public static final int ptr_classic_header_rotate_view_header_title = 2131231112;

  public static final int ptr_classic_header_rotate_view_progressbar = 2131231113;

  public static final int radio = 2131231114;

  /**
   * recycleview (2131231116) is adjacent in value to recyclerView (2131231115) in the second
   * group, but it is a separate field. A one-letter spelling slip silently selects the other one.
   */
  public static final int recycleview = 2131231116;

  public static final int restart = 2131231118;

  public static final int reverse = 2131231120;

  public static final int right = 2131231121;

  public static final int right_icon = 2131231123;

  public static final int right_side = 2131231124;

  public static final int rlCommonLoading = 2131231126;

  public static final int rlContent = 2131231127;

  public static final int rlErrorBottom = 2131231131;

  public static final int rlLoadingView = 2131231134;

  public static final int rlPractice = 2131231136;

  public static final int rlPracticeMask = 2131231138;

  public static final int rlPrivacy = 2131231139;

  public static final int rlPrivacyContent = 2131231140;

  public static final int rlRewardContent = 2131231141;

  public static final int rlShareContent = 2131231142;

  public static final int rlShareLayout = 2131231143;

  public static final int rlWebView = 2131231145;

  public static final int rl_bottom = 2131231146;

  public static final int rl_head = 2131231151;

  public static final int rl_targeted_exercises = 2131231159;

  public static final int rl_top = 2131231161;

  public static final int root = 2131231162;

  public static final int rv_code_content = 2131231166;

  public static final int save_image_matrix = 2131231167;

  public static final int save_non_transition_alpha = 2131231168;

  public static final int save_scale_type = 2131231169;

  public static final int scan_view = 2131231170;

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

  public static final int slidingLayout = 2131231214;

  public static final int smallLabel = 2131231215;

  public static final int snackbar_action = 2131231218;

  public static final int snackbar_text = 2131231219;

  public static final int software = 2131231222;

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

  public static final int take_photo_layout = 2131231244;

  public static final int text = 2131231245;

  public static final int text2 = 2131231246;

  public static final int textSpacerNoButtons = 2131231247;

  public static final int textSpacerNoTitle = 2131231248;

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
   * Each field in this first group is a constant expression, so it may appear as a switch case
   * label or an annotation element value. For example, "case tvCorrectAnswer:" compiles to a match
   * on 2131231282.
   */
  public static final int tvCorrectAnswer = 2131231282;

  public static final int tvExplainTitle = 2131231288;

  public static final int tvLeanText = 2131231295;

  public static final int tvPracticeTitle = 2131231306;

  public static final int tvPrivacyCancel = 2131231309;

  public static final int tvPrivacyContent = 2131231310;

  public static final int tvPrivacyOK = 2131231311;

  public static final int tvQuestionContent = 2131231312;

  public static final int tvSampleDialog = 2131231319;

  public static final int tvShare = 2131231323;

  public static final int tvShareQQ = 2131231324;

  public static final int tvShareQzone = 2131231325;

  public static final int tvShareTimeline = 2131231326;

  public static final int tvShareTitle = 2131231327;

  public static final int tvShareTopDesc = 2131231328;

  public static final int tvShareTopTitle = 2131231329;

  public static final int tvShareWX = 2131231330;

  public static final int tvTabErrorNum = 2131231335;

  public static final int tvTabFeedback = 2131231336;

  public static final int tvToastText = 2131231343;

  public static final int tvWrongDesc = 2131231350;

  public static final int tvWrongTitle = 2131231351;

  public static final int tv_commit = 2131231361;

  public static final int tv_current_page = 2131231367;

  public static final int tv_his_all_select = 2131231380;

  public static final int tv_label = 2131231388;

  public static final int tv_lean_tip = 2131231389;

  public static final int tv_line_content = 2131231390;

  public static final int tv_line_diff = 2131231391;

  public static final int tv_line_num = 2131231392;

  public static final int tv_right_label = 2131231423;

  public static final int tv_similar_one = 2131231426;

  public static final int tv_similar_two = 2131231427;

  public static final int tv_total_page = 2131231447;

  public static final int tv_view = 2131231452;

  public static final int uniform = 2131231453;

  public static final int unlabeled = 2131231454;

  public static final int up = 2131231455;

  public static final int useLogo = 2131231457;

  public static final int v_scroll = 2131231460;

  public static final int v_shadow_bottom_content = 2131231461;

  public static final int v_shadow_bottom_line = 2131231462;

  public static final int v_shadow_right = 2131231463;

  public static final int viewClose = 2131231471;

  public static final int view_focus = 2131231480;

  public static final int view_offset_helper = 2131231481;

  public static final int view_pager = 2131231482;

  public static final int visible = 2131231484;

  public static final int vsTitle = 2131231488;

  public static final int withText = 2131231491;

  public static final int wrap = 2131231492;

  /**
   * wrap_content holds the largest value in the file, 2131231493, which is still below
   * Integer.MAX_VALUE (2147483647). Every value in both groups is positive, so a caller that uses
   * 0 or -1 as a "no identifier" marker cannot collide with any of them.
   */
  public static final int wrap_content = 2131231493;

  /**
   * From here on, each field is a blank final with no initializer. Java's definite-assignment
   * rules require the static block below to assign each one exactly once. Adding a field here
   * without a matching assignment there, or assigning one twice, fails to compile.
   */
  public static final int animationView;

  /**
   * Fields in this group are not constant expressions, so they cannot serve as switch case labels
   * or annotation values. "case asideLineView:" is rejected as not a constant even though its
   * value never changes after initialization.
   */
  public static final int asideLineView;

  /**
   * Code that reads these blank finals fetches the value at run time with a static field read,
   * which first triggers initialization of this class if it has not yet run. Unlike the first
   * group, a changed value here reaches callers without recompiling them.
   */
  public static final int biasWrongLine;

  public static final int bottom_drawer;

  public static final int btnShare;

  public static final int btnWrongBook;

  public static final int cbChoose;

  public static final int cb_book;

  public static final int cb_choose;

  public static final int cb_question;

  public static final int cb_time;

  public static final int cb_unit;

  public static final int center_view;

  public static final int chooseTimeTypeView;

  public static final int doodlePointView;

  public static final int doodleView;

  public static final int drawingBoardView;

  public static final int fl_bottom_bar;

  public static final int fraction_container;

  public static final int frtv_question;

  public static final int horizonEquationView;

  public static final int itemContent;

  public static final int item_error_count;

  public static final int item_ll_time_all_select;

  public static final int item_recyclerView;

  public static final int item_time;

  public static final int item_time_all_select;

  public static final int ivAshcan;

  public static final int ivCheckRight;

  public static final int ivCurrentFlag;

  public static final int ivFlag;

  public static final int ivItemArrow;

  public static final int ivItemExtend;

  public static final int ivItemIcon;

  public static final int ivMusicClose;

  public static final int ivPkIcon;

  public static final int ivPracticeShare;

  public static final int ivReadyGo;

  public static final int ivResultMedal;

  public static final int ivResultMedalLabel;

  public static final int ivRightOrRefresh;

  public static final int ivTitleBack;

  public static final int ivUnitSelect;

  public static final int iv_arrow;

  public static final int iv_back;

  public static final int iv_bg_image;

  public static final int iv_cover;

  public static final int iv_delete;

  public static final int iv_exit_tip;

  public static final int iv_his_all_select;

  public static final int iv_one_more;

  public static final int iv_question_img;

  public static final int llDoodleContent;

  public static final int llDoodleMusicViewRoot;

  public static final int llErrorEmptyLayout;

  public static final int llItemBody;

  public static final int llItemHead;

  public static final int llPkSelect;

  public static final int llPracticeShareBottom;

  public static final int llResult;

  public static final int llResultContent;

  public static final int llRoot;

  public static final int llSelectUnit;

  public static final int llTopBar;

  public static final int llUnitItem;

  public static final int llUnitItemList;

  public static final int llUnitList;

  public static final int ll_book_container;

  public static final int ll_his_delete;

  public static final int ll_his_delete_button;

  public static final int ll_root_container;

  public static final int ll_time_container;

  public static final int ll_unit_container;

  public static final int recyclerView;

  public static final int refresh_layout;

  public static final int result_view;

  public static final int rlBackground;

  public static final int rlCurrentParent;

  public static final int rlDoodleArea;

  public static final int rlDoodleMusicBar;

  public static final int rlNextParent;

  public static final int rlPracticeContainer;

  public static final int rlTabLayout;

  public static final int rl_empty_container;

  public static final int rl_practice_filter_bar;

  public static final int rl_question_content;

  public static final int rl_take_photo_wrong_book;

  public static final int rl_title_layout;

  public static final int rootview;

  public static final int rvPractice;

  public static final int selectView;

  public static final int share_image_content;

  public static final int sketchVMPView;

  public static final int svResult;

  public static final int text_denominator;

  public static final int text_numerator;

  public static final int text_prefix;

  public static final int topLine;

  /**
   * tvAnswer is one of several similarly named fields. tvCorrect (2131231281) is also distinct
   * from tvCorrectAnswer (2131231282) in the first group and from tv_correct (2131231362), so the
   * exact name chosen decides which number a caller gets.
   */
  public static final int tvAnswer;

  public static final int tvBg;

  public static final int tvCancel;

  public static final int tvClose;

  public static final int tvComplete;

  public static final int tvContent;

  public static final int tvContinue;

  public static final int tvCorrect;

  public static final int tvCurrent;

  public static final int tvDesc;

  public static final int tvDoodleLabel;

  public static final int tvDuration;

  public static final int tvExit;

  public static final int tvGoPractice;

  public static final int tvGoPrint;

  public static final int tvItemHead;

  public static final int tvItemNew;

  public static final int tvItemTitle;

  public static final int tvItemUnitTitle;

  public static final int tvMusicSet;

  public static final int tvNextContent;

  public static final int tvPkSelect;

  public static final int tvPkTime;

  public static final int tvPractice;

  public static final int tvPracticeRecommend;

  public static final int tvPracticeVersion;

  public static final int tvResultAgain;

  public static final int tvResultCorrect;

  public static final int tvResultLabel;

  public static final int tvResultShare;

  public static final int tvResultTime;

  public static final int tvResultTitle;

  public static final int tvStartPk;

  public static final int tvTimeCost;

  public static final int tvTitle;

  public static final int tvTitleRight;

  public static final int tvTitleTitle;

  public static final int tvUnitDesc;

  public static final int tvUnitDescVertical;

  public static final int tvUnitLabel;

  public static final int tvUnitName;

  public static final int tvUnitTitle;

  public static final int tv_all_practice;

  public static final int tv_all_shoot;

  public static final int tv_book;

  public static final int tv_cancel_delete;

  public static final int tv_check_all;

  public static final int tv_correct;

  public static final int tv_correction_history;

  public static final int tv_count_this_book;

  public static final int tv_count_this_day;

  public static final int tv_count_this_unit;

  public static final int tv_desc_left;

  public static final int tv_desc_right;

  public static final int tv_error_left;

  public static final int tv_his_day;

  public static final int tv_his_header_date;

  public static final int tv_his_month;

  public static final int tv_his_submit_delete;

  public static final int tv_his_total;

  public static final int tv_knowledge_classify;

  public static final int tv_knowledge_point;

  public static final int tv_module_name;

  public static final int tv_no_data;

  public static final int tv_practice;

  public static final int tv_print;

  public static final int tv_question_content;

  public static final int tv_question_count;

  public static final int tv_question_sum;

  public static final int tv_question_time;

  public static final int tv_rate;

  public static final int tv_rate_desc;

  public static final int tv_take_photo;

  public static final int tv_targeted_exercises;

  public static final int tv_this_month_practice;

  public static final int tv_this_month_shoot;

  public static final int tv_this_term_practice;

  public static final int tv_this_term_shoot;

  public static final int tv_this_week_practice;

  public static final int tv_this_week_shoot;

  public static final int tv_time_classify;

  public static final int tv_time_line_flag;

  public static final int tv_time_type;

  public static final int tv_unit_name;

  public static final int tv_vertical_tag;

  public static final int verticalMathEditLayout;

  public static final int verticalMathLayout;

  public static final int verticalMathView;

  public static final int viewBottomLine;

  public static final int viewDialogClose;

  public static final int viewLine;

  public static final int viewShelter;

  public static final int viewStatusBar;

  public static final int viewStatusBarHeight;

  public static final int view_divider;

  public static final int vmManagerLayout;

  public static final int vp_content;

  public static final int waveview;

  static {
    // Runs once, during class initialization and before code outside this class can observe any
    // blank final above. The values assigned here interleave with the first group instead of
    // forming a separate range. For example, animationView gets 2131230754, which falls between
    // anchored (2131230753) and async (2131230757).
    animationView = 2131230754;

    asideLineView = 2131230756;

    biasWrongLine = 2131230777;

    bottom_drawer = 2131230781;

    btnShare = 2131230785;

    btnWrongBook = 2131230788;

    // cbChoose (2131230795) and cb_choose (2131230797), assigned two lines below, are separate
    // fields with separate values. Only the spelling tells them apart.
    cbChoose = 2131230795;

    cb_book = 2131230796;

    cb_choose = 2131230797;

    cb_question = 2131230798;

    cb_time = 2131230799;

    cb_unit = 2131230800;

    center_view = 2131230804;

    chooseTimeTypeView = 2131230810;

    doodlePointView = 2131230842;

    doodleView = 2131230843;

    drawingBoardView = 2131230845;

    fl_bottom_bar = 2131230864;

    fraction_container = 2131230871;

    frtv_question = 2131230872;

    horizonEquationView = 2131230887;

    itemContent = 2131230898;

    item_error_count = 2131230899;

    item_ll_time_all_select = 2131230900;

    item_recyclerView = 2131230901;

    item_time = 2131230902;

    item_time_all_select = 2131230903;

    ivAshcan = 2131230905;

    ivCheckRight = 2131230910;

    ivCurrentFlag = 2131230912;

    ivFlag = 2131230913;

    ivItemArrow = 2131230916;

    ivItemExtend = 2131230917;

    ivItemIcon = 2131230918;

    ivMusicClose = 2131230922;

    ivPkIcon = 2131230924;

    ivPracticeShare = 2131230926;

    ivReadyGo = 2131230928;

    ivResultMedal = 2131230929;

    ivResultMedalLabel = 2131230930;

    ivRightOrRefresh = 2131230933;

    ivTitleBack = 2131230941;

    ivUnitSelect = 2131230943;

    iv_arrow = 2131230946;

    iv_back = 2131230947;

    iv_bg_image = 2131230948;

    iv_cover = 2131230951;

    iv_delete = 2131230952;

    iv_exit_tip = 2131230958;

    iv_his_all_select = 2131230959;

    iv_one_more = 2131230965;

    iv_question_img = 2131230969;

    llDoodleContent = 2131230990;

    llDoodleMusicViewRoot = 2131230991;

    llErrorEmptyLayout = 2131230992;

    llItemBody = 2131230993;

    llItemHead = 2131230994;

    llPkSelect = 2131230996;

    llPracticeShareBottom = 2131230997;

    llResult = 2131230999;

    llResultContent = 2131231000;

    llRoot = 2131231001;

    llSelectUnit = 2131231002;

    llTopBar = 2131231004;

    llUnitItem = 2131231005;

    llUnitItemList = 2131231006;

    llUnitList = 2131231007;

    ll_book_container = 2131231010;

    ll_his_delete = 2131231017;

    ll_his_delete_button = 2131231018;

    ll_root_container = 2131231028;

    ll_time_container = 2131231031;

    ll_unit_container = 2131231033;

    recyclerView = 2131231115;

    refresh_layout = 2131231117;

    result_view = 2131231119;

    rlBackground = 2131231125;

    rlCurrentParent = 2131231128;

    rlDoodleArea = 2131231129;

    rlDoodleMusicBar = 2131231130;

    rlNextParent = 2131231135;

    rlPracticeContainer = 2131231137;

    rlTabLayout = 2131231144;

    rl_empty_container = 2131231150;

    rl_practice_filter_bar = 2131231152;

    rl_question_content = 2131231153;

    rl_take_photo_wrong_book = 2131231154;

    rl_title_layout = 2131231160;

    // rootview receives 2131231163, one above the first-group field root (2131231162). The two are
    // independent fields, and nothing ties one value to the other.
    rootview = 2131231163;

    rvPractice = 2131231165;

    selectView = 2131231188;

    share_image_content = 2131231204;

    sketchVMPView = 2131231213;

    svResult = 2131231238;

    text_denominator = 2131231250;

    text_numerator = 2131231252;

    text_prefix = 2131231253;

    topLine = 2131231265;

    tvAnswer = 2131231273;

    tvBg = 2131231274;

    tvCancel = 2131231276;

    tvClose = 2131231277;

    tvComplete = 2131231278;

    tvContent = 2131231279;

    tvContinue = 2131231280;

    tvCorrect = 2131231281;

    tvCurrent = 2131231283;

    tvDesc = 2131231284;

    tvDoodleLabel = 2131231285;

    tvDuration = 2131231286;

    tvExit = 2131231287;

    tvGoPractice = 2131231289;

    tvGoPrint = 2131231290;

    tvItemHead = 2131231291;

    tvItemNew = 2131231292;

    tvItemTitle = 2131231293;

    tvItemUnitTitle = 2131231294;

    tvMusicSet = 2131231300;

    tvNextContent = 2131231301;

    tvPkSelect = 2131231302;

    tvPkTime = 2131231303;

    tvPractice = 2131231304;

    tvPracticeRecommend = 2131231305;

    tvPracticeVersion = 2131231307;

    tvResultAgain = 2131231313;

    tvResultCorrect = 2131231314;

    tvResultLabel = 2131231315;

    tvResultShare = 2131231316;

    tvResultTime = 2131231317;

    tvResultTitle = 2131231318;

    tvStartPk = 2131231334;

    tvTimeCost = 2131231339;

    tvTitle = 2131231340;

    tvTitleRight = 2131231341;

    tvTitleTitle = 2131231342;

    tvUnitDesc = 2131231344;

    tvUnitDescVertical = 2131231345;

    tvUnitLabel = 2131231346;

    tvUnitName = 2131231347;

    tvUnitTitle = 2131231348;

    tv_all_practice = 2131231352;

    tv_all_shoot = 2131231353;

    tv_book = 2131231354;

    tv_cancel_delete = 2131231355;

    tv_check_all = 2131231357;

    tv_correct = 2131231362;

    tv_correction_history = 2131231363;

    tv_count_this_book = 2131231364;

    tv_count_this_day = 2131231365;

    tv_count_this_unit = 2131231366;

    tv_desc_left = 2131231368;

    tv_desc_right = 2131231369;

    tv_error_left = 2131231378;

    tv_his_day = 2131231381;

    tv_his_header_date = 2131231382;

    tv_his_month = 2131231383;

    tv_his_submit_delete = 2131231384;

    tv_his_total = 2131231385;

    tv_knowledge_classify = 2131231386;

    tv_knowledge_point = 2131231387;

    tv_module_name = 2131231399;

    tv_no_data = 2131231402;

    tv_practice = 2131231414;

    tv_print = 2131231415;

    tv_question_content = 2131231417;

    tv_question_count = 2131231418;

    tv_question_sum = 2131231419;

    tv_question_time = 2131231420;

    tv_rate = 2131231421;

    tv_rate_desc = 2131231422;

    tv_take_photo = 2131231428;

    tv_targeted_exercises = 2131231434;

    tv_this_month_practice = 2131231436;

    tv_this_month_shoot = 2131231437;

    tv_this_term_practice = 2131231438;

    tv_this_term_shoot = 2131231439;

    tv_this_week_practice = 2131231440;

    tv_this_week_shoot = 2131231441;

    tv_time_classify = 2131231442;

    tv_time_line_flag = 2131231443;

    tv_time_type = 2131231444;

    tv_unit_name = 2131231448;

    tv_vertical_tag = 2131231451;

    verticalMathEditLayout = 2131231466;

    verticalMathLayout = 2131231467;

    verticalMathView = 2131231468;

    viewBottomLine = 2131231470;

    viewDialogClose = 2131231472;

    viewLine = 2131231473;

    viewShelter = 2131231476;

    viewStatusBar = 2131231477;

    viewStatusBarHeight = 2131231478;

    view_divider = 2131231479;

    vmManagerLayout = 2131231485;

    vp_content = 2131231487;

    // Each statement in this block assigns a literal and reads no other field, so the order of the
    // assignments does not affect the result. A new blank final only needs its own assignment
    // added anywhere in the block.
    waveview = 2131231490;
  }

  /**
   * The constructor is private and empty, so no code outside this class can create an instance.
   * Together with the final modifier, this leaves the static fields as the class's only use.
   */
  private R$id() {}
}
