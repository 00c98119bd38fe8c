package com.drarenor.dap.nest.kernel.core.util.io.net.http;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class DwHttpResponse {
    private int status;
    private String body;
    /**
     * The reason phrase of the status line.
     */
    private String reason;
}
