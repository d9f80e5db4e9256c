/*
 * Null-safe checks and filters for lists whose items may implement Validable. An item is valid
 * when it is non-null and either is not Validable or returns true from isValid(). filterValid
 * collects such items, containsInvalid reports whether any item fails, and isValidList adds a
 * non-empty check.
 */
package com.vallenix.android.solar.common.util;

import com.vallenix.android.solarcommon.data.Validable;
import com.vallenix.android.solarcommon.util.CollectionUtils;

import java.util.LinkedList;
import java.util.List;

public class ListUtils {


    /**
     * 去除列表里的非法项
     *
     * @param originList 原列表
     * @return 合法的列表，不会为空
     */
    public static <T> List<T> filterValid(List<T> originList) {
        // A new list is always returned, empty for null input, and the input list is left
        // unchanged.
        List<T> validList = new LinkedList<T>();
        if (originList != null) {
            for (T item : originList) {
                if (item != null) {
                    if (item instanceof Validable) {
                        if (((Validable) item).isValid()) {
                            validList.add(item);
                        }
                    } else {
                        validList.add(item);
                    }
                }
            }
        }
        return validList;
    }

    /**
     * @return originList是否为null或含有非法项
     */
    public static <T> boolean containsInvalid(List<T> originList) {
        // A null list counts as invalid, but an empty list returns false. That is why isValidList
        // also checks for emptiness.
        if (originList == null) {
            return true;
        }
        for (T item : originList) {
            if (item == null) {
                return true;
            }
            if (item instanceof Validable) {
                if (!((Validable) item).isValid()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return originList是否是有效列表，即不为空且只含有合法项
     */
    public static <T> boolean isValidList(List<T> originList) {
        return !CollectionUtils.isEmpty(originList) && !containsInvalid(originList);
    }
}
