/*
 * Jackson-bound registration request that names a purchase ticket and purchase, the customer and
 * product, plus untyped module info and parameters.
 */
package com.drarenor.dap.middleware.iam.domain.ground.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Getter;
import lombok.Setter;

import java.util.Map;

@Getter
@Setter
public class RegisterDTO
{

    @JsonProperty("PurchaseTicketId")
    private Long purchaseTicketId;

    @JsonProperty("PurchaseId")
    private Long purchaseId;

    @JsonProperty("CustomerId")
    private String customerId;

    @JsonProperty("PurchaseType")
    private String purchaseType;

    @JsonProperty("ProductName")
    private String productName;

    @JsonProperty("ProductVersion")
    private String productVersion;

    @JsonProperty("PurchaseMemo")
    private String purchaseMemo;

    /**
     * Raw Map: Jackson fills it with whatever the JSON object holds, so callers must cast keys and
     * values themselves.
     */
    @JsonProperty("ModuleInfo")
    private Map    moduleInfo;

    @JsonProperty("Parameter")
    private Map    parameter;

}
