/*
 * Plain data holder for a local festival: a name, an integer type and start and end day values,
 * each set and read through its own setter and getter with no checks.
 */
package com.evmerel.calendar.sdk.impl.festival;

public class LocalFestivalInfo {
    private String name;
    private int type;
    private int startDay;
    private int endDay;

    public String getName() {
        return name;
    }

    public void setStartDay(int startDate) {
        this.startDay = startDate;
    }

    public int getStartDay() {
        return startDay;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEndDay() {
        return endDay;
    }

    public LocalFestivalInfo() {}

}
