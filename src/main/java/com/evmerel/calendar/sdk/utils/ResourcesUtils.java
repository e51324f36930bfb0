/*
 * Copies integer and string array resources into new, mutable ArrayLists.
 */
package com.evmerel.calendar.sdk.utils;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Arrays;

public class ResourcesUtils {
    /**
     * Boxes each element in resource order into a list sized to the array length up front.
     */
    public static ArrayList<Integer> loadIntegerArray(Resources resources, int i) {
        int[] intArray = resources.getIntArray(i);
        ArrayList<Integer> arrayList = new ArrayList<>(intArray.length);
        for (int value : intArray) {
            arrayList.add(Integer.valueOf(value));
        }
        return arrayList;
    }

    public static ArrayList<String> loadStringArray(Resources resources, int i) {
        return new ArrayList<>(Arrays.asList(resources.getStringArray(i)));
    }
}
