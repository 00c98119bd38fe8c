package com.drarenor.dap.middleware.gmc.domain.goods;

import com.drarenor.dap.middleware.gmc.entity.GoodsCategory;

import java.util.List;
import lombok.Data;

/**
 * The goods facts IAM shows with a tenant's applications.
 */
@Data
public class GoodsLanguage {

    private String goodsCode;
    private String goodsName;
    private String customunit;
    private String servicerId;
    private String servicerName;
    /**
     * These wrapper Booleans can be null as well as true or false.
     */
    private Boolean maintainServiceStatus;
    private Boolean disabled;
    private Boolean showConsoleManagement;
    /**
     * Categories and platform codes come as lists, while tags is a single string.
     */
    private List<GoodsCategory> goodsCategoryList;
    private List<String> platformCodes;
    private String description;
    private String logoImage;
    private String cloudwebsite;
    private String tags;
}
