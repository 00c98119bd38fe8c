package com.drarenor.dap.nest.kernel.core.util;

import com.drarenor.dap.nest.kernel.meta.exception.DwException;
import com.drarenor.dap.nest.kernel.meta.function.DwFunctionR;

public class DwValidateUtil {

    private DwValidateUtil() {
    }

    /**
     * Throws a {@link DwException} with the message when the condition holds.
     */
    public static void isTrue(boolean fail, DwFunctionR<String> message) {
        if (fail) {
            throw new DwException(message.apply());
        }
    }
}
