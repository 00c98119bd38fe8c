package com.drarenor.dap.middleware.gmc.domain.release;

import lombok.Data;

import java.util.List;

/**
 * Query of shelved release notes by goods codes or platform; elaborate adds the lines.
 */
@Data
public class ReleaseDescriptionRemoteInputVO {
    private List<String> codes;
    private String platform;
    /**
     * Primitive: an absent elaborate reads false, so lines are left out by default.
     */
    private boolean elaborate;
    private Integer pageNum = 1;
    private Integer pageSize = 10;
    private String orderBy;
}
