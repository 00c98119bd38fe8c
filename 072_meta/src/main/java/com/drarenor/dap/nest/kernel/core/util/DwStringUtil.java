package com.drarenor.dap.nest.kernel.core.util;

public class DwStringUtil {

    private DwStringUtil() {
    }

    /**
     * " " counts as not empty here; isSafeEmpty treats white space as empty.
     */
    public static boolean isEmpty(String value) {
        return null == value || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /**
     * Empty, or only white space.
     */
    public static boolean isSafeEmpty(String value) {
        return null == value || value.isBlank();
    }

    public static boolean isSafeNotEmpty(String value) {
        return !isSafeEmpty(value);
    }
}
