package com.drarenor.dap.middleware.iam.support.remote.domain.gmc;

import java.util.List;

import lombok.Data;

/**
 * GMC's goods information in the caller's language.
 */
@Data
public class GoodsLanguage {
    private String goodsCode;
    private String goodsName;
    /**
     * Lower-case customunit, matching its JSON name. TenantApplication spells the field
     * customUnit, so the two are not copied by name.
     */
    private String customunit;
    private String servicerId;
    private String servicerName;
    private Boolean maintainServiceStatus;
    private List<GoodsCategory> goodsCategoryList;
    private String logoImage;
    private String description;
    private String cloudwebsite;
    private String tags;
    private Boolean disabled;
    private Boolean showEntry;
    private List<String> platformCodes;
    private Boolean showConsole;
    private Boolean showConsoleManagement;
    private Boolean showConsolePolicy;
    private String eocEntrance;
    private Integer notificationCycle;
    private List<GoodsAlias> goodsAliases;
}
