package com.drarenor.dap.middleware.gmc.domain.release;

import lombok.Data;

import java.util.List;

/**
 * A release note head with its lines by section.
 */
@Data
public class ReleaseDescriptionAllVO {
    private ReleaseDescriptionVO head;
    /**
     * Lines are split into three lists by section rather than kept in one.
     */
    private List<ReleaseDescriptionDetailVO> newRequest;
    private List<ReleaseDescriptionDetailVO> optimiseRequest;
    private List<ReleaseDescriptionDetailVO> overall;
}
