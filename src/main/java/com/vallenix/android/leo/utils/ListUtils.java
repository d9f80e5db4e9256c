/*
 * Checks lists against the Validable contract. Null entries always count as invalid, Validable
 * entries are judged by isValid(), and any other object counts as valid. filterValid builds a new
 * list of the entries that pass, while hasInvalidItem and isUsableList only test.
 */
package com.vallenix.android.leo.utils;

import com.vallenix.android.solarcommon.data.Validable;
import com.vallenix.android.solarcommon.util.CollectionUtils;

import java.util.LinkedList;
import java.util.List;

public class ListUtils {

    public static <T> List<T> filterValid(List<T> items) {
        // Always returns a new list, empty for null input, and never the caller's list.
        List<T> validItems = new LinkedList<>();
        if (items != null) {
            for (T item : items) {
                if (item == null) {
                    continue;
                }
                if (item instanceof Validable) {
                    if (((Validable) item).isValid()) {
                        validItems.add(item);
                    }
                } else {
                    validItems.add(item);
                }
            }
        }
        return validItems;
    }

    public static <T> boolean hasInvalidItem(List<T> items) {
        if (items == null) {
            // A null list counts as invalid here. An empty list has nothing to fail and returns
            // false.
            return true;
        }
        for (T item : items) {
            if (item == null) {
                return true;
            }
            if (item instanceof Validable && !((Validable) item).isValid()) {
                return true;
            }
        }
        return false;
    }

    public static <T> boolean isUsableList(List<T> items) {
        // Example: [a, null] fails because of the null. An empty list fails through
        // CollectionUtils.isEmpty, even though it has no invalid item.
        return !CollectionUtils.isEmpty(items) && !hasInvalidItem(items);
    }

}
