/*
 * Describes one goods instance: identity, payment, usage counters, validity period, service
 * provider and selling strategies. It can be built empty, with an empty strategy list and equip
 * and cloud set to false. It can also be built from an AuthorizationVO, which copies identity
 * fields and wraps the last strategy id, enabled modules and custom attributes in one
 * SellingStrategyVO. That strategy is stored both as sellingStrategy and in sellingStrategys,
 * while getFirstSellingStrategy reads only the list. The two agree only until either is replaced
 * through its setter.
 */
package com.drarenor.dap.middleware.iam.support.remote.domain.gmc;

import com.drarenor.dap.middleware.iam.support.remote.domain.AuthorizationVO;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品规格中实例实体
 */
public class Goods {
    /**
     * id is a Long here, while GoodsDetailVO keeps id as a String.
     */
    private Long id;

    private String code;

    private String itemId;

    private String categoryId;

    private String displayName;

    private Integer paymentType;

    private String version;

    private Boolean isInitialize;

    private String backUri;

    private Boolean multiLogin;

    private String customUnit;

    private Boolean overlayTenancyPeriod;

    private List<SellingStrategyVO> sellingStrategys;

    private Boolean equip;

    private Boolean cloud;

    private String devId;

    private SellingStrategyVO sellingStrategy;

    /**
     * totalCount and totalUsage are Long here but Integer in GoodsDetailVO, so copying between the
     * two classes needs an explicit conversion.
     */
    private Long totalCount;

    private Integer orderNumber;

    private Long totalUsage;

    /**
     * remainingUsage is not derived from totalUsage or totalCount in this class. Each counter is
     * set independently.
     */
    private Integer remainingUsage;

    /**
     * This class does not check that effectiveTime precedes expiredTime. Both are zone-less
     * LocalDateTime values.
     */
    private LocalDateTime effectiveTime;

    private LocalDateTime expiredTime;

    private Boolean dealer;

    /**
     * 是否需要初始化
     */
    private Boolean initialize;

    /**
     * 商品来源
     */
    private String orderSource;

    /**
     * 开启方式
     */
    private Integer openMode;

    /**
     * 维保服务状态
     */
    private Boolean maintainServiceStatus;

    /**
     * 服务商ID
     */
    private String servicerId;

    /**
     * 服务商名称
     */
    private String servicerName;

    /**
     * 默认策略id
     */
    private Long defaultStrategySid;
    /**
     * 商品类别
     */
    private Integer category;

    /**
     * 备注
     */
    private String memo;

    /**
     * 地面商品
     */
    private Boolean ground;

    /**
     * sellingStrategys starts as an empty list rather than null so that getFirstSellingStrategy
     * can check its size. Every field except sellingStrategys, equip and cloud, including
     * sellingStrategy, stays null.
     */
    public Goods(){
        this.sellingStrategys = new ArrayList<>();
        this.equip = false;
        this.cloud = false;
    }

    /**
     * Both ids arrive as strings and go through Long.parseLong, so a null or non-numeric id or
     * last strategy id throws NumberFormatException. For example, id "1024" becomes 1024L, and
     * last strategy id "7" gives a strategy with id 7. Unlike the no-argument constructor, this
     * one leaves equip and cloud null. It copies no payment type, counters or times.
     */
    public Goods(AuthorizationVO authorizationVO) {
        this.id = Long.parseLong(authorizationVO.getId());
        this.code = authorizationVO.getCode();
        this.categoryId = authorizationVO.getCategoryId();
        this.itemId = authorizationVO.getItemId();
        this.displayName = authorizationVO.getDisplayName();
        this.version = authorizationVO.getVersion();
        // The strategy built here is stored as sellingStrategy and as the only entry of
        // sellingStrategys.
        SellingStrategyVO sellingStrategyVO = new SellingStrategyVO();
        sellingStrategyVO.setId(Long.parseLong(authorizationVO.getLastStrategyId()));
        sellingStrategyVO.setEnabledModules(authorizationVO.getEnabledModules());
        sellingStrategyVO.setCustomAttributes(authorizationVO.getCustomAttributes());
        this.sellingStrategy = sellingStrategyVO;
        this.sellingStrategys = new ArrayList<>();
        this.sellingStrategys.add(sellingStrategyVO);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * This accessor pair reads and writes the isInitialize field.
     */
    public Boolean getInitialize() {
        return isInitialize;
    }

    public void setInitialize(Boolean initialize) {
        isInitialize = initialize;
    }

    public String getBackUri() {
        return backUri;
    }

    public void setBackUri(String backUri) {
        this.backUri = backUri;
    }

    public Boolean getMultiLogin() {
        return multiLogin;
    }

    public void setMultiLogin(Boolean multiLogin) {
        this.multiLogin = multiLogin;
    }

    public String getCustomUnit() {
        return customUnit;
    }

    public void setCustomUnit(String customUnit) {
        this.customUnit = customUnit;
    }

    public Boolean getOverlayTenancyPeriod() {
        return overlayTenancyPeriod;
    }

    public void setOverlayTenancyPeriod(Boolean overlayTenancyPeriod) {
        this.overlayTenancyPeriod = overlayTenancyPeriod;
    }

    /**
     * Returns the held list itself, so a caller that adds or removes entries changes what
     * getFirstSellingStrategy returns.
     */
    public List<SellingStrategyVO> getSellingStrategys() {
        return sellingStrategys;
    }

    /**
     * Replacing the list leaves sellingStrategy untouched. getFirstSellingStrategy calls size() on
     * whatever list is stored here, so it needs a non-null list.
     */
    public void setSellingStrategys(List<SellingStrategyVO> sellingStrategys) {
        this.sellingStrategys = sellingStrategys;
    }

    public Boolean getEquip() {
        return equip;
    }

    public void setEquip(Boolean equip) {
        this.equip = equip;
    }

    public Boolean getCloud() {
        return cloud;
    }

    public void setCloud(Boolean cloud) {
        this.cloud = cloud;
    }

    public SellingStrategyVO getSellingStrategy() {
        return sellingStrategy;
    }

    public void setSellingStrategy(SellingStrategyVO sellingStrategy) {
        this.sellingStrategy = sellingStrategy;
    }

    public Long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Long totalCount) {
        this.totalCount = totalCount;
    }

    public Integer getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(Integer orderNumber) {
        this.orderNumber = orderNumber;
    }

    public Long getTotalUsage() {
        return totalUsage;
    }

    public void setTotalUsage(Long totalUsage) {
        this.totalUsage = totalUsage;
    }

    public Integer getRemainingUsage() {
        return remainingUsage;
    }

    public void setRemainingUsage(Integer remainingUsage) {
        this.remainingUsage = remainingUsage;
    }

    public LocalDateTime getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(LocalDateTime effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public LocalDateTime getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(LocalDateTime expiredTime) {
        this.expiredTime = expiredTime;
    }

    public Boolean getDealer() {
        return dealer;
    }

    public void setDealer(Boolean dealer) {
        this.dealer = dealer;
    }

    /**
     * Returns element 0 of sellingStrategys, or null when the list is empty. Right after the
     * AuthorizationVO constructor, this is the same object as sellingStrategy.
     */
    public SellingStrategyVO getFirstSellingStrategy() {
        if(this.sellingStrategys.size()>0){
            return this.sellingStrategys.get(0);
        }else{
            return null;
        }
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public Integer getOpenMode() {
        return openMode;
    }

    public void setOpenMode(Integer openMode) {
        this.openMode = openMode;
    }

    public Boolean getMaintainServiceStatus() {
        return maintainServiceStatus;
    }

    public void setMaintainServiceStatus(Boolean maintainServiceStatus) {
        this.maintainServiceStatus = maintainServiceStatus;
    }

    public String getServicerId() {
        return servicerId;
    }

    public void setServicerId(String servicerId) {
        this.servicerId = servicerId;
    }

    public String getServicerName() {
        return servicerName;
    }

    public void setServicerName(String servicerName) {
        this.servicerName = servicerName;
    }

    /**
     * Returns the stored value as set. This class does not check it against the ids of the entries
     * in sellingStrategys.
     */
    public Long getDefaultStrategySid() {
        return defaultStrategySid;
    }

    public void setDefaultStrategySid(Long defaultStrategySid) {
        this.defaultStrategySid = defaultStrategySid;
    }


    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public Boolean getGround() {
        return ground;
    }

    public void setGround(Boolean ground) {
        this.ground = ground;
    }
}
