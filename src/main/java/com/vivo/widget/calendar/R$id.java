/*
 * Maps resource names to int ids that Android code hands to calls such as findViewById. That call
 * searches an inflated view tree and returns null when no view carries the id. The class holds
 * nothing but these constants. Each one is a compile-time constant, so javac copies the number
 * into every class that reads it, and those classes keep the old value until they are recompiled.
 * The 349 values run from 2131296256 to 2131296604 in steps of one, ordered by the names'
 * character codes, so no two names share a value.
 */
package com.vivo.widget.calendar;

/**
 * Being final with only static members, the class acts purely as a namespace. Its constants are
 * constant expressions, so they are also legal as case labels in a switch over a view id.
 */
public final class R$id {

  /**
   * The private constructor stops anyone from creating an instance, which would carry no data
   * since every field is static.
   */
  private R$id() {}

  /**
   * As the first entry, above holds the lowest value and its low 16 bits are zero. Each later
   * entry adds one, so an entry's low 16 bits give its position: 2131296258 - 2131296256 = 2 for
   * accessibility_app_content.
   */
  public static final int above = 2131296256;

  public static final int accessibility_action_clickable_span = 2131296257;

  public static final int accessibility_app_content = 2131296258;

  /**
   * The 32 custom-action ids fill the contiguous range 2131296259 to 2131296290. Sorting by name
   * puts _10 through _19 right after _1, so action N is not accessibility_custom_action_0 + N;
   * look each one up by its own name.
   */
  public static final int accessibility_custom_action_0 = 2131296259;

  public static final int accessibility_custom_action_1 = 2131296260;

  /**
   * For example _10 is 2131296261, only two above _0, while _2 only appears at 2131296271.
   */
  public static final int accessibility_custom_action_10 = 2131296261;

  public static final int accessibility_custom_action_11 = 2131296262;

  public static final int accessibility_custom_action_12 = 2131296263;

  public static final int accessibility_custom_action_13 = 2131296264;

  public static final int accessibility_custom_action_14 = 2131296265;

  public static final int accessibility_custom_action_15 = 2131296266;

  public static final int accessibility_custom_action_16 = 2131296267;

  public static final int accessibility_custom_action_17 = 2131296268;

  public static final int accessibility_custom_action_18 = 2131296269;

  public static final int accessibility_custom_action_19 = 2131296270;

  /**
   * The suffix 2 sorts after 19 because characters are compared one at a time, so _2 lands eleven
   * places after _1 (2131296271 - 2131296260 = 11).
   */
  public static final int accessibility_custom_action_2 = 2131296271;

  public static final int accessibility_custom_action_20 = 2131296272;

  public static final int accessibility_custom_action_21 = 2131296273;

  public static final int accessibility_custom_action_22 = 2131296274;

  public static final int accessibility_custom_action_23 = 2131296275;

  public static final int accessibility_custom_action_24 = 2131296276;

  public static final int accessibility_custom_action_25 = 2131296277;

  public static final int accessibility_custom_action_26 = 2131296278;

  public static final int accessibility_custom_action_27 = 2131296279;

  public static final int accessibility_custom_action_28 = 2131296280;

  public static final int accessibility_custom_action_29 = 2131296281;

  public static final int accessibility_custom_action_3 = 2131296282;

  /**
   * For the same reason, _30 and _31 sit between _3 and _4. A range check from the value of _0 to
   * the value of _9 (2131296259 to 2131296290) still covers all 32 ids exactly.
   */
  public static final int accessibility_custom_action_30 = 2131296283;

  public static final int accessibility_custom_action_31 = 2131296284;

  public static final int accessibility_custom_action_4 = 2131296285;

  public static final int accessibility_custom_action_5 = 2131296286;

  public static final int accessibility_custom_action_6 = 2131296287;

  public static final int accessibility_custom_action_7 = 2131296288;

  public static final int accessibility_custom_action_8 = 2131296289;

  public static final int accessibility_custom_action_9 = 2131296290;

  /**
   * actions comes after action_text rather than beside action_container, because the underscore
   * (code 95) sorts below the letter s (code 115).
   */
  public static final int action_container = 2131296291;

  public static final int action_divider = 2131296292;

  public static final int action_image = 2131296293;

  public static final int action_text = 2131296294;

  public static final int actions = 2131296295;

  public static final int agenda_day = 2131296296;

  public static final int agenda_day_success = 2131296297;

  public static final int agenda_list_layout = 2131296298;

  public static final int agenda_title = 2131296299;

  public static final int agenda_title_in_creating = 2131296300;

  public static final int agenda_when = 2131296301;

  /**
   * alertTitle lands after every agenda_ name since l sorts after g; mixed-case names are placed
   * by the same character-code rule.
   */
  public static final int alertTitle = 2131296302;

  public static final int all = 2131296303;

  public static final int alpha = 2131296304;

  public static final int anchor = 2131296305;

  public static final int anim_agenda_day = 2131296306;

  public static final int anim_click_to_cancel = 2131296307;

  public static final int anim_image = 2131296308;

  public static final int anim_invalid_agenda_string = 2131296309;

  public static final int anim_month_text = 2131296310;

  public static final int appCenter = 2131296311;

  public static final int appContent = 2131296312;

  public static final int appCustomContent = 2131296313;

  public static final int appCustomContentCenter = 2131296314;

  public static final int appIcon = 2131296315;

  public static final int appIconCenter = 2131296316;

  public static final int appImag = 2131296317;

  public static final int appImagCenter = 2131296318;

  public static final int appName = 2131296319;

  public static final int appNameCenter = 2131296320;

  public static final int appSlogan = 2131296321;

  public static final int appSloganCenter = 2131296322;

  public static final int appwidget_day = 2131296323;

  /**
   * The ten numbered day ids are contiguous and single-digit, so appwidget_day0 + n gives day n
   * for n from 0 to 9. For example, 2131296324 + 7 = 2131296331, which is appwidget_day7.
   * appwidget_day itself sits one below, at 2131296323.
   */
  public static final int appwidget_day0 = 2131296324;

  public static final int appwidget_day1 = 2131296325;

  public static final int appwidget_day2 = 2131296326;

  public static final int appwidget_day3 = 2131296327;

  public static final int appwidget_day4 = 2131296328;

  public static final int appwidget_day5 = 2131296329;

  public static final int appwidget_day6 = 2131296330;

  public static final int appwidget_day7 = 2131296331;

  public static final int appwidget_day8 = 2131296332;

  /**
   * One above appwidget_day9 is appwidget_day_names (2131296334), not a tenth day, so a loop
   * adding offsets to appwidget_day0 must stop at 9.
   */
  public static final int appwidget_day9 = 2131296333;

  public static final int appwidget_day_names = 2131296334;

  public static final int appwidget_title_month = 2131296335;

  public static final int appwidget_title_slash = 2131296336;

  public static final int appwidget_title_year = 2131296337;

  public static final int async = 2131296338;

  public static final int base_fun_button = 2131296339;

  public static final int base_fun_container = 2131296340;

  public static final int base_fun_desc = 2131296341;

  public static final int base_fun_title = 2131296342;

  public static final int blew = 2131296343;

  public static final int blocking = 2131296344;

  public static final int bottom_space_navigationbar = 2131296345;

  public static final int btn_back_to_today = 2131296346;

  public static final int btn_permission = 2131296347;

  public static final int button = 2131296348;

  public static final int buttonArea = 2131296349;

  /**
   * buttonPanel (2131296350) precedes buttonbarPanel (2131296351) because P (code 80) is below b
   * (code 98). A case-insensitive sort would swap them, so the order here is by raw character
   * codes.
   */
  public static final int buttonPanel = 2131296350;

  public static final int buttonbarPanel = 2131296351;

  public static final int calendar_color = 2131296352;

  public static final int checkboxArea = 2131296353;

  public static final int chronometer = 2131296354;

  public static final int circular = 2131296355;

  public static final int classic = 2131296356;

  public static final int click_to_cancel = 2131296357;

  public static final int clockwise = 2131296358;

  public static final int compat_latest = 2131296359;

  public static final int compat_rom11 = 2131296360;

  public static final int component = 2131296361;

  /**
   * contentPanel comes before every content_ name because P (80) is below the underscore (95).
   */
  public static final int contentPanel = 2131296362;

  public static final int content_checkbox_layout = 2131296363;

  public static final int content_description = 2131296364;

  public static final int content_loading_layout_desc = 2131296365;

  public static final int content_loading_layout_progressbar = 2131296366;

  public static final int content_progress_info_layout = 2131296367;

  public static final int content_progress_layout = 2131296368;

  public static final int content_progress_layout_main_text = 2131296369;

  public static final int content_progress_layout_num = 2131296370;

  public static final int content_progress_layout_percent = 2131296371;

  public static final int content_progress_layout_progressbar = 2131296372;

  public static final int content_progress_layout_text = 2131296373;

  public static final int counterclockwise = 2131296374;

  /**
   * The four create_event ids are consecutive, 2131296375 to 2131296378. Each _alpha name follows
   * its base directly, and with_ precedes without because the underscore (95) sorts below o (111).
   */
  public static final int create_event_with_agenda = 2131296375;

  public static final int create_event_with_agenda_alpha = 2131296376;

  public static final int create_event_without_agenda = 2131296377;

  public static final int create_event_without_agenda_alpha = 2131296378;

  public static final int custom = 2131296379;

  public static final int customPanel = 2131296380;

  /**
   * day, appwidget_day and tv_day are three separate names with three separate values.
   * findViewById only matches the exact one given to the view in its layout.
   */
  public static final int day = 2131296381;

  public static final int day_scroll_view = 2131296382;

  public static final int description_title = 2131296383;

  public static final int dialog_button = 2131296384;

  public static final int divider = 2131296385;

  public static final int download = 2131296386;

  public static final int empty_barrier = 2131296387;

  public static final int endToStart = 2131296388;

  public static final int error = 2131296389;

  public static final int event_addr = 2131296390;

  public static final int event_layout = 2131296391;

  public static final int event_recycler_view = 2131296392;

  public static final int event_title = 2131296393;

  public static final int event_view = 2131296394;

  public static final int event_when = 2131296395;

  public static final int fill = 2131296396;

  public static final int first_layout = 2131296397;

  public static final int flipper = 2131296398;

  public static final int forever = 2131296399;

  public static final int freeScrollBar = 2131296400;

  public static final int fromDefault = 2131296401;

  public static final int fromOriginUI = 2131296402;

  public static final int full_fun_button = 2131296403;

  public static final int full_fun_container = 2131296404;

  public static final int full_fun_desc = 2131296405;

  public static final int full_fun_title = 2131296406;

  /**
   * The five hideStroke_ ids are adjacent, 2131296407 to 2131296411, ordered bottom, end, no,
   * start, top by name. Their numeric order therefore carries no geometric meaning.
   */
  public static final int hideStroke_bottom = 2131296407;

  public static final int hideStroke_end = 2131296408;

  public static final int hideStroke_no = 2131296409;

  public static final int hideStroke_start = 2131296410;

  public static final int hideStroke_top = 2131296411;

  public static final int holiday_first = 2131296412;

  public static final int holiday_layout = 2131296413;

  public static final int holiday_second = 2131296414;

  public static final int icon = 2131296415;

  public static final int icon_group = 2131296416;

  public static final int icon_img = 2131296417;

  public static final int icon_layout = 2131296418;

  public static final int icon_message = 2131296419;

  public static final int image_line = 2131296420;

  public static final int indent = 2131296421;

  public static final int info = 2131296422;

  public static final int invalid_agenda_string = 2131296423;

  public static final int invalid_agenda_string_holder = 2131296424;

  public static final int inward = 2131296425;

  public static final int italic = 2131296426;

  public static final int item_touch_helper_previous_elevation = 2131296427;

  public static final int iv_add_schedule = 2131296428;

  public static final int iv_add_schedule_alpha = 2131296429;

  public static final int iv_coffee = 2131296430;

  public static final int iv_coffee_no_permission = 2131296431;

  public static final int iv_create_success = 2131296432;

  public static final int iv_icon = 2131296433;

  public static final int iv_line = 2131296434;

  public static final int iv_no_schedule = 2131296435;

  public static final int iv_no_schedule_alpha = 2131296436;

  public static final int keep_background = 2131296437;

  public static final int layout_agenda = 2131296438;

  public static final int layout_create_agenda = 2131296439;

  public static final int layout_create_success = 2131296440;

  public static final int layout_event = 2131296441;

  public static final int layout_no_agenda = 2131296442;

  public static final int layout_no_permission = 2131296443;

  public static final int leftToRight = 2131296444;

  public static final int line1 = 2131296445;

  public static final int line3 = 2131296446;

  public static final int linear = 2131296447;

  public static final int list_icon = 2131296448;

  public static final int list_main_content = 2131296449;

  public static final int list_main_item = 2131296450;

  public static final int list_select_item_container = 2131296451;

  public static final int list_select_item_container_checkbox = 2131296452;

  public static final int list_select_item_container_radiobtn = 2131296453;

  public static final int list_sub_item = 2131296454;

  public static final int ll_no_schedule = 2131296455;

  public static final int ll_permission = 2131296456;

  /**
   * margin_20 and margin_24 are view ids, not sizes. The int read here is 2131296457 or
   * 2131296458, never 20 or 24, so it must not be used as a dimension.
   */
  public static final int margin_20 = 2131296457;

  public static final int margin_24 = 2131296458;

  public static final int margin_intent = 2131296459;

  public static final int meeting_status = 2131296460;

  public static final int message1 = 2131296461;

  public static final int message2 = 2131296462;

  public static final int message_custom = 2131296463;

  public static final int month_old_widget_layout = 2131296464;

  public static final int month_text = 2131296465;

  public static final int month_title = 2131296466;

  public static final int month_title_layout = 2131296467;

  public static final int month_view = 2131296468;

  public static final int month_widget_layout = 2131296469;

  public static final int negativeButton = 2131296470;

  public static final int nested_layout = 2131296471;

  public static final int new_month_layout = 2131296472;

  public static final int none = 2131296473;

  public static final int normal = 2131296474;

  public static final int notification_background = 2131296475;

  public static final int notification_main_column = 2131296476;

  public static final int notification_main_column_container = 2131296477;

  public static final int operationArea = 2131296478;

  public static final int originui_dialog_bottom_scroll_view = 2131296479;

  public static final int originui_dialog_divider = 2131296480;

  public static final int originui_dialog_lifecycle_listener = 2131296481;

  public static final int originui_dialog_top_cover_view = 2131296482;

  public static final int originui_dialog_top_divider = 2131296483;

  public static final int originui_dialog_top_scroll_layout = 2131296484;

  public static final int originui_dialog_top_scroll_view = 2131296485;

  /**
   * Names ending in suffixes such as _rom14, _rom13_0 or _rom15_0 each get their own id. A variant
   * for another suffix is a different constant, not a value derived from this one.
   */
  public static final int originui_vcore_animatedvectordrawable_listener_rom14 = 2131296486;

  public static final int originui_vcore_badge_drawable_attach_animator_rom14 = 2131296487;

  public static final int originui_vcore_badge_drawable_detach_animator_rom14 = 2131296488;

  public static final int originui_vcore_viewtouchlistener_alpha_rom14 = 2131296489;

  public static final int originui_vcore_viewtouchlistener_animType_rom14 = 2131296490;

  public static final int originui_vcore_viewtouchlistener_checkviewenable_animator_rom14 = 2131296491;

  public static final int originui_vcore_viewtouchlistener_customtouchlistener_rom14 = 2131296492;

  public static final int originui_vcore_viewtouchlistener_down_animator_animatorlistener_rom14 = 2131296493;

  public static final int originui_vcore_viewtouchlistener_down_animator_rom14 = 2131296494;

  public static final int originui_vcore_viewtouchlistener_scale_rom14 = 2131296495;

  public static final int originui_vcore_viewtouchlistener_up_animator_duration_time_rom14 = 2131296496;

  public static final int originui_vcore_viewtouchlistener_up_animator_rom14 = 2131296497;

  public static final int originui_vdialog_multi_choice_view_tag = 2131296498;

  public static final int originui_vdialog_multiline_view_tag = 2131296499;

  public static final int originui_vdialog_single_choice_view_tag = 2131296500;

  public static final int originui_vdialog_single_view_tag = 2131296501;

  public static final int originui_vedittext_line_content = 2131296502;

  public static final int originui_vmoveboolbutton_rotateloading_loadingColor_rom15_0 = 2131296503;

  public static final int originui_vmoveboolbutton_rotateloading_ringEndColor_rom15_0 = 2131296504;

  public static final int outward = 2131296505;

  public static final int padding_intent = 2131296506;

  public static final int page_indicator = 2131296507;

  public static final int parentPanel = 2131296508;

  public static final int permut = 2131296509;

  public static final int positiveButton = 2131296510;

  public static final int privacyContent = 2131296511;

  /**
   * privacyState and privacyStateContent precede privacy_compliance_content because S (83) sorts
   * below the underscore (95). privacy_state, spelled with an underscore, is a distinct id at
   * 2131296516.
   */
  public static final int privacyState = 2131296512;

  public static final int privacyStateContent = 2131296513;

  public static final int privacy_compliance_content = 2131296514;

  public static final int privacy_compliance_root = 2131296515;

  public static final int privacy_state = 2131296516;

  public static final int recycler_view = 2131296517;

  public static final int relativeLayout_content = 2131296518;

  public static final int rest_day = 2131296519;

  public static final int retain_dialog_title = 2131296520;

  public static final int rightToLeft = 2131296521;

  public static final int right_icon = 2131296522;

  public static final int right_side = 2131296523;

  public static final int rl_add_schedule = 2131296524;

  public static final int rl_day_scroll_view = 2131296525;

  public static final int rl_has_schedule = 2131296526;

  public static final int root_layout = 2131296527;

  public static final int scale = 2131296528;

  public static final int schedule_overscroll = 2131296529;

  public static final int schedule_widget_layout = 2131296530;

  public static final int scroll_content = 2131296531;

  public static final int scroll_content_stub = 2131296532;

  public static final int scroll_ll = 2131296533;

  /**
   * scrollerContent follows scroll_ll because the underscore (95) sorts below e (101).
   */
  public static final int scrollerContent = 2131296534;

  public static final int select_dialog_listview = 2131296535;

  public static final int shadow = 2131296536;

  public static final int simple_agenda_layout = 2131296537;

  public static final int simple_viewpager = 2131296538;

  /**
   * size_l, size_m, size_s and size_xl ascend by name, not by size. size_s (2131296541) is above
   * size_m (2131296540), so comparing these ids says nothing about which size is larger.
   */
  public static final int size_l = 2131296539;

  public static final int size_m = 2131296540;

  public static final int size_s = 2131296541;

  public static final int size_xl = 2131296542;

  public static final int spacer = 2131296543;

  public static final int spring = 2131296544;

  public static final int startToEnd = 2131296545;

  public static final int state = 2131296546;

  public static final int stroke = 2131296547;

  public static final int success_view_calendar_color = 2131296548;

  /**
   * The tag_ entries form one contiguous block from 2131296549 to 2131296564. Like every id here
   * their top byte is 127, which is the kind of key View.setTag(int, Object) accepts; that call
   * rejects keys whose top byte is below 2.
   */
  public static final int tag_accessibility_actions = 2131296549;

  public static final int tag_accessibility_clickable_spans = 2131296550;

  public static final int tag_accessibility_heading = 2131296551;

  public static final int tag_accessibility_pane_title = 2131296552;

  public static final int tag_child_view_clear_material = 2131296553;

  public static final int tag_child_view_material_blur_alpha = 2131296554;

  public static final int tag_child_view_show_divider = 2131296555;

  public static final int tag_last_set_fontlevel_curfontlimit = 2131296556;

  public static final int tag_last_set_fontlevel_curtextsize = 2131296557;

  public static final int tag_last_set_fontlevel_curtotextsize = 2131296558;

  public static final int tag_origin_res_map_parser = 2131296559;

  public static final int tag_origin_res_map_view_attrs = 2131296560;

  public static final int tag_screen_reader_focusable = 2131296561;

  public static final int tag_transition_group = 2131296562;

  public static final int tag_unhandled_key_event_manager = 2131296563;

  public static final int tag_unhandled_key_listeners = 2131296564;

  public static final int text = 2131296565;

  public static final int text2 = 2131296566;

  public static final int time = 2131296567;

  /**
   * title here is 2131296568. The title constant among the layout ids has an unrelated value, so
   * the class, not the name, decides which resource is meant.
   */
  public static final int title = 2131296568;

  public static final int title_layout = 2131296569;

  public static final int title_template = 2131296570;

  public static final int toggle_mode = 2131296571;

  public static final int topPanel = 2131296572;

  public static final int transport_message = 2131296573;

  public static final int try_create_tip_without_agenda = 2131296574;

  public static final int try_to_say = 2131296575;

  public static final int tv_add_schedule_label = 2131296576;

  public static final int tv_agenda_created = 2131296577;

  public static final int tv_class_num = 2131296578;

  public static final int tv_day = 2131296579;

  public static final int tv_desc = 2131296580;

  public static final int tv_empty = 2131296581;

  public static final int tv_month = 2131296582;

  public static final int tv_slash = 2131296583;

  public static final int tv_title = 2131296584;

  public static final int tv_title_no_agenda = 2131296585;

  public static final int tv_title_no_permission = 2131296586;

  public static final int tv_week = 2131296587;

  public static final int tv_week_anim = 2131296588;

  /**
   * The seven type_ ids run from 2131296589 to 2131296595, grouped by prefix rather than by
   * suffix. The three _picture ids, for instance, are 2131296591, 2131296593 and 2131296595, not a
   * block.
   */
  public static final int type_all_none = 2131296589;

  public static final int type_all_none_dialog = 2131296590;

  public static final int type_all_none_picture = 2131296591;

  public static final int type_all_part = 2131296592;

  public static final int type_all_part_picture = 2131296593;

  public static final int type_part_none = 2131296594;

  public static final int type_part_none_picture = 2131296595;

  public static final int vbutton_icon = 2131296596;

  public static final int vbutton_sub_title = 2131296597;

  public static final int vbutton_title = 2131296598;

  public static final int view_pager = 2131296599;

  public static final int voice_animator = 2131296600;

  public static final int voice_widget_layout = 2131296601;

  public static final int week_layout = 2131296602;

  public static final int window = 2131296603;

  /**
   * As the last entry, xy_scrollview has the highest value, 2131296604, and low 16 bits of 348,
   * matching its place as the 349th name. Any number above it or below the value of above is not
   * one of these ids.
   */
  public static final int xy_scrollview = 2131296604;
}
