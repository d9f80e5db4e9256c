package com.vallenix.android.solarcommon.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CollectionUtils {

    public static boolean isEmpty(int[] col) {
        return ArrayUtils.isEmpty(col);
    }

    public static <T> boolean isEmpty(T[] col) {
        return ArrayUtils.isEmpty(col);
    }

    public static boolean isEmpty(Collection<?> col) {
        return col == null || col.size() == 0;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Returns a new, growable ArrayList rather than the fixed-size Arrays.asList view; a null
     * array throws.
     */
    public static <T> List<T> toList(T[] array) {
        List<T> list = new ArrayList<T>();
        list.addAll(Arrays.asList(array));
        return list;
    }

    public interface Reducer<T, R> {
        /**
         * index and array let a reducer see its position, e.g. to add a closing bracket on the
         * last item.
         */
        R reduce(R soFar, T item, int index, T[] array);
    }

    public static String join(String[] array, String delimiter) {
        // Null or empty array gives "". Joiner treats an empty soFar as the start, so a leading
        // empty string adds no delimiter: {"", "a"} joins to "a".
        return reduce(array, new Joiner<String>(delimiter), "");
    }

    public static <T, R> R reduce(T[] array, Reducer<T, R> reducer, R initial) {
        if (isEmpty(array)) {
            return initial;
        }

        R ans = initial;
        for (int i = 0; i < array.length; i++) {
            ans = reducer.reduce(ans, array[i], i, array);
        }
        return ans;
    }

    private static class Joiner<T> implements  Reducer<T, String> {
        private final String delimiter;

        public Joiner(String delimiter) {
            this.delimiter = delimiter;
        }

        @Override
        public String reduce(String soFar, T item, int index, T[] array) {
            if (StringUtils.isEmpty(soFar)) {
                return item.toString();
            } else {
                return soFar + delimiter + item;
            }
        }
    }

    /**
     * {1, 2, 3} becomes "[1, 2, 3]"; the closing bracket is added only when index reaches the last
     * slot, and an empty array returns the initial value unchanged.
     */
    private static final Reducer<Integer, String> BRACKET_REDUCER = new Reducer<Integer, String>() {
        @Override
        public String reduce(String soFar, Integer item, int index, Integer[] array) {
            if (StringUtils.isEmpty(soFar)) {
                if (index == array.length - 1) {
                    return "[" + item + "]";
                }
                else {
                    return "[" + item;
                }
            }
            else {
                if (index == array.length - 1) {
                    return soFar + ", " + item + "]";
                }
                else {
                    return soFar + ", " + item;
                }
            }
        }
    };
}
