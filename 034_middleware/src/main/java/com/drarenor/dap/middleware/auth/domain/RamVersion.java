/*
 * Names the two RAM check versions; of() matches names exactly and case-sensitively, so null, "V2"
 * or unknown text yields v1.
 */
package com.drarenor.dap.middleware.auth.domain;

import java.util.Arrays;

public enum RamVersion {
    v1,
    v2;

    public static RamVersion of(String version) {
        return Arrays.stream(RamVersion.values())
                .filter(value -> value.name().equals(version))
                .findFirst()
                .orElse(v1);
    }
}
