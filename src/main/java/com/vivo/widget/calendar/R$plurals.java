/*
 * Six ids for Android plurals resources, 2131492864 to 2131492869; Resources.getQuantityString(id,
 * n, ...) uses one to pick the text form for the count n.
 */
package com.vivo.widget.calendar;

public final class R$plurals {

  private R$plurals() {}

  public static final int agenda_count = 2131492864;

  public static final int format_anniversary_numbers = 2131492865;

  public static final int format_birthday_passed = 2131492866;

  public static final int format_countdown_days = 2131492867;

  public static final int number_of_class_tip = 2131492868;

  public static final int other_agenda_count = 2131492869;
}
