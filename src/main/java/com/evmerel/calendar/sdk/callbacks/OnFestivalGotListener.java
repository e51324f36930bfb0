/*
 * Delivers a festival lookup's outcome: a status code and the festivals found.
 */
package com.evmerel.calendar.sdk.callbacks;

import com.evmerel.calendar.sdk.models.FestivalInfo;

import java.util.List;

/**
 * 节日查询结果：code 0 成功，-1 读取失败，3 在线数据有误
 */
public interface OnFestivalGotListener {
    void onFestivalGot(int code, List<FestivalInfo> festivals);
}
