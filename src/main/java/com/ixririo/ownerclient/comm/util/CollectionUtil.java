/*
 * Static helpers for lists and arrays: joining list items into text, building a fixed list of hour
 * labels, formatting a date with a pattern, boxing and unboxing long and int arrays, and keeping a
 * short most-recent-first list of strings. The methods share no state, and only prependAndDedupe
 * calls the private dedupeList, which changes the list it is given.
 */
package com.ixririo.ownerclient.comm.util;

import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CollectionUtil {
    /**
     * The delimiter goes only between items, so [1, 2, 3] with "," gives "1,2,3". An empty list
     * gives an empty string, and a null item appears as "null".
     */
    public static String joinList(List list, String delimiter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            Object obj = list.get(i);
            sb.append(obj);
            if (i < list.size() - 1) sb.append(delimiter);
        }
        return sb.toString();
    }

    public static ArrayList getHourLabels() {
        ArrayList<String> list = new ArrayList<>();
        // Covers hours 8 through 22, giving 15 labels from "08 : 00" to "22 : 00". Only 8 and 9
        // need the leading zero.
        for (int i = 8; i < 23; i++) {
            StringBuilder sb = new StringBuilder();
            if (i < 10) {
                sb.append("0").append(i).append(" : ").append("00");
            } else {
                sb.append(i).append(" : ").append("00");
            }
            list.add(sb.toString());
        }
        return list;
    }

    public static String formatDate(@NonNull String pattern, @NonNull Date date) {
        // Builds a new formatter on each call because SimpleDateFormat holds mutable state and
        // cannot be shared across threads. An invalid pattern throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    public static long[] toLongPrimitives(Long[] array) {
        // Null and empty input both return a new empty array, never null. The same holds for the
        // other three converters. In the unboxing converters, a null element inside the array
        // throws NullPointerException.
        if (array == null || array.length == 0) {
            return new long[0];
        }

        final long[] result = new long[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i];
        }
        return result;
    }

    public static Long[] toLongObjects(long[] array) {
        if (array == null || array.length == 0) {
            return new Long[0];
        }

        final Long[] result = new Long[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i];
        }
        return result;
    }

    public static int[] toIntPrimitives(Integer[] array) {
        if (array == null || array.length == 0) {
            return new int[0];
        }

        final int[] result = new int[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i];
        }
        return result;
    }

    public static Integer[] toIntObjects(int[] array) {
        if (array == null || array.length == 0) {
            return new Integer[0];
        }

        final Integer[] result = new Integer[array.length];
        for (int i = 0; i < array.length; i++) {
            result[i] = array[i];
        }
        return result;
    }

    /**
     * Example: "B" with [A, B, C, D, E] first becomes [B, A, B, C, D, E], then [B, A, C, D, E],
     * and the method returns [B, A, C, D]. The given list is changed in place and still holds five
     * entries. With four or fewer entries, that same list object is returned rather than a copy.
     */
    public static ArrayList<String> prependAndDedupe(String newString, ArrayList<String> oldList) {
        ArrayList<String> limitedList = new ArrayList<>();
        oldList.add(0, newString);
        ArrayList<String> dedupedList = dedupeList(oldList);
        if (dedupedList.size() > 4) {
            for (int i = 0; i < 4; i++) {
                limitedList.add(dedupedList.get(i));
            }
            return limitedList;
        }
        return dedupedList;
    }

    // 去重
    private static ArrayList<String> dedupeList(ArrayList<String> listWDupes) {
        // LinkedHashSet keeps the first occurrence of each string in list order. That is why the
        // value just prepended wins over its older copy.
        Set<String> hashUnique = new LinkedHashSet<>();
        hashUnique.addAll(listWDupes);
        // The list is emptied and refilled, so the caller's own list ends up deduplicated.
        listWDupes.clear();
        listWDupes.addAll(hashUnique);
        return listWDupes;
    }
}
