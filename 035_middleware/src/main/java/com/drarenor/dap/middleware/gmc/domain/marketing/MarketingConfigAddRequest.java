/*
 * Carries the input for adding one marketing config: a type code, the main goods code, an optional
 * main strategy id and a list of attached detail rows, exposed only through plain accessors.
 */
package com.drarenor.dap.middleware.gmc.domain.marketing;

import java.util.List;

import javax.validation.constraints.NotNull;

public class MarketingConfigAddRequest {

    /**
     * type and mainGoodsCode are checked as non-null only when Bean Validation runs on this
     * object; mainStrategySid and details accept null.
     */
    @NotNull
    private Integer type;

    @NotNull
    private String mainGoodsCode;

    private Long mainStrategySid;

    private List<MarketingConfigDetailVO> details;

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getMainGoodsCode() {
        return mainGoodsCode;
    }

    public void setMainGoodsCode(String mainGoodsCode) {
        this.mainGoodsCode = mainGoodsCode;
    }

    public Long getMainStrategySid() {
        return mainStrategySid;
    }

    public void setMainStrategySid(Long mainStrategySid) {
        this.mainStrategySid = mainStrategySid;
    }

    public List<MarketingConfigDetailVO> getDetails() {
        return details;
    }

    public void setDetails(List<MarketingConfigDetailVO> details) {
        this.details = details;
    }
}
