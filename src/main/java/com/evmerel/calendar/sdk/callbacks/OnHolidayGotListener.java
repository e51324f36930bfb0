/*
 * Delivers a holiday lookup's outcome: a status code and the holiday data.
 */
package com.evmerel.calendar.sdk.callbacks;

import com.evmerel.calendar.sdk.models.HolidayInfo;

/**
 * 放假调休查询结果：code 0 成功，1 没有数据，2 节假日数据为空
 */
public interface OnHolidayGotListener {
    void onHolidayGot(int code, HolidayInfo info);
}
