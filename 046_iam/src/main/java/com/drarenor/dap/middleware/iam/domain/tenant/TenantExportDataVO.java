package com.drarenor.dap.middleware.iam.domain.tenant;

import java.time.LocalDateTime;
import com.drarenor.dap.middleware.util.JsonUtils;
import com.drarenor.dap.middleware.iam.domain.policy.ConsolePolicyExportScopeVO;

import lombok.Data;

/**
 * An export job's request and state; params holds the request as JSON.
 */
@Data
public class TenantExportDataVO {
    private Long dataSid;
    private Boolean eoc;
    private ConsolePolicyExportScopeVO exportParams;
    private String orderBy;
    private int pageNum;
    private int pageSize;
    private String tenantContent;
    private Boolean user;
    private String params;
    private String id;
    private Integer state;
    private String url;
    private LocalDateTime expireDate;
    private LocalDateTime createDate;
    private String createById;
    private Boolean perm;
    private String remark;

    /**
     * Reads the stored export parameters (JSON in params) into exportParams.
     */
    public void unboxParams() {
        // Null or empty params leaves exportParams as it was.
        if (params != null && !params.isEmpty()) {
            // A parse failure here surfaces from JsonUtils; it is not caught in this method.
            this.exportParams = JsonUtils.jsonToObj(params, ConsolePolicyExportScopeVO.class);
        }
    }
}
