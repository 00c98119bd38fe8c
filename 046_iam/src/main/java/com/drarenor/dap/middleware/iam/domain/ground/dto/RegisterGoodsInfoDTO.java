/*
 * Jackson-bound description of one registered purchase item: modules, user count, custom
 * attributes, expiry, platforms, storage directories, message templates and strategy identifiers.
 */
package com.drarenor.dap.middleware.iam.domain.ground.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Getter;
import lombok.Setter;

import java.time.LocalDateTime;
import java.util.List;

@Getter
@Setter
public class RegisterGoodsInfoDTO
{

    @JsonProperty("PurchaseModule")
    private List<ModuleInfoDTO> purchaseModule;

    @JsonProperty("PurchaseUserCount")
    private Integer purchaseUserCount;

    @JsonProperty("PurchaseDetail")
    private List<CustomAttributeDTO> purchaseDetail;

    @JsonProperty("ProductId")
    private String productId;

    private String productName;

    @JsonProperty("ExpiredTime")
    private LocalDateTime expiredTime;

    /**
     * Typed as Object, so any JSON shape binds here: a string, a map or a list, with casts left to
     * callers.
     */
    @JsonProperty("PurchaseModuleName")
    private Object  purchaseModuleName;

    @JsonProperty("PlatformInfos")
    private List<String> platformInfos;

    /**
     * This field and all those after it have no annotation, so they bind under their camelCase
     * field names.
     */
    private String paymentType;

    /**
     * 分類代碼/類別代碼
     */
    private String categoryId;

    private Boolean cloud;

    private String customUnit;

    private List<RegisterDmcDirectoryDTO> directories;

    private String dmcBucket;

    private String dmcPassword;

    private String dmcUser;

    private Boolean linked;

    private Boolean showEntry;

    /**
     * 顯示策略
     */
    private Boolean showConsolePolicy;

    /**
     * 動作過濾 URL
     */
    private String actionFilterUrl;

    private List<RegisterMessageTemplateDTO> messageVOS;

    /**
     * 策略序號
     */
    private Long strategySid;

    /**
     * 策略代號
     */
    private String strategyCode;

    /**
     * 策略名稱
     */
    private String strategyName;


}
