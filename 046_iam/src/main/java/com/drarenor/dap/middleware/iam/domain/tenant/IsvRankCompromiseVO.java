package com.drarenor.dap.middleware.iam.domain.tenant;

import lombok.Data;

@Data
public class IsvRankCompromiseVO {
    /**
     * Percentages are kept as unparsed strings; the page fields read 0 when unset.
     */
    private String appSharePercentage;
    private String dictKey;
    private String dictValue;
    private int pageNum;
    private int pageSize;
    private String remark;
    private String serviceSharePercentage;
    private long sid;
}
