package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.util.List;

/**
 * Filter of counted users.
 */
@Data
public class UserInCountingConditionVO {
    private String tenantId;
    private String goodsCode;
    /**
     * Narrows the result to these users within the given tenant and goods.
     */
    private List<String> userIds;
}
