package com.drarenor.dap.nest.kernel.core.util.algorithm;

import java.util.SortedSet;

public class JaMathUtil {

    private JaMathUtil() {
    }

    /**
     * @return the smallest id from 0 up that the set does not hold
     */
    public static Long findMinAvailableId(SortedSet<Long> usedIds) {
        // Example: {0, 1, 3} gives 2; an empty set gives 0; negative ids are passed over.
        long id = 0;
        for (Long used : usedIds) {
            if (used > id) {
                break;
            }
            if (used == id) {
                id++;
            }
        }
        return id;
    }
}
