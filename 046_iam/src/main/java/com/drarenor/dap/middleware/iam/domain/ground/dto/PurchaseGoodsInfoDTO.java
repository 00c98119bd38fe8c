/*
 * Jackson-bound holder for the modules bought in one purchase item, read from the JSON key
 * "PurchaseModule".
 */
package com.drarenor.dap.middleware.iam.domain.ground.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * 購買內容資訊：購買模組
 */
@Getter
@Setter
public class PurchaseGoodsInfoDTO
{

    @JsonProperty("PurchaseModule")
    private List<ModuleInfoDTO> moduleInfos;

}
