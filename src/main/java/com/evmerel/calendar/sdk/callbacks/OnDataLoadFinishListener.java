/*
 * Receives the month view's second-line texts once they have loaded.
 */
package com.evmerel.calendar.sdk.callbacks;

import java.util.Map;

/**
 * 月视图第二行：儒略日到显示文字
 */
public interface OnDataLoadFinishListener {
    void onDataLoadFinish(Map<Integer, String> festivals);
}
