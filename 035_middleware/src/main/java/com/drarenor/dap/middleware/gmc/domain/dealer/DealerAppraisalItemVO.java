package com.drarenor.dap.middleware.gmc.domain.dealer;

import lombok.Data;

/**
 * One item of a record: the rule value, the actual value, the score and the weight.
 */
@Data
public class DealerAppraisalItemVO {

    private Long sid;
    private String actualValue;
    private Long recordSid;
    private Integer score;
    private Integer weight;
    private String value;
    private String name;
}
