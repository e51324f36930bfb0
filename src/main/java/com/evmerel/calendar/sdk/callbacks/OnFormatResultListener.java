/*
 * Receives the formatted lunar date text once it is ready.
 */
package com.evmerel.calendar.sdk.callbacks;

/**
 * 带节日的农历日期文字
 */
public interface OnFormatResultListener {
    void onFormatResult(String text);
}
