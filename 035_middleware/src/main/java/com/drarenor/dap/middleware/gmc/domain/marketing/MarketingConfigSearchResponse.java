package com.drarenor.dap.middleware.gmc.domain.marketing;

import lombok.Data;

import java.time.LocalDateTime;
import java.util.List;

/**
 * Marketing configs of one main goods (or strategy) and type, with the latest change.
 */
@Data
public class MarketingConfigSearchResponse {
    private Integer type;
    private String mainGoodsCode;
    private String mainGoodsName;
    private Long mainStrategySid;
    private String mainStrategyCode;
    private String mainStrategyName;
    private String categoryName;
    private String productCode;
    private String productName;
    /**
     * paymentType is a code; paymentTypeName carries its display text.
     */
    private Integer paymentType;
    private String paymentTypeName;
    private Integer onSale;
    private Integer market;
    private LocalDateTime modifyDate;
    private String modifyById;
    /**
     * One entry per config row sharing this main goods or strategy and type.
     */
    private List<MarketingConfigDetailVO> details;
}
