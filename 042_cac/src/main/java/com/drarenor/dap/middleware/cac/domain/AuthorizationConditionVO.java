package com.drarenor.dap.middleware.cac.domain;

import com.drarenor.dap.middleware.cac.entity.PurchaseCondition;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.time.LocalDateTime;

/**
 * A condition of an authorized action.
 */
@Data
@NoArgsConstructor
public class AuthorizationConditionVO {
    private String key;
    private String name;
    private LocalDateTime effectiveTime;
    private LocalDateTime expiredTime;
    private Boolean deleted;

    public AuthorizationConditionVO(PurchaseCondition condition) {
        // The condition's id is exposed as key. Null times stay null here until createActionJson
        // fills them from the action.
        this.key = condition.getId();
        this.name = condition.getName();
        this.effectiveTime = condition.getEffectiveDateTime();
        this.expiredTime = condition.getExpiredDateTime();
    }
}
