package com.drarenor.dap.middleware.gmc.domain.dealer;

import java.util.List;
import lombok.Data;

import java.math.BigDecimal;
import java.time.LocalDateTime;

@Data
public class DealerAppraisalRecordVO {

    private Long planSid;
    private Long sid;
    private Integer result;
    private String remark;
    private List<DealerAppraisalItemVO> items;
    private String tenantId;
    private String tenantName;
    private String planId;
    private String planName;
    /**
     * The total is a BigDecimal, while each item score is an Integer.
     */
    private BigDecimal totalScore;
    private String id;
    private String goodsCode;
    private LocalDateTime createDate;
    private String createByUser;
    private LocalDateTime modifyDate;
    private String modifyByUser;
}
