package com.drarenor.dap.nest.kernel.core.util.algorithm.id;

import java.util.UUID;

public class DwUUID {

    private DwUUID() {
    }

    /**
     * @return a random id of 19 digits
     */
    public static String UUID19() {
        UUID uuid = UUID.randomUUID();
        // Clearing the sign bit keeps 0 to 9223372036854775807, at most 19 digits; %019d pads
        // shorter ones.
        return String.format("%019d", (uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits()) & Long.MAX_VALUE);
    }
}
