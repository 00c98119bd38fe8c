package com.drarenor.dap.middleware.iam.domain.sync;

import lombok.Data;

/**
 * An app sync message; timeStamp is kept as text, not as a parsed time.
 */
@Data
public class ApplicationSyncDTO {
    private String appId;
    private String clientId;
    private String clientSecret;
    private String goodsCode;
    private String timeStamp;
}
