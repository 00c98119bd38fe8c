package com.drarenor.dap.middleware.iam.support.remote.domain;

import com.drarenor.dap.middleware.iam.domain.app.ModuleVO;
import com.drarenor.dap.middleware.iam.domain.app.SysQueryResultVO;
import com.drarenor.dap.middleware.iam.entity.Tenant;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.GoodsCategory;
import com.drarenor.dap.middleware.iam.support.remote.domain.gmc.ResourceGoods;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An app of a tenant as shown to users: its CAC authorization (or, for an inside app, its
 * sysintenant row) merged with the GMC goods information.
 */
@Data
@NoArgsConstructor
public class TenantApplication implements DataPermissionFilterable {
    /**
     * Format of expiredTime: 24-hour clock, seconds included.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private long sid;
    private String id;
    private String name;
    private long tenantSid;
    private String tenantId;
    private String categoryId;
    private Integer paymentType;
    private Boolean inside;
    private boolean authOpen;
    private String expiredTime;
    private boolean expired;
    private boolean willExpire;
    private boolean exhausted;
    private boolean willExhaust;
    private Integer remainingUsage;
    private String remainUsageCapacity;
    private Integer alertThreshold;
    private String purchaseId;
    private String bundleCode;
    private String goodsAliasId;
    private String goodsAliasName;
    /**
     * Starts empty so updateModuleLanguage can add to it. The CAC constructor replaces it with the
     * authorization's list, and updateModuleLanguage needs that list to be non-null and
     * modifiable.
     */
    private List<AuthorizationModuleVO> modules = new ArrayList<>();
    private List<ResourceGoods> mainGoods;
    private List<ResourceGoods> resourceGoods;
    private String backUri;
    private String secretKey;
    private String appToken;
    private Boolean linked;
    private Boolean showEntry;
    private Boolean showConsolePolicy;
    private String actionFilterUrl;
    private boolean enableMultiRow;
    private String customUnit;
    private String servicerId;
    private String servicerName;
    private Boolean maintainServiceStatus;
    private List<GoodsCategory> goodsCategoryList;
    private String logoImage;
    private String description;
    private String cloudwebsite;
    private String tags;
    private Boolean disabled;
    private List<String> platformCodes;
    private Boolean showConsole;
    private Boolean showConsoleManagement;
    private String eocEntrance;
    private Integer notificationCycle;
    private String productCode;
    private String productName;

    /**
     * An app the tenant holds a CAC authorization for.
     */
    public TenantApplication(Tenant tenant, AuthorizationResultVO auth, boolean inside) {
        // Sets the tenant fields and the inside flag before the authorization's fields.
        this(tenant, inside);
        this.id = auth.getCode();
        this.name = auth.getDisplayName();
        this.categoryId = auth.getCategoryId();
        this.paymentType = auth.getPaymentType();
        // Only this constructor sets authOpen. An app built from a sysintenant row keeps it false.
        this.authOpen = true;
        this.remainingUsage = auth.getRemainingUsage();
        this.remainUsageCapacity = auth.getRemainUsageCapacity();
        this.alertThreshold = auth.getAlertThreshold();
        this.purchaseId = auth.getPurchaseId();
        this.bundleCode = auth.getBundleCode();
        this.goodsAliasId = auth.getGoodsAliasId();
        this.goodsAliasName = auth.getGoodsAliasName();
        this.modules = auth.getEnabledModules();
        this.mainGoods = auth.getMainGoods();
        this.resourceGoods = auth.getResourceGoods();
        this.backUri = auth.getBackUri();
        this.customUnit = auth.getCustomUnit();
        this.logoImage = auth.getLogoImage();
        this.description = auth.getDescription();
        this.cloudwebsite = auth.getCloudwebsite();
        this.goodsCategoryList = auth.getGoodsCategoryList();
        this.platformCodes = auth.getPlatformCodes();
        this.showConsole = auth.getShowConsole();
        // Without an expiry time, expiredTime stays null and expired stays false. willExpire,
        // exhausted and willExhaust are not set here.
        setExpiry(auth.getExpiredTime());
    }

    /**
     * An inside app, which is not sold through CAC.
     */
    public TenantApplication(Tenant tenant, SysQueryResultVO sys) {
        // Whether the app counts as inside comes from the sysintenant row itself.
        this(tenant, sys, sys.isInside());
    }

    public TenantApplication(Tenant tenant, SysQueryResultVO sys, boolean inside) {
        this(tenant, inside);
        // A row without a sid maps to 0.
        this.sid = sys.getSid() == null ? 0L : sys.getSid();
        this.id = sys.getId();
        this.name = sys.getName();
        this.categoryId = sys.getCategoryId();
        this.backUri = sys.getBackUri();
        this.secretKey = sys.getSecretKey();
        this.appToken = sys.getAppToken();
        this.linked = sys.getLinked();
        this.showEntry = sys.getShowEntry();
        this.showConsolePolicy = sys.getShowConsolePolicy();
        this.actionFilterUrl = sys.getActionFilterUrl();
        this.enableMultiRow = sys.isEnableMultiRow();
    }

    private TenantApplication(Tenant tenant, boolean inside) {
        this.tenantSid = tenant.getSid();
        this.tenantId = tenant.getId();
        this.inside = inside;
    }

    private void setExpiry(LocalDateTime expiredDateTime) {
        if (expiredDateTime != null) {
            this.expiredTime = expiredDateTime.format(FORMATTER);
            // Compared with the clock once, at construction. The flag is not re-evaluated as time
            // passes.
            this.expired = expiredDateTime.isBefore(LocalDateTime.now());
        }
    }

    /**
     * Takes the module names (already in the caller's language) of the given modules; a module not
     * yet listed is added.
     */
    public void updateModuleLanguage(List<ModuleVO> moduleVOs) {
        // Modules are matched by id. Existing ones also get their sid and name overwritten. A
        // ModuleVO with a null id throws NullPointerException.
        for (ModuleVO moduleVO : moduleVOs) {
            AuthorizationModuleVO module = modules.stream().filter(m -> moduleVO.getId().equals(m.getId())).findFirst().orElse(null);
            if (module == null) {
                module = new AuthorizationModuleVO(moduleVO.getId(), moduleVO.getName());
                modules.add(module);
            }
            module.setSid(moduleVO.getSid());
            module.setName(moduleVO.getName());
        }
    }

    @Override
    public boolean hasDataPermission(List<String> userPermissions) {
        // Only an app whose id is in the user's list passes. A null list denies every app.
        return userPermissions != null && userPermissions.contains(id);
    }
}
