package com.drarenor.dap.middleware.util;

import com.drarenor.dap.middleware.domain.CommonErrorCode;
import com.drarenor.dap.middleware.domain.ErrorHandler;
import com.drarenor.dap.middleware.exception.BusinessException;

import java.util.Arrays;
import java.util.Objects;

import org.springframework.util.StringUtils;

/**
 * Request checks that fail with a {@link BusinessException}.
 */
public final class AssertUtils {

    private AssertUtils() {
    }

    public static void paramHasText(String value, String name) {
        // Fails on null, on "" and on whitespace-only text such as " ".
        isTrue(StringUtils.hasText(value), CommonErrorCode.PARAM_EMPTY, name);
    }

    public static void paramNotNull(Object value, String name) {
        isTrue(value != null, CommonErrorCode.PARAM_EMPTY, name);
    }

    public static void paramNotAllNull(Object[] values, String[] names) {
        // Passes if at least one value is non-null, so an empty array fails. All names are joined
        // with ", " into one message argument.
        isTrue(Arrays.stream(values).anyMatch(Objects::nonNull), CommonErrorCode.PARAM_ALL_EMPTY,
                String.join(", ", names));
    }

    /**
     * The args go to BusinessException with the error handler, to be used in its message.
     */
    public static void isTrue(boolean condition, ErrorHandler errorHandler, Object... args) {
        if (!condition) {
            throw new BusinessException(errorHandler, args);
        }
    }
}
