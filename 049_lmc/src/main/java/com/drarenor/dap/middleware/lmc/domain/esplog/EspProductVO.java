package com.drarenor.dap.middleware.lmc.domain.esplog;

import lombok.Data;

/**
 * A product registered on ESP.
 */
@Data
public class EspProductVO {

    private String productName;
    private String productVersion;
    /**
     * The IP, version and uid are plain strings, and no format is checked.
     */
    private String productIp;
    private String productUid;
}
