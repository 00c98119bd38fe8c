package com.drarenor.dap.middleware.iam.util;

import com.drarenor.dap.middleware.iam.util.vlidator.PasswordValidator;
import com.drarenor.dap.middleware.iam.util.vlidator.UserIdValidator;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * The validators answer true for a value that is not acceptable.
 */
class PasswordValidatorTest {

    /**
     * Accepted means false here: eight characters mixing letters and digits passes, and each
     * following case breaks one rule (seven characters, no digit, no letter, a space).
     */
    @Test
    void passwordsNeedEightCharactersWithLettersAndDigits() {
        assertThat(PasswordValidator.validatePassword("abc12345")).isFalse();
        assertThat(PasswordValidator.validatePassword("abc1234")).isTrue();
        assertThat(PasswordValidator.validatePassword("abcdefgh")).isTrue();
        assertThat(PasswordValidator.validatePassword("12345678")).isTrue();
        assertThat(PasswordValidator.validatePassword("abc 12345")).isTrue();
        // A null password is reported as unacceptable instead of throwing.
        assertThat(PasswordValidator.validatePassword(null)).isTrue();
        // a tenant's own minimum length is checked apart, so a short password may pass the composition rule
        assertThat(PasswordValidator.validateTenantCustomPassword("ab12")).isFalse();
        assertThat(PasswordValidator.validateTenantCustomPassword("abcdefgh")).isTrue();
    }

    @Test
    void userIdsAreLettersDigitsAndMailCharacters() {
        // Dots and an at sign are allowed; a single character, a dollar sign and a leading hyphen
        // are rejected.
        assertThat(UserIdValidator.validateUserId("john.doe@corp.example")).isFalse();
        assertThat(UserIdValidator.validateUserId("a")).isTrue();
        assertThat(UserIdValidator.validateUserId("t1$john")).isTrue();
        assertThat(UserIdValidator.validateUserId("-john")).isTrue();
    }
}
