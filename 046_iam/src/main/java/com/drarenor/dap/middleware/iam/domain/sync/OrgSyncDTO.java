package com.drarenor.dap.middleware.iam.domain.sync;

import java.io.InputStream;

import lombok.Data;

@Data
public class OrgSyncDTO {
    private Integer flag;
    private String orgCode;
    /**
     * An InputStream can be read only once, and whoever reads it closes it.
     */
    private InputStream orgInfo;
    private String orgName;
    private String parentCode;
    private String timeStamp;
}
