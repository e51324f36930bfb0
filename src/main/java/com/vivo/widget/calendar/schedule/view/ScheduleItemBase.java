/*
 * Empty abstract class with no fields, methods or constructors declared.
 */
package com.vivo.widget.calendar.schedule.view;

public abstract class ScheduleItemBase {
}
