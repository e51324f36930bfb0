/*
 * Plain holder for a data version number and a string of one year's rest days. They default to 0
 * and an empty string, not null.
 */
package com.evmerel.calendar.sdk.models;

/**
 * 放假调休描述类
 */
public class WorkFreeData {

    /** 数据版本号 */
    private int mVersion = 0;
    /** 一年中休息日字符串 */
    private String mHoliday = "";

    public String getHoliday() {
        return mHoliday;
    }

    /**
     * 获取数据版本号
     * @return 数据版本号
     */
    public int getVersion() {
        return mVersion;
    }

    public void setHoliday(String holiday) {
        this.mHoliday = holiday;
    }

    public void setVersion(int version) {
        this.mVersion = version;
    }
}
