/*
 * Gives each layout resource name an int id that Android code passes to calls such as
 * setContentView, LayoutInflater.inflate or the RemoteViews constructor to build a view tree from
 * that layout. Like the other resource classes, it holds only compile-time constants, and javac
 * inlines them into every class that reads them. The 81 values run from 2131427328 to 2131427408
 * in steps of one, ordered by the names' character codes, in a block 65536 above the integer ids.
 */
package com.vivo.widget.calendar;

public final class R$layout {

  /**
   * The private constructor keeps the class uninstantiable; only its static constants are read.
   */
  private R$layout() {}

  public static final int custom_dialog = 2131427328;

  public static final int event_day_item_b = 2131427329;

  public static final int event_item_b = 2131427330;

  public static final int init_layout_agenda = 2131427331;

  /**
   * Each _night layout here sits one above its plain partner, e.g. init_layout_agenda 2131427331
   * and init_layout_agenda_night 2131427332. That holds only because _night is the next name in
   * sort order, so choose the variant by constant, not by adding one.
   */
  public static final int init_layout_agenda_night = 2131427332;

  public static final int init_layout_event_agenda = 2131427333;

  public static final int init_layout_event_agenda_night = 2131427334;

  /**
   * init_layout_schedule is followed directly by init_layout_simple_agenda. Code that adds one to
   * a day layout to get its night form would land on an unrelated layout here.
   */
  public static final int init_layout_schedule = 2131427335;

  public static final int init_layout_simple_agenda = 2131427336;

  public static final int init_layout_simple_agenda_night = 2131427337;

  public static final int layout = 2131427338;

  public static final int notification_action = 2131427339;

  public static final int notification_action_tombstone = 2131427340;

  public static final int notification_template_custom_big = 2131427341;

  public static final int notification_template_icon_group = 2131427342;

  public static final int notification_template_part_chronometer = 2131427343;

  public static final int notification_template_part_time = 2131427344;

  public static final int originui_dialog_a_privacycompliance_rom13 = 2131427345;

  public static final int originui_dialog_a_privacycompliance_rom14 = 2131427346;

  public static final int originui_dialog_b_privacycompliance_rom14 = 2131427347;

  public static final int originui_dialog_list_item_multichoice_rom13_0 = 2131427348;

  public static final int originui_dialog_list_item_multichoice_rom13_5 = 2131427349;

  public static final int originui_dialog_list_item_multiline_rom13_5 = 2131427350;

  public static final int originui_dialog_list_item_multiline_rom15_0 = 2131427351;

  public static final int originui_dialog_list_item_multitype_rom14_0 = 2131427352;

  public static final int originui_dialog_list_item_singlechoice_rom13_0 = 2131427353;

  public static final int originui_dialog_list_item_singlechoice_rom13_5 = 2131427354;

  public static final int originui_dialog_list_item_singleline_rom13_5 = 2131427355;

  public static final int originui_dialog_list_item_singleline_rom15_0 = 2131427356;

  public static final int originui_dialog_list_view_rom13_5 = 2131427357;

  public static final int originui_dialog_privacy_retain_rom13_5 = 2131427358;

  public static final int originui_dialog_privacy_retain_rom14 = 2131427359;

  public static final int originui_dialog_rom13_5 = 2131427360;

  public static final int originui_dialog_title_view_rom12_0 = 2131427361;

  public static final int originui_dialog_vigour_checkbox_message = 2131427362;

  public static final int originui_dialog_vigour_description_message = 2131427363;

  public static final int originui_dialog_vigour_icon_layout = 2131427364;

  public static final int originui_dialog_vigour_loading_layout = 2131427365;

  public static final int originui_dialog_vigour_message_custom = 2131427366;

  public static final int originui_dialog_vigour_message_first = 2131427367;

  public static final int originui_dialog_vigour_message_second = 2131427368;

  public static final int originui_dialog_vigour_progress_layout = 2131427369;

  public static final int originui_dialog_vigour_transport_message = 2131427370;

  public static final int originui_dialog_vigour_view_rom13_5 = 2131427371;

  public static final int originui_layout_privacycompliance_rom14 = 2131427372;

  public static final int schedule_day_item_b = 2131427373;

  public static final int schedule_item_layout = 2131427374;

  /**
   * title here is 2131427375, a layout, while the view id named title is 2131296568. Handing this
   * one to findViewById looks for a view with a different id, and the call returns null if none
   * has it.
   */
  public static final int title = 2131427375;

  /**
   * The 2x2 and 4x2 variants are distinct layouts, 2131427376 and 2131427377; the size in the name
   * is not encoded in the value.
   */
  public static final int view_agenda_no_permission_2x2 = 2131427376;

  public static final int view_agenda_no_permission_4x2 = 2131427377;

  public static final int view_button = 2131427378;

  public static final int view_permission_instructions = 2131427379;

  public static final int view_schedule_no_permission = 2131427380;

  public static final int view_simple_agenda_no_permission = 2131427381;

  public static final int viewpager_view_layout = 2131427382;

  /**
   * The plain _b name sorts before _night_b because b (98) is below n (110), so each such pair
   * sits one apart with the day form first.
   */
  public static final int widget_layout_event_create_agenda_b = 2131427383;

  public static final int widget_layout_event_create_agenda_night_b = 2131427384;

  public static final int widget_layout_event_create_success_b = 2131427385;

  public static final int widget_layout_event_create_success_night_b = 2131427386;

  public static final int widget_layout_event_flipper_b = 2131427387;

  public static final int widget_layout_event_flipper_night_b = 2131427388;

  public static final int widget_layout_eventview_b = 2131427389;

  public static final int widget_layout_eventview_night_b = 2131427390;

  public static final int widget_layout_month = 2131427391;

  public static final int widget_layout_new_month_b1 = 2131427392;

  public static final int widget_layout_new_month_night_b1 = 2131427393;

  public static final int widget_layout_schedule = 2131427394;

  public static final int widget_layout_schedule_pager = 2131427395;

  public static final int widget_layout_simple_agenda = 2131427396;

  public static final int widget_layout_simple_agenda_night = 2131427397;

  public static final int widget_layout_voice_agenda = 2131427398;

  public static final int widget_layout_voice_agenda_night = 2131427399;

  public static final int widget_layout_voice_create_agenda = 2131427400;

  public static final int widget_layout_voice_create_agenda_night = 2131427401;

  public static final int widget_layout_voice_create_success = 2131427402;

  public static final int widget_layout_voice_create_success_night = 2131427403;

  public static final int widget_layout_voice_flipper = 2131427404;

  public static final int widget_layout_voice_flipper_night = 2131427405;

  public static final int widget_layout_voice_item = 2131427406;

  public static final int widget_layout_voice_no_agenda = 2131427407;

  /**
   * The last layout id, 2131427408, is 80 above the first, matching 81 entries. Any number outside
   * 2131427328 to 2131427408 is not one of these layouts.
   */
  public static final int widget_layout_voice_no_agenda_night = 2131427408;
}
