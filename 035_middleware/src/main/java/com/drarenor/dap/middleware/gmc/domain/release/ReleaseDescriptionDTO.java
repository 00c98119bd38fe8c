package com.drarenor.dap.middleware.gmc.domain.release;

import lombok.Data;

/**
 * Import, search and delete requests of release notes.
 */
@Data
public class ReleaseDescriptionDTO {
    private Long sid;
    private String fileId;
    private String appId;
    private String version;
    private Boolean shelve;
    /**
     * Paging defaults apply only when the fields are absent from input.
     */
    private Integer pageNum = 1;
    private Integer pageSize = 10;
    private String orderBy;
}
