package com.drarenor.dap.middleware.iam.util.vlidator;

/**
 * Password rules. Both checks answer true when the password is NOT acceptable.
 */
public class PasswordValidator {

    private static final int MIN_LENGTH = 8;

    private PasswordValidator() {
    }

    /**
     * The default rule: at least 8 characters, with letters and digits and no white space.
     */
    public static boolean validatePassword(String password) {
        // true means refused. Length counts UTF-16 chars; "abcd1234" gives false, while "abcdefgh"
        // gives true for lacking a digit.
        return password == null || password.length() < MIN_LENGTH || validateTenantCustomPassword(password);
    }

    /**
     * The rule under a tenant's own minimum length, which the caller checks: letters and digits, no white space.
     */
    public static boolean validateTenantCustomPassword(String password) {
        // Character.isLetter and isDigit accept non-Latin letters and digits too.
        return password == null || password.chars().anyMatch(Character::isWhitespace)
                || password.chars().noneMatch(Character::isLetter) || password.chars().noneMatch(Character::isDigit);
    }
}
