package com.drarenor.dap.middleware.gmc.domain.release;

import lombok.Data;

@Data
public class ReleaseDescriptionDetailVO {
    private Long sid;
    private Long releaseSid;
    private Integer type;
    /**
     * seq and important are strings, not numbers or booleans.
     */
    private String seq;
    private String description;
    private String videoUrl;
    private String imgUrl;
    private String attachmentUrl;
    private String important;
    private String po;
}
