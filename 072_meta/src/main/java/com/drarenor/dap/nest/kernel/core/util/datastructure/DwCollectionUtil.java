package com.drarenor.dap.nest.kernel.core.util.datastructure;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DwCollectionUtil {

    protected DwCollectionUtil() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return null == collection || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return null == map || map.isEmpty();
    }

    /**
     * Object arrays only; primitive arrays need their own check.
     */
    public static boolean isEmpty(Object[] array) {
        return null == array || 0 == array.length;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    /**
     * Cuts the list into lists of size elements (the last may be shorter); null stays null.
     */
    public static <T> List<List<T>> splitBySize(List<T> list, int size) {
        if (null == list) {
            return null;
        }
        List<List<T>> lists = new ArrayList<>();
        // Example: 5 elements with size 2 give [a,b],[c,d],[e]; an empty list gives no lists. size
        // must be positive.
        for (int from = 0; from < list.size(); from += size) {
            // Each part is copied, so it does not change with the source list.
            lists.add(new ArrayList<>(list.subList(from, Math.min(from + size, list.size()))));
        }
        return lists;
    }
}
