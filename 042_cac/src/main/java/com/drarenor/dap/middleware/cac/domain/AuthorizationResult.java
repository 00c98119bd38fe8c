package com.drarenor.dap.middleware.cac.domain;

import lombok.Data;

import java.time.LocalDateTime;
import java.util.List;

/**
 * A tenant's authorization of a goods with its counts, modules and the resource goods that meters it.
 */
@Data
public class AuthorizationResult {
    private String tenantId;
    private String goodsCode;
    private String category;
    private LocalDateTime effectiveDateTime;
    private LocalDateTime expiredDateTime;
    private int paymentType;
    /**
     * Boxed, so a count can be left null, unlike paymentType.
     */
    private Integer totalUsage;
    private Integer remainUsage;
    private List<AuthorizationModuleVO> modules;
    private List<AuthorizationApiVO> apis;
    private List<ApiGoodsVO> apiGoods;
    /**
     * A nested result of the same type, for the resource goods.
     */
    private AuthorizationResult resourceGood;
}
