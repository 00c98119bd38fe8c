/*
 * Maps one application record to the "sys" table and converts it to and from the AuthoredSys value
 * used by the auth package. The sid and id come from BaseEntityWithId, and the unique key on id
 * allows at most one row per id. The AuthoredSys constructor and loginSys copy the same nine
 * values in opposite directions: sid, id, multiLogin, inside, platform, doubleCheck,
 * customizeTokenExpired, tokenExpire and allowTenantAdjustTime. Every other column, such as name
 * or backUri, is dropped on the way through. The rest of the class is plain getters and setters
 * with no validation.
 */
package com.drarenor.dap.middleware.iam.entity;

import com.drarenor.dap.middleware.auth.AuthoredSys;
import com.drarenor.dap.middleware.entity.BaseEntityWithId;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "sys", uniqueConstraints = {
    @UniqueConstraint(name = "uk_sys_id", columnNames = {"id"})
})
public class Sys extends BaseEntityWithId {
    // Holds up to 19 characters and defaults to null in the database. Neither this nor idSecond is
    // carried by the AuthoredSys conversions.
    @Column(columnDefinition = "varchar(19) DEFAULT null")
    private String idFirst;

    @Column(columnDefinition = "varchar(19) DEFAULT null")
    private String idSecond;

    // The column is declared non-null with at most 40 characters. The AuthoredSys constructor does
    // not set it, so a Sys built that way needs a name assigned before it can be stored.
    @Column(nullable = false, length = 40)
    private String name;

    // As a primitive long it starts at 0 in Java, which matches the column default.
    @Column(name = "SYSCATEGORY_SID", nullable = false, columnDefinition = "bigint(20) DEFAULT 0")
    private long syscategorySid;

    // The initializer true matches the column default, so new Sys() and a row inserted without
    // this column agree. The AuthoredSys conversions leave it alone, so a converted Sys is always
    // an app.
    @Column(name = "IS_APP", nullable = false, columnDefinition = "bit(1) DEFAULT 1")
    private boolean app = true;

    @Column(name = "IS_INSIDE", nullable = false, columnDefinition = "bit(1) DEFAULT 0")
    private boolean inside;

    @Column(name = "IS_HASPERMISION", nullable = false, columnDefinition = "bit(1) DEFAULT 0")
    private boolean hasPermission;

    /**
     * 允许多点登入
     */
    @Column(name = "IS_MULTI_LOGIN", nullable = false, columnDefinition = "bit(1) DEFAULT 1")
    private boolean multiLogin = true;

    /**
     * 应用通知地址
     */
    @Column(name = "back_uri", columnDefinition = "VARCHAR(250) NULL DEFAULT NULL COMMENT '应用通知地址'")
    private String backUri;

    /**
     * 数据权限meta地址
     */
    @Column(name = "meta_uri", columnDefinition = "VARCHAR(100) NULL DEFAULT NULL COMMENT '数据权限元数据地址'")
    private String metaUri;

    // Stored as TINYINT(1) rather than bit(1), but it is still read and written as a Java boolean
    // that starts false.
    @Column(name = "platform", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '是否平台、中台服务型商品'")
    private boolean platform = false;

    @Column(name = "double_check", columnDefinition = "TINYINT(1) NULL DEFAULT '0' COMMENT '是否开启双重验证'")
    private boolean doubleCheck;

    // It has no columnDefinition, so the JPA provider's defaults decide the column type and
    // nullability.
    @Column(name = "enable_multi_row")
    private boolean enableMultiRow;

    @Column(name = "product_code")
    private String productCode;

    @Column(name = "product_name")
    private String productName;

    // This flag, tokenExpire and allowTenantAdjustTime cross the AuthoredSys conversion together.
    // SysInTenant keeps its own tokenExpire per tenant.
    @Column(name = "customize_token_expired", columnDefinition = "BIT(1) NOT NULL DEFAULT 0 COMMENT '是否能够独立调整过期时间'")
    private boolean customizeTokenExpired = false;

    // The field starts at 0 while the column default is 60. That default only applies when an
    // insert leaves the column out, so a new Sys() written with every column stores 0 unless
    // setTokenExpire is called first.
    @Column(name = "token_expire", columnDefinition = "bigint(20) DEFAULT 60 COMMENT '默认过期时间'")
    private long tokenExpire;

    @Column(name = "allow_tenant_adjust_time", columnDefinition = "BIT(1) NOT NULL DEFAULT 0 COMMENT '是否允许租户调整过期时间'")
    private boolean allowTenantAdjustTime = false;

    /**
     * 是否联动
     */
    @Column(name = "linked", columnDefinition = "BIT(1) NULL DEFAULT b'1'  COMMENT '作业勾选是否联动'")
    private Boolean linked;

    /**
     * 是否显示在智能入口
     */
    @Column(name = "show_entry", columnDefinition = "bit(1) DEFAULT b'0' NULL COMMENT '是否显示在智能入口'")
    private Boolean showEntry;

    // Like linked, showEntry, enableFunctionControl and authToCondition, this is a boxed Boolean
    // so that an unset value stays null in Java. The column default b'1' only fills it when an
    // insert omits the column.
    @Column(
            name = "show_console_policy",
            columnDefinition = "bit default b'1' null comment '是否显示在云控制台权限管理'"
    )
    private Boolean showConsolePolicy;

    // Up to 500 characters, the length of the goods' address this is copied from.
    @Column(name = "action_filter_url", columnDefinition = "VARCHAR(500) NULL DEFAULT NULL COMMENT '权限显示排除调用地址'")
    private String actionFilterUrl;

    // The column is nullable with default b'0'. A Sys created in Java leaves this field null until
    // it is set.
    @Column(name = "enable_function_control", columnDefinition = "bit(1) DEFAULT b'0' NULL COMMENT '是否控制至功能'")
    private Boolean enableFunctionControl;

    /**
     * 是否授权至功能
     */
    @Column(name = "auth_to_condition", columnDefinition = "bit(1) DEFAULT b'0' NULL COMMENT '是否授权至功能'")
    private Boolean authToCondition;

    // JPA needs this no-argument constructor to build instances. It leaves the field initializers
    // in place, for example app and multiLogin true, platform false and tokenExpire 0.
    public Sys() {
    }

    // A null info gives the same state as the no-argument constructor. Otherwise sid and id go
    // through the superclass setters and seven flags and values are copied; name and the URI
    // fields stay null.
    public Sys(AuthoredSys info) {
        if (info != null) {
            super.setSid(info.getSid());
            super.setId(info.getId());
            // This overwrites the initializer true with whatever info holds, so a false value in
            // info wins.
            this.multiLogin = info.isMultiLogin();
            this.inside = info.isInside();
            this.platform = info.isPlatform();
            this.doubleCheck = info.isDoubleCheck();
            this.customizeTokenExpired = info.isCustomizeTokenExpired();
            this.tokenExpire = info.getTokenExpire();
            this.allowTenantAdjustTime = info.isAllowTenantAdjustTime();
        }
    }

    // Mirrors the AuthoredSys constructor and returns null for a null sys. Example: a Sys with
    // name "demo" and tokenExpire 30 becomes an AuthoredSys with tokenExpire 30. Passing that to
    // new Sys(info) gives tokenExpire 30 but a null name.
    public static AuthoredSys loginSys(Sys sys) {
        if (sys != null) {
            AuthoredSys sysInfo = new AuthoredSys();
            sysInfo.setSid(sys.getSid());
            sysInfo.setId(sys.getId());
            sysInfo.setMultiLogin(sys.isMultiLogin());
            sysInfo.setInside(sys.isInside());
            sysInfo.setPlatform(sys.isPlatform());
            sysInfo.setDoubleCheck(sys.isDoubleCheck());
            sysInfo.setCustomizeTokenExpired(sys.isCustomizeTokenExpired());
            sysInfo.setTokenExpire(sys.getTokenExpire());
            sysInfo.setAllowTenantAdjustTime(sys.isAllowTenantAdjustTime());
            return sysInfo;
        } else {
            return null;
        }
    }

    public boolean isEnableMultiRow() {
        return enableMultiRow;
    }

    public void setEnableMultiRow(boolean enableMultiRow) {
        this.enableMultiRow = enableMultiRow;
    }

    public String getIdFirst() {
        return idFirst;
    }

    public void setIdFirst(String idFirst) {
        this.idFirst = idFirst;
    }

    public String getIdSecond() {
        return idSecond;
    }

    public void setIdSecond(String idSecond) {
        this.idSecond = idSecond;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSyscategorySid() {
        return syscategorySid;
    }

    public void setSyscategorySid(long syscategorySid) {
        this.syscategorySid = syscategorySid;
    }

    public boolean isApp() {
        return app;
    }

    public void setApp(boolean app) {
        this.app = app;
    }

    public boolean isInside() {
        return inside;
    }

    public void setInside(boolean inside) {
        this.inside = inside;
    }

    public boolean isHasPermission() {
        return hasPermission;
    }

    public void setHasPermission(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public boolean isMultiLogin() {
        return multiLogin;
    }

    public void setMultiLogin(boolean multiLogin) {
        this.multiLogin = multiLogin;
    }

    public String getBackUri() {
        return backUri;
    }

    public void setBackUri(String backUri) {
        this.backUri = backUri;
    }

    public String getMetaUri() {
        return metaUri;
    }

    public void setMetaUri(String metaUri) {
        this.metaUri = metaUri;
    }

    public boolean isPlatform() {
        return platform;
    }

    public void setPlatform(boolean platform) {
        this.platform = platform;
    }

    public boolean isDoubleCheck() {
        return doubleCheck;
    }

    public void setDoubleCheck(boolean doubleCheck) {
        this.doubleCheck = doubleCheck;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean isCustomizeTokenExpired() {
        return customizeTokenExpired;
    }

    public void setCustomizeTokenExpired(boolean customizeTokenExpired) {
        this.customizeTokenExpired = customizeTokenExpired;
    }

    public long getTokenExpire() {
        return tokenExpire;
    }

    public void setTokenExpire(long tokenExpire) {
        this.tokenExpire = tokenExpire;
    }

    public boolean isAllowTenantAdjustTime() {
        return allowTenantAdjustTime;
    }

    public void setAllowTenantAdjustTime(boolean allowTenantAdjustTime) {
        this.allowTenantAdjustTime = allowTenantAdjustTime;
    }

    // This getter and the other Boolean getters below may return null, so callers must check
    // before unboxing to boolean.
    public Boolean getLinked() {
        return linked;
    }

    public void setLinked(Boolean linked) {
        this.linked = linked;
    }

    public Boolean getShowEntry() {
        return showEntry;
    }

    public void setShowEntry(Boolean showEntry) {
        this.showEntry = showEntry;
    }

    public Boolean getShowConsolePolicy() {
        return showConsolePolicy;
    }

    public void setShowConsolePolicy(Boolean showConsolePolicy) {
        this.showConsolePolicy = showConsolePolicy;
    }

    public String getActionFilterUrl() {
        return actionFilterUrl;
    }

    public void setActionFilterUrl(String actionFilterUrl) {
        this.actionFilterUrl = actionFilterUrl;
    }

    public Boolean getEnableFunctionControl() {
        return enableFunctionControl;
    }

    public void setEnableFunctionControl(Boolean enableFunctionControl) {
        this.enableFunctionControl = enableFunctionControl;
    }

    public Boolean getAuthToCondition() {
        return authToCondition;
    }

    public void setAuthToCondition(Boolean authToCondition) {
        this.authToCondition = authToCondition;
    }
}
