package com.drarenor.dap.middleware.gmc.domain.authoritysummary;

import lombok.Data;

import java.time.LocalDateTime;

/**
 * Search of main goods: goods info matches code or name, creator and modifier info the user ids.
 */
@Data
public class AuthoritySummaryCondition {
    private String goodsInfo;
    private String creatorInfo;
    private String modifierInfo;
    /**
     * Creation and modification each have their own start and end bound.
     */
    private LocalDateTime createDateStart;
    private LocalDateTime createDateEnd;
    private LocalDateTime modifyDateStart;
    private LocalDateTime modifyDateEnd;
}
