/*
 * Declares an empty abstract class with no members.
 */
package com.vivo.widget.calendar.base;

public abstract class VoiceWidgetBase {
}
