/*
 * Six ids for Android integer resources, 2131361792 to 2131361797, sitting 65536 above the first
 * view id; code passes one to Resources.getInteger to read the stored number, which is not the id
 * itself.
 */
package com.vivo.widget.calendar;

public final class R$integer {

  private R$integer() {}

  public static final int originui_button_down_duration_rom13_0 = 2131361792;

  public static final int originui_button_sub_text_font_rom13_0 = 2131361793;

  public static final int originui_button_text_font_rom13_0 = 2131361794;

  public static final int originui_button_up_duration_rom13_0 = 2131361795;

  public static final int originui_vedittext_text_fontweight_rom13_5 = 2131361796;

  public static final int status_bar_notification_info_maxnum = 2131361797;
}
