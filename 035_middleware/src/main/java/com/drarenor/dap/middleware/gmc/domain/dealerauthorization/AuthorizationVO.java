package com.drarenor.dap.middleware.gmc.domain.dealerauthorization;

import lombok.Data;

import javax.validation.constraints.NotBlank;
import java.time.LocalDateTime;
import java.util.List;

/**
 * A dealer authorization contract with its goods.
 */
@Data
public class AuthorizationVO {
    private Long sid;
    @NotBlank(message = "经销商合同单号不能为空")
    private String id;
    private String tenantId;
    private String tenantName;
    private Integer count;
    private Integer openCount;
    private Integer authCount;
    /**
     * The contract dates and the authorization's own begin and end dates are kept separate.
     */
    private LocalDateTime contractBeginDate;
    private LocalDateTime contractEndDate;
    private LocalDateTime beginDate;
    private LocalDateTime endDate;
    private String email;
    private String comment;
    private String createById;
    private LocalDateTime createDate;
    private List<AuthorizationGoodsVO> authorizationGoods;
}
