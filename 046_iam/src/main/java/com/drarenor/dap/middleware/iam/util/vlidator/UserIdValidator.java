package com.drarenor.dap.middleware.iam.util.vlidator;

import java.util.regex.Pattern;

/**
 * The format of a user id. The check answers true when the id is NOT acceptable.
 */
public class UserIdValidator {

    /**
     * 2 to 100 characters: letters, digits, "_", "-", "." and "@", beginning with a letter or digit.
     */
    private static final Pattern USER_ID = Pattern.compile("^[A-Za-z0-9][A-Za-z0-9_.@-]{1,99}$");

    private UserIdValidator() {
    }

    /**
     * True means the id is rejected. Null, a single character, more than 100 characters, a leading
     * "_" or a space anywhere all give true.
     */
    public static boolean validateUserId(String userId) {
        return userId == null || !USER_ID.matcher(userId).matches();
    }
}
