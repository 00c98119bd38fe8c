/*
 * Decides whether a notification is due today from the given day count and notification type,
 * using fixed day lists.
 */
package com.drarenor.dap.middleware.omc.util;

import java.util.Arrays;
import java.util.List;

public class MailUtil {

    // 固定日期 1,2,3,7,30
    private static final List<Integer> notificationType1 = Arrays.asList(1,2,3,7,30);

    // 固定日期 1,7,30，45,60
    private static final List<Integer> notificationType4 = Arrays.asList(1,7,30,45,60);


    /**
     * Type 1 matches 1, 2, 3, 7 or 30 days, type 2 matches only 3, and type 4 matches 1, 7, 30, 45
     * or 60. Every other type returns false.
     */
    public static boolean shouldSendToday(Integer expired, int type) {

        boolean bool = false;
        if (1 == type) {

            bool = notificationType1.contains(expired);

        } else if (2 == type) {

            bool = 3 == expired;

        } else if (4 == type) {

            bool = notificationType4.contains(expired);
        }

        return bool;
    }
}
