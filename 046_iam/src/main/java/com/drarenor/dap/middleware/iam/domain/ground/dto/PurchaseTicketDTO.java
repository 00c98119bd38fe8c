/*
 * Jackson-bound view of a purchase ticket: ids, customer and product data, creation and
 * availability times, and a list of purchase items, each holding its modules. Lombok supplies the
 * getters and setters.
 */
package com.drarenor.dap.middleware.iam.domain.ground.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Getter;
import lombok.Setter;

import java.time.LocalDateTime;
import java.util.List;

@Getter
@Setter
public class PurchaseTicketDTO
{

    /**
     * The JSON key "Id" fills the field sid, so renaming either side breaks the mapping.
     */
    @JsonProperty("Id")
    private Long    sid;

    @JsonProperty("CertificationKeyId")
    private Long certificationKeyId;

    @JsonProperty("CertificationKeyContent")
    private String certificationKeyContent;

    @JsonProperty("PurchaseId")
    private Long    purchaseId;

    @JsonProperty("CustomerId")
    private String  customerId;

    @JsonProperty("PurchaseType")
    private String purchaseType;

    @JsonProperty("ProductName")
    private String  productName;

    @JsonProperty("ProductVersion")
    private String productVersion;

    @JsonProperty("PurchaseMemo")
    private String  purchaseMemo;

    @JsonProperty("CreateUserId")
    private Long  createUserId;

    @JsonProperty("CreateTime")
    private LocalDateTime createTime;

    /**
     * Like CreateTime, this is bound to LocalDateTime, which has no zone or offset, so the JSON
     * text must carry none.
     */
    @JsonProperty("AvailableTime")
    private LocalDateTime availableTime;

    /**
     * 購買項目內容陣列
     */
    @JsonProperty("PurchaseGoodInfo")
    private List<PurchaseGoodsInfoDTO> purchaseGoodsInfos;

}
