package com.drarenor.dap.middleware.cac.domain.remote;

import lombok.Data;

import java.util.List;

/**
 * An app with the platforms it belongs to (IAM).
 */
@Data
public class SysVO {
    private String id;
    private String name;
    /**
     * Platform entries as IAM sends them, kept as strings.
     */
    private List<String> platformVOS;
}
